package app.ui2;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * Base JPanel displaying an image. Very simple implementation.
 */
public class ImagePanel extends JPanel {
    private Image image = null;
    private String text = null;

    /** Set drawing image. */
    public final void setImage(Image image) {
        this.image = image;
    }

    /** Return current image. */
    public final Image getImage() {
        return image;
    }

    /** Set drawing text. */
    public final void setText(String text) {
        this.text = text;
    }

    /** Called by AWT event loop to draw the component. */
    public void paintComponent(Graphics g) {
        // Background
        super.paintComponent(g);
        // Image or text?
        if (image != null) {
            // Paint the supplied image
            paintImage(g);
        } else if (text != null) {
            // Rendering hints
            Graphics2D g2d = (Graphics2D)g;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Render text in top-left corner
            FontMetrics metrics = g2d.getFontMetrics();
            // The baseline is placed one line height down so the text's top is not clipped. Text
            // starts 8 px in from the left.
            g2d.drawString(text, 8, metrics.getHeight());
        }
    }

    /** Paint embedded image. */
    protected void paintImage(Graphics g) {
        g.drawImage(image, 0, 0, this);
    }
}
