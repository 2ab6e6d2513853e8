/*
 * Declares refresh and reset operations for implementing types.
 */
package app.address;

public abstract interface Refreshable
{
    public abstract void refresh();

    public abstract void reset();
}
