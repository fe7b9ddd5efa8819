/*
 * Swing panel that draws its stored string centred in itself with its own font, using MText under
 * fractional metrics and text antialiasing; setText stores a new string and requests a repaint,
 * while font changes show at the next paint.
 */
package mjh.util.text;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class MTextPanel extends JPanel
{
	private MText mText;
	private String string;
	private Font font;
	
	public MTextPanel(String string)
	{
		this.string = string;
		// A one-space label gives the default layout a one-line-high child, so the panel's
		// preferred size is not empty.
		add(new JLabel(" "));
		
		font = getFont();
	}
	
	public void setFontSize(float fontSize)
	{
		// Derives from the current font, so a font set through setOwnFont keeps its face.
		font = font.deriveFont(fontSize);
	}
	
	public void setOwnFont(Font font)
	{
		this.font = font;
	}
	
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Graphics2D g2D = (Graphics2D)g;

		g2D.setFont(font);
		g2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		
		// Rebuilt on every paint so it follows resizes: a 200x100 panel anchors the text at (100,
		// 50).
		mText = new MText(string, getWidth()/2, getHeight()/2, 0.0, 0.0, MText.CENTRE, MText.CENTRE);
		mText.draw(g2D);
	}
	
	public void setText(String string)
	{
		this.string = string;
		repaint();
	}
}
