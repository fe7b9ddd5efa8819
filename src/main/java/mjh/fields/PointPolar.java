/*
 * Holds a position as radius r and angle phi, and converts it to Cartesian form.
 */
package mjh.fields;

import java.awt.geom.Point2D;

public class PointPolar{
 protected double r, phi;
 
 public PointPolar(){}
 
 public PointPolar(double r, double phi){
  this.r = r;
  this.phi = phi;
 }//constructor
 
 public PointPolar(PointPolar point){
  this.r = point.getR();
  this.phi = point.getPhi();
 }//constructor
 
 public void set(double r, double phi){
  this.r = r;
  this.phi = phi;
 }//method set
 
 public double getR(){return r;}
 public double getPhi(){return phi;}
 
 /**
  * Uses x = r cos phi and y = r sin phi with phi in radians. For example, r = 2 and phi = π/2 give
  * about (0, 2).
  */
 public Point2D getPoint2D(){
  return new Point2D.Double(r * Math.cos(phi), r * Math.sin(phi));
 }//method getPoint2D
}//class PointPolar
