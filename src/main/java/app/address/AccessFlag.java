/*
 * Defines six communication object flags, each pairing a one-letter code with a message key, and
 * copyValues hands out a copy of the values array.
 */
package app.address;

/**
 * KNX communication object flags
 */
enum AccessFlag
{
    COMM('c', "commObj.flag.c"), READ('r', "commObj.flag.r"), WRITE('w', "commObj.flag.w"), TRANSMIT(
            't', "commObj.flag.t"), UPDATE('u', "commObj.flag.u"), STARTUP('s',
            "commObj.flag.s");

    final char flagChar;
    final String flagName;

    /**
     * Callers can change the returned array without changing the order or contents seen by other
     * callers.
     */
    public static AccessFlag[] copyValues()
    {
        return values().clone();
    }

    private AccessFlag(char flagChar, String flagName)
    {
        this.flagChar = flagChar;
        this.flagName = flagName;
    }
}
