package torbero;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * <p>Description: Window that shows the EVT field application.</p>
 */
public class Main extends JFrame implements ComponentListener{

   private TorbeRoPanel mainPanel; ///Panel that contains the important elements

   private int topHeight = 20; ///Height of top of window
   private int imageHeight = 580; ///Height of image of field in pixels
   private int slidersWidth = 210; ///Area on right side reserved for sliders
   private int textPanelHeight = 160; ///Area in bottom reserved for text panels
   private int marginWidth = 10; ///Margin between exterior of stator to image border

   /**
    * Constructor of the window. The window contains a canvas with field plot, several spinners
    * and a panel with the results in text. An TorbeRoPanel is used for the functionality around the canvas.
    */
   public Main() {
	   super("EVT Field");
	   try {
		   // If the system look and feel can't be set, the default look is kept.
		   UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	   } catch (Exception exc) {
	   }
	   // Default window: 580 px of image plus 210 px for the sliders wide, and the image height
	   // plus the top bar tall.
	   setBounds(0, 0, imageHeight+slidersWidth, imageHeight+topHeight);

	   mainPanel = new TorbeRoPanel(getContentPane());
	   addComponentListener(this);
   }

   /**
    * Resizes the main panel to the window size
    */
   public void resizePanel() {
	   // The panel gets the window height minus the top bar, which the field scales to and which
	   // sets the square canvas size.
	   mainPanel.resizePanel(getWidth(), getHeight()-topHeight, slidersWidth, textPanelHeight, marginWidth);
   }

   /**
    * Set the usable window height (for full screen apps)
    * @param topHeight The height in pixels of all items above the panel
    */
   public void setTopHeight(int topHeight) {
	  this.topHeight = topHeight;
   }

   /**
    * These methods are called by this window.
    */
   public void componentHidden(ComponentEvent e) {
   }
   public void componentMoved(ComponentEvent e) {
   }
   /**
    * When the window is resized, the drawings will be recalculated by resizePanel
    * @param e The ComponentEvent called by the resizing of the window
    */
   public void componentResized(ComponentEvent e) {
	   // Each resize rebuilds all images and recomputes the field, which can be slow.
	   resizePanel();
   }
   public void componentShown(ComponentEvent e) {
   }

   /**
	 * When main is activated, the window will appear on screen
	 */
   public static void main(String[] args) {
	 Main main = new Main();
	 // resizePanel runs before setVisible so the first frame already shows the field drawing.
	 main.resizePanel();
	 main.setVisible(true);
	 main.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
   }
}
