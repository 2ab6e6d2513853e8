/*
 * A hash key that pairs a name with a parameter. Two keys are equal when their parameters are
 * equal and their names match, and a null name matches only null.
 */
package app.address;

import com.jalrerio.knxview.config.model.params.ParameterBase;

final class ValueKey
{

    public String name;
    public ParameterBase param;

    public ValueKey(String name, ParameterBase param)
    {
        this.name = name;
        this.param = param;
    }

    @Override
    public final boolean equals(Object other)
    {
        if (!(other instanceof ValueKey)) {
            return false;
        }

        ValueKey key = (ValueKey) other;

        // param must not be null, or both equals and hashCode throw NullPointerException.
        if (param.equals(key.param)) {
            return name == null ? (null == key.name)
                    : name.equals(key.name);
        }

        return false;
    }

    @Override
    public final int hashCode()
    {
        // A null name adds 0, so the hash is then just the parameter's hash.
        int hash = (name == null) ? 0 : name.hashCode();
        return hash + param.hashCode();
    }
}
