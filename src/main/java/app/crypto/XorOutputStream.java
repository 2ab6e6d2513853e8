/*
 * Encrypts each written byte by XORing it with a cycling key byte and the previous byte, which is
 * the previous plaintext byte or, with feedback on, the previous output byte.
 */
package app.crypto;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class XorOutputStream extends FilterOutputStream
{
  private byte[] key;
  private int prevByte = 0;
  private int keyPos;
  private boolean feedback;

  public XorOutputStream(OutputStream out, byte[] key, boolean feedback)
  {
    super(out);
    this.key = key;
    keyPos = 0;
    prevByte = 0;
    this.feedback = feedback;
  }

  public synchronized void write(int rawByte) throws IOException
  {
    // Example: prevByte 0, rawByte 0x41 and key byte 0x0F give 0x4E; the mask keeps one byte.
    int nextByte =
      (
    	(prevByte ^ rawByte) ^ key[keyPos++]) & 255;
    if (keyPos >= key.length)
      keyPos = 0;
    out.write(nextByte);
    prevByte = (feedback ? nextByte : rawByte);
  }

  public synchronized void write(byte[] b, int off, int len) throws IOException
  {
    while (len-- > 0)
      this.write(b[off++]);
  }
}
