/*
 * Builds layered radial fields from Field01 and its regions, solves them, and checks the results
 * through plots, drawn pixels and values read back from regions and borders. Most tests build the
 * nine-region setup with machine, set winding current densities with setJ or border surface
 * current densities with setK, and then call solve. Where surface currents are used,
 * createSurfaceCurrentDensities is called after the last region is added and before any setK.
 * Drawn output is judged by count on an image first filled white, so each drawing step is measured
 * against the count taken before it.
 */
package mjh.fields;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Job 6, a field with several harmonics and surface currents, and the rules of the solver.
 */
public class FieldTest {

	/** The nine regions of the machine, added inside out as the program adds them. */
	private static Field01 machine(int[] h, int nAdded) throws Exception {
		// Even indices become Region01 and odd ones become windings with the parameter 1e-4. The
		// values fall from region to region, and the last one is reused when region 8 is added by
		// hand.
		double[] rEInv = {6.8965517241379315, 5.602240896358544, 5.58659217877095,
			5.328502158043374, 4.894043948514658, 4.7281323877068555, 4.716981132075472,
			4.354073235511821, 3.8022813688212924};
		double[] muRPhiInv = {0, 0.6, 1, 0.6, 1, 0.6, 1, 0.6, 0};
		Field01 field = new Field01(9, h, 1, 0.12);
		// An nAdded below 9 leaves the field without its outer region, which the geometry test
		// relies on.
		for (int i = 0; i < nAdded; i++) {
			if (i % 2 == 1) {
				field.add(new RegionAnIsotropicWithCurrent(i, rEInv[i], 1e-4, muRPhiInv[i]));
			} else {
				field.add(new Region01(i, rEInv[i], muRPhiInv[i]));
			}
		}
		return field;
	}

	/**
	 * The cast holds only for the odd indices 1, 3, 5 and 7, which machine fills with windings.
	 */
	private static RegionAnIsotropicWithCurrent winding(Field01 field, int i) {
		return (RegionAnIsotropicWithCurrent) field.getRegions()[i];
	}

	/**
	 * Sums the absolute differences of the blue, green and red bytes and counts pixels under 150.
	 * For example, pure red against 0xff0000 scores 0, while white against black scores 765 and is
	 * not counted.
	 */
	private static int count(BufferedImage image, int rgb) {
		int n = 0;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				int pixel = image.getRGB(x, y), distance = 0;
				for (int shift = 0; shift < 24; shift += 8) {
					distance += Math.abs(((pixel >> shift) & 255) - ((rgb >> shift) & 255));
				}
				if (distance < 150) {
					n++;
				}
			}
		}
		return n;
	}

	@Test
	public void harmonicsAndSurfaceCurrentsGiveDrawnFieldLines() throws Exception {
		Field01 field = machine(new int[]{3, 9}, 9);
		field.createSurfaceCurrentDensities();
		winding(field, 1).setJ(0, 2e6, 0);
		winding(field, 7).setJ(0, 0, 2e6);
		winding(field, 7).setJ(1, 0, 5e5);
		Border01 border = field.getBorders()[2];
		border.setK(0, 1e4, 0);
		field.solve();
		FieldPlot01 plot = new FieldPlot01(field, new int[]{0, 1, 2, 3, 4, 5, 6, 7});
		plot.create(0.01, 0.005);
		assertTrue(field.getBorders()[0].getNLines() > 0);

		BufferedImage image = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2D = image.createGraphics();
		g2D.setColor(Color.white);
		g2D.fillRect(0, 0, 600, 600);
		// This is 290/0.27 pixels per metre with y flipped and the origin at the image centre, so
		// a radius of 0.27 lands 290 pixels out and stays inside the 600-pixel image.
		AffineTransform at = new AffineTransform(290/0.27, 0, 0, -290/0.27, 300, 300);
		g2D.setColor(Color.black);
		plot.drawFieldLines(g2D, at);
		assertTrue("field lines", count(image, 0) > 2000);

		g2D.setColor(Color.white);
		g2D.fillRect(0, 0, 600, 600);
		// The surface currents must draw both red and blue pixels, one colour for each sign of the
		// density.
		border.drawSurfaceCurrentDensities(Color.white, false, 1e4, null, 0.002, 0.002, g2D, at);
		int red = count(image, 0xff0000);
		assertTrue("surface current density", red > 100 && count(image, 0x0000ff) > 100);
		winding(field, 1).drawDensities2(Color.white, false, 2e6, g2D, at);
		// The gradient and slice drawings are each measured against the red count taken just
		// before them, so each must add more than 1000 red pixels of its own.
		assertTrue("current density, gradient", count(image, 0xff0000) > red + 1000);
		red = count(image, 0xff0000);
		winding(field, 7).drawDensities3(Color.white, false, 2e6, g2D, at);
		assertTrue("current density, slices", count(image, 0xff0000) > red + 1000);
	}

	@Test
	public void zeroLineIsTracedWithFullStepsInsideRegions() throws Exception {
		Field01 field = new Field01(4, new int[]{3, 9}, 1, 0.05);
		field.add(new Region01(0, 10, 0));
		RegionAnIsotropicWithCurrent winding = new RegionAnIsotropicWithCurrent(1, 1/0.13, 1, 1);
		field.add(winding);
		field.add(new Region01(2, 1/0.16, 1));
		field.add(new Region01(3, 5, 0));
		field.createSurfaceCurrentDensities();
		winding.setJ(0, 1e6, 0);
		winding.setJ(1, 3e5, 0);
		field.solve();
		// steps of a tenth of deltaL, as from a border, would need more than the 550 allowed
		new FieldPlot01(field, new int[]{0, 1, 2}).create(0.001, 0.001);
		assertEquals(0.20748, field.getBorders()[2].getStartingPoint(0).getPhi(), 1e-5);
	}

	@Test
	public void solverHandlesTwoRegionsResonanceAndNewRadii() throws Exception {
		// a surface current between two regions, and the same with the outer one split in two
		double[] A = new double[2];
		// The second pass splits the outer region at a value of 5. The point in region 1 is the
		// same in both passes, so its A must not change.
		for (int nRegions = 2; nRegions <= 3; nRegions++) {
			Field01 field = new Field01(nRegions, new int[]{3}, 1, 0.05);
			field.add(new Region01(0, 10, 1));
			if (nRegions == 3) {
				field.add(new Region01(1, 5, 1));
			}
			// A zero here makes the last region reach to infinity; the same zero on region 0 is
			// refused below.
			field.add(new Region01(nRegions - 1, 0, 1));
			field.createSurfaceCurrentDensities();
			field.getBorders()[0].setK(0, 1e4, 0);
			field.solve();
			A[nRegions - 2] = field.getRegions()[1].getA(0.15, 0.2);
		}
		assertEquals(A[1], A[0], 1e-12);

		// permeability ratio 4 with h = 1 gives gamma = 2, the limit of the ratios next to it
		double[] B = new double[2];
		for (int i = 0; i < 2; i++) {
			Field01 field = new Field01(3, new int[]{1}, 1, 0.05);
			field.add(new Region01(0, 10, 0));
			RegionAnIsotropicWithCurrent winding = new RegionAnIsotropicWithCurrent(1, 1/0.15,
				4 * (1 + i * 1e-6), 1);
			field.add(winding);
			field.add(new Region01(2, 0, 0));
			winding.setJ(0, 1e6, 0);
			field.solve();
			B[i] = winding.getBR(0.12, 0.3);
		}
		assertEquals(B[1], B[0], 1e-5 * B[1]);

		// a region's parameters follow a new inner radius
		Region01 region = new Region01(0, 5, 1);
		region.setH(new int[]{3});
		region.setL(1);
		region.setRI(0.1);
		// This first call computes K for rI 0.1. The assertion after setRI(0.15) checks that K
		// follows the new radius. There beta = 0.75^3 = 0.421875 and K = 0.84375/1.17798, about
		// 0.716.
		region.getK();
		region.setRI(0.15);
		double beta = Math.pow(0.15 * 5, 3);
		assertEquals(2 * beta / (1 + beta * beta), region.getK()[0], 1e-12);
	}

	@Test
	public void sectorsFollowTheFieldDirectionAndMaximaTheReference() throws Exception {
		Field01 field = machine(new int[]{3}, 9);
		winding(field, 3).setJ(0, 2e6, 1e6);
		field.solve();
		Region01 region = field.getRegions()[2];
		boolean[] seen = new boolean[8];
		for (double phi = 0.001; phi < 2 * Math.PI / 3; phi += 0.01) {
			double[] B = region.getBRAndBPhi(0.18, phi);
			double angle = Math.atan2(B[1], B[0]);
			// Maps the direction of (B_r, B_phi) to [0, 2pi) and then to one of eight octants. For
			// example, an angle of -pi/4 becomes 7pi/4, which is octant 7.
			int octant = (int) Math.floor((angle < 0 ? angle + 2 * Math.PI : angle) / (Math.PI / 4));
			assertEquals(octant, region.getSector(new PointPolar(0.18, phi)));
			seen[octant] = true;
		}
		// Octant 6 spans angles from 3pi/2 to 7pi/4, where B_phi is negative and larger in size
		// than B_r.
		assertTrue("B_r below -B_phi", seen[6]);
		// the maximum at pi/8 repeats every pi/2; the one within pi/4 of pi is at 9pi/8
		assertEquals(9 * Math.PI / 8, FieldUtilities.findPhiMax(1, 0, Math.PI, 4), 1e-12);
	}

	@Test
	public void fieldRefusesIncompleteGeometry() throws Exception {
		try {
			// The exception message is checked word for word, so the constructor's wording is part
			// of what is tested.
			new Field01(1, new int[]{3}, 1, 0);
			fail("one region");
		} catch (Exception expected) {
			assertEquals("nRegions < 2", expected.getMessage());
		}
		Field01 field = new Field01(2, new int[]{3}, 1, 0);
		try {
			field.add(new Region01(0, 0, 1));
			fail("inner region to infinity");
		} catch (Exception expected) {
		}
		field = machine(new int[]{3}, 8);
		try {
			field.createSurfaceCurrentDensities();
			fail("surface currents before the last region");
		} catch (Exception expected) {
		}
		// Once the ninth region is added, the same call goes through.
		field.add(new Region01(8, 3.8022813688212924, 0));
		field.createSurfaceCurrentDensities();
	}

	@Test
	public void pointsAreAssignedToRegionsByRadiusAndOnBordersByBr() throws Exception {
		Field01 field = machine(new int[]{3}, 9);
		winding(field, 3).setJ(0, 2e6, 1e6);
		field.solve();
		double[] rBorder = field.getRBorder();
		assertEquals(5, field.determineRegion(new PointPolar((rBorder[4] + rBorder[5])/2, 1)));
		assertEquals(0, field.determineRegion(new PointPolar(0.13, 1)));
		// A point 0.01 beyond the outermost border is expected to give -1, not 8.
		assertEquals(-1, field.determineRegion(new PointPolar(rBorder[7] + 0.01, 1)));

		Region01 region = field.getRegions()[3];
		double phi = 0.1;
		// Picks a phi where B_r on border 3 is not negative, moving a third of pi if the first
		// choice is negative.
		if (region.getB_r(new PointPolar(rBorder[3], phi)) < 0) {
			phi += Math.PI/3;
		}
		// B_r changes sign over half a pole pitch: outward B_r goes outward, inward stays
		assertEquals(4, field.determineRegion(new PointPolar(rBorder[3], phi)));
		assertEquals(3, field.determineRegion(new PointPolar(rBorder[3], phi + Math.PI/3)));
	}
}
