package com.jalrerio.knxview.config.util;

import app.crypto.XorOutputStream;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;

/**
 * Utility class for configuration data en- and decoding.
 */
public class BinUtils {
  
  private static final boolean decodeDisabled = 
    System.getProperty("debug.dont.decode") != null;
  
  private static final boolean encodeDisabled = 
    System.getProperty("debug.dont.encode") != null;

  // -------------------------------------------------------------------------
  // Methods
  // -------------------------------------------------------------------------

  /**
   * Encodes the provided raw data stream using the specified key and
   * writes the results to the output stream.
   * 
   * @param   in   the input stream of raw data
   * @param   out  the stream for storing the encoded data
   * @param   key  the key to be used for the conversion
   * @throws  IOException if some I/O error occurs
   */
  public static void encode(InputStream in, OutputStream out, byte[] key)
          throws IOException {
    
    OutputStream xos = null;
    
    // encode data
    try {
      if (encodeDisabled) {
        xos = out;
        copy(in, xos);
      }
      else {
        xos = new XorOutputStream(new BufferedOutputStream(out), key, true);
        byte[] buffer = new byte[1024];
        int count;
        
        // encrypt as well as calculate the checksum
        CRC32 crc = new CRC32();
        while ((count = in.read(buffer)) >= 0) {
          xos.write(buffer, 0, count);
          crc.update(buffer, 0, count);
        }
        
        // store (encrypted) checksum
        int sum = (int)crc.getValue();
        xos.write(sum & 0x000000FF);
        xos.write((sum & 0x0000FF00) >> 8);
        xos.write((sum & 0x00FF0000) >> 16);
        xos.write((sum & 0xFF000000) >>> 24);
      }
      // a failing flush is reported; close below swallows its errors
      xos.flush();
    }
    finally {
      
      // clean up
      if (in  != null) try { in.close();  } catch (IOException e) {}
      if (xos != null) try { xos.close(); } catch (IOException e) {}
    }
  }

  /**
   * Decodes and checks the provided binary data using the specified key
   * and writes the decoded results to the output stream.
   * 
   * @param   in   the input stream of encoded data
   * @param   out  the stream for storing the decoded data
   * @param   key  the key to be used for the conversion
   * @throws  IOException if some I/O error occurs
   */
  public static void decode(InputStream in, OutputStream out, byte[] key)
          throws IOException {
    
    try {
      if (decodeDisabled) {
        copy(in, out);
      }
      else {

        // decrypt data
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        copy(in, new XorOutputStream(bos, key, false));
        byte[] buffer = bos.toByteArray();
        
        // get the data (minus checksum)
        int i = buffer.length;
        if (i < 4)
          throw new IOException("Invalid data format");
        
        // stored checksum correct?
        CRC32 crc = new CRC32();
        crc.update(buffer, 0, i - 4);
        i -= 4;
        int sum = (buffer[i]   &  0xFF) | 
        	        ((buffer[i+1] & 0xFF)  << 8) |
        	        ((buffer[i+2] & 0xFF)  << 16) |
        	        ((buffer[i+3] & 0xFF)  << 24);
        if (sum != (int)crc.getValue())
          throw new IOException("Invalid CRC");
        
        out.write(buffer, 0, i);
      }
    }
    finally {
      
      // clean up
      if (in  != null) try { in.close();  } catch (IOException e) {}
      if (out != null) try { out.close(); } catch (IOException e) {}
    }
  }

  /**
   * Simple stream copy method.
   * 
   * @param   in   the input stream
   * @param   out  the output stream
   * @throws  IOException if some I/O error occurs
   */
  private static void copy(InputStream in, OutputStream out)
          throws IOException {
    
    byte[] buffer = new byte[1024];
    int count;
    while ((count = in.read(buffer)) >= 0) {
      out.write(buffer, 0, count);
    }
  }

  // -------------------------------------------------------------------------
  // Main
  // -------------------------------------------------------------------------

  /**
   * Main entry point.
   * 
   * @param   args   the parameter array
   * @throws  IOException if some I/O error occurs
   */
  public static void main(String[] args) throws IOException {
    if (args.length != 3 || 
            (!args[0].equals("encode") && !args[0].equals("decode"))) {
      System.out.println("usage: BinUtils <encode|decode> infile outfile");
      System.exit(1);
    }
    
    InputStream in = new FileInputStream(args[1]);
    OutputStream out = new FileOutputStream(args[2]);
    if (args[0].equals("encode"))
      BinUtils.encode(in, out, "<config-key>".getBytes());
    else
      BinUtils.decode(in, out, "<config-key>".getBytes());
    
    // clean up
    out.close();
    in.close();
  }

}
