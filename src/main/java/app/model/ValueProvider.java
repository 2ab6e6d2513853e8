/*
 * Returns a collection of values for a parameter, given an existing collection.
 */
package app.model;

import com.jalrerio.knxview.config.model.params.ParameterBase;

import java.util.Collection;

public interface ValueProvider {
    Collection provideValues(ParameterBase param, Collection values);
}
