/*
 * Shows three vertical sliders for delta, T2 and kfs side by side. Any slider change rereads all
 * three values, converting delta to radians, and sends one ActionEvent with the command
 * "variableChanged" to the single stored listener, which then reads the getters. setPreferredSize
 * fixes the panel's size, and that same size is also returned as its minimum and maximum.
 */
package torbero;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mjh.util.MVerticalSliderPanel;

public class SliderPanel extends JPanel {
	MVerticalSliderPanel deltaPanel;
	MVerticalSliderPanel T2Panel;
	MVerticalSliderPanel kfsPanel;
	protected ActionListener actionListener=null;
	/**
	 * Last values read from the sliders. They stay zero until the first change, since the
	 * constructor's start values are not copied here.
	 */
	private double delta,T2,kfs;
	/**
	 * Null until setPreferredSize is called, so the size getters return null before then.
	 */
	private Dimension ownDimension;

	public SliderPanel(double delta0,double T20,double kfs0,ActionListener actionListener,Color color) {
		super();
		this.actionListener=actionListener;
		ChangeListener sl = new SliderListener();
	
		JPanel sliderPanel=new JPanel();
		deltaPanel= new MVerticalSliderPanel(new int[]{-50,-25,0,25,50},delta0, 100,color,"$\\delta"," \u00ba",sl,1);	
		T2Panel= new MVerticalSliderPanel(new int[]{-1000,0,1000,2000,3000},T20, 10,color,"$T_2"," Nm",sl,0);
		kfsPanel= new MVerticalSliderPanel(new double[]{0,0.25,0.5,0.75,1.0},kfs0, 1000.0,color,"$k_fs","",sl,2);

		double relativeSizeLabelFont=0.9;
		deltaPanel.setRelativeSizeLabelFont(relativeSizeLabelFont);
		T2Panel.setRelativeSizeLabelFont(relativeSizeLabelFont);
		kfsPanel.setRelativeSizeLabelFont(relativeSizeLabelFont);
		sliderPanel.setLayout(new GridLayout(1,3));
		sliderPanel.add(deltaPanel);
		sliderPanel.add(T2Panel);
		sliderPanel.add(kfsPanel);
		add(sliderPanel);		
	}

	public void setPreferredSize(Dimension dim) {
		super.setPreferredSize(dim);
		setOwnDimension(dim);

		// Each slider gets a third of the width and the height less 10 px; for example, 300×200
		// gives 100×190.
		int extra=10;
		deltaPanel.setPreferredSize(new Dimension((int) dim.getWidth()/3,(int) dim.getHeight()-extra));
		T2Panel.setPreferredSize(new Dimension((int) dim.getWidth()/3,(int) dim.getHeight()-extra));
		kfsPanel.setPreferredSize(new Dimension((int) dim.getWidth()/3,(int) dim.getHeight()-extra));

		deltaPanel.setSize(new Dimension((int) dim.getWidth()/3,(int) dim.getHeight()-extra));
		T2Panel.setSize(new Dimension((int) dim.getWidth()/3,(int) dim.getHeight()-extra));
		kfsPanel.setSize(new Dimension((int) dim.getWidth()/3,(int) dim.getHeight()-extra));

		kfsPanel.revalidate();
		revalidate();
	}

	public double getDelta() {
		return delta;
	}
	public double getT2() {
		return T2;
	}
	public double getKfs() {
		return kfs;
	}

	public void setOwnDimension(Dimension dimension) {
		ownDimension=dimension;
	}

	public Dimension getPreferredSize() {
		return ownDimension;
	}
	public Dimension getMaximumSize() {
		return ownDimension;
	}
	public Dimension getMinimumSize() {
		return ownDimension;
	}

	public void setOwnFont (Font font) {
		deltaPanel.setOwnFont(font);
		T2Panel.setOwnFont(font);
		kfsPanel.setOwnFont(font);
	}	

	private class SliderListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			// delta is shown in degrees and kept in radians
			delta=deltaPanel.getValue()/180.*Math.PI;
			T2=T2Panel.getValue();
			kfs=kfsPanel.getValue();
			// Needs a non-null listener. The event's source is this inner listener, not the panel.
			actionListener.actionPerformed(new ActionEvent(this,0,"variableChanged"));
		}
	}

	/**
	 * Replaces the listener rather than adding one, so only the last one given is notified.
	 */
	public void addActionListener(ActionListener actionListener){
	    this.actionListener= actionListener;	    
	}

}
