package com.jalrerio.knxview.config.util;

import app.i18n.Messages;
import app.ui2.ImageData;
import app.ui.Dialogs;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Class used to choose, load and save images.
 */
public final class ImageChooser {

  private static JFileChooser fileChooser;

  static {
    
    // create shared image file chooser
    fileChooser = new JFileChooser();
    fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(Messages.getString("image.formats"), "gif", "jpeg", "jpg", "png"));
    fileChooser.setAcceptAllFileFilterUsed(false);
  }

  /**
   * Chooses and loads an image from the file system, clipping
   * the returned image to the image size bounds if necessary.
   * 
   * @param   parent     the parent component for dialog positioning
   * @param   maxWidth   the maximum allowed icon width
   * @param   maxHeight  the maximum allowed icon height
   * 
   * @return  the image data or <code>null</code> if cancelled or on failures
   */
  public static ImageData chooseImage(Component parent, int maxWidth, int maxHeight) {

    // choose image file name
    int result = fileChooser.showOpenDialog(parent);
    if (result != JFileChooser.APPROVE_OPTION)
      return null;
    
    // openable?
    File file = fileChooser.getSelectedFile();
    if (file == null || !file.exists() || file.isDirectory()) {
      Dialogs.showError(parent, Messages.getString("image.error.doesNotExist"));
      return null;
    }

    // load image
    try {
      InputStream is = new FileInputStream(file);
      ImageData imageData = ImageData.read(is, true);
      imageData.setName(file.getName());
      
      // get real image size (in pixels)
      BufferedImage image = imageData.getImage();
      int w = image.getWidth(null);
      int h = image.getHeight(null);
      boolean clipped = w > maxWidth || h > maxHeight;
      
      // clip image to fit within size limits, reencode into JPEG
      if (clipped) {
        int nw = Math.min(w, maxWidth);
        int nh = Math.min(h, maxHeight);
        
        // paint image onto new buffered image for clipping
        BufferedImage bi = new BufferedImage(nw, nh, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bi.createGraphics();
        g.drawImage(imageData.getImage(), 0, 0, null);
        g.dispose();
        
        // use the first available JPEG image writer
        Iterator iter = ImageIO.getImageWritersByFormatName("jpg");
        ImageWriter writer = (ImageWriter)iter.next();
        
        // write image to RAM
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        ImageOutputStream out = ImageIO.createImageOutputStream(data);
        writer.setOutput(out);
        
        // adjust compression parameters, if possible
        ImageWriteParam iwparam = writer.getDefaultWriteParam();
        if (iwparam.canWriteCompressed()) {
          iwparam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
          iwparam.setCompressionQuality(1.0f);
        }

        // write image data
        writer.write(null, new IIOImage(bi, null, null), iwparam);
        // closing flushes the cached image data into the byte array
        out.close();

        // save data for the clipped image
        imageData.setImage(bi, data.toByteArray());
        
        // update name to be JPEG
        String name = imageData.getName();
        int idx = name.lastIndexOf('.');
        if (idx != -1)
          name = name.substring(0, idx);
        imageData.setName(name + "." + "jpg");
      }
      
      // inform about clipping
      if (clipped)
        Dialogs.showInfo(parent, Messages.format("image.info.clipped", maxWidth, maxHeight));
      
      return imageData;
    }
    catch (IOException e) {
      Dialogs.showError(parent, Messages.getString("image.error.loading"));
      return null;
    }
  }
  
  /**
   * Loads image data from the provided input stream.
   *  
   * @param   parent  the parent component for dialog positioning
   * @param   in      the input stream to load image data from
   * 
   * @return  the loaded image data or <code>null</code> on failures
   */
  public static ImageData loadImage(Component parent, InputStream in) {
    try {
      return ImageData.read(in, true);
    }
    catch (IOException e) {
      Dialogs.showError(parent, Messages.getString("image.error.loading"));
      return null;
    }
  }

  /**
   * Writes the data of the specified image to the output stream.
   * 
   * @param   data   the image data to be saved
   * @param   stream the output stream to save the data to
   * @throws  IOException in case of I/O related error
   */
  public static void saveImage(ImageData data, OutputStream stream) throws IOException {
    stream.write(data.getData());
    stream.flush();
  }
  
}
