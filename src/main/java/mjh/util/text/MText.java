package mjh.util.text;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.StringTokenizer;

import mjh.graphics.MDraw;

/** A simple method to write text onto a Graphics2D.
 * Symbols and subscripts in the String are interpreted in
 * a simplistic manner, LaTeX-like.
 */
public class MText implements MDraw {
    
    // These are left public for easy access.
    public static int CENTRE   = 1, 
	CENTER   = 1, 
	LEFT     = 0, 
	RIGHT    = 2;
    /**
     * CENTRE and CENTER are also 1, so they serve as a fourth vertical option beside these three.
     */
    public static int BASELINE = 0, 
	LOWER    = 10,
	UPPER    = 30;
    
    private int nTextParts = 0;
    
    private MTextLayout[] mTextLayout;

    /** Scaling of font size. */
    private float scale;

    private double xx, yy;
    private double deltaX,deltaY;
    private int horizontalPosition;
    private int verticalPosition;

    /**
     * A style of -1 keeps the styles set by each part's symbol.
     */
    private int fontStyle = -1; // means: use font style specified by string

    public MText(String string, double xx, double yy, double deltaX, double deltaY,
		 int horizontalPosition, int verticalPosition) {
	// A scale of 1 keeps the text at the current font size of the graphics context.
	this(string,1.);
	this.xx = xx;
	this.yy = yy;
	this.deltaX = deltaX;
	this.deltaY = deltaY;
	this.horizontalPosition = horizontalPosition;
	this.verticalPosition = verticalPosition;
    }

    public MText(String string, int fontStyle,
		 double xx, double yy, double deltaX, double deltaY,
		 int horizontalPosition, int verticalPosition) {
	this(string, xx, yy, deltaX, deltaY,
	     horizontalPosition, verticalPosition);
	this.fontStyle = fontStyle;	
    }
    
    public MText(String string){
	this(string,1.);
    }
    
    public MText(String string, double scale){
	this.scale = (float) scale;
	setText(string);
    }
    
    public void setText(String string){
	// The pieces of string separated by blanks are called tokens.
	// Tokens are interpreted using MTextLayout objects.
	StringTokenizer tokenizer = new StringTokenizer(string," ", true);
	// Blanks are returned as tokens so spacing between words shows up as parts with their own
	// width.
	nTextParts = tokenizer.countTokens();
	mTextLayout = new MTextLayout[nTextParts];
	for (int iToken = 0; iToken < nTextParts; iToken++){
	    String part = tokenizer.nextToken();
	    // This works by convention only!
	    if (part.startsWith("$")) {
		MSymbol symbol = new MSymbol(part.substring(1));
		mTextLayout[iToken] = symbol.getMTextLayout();
	    }
	    else { // otherwise simply use the string.
		// Actually, if need be remove one backslash. 
		if (part.startsWith("\\$")) part = part.substring(1);
		mTextLayout[iToken] = new MTextLayout(part);
		if (fontStyle > -1) {
		    // The style is applied here and again at draw time, since drawing rebuilds the fonts.
		    mTextLayout[iToken].setAllFontStyles(fontStyle);
		}
	    }
	}
    }
	
    /** Print this text on a graphics context.
     *  @param g2D  Graphics2D context.
     *  @param xx   x-coordinates of anchor from where to plot text.
     *  @param yy   y-coordinates of anchor from where to plot text.
     *  @param deltaX  shift of text from anchor point, in device units.
     *  @param deltaY  shift of text from anchor point, in device units.
     *  @param horizontalPosition    Alignment of text with anchor. 
     *  @param verticalPosition    Alignment of text with anchor. 
     *
     *  Possible for horizontalPosition: LEFT, CENTRE, RIGHT.
     *  Possible for verticalPosition: BASELINE, LOWER, UPPER, CENTRE.
     */
    public void draw(Graphics2D g2D, double xx, double yy,
		     double deltaX, double deltaY,
		     int horizontalPosition, int verticalPosition) {
	AffineTransform at = g2D.getTransform();
	// The anchor is mapped to device space by translation and scale only; rotation or shear in the
	// transform is ignored.
	double x1 = at.getTranslateX() + xx * at.getScaleX() + deltaX;
	double y1 = at.getTranslateY() + yy * at.getScaleY() + deltaY;
	draw(g2D, x1, y1, horizontalPosition, verticalPosition);
    }

    /**
     * This uses the given transform rather than the one on the graphics context.
     */
    public void draw(Graphics2D g2D, AffineTransform at, double xx, double yy,
                     double deltaX, double deltaY,
                     int horizontalPosition, int verticalPosition) {
	double x1 = at.getTranslateX() + xx * at.getScaleX() + deltaX;
	double y1 = at.getTranslateY() + yy * at.getScaleY() + deltaY;
	draw(g2D, x1, y1, horizontalPosition, verticalPosition);
    }
    
    /** Print this text on a graphics context. 
     * @param g2D  Graphics2D context.
     * @param x1   x-coordinates of anchor from where to plot text.
     * @param y1   y-coordinates of anchor from where to plot text.
     */
    public void draw(Graphics2D g2D, double x1, double y1){
	// repeat text on a new position and leave the old intact
	draw(g2D, x1, y1, MText.LEFT, MText.BASELINE);
    }
    
	/** Print this text on a graphics context. */
	public void draw(Graphics2D g2d) {
		draw(g2d, xx, yy, deltaX, deltaY, horizontalPosition, verticalPosition);
	}
    
    /** Print a single-style text on a graphics device with
     *  a given position and alignment.
     *  @param g2D the Graphics2D device.
     *  @param x1  the x-coordinates of the anchor point.
     *  @param y1  the y-coordinates of the anchor point.
     *  @param horizontalPosition  MText.LEFT, MText.CENTRE or MText.RIGHT.
     *  @param verticalPosition  MText.BASELINE, MText.LOWER, MText.UPPER or MText.CENTRE.
     */
    public void draw(Graphics2D g2D, double x1, double y1,
		     int horizontalPosition,
		     int verticalPosition){
	// set transformation to Identity (no scaling, no translation)
	// for private use
	AffineTransform at = g2D.getTransform();
	// Text is drawn in device units so it keeps its size whatever scaling the caller has set.
	g2D.setTransform(new AffineTransform());
	// current font, scaled for each part below
	Font oldFont = g2D.getFont();
	// horizontal start positions of the parts
	float x[] = new float[nTextParts+1];
	// x[i] holds each part's left edge; x[nTextParts] - x[0] is the total width used for
	// alignment.
	x[0] = (float) x1;

	float ascent = 0.0f, descent = 0.0f;
	for (int i = 0; i < nTextParts; i++){
	    mTextLayout[i].setFontRenderContext(g2D.getFontRenderContext());
	    if (fontStyle > -1) {
		mTextLayout[i].setAllFontStyles(fontStyle);
	    }
	    // Every draw rebuilds each part's layouts from the current font times scale, so a font
	    // change takes effect on the next draw.
	    mTextLayout[i].setAllFonts(oldFont.deriveFont(scale * oldFont.getSize()));
	    x[i + 1] = x[i] + mTextLayout[i].getWidth();
	    descent  = Math.max(descent, mTextLayout[i].getDescent());
	    ascent   = Math.max(ascent,  mTextLayout[i].getAscent());
	}
	float xShift = 0.0f;
	if      (horizontalPosition == MText.CENTRE) xShift = -0.5f * (x[nTextParts] - x[0]);
	else if (horizontalPosition == MText.RIGHT)  xShift =  -(x[nTextParts] - x[0]);
	float yShift = 0.0f;
	// In device space y grows downward, so UPPER moves the baseline down by the ascent to put the
	// text top at the anchor.
	if      (verticalPosition == MText.UPPER) yShift = ascent;
	else if (verticalPosition == MText.LOWER) yShift = -descent;
	else if (verticalPosition == MText.CENTRE) yShift = -descent + 0.5f * (ascent + descent);
	// plotting loop
	for (int i = 0; i < nTextParts; i++){
	    mTextLayout[i].draw(g2D, x[i] + xShift, (float) y1 + yShift);
	}
	// restore transformation from .setTransform but DO NOT modify coordinates
	// of Graphics object, will need that later for further plotting
	g2D.setTransform(at);
    }
	
} // end class MText
