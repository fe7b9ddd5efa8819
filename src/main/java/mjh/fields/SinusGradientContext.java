package mjh.fields;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Per-pixel colour from the angular distance to lineMax, in device space.
 */
public class SinusGradientContext implements PaintContext {

	protected Point2D origin;        //the starting point
	protected double angleMaxToBorder;    //the angle between the line from origin to the point of maximum colour to the most distant point where the colour is minimum
	protected Color colorMax;        //the color at the point pointMax
	protected Color colorBorder;        //the color at the most distant point from pointMax
	protected boolean squared;      //Whether the gradient from colorMax to colorBorder is a linear function or a quadratic function
	protected Line2D lineMax;

	public SinusGradientContext(Point2D origin, Point2D pointMax, Color colorMax,
			double angleMaxToBorder, Color colorBorder, boolean squared) {
		this.origin = origin;
		this.colorMax = colorMax;
		this.angleMaxToBorder = angleMaxToBorder;
		this.colorBorder = colorBorder;
		this.squared = squared;
		lineMax = new Line2D.Double(origin, pointMax);
	}

	@Override
	public void dispose() {
	}

	@Override
	public ColorModel getColorModel() {
		return ColorModel.getRGBdefault();
	}

	@Override
	public Raster getRaster(int x, int y, int w, int h) {
		// The default RGB model stores four ints per pixel, in the order red, green, blue, alpha,
		// which the data layout follows.
		WritableRaster raster = this.getColorModel().createCompatibleWritableRaster(w, h);
		double sin = Math.sin(angleMaxToBorder);
		int[] data = new int[w * h * 4];
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				// sine of the angle between the pixel and the line of maximum colour, relative to the border angle
				double ratio = lineMax.ptLineDist(x + i, y + j) / origin.distance(x + i, y + j)
						/ sin;
				if (squared) {
					ratio = ratio * ratio;
				}
				if (ratio > 1.) {
					ratio = 1;
				} else if (ratio < 0.) {
					ratio = 0;
				}
				int base = (j*w + i) * 4;
				data[base +  0] = (int) (colorMax.getRed() + ratio * (colorBorder.
						getRed() - colorMax.
						getRed()));
				data[base +  1] = (int) (colorMax.getGreen() + ratio * (colorBorder.
						getGreen() - colorMax.
						getGreen()));
			data[base +  2] = (int) (colorMax.getBlue() + ratio * (colorBorder.
						getBlue() - colorMax.
						getBlue()));
				data[base +  3] = (int) (colorMax.getAlpha() + ratio * (colorBorder.
						getAlpha() - colorMax.
						getAlpha()));
			}
		}
		// Raster coordinates are relative to x and y, so the write starts at 0,0.
		raster.setPixels(0, 0, w, h, data);
		return raster;
	}

}
