package mjh.fields;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Point2D;

public class FieldUtilities {

 public static void drawDensities(int p, Color colorBorder, boolean squared, double J0, double JAlpha, double JBeta, double rI, double rE, Graphics2D g2D, AffineTransform at){
  // The colour weight is ln((e-1)*JMax/J0 + 1), clamped to [0, 1]. Example: JMax = J0 gives ln(e)
  // = 1, full colour; JMax = 0 gives 0, the border colour.
  float JMax = (float)Math.sqrt(JAlpha * JAlpha + JBeta * JBeta);
  float colorFactor = (float)Math.log((Math.E - 1) * JMax / J0 + 1);
  if (colorFactor < 0){
   colorFactor = 0;
  }else if(colorFactor > 1){
   colorFactor = 1;
  }//if
  Color red = newColor(Color.red, colorBorder, colorFactor);
  Color blue = newColor(Color.blue, colorBorder, colorFactor);
  // findGamma is an electrical angle; dividing by p turns it into a mechanical angle, and poles
  // then follow every pi/p, alternating red and blue.
  double gamma = findGamma(JAlpha, JBeta) / p;                         // find the place where the function of current densities has a maximum   
  for (int iP = 0; iP < 2 * p; iP++){ 
   Color colorMax;
   if (iP % 2 == 0){colorMax = red;}else{colorMax = blue;}
   PointPolar pointMax = new PointPolar(rE, gamma + iP * Math.PI / p);
   // Each arc spans 180/p degrees centred on the maximum. The angles are negated because AWT arcs
   // count counter-clockwise with y down, before the transform.
   double start = -(pointMax.getPhi() - Math.PI / 2 / p) / Math.PI * 180;    // start angle of the arc in degrees, with "-" sign because the figure is transformed afterwards
   Area ar = createArea(rI, rE, start, -180.0 / p, at);                   
   Point2D pointMaxTr = at.transform(pointMax.getPoint2D(), null);
   Point2D pointCTr = at.transform(new Point2D.Double(0, 0), null);
   Paint gradPaint = new SinusGradientPaint(pointCTr, pointMaxTr, colorMax, Math.PI / 2 / p, colorBorder, squared);
   g2D.setPaint(gradPaint);   
   g2D.fill(ar);
  }//for iP, pole
  
 }//method drawDensities

 public static Area createArea(double innerRadius, double outerRadius, double start, double extend, AffineTransform aT){
  double r; 
  
  r = outerRadius;
  Area a = new Area(new Arc2D.Double(- r, - r, 2 * r, 2 * r, start, extend,Arc2D.PIE));  
  r = innerRadius;
  a.subtract(new Area(new Arc2D.Double(- r, - r, 2 * r, 2 * r, start, extend, Arc2D.PIE)));
  return a.createTransformedArea(aT);
 }//method createArea

 /**
  * Linear blend: factor 0 gives basicColor and 1 gives mainColor. A factor outside [0, 1] can give
  * components outside 0 to 255, and the Color constructor then throws.
  */
 public static Color newColor(Color mainColor, Color basicColor, double factor){
 int red = (int)(basicColor.getRed() + factor * (mainColor.getRed() - basicColor.getRed()));
 int green = (int)(basicColor.getGreen() + factor * (mainColor.getGreen() - basicColor.getGreen()));
 int blue = (int)(basicColor.getBlue() + factor * (mainColor.getBlue() - basicColor.getBlue()));
 return new Color(red, green, blue);

 }// method newColor

 /**
  * The result lies in (-pi, pi]. Example: A_alpha = 1, A_beta = 1 gives -pi/4 + pi = 3pi/4.
  */
 public static double findGamma(double A_alpha, double A_beta){      // find (rotated) angle gamma of the main component of a potential function 
  double gamma;
  if (A_beta == 0){
   if (A_alpha >= 0){
    gamma = Math.PI / 2;
   }else{
    gamma = -Math.PI / 2;
   }//if
  }else{
   gamma = - Math.atan(A_alpha / A_beta);
   if (A_beta > 0){
    if (A_alpha >= 0){
     gamma = gamma + Math.PI;
    }else{
     gamma = gamma - Math.PI;
    }//if
   }//if Abeta > 0
  }//if    
  // translate gamma into < -Pi;Pi] interval of the basic angular coordinates
  if (gamma > Math.PI){
   gamma = gamma - 2 * Math.PI;
  }else if (gamma <= -Math.PI){
   gamma = gamma + 2 * Math.PI;
  }//if  
  return gamma;
 }// method findGamma
 
 /**
  * Moves the maximum by one pole pitch of 2pi/p until it lies in (phiRef - pi/p, phiRef + pi/p].
  */
 public static double findPhiMax(double A_alpha, double A_beta, double phiRef, int p){      // find (rotated) angle gamma of the main component of a potential function which is closest to refPhi
  double phi = findGamma(A_alpha, A_beta) / p;
  while (phi > phiRef + Math.PI / p){
   phi = phi - 2 * Math.PI / p;
  }//while
  while (phi <= phiRef - Math.PI / p){
   phi = phi + 2 * Math.PI / p;
  }//while
  return phi;
 }// method findPhiMax
 
   

 /**
  * Exact for n >= 0 by repeated multiplication; any n of 0 or less returns 1.
  */
 public static double simplePower(double d, int n){
  double result = 1;
  for (int i = 0; i < n; i++){
   result = result * d;
  }//for 
  return result;
 }//method simplePower

}//class FieldUtilities
