package mjh.fields;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Paint whose colour depends on the angle from a ray origin to pointMax, shading toward
 * colorBorder at angleMaxToBorder.
 */
public class SinusGradientPaint implements Paint {

	protected Point2D origin;        //the starting point
	protected Point2D pointMax;        //the point of maximum colour
	protected double angleMaxToBorder;    //the angle between the line from origin to the point of maximum colour to the most distant point where the colour is minimum
	protected Color colorMax;        //the color at the point pointMax
	protected Color colorBorder;        //the color at the most distant point from pointMax
	protected boolean squared;      //Whether the gradient from colorMax to colorBorder is a linear function or a quadratic function

	public SinusGradientPaint(Point2D origin, Point2D pointMax, Color colorMax,
	  double angleMaxToBorder, Color colorBorder, boolean squared) {
		this.origin = origin;
		this.pointMax = pointMax;
		this.colorMax = colorMax;
		this.angleMaxToBorder = angleMaxToBorder;
		this.colorBorder = colorBorder;
		this.squared = squared;
	}

	@Override
	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
	  Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
		// Points are mapped to device space because the context works in device pixels.
		Point2D transformedOrigin = xform.transform(origin, null);
		Point2D transformedPointMax = xform.transform(pointMax, null);
		return new SinusGradientContext(transformedOrigin, transformedPointMax, colorMax,
		  angleMaxToBorder, colorBorder, squared);
	}

	@Override
	public int getTransparency() {
		int a1 = colorMax.getAlpha();
		int a2 = colorBorder.getAlpha();
		// Opaque only if both colours have alpha 255; the bitwise AND equals 0xff exactly then.
		return (a1 & a2) == 0xff ? OPAQUE : TRANSLUCENT;
	}
}
