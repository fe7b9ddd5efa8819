/*
 * Applet that shows one button; pressing it opens a Main window covering the whole screen, with
 * its top height set to 40 pixels before the panel is laid out.
 */
package torbero;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.JButton;

public class FullScreenApplet extends JApplet implements ActionListener {

	public void init() {
		JButton startButton = new JButton("Start Full Screen Application");
		startButton.addActionListener(this);
		this.add(startButton);
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		toolkit.getScreenSize();

	}

	public void actionPerformed(ActionEvent event) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension dimension = toolkit.getScreenSize();
		System.out.println("dimension: " + dimension);
		Main main = new Main();
		// Must come before resizePanel, which subtracts topHeight from the window height; a
		// 1080-pixel screen leaves 1040 pixels for the panel.
		main.setTopHeight(40);
		main.setBounds(0, 0, (int) dimension.getWidth(), (int) dimension.getHeight());
		main.resizePanel();
		main.setVisible(true);

	}
}
