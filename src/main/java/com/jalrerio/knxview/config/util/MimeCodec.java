package com.jalrerio.knxview.config.util;

/**
 * MIME header codec using Q-encoding (RFC 2047) with the ISO-8859-1
 * charset for characters outside the ASCII 32..127 range. Also
 * validates e-mail addresses.
 */
public final class MimeCodec {
  
  /**
   * Transformation table characters from 0..15 to their hex form.
   */
  private static final char[] HEX_DIGITS = {
      '0', '1', '2', '3', 
      '4', '5', '6', '7',
      '8', '9', 'A', 'B', 
      'C', 'D', 'E', 'F'
    };
  
  /**
   * Determines if the provided string represents a valid email address.
   * 
   * @param   string  the string to be probed
   * @return  <code>true</code> if the string represents an email,
   *          <code>false</code> otherwise
   */
  public static boolean isValidEmail(String string) {
    return string != null && 
      string.matches("^[A-Za-z0-9._%+-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2,}$");
  }

  /**
   * Encodes the provided header field using MIME encoding. By using
   * Q-encodings (RFC 2047) non-ASCII characters in the header text
   * are recoded.
   * 
   * @param   string  the string to be encoded
   * @return  the provided string, optionally encoded
   */
  public static String encodeHeader(String string) {
    boolean plainAscii = true;
    for (int i = 0, j = string.length(); i < j && plainAscii; ) {
      char c = string.charAt(i++);
      plainAscii = (c >= ' ' && c <= 127) || c == '\t';
    }
      
    // Non-ASCII is present: use Q-encoding
    String encoded = string;
    if (!plainAscii) {
      int l = string.length();
      StringBuffer data = new StringBuffer("=?iso-8859-1?q?");
      char[] buffer = new char[l];
      string.getChars(0, l, buffer, 0);
      char c;
      
      for (int i = 0; i < l; i++) {
        // characters outside ISO-8859-1 are sent as '?'
        c = buffer[i] > 0xFF ? '?' : buffer[i];
        if (c > ' ' && c <= 127 && "=?_".indexOf(c) == -1)
          data.append(c);
        else if (c == ' ')
          data.append('_');
        else {
          data.append('=');
          data.append(HEX_DIGITS[(c & 0xF0) >> 4]);
          data.append(HEX_DIGITS[c & 0x0F]);
        }
      }
      data.append("?=");
      encoded = data.toString();
    }
    
    // apply folding by splitting the original text in halves
    if (encoded.length() > 75) {
      int half = string.length() / 2;
      String result = encodeHeader(string.substring(0, half)) +
                      "\r\n " +
                      encodeHeader(string.substring(half));
      return result;
    }
    else
      return encoded;
  }
  
  /**
   * Decodes the provided Q-encoded string to its regular form.
   * 
   * @param   string  the header text
   * @return  the decoded header text
   */
  public static String decodeHeader(String string) throws java.io.UnsupportedEncodingException {
    String result = "";
    
    // first split into atoms by unfolding CRLF WSP(s)
    String[] words = string.split("\r\n[ \t]+");
    for (String word : words) {
      result += decodeWord(word);
    }
    
    return result;
  }
  
  /**
   * Decodes an encoded word (RFC 2047); only ISO-8859-1 Q-encoded
   * words are supported, other text is returned unchanged.
   * 
   * @param   string The word to decode
   * 
   * @return  the decoded value
   */
  private static String decodeWord(String string) {

    // encoded words start with the charset prefix and end with ?=
    if (!string.startsWith("=?iso-8859-1?q?") || !string.endsWith("?="))
      return string;
    
    // now decode Q-encoded word
    StringBuffer result = new StringBuffer();
    
    // get start/end indexes
    int start = "=?iso-8859-1?q?".length();
    int end = string.length() - 2;
    
    // copy chars to array
    int length = end - start;
    char[] chars = new char[length];
    string.getChars(start, end, chars, 0);
    
    // decode chars
    for (int pos = 0; pos < length; ) {
      char c = chars[pos++];
      if (c == '_')
        result.append(' ');
      else if (c == '=') {
        if (pos > length - 2)
          throw new NumberFormatException("Short read");
        
        // write decoded character
        c = (char)((hexValue(chars[pos++]) << 4) | hexValue(chars[pos++]));
        result.append(c);
      }
      else
        result.append(c);
    }
    
    return result.toString(); 
  }
  
  /**
   * Returns the hexadecimal value of the specified character
   * 
   * @param   c the character to convert
   * @return  the hex value
   */
  private static int hexValue(char c) {
    if (c >= '0' && c <= '9')
      return c - '0';
    else if (c >= 'A' && c <= 'F')
      return (c - 'A') + 10;
    else if (c >= 'a' && c <= 'f')
      return (c - 'a') + 10;
    else
      throw new NumberFormatException("Invalid char: " + c);
  }

}
