/*
 * Checks how MVerticalSliderPanel maps its double or int values onto the integer positions of its
 * JSlider, both linearly through a scale factor and logarithmically through ln(1 + v) times the
 * factor.
 */
package mjh.util;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.util.Dictionary;

import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import org.junit.Test;

/**
 * The mapping between slider values and the underlying JSlider, linear and logarithmic.
 */
public class MVerticalSliderPanelTest {

	private static final ChangeListener NONE = e -> { };

	@Test
	public void linearValuesAreScaled() {
		// With the factor 1000, the start value 0.95 becomes position 950, and positions are read
		// back divided by 1000.
		MVerticalSliderPanel panel = new MVerticalSliderPanel(new double[]{0, 0.25, 0.5, 0.75, 1.0},
			0.95, 1000.0, Color.white, "$k_fs", "", NONE, 2);
		assertEquals(0, panel.getSlider().getMinimum());
		assertEquals(1000, panel.getSlider().getMaximum());
		assertEquals(950, panel.getSlider().getValue());
		panel.getSlider().setValue(400);
		assertEquals(0.4, panel.getValue(), 1e-12);
		panel.set(0.75);
		assertEquals(750, panel.getSlider().getValue());
		// 0.29 * 100 is 28.999999999999996
		panel = new MVerticalSliderPanel(new double[]{0, 0.29, 0.58}, 0.29, 100.0, Color.white,
			"$x", "", NONE, 2);
		assertEquals(0.29, panel.getValue(), 1e-12);
		assertEquals(58, panel.getSlider().getMaximum());
		// The label key 29 and the maximum 58 show that these products are rounded, not truncated.
		assertEquals("0.29", ((JLabel) panel.getSlider().getLabelTable().get(29)).getText());
		panel.set(0.58);
		assertEquals(58, panel.getSlider().getValue());
	}

	@Test
	public void logValuesAreScaledLogarithms() {
		MVerticalSliderPanel panel = new MVerticalSliderPanel(new int[]{0, 9, 99}, 9, 100,
			Color.white, "$f", " Hz", NONE, 2, true);
		assertEquals(0, panel.getSlider().getMinimum());
		// ln(1+99)*100 is 460.5. The maximum rounds it up to 461, while set(99) below lands on the
		// truncated 460.
		assertEquals(461, panel.getSlider().getMaximum());
		// ln(1+9)*100 = 230.3, truncated
		assertEquals(230, panel.getSlider().getValue());
		Dictionary<?, ?> labels = panel.getSlider().getLabelTable();
		assertEquals("9", ((JLabel) labels.get(230)).getText());
		// The value is read back from position 230 as exp(2.30) - 1, about 8.97, not the 9 that
		// was set.
		assertEquals(Math.exp(2.30) - 1, panel.getValue(), 1e-12);
		panel.set(99);
		assertEquals(460, panel.getSlider().getValue());
	}
}
