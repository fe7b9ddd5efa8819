package mjh.fields;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

/*
 *A region is a virtual subregion between sectors of equal materials. Each region can contain multiple harmonics of J
 *Each harmonic is run independently.
 */
public class Region01 {

	/*fixed Parameters
	 * */
	protected double l;                       //effective machine length
	/**
	 * Static, so setH on any instance replaces the harmonics for every region; instances that have
	 * not called init since keep arrays sized for the old length.
	 */
	static protected int[] h;                          //The harmonics to be used
	protected double rI = 0;                  //inner radius
	protected double rEInv;                   //the inverse of the outer radius = 1/r_e
	protected static double mu0 = 4.e-7 * Math.PI;      //factor which appears often: mu0 = 4 pi 10^-7 V s /Am
	protected double muPhiInv;                // 1 / (mu_r_Phi * mu0)

	protected boolean parametersChanged = true; //when the parameters used for r, phi change
	protected boolean particularSolutionsChanged = true; //when the particular solutions at rI and rE need to be recalculated

	/*General numerical parameters
	 * */
	protected int nHarmonics;
	protected double[] gamma;                 //gamma_n = alpha * h_n
	protected double[] rPowerI;                //r_I to the power of gamma_n
	protected double[] rPowerEInv;             //r_e^-1 to the power og gamma_n
	protected double[] beta;                  //beta_n = (r_I/r_e)^gamma_n
	protected double[] k;                     //auxiliary parameter k_n = (2*beta_n) / (1+beta_n^2)
	protected double[] r0;
	protected double[][] C;                   //the two parameters for a regular solution
	protected double[][] D;                   //the two parameters for a irregular solution
	protected double[][] aPI;                 //value from the particular solution at rI for each component C and S
	protected double[][] aPE;                 //value from the particular solution at rE for each component C and S
	protected int p;

	/**
	 * iRegion is accepted but not stored. The harmonic arrays stay null until setH runs init, so
	 * setH must come before any other setter that uses them.
	 */
	public Region01(int iRegion, double rEInv, double muRPhiInv)
			throws Exception {
		this.rEInv = rEInv;
		muPhiInv = muRPhiInv / mu0;
	}

	/**
	 * Sizes every per-harmonic array to h.length and treats h[0] as the fundamental p. An empty h
	 * throws here. Calling it again discards C, D and the particular solutions.
	 */
	protected void init() {
		nHarmonics = h.length;
		p = h[0];
		rPowerI = new double[nHarmonics];
		rPowerEInv = new double[nHarmonics];
		beta = new double[nHarmonics];
		gamma = new double[nHarmonics];
		k = new double[nHarmonics];
		r0 = new double[nHarmonics];
		aPI = new double[nHarmonics][2];
		aPE = new double[nHarmonics][2];
		C = new double[nHarmonics][2];
		D = new double[nHarmonics][2];
		setGamma(1., h);
	}

	public void setL(double l) {
		this.l = l;
		parametersChanged = true;
	}

	public void setRI(double rI) {
		this.rI = rI;
		parametersChanged = true;
		particularSolutionsChanged = true;
	}

	public void setH(int[] h) {
		Region01.h = h;
		init();
	}

	public void setMuRPhiInv(double muRPhiInv) {
		muPhiInv = muRPhiInv / mu0;
		parametersChanged = true;
	}

	protected void setGamma(double alpha, int[] h) {
		for (int n = 0; n < nHarmonics; n++) {
			gamma[ n] = alpha * h[ n];
		}
		parametersChanged = true;
	}

	/**
	 * Must run after l, rI and gamma are set. Example: rI=0.5, rE=1, gamma=2 gives beta=0.25 and
	 * k=0.5/1.0625≈0.47. beta=1 (rI equal to rE) divides by zero in r0, and h[n]=0 does too.
	 */
	public void setParameters() {
		for (int n = 0; n < nHarmonics; n++) {
			rPowerI[ n] = Math.pow(rI, gamma[ n]);
			rPowerEInv[ n] = Math.pow(rEInv, gamma[ n]);
			beta[ n] = rPowerI[ n] * rPowerEInv[ n];
			// r0 grows without bound as beta approaches 1, that is as the ring becomes thin.
			r0[ n] = (gamma[ n] * muPhiInv) / l / h[ n] *
					(1 + beta[ n] * beta[ n]) / (1 - beta[ n] * beta[ n]);
			k[ n] = (2 * beta[ n]) / (1 + beta[ n] * beta[ n]);
		}
		parametersChanged = false;
	}

	/**
	 * Evaluates the particular solution at both radii. It only matters in subclasses, because the
	 * base aP always returns 0.
	 */
	public void setAPIAndAPE() {
		for (int n = 0; n < nHarmonics; n++) {
			for (int component = 0; component < 2; component++) {
				aPI[ n][ component] = aP(n, component, rI);
				aPE[ n][ component] = aP(n, component, 1 / rEInv);
			}
		}
		particularSolutionsChanged = false;
	}

	/**
	 * Converts the two fluxes of harmonic n into boundary values of A, then solves the two-point
	 * boundary problem. It reads aPI, aPE and beta as they stand, so getFmI, getFmE or
	 * setParameters and setAPIAndAPE must have run first or stale values are used.
	 */
	public void setFluxes(int n, double[] phiI, double[] phiE) {
		double[] AI = new double[2];
		double[] AE = new double[2];
		for (int component = 0; component < 2; component++) {
			// The factor 0.5/l turns a flux into A at that radius; l=0 gives infinity.
			AI[ component] = phiI[ component] * 0.5 / l;
			AE[ component] = phiE[ component] * 0.5 / l;
			//A_I = C * rI^-gamma + D * rI^gamma + aPI
			//A_E = C * re^-gamma + D * re^gamma + aPE
			//solve for C and D:
			double C1 = (AI[ component] - aPI[ n][ component] - beta[ n] * (AE[ component] - aPE[ n][ component])) / (1 - beta[ n] * beta[ n]);
			// The shared denominator 1-beta^2 is zero when rI equals rE.
			double D1 = (AE[ component] - aPE[ n][ component] - beta[ n] * (AI[ component] - aPI[ n][ component])) / (1 - beta[ n] * beta[ n]);
			// C1 and D1 are normalised to the boundary radii; scaling by rI^gamma and re^-gamma
			// gives C and D for the plain r^-gamma and r^gamma terms.
			C[ n][ component] = rPowerI[ n] * C1;
			D[ n][ component] = rPowerEInv[ n] * D1;
		}
	}

	public boolean getParametersChanged() {
		return parametersChanged;
	}

	/**
	 * Returns the internal array itself, so a caller's writes change the region's state.
	 */
	public double[] getK() {
		if (parametersChanged) {
			setParameters();
		}
		return k;
	}

	public double[] getR0() {
		if (parametersChanged) {
			setParameters();
		}
		return r0;
	}

	/**
	 * Recomputes parameters and particular solutions lazily, in that order, since aPI and aPE feed
	 * the second term together with r0 and k.
	 */
	public double getFmI(int n, int component) {
		if (parametersChanged) {
			setParameters();
		}
		if (particularSolutionsChanged) {
			setAPIAndAPE();
		}
		return 2 * rI / h[ n] * muPhiInv * aP1(n, component, rI)
				+ 2 * l * r0[ n] * (aPI[ n][ component] - k[ n] * aPE[ n][ component]);
	}

	public double getFmE(int n, int component) {
		if (parametersChanged) {
			setParameters();
		}
		if (particularSolutionsChanged) {
			setAPIAndAPE();
		}
		// 1/rEInv is the outer radius; the minus sign mirrors getFmI for the outer boundary.
		return -2 / rEInv / h[ n] * muPhiInv * aP1(n, component, 1 / rEInv)
				+ 2 * l * r0[ n] * (-k[ n] * aPI[ n][ component] + aPE[ n][ component]);
	}

	public double getA(PointPolar point) {
		return getA(point.getR(), point.getPhi());
	}

	public double getA(double r, double phi) {
		double A = 0;
		for (int n = 0; n < nHarmonics; n++) {
			double[] AComponents = getAComponents(n, r);
			A += AComponents[ 0] * Math.sin(h[ n] * phi)
					- AComponents[ 1] * Math.cos(h[ n] * phi);
		}
		return A;
	}

	public double[] getAComponents(int n, double r) {
		double[] AComponents = new double[2];
		// Uses the integer harmonic as the exponent, which only matches gamma when alpha is 1 as
		// set in init; the subclass overrides with gamma.
		double rp = FieldUtilities.simplePower(r, h[ n]);
		AComponents[ 0] = C[ n][ 0] / rp + D[ n][ 0] * rp;
		AComponents[ 1] = C[ n][ 1] / rp + D[ n][ 1] * rp;
		return AComponents;
	}

	public double getB_r(PointPolar point) {
		return getBR(point.getR(), point.getPhi());
	}

	public double getBR(double r, double phi) {
		double BR = 0;
		for (int n = 0; n < nHarmonics; n++) {
			double[] AComponents = getAComponents(n, r);
			BR += h[ n] / r * (AComponents[ 0] * Math.cos(h[ n] * phi)
					+ AComponents[ 1] * Math.sin(h[ n] * phi));
		}
		return BR;
	}

	public double getBPhi(double r, double phi) {
		double BPhi = 0;
		for (int n = 0; n < nHarmonics; n++) {
			double[] BPhiComponents = getBPhiComponents(n, r);
			BPhi += BPhiComponents[ 0] * Math.sin(h[ n] * phi)
					- BPhiComponents[ 1] * Math.cos(h[ n] * phi);
		}
		return BPhi;
	}

	public double[] getBPhiComponents(int n, double r) {
		double[] BPhiComponents = new double[2];
		double rp = FieldUtilities.simplePower(r, h[ n]);

		BPhiComponents[ 0] = h[ n] / r * (C[ n][ 0] / rp - D[ n][ 0] * rp);
		BPhiComponents[ 1] = h[ n] / r * (C[ n][ 1] / rp - D[ n][ 1] * rp);
		return BPhiComponents;
	}

	public double[] getBRAndBPhi(double r, double phi) {
		double BR = 0;
		double BPhi = 0;
		for (int n = 0; n < nHarmonics; n++) {
			double sin = Math.sin(h[ n] * phi);
			double cos = Math.cos(h[ n] * phi);
			double rp = FieldUtilities.simplePower(r, h[ n]);
			//BR = sum(h/r * (Cc + cs))
			BR += h[ n] / r * ((C[ n][ 0] / rp + D[ n][ 0] * rp) * cos +
					(C[ n][ 1] / rp + D[ n][ 1] * rp) * sin);
			//BPhi = sum(h/r * ((Cc - Cs)sin - (Sc - Ss)cos))
			BPhi += h[ n] / r * ((C[ n][ 0] / rp - D[ n][ 0] * rp) * sin -
					(C[ n][ 1] / rp - D[ n][ 1] * rp) * cos);
		}
		return new double[]{BR, BPhi};
	}

	/**
	 * Splits the (B_r, B_phi) plane into eight 45 degree octants, counted anticlockwise from the
	 * positive B_r axis. Values on a boundary fall into the lower-numbered octant of the upper
	 * half plane.
	 */
	public int getSector(PointPolar point) {
		int sector = 0;
		double r = point.getR();
		double phi = point.getPhi();
		//get the values
		double[] BRAndBPhi = getBRAndBPhi(r, phi);
		double B_rRel = BRAndBPhi[ 0];
		double B_phiRel = BRAndBPhi[ 1];
		if (B_phiRel >= 0) {
			if (B_rRel >= 0) {
				if (B_rRel > B_phiRel) {
					sector = 0;
				} else {
					sector = 1;
				}
			} else if (-B_rRel < B_phiRel) {
				sector = 2;
			} else {
				sector = 3;
			}
		} else {
			if (B_rRel < 0) {
				if (-B_rRel > -B_phiRel) {
					sector = 4;
				} else {
					sector = 5;
				}
			} else if (B_rRel < -B_phiRel) {
				sector = 6;
			} else {
				sector = 7;
			}
		}
		return sector;
	}

	public double getL() {
		return l;
	}

	public double getRI() {
		return rI;
	}

	public double getREInv() {
		return rEInv;
	}

	public double getPhiBPhiMaximumOfFundamental(double r) {
		double[] BPhiComponents = getBPhiComponents(0, r);
		double BPhi_alpha = BPhiComponents[ 0];        //the cosinus-component of J:  cos omega t
		double BPhi_beta = BPhiComponents[ 1];        //the sinus-component of J:  sin omega t
		// Dividing by p turns an electrical angle into a mechanical one.
		return FieldUtilities.findGamma(BPhi_alpha, BPhi_beta) / p;
	}

	public void drawCylinder(Color color, Graphics2D g2D, AffineTransform aT) {
		double r = 1 / rEInv;
		// ring between the outer and the inner radius
		Area a = new Area(new Ellipse2D.Double(-r, -r, 2 * r, 2 * r));
		a.subtract(new Area(new Ellipse2D.Double(-rI, -rI, 2 * rI, 2 * rI)));
		g2D.setColor(color);
		g2D.fill(a.createTransformedArea(aT));
	}

	public double getTorqueMaxwellStress(double r, double l) {
		double[] BPhiComp = getBPhiComponents(0, r);
		double[] AComp = getAComponents(0, r);
		int n = 0;
		// Uses the fundamental only. 4.e-7 omits pi, unlike mu0.
		return r * r * l / (4.e-7) * h[ n] / r * (BPhiComp[ 0] * AComp[ 1]
				- BPhiComp[ 1] * AComp[ 0]);
	}

	protected double aP(int n, int component, double r) {
		return 0;
	}

	protected double aP1(int n, int component, double r) {
		return 0;
	}
}
