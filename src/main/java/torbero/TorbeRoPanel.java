package torbero;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import mjh.fields.Field01;
import mjh.fields.FieldPlot01;
import mjh.fields.FieldPoint;
import mjh.fields.Region01;
import mjh.fields.RegionAnIsotropicWithCurrent;
import mjh.util.Complex;
import mjh.util.text.MTextCanvas;

/**
 * Class TorbeRoPanel realizes the real-time EVT field plot.
 */

public class TorbeRoPanel implements ActionListener {

	/**
	 * Decimal format for text panels under the canvas
	 */
	private DecimalFormat format0;
	private DecimalFormat format1;
	private DecimalFormat format2;

	private MCanvas canvas; ///The drawing canvas
	private MTextCanvas[] textPanels = new MTextCanvas[8]; ///The text panels
	private MImage fieldBasicImage; ///Basic image, copied into the parameter image
	private MImage fieldParameterImage; ///Parameter dependent image, copied into the variable image
	private MImage fieldVariableImage; ///Variable dependent elements (field lines, current densities, ...)
	private MImage fieldImage;
	private AffineTransform at3;
	private SliderPanel sliderPanel;

	/**
	 * Variables for applet initialization, model/canvas initialization,
	 * and model/canvas variable changes by sliders
	 */
	private EVTSimpleModel model;
	private Field01 field;
	private FieldPlot01 fieldPlot;
	private double r_e = 0.27;
	private double deltaA = 0.010;
	private double deltaL = 0.005;
	private Container container;
	private Region01[] regions; ///Array of regions

	double muPhiInvT = 0.6;
	private double l = 1;
	/**
	 * Public constructor. The GUI is created with reference to the container.
	 * @param container The container on which this panel will appear.
	 */
	public TorbeRoPanel(Container container) {
		this.container = container;

		// The wait cursor is put back only at the end of setVariables, so it stays until the first
		// resizePanel.
		container.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// init must run first because fieldPlot below is built from the field it creates.
		init();
		Color color = Color.white;
		container.setBackground(color);
		container.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		canvas = new MCanvas();
		canvas.setBackground(color);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 7;
		container.add(canvas, gbc);

		double delta0 = 0, T20 = 0, kfs0 = 0.95;
		sliderPanel = new SliderPanel(delta0/Math.PI*180, T20, kfs0, this, color);
		sliderPanel.setBackground(color);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		container.add(sliderPanel, gbc);
		gbc.gridy = 1;
		container.add(new JLabel(" "), gbc);
		gbc.gridwidth = 1;
		// Text panels fill two columns in four rows, from grid row 2 to 5, between the sliders and
		// the closing label.
		for (int i = 0; i< textPanels.length/2; i++) {
			textPanels[2*i] = new MTextCanvas("Initialization", 100, 30);
			textPanels[2*i].setBackground(color);
			textPanels[2*i+1] = new MTextCanvas("Initialization", 100, 30);
			textPanels[2*i+1].setBackground(color);
			gbc.gridy = 2 + i;
			gbc.gridx = 1;
			container.add(textPanels[2*i], gbc);
			gbc.gridx = 2;
			container.add(textPanels[2*i+1], gbc);
		}
		gbc.gridy = 6;
		gbc.gridwidth = 2;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		container.add(new JLabel(" "), gbc);

		//Field plot is initialized with field model
		fieldPlot = new FieldPlot01(field);

		//Model is initialized with default variables
		model = new EVTSimpleModel(delta0, T20, kfs0);
	}

	/**
	 * Initialize the decimal formats and the field with its regions.
	 */

	public void init() {
		format0 = new DecimalFormat("0");
		format1 = new DecimalFormat("0.0");
		format2 = new DecimalFormat("0.00");

		int nRegions = 9;

		/**
		 * Field contains the regions of the EVT geometry.
		 * Odd regions carry currents, even regions are plain cylinders.
		 */
		try {
			// Nine regions alternate plain cylinders (even) and current carrying windings (odd);
			// setVariables casts regions 1, 3, 5 and 7 to the current carrying class, so their
			// order must stay as listed.
			field = new Field01(nRegions, new int[]{3}, l, 0.12);
			field.add(new Region01(0, 6.8965517241379315, 0.0));
			field.add(new RegionAnIsotropicWithCurrent(1, 5.602240896358544, 1e-4, muPhiInvT));
			field.add(new Region01(2, 5.58659217877095, 1));
			field.add(new RegionAnIsotropicWithCurrent(3, 5.328502158043374, 1e-4, muPhiInvT));
			field.add(new Region01(4, 4.894043948514658, 1));
			field.add(new RegionAnIsotropicWithCurrent(5, 4.7281323877068555, 1e-4, muPhiInvT));
			field.add(new Region01(6, 4.716981132075472, 1));
			field.add(new RegionAnIsotropicWithCurrent(7, 4.354073235511821, 1e-4, muPhiInvT));
			field.add(new Region01(8, 3.8022813688212924, 0));
		} catch (Exception exception) {
			handleException(exception);
		}

		// If construction failed above, handleException has already exited, so field is set
		// whenever this line runs.
		regions	= field.getRegions();

	}

	/**
	 * When applet size is changed, this panel is resized, together with canvas images and such
	 */
	public void resizePanel(int width, int height, int slidersWidth, int textPanelHeight, int marginWidth) {
		container.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// Sizes are given for a 600 pixel tall window and scaled by height; at height 300 the
		// fonts and panels are halved.
		float scale = height/600f;
		sliderPanel.setPreferredSize(new Dimension((int) (slidersWidth*scale),
												   height-(int) (textPanelHeight*scale)));
		// The canvas is square and as wide as the panel is tall; the images made below use the
		// same size.
		canvas.setSize(height, height);
		float fontSize = 13*scale;
		Font font = new Font("Dialog", Font.BOLD, (int) fontSize);
		for (int i = 0; i < textPanels.length; i++) {
			 textPanels[i].setSize((int) (slidersWidth*scale/2f), (int) (textPanelHeight*scale/4f)-10);
			 textPanels[i].setOwnFont(font);
		}
		sliderPanel.setOwnFont(font);
		// Images are rebuilt at each resize, then setParameters redraws them, so the size used by
		// the transform and the images always agree.
		createTransformsAndImages(height, marginWidth);
		setParameters();
	}

	/**
	 * The method which is called by changes in the spinner sliders
	 * update the variables in the model and updates the canvas images
	 * @param e The ActionEvent called by the sliders
	 */
	public void actionPerformed(ActionEvent e) {
		// Slider values go to the model first, then the whole image chain is redrawn from the
		// parameter stage.
		container.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		double delta = sliderPanel.getDelta();
		double T2 = sliderPanel.getT2();
		double kfs = sliderPanel.getKfs();
		model.setVariables(delta, T2, kfs);
		setParameters();
	}

	/**
	 * Transform to plot on canvas
	 */
	private void createTransformsAndImages(int size, int marginWidth) {
		// The factor maps model metres to pixels so radius r_e lands marginWidth pixels inside the
		// edge; with size 600 and margin 10 it is 290/0.27, about 1074 px per metre.
		double scale = (size/2-marginWidth) / r_e;
		// The negative y scale flips the axis so positive model y points up, and the translation
		// puts the origin at the canvas centre.
		at3 = new AffineTransform(scale, 0, 0, -scale, size/2, size/2);
		fieldBasicImage = new MImage(size, size);
		fieldParameterImage = new MImage(size, size);
		fieldVariableImage = new MImage(size, size);
	}

	/**
	 * Parameter image has not yet any parameter dependent functionality
	 */
	private void setParameters() {
		Graphics2D g2D = fieldParameterImage.getGraphics2D();
		g2D.drawImage(fieldBasicImage, 0, 0, canvas);
		setVariables();
	}

	/**
	 * Set values into text texts near the canvas and change the drawing on the canvas
	 */
	private void setVariables() {
	    Complex i_ci = model.geti_ci();
		Complex i_co = model.geti_co();
		Complex i_r = model.geti_r();
		Complex i_s = model.geti_s();

		// Dividing the complex amplitude by sqrt(2) shows an RMS value, e.g. amplitude 141.4 gives
		// 100 A.
		textPanels[0].setText("$I_r = "+format0.format(Complex.abs(i_r)/Math.sqrt(2))+" A");
		textPanels[1].setText("$I_ci = "+format0.format(Complex.abs(i_ci)/Math.sqrt(2))+" A");
		textPanels[2].setText("$I_co = "+format0.format(Complex.abs(i_co)/Math.sqrt(2))+" A");
		textPanels[3].setText("$I_s = "+format0.format(Complex.abs(i_s)/Math.sqrt(2))+" A");

		double muRY = model.getMuRY();
		// Only region 4 follows the model's yoke saturation, so a heavily loaded model lowers its
		// reciprocal permeability before the fluxes are recomputed.
		regions[4].setMuRPhiInv(1/muRY);
		setCurrents(i_r, i_ci, i_co, i_s);
		// Fluxes are read and written back so the field takes up the currents and permeability
		// just set; setCurrents must run before this.
		double[][][] fluxes = field.getFluxes();
		field.setFluxes(fluxes);

		double T1 = model.getT1();
		textPanels[4].setText("$T_1 = "+format0.format(T1)+" Nm");

		//Point of maximum on border 7
		FieldPoint point = field.getBorders()[7].getPointMaximum();

		textPanels[5].setText("$\\omega_sl =" + format1.format(model.getOmegaSlip())+"rad/s");

		//Tangential flux density in region 8 at radius 0.25
		double B_sPhi = field.getRegions()[8].getBPhi(0.25, point.getPhi());
		textPanels[6].setText("$B_sPhi = " + format2.format(B_sPhi)+" T");

		double r_y = 0.196;
		double phiMax = field.getRegions()[4].getPhiBPhiMaximumOfFundamental(r_y);
		double B_yPhi = field.getRegions()[4].getBPhi(r_y, phiMax);
		textPanels[7].setText("$B_yPhi = " + format2.format(B_yPhi)+" T");

		/*
		 * Painting of the field image on top of the parameter image
		 */
		Graphics2D g2D = fieldVariableImage.getGraphics2D();
		// Each redraw starts from a copy of the parameter image, so drawings from the previous
		// slider state never build up.
		g2D.drawImage(fieldParameterImage, 0, 0, canvas);
		Color lightGray = new Color(240, 240, 240);
		Color gray = new Color(220, 220, 220);
		// Plain cylinders are drawn before the current densities and field lines so those stay on
		// top.
		regions[0].drawCylinder(gray, g2D, at3);
		regions[4].drawCylinder(gray, g2D, at3);
		regions[8].drawCylinder(gray, g2D, at3);

		((RegionAnIsotropicWithCurrent) regions[1]).drawCurrentDensities(lightGray, false, 5e6, g2D, at3);
		((RegionAnIsotropicWithCurrent) regions[3]).drawCurrentDensities(lightGray, false, 5e6, g2D, at3);
		((RegionAnIsotropicWithCurrent) regions[5]).drawCurrentDensities(lightGray, false, 5e6, g2D, at3);
		((RegionAnIsotropicWithCurrent) regions[7]).drawCurrentDensities(lightGray, false, 5e6, g2D, at3);

		regions[2].drawCylinder(Color.green, g2D, at3);
		regions[6].drawCylinder(Color.green, g2D, at3);

		g2D.setColor(Color.black);
		try {
			// Field line drawing failures end the program through handleException rather than
			// leaving a half drawn image.
			fieldPlot.createAndDrawSinusoidalFieldLines(deltaA, deltaL, g2D, at3);
		} catch (Exception e) {
			handleException(e);
		}


		// Show the image on the canvas
		canvas.setImage(fieldVariableImage);
		canvas.repaint();
		// Every path that sets the wait cursor ends here, which restores the normal cursor.
		container.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

	/**
	 * Redirect the currents from the model to regions, with conversion to current density
	 * @param i_r Model rotor current
	 * @param i_ci Model inner winding current
	 * @param i_co Model outer winding current
	 * @param i_s Model stator current
	 */
	private void setCurrents(Complex i_r, Complex i_ci, Complex i_co, Complex i_s) {
		double N_e = 29.029861619961707;
		double[] rBorder = field.getRBorder();
		// Each factor turns a winding current into a current density over the annulus between its
		// borders, since (r1+r0)(r1-r0) = r1^2-r0^2; the borders must differ or the division is by
		// zero.
		double fr = 1.5 * N_e/(rBorder[1]+rBorder[0])/(rBorder[1]-rBorder[0]);
		double fci = 1.5 * N_e/(rBorder[3]+rBorder[2])/(rBorder[3]-rBorder[2]);
		double fco = 1.5 * N_e/(rBorder[5]+rBorder[4])/(rBorder[5]-rBorder[4]);
		double fs = 1.5 * N_e/(rBorder[7]+rBorder[6])/(rBorder[7]-rBorder[6]);
		((RegionAnIsotropicWithCurrent) regions[1]).setJ(0, fr*i_r.re, fr*i_r.im);
	    ((RegionAnIsotropicWithCurrent) regions[3]).setJ(0, fci*i_ci.re, fci*i_ci.im);
	    ((RegionAnIsotropicWithCurrent) regions[5]).setJ(0, fco*i_co.re, fco*i_co.im);
	    ((RegionAnIsotropicWithCurrent) regions[7]).setJ(0, fs*i_s.re, fs*i_s.im);
	}
	/**
	 * Shows the stack trace of an exception in a message dialog and exits
	 * @param exception The exception to be displayed
	 */
	private void handleException(Exception exception) {
		exception.printStackTrace();
		StackTraceElement[] elements = exception.getStackTrace();
		String str = exception.toString()+"\n";
		for (int i = 0; i < elements.length; i++) {
			str += elements[i].toString()+"\n";
		}
		JOptionPane.showMessageDialog(container, str);
		// Any exception shown here ends the whole program once the dialog is closed.
		System.exit(0);
	}

	private class MCanvas extends Canvas {

		public MCanvas() {
			setSize(600, 500);

		}

		public void setImage(MImage image) {
			fieldImage = image;
		}

		public void paint(Graphics g) {
			super.paint(g);

			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
								RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_RENDERING,
								RenderingHints.VALUE_RENDER_QUALITY);
			g2.drawImage(fieldImage, 0, 0, this);
		}
	}
}
