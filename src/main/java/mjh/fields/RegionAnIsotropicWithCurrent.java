/*
 * Models a ring carrying a current density, with different permeabilities in the radial and
 * tangential directions. To the base class's terms C*r^-gamma + D*r^gamma for the vector potential
 * it adds a particular solution E2*r^2, or E2*r^2*ln(r) when gamma is 2. init sets gamma from the
 * ratio of the two reluctivities. setJ stores the current and E2 and marks the boundary values
 * stale, so the base class's getFmI and getFmE recompute them through the overridden aP and aP1.
 * The drawing methods paint the fundamental's current density as alternating red and blue poles
 * around the ring.
 */
package mjh.fields;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class RegionAnIsotropicWithCurrent extends Region01 {

	/**
	 * E2 holds the coefficient of the particular solution E2*r^2 (E2*r^2*ln(r) at gamma=2) for each
	 * harmonic and component.
	 */
	private double[][] E2;
	private double[][] J;
	private double muRInv;

	public RegionAnIsotropicWithCurrent(int iRegion, double reInv,
			double muRRInv, double muRPhiInv)
			throws Exception {
		super(iRegion, reInv, muRPhiInv);
		// Stored as a reluctivity in the same units as muPhiInv, so that their ratio in init has
		// no mu0 factor.
		muRInv = muRRInv / mu0;
	}

	@Override
	protected void init() {
		super.init();
		E2 = new double[nHarmonics][2];
		J = new double[nHarmonics][2];
		// alpha is sqrt(muRInv / muPhiInv), read when init runs (from setH). For example, if
		// muRInv is four times muPhiInv, alpha is 2, and h = 1 gives gamma = 2, the logarithmic
		// case.
		double alpha = Math.sqrt(muRInv / muPhiInv);
		setGamma(alpha, h);
	}

	public void setJ(int n, double JAlpha, double JBeta) {
		J[ n][ 0] = JAlpha;
		J[ n][ 1] = JBeta;
		double factor;
		// With zero tangential reluctivity the division below is impossible, so the particular
		// solution is set to zero.
		if (this.muPhiInv == 0) {
			factor = 0;
		} else if (gamma[ n] == 2) {
			// At gamma=2 (for example h=1 with alpha=2) r^2 solves the homogeneous equation, so
			// the particular solution is E2*r^2*ln(r), see aP.
			factor = -1 / muPhiInv / 4;
		} else {
			// Substituting E2*r^2 into the field equation leaves a factor (4 - gamma^2). For
			// example, gamma = 1 gives factor = -1 / (3 * muPhiInv).
			factor = -1 / muPhiInv / (4 - gamma[ n] * gamma[ n]);
		}
		E2[ n][ 0] = factor * J[ n][ 0];
		E2[ n][ 1] = factor * J[ n][ 1];
		// setFluxes reads aPI and aPE without refreshing them, so getFmI, getFmE or setAPIAndAPE
		// must run after setJ and before setFluxes.
		particularSolutionsChanged = true;
	}

	@Override
	public double[] getAComponents(int n, double r) {
		double[] AComponents = new double[2];
		// Math.pow is used because gamma need not be an integer once alpha differs from 1.
		double rp = Math.pow(r, gamma[ n]);
		AComponents[ 0] = C[ n][ 0] / rp + D[ n][ 0] * rp + aP(n, 0, r);
		AComponents[ 1] = C[ n][ 1] / rp + D[ n][ 1] * rp + aP(n, 1, r);
		return AComponents;
	}

	@Override
	public double[] getBPhiComponents(int n, double r) {
		double[] BPhiComp = new double[2];
		double rp = Math.pow(r, gamma[ n]);
		// B_phi is -dA/dr. Differentiating C*r^-gamma + D*r^gamma gives -gamma/r*(C*r^-gamma -
		// D*r^gamma), and the particular part contributes -aP1.
		BPhiComp[ 0] = gamma[ n] / r * (C[ n][ 0] / rp - D[ n][ 0] * rp) - aP1(n, 0, r);
		BPhiComp[ 1] = gamma[ n] / r * (C[ n][ 1] / rp - D[ n][ 1] * rp) - aP1(n, 1, r);
		return BPhiComp;
	}

	@Override
	public double[] getBRAndBPhi(double r, double phi) {
		double BR = 0;
		double BPhi = 0;
		for (int n = 0; n < nHarmonics; n++) {
			double sin = Math.sin(h[ n] * phi);
			double cos = Math.cos(h[ n] * phi);
			// BR still uses h/r because it comes from the phi derivative of A, and phi enters only
			// through h*phi.
			double rp = Math.pow(r, gamma[ n]);
			//BR = sum(h/r * (Cc + cs))
			BR += h[ n] / r * ((C[ n][ 0] / rp + D[ n][ 0] * rp + aP(n, 0, r)) * cos +
					(C[ n][ 1] / rp + D[ n][ 1] * rp + aP(n, 1, r)) * sin);
			//BPhi = sum((gamma/r * (Cc - Cs) - aP1)sin - (gamma/r * (Sc - Ss) - aP1)cos)
			BPhi += (gamma[ n] / r * (C[ n][ 0] / rp - D[ n][ 0] * rp) - aP1(n, 0, r)) * sin -
					(gamma[ n] / r * (C[ n][ 1] / rp - D[ n][ 1] * rp) - aP1(n, 1, r)) * cos;
		}
		return new double[]{BR, BPhi};
	}
	/**
	 * @return the J of the fundamental
	 */
	public double[] getJ() {
		// Returns a new array holding harmonic 0 only.
		return new double[]{J[ 0][ 0], J[ 0][ 1]};
	}

	/**
	 * Returns the particular solution of A along the paths of constant r at
	 * polar coordinate r.
	 *
	 * @param n the harmonic index
	 * @param component the component index
	 * @param r the radius
	 */
	@Override
	protected double aP(int n, int component, double r) {
		if (gamma[ n] == 2) {
			// r^2 solves the homogeneous equation here, so the extra ln(r) factor is needed.
			return E2[ n][ component] * r * r * Math.log(r);
		}
		return E2[ n][ component] * r * r;
	}

	/**
	 * Returns the particular solution of B_phi along the paths of constant r at
	 * polar coordinate r.
	 *
	 * @param n the harmonic index
	 * @param component the component index
	 * @param r the radius
	 */
	@Override
	protected double aP1(int n, int component, double r) {
		if (gamma[ n] == 2) {
			// This is d/dr of E2*r^2*ln(r) = E2*r*(2 ln r + 1). In the other case it is d/dr of
			// E2*r^2.
			return E2[ n][ component] * r * (2 * Math.log(r) + 1);
		}
		return 2 * E2[ n][ component] * r;
	}

	public void drawCurrentDensities(Color colorBorder, boolean squared,
			double J0, Graphics2D g2D, AffineTransform at) {
		FieldUtilities.drawDensities(p,
				colorBorder, squared, J0, getJ()[ 0], getJ()[ 1], rI, 1 / rEInv,
				g2D, at);
	}

	public void drawDensities2(Color colorBorder, boolean squared,
			double J0, Graphics2D g2D, AffineTransform at) {
		double JAlpha = getJ()[ 0];
		double JBeta = getJ()[ 1];
		double rE = 1 / rEInv;
		float JMax = (float) Math.sqrt(JAlpha * JAlpha + JBeta * JBeta);
		// Maps JMax/J0 logarithmically onto [0,1]. JMax = 0 gives 0 and JMax = J0 gives ln(e) = 1.
		// For example, JMax = J0/2 gives ln(1.859) ≈ 0.62. Larger values are clamped below.
		float colorFactor = (float) Math.log((Math.E - 1) * JMax / J0 + 1);
		if (colorFactor < 0.f) {
			colorFactor = 0.f;
		} else if (colorFactor > 1.f) {
			colorFactor = 1.f;
		}
		Color red = FieldUtilities.newColor(Color.red, colorBorder, colorFactor);
		Color blue = FieldUtilities.newColor(Color.blue, colorBorder, colorFactor);
		// This local gamma is an angle: the angle of the fundamental's maximum divided by p. It
		// hides the gamma field.
		double gamma = FieldUtilities.findGamma(JAlpha, JBeta) / p;
		int n = 5;
		double angleMaxToBorder = Math.PI / 2 / p;
		// n slices of width extend cover one pole pitch pi/p. For example, with p = 2 and n = 5,
		// extend = pi/10.
		double extend = Math.PI / (p * n);
		double sinAngleMaxToBorder = Math.sin(angleMaxToBorder);
		// 2p poles around the circle alternate red and blue, pi/p apart.
		for (int iP = 0; iP < 2 * p; iP++) {
			Color colorMax;
			if (iP % 2 == 0) {
				colorMax = red;
			} else {
				colorMax = blue;
			}
			PointPolar pointMax = new PointPolar(rE, gamma + iP * Math.PI / p);
			// Each pole starts half a pitch before its maximum, so the maximum lies at its centre.
			double start = pointMax.getPhi() - Math.PI / 2 / p;
			float rAv = (float) ((rI + rE) / 2.);
			PointPolar pointPolar = new PointPolar(rAv, start);
			Point2D oldPoint = at.transform(pointPolar.getPoint2D(), null);
			Color oldColor = colorRatio(colorBorder, colorMax, 1., squared);
			for (int i = 0; i < n; i++) {
				// The ratio runs from 0 at the pole centre (colorMax) to 1 at the pole edge
				// (colorBorder). For i = n-1 the argument is exactly angleMaxToBorder, so that
				// slice ends at the border colour.
				double sin = Math.abs(Math.sin(
						((2. * (i + 1)) / n - 1.) * angleMaxToBorder));
				pointPolar = new PointPolar(rAv, start + i * extend + extend);
				Point2D newPoint = at.transform(pointPolar.getPoint2D(), null);
				Color newColor = colorRatio(colorBorder, colorMax, sin / sinAngleMaxToBorder, squared);
				GradientPaint gradP = new GradientPaint(oldPoint, oldColor, newPoint, newColor);
				g2D.setPaint(gradP);
				g2D.fill(createShape(rI, rE, start + i * extend, extend, at));
				// Each slice's end point and colour become the start of the next gradient, so the
				// colours join without steps.
				oldPoint = (Point2D) newPoint.clone();
				oldColor = new Color(newColor.getRGB());
			}
		}
	}

	public void drawDensities3(Color colorBorder, boolean squared,
			double J0, Graphics2D g2D, AffineTransform at) {
		double JAlpha = getJ()[ 0];
		double JBeta = getJ()[ 1];
		double rE = 1 / rEInv;
		float JMax = (float) Math.sqrt(JAlpha * JAlpha + JBeta * JBeta);
		float colorFactor = (float) Math.log((Math.E - 1) * JMax / J0 + 1);
		if (colorFactor < 0.f) {
			colorFactor = 0.f;
		} else if (colorFactor > 1.f) {
			colorFactor = 1.f;
		}
		Color red = FieldUtilities.newColor(Color.red, colorBorder, colorFactor);
		Color blue = FieldUtilities.newColor(Color.blue, colorBorder, colorFactor);
		double gamma = FieldUtilities.findGamma(JAlpha, JBeta) / p;
		int n = 36;
		double angleMaxToBorder = Math.PI / 2 / p;
		double extend = Math.PI / (p * n);
		double sinAngleMaxToBorder = Math.sin(angleMaxToBorder);
		for (int iP = 0; iP < 2 * p; iP++) {
			Color colorMax;
			if (iP % 2 == 0) {
				colorMax = red;
			} else {
				colorMax = blue;
			}
			PointPolar pointMax = new PointPolar(rE, gamma + iP * Math.PI / p);
			double start = pointMax.getPhi() - Math.PI / 2 / p;
			for (int i = 0; i < n; i++) {
				// The sine is sampled at the slice midpoint, i + 0.5, because each of the 36
				// slices is filled with a single flat colour.
				double sin = Math.abs(Math.sin(
						(2. * (i + 0.5) / n - 1.) * angleMaxToBorder));
				Color newColor = colorRatio(colorBorder, colorMax, sin / sinAngleMaxToBorder, squared);
				g2D.setPaint(newColor);
				g2D.fill(createShape(rI, rE, start + i * extend, extend, at));
			}
		}
	}

	private Shape createShape(double innerRadius, double outerRadius, double startRad,
			double extendRad, AffineTransform aT) {
		float r_o = (float) outerRadius;
		float r_i = (float) innerRadius;
		GeneralPath gp = new GeneralPath();
		// Arc2D takes degrees, measured opposite to the cos/sin point convention in Java2D's
		// y-down space. Negating the angles makes the arcs meet the moveTo and lineTo points.
		float start = -(float) (startRad / Math.PI * 180.);
		float extend = -(float) (extendRad / Math.PI * 180.);
		gp.moveTo(r_o * (float) Math.cos(startRad), r_o * (float) Math.sin(startRad));
		// With connect set to true, each arc joins the path's current point. The inner arc runs
		// backwards, which closes the wedge.
		gp.append(new Arc2D.Float(-r_o, -r_o, 2 * r_o, 2 * r_o, start, extend, Arc2D.OPEN), true);
		gp.lineTo(r_i * (float) Math.cos(startRad + extendRad), r_i * (float) Math.sin(startRad + extendRad));
		gp.append(new Arc2D.Float(-r_i, -r_i, 2 * r_i, 2 * r_i, start + extend, -extend, Arc2D.OPEN), true);
		gp.closePath();
		return gp.createTransformedShape(aT);
	}

	/**
	 * returns a linear combination of color Min and Max
	 * 0 <= ratio <=1
	 * eg: for a sqared gradient with the factor = 0.5 between yellow and magenta:
	 * colorMin = yellow; colorMax = magenta; ratio = (Math.sqrt(0.5)-0.5)/(1-0.5)
	 */
	public Color colorRatio(Color colorMin, Color colorMax, double ratio,
			boolean squared) {
		// Squaring happens before clamping, so a ratio of 0.5 becomes 0.25.
		if (squared) {
			ratio *= ratio;
		}
		if (ratio > 1.) {
			ratio = 1;
		} else if (ratio < 0.) {
			ratio = 0;
		}
		// A ratio of 0 yields colorMax and a ratio of 1 yields colorMin. The casts to int truncate
		// each channel.
		int red = (int) (colorMax.getRed() + ratio * (colorMin.getRed() - colorMax.
				getRed()));
		int green = (int) (colorMax.getGreen() + ratio * (colorMin.getGreen() - colorMax.
				getGreen()));
		int blue = (int) (colorMax.getBlue() + ratio * (colorMin.getBlue() - colorMax.
				getBlue()));
		int alpha = (int) (colorMax.getAlpha() + ratio * (colorMin.getAlpha() - colorMax.
				getAlpha()));
		return new Color(red, green, blue, alpha);
	}

	public double getTorqueOnCurrentDensity(int iRegion, double l) {
		double T_em = 0;
		return T_em;
	}
}
