/*
 * Adds a scalar A to a polar point, so a position can carry its value.
 */
package mjh.fields;

public class FieldPoint extends PointPolar {
    private double A;
 
 public FieldPoint(){
 }
 
 public FieldPoint(double r, double phi, double A){
  super(r, phi);
  this.A = A;
 }
 
 public FieldPoint(PointPolar point, double A){
  super(point);
  this.A = A;
 }
 
 public void setA(double A){
  this.A = A;
 }
 
 public double getA(){
  return A;
 }
 
 /**
  * Returns a new PointPolar with the same r and phi, without A.
  */
 public PointPolar getPointPolar(){
  return new PointPolar(r, phi);
 }
} //class FieldPoint
