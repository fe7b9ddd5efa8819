/*
 * Holds one polyline in polar form as parallel arrays r and phi, with n points in use, and draws
 * it rotated and transformed. Points are added one at a time with append, each call copying both
 * arrays. setMarksOnExtremeR stores the indices of the largest and smallest radius in marks. Each
 * draw method closes the path back to its first point and then fills a small arrowhead at each
 * marked index. Marks stay at -1 until setMarksOnExtremeR runs, so no arrowheads are drawn before
 * that.
 */
package mjh.fields;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public class FieldLine2{
 private double[] r, phi;
 private int n;         // number of elements of r and phi
 private int[] marks = new int[]{-1,-1};   // 0,1: index of the maxR, index of minR
 /**
  * Starts empty with n = 0, so getLastr, getLastphi and draw must not be called until at least one
  * point is appended.
  */
 public FieldLine2(){
  r = new double[0];
  phi = new double[0];
  n = 0;
  marks = new int[]{-1,-1};
 }// constructor  
 
 /**
  * Keeps the given arrays rather than copies, and takes n from r alone, so phi needs at least
  * r.length entries.
  */
 public FieldLine2(double[] r, double[] phi){
  this. r =  r;
  this.phi = phi;
  n = r.length;
 }// constructor method 
 
 /**
  * Copies only the first min(r.length, n) entries; for example, r of length 10 with n = 4 gives 4
  * points. phi must hold at least that many.
  */
 public FieldLine2(double[] r, double[] phi, int n){
 // is used for taking a part of an array
  this.n = Math.min(r.length, n);
  this.r = new double[this.n];
  this.phi = new double[this.n];
  for (int i = 0; i < this.n; i++){
   this.r[i] = r[i];
   this.phi[i] = phi[i];
  }//for
 }// constructor method 
  
 public void append(PointPolar point){
  append(point.getR(), point.getPhi());
 }// method append
 /**
  * Each call allocates arrays one longer and copies the old points. For example, with n = 3 the
  * new arrays have length 4 and the new point lands at index 3.
  */
 public void append(double r_new, double phi_new){
  double[] r_old = r;
  double[] phi_old = phi;
  int n_old = n;
  
  n++;

  r = new double[n];
  phi = new double[n];

  for (int i = 0; i < n_old; i++){
   r[i] = r_old[i];
   phi[i] = phi_old[i];
  }//for
  
  r[n - 1] = r_new;
  phi[n - 1] = phi_new;
 }//method append
 
 /**
  * The strict comparisons keep the first index on ties. Because rMax starts at 0, nMax stays -1 if
  * no radius is positive.
  */
 public void setMarksOnExtremeR(){
  double rMax = 0;
  double rMin = 100000000;
  int nMax = -1;
  int nMin = -1;

  // The loop variable n hides the field n and runs over r.length.
  for (int n = 0; n < r.length; n++){
   if (r[n] > rMax){
    nMax = n;
    rMax = r[n];
   }//if
   if (r[n] < rMin){
    nMin = n;
    rMin = r[n];
   }//if
  }//for
  marks = new int[]{nMax, nMin};
 }// method setMarksOnExtremeR
 
 /**
  * Returns the internal array itself, so changes to it alter this line.
  */
 public double[] getr(){
  return r;
 }// method getr
 
 public double[] getphi(){
  return phi;
 }// method getphi
 
 /**
  * With n = 0 this reads index -1 and throws.
  */
 public double getLastr(){
  return r[n - 1];
 }// method getLastr
 
 public double getLastphi(){
  return phi[n - 1];
 }// method getLastphi
 
 public int getN(){
  return n;
 }// method getN
 
 /**
  * Needs n >= 1, because index 0 is read unconditionally. A mark is drawn only when its index is
  * above zero, and the second mark only when the first one is.
  */
 public void draw(Graphics2D g2D, AffineTransform at){
  GeneralPath gp = new GeneralPath();
  gp.moveTo((float)(r[0] * Math.cos(phi[0])), (float)(r[0] * Math.sin(phi[0])));
  for (int i = 1; i < n; i++){
   gp.lineTo((float)(r[i] * Math.cos(phi[i])), (float)(r[i] * Math.sin(phi[i])));
  }// for i 
  gp.closePath();
  g2D.draw(gp.createTransformedShape(at));
  if (marks[0] > 0){
   drawMark(g2D, at, marks[0], 0, false);
   if (marks[1] > 0){
    drawMark(g2D, at, marks[1], 0, false);
   }//if
  }//if marks
 }//method draw
 
 /**
  * Adds angleShift to every phi before converting to x = r cos, y = r sin. For example, a shift of
  * π/2 moves (r, 0) to (0, r). markReversed is passed on to turn the arrowheads around.
  */
 public void draw(Graphics2D g2D, AffineTransform at, double angleShift, boolean markReversed){
  GeneralPath gp = new GeneralPath();
  gp.moveTo((float)(r[0] * Math.cos(phi[0] + angleShift)), (float)(r[0] * Math.sin(phi[0] + angleShift)));
  for (int i = 1; i < n; i++){
   gp.lineTo((float)(r[i] * Math.cos(phi[i] + angleShift)), (float)(r[i] * Math.sin(phi[i] + angleShift)));
  }// for i 
  gp.closePath();
  g2D.draw(gp.createTransformedShape(at));
  if (marks[0] > 0){
   drawMark(g2D, at, marks[0], angleShift, markReversed);
   if (marks[1] > 0){
    drawMark(g2D, at, marks[1], angleShift, markReversed);
   }//if
  }//if marks
 }//method draw
 
 
 /**
  * The neighbours wrap at the ends, so k = 0 uses the last point as its predecessor and k = n - 1
  * uses the first as its successor.
  */
 private void drawMark(Graphics2D g2D, AffineTransform at, int k, double angleShift, boolean markReversed){                          // angleShift is the angle (in radian) by which the mark is rotated
  double rHigh, rLow, phiHigh, phiLow;
  if (k < n - 1){rHigh = r[k + 1];} else{rHigh = r[0];}
  if (k > 0){rLow = r[k - 1];} else{rLow = r[n - 1];}
  if (k < n - 1){phiHigh = phi[k + 1] + angleShift;} else{phiHigh = phi[0] + angleShift;}
  if (k > 0){phiLow = phi[k - 1] + angleShift;} else{phiLow = phi[n - 1] + angleShift;}
  
  // The chord from the previous neighbour to the next one gives the local direction of the line at
  // point k.
  double deltaX = rHigh * Math.cos(phiHigh) - rLow * Math.cos(phiLow);
  double deltaY = rHigh * Math.sin(phiHigh) - rLow * Math.sin(phiLow);
  double x = r[k] * Math.cos(phi[k] + angleShift);
  double y = r[k] * Math.sin(phi[k] + angleShift);
  
  GeneralPath tri = new GeneralPath();
  double totalLength = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
  double alpha;
  alpha = 0;
  // asin yields an angle in [-π/2, π/2], so a negative deltaX is mirrored into the other half. For
  // example, deltaX = -1 and deltaY = 0 give alpha = 0 and then π. A zero-length chord leaves
  // alpha at 0.
  if (totalLength > 0){alpha = Math.asin(deltaY / totalLength);}        
  if (deltaX < 0){alpha = Math.PI - alpha;}  
  if (markReversed){alpha = alpha - Math.PI;}
  double length, beta;
  length = 0.015;
  beta = 2.9;
  // The tip sits half an arrow length ahead of the point along alpha. The two wings lie at alpha ±
  // 2.9 rad, which is close to pointing straight back.
  double xPoint = x + 0.5 * length * Math.cos(alpha);
  double yPoint = y + 0.5 * length * Math.sin(alpha);
  tri.moveTo((float)(xPoint + length * Math.cos(alpha + beta)), (float)(yPoint + length * Math.sin(alpha + beta))); 
  tri.lineTo((float)(xPoint), (float)(yPoint)); 
  tri.lineTo((float)(xPoint + length * Math.cos(alpha - beta)), (float)(yPoint + length * Math.sin(alpha - beta))); 
  g2D.fill(at.createTransformedShape(tri));
 }//method drawMark

}//class FieldLine2
