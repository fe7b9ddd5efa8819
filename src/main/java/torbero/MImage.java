/*
 * Builds an RGB image with one graphics context, created once with anti-aliasing and quality
 * rendering, which fills the image white and is left with black paint, so drawing starts on a
 * white background.
 */
package torbero;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * RGB image with its own anti-aliased graphics context, filled white.
 */

public class MImage extends BufferedImage {
  Graphics2D g2D;

  public MImage(int w, int h) {
     super(w, h, BufferedImage.TYPE_INT_RGB);
     g2D = createGraphics();
     g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                         RenderingHints.VALUE_ANTIALIAS_ON);
     g2D.setRenderingHint(RenderingHints.KEY_RENDERING,
                         RenderingHints.VALUE_RENDER_QUALITY);
     g2D.setPaint(Color.white);
     g2D.fillRect(0, 0, this.getWidth(), this.getHeight());
     g2D.setPaint(Color.black);
   }
   /**
    * Returns the same context on every call, so paint and hint changes made by one caller carry
    * over to the next.
    */
   public Graphics2D getGraphics2D() {
    return g2D;
  }
}
