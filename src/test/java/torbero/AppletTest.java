/*
 * Runs TorbeRoApplet and FullScreenApplet through init without a browser, supplying parameters
 * through a stub. Each test then inspects the resulting components with the MainTest helpers, and
 * the frames a test opened are disposed after it.
 */
package torbero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JApplet;
import javax.swing.JButton;

import org.junit.After;
import org.junit.Test;

/**
 * Jobs 4 and 5: each applet started through its init, the test playing the applet host.
 */
public class AppletTest {

	/**
	 * FullScreenApplet opens a Main frame. Disposing every frame on the event dispatch thread
	 * keeps it from reaching the next test.
	 */
	@After
	public void closeWindows() throws Exception {
		MainTest.onEdt(() -> {
			for (Frame frame : Frame.getFrames()) {
				frame.dispose();
			}
		});
	}

	/** Starts the applet as a host does, giving it only the parameters named. */
	private static void start(JApplet applet, String... nameValues) {
		final Map<String, String> parameters = new HashMap<String, String>();
		// Arguments come as name/value pairs. An odd count makes nameValues[i+1] run past the end
		// of the array.
		for (int i = 0; i < nameValues.length; i += 2) {
			parameters.put(nameValues[i], nameValues[i+1]);
		}
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			// Any parameter not passed yields null; the other host services return null or do
			// nothing.
			public String getParameter(String name) { return parameters.get(name); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		applet.init();
	}

	@Test
	public void fieldAppletShowsThePlotSizedFromItsParameters() throws Exception {
		TorbeRoApplet applet = new TorbeRoApplet();
		// The expected canvas height of 500 matches the height passed here.
		start(applet, "width", "790", "height", "500", "textpanelheight", "160");
		String[] texts = MainTest.texts(applet.getContentPane());
		assertEquals("$I_r = 24 A", texts[0]);
		assertEquals("$I_s = 27 A", texts[3]);
		assertEquals("$B_sPhi = 1.41 T", texts[6]);
		Canvas canvas = MainTest.canvas(applet.getContentPane());
		assertEquals(500, canvas.getHeight());
		// without a margin the stator reaches within 7 pixels of the canvas edge
		assertTrue((MainTest.paint(canvas).getRGB(10, 250) & 0xffffff) != 0xffffff);
	}

	@Test
	public void fieldAppletWithoutWidthFailsToStart() {
		try {
			// With no width given, getParameter returns null, and the test expects init to fail
			// with NumberFormatException.
			start(new TorbeRoApplet(), "height", "580");
			fail("started without width");
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void fullScreenAppletOpensTheProgramOverTheScreen() throws Exception {
		FullScreenApplet applet = new FullScreenApplet();
		start(applet);
		JButton button = MainTest.find(applet.getContentPane(), JButton.class).get(0);
		assertEquals("Start Full Screen Application", button.getText());
		MainTest.onEdt(button::doClick);
		// and the resize events the new window posted
		MainTest.onEdt(() -> { });
		Main main = null;
		// If several visible Main frames exist, the last one found is kept.
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof Main && frame.isVisible()) {
				main = (Main) frame;
			}
		}
		assertNotNull(main);
		assertEquals("EVT Field", main.getTitle());
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		assertEquals(screen, main.getSize());
		Canvas canvas = MainTest.canvas(main.getContentPane());
		// The canvas is expected 40 pixels shorter than the screen. The paint must then contain
		// more than 2000 near-black pixels, within a distance of 60 from black.
		assertEquals(screen.height - 40, canvas.getHeight());
		assertTrue(MainTest.count(MainTest.paint(canvas), 0x000000) > 2000);
	}
}
