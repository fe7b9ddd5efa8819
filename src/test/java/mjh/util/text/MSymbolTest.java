package mjh.util.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * MSymbol's reading of LaTeX-like input, as MText hands it each "$" part, and text set up before
 * it is shown.
 */
public class MSymbolTest {

	/**
	 * A shared off-screen graphics context supplies the font render context, so no window is
	 * needed.
	 */
	private static final Graphics2D G2D = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB)
		.createGraphics();

	private static MTextLayout layout(String string) {
		MTextLayout layout = new MSymbol(string).getMTextLayout();
		// The render context and fonts must be set before any metric is read.
		layout.setFontRenderContext(G2D.getFontRenderContext());
		layout.setAllFonts(new Font("Dialog", Font.PLAIN, 20));
		return layout;
	}

	@Test
	public void scriptsAreSplitOffTheMainSymbol() {
		MSymbol symbol = new MSymbol("I_ci");
		assertEquals("I", symbol.getMainString());
		assertEquals("ci", symbol.getSubscript());
		float plain = layout("x").getAscent();
		// A subscript leaves the ascent exactly unchanged; the tolerance is 0.
		assertEquals(plain, layout("x_2").getAscent(), 0);
		assertTrue(layout("x_2").getDescent() > layout("x").getDescent());
		// a superscript alone raises the symbol and leaves the subscript empty
		assertEquals("", new MSymbol("x^2").getSubscript());
		assertTrue(layout("x^2").getAscent() > plain);
		// both, in either order
		for (String both : new String[]{"x_2^3", "x^3_2"}) {
			symbol = new MSymbol(both);
			assertEquals("x", symbol.getMainString());
			assertEquals("2", symbol.getSubscript());
			assertTrue(layout(both).getAscent() > plain);
		}
		// a leading underscore underlines the symbol, it is no subscript
		symbol = new MSymbol("_u");
		assertEquals("u", symbol.getMainString());
		assertEquals("", symbol.getSubscript());
		// The input string keeps the leading underscore that the main string drops.
		assertEquals("_u", symbol.getInputString());
	}

	@Test
	public void backslashNamesBecomeGreekLetters() {
		assertEquals("\u03B4", new MSymbol("\\delta").getMainString());
		MSymbol symbol = new MSymbol("\\omega_sl");
		assertEquals("\u03C9", symbol.getMainString());
		assertEquals("sl", symbol.getSubscript());
		assertEquals("\u03A6", new MSymbol("B_\\Phi").getSubscript());
		// an unknown name is kept as written
		assertEquals("\\foo", new MSymbol("\\foo").getMainString());
	}

	@Test
	public void textIsSizedBeforeItHasAContainerOrRenderContext() {
		// The width must already be positive with no render context set.
		assertTrue(new MTextLayout("x", new Font("Dialog", Font.PLAIN, 20)).getWidth() > 0);
		int[] ink = new int[2];
		for (int i = 0; i < 2; i++) {
			MTextCanvas canvas = new MTextCanvas("$x", 60, 60);
			// The sizes are 10 and then 40, a factor of 4.
			canvas.setFontSize(10 + 30 * i);
			BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
			canvas.paint(image.createGraphics());
			for (int pixel : image.getRGB(0, 0, 60, 60, null, 0, 60)) {
				// A new TYPE_INT_RGB image reads as opaque black 0xff000000, so this counts every
				// pixel that painting changed.
				ink[i] += pixel != 0xff000000 ? 1 : 0;
			}
		}
		// Four times the font size gives about sixteen times the area, so more than 4 times the
		// ink is a loose bound.
		assertTrue(ink[1] > 4 * ink[0] && ink[0] > 0);
	}
}
