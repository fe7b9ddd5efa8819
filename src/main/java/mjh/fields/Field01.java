/*
 * Builds a field from nRegions concentric regions and the nRegions − 1 circular borders between
 * them, then solves it harmonic by harmonic. add takes regions from inside out, derives each
 * border radius from the region's inverse outer radius and places a Border01 there. After the last
 * region is added, createSurfaceCurrentDensities allocates densities on every border and hands the
 * borders to each FieldHarmonic01. solve collects the border fluxes from every harmonic and passes
 * them to the regions. The remaining methods locate points within a region where A equals a
 * field-line level.
 */
package mjh.fields;

/**
 * Field built from concentric regions separated by borders.
 * An object of this class is formed as follows:
 * 1.- regions of class Region01 are made and added
 * 2.- surface current densities at the borders are created
 * 3.- the field is solved with one FieldHarmonic01 object per harmonic.
 */
public class Field01 {
  /// variables
  protected double l;
  /**
   * Inner radius of region 0.
   */
  protected double rInner=0;
  /**
   * Inverse outer radius of the last region, set by add.
   */
  protected double rOuterInv;
  /**
   * Harmonic orders; h[0] is the fundamental p.
   */
  protected int[] h;
  private boolean regionsSet=false;
  /**
   * Index of the next region add will fill.
   */
  private int iRegion=0;
  protected boolean parametersSet=false;
  /// arrays
  protected double[] rBorder;
  protected int nRegions;
  protected int p;
  protected Region01[] regions;
  protected Border01[] borders;
  protected FieldHarmonic01[] harmonics;
  ///for solving one equation
  protected double aError=0.001;
  protected int nMax=5;


  public Field01(int nRegions,int[] h,double l,double rInner) throws Exception {
    super();
    if (nRegions < 2) {
      throw new Exception("nRegions < 2");
    }
    this.nRegions = nRegions;
    this.h=h;
    this.l=l;
    this.rInner=rInner;
    p=h[0];
    rBorder = new double[nRegions - 1];
    borders = new Border01[nRegions - 1];
    regions = new Region01[nRegions];
    // Every harmonic holds the same regions array, so it sees regions added later.
    harmonics = new FieldHarmonic01[h.length];
    for (int n = 0; n < h.length; n++)
      harmonics[n] = new FieldHarmonic01(n,regions);
  }

  /**
   * Regions must arrive from inner to outer. Region i starts at the previous border, or at rInner
   * for the first, and unless it is the last it ends at 1/rEInv; for example, rEInv = 20 puts the
   * border at 0.05. Only the last region may have rEInv = 0.
   */
  public void add(Region01 region) throws Exception {
    regions[iRegion] = region;
    regions[iRegion].setH(h);
    regions[iRegion].setL(l);
    double rEInv=regions[iRegion].getREInv();
    double rI;
    if (iRegion < rBorder.length) {
      if(rEInv==0)
        throw new Exception("rEInv = 0 for iregion < rBorder.length-1");
      borders[iRegion] = new Border01(1/rEInv,h,region);
      rBorder[iRegion]=1/rEInv;
    } else{
      rOuterInv=rEInv;
      // Set only by the last region, so createSurfaceCurrentDensities can check that all regions
      // are present.
      regionsSet=true;
      }
    if(iRegion>0)
      rI=rBorder[iRegion-1];
    else rI=rInner;
    regions[iRegion].setRI(rI);
    iRegion ++;
  }

  public void createSurfaceCurrentDensities()throws Exception{
    if(!regionsSet)
      throw new Exception("regions have to be added before the\n "+
                          "surfaceCurrentDensities are created");
    for(int iBorder=0;iBorder<nRegions-1;iBorder++){
      borders[iBorder].setSurfaceCurrentDensities();
    }
    for(int n=0;n<h.length;n++)
      harmonics[n].setSurfaceCurrentDensities(borders);
  }

  /**
   * Determines the fluxes at the borders for each harmonic and
   * passes them on to the regions.
   */
  public void solve() {
    double[][][] fluxes=getFluxes();
    setFluxes(fluxes);
  } //end of solve

  ///SUPPORTING PRIVATE AND PROTECTED METHODS
  public double [][][] getFluxes(){
    // Indexed as [harmonic][border][component].
    double[][][] fluxes=new double[h.length][][];
    boolean aParametersChanged=false;
    // If any region reports changed parameters, every harmonic recomputes its elimination
    // coefficients before its fluxes are taken.
    for (int region=0;region<nRegions;region++){
      if(regions[region].getParametersChanged())
        aParametersChanged=true;
      }
    for(int n=0;n<h.length;n++){
      if(aParametersChanged)
        harmonics[n].setParameters();
      fluxes[n]=harmonics[n].getFluxes();
      }
    return fluxes;
  }


  public void setFluxes(double[][][] fluxes){
    for(int n=0;n<h.length;n++){
      // The innermost region gets zero flux on its inner side and the outermost region zero flux
      // on its outer side; each region i in between gets the fluxes of borders i − 1 and i.
      regions[0].setFluxes(n,new double[]{0,0},fluxes[n][0]);
      for (int region=1;region<nRegions-1;region++){
        regions[region].setFluxes(n,fluxes[n][region-1],fluxes[n][region]);
        }
      regions[nRegions-1].setFluxes(n,fluxes[n][nRegions-2],new double[]{0,0});
      }
    }


  ///GETTING INFORMATION
  public Region01[] getRegions(){
    return regions;
  }
  public Border01[] getBorders(){
	  return borders;
  }
  public double[] getRBorder(){
    return rBorder;
  }
  public int getP(){
    return p;
  }
  public int[] getH(){
    return h;
  }
  /**
   * Returns n for the first border whose radius is at least r, meaning the region inside that
   * border. A point exactly on a border goes to the outer region when the inner region's getB_r
   * there is positive.
   */
  public int determineRegion(PointPolar point){
    double r=point.getR();
    int region=-1;
    for(int n=0;region==-1&&n<rBorder.length;n++){
      if(r<=rBorder[n]){
        region=n;
        if(r==rBorder[n]&&regions[region].getB_r(point)>0)
          region=n+1;
        }
      }
    return region;
    }
  ///FIELD LINE DRAWING
  public PointPolar findPointOnCurve(FieldPoint pointA,FieldPoint pointB,double ALine,int region)
    throws Exception{
    double r,phi;
    double rA=pointA.getR();
    double rB=pointB.getR();
    double phiA=pointA.getPhi();
    double phiB=pointB.getPhi();
    if(rA==rB){
      r=rA;
      if(h.length==1)
        phi=findPhiOnCircleSegmentSinusoidal(r,phiA,phiB,pointA.getA(),pointB.getA(),ALine,region);
      else
        phi=findPhiOnCircleSegment(r,phiA,phiB,pointA.getA(),pointB.getA(),ALine,region);
      }
    else {
      phi=phiA;
      r=findROnRadialLine(rA,rB,phi,pointA.getA(),pointB.getA(),ALine,region);
      }
    return new PointPolar(r,phi);
    }
  /**
   * Secant search in angle, with A taken from the region at radius r and every estimate clamped to
   * the two starting angles. It stops once |A − ALine| ≤ aError and throws when a fifth pass would
   * be needed.
   */
  protected double findPhiOnCircleSegment(double r,double phiA,double phiB,
    double AA, double AB,double ALine,int region)
    throws Exception {
     double phiC = 0;
     int n = 0;
     double fA = AA - ALine;
     double fB = AB - ALine;
     double fC=2*aError;
     double phiMin,phiMax;
     if (phiA < phiB) {
       phiMin = phiA;
       phiMax = phiB;
     } else {
       phiMin = phiB;
       phiMax = phiA;
       }
     while (Math.abs(fC) > aError && n < nMax) {
       n++;
       if (n == nMax) {
         throw new Exception("Field01, findPhiOnCircleSegment, n=nMax");
         }
       double derivative=(fB-fA)/(phiB-phiA);
       phiC = phiB - fB / derivative;
       if (phiC < phiMin) {
         phiC = phiMin;
         }
       if (phiC > phiMax) {
         phiC = phiMax;
         }
       fC = regions[region].getA(r, phiC) - ALine;
       phiA = phiB;
       fA = fB;
       phiB = phiC;
       fB = fC;
       }
     return phiC;
     }
  /**
   * Closed form for a single harmonic. With AHat as the fundamental's amplitude at r, the
   * candidates are gamma_s ∓ acos(ALine/AHat)/p; for example, ALine/AHat = 0.5 and p = 2 give
   * gamma_s ∓ 0.524. The minus candidate is kept unless it falls outside the interval between phiA
   * and phiB.
   */
  protected double findPhiOnCircleSegmentSinusoidal(double r,double phiA,double phiB,
    double AA, double AB,double ALine,int region)
    throws Exception {
     double phiC = 0;
     int n = 0;
     double fA = AA - ALine;
     double fB = AB - ALine;
     double fC=2*aError;
     double[] AComponents=regions[region].getAComponents(0,r);
     double A_alpha=AComponents[0];
     double A_beta=AComponents[1];
     double AHat=Math.sqrt(A_alpha*A_alpha+A_beta*A_beta);
     double phiRef=phiA;
     double gamma_s=FieldUtilities.findPhiMax(A_alpha,A_beta,phiRef,p);
     double angle=Math.acos(ALine/AHat)/p;
     double phi=gamma_s-angle;
     // take the solution lying between phiA and phiB
     if (phiA>phiB){
    	 if(phi<phiB||phi>phiA)
    		 phi=gamma_s+angle;
     }
     else{
    	 if(phi>phiB||phi<phiA)
    		 phi=gamma_s+angle;
     }
     return phi;
     }
  /**
   * Secant search in r at a fixed angle, clamped to the initial two radii, with the local
   * tolerance of 0.0001.
   */
  protected double findROnRadialLine(double rA, double rB, double phi,
    double AA, double AB, double ALine, int region) throws Exception {
     double aError = 0.0001;
     double rC = 0;
     int n = 0;
     double fA = AA - ALine;
     double fB = AB - ALine;
     double fC=2*aError;
     double rMin,rMax;
     if (rA < rB) {
       rMin = rA;
       rMax = rB;
     } else {
       rMin = rB;
       rMax = rA;
       }
     while (Math.abs(fC) > aError && n < nMax) {
       n++;
       if (n == nMax) {
         throw new Exception("Field01, findROnRadialLine, n=nMax");
         }
       double derivative = (fB -fA) / (rB - rA);
       rC = rB - fB / derivative;
       if (rC < rMin) {
         rC = rMin;
         }
       if (rC > rMax) {
         rC = rMax;
         }
       fC = regions[region].getA(rC, phi) - ALine;
       rA = rB;
       fA = fB;
       rB = rC;
       fB = fC;
       }
     return rC;
}

}
