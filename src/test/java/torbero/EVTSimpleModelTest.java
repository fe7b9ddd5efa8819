package torbero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import mjh.util.Complex;

import org.junit.Test;

/**
 * The rules of the circuit model: slip from the torque balance, and the saturating yoke.
 */
public class EVTSimpleModelTest {

	/** Flux amplitudes from the rated EMFs and the resistances of the two windings. */
	private static final double LAMBDA_CI = 0.95*Math.sqrt(2)*76/(100*Math.PI);
	/**
	 * The resistances below are both divided by 0.8.
	 */
	private static final double LAMBDA_S0 = Math.sqrt(2)*101/(100*Math.PI);
	private static final double R_CI = 0.0076/0.8, R_CO = 0.0111/0.8;

	@Test
	public void slipAndWindingCurrentsFollowTorqueAndFlux() {
		double kfs = 0.5, T2 = -1000;
		// Takes the same arguments as setVariables: the angle delta, T2 and kfs.
		EVTSimpleModel model = new EVTSimpleModel(0.3, T2, kfs);
		double lambdaCo = kfs*LAMBDA_S0;
		// T2 = 1.5 p omega (|lambda_ci|^2/R_ci + |lambda_co|^2/R_co)
		double omega = T2/(1.5*3*(LAMBDA_CI*LAMBDA_CI/R_CI + lambdaCo*lambdaCo/R_CO));
		assertEquals(omega, model.getOmegaSlip(), 1e-9);
		// the winding currents are the slip EMFs over the winding resistances
		assertEquals(Math.abs(omega)*LAMBDA_CI/R_CI, Complex.abs(model.geti_ci()), 1e-6);
		assertEquals(Math.abs(omega)*lambdaCo/R_CO, Complex.abs(model.geti_co()), 1e-6);
		// the inner winding current lags its flux by 90 degrees for a positive slip
		model.setVariables(0, -T2, kfs);
		assertEquals(0, model.geti_ci().re, 1e-9);
		assertTrue(model.geti_ci().im < 0);
	}

	@Test
	public void yokeSaturatesWithItsFlux() {
		// |lambda_y| = |lambda_co - lambda_ci| equals lambda_y0 = 0.14, where saturation halves L_y
		EVTSimpleModel model = new EVTSimpleModel(0, 0, (LAMBDA_CI - 0.14)/LAMBDA_S0);
		assertEquals(0.5, model.getSat(), 1e-9);
		double halfMuRY = model.getMuRY();

		model.setVariables(0, 0, 0.95);
		double sat = model.getSat();
		assertTrue(sat > 0.9 && sat < 1);
		// muRY scales linearly with sat.
		assertEquals(2*sat, model.getMuRY()/halfMuRY, 1e-9);

		// turning the inner flux by delta raises the yoke flux and saturates the yoke
		model.setVariables(40/180.*Math.PI, 0, 0.95);
		assertTrue(model.getSat() < 0.01);
	}
}
