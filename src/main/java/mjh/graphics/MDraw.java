package mjh.graphics;

import java.awt.Graphics2D;

/** Interface for graphics functions, to be implemented by all classes that
 * do things on a Graphics2D screen. */
public interface MDraw {

    /** Draw the graphic. */
    public void draw (Graphics2D g2D);

}

// end class MDraw
