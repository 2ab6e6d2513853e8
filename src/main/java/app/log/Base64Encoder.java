package app.log;

import java.util.Base64;

/**
 * Base64 encoding (standard alphabet, padded, no line breaks).
 */
public final class Base64Encoder
{
    public static String encode(byte[] data)
    {
        return Base64.getEncoder().encodeToString(data);
    }
}
