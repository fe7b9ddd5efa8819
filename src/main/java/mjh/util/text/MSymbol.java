/*
 * Parses a LaTeX-like token into a main string with an optional subscript and superscript, then
 * hands these parts to a new MTextLayout through getMTextLayout, together with a font style for
 * each part and an underline flag. The constructor does all the parsing: a leading underscore
 * turns on underlining, and a StringTokenizer splits the rest on '_' and '^'. Any part that begins
 * with a backslash is looked up by symbolicString and, if the name is known, replaced and switched
 * to plain style.
 */
package mjh.util.text;

import java.awt.Font;
import java.util.StringTokenizer;

/** Creates a symbol without font information from a String. 
 *  The purpose is to convert input Strings - with LaTeX-like
 *  syntax - to a workable structure. */
public class MSymbol {

    private String inputString;
    /**
     * A part stays empty when the input has none, so "x" leaves both scripts as "".
     */
    private String main = "", subscript = "", superscript = "";

    /**
     * Every part starts italic, and only a recognized backslash name switches its part to plain.
     */
    private int mainFontStyle = Font.ITALIC,
	subscriptFontStyle = Font.ITALIC, 
	superscriptFontStyle = Font.ITALIC;

    private boolean underlined = false;
	
    /** Constructor.
     *  @param string Latex-style input (e.g. "x_2^3").
     */
    public MSymbol(String string) {
	// inputString keeps the leading underscore, while parsing works on the copy without it.
	inputString = string;
	// A leading underscore means the symbol is underlined.
	if (inputString.startsWith("_")) {
	    underlined = true;
	    string = string.substring(1);
	}
	// Cut it into appropriate pieces
	String token = "";
	// Delimiters come back as tokens, so "x_2^3" yields x, _, 2, ^, 3.
	StringTokenizer tokenizer = new StringTokenizer(string, "_^", true);
	boolean contin = true;
	boolean subsc = false;
	boolean supersc = false;
	// Delimiter tokens are skipped until the first other token, which becomes main; an empty input
	// leaves main as "".
	while (contin && tokenizer.hasMoreTokens()) {
	    token = tokenizer.nextToken();
	    if (!token.startsWith("_") && !token.startsWith("^")) {
		contin = false;
	    }
	}
	main = token;
	// The delimiter after main decides which script the next non-delimiter token fills, so in
	// "x_2^3" the '_' sends 2 to subscript.
	if (tokenizer.hasMoreTokens()) {
	    token = tokenizer.nextToken();
	    if (token.equals("_")) {
		subsc = true;
	    }
	    else if (token.equals("^")) {
		supersc = true;
	    }
	    contin = true;
	    while (contin && tokenizer.hasMoreTokens()){
		token = tokenizer.nextToken();
		if (!token.startsWith("_") && 
		    !token.startsWith("^")) {
		    contin = false;
		}
	    }
	    if (subsc) {
		subscript = token;
	    }
	    else {
		superscript = token;
	    }
	    // before concluding: repeat previous procedure
	    // (sub)script might be followed by superscript
	    // and viceversa
	    if (tokenizer.hasMoreTokens()) {
		// Only one more script is read, so "x_2^3" gets superscript 3, a second part of the same
		// kind overwrites the first ("x_1_2" gives subscript 2), and any later tokens are ignored.
		subsc = false; supersc = false;
		token = tokenizer.nextToken();
		if (token.equals("_")) {
		    subsc = true;
		}
		else if (token.equals("^")) {
		    supersc = true;
		}
		contin = true;
		while (contin && tokenizer.hasMoreTokens()){
		    token = tokenizer.nextToken();
		    if (!token.startsWith("_") && 
			!token.startsWith("^")) {
			contin = false;
		    }
		}
		if (subsc) {
		    subscript = token;
		}
		else {
		    superscript = token;
		}
	    }
	}
	// if string starts with "\\", check if we known that token
	// and if so, return its symbol.
	if (main.startsWith("\\")) {
	    // The backslash stays in the token because it is not a delimiter, so it is cut off before
	    // lookup ("\alpha" looks up "alpha"); an unknown name keeps its backslash and italic
	    // style.
	    String out = symbolicString(main.substring(1));
	    if (!out.equals("notFound")) {
		main = out;
		mainFontStyle = Font.PLAIN;
	    }
	}
	if (subscript.startsWith("\\")) {
	    String out = symbolicString(subscript.substring(1));
	    if (!out.equals("notFound")) {
		subscript = out;
		subscriptFontStyle = Font.PLAIN;
	    }
	}
	if (superscript.startsWith("\\")) {
	    String out = symbolicString(superscript.substring(1));
	    if (!out.equals("notFound")) {
		superscript = out;
		superscriptFontStyle = Font.PLAIN;
	    }
	}
    }
	
    /** Get Text layout instance. */
    public MTextLayout getMTextLayout() {
	// Each call builds a fresh layout from the current fields, so the style setters affect only
	// layouts obtained after they run.
	return new MTextLayout(main,mainFontStyle,underlined,
			       subscript,subscriptFontStyle,
			       superscript,superscriptFontStyle);
    }
	
    public String getMainString() {
	return main;
    }
	
    public String getSubscript() {
	return subscript;
    }
	
    public void setMainFontStyle(int fontStyle) {
	mainFontStyle = fontStyle;
    }

    public void setSubscriptFontStyle(int fontStyle) {
	subscriptFontStyle = fontStyle;
    }

    public void setSuperscriptFontStyle(int fontStyle) {
	superscriptFontStyle = fontStyle;
    }
    
    /** Recognize a few frequently used symbols. 
     * @param string The token without leading backslash, e.g. alpha.
     */
    public static String symbolicString(String string) {
	// lower-case Greek
	if (string.equals("alpha")) {
	    return new String("\u03B1");
	}
	else if (string.equals("beta")) {
	    return new String("\u03B2");
	}
	else if (string.equals("gamma")) {
	    return new String("\u03B3");
	}
	else if (string.equals("delta")) {
	    return new String("\u03B4");
	}
	else if (string.equals("epsilon")) {
	    return new String("\u03B5");
	}
	else if (string.equals("eta")) {
	    return new String("\u03B7");
	}
	else if (string.equals("theta")) {
	    return new String("\u03B8");
	}
	else if (string.equals("kappa")) {
	    return new String("\u03BA");
	}
	else if (string.equals("lambda")) {
	    return new String("\u03BB");
	}
	else if (string.equals("mu")) {
	    return new String("\u03BC");
	}
	else if (string.equals("nu")) {
	    return new String("\u03BD");
	}
	else if (string.equals("pi")) {
	    return new String("\u03C0");
	}
	else if (string.equals("rho")) {
	    return new String("\u03C1");
	}
	else if (string.equals("sigma")) {
	    return new String("\u03C3");
	}
	else if (string.equals("tau")) {
	    return new String("\u03C4");
	}
	else if (string.equals("psi")) {
	    return new String("\u03C8");
	}
	else if (string.equals("omega")) {
	    return new String("\u03C9");
	}
	else if (string.equals("phi")) {
	    return new String("\u03D5");
	}
	// upper-case Greek
	else if (string.equals("Gamma")) {
	    return new String("\u0393");
	}
	else if (string.equals("Delta")) {
	    return new String("\u0394");
	}
	else if (string.equals("Theta")) {
	    return new String("\u0398");
	}
	else if (string.equals("Lambda")) {
	    return new String("\u039B");
	}
	else if (string.equals("Omega")) {
	    return new String("\u03A9");
	}
	else if (string.equals("Sigma")) {
	    return new String("\u03A3");
	}
	else if (string.equals("Phi")) {
	    return new String("\u03A6");
	}
	else if (string.equals("Psi")) {
	    return new String("\u03A8");
	}
	// mathematical
	else if (string.equals("two")) {
	    return new String("\u00B2");
	}
	else if (string.equals("three")) {
	    return new String("\u00B3");
	}
	// If that does not help: return notFound;
	else {
	    // Callers compare the result against this sentinel with equals; any name not listed,
	    // including a different case such as "ALPHA", returns it.
	    return new String("notFound");
	}
    }
	
    public String getInputString() {
	return inputString;
    }
    
} // end class MSymbol
