package torbero;

import mjh.util.Complex;

/**
 * Simple model for EVT simulation
 */
public class EVTSimpleModel {
	//Constants for model
	/**
	 * Machine parameters
	 */
	private int p = 3; //Number of machine pole pairs
	private double l = 0.2; //Machine length, perpendicular to machine cross-section
	private double h_y = 1/60d; //Height of yoke
	private double r_y = 0.196; //Radius of yoke
	private double UrRat = 76; //Rated rotor EMF
	private double UsRat = 101; //Rated stator EMF
	private double R_r = 0.0076; //Rotor resistance
	private double R_s = 0.0111; //Stator resistance
	private double L_rm = 0.0098; //EVT self-inductance of inner rotor (at no-load)
	private double L_sm = 0.0117; //EVT self-inductance of outer rotor (at no-load)
	private double sigma_r = 0.035; //Leakage factor of rotor windings (sigma = L_i/L_d - 1)
	private double sigma_ci = 0.025; //Leakage factor of inner rotor windings (sigma = L_i/L_d - 1)
	private double sigma_co = 0.025; //Leakage factor of outer rotor windings
	private double sigma_s = 0.03; //Leakage factor of stator windings
	private double k_wr = 0.95; //Winding factor of rotor windings
	private double k_ws = 0.95; //Winding factor of stator windings
	private int N_r = 24; //Number of windings in rotor
	private int N_s = 24; //Number of windings in stator
	private double lambda_s0;
	private double lambda_r0;
	/**
	 * Constant model parameters that can be derived from basic machine parameters
	 */
	private double R_ci, R_co, k_sr, L_cr, L_cs, L_y0, lambda_y0;
	private int n_y = 10; //Saturation exponent for nonlinear yoke inductance
	/**
	 * Variables for model
	 */
	private double delta, T2, k_fs;
	private double k_fr = 0.95;
	/**
	 * Variables calculated by model
	 */
	private Complex lambda_co, lambda_ci, lambda_y;
	private double omega_slip;
	private Complex i_ci, i_co, i_r, i_s;
	private double T1, sat;

	/**
	 * Instantiate model with first drawing
	 */
	public EVTSimpleModel(double delta0, double T20, double kfs0) {
		/**
		 * Calculate final parameters
		 */
		L_cr = L_rm/(1+sigma_ci);
		L_cs = L_sm/(1+sigma_co);
		k_sr = (1+sigma_ci)*k_ws*N_s/((1+sigma_co)*k_wr*N_r);
		// Flux amplitude from rated EMF at 100*pi rad/s: sqrt(2)*76/(100*pi) gives about 0.342 Vs.
		lambda_r0 = Math.sqrt(2)*UrRat/(100*Math.PI);
		lambda_s0 = Math.sqrt(2)*UsRat/(100*Math.PI);
		R_ci = R_r/0.8;
		R_co = R_s/0.8;
		lambda_y0 = 0.14;
		L_y0 = 100*L_sm;

	    // setVariables must come last since it reads every parameter derived above.
	    setVariables(delta0, T20, kfs0); //Calculate output with inialization variables
	}

	/**
	 * Sets delta, T2 and k_fs, calculates dependent variables, which are T1, I_ci, I_co, I_r, I_s
	 * @param delta0 Phase angle of the inner flux
	 * @param T20 Torque T2
	 * @param kfs0 Factor applied to the outer flux
	 */
	public void setVariables(double delta0, double T20, double kfs0) {
		delta = delta0;
		T2 = T20;
		k_fs = kfs0;
		lambda_co = new Complex(k_fs*lambda_s0, 0);
		lambda_ci = new Complex(k_fr*lambda_r0*Math.cos(delta), k_fr*lambda_r0*Math.sin(delta)); //Fixed magnitude and phase dependent flux vector
		double lambda_coAbs = Complex.abs(lambda_co);

		double lambda_ciAbs = Complex.abs(lambda_ci);
		/**
		 * Slip frequency from T2 = 1.5*p*omega_slip*(|lambda_ci|^2/R_ci + |lambda_co|^2/R_co)
		 */
		omega_slip = T2/1.5/p/(lambda_ciAbs*lambda_ciAbs/R_ci+lambda_coAbs*lambda_coAbs/R_co);

		i_ci = Complex.multiply(lambda_ci, new Complex(0, -omega_slip/R_ci));
		i_co = Complex.multiply(lambda_co, new Complex(0, -omega_slip/R_co));
		lambda_y = Complex.subtract(lambda_co, Complex.multiply(lambda_ci, k_sr));
		double lambda_yAbs = Complex.abs(lambda_y);
		// Saturation drops from 1 toward 0 as |lambda_y| passes lambda_y0; at |lambda_y| = 0.14 it
		// is exactly 0.5, and exponent 10 makes the drop steep.
		sat = 1/(1+Math.pow(lambda_yAbs/lambda_y0, n_y));

		double L_y = L_y0*sat;
		// The rotor and stator currents combine the negated winding current with the yoke and core
		// magnetising terms; L_y here must use the sat just computed.
		i_r = Complex.multiply(i_ci, -1.0);
		i_r = i_r.subtract(Complex.multiply(lambda_y, k_sr/L_y));
		i_r = i_r.add(Complex.multiply(lambda_ci, 1/L_cr));
		i_s = Complex.multiply(i_co, -1.0);
		i_s = i_s.add(Complex.multiply(lambda_y, 1/L_y));
		i_s = i_s.add(Complex.multiply(lambda_co, 1/L_cs));

		T1 =  -p*1.5*Complex.multiply(lambda_ci, Complex.conjugate(i_r)).im;

	}

	/**
	 * Returns the stator current
	 * @return The stator current
	 */
	public Complex geti_s(){
	    return i_s;
	}

	/**
	 * Returns the rotor current
	 * @return The rotor current
	 */
	public Complex geti_r(){
		return i_r;
	}

	/**
	 * Returns the current through windings in the outer rotor
	 * @return The current in coil in outer rotor
	 */
	public Complex geti_co(){
		return i_co;
	}

	/**
	 * Returns the current through windings in the inner rotor
	 * @return The current in coil in inner rotor
	 */
	public Complex geti_ci(){
		return i_ci;
	}

	/**
	 * Returns the torque T1
	 * @return The torque in Nm
	 */
	public double getT1() {
		return T1;
	}

	/**
	 * Returns the slip angular frequency
	 * @return The slip angular frequency, in rad/s
	 */
	public double getOmegaSlip(){
	    return omega_slip;
	}

	/**
	 * Returns the yoke inductance saturation
	 * @return Actual inductance/unsaturated inductance
	 */
	public double getSat() {
		return sat;
	}

	public double getMuRY() {
		double L_y = L_y0*sat;
		double N_y = 4/Math.PI*k_ws*N_s/(1+sigma_co);
		double R_my = 3*Math.PI/8/L_y*N_y*N_y/p;
		double mu0 = 4e-7*Math.PI;
		// The yoke relative permeability is derived from the saturated inductance, so it depends
		// on the sat from the last setVariables call.
		return r_y/(mu0*l*h_y*p*R_my);
	}
}
