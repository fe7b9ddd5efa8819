package torbero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import mjh.util.MVerticalSliderPanel;
import mjh.util.text.MTextCanvas;

/**
 * Jobs 1 to 3: the window as Main builds it, its sliders moved and the window resized.
 */
public class MainTest {

	private Main main;

	@After
	public void dispose() throws Exception {
		if (main != null) {
			onEdt(main::dispose);
		}
	}

	/** Runs the action on the event dispatch thread, as a user's input is, and waits for it. */
	static void onEdt(Runnable action) throws Exception {
		// Must not be called from the event dispatch thread, where invokeAndWait throws.
		SwingUtilities.invokeAndWait(action);
	}

	/** All components of the given class below the container, in layout order. */
	static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth first, each component before its children, which gives the order the indices in
		// the tests rely on.
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(find((Container) component, type));
			}
		}
		return found;
	}

	/** The texts the eight panels show under the sliders. */
	static String[] texts(Container container) throws Exception {
		// Reads the private field "string" by reflection; renaming that field breaks every text
		// assertion.
		Field string = MTextCanvas.class.getDeclaredField("string");
		string.setAccessible(true);
		List<MTextCanvas> panels = find(container, MTextCanvas.class);
		String[] texts = new String[panels.size()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = (String) string.get(panels.get(i));
		}
		return texts;
	}

	/** The field canvas, the one canvas that is not a text panel. */
	static Canvas canvas(Container container) {
		for (Canvas canvas : find(container, Canvas.class)) {
			if (!(canvas instanceof MTextCanvas)) {
				return canvas;
			}
		}
		// Returns null when the container has no field canvas.
		return null;
	}

	/** What the field canvas paints. */
	static BufferedImage paint(Canvas canvas) {
		BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(),
												BufferedImage.TYPE_INT_RGB);
		// Paints into an off-screen image, so this works while the window is hidden.
		canvas.paint(image.createGraphics());
		return image;
	}

	/** Number of pixels close to the colour rgb. */
	static int count(BufferedImage image, int rgb) {
		int n = 0;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				int pixel = image.getRGB(x, y);
				int distance = 0;
				for (int shift = 0; shift < 24; shift += 8) {
					distance += Math.abs(((pixel >> shift) & 255) - ((rgb >> shift) & 255));
				}
				// The limit of 60 out of 765 is tighter than FieldTest's 150.
				if (distance < 60) {
					n++;
				}
			}
		}
		return n;
	}

	/**
	 * In the order that find returns the eight panels.
	 */
	static final String[] START = {"$I_r = 24 A", "$I_ci = 0 A", "$I_co = 0 A", "$I_s = 27 A",
		"$T_1 = -0 Nm", "$\\omega_sl =0.0rad/s", "$B_sPhi = 1.41 T", "$B_yPhi = 0.71 T"};

	private Main start() {
		main = new Main();
		// Called directly because the window is never shown, which lays the canvas out at 580 by
		// 580.
		main.resizePanel();
		return main;
	}

	@Test
	public void startShowsModelValuesAndDrawnField() throws Exception {
		Container pane = start().getContentPane();
		assertArrayEquals(START, texts(pane));
		Canvas canvas = canvas(pane);
		assertEquals(580, canvas.getWidth());
		assertEquals(580, canvas.getHeight());
		BufferedImage image = paint(canvas);
		assertTrue("field lines", count(image, 0x000000) > 2000);
		assertTrue("iron rings", count(image, 0xdcdcdc) > 20000);
		assertEquals("no strong current densities", 0, count(image, 0xff0000));
	}

	@Test
	public void slidersRecomputeModelAndField() throws Exception {
		Container pane = start().getContentPane();
		List<MVerticalSliderPanel> sliders = find(pane, MVerticalSliderPanel.class);
		JSlider delta = sliders.get(0).getSlider();
		JSlider T2 = sliders.get(1).getSlider();
		Canvas canvas = canvas(pane);

		// The T2 slider takes 10 steps per unit, so this sets 3000.
		onEdt(() -> T2.setValue(3000*10));
		assertArrayEquals(new String[]{"$I_r = 657 A", "$I_ci = 657 A", "$I_co = 597 A",
			"$I_s = 598 A", "$T_1 = 1358 Nm", "$\\omega_sl =27.1rad/s", "$B_sPhi = 1.41 T",
			"$B_yPhi = 0.71 T"}, texts(pane));
		BufferedImage loaded = paint(canvas);
		assertTrue("red bands", count(loaded, 0xff0000) > 1000);
		assertTrue("blue bands", count(loaded, 0x0000ff) > 1000);

		// The delta slider takes 100 steps per unit, so this sets 40.
		onEdt(() -> delta.setValue(40*100));
		String[] texts = texts(pane);
		assertEquals("$I_r = 815 A", texts[0]);
		assertEquals("$I_s = 496 A", texts[3]);
		assertEquals("$T_1 = 1686 Nm", texts[4]);
		assertEquals("$B_yPhi = 1.90 T", texts[7]);
		BufferedImage turned = paint(canvas);
		boolean changed = false;
		// Stops at the first pixel that differs.
		for (int y = 0; y < turned.getHeight() && !changed; y++) {
			for (int x = 0; x < turned.getWidth() && !changed; x++) {
				changed = turned.getRGB(x, y) != loaded.getRGB(x, y);
			}
		}
		assertTrue("field redrawn", changed);
	}

	@Test
	public void resizeRescalesCanvasAndPanels() throws Exception {
		Container pane = start().getContentPane();
		onEdt(() -> main.setVisible(true));
		onEdt(() -> main.setSize(700, 320));
		Canvas canvas = canvas(pane);
		// Polls for up to 200 * 50 ms = 10 s until the canvas reaches 300 pixels.
		for (int i = 0; i < 200 && canvas.getHeight() != 300; i++) {
			Thread.sleep(50);
		}
		// the resize handler runs on the event dispatch thread; wait for it to end
		onEdt(() -> { });
		assertEquals(300, canvas.getWidth());
		assertEquals(300, canvas.getHeight());
		// the text panels and their fonts are halved for a panel half of 600 pixels tall
		MTextCanvas panel = find(pane, MTextCanvas.class).get(0);
		// A width of 52 and a font size of 6 are the halved values for a 300-pixel-high panel.
		assertEquals(52, panel.getWidth());
		Field font = MTextCanvas.class.getDeclaredField("font");
		font.setAccessible(true);
		assertEquals(6, ((Font) font.get(panel)).getSize());
		assertTrue("field drawn at the new size", count(paint(canvas), 0x000000) > 500);
	}
}
