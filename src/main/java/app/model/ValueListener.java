/*
 * Callback given a parameter when notified under its registered key.
 */
package app.model;

import com.jalrerio.knxview.config.model.params.ParameterBase;

public interface ValueListener {
    void accept(ParameterBase param);
}
