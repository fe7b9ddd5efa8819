package mjh.util.text;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Line2D;

/** Interface to TextLayout, allowing for a few frequently used
 * sub- and superscripts.
 */
public class MTextLayout {
    
    private FontRenderContext frc = new FontRenderContext(null, false, false);

    private String main = null;
    private String subscript = null;
    private String superscript = null;
    
    private int mainFontStyle = Font.PLAIN;
    private int subscriptFontStyle = Font.PLAIN;
    private int superscriptFontStyle = Font.PLAIN;
    
    private boolean underlined = false;
    
    private TextLayout mainTextLayout = null;
    private TextLayout subscriptTextLayout = null;
    private TextLayout superscriptTextLayout = null;
    
    private float width;
    private float mainWidth;
    private float subscriptWidth   = 0.0f;
    private float superscriptWidth = 0.0f;
    
    private float ascent;
    private float mainAscent;
    private float superscriptAscent = 0.0f;
    
    private float descent;
    private float mainDescent;
    private float subscriptDescent = 0.0f;
    
    private float h1;
    /* Height of subscript relative to
       ascent of main character. */
    private float h1_0 = 0.4f;
    
    private float h2;
    /* Height of superscript relative to
       ascent of main character. */
    private float h2_0 = 0.5f;
    
    /** Height of small script relative to
	font size of big script. */
    private float relativeHeightSubscript = 0.8f;
    private float relativeHeightSuperscript = 0.8f;
    
    private Font mainFont = null;
	
    /** Constructor */
    public MTextLayout() {
	// nothing needed
    }
	
    /** Constructor */
    public MTextLayout(String string, Font font) {
	this();
	// frc is still the default render context here: identity transform, no antialiasing.
	setMainTextLayout(new TextLayout(string, font, frc));
    }
	
    /** Constructor */
    public MTextLayout(TextLayout textLayout) {
	this();
	setMainTextLayout(textLayout);
    }
	
    /** Constructor 
     * @param string the main string for this text layout.
     */
    public MTextLayout(String string) {
	this();
	// Only the string is stored; the layouts are built at the first setAllFonts or draw.
	main = string;
    }

    /** Constructor
     *  @param main
     *  @param mainFontStyle
     *  @param underlined
     *  @param subscript
     *  @param subscriptFontStyle
     *  @param superscript
     *  @param superscriptFontStyle
     */
    public MTextLayout(String main, 
		       int mainFontStyle, boolean underlined,
		       String subscript, int subscriptFontStyle,
		       String superscript, 
		       int superscriptFontStyle){
	this(main);
	this.mainFontStyle = mainFontStyle;
	this.underlined = underlined;
	this.subscript = subscript;
	this.subscriptFontStyle = subscriptFontStyle;
	this.superscript = superscript;
	this.superscriptFontStyle = superscriptFontStyle;
    }

    /** Set a new FontRenderContext */
    public void setFontRenderContext(FontRenderContext frc){
	this.frc = frc;
    }
	
    /** Set the TextLayout for the main part.
     * This automatically defines all the remaining part
     * of the parameter and should be the last thing to be called 
     * while setting everything.
     */
    public void setMainTextLayout(TextLayout textLayout){
	mainTextLayout = textLayout;
	mainWidth  = mainTextLayout.getAdvance();
	width      = mainWidth;
	mainAscent = mainTextLayout.getAscent();
	// Script offsets follow the main ascent, e.g. ascent 10 puts the subscript baseline 4 below
	// and the superscript 5 above.
	h1 = h1_0 * mainAscent;
	h2 = h2_0 * mainAscent;
	ascent = mainAscent;
	mainDescent = mainTextLayout.getDescent();
	descent = mainDescent;
    }

    /** Choose a new font for the main character. */
    public void setMainFont(Font font) {
	// The part's style is ORed with the font's own, so a bold font with an italic part becomes
	// bold italic.
	setMainTextLayout(new TextLayout(main, font.deriveFont(mainFontStyle |  font.getStyle()), frc));
    }

    /** Choose a new font and size for the main character. 
     * @param font the Font to be used for main string.
     * @param size the size for main string font.
     */
    public void setMainFont(Font font, float size) {
	setMainTextLayout(new TextLayout(main, font.deriveFont(mainFontStyle |  font.getStyle(), size), frc));
    }

    /** Redefine subscript font style.
     * @param font the Font to be used for subscript string.
     */
    public void setSubscriptFont(Font font) {
	addSubscript(new TextLayout(subscript, 
				    font.deriveFont(subscriptFontStyle | font.getStyle()), frc));
    }

    /** Redefine subscript font style and size.
     * @param font the Font to be used for subscript string.
     * @param size the size for the font that will be used.
     */
    public void setSubscriptFont(Font font, float size) {
	addSubscript(new TextLayout(subscript, 
				    font.deriveFont(subscriptFontStyle | font.getStyle(), 
						    size), 
				    frc));
    }
    
    /** Redefine superscript font style.
     * @param font the Font to be used for superscript string.
     */
    public void setSuperscriptFont(Font font) {
	// Unlike the sized form this does not OR in the font's own style.
	addSuperscript(new TextLayout(superscript, 
				      font.deriveFont(superscriptFontStyle), 
				      frc));
    }

    /** Redefine superscript font style and size.
     * @param font the Font to be used for superscript string.
     * @param size the size for the font that will be used.
     */
    public void setSuperscriptFont(Font font, float size) {
	addSuperscript(new TextLayout(superscript, 
				      font.deriveFont(superscriptFontStyle | font.getStyle(), 
						      size), 
				      frc));
    }
	
    /** Sets the style for all fonts. This can be very useful in
     * case of synthetic styles, but should be used with care.
     * @param fontStyle the style for all fonts.
     */
    public void setAllFontStyles(int fontStyle){
	this.mainFontStyle = fontStyle;
	this.subscriptFontStyle = fontStyle;
	this.superscriptFontStyle = fontStyle;
    }

    /** Sets the font for all parts, main, subscript and 
     * superscript.
     * @param font the Font for all.
     */
    public void setAllFonts(Font font){
	float size = font.getSize2D();
	setMainFont(font);
	// Empty or missing scripts get no layout and add nothing to width or height.
	if (subscript != null && !subscript.equals("")){
	    setSubscriptFont(font,relativeHeightSubscript * size);
	}
	if (superscript != null && !superscript.equals("")){
	    setSuperscriptFont(font,relativeHeightSuperscript * size);
	}
    }

    /** Set optional subscript (MUST be called after setMainTextLayout). 
     * @param string the subscript characters that will be assigned to this 
     * layout.
     * @param font the Font for the subscript.
     */
    public void addSubscript(String string, Font font) {
	addSubscript(new TextLayout(string, font, frc));
    }
	
    /** Set optional subscript (MUST be called after setMainTextLayout). 
     * @param textLayout the subscript that will be assigned to this layout
     * its advancement will be considered as the width of this space.
     */
    public void addSubscript(TextLayout textLayout) {
	subscriptTextLayout = textLayout;
	subscriptWidth = subscriptTextLayout.getAdvance();
	// Both scripts start at the end of main, so the width counts only the wider of the two.
	width = Math.max(mainWidth + subscriptWidth, mainWidth + superscriptWidth);
	subscriptDescent = subscriptTextLayout.getDescent();
	// Descent grows when the lowered subscript reaches below the main text.
	descent = Math.max(mainDescent, h1 + subscriptDescent);
    }

    /** Set optional superscript (MUST be called after setMainTextLayout).
     * @param string the superscript characters that will be assigned to this 
     * layout.
     * @param font the Font for the superscript.
     */
    public void addSuperscript(String string, Font font) {
	addSuperscript(new TextLayout(string, font, frc));
    }
	
    /** Set optional superscript (MUST be called after setMainTextLayout).
     * @param textLayout the superscript that will be assigned to this layout
     * its advancement will be considered as the width of this space.
     */
    public void addSuperscript(TextLayout textLayout) {
	superscriptTextLayout = textLayout;
	superscriptWidth = superscriptTextLayout.getAdvance();
	width = Math.max(mainWidth + subscriptWidth, mainWidth + superscriptWidth);
	superscriptAscent = superscriptTextLayout.getAscent();
	// Ascent grows when the raised superscript reaches above the main text.
	ascent = Math.max(mainAscent, h2 + superscriptAscent);
    }
	
    /** Get width of main plus subscript, superscript or both. */
    public float getWidth() {
	return width;
    }
	
    /** Get vertical Ascent of the font */
    public float getAscent() {
	return ascent;
    }
	
    /** Get vertical Descent of the font */
    public float getDescent() {
	return descent;
    }
	
    /** Draw on canvas (height of subscript and superscript is empirical). 
     *  @param g2D      Graphics context.
     *  @param x        x-coordinate of the left end of the baseline.
     *  @param y        y-coordinate of the baseline.
     */    
    public void draw(Graphics2D g2D, float x, float y) {
	// A layout without fonts set takes the current font of the graphics context on first draw.
	if (mainTextLayout == null) setAllFonts(g2D.getFont());
	mainTextLayout.draw(g2D, x, y);
	if (underlined) {
	    // The underline sits half the subscript offset below the baseline and spans the main text
	    // only.
	    Line2D line = new Line2D.Double(x, y + h1/2.0f, 
					    x + mainWidth, y + h1/2.0f);
	    g2D.draw(line);
	}
	if (subscriptTextLayout != null) {
	    subscriptTextLayout.draw(g2D, x + mainWidth, y + h1);
	}
	if (superscriptTextLayout != null) {
	    superscriptTextLayout.draw(g2D, x + mainWidth, y - h2);
	}
    }
} // end class MTextLayout
