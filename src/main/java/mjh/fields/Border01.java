/*
 * Evaluates the potential A on one circle of radius r between two regions as a sum of harmonics
 * whose coefficients come from the adjoining region. It also finds where field lines start on that
 * circle: for a single harmonic by a closed form around the largest value of A, and otherwise by
 * stepping along the circle from a start angle phiZero and refining each level crossing with a
 * secant search. findPhiZero can supply phiZero, as an angle where A crosses zero upward. The
 * border also holds per-harmonic surface current densities K and turns them into the flux source
 * term getFmK. The lines must be set before getStartingPoint is called, and
 * setSurfaceCurrentDensities must run before setK.
 */
package mjh.fields;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;

public class Border01 {
  private double r;
  private int[] h;
  private int p;
  private Region01 region;
  private FieldPoint pointMaximum;
  private boolean[] fieldLineFound;
  private int nLines;
  private double deltaA;
  /**
   * Cached (alpha, beta) coefficients for each harmonic at radius r. getA fills the cache on first
   * use, and setLines clears it.
   */
  private double[][] AComponents = null;
  private int nHarmonics;
  /**
   * Angles and A levels of the line starting points, index-aligned. Only setLinesNonSinusoidal
   * builds them.
   */
  private ArrayList<Double> phiList = null;
  private ArrayList<Double> valueList = null;
  private boolean currentDensityExists=false;
  /**
   * One two-component entry per harmonic; it stays null until setSurfaceCurrentDensities allocates
   * it.
   */
  private double[][] K=null;
  
  public Border01(double r, int[] h, Region01 region) {
    this.r = r;
    this.h = h;
    this.region = region;
    this.p = h[0];
    nHarmonics = h.length;
  }

  public void setSurfaceCurrentDensities(){
	  K=new double[h.length][2];
  }
  
  public void setLinesSinusoidal(double deltaA) {
    this.deltaA = deltaA;
    // Clearing the stored maximum makes getPointMaximum recompute it from the region's current
    // coefficients.
    pointMaximum = null;
    double AMax = getPointMaximum().getA();
    // Rounds AMax/deltaA to the nearest integer. For example, AMax = 1.0 and deltaA = 0.3 give
    // floor(3.83) = 3 lines, at levels 0.15, 0.45 and 0.75.
    nLines = (int) Math.floor(AMax/deltaA + 0.5);
    setLines();
  }

  ///METHODS SET
  public void setLinesNonSinusoidal(double deltaA, double phiZero, double deltaPhi) throws Exception {
    this.deltaA = deltaA;
    setValueArrays(phiZero,deltaPhi);
  	// One line for each upward level crossing found along the circle.
  	nLines = phiList.size();
  	setLines();
    }

  private void setLines() {
    fieldLineFound = new boolean[nLines];
    for (int iLine = 0; iLine < nLines; iLine++) {
      fieldLineFound[iLine] = false;
    }
    // Dropping the cache makes getA reread the coefficients from the region the next time it is
    // called.
    AComponents = null;
  }

  public void setFieldLineFoundTrue(int iLine) {
    fieldLineFound[iLine] = true;
  }

  /**
   * Marks the first line whose starting angle lies within 0.001 rad of phi; a phi with no match
   * changes nothing. This relies on phiList, which only setLinesNonSinusoidal builds.
   */
  public void setFieldLineFoundTrue(double phi) {
    int iLine = 0;
    boolean pointFound = false;
    double error = 0.001;
    while (iLine < nLines && ! pointFound) {
      if (Math.abs(phi - phiList.get(iLine)) < error) {
        pointFound = true;
      }
      iLine++;
    }
    if (pointFound) {
      // iLine was advanced once past the matching entry, hence the minus one.
      fieldLineFound[iLine -1] = true;
    }
  }

  ///GETTING INFORMATION 
  public boolean[] getFieldLineFound() {
    return fieldLineFound;
  }

  /**
   * Sums alpha·sin(h·phi) − beta·cos(h·phi) over every harmonic, reusing the cached coefficient
   * table until setLines clears it.
   */
  public double getA(double phi){
    if(AComponents==null){
      AComponents=new double[nHarmonics][2];
      for(int n=0;n<nHarmonics;n++)
    	  AComponents[n]=region.getAComponents(n, r);
    }
    double A = 0;
    for (int n = 0; n < nHarmonics; n++) {
      A += AComponents[n][0]*Math.sin(h[n]*phi)
           - AComponents[n][1]*Math.cos(h[n]*phi);
      }
    return A;
  }

  public FieldPoint getStartingPoint(int iLine) {
    double ALine;
    double phi;
    if(h.length==1){
        ALine = (iLine+0.5)*deltaA;
        // phiZero lies a quarter fundamental period, (π/2)/p, before the angle of the maximum, and
        // the line starts asin(ALine/AMax)/p after it. For example, ALine/AMax = 0.5 with p = 2
        // gives an offset of about 0.262 rad.
        double phiZero = getPointMaximum().getPhi()-(Math.PI/2.)/p;
        double AMax=getPointMaximum().getA();
        phi = phiZero + Math.asin(ALine/AMax)/p;
      } else{
        // Level and angle precomputed by setValueArrays.
        ALine=valueList.get(iLine);
        phi = phiList.get(iLine);   
      }
    return new FieldPoint(r,phi,ALine);
  }

  public FieldPoint getPointMaximum() {
    if (pointMaximum == null) {
      // Uses only harmonic index 0. Its amplitude is sqrt(alpha² + beta²), so alpha 3 and beta 4
      // give 5; the angle comes from FieldUtilities.findPhiMax with reference (π/2)/p.
      double[] AComponents = region.getAComponents(0, r);
      double A_alpha = AComponents[0];
      double A_beta = AComponents[1];
      double AHat_gap = Math.sqrt(A_alpha*A_alpha + A_beta*A_beta);
      double phiRef = (Math.PI/2)/p;
      double gamma_s = FieldUtilities.findPhiMax(A_alpha, A_beta, phiRef, p);
      pointMaximum = new FieldPoint(r,gamma_s,AHat_gap);
      }
    return pointMaximum;
  }

  /**
   * Walks from phiZero over half a fundamental period, π/p, in floor(π/p/deltaPhi) steps. Levels
   * sit at (k + 0.5)·deltaA, and res is A's fractional position between levels, so a rising A with
   * a falling res means a level was passed. For example, with deltaA = 1, A going from 0.4 to 0.7
   * moves res from 0.9 to 0.2 with floor 0, recording level 0.5. Each step adds at most one line.
   */
  private void setValueArrays(double phiZero, double deltaPhi) throws Exception {
    phiList = new ArrayList<Double>();
    valueList = new ArrayList<Double>();
    int nMax=(int)(Math.PI/p/deltaPhi);
    double AOld,ANew;
    double phiOld,phiNew;
    int valueLine;
    double resOld,resNew;
    double phiLine;
    double ALine;
    int iLine=0;
    phiNew=phiZero;
    // Starting at A = 0 takes phiZero as a zero of A, so res begins at 0.5.
    AOld=0;
    phiOld=phiNew;
    double AOldRel=AOld/deltaA-0.5;
    valueLine=(int)Math.floor(AOldRel);
    resOld=AOld/deltaA-0.5-valueLine;
    for(int n=0;n<nMax;n++){
      phiNew+=deltaPhi;
      ANew=getA(phiNew);
      double ANewRel=ANew/deltaA-0.5;
      valueLine=(int)Math.floor(ANewRel);
      resNew=ANewRel-valueLine;
      // a line value was crossed while A is rising
      if(ANew>AOld&&resNew<resOld){
        ALine=(valueLine+0.5)*deltaA;
        phiLine=findPhi(phiOld,phiNew,AOld,ANew,ALine);
        phiList.add(iLine,phiLine);
        valueList.add(iLine,ALine);
        iLine++;
      }
      phiOld=phiNew;
      AOld=ANew;
      resOld=resNew;
      AOldRel=ANewRel;
    }
  }

  /**
   * Secant search for the angle where getA equals ALine, starting from two samples either side of
   * it. Each estimate is clamped between the last two angles and then replaces the older one. The
   * search stops once A is within 0.0001 of ALine, and it throws when a fifth pass would be
   * needed, so getA is evaluated at most four times.
   */
  private double findPhi(double phiA, double phiB,
      double AA, double AB,double ALine) throws Exception{
    double phiC=0;
    double aError = 0.0001;
    int nMax = 5;
    int n = 0;
    double fA = AA - ALine;
    double fB = AB - ALine;
    double fC=2*aError;
    double phiMin,phiMax;
    while (Math.abs(fC) > aError && n<nMax){
      n++;
      if (n==nMax)
        throw new Exception("Field01, findPointOnCurve, n=nMax");
        if (phiA < phiB) {
          phiMin = phiA;
          phiMax = phiB;
        } else {
          phiMin = phiB;
          phiMax = phiA;
          }
        double derivative=(fB-fA)/(phiB-phiA);
        phiC = phiB - fB/derivative;
        if (phiC < phiMin) {
          phiC = phiMin;
          }
        if (phiC > phiMax) {
          phiC = phiMax;
          }
        fC = getA(phiC) - ALine;
        phiA = phiB;
        fA = fB;
        phiB = phiC;
        fB = fC;
      }
    return phiC;
  }

  public int getNLines() {
    return nLines;
  }

  /**
   * Requires setSurfaceCurrentDensities to have run first. Any call marks the border as carrying
   * current, even when both values are zero.
   */
  public void setK(int harmonic, double KAlpha, double KBeta){
	  K[harmonic][0]=KAlpha;
	  K[harmonic][1]=KBeta;
	  currentDensityExists=true;
  }
  
  public double getR() {
	  return r;
	  }

  public boolean getCurrentDensityExists(){
	  return currentDensityExists;
  }
  
  /**
   * Source term 2r/h·K for the flux system. For example, r = 0.1, h = 3 and K = 30 give 2.0.
   */
  public double getFmK(int harmonic,int component){
	  return (2.*r/h[harmonic])*K[harmonic][component];
  }
  
  /**
   * Bisection in which the lower end keeps A < 0 and the upper end keeps A ≥ 0, halving until the
   * two end values differ by at most 1e-6. It first looks for a bracket around angle 0, then
   * around 0.1 rad, and throws if neither exists or if a 60th halving is reached.
   */
  public double findPhiZero() throws Exception  {
	double[] zeroRegion=findIntervalForPhiZero(0);
	if(zeroRegion==null){
		System.out.println("Border01, findPhiZeroRegion again");
		zeroRegion=findIntervalForPhiZero(0.1);
	}
	if(zeroRegion==null)
		throw new Exception("Border01: problems with positive and negative");
	double phiMin=zeroRegion[0];
	double phiMax=zeroRegion[1];
	double AMin=zeroRegion[2];
	double AMax=zeroRegion[3];
	double phiMiddle = 0;
	double AMiddle = 0;
	double A_tol = 1.e-6;
	int nStepsMax3 = 60;
	int nSteps = 0;
	while ((Math.abs(AMax - AMin) > A_tol) &
	         (nSteps < nStepsMax3)) {
	  nSteps++;
	  if (nSteps == nStepsMax3) {
	    throw new Exception("FieldPlot01: nSteps == nStepsMax3");
	  }
	  phiMiddle = (phiMin + phiMax)/2;
	  AMiddle = getA(phiMiddle);
	  if (AMiddle < 0) {
	    phiMin = phiMiddle;
	    AMin = AMiddle;
	  } else {
	    phiMax = phiMiddle;
	    AMax = AMiddle;
	    }
	  }
	return phiMiddle;
  }
  
  /**
   * Checks the two intervals of width π/p on either side of phiCentre for an upward sign change of
   * A, and returns {phiMin, phiMax, AMin, AMax}. The value at phiCentre + π/p reuses ANeg, because
   * that angle is a full fundamental period, 2π/p, away. It returns null when both intervals
   * qualify or neither does.
   */
  private double[] findIntervalForPhiZero(double phiCentre){
	  int p=h[0];
	  double pip=Math.PI/p;
	  double ANeg=getA(phiCentre-pip);
	  double A0=getA(phiCentre);
	  double APos=ANeg;
	  boolean negative=false,positive=false;
	  System.out.println("Border01, ANeg="+ANeg+"  A0="+A0+"  APos="+APos+"  p="+p);
	  double phiMin=0,phiMax=0,AMin=0, AMax=0;
	  if(ANeg<0&&A0>0){
		  negative=true;
		  phiMin=phiCentre-pip;
		  phiMax=phiCentre;
		  AMin=ANeg;
		  AMax=A0;
	  }
	  if(A0<0&&APos>0){
		  positive=true;
		  phiMin=phiCentre;
		  phiMax=phiCentre+pip;
		  AMin=A0;
		  AMax=APos;
	  }
	  if((negative&&positive)||(!negative&!positive))
		  return null;
	  
	  
	  return new double[]{phiMin,phiMax,AMin,AMax};
  }
  
  /**
   * Draws only the fundamental's density K[0], as a band from r − deltaRI to r + deltaRE.
   */
  public void drawSurfaceCurrentDensities(Color colorBorder,boolean squared,
  		double K0, int[] borders,
  		double deltaRI, double deltaRE,Graphics2D g2D,AffineTransform at) {
  	FieldUtilities.drawDensities(h[0],colorBorder,squared,
  			K0,K[0][0],K[0][1],r-deltaRI,r+deltaRE,g2D,at);
  	
  }

}
