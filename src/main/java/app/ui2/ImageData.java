/*
 * Keeps an image's raw encoded bytes together with its decoded BufferedImage and a display name
 * that defaults to "Unnamed". The static read method drains a stream into a byte array and passes
 * it to the private constructor, which decodes it with ImageIO; setImage later replaces both the
 * picture and its bytes, flushing the previous image first.
 */
package app.ui2;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class ImageData {
    private byte[] data;
    private BufferedImage image;
    private String name = "Unnamed";

    private ImageData(byte[] data) {
        if (image != null)
            image.flush();
        this.data = data;
        try {
            // A decode failure is swallowed, and ImageIO returns null when no reader recognises
            // the bytes, so image may be null while data is set.
            image = ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException ex) {
        }
    }

    public final void setImage(BufferedImage image, byte[] data) {
        if (this.image != null)
            this.image.flush();
        this.image = image;
        this.data = data;
    }

    public final byte[] getData() {
        return data;
    }

    public final BufferedImage getImage() {
        return image;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    protected final void finalize() {
        if (image != null)
            image.flush();
    }

    public static ImageData read(InputStream input, boolean readingTags) throws IOException {
        try {
            // Read image data and create stream
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte buffer[] = new byte[1024];
            int len;
            while ((len = input.read(buffer)) >= 0)
                output.write(buffer, 0, len);
            // Return final image
            return new ImageData(output.toByteArray());

        } finally {
            try {
                input.close();
            } catch (Exception ex) { }
        }
    }
}
