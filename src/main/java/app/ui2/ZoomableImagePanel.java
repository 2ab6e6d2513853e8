package app.ui2;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;

/**
 * Offsets are in zoomed view pixels. View point v maps to image point (v + offset) / zoom.
 */
public class ZoomableImagePanel extends ImagePanel {
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;
    private float zoom = 1.0f;
    private int fixedWidth = -1;
    private int fixedHeight = -1;

    /** Get current zoom level. */
    public final float getZoom() {
        return zoom;
    }

    /** Set zoom level. */
    public void setZoom(float value) {
        // Zoom is a divisor, so zero and negative values are rejected.
        if (value <= 0.0f)
            throw new IllegalArgumentException("Invalid zoom level");
        // Get view center point with old zoom
        double x = (offsetX + getWidth() / 2.0) / zoom;
        double y = (offsetY + getHeight() / 2.0) / zoom;
        // Set new zoom and offset to maintain same center point
        zoom = value;
        setOffset((float)(x * zoom - getWidth() / 2.0), (float)(y * zoom - getHeight() / 2.0));
    }

    /** Get X offset. */
    public final float getOffsetX() {
        return offsetX;
    }

    /** Get Y offset. */
    public final float getOffsetY() {
        return offsetY;
    }

    /** Convert VIEW x to IMAGE x. */
    public final float viewToImageX(float x) {
        return (x + offsetX) / zoom;
    }

    /** Convert VIEW y to IMAGE y. */
    public final float viewToImageY(float y) {
        return (y + offsetY) / zoom;
    }

    public final void setFixedWidth(int width) {
        fixedWidth = width;
    }

    public final void setFixedHeight(int height) {
        fixedHeight = height;
    }

    /** Set offset (top-left corner of view), limited to image dimensions. */
    public final void setOffset(float newX, float newY) {
        offsetX = clampOffset(newX, getWidth(), getImageWidth());
        offsetY = clampOffset(newY, getHeight(), getImageHeight());
    }
    /**
     * Example: a 300 px image at zoom 2 is 600 px; in a 400 px view the offset stays within
     * 0..200. A 200 px image in a 400 px view gets -100, which centres it.
     */
    private float clampOffset(float value, int containerSize, int imageSize) {
        // Check size
        int size = Math.round(imageSize * zoom);
        if (size >= containerSize) {
            // Image larger than view, so limit offset inside image bounds
            if (value + containerSize > size)
                value = size - containerSize;
            if (value < 0)
                value = 0;
        } else
            // Image smaller than view, center image in view
            value = (size - containerSize) / 2;
        // Done
        return value;
    }

    /**
     * A fixed size of 0 or more overrides the image's own size; -1 means use the image. With no
     * image the size is 0.
     */
    protected final int getImageWidth() {
        if (fixedWidth >= 0)
            return fixedWidth;
        Image image = getImage();
        if (image != null)
            return image.getWidth(null);
        return 0;
    }

    protected final int getImageHeight() {
        if (fixedHeight >= 0)
            return fixedHeight;
        Image image = getImage();
        if (image != null)
            return image.getHeight(null);
        return 0;
    }

    /** Called when panel size changes. */
    public void invalidate() {
        super.invalidate();
        setOffset(offsetX, offsetY);
    }

    /** Render image with current zoom level. */
    protected final void paintImage(Graphics g) {
        // Save current transform for restoring later
        Graphics2D g2 = (Graphics2D)g;
        AffineTransform old = g2.getTransform();

        // Apply view transform
        g2.translate(-offsetX, -offsetY);
        g2.scale(zoom, zoom);
        // Render image
        g2.drawImage(getImage(), 0, 0, getImageWidth(), getImageHeight(), 0, 0, getImageWidth(), getImageHeight(), this);

        // Restore original transform
        g2.setTransform(old);
    }
}
