/*
 * Holds one variable's value together with its registered listeners.
 */
package app.address;

import java.util.Set;

final class VariableSlot
{
    public Object value;
    public Set listeners;
}
