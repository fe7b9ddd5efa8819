package mjh.util.text;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/** A canvas with a simple text (may include a few script and Greek symbols). */
public class MTextCanvas extends Canvas {
    
    private MText mText;
    private String string;

    private Font font;
    
    /** Constructor.
     *  @param string to be shown.
     *  @param w  Canvas width in pixels.
     *  @param h  Canvas height in pixels. */
    public MTextCanvas(String string, int w, int h) {
	this.string = string;
	setSize(w, h);
	// The canvas font is taken once, null while unparented; setFontSize derives from it and
	// setOwnFont replaces it.
	font = this.getFont();
    }
    
    /**
     * Set font size.
     * @param fontSize Size in points.
     */
    public void setFontSize(float fontSize) {
	// An unparented canvas had no font to take in the constructor.
	if (font == null) {
	    font = (getFont() != null) ? getFont() : Font.decode(null);
	}
	// Only the size changes; the style stays as it was.
	font = font.deriveFont(fontSize);
    }

    public void setOwnFont(Font font) {
    	this.font = font;
    }
    
    /** Paint method, called each and every time something changes. */
    public void paint(Graphics g){
	super.paint(g);
	Graphics2D g2D = (Graphics2D) g;
	
	// MText scales from the graphics font, so this must be set before drawing.
	g2D.setFont(font);
	
	g2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
			     RenderingHints.VALUE_FRACTIONALMETRICS_ON);
	g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
			     RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	// A new MText is built on each paint so text and size changes appear, anchored at the canvas
	// centre.
	mText = new MText(string, getWidth()/2, getHeight()/2, 0., 0., MText.CENTRE, MText.CENTRE);
	mText.draw(g2D);
    }

    /** Change the displayed text to a new string. */
    public void setText(String string) {
	this.string = string;
	// The new text appears only when paint runs.
	repaint();
    }
    
} // end class MTextCanvas
