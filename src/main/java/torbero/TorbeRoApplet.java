package torbero;

import javax.swing.JApplet;

public class TorbeRoApplet extends JApplet {
	/**
	 * Override standard init method.
	 */
	public void init() {
		// Parameters arrive as strings; the fallbacks below match the sizes Main uses, except the
		// margin, which is 0 here and 10 in Main.
		String appletwidth, appletheight, textpanelheight, sliderswidth, marginwidth;

		//Fill in values for width and height given in applet tag, default values otherwise
		appletwidth = getParameter("width");
		appletheight = getParameter("height");
		textpanelheight = getParameter("textpanelheight");
		if (textpanelheight == null) textpanelheight = "160";
		sliderswidth = getParameter("sliderswidth");
		if (sliderswidth == null) sliderswidth = "210";
		marginwidth = getParameter("marginwidth");
		if (marginwidth == null) marginwidth = "0";

		//New panel will be created
		TorbeRoPanel mainPanel = new TorbeRoPanel(getContentPane());
		// width and height have no defaults, so a missing or non-numeric tag attribute makes
		// parseInt throw and the applet fails to start.
		mainPanel.resizePanel(Integer.parseInt(appletwidth), Integer.parseInt(appletheight),
							  Integer.parseInt(sliderswidth), Integer.parseInt(textpanelheight),
							  Integer.parseInt(marginwidth));
	}
}
