package mjh.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

import mjh.util.text.MTextPanel;

/** A panel containing a slider to select a value, and a label showing 
 *  the currently selected value. */
public class MVerticalSliderPanel extends JPanel {
    
    private JSlider slider;
    private JLabel  valueLabel;

    private String unitString;
    private double scale;
    private int    fractionDigits;
    private boolean log = false;

    private MTextPanel textPanel;
    
    private float relativeSizeLabelFont;

    private String[] labelText;
    private Integer[] labelInteger;
    
    /** Constructor.
     *  @param x         Slider points (e.g 1., 2., 3., 4.).
     *  @param x0        Initial value of the slider.
     *  @param scale     Scale from the double values of the slider
     *                   to integer values of the underlying JSlider. 
     *  @param color     Background colour.
     *  @param string    String to display above the slider.
     *  @param unitString String (typically: units) to show after the value.
     *  @param sliderlistener listens for changes in the slider.
     *  @param fractionDigits number of digits after the decimal point to write in the value.
     */
    public MVerticalSliderPanel(double[] x, double x0, double scale,
                                Color color, String string, String unitString,  
                                ChangeListener sliderlistener, int fractionDigits) {
	this(x, x0, scale, color, string, unitString, sliderlistener, fractionDigits, false);
    }
    
    /** Constructor.
     *  @param x         Slider points (e.g 1., 2., 3., 4.).
     *  @param x0        Initial value of the slider.
     *  @param scale     Scale from the double values of the slider
     *                   to integer values of the underlying JSlider. 
     *  @param color     Background colour.
     *  @param string    String to display above the slider.
     *  @param unitString String (typically: units) to show after the value.
     *  @param sliderlistener listens for changes in the slider.
     *  @param fractionDigits number of digits after the decimal point to write in the value.
     *  @param log       Whether the scale should be logarithmic (parameter x in the slider is interpreted as log(1+x)).
     */
    public MVerticalSliderPanel(double[] x, double x0, double scale,
                                Color color, String string, String unitString,  
                                ChangeListener sliderlistener, int fractionDigits, boolean log) {
	// The first and last entries of x become the slider's minimum and maximum, so x must be
	// ascending and hold at least one point; an empty array fails at x[0].
	int n = x.length;
	labelText = new String[n];
	labelInteger = new Integer[n];
	if (!log) {
	    for (int i = 0; i < n; i++) {
		// Each point is rounded after scaling, e.g. x = 0.29 with scale 100 gives 29, not the 28
		// that truncating 28.999999999999996 would.
		labelInteger[i] = new Integer((int) Math.round(x[i] * scale));
	    }
	    slider = new JSlider(JSlider.VERTICAL, (int) Math.round(x[0] * scale), (int) Math.round(x[n-1] * scale),
				 (int) Math.round(x0 * scale));
	}
	else {
	    for (int i = 0; i < n; i++) {
		// In log mode the slider works on ln(1+x) times scale, e.g. x = 9 with scale 100 gives
		// 230; x must stay above -1 or the logarithm is undefined.
		labelInteger[i] = new Integer((int) (Math.log(x[i] + 1.) * scale));
	    }
	    // The maximum is rounded while the minimum and labels are truncated, so the top label can
	    // sit one unit below the slider's end.
	    slider = new JSlider(JSlider.VERTICAL, (int) (Math.log(x[0] + 1.) * scale), (int) Math.round(Math.log(x[n-1] + 1.) * scale),
				 (int) (Math.log(x0 + 1.) * scale));
	}
	for (int i = 0; i < n; i++) {
	    // Label text is formatted from the original x values, so the reading shows x rather than
	    // the scaled or logged integer.
	    labelText[i] = doubleToString(x[i], fractionDigits);
	}
	set(x0, color, string, unitString, sliderlistener, scale, fractionDigits, log);
    }

    /** Constructor.
     *  @param x         Slider points (e.g 1, 2, 3, 4).
     *  @param x0        Initial value of the slider.
     *  @param scale     Scale from the integer values of the slider
     *                   to integer values of the underlying JSlider. 
     *  @param color     Background colour.
     *  @param string    String to display above the slider.
     *  @param unitString String (typically: units) to show after the value.
     *  @param sliderlistener listens for changes in the slider.
     *  @param fractionDigits number of digits after the decimal point to write in the value.
     */
    public MVerticalSliderPanel(int[] x, double x0, int scale,
                                Color color, String string, String unitString,  
                                ChangeListener sliderlistener, int fractionDigits) {
	this(x, x0, scale, color, string, unitString, sliderlistener, fractionDigits, false);
    }

    /** Constructor.
     *  @param x         Slider points (e.g 1, 2, 3, 4).
     *  @param x0        Initial value of the slider.
     *  @param scale     Scale from the integer values of the slider
     *                   to integer values of the underlying JSlider. 
     *  @param color     Background colour.
     *  @param string    String to display above the slider.
     *  @param unitString String (typically: units) to show after the value.
     *  @param sliderlistener listens for changes in the slider.
     *  @param fractionDigits number of digits after the decimal point to write in the value.
     *  @param log       Whether the scale should be logarithmic (parameter x in the slider is interpreted as log(1+x)).
     */
    public MVerticalSliderPanel(int[] x, double x0, int scale,
                                Color color, String string, String unitString,  
                                ChangeListener sliderlistener, int fractionDigits, boolean log) {
	int n = x.length;
	labelText   = new String[n];
	labelInteger = new Integer[n];
	if (!log) {
	    for (int i = 0; i < n; i++) {
		// Integer points are multiplied exactly, but a large x times scale can overflow int
		// silently.
		labelInteger[i] = new Integer(x[i] * scale);
	    }
	    slider = new JSlider(JSlider.VERTICAL, x[0] * scale, x[n-1] * scale, (int) Math.round(x0 * scale));
	}
	else {
	    for (int i = 0; i < n; i++) {
		labelInteger[i] = new Integer((int) (Math.log(x[i] + 1) * scale));
	    }
	    slider = new JSlider(JSlider.VERTICAL, (int) (Math.log(x[0] + 1) * scale), (int) Math.round(Math.log(x[n-1] + 1) * scale), 
				 (int) (Math.log(x0 + 1.) * scale));
	}
	for (int i = 0; i < n; i++) {
	    // Integer labels ignore fractionDigits, while the value label below still uses it.
	    labelText[i] = Integer.toString(x[i]);
	}
	set(x0, color, string, unitString, sliderlistener, scale, fractionDigits, log);
    }
    
    /** Set all values (private method that is used from the
     * constructors, to avoid code duplication).
     */
    private void set(double x0, Color color, String string, String unitString,  
		     ChangeListener sliderlistener, double scale, int fractionDigits, boolean log) {
	// These fields are kept for set(double) and getValue(), which must map values the same way the
	// labels were built.
	this.scale          = scale;
	this.fractionDigits = fractionDigits;
	this.log            = log;
	// Set the Labels
	Hashtable<Integer,JLabel> sliderTable = new Hashtable<Integer,JLabel>();
	for (int i = 0; i < labelInteger.length; i++) {
	    // Points that map to the same integer share one key, so only the last label for that
	    // position is kept.
	    sliderTable.put(labelInteger[i], new JLabel(labelText[i]));
	}
	slider.setLabelTable(sliderTable);
	slider.setPaintLabels(true);
	slider.addChangeListener(sliderlistener);
	// A null colour leaves the slider with its default background.
	if (color != null) {
	    slider.setBackground(color);
	}
	// Add all items to Panel
	setLayout(new BorderLayout());
	setBackground(color);
	textPanel = new MTextPanel(string);
	textPanel.setBackground(color);
	add(textPanel, BorderLayout.NORTH);
	add(slider, BorderLayout.CENTER);
	this.unitString = unitString;
	// The value label starts at x0 as given, even when the slider cannot hold it exactly.
	valueLabel = new JLabel(doubleToString(x0, fractionDigits) + unitString, JLabel.CENTER);
	add(valueLabel, BorderLayout.SOUTH);
    }
    
    /** Set text size of labels for points.
     *  @param relativeSizeLabelFont size relative to the global font size */
    public void setRelativeSizeLabelFont(double relativeSizeLabelFont) {
	// The value is only stored here; it takes effect at the next setOwnFont call, and before any
	// call it is zero.
	this.relativeSizeLabelFont = (float) relativeSizeLabelFont;
    }
    
    /** Set font (overrides system font). */
    public void setOwnFont(Font font) {
	slider.setFont(font);
	valueLabel.setFont(font);
	textPanel.setOwnFont(font);
	// With the relative size left at zero the point labels get a zero-size font, so
	// setRelativeSizeLabelFont should be called first.
	Font smallFont = font.deriveFont(relativeSizeLabelFont * font.getSize());
	// The labels are rebuilt because the old JLabel objects keep the font they were created with.
	Hashtable<Integer,JLabel> sliderTable = new Hashtable<Integer,JLabel>();
	for (int i = 0; i < labelInteger.length; i++) {
	    JLabel newLabel = new JLabel();
	    newLabel.setFont(smallFont);
	    newLabel.setText(labelText[i]);
	    sliderTable.put(labelInteger[i], newLabel);
	}
	slider.setLabelTable(sliderTable);
    }
    
    /** Set value. */
    public void set(double value) {
        if (log) {
	    // This must match the mapping used for the labels; the value is truncated, so the slider
	    // can sit slightly below it.
	    slider.setValue((int) (Math.log(value + 1.) * scale));
	}
	else {
	    slider.setValue((int) Math.round(value * scale));
	}
	// The label shows the value as passed, not as read back from the slider.
	valueLabel.setText(doubleToString(value, fractionDigits) + unitString);
    }

    /** Get value. */
    public double getValue() {
	double value;
        if (log) {
	    // This undoes ln(1+x) times scale; with scale 100 and slider value 230 it gives about
	    // 8.97, not exactly 9.
	    value = Math.exp(slider.getValue() / scale) - 1.;
	}
	else {
	    value = slider.getValue() / scale;
	}
	// Reading the value also updates the label text, so a change listener can call this to keep
	// the label current.
	valueLabel.setText(doubleToString(value, fractionDigits) + unitString);
	return value;
    }
    
    /** Enable or disable the slider. */
    public void setEnabled(boolean enabled) {
	slider.setEnabled(enabled);
    }
    
    /** Get slider */
    public JSlider getSlider() {
	return slider;
    }
    
    /** Convert a double to a formatted String.
     *  @param d  The variable to be printed.
     *  @param    fractionDigits Number of digits after the '.'.
     */
    public static String doubleToString(double d, int fractionDigits) {
	// create a number format instance
	DecimalFormat format = new DecimalFormat();
	// no grouping, so no "1,000,000"
	format.setGroupingUsed(false);
	// use the dot to seperate the fraction
	DecimalFormatSymbols newSeparator = new DecimalFormatSymbols();
	// The decimal separator is forced to a dot whatever the default locale uses.
	newSeparator.setDecimalSeparator('.');
	format.setDecimalFormatSymbols (newSeparator);
	// assign digits information to number format, padding with zeros
	// so that all numbers are displayed in the same format
	if (fractionDigits > -1) {
	    format.setMaximumFractionDigits (fractionDigits);
	    format.setMinimumFractionDigits (fractionDigits);
	}
	return new String (format.format(d));
    }

} // end class MVerticalSliderPanel
