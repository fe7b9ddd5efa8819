package mjh.util;

/** A complex number re + j im; every operation returns a new Complex. */
public class Complex {

	/**
	 * The fields are public and not final, so a Complex can still be changed in place; only the
	 * methods leave their arguments untouched.
	 */
	public double re;
	public double im;

	public Complex(double re, double im) {
		this.re = re;
		this.im = im;
	}

	/** Absolute value (magnitude). */
	public static double abs(Complex z) {
		// Math.hypot avoids the overflow and underflow that squaring re and im directly could
		// cause.
		return Math.hypot(z.re, z.im);
	}

	/** Product of two complex numbers. */
	public static Complex multiply(Complex a, Complex b) {
		return new Complex(a.re*b.re - a.im*b.im, a.re*b.im + a.im*b.re);
	}

	/** Product of a complex number and a real factor. */
	public static Complex multiply(Complex a, double factor) {
		return new Complex(a.re*factor, a.im*factor);
	}

	/** Difference a - b. */
	public static Complex subtract(Complex a, Complex b) {
		return new Complex(a.re - b.re, a.im - b.im);
	}

	/** Complex conjugate re - j im. */
	public static Complex conjugate(Complex z) {
		return new Complex(z.re, -z.im);
	}

	/** Sum of this and z. */
	public Complex add(Complex z) {
		return new Complex(re + z.re, im + z.im);
	}

	/** Difference of this and z. */
	public Complex subtract(Complex z) {
		// Calls the static two-argument subtract, with this as the minuend.
		return subtract(this, z);
	}
}
