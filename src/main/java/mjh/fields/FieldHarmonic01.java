/*
 * Computes the border fluxes for harmonic index n. setParameters factors the system from each
 * region's r0 and k, and getFluxes reuses those factors for both components. setParameters must
 * run before getFluxes, because kappa and rGamma start at zero.
 */
package mjh.fields;

// Solves, for one harmonic, the tridiagonal system that couples the
// fluxes at the borders between neighbouring regions.

public class FieldHarmonic01 {
  private int n;
  private int nRegions;
  private double[] kappa;
  private double[] rGamma;
  private Region01[] regions;// (nRegions)
  private Border01[] borders=null;

  public FieldHarmonic01(int n, Region01[] regions) {
    this.n = n;
    this.regions = regions;
    nRegions=regions.length;
    kappa=new double[nRegions];
    rGamma=new double[nRegions];
  }
  
  public void setSurfaceCurrentDensities(Border01[] borders) {
	  this.borders=borders;	  
  }
  
  // elimination coefficients of the tridiagonal system
  public void setParameters(){
    double[] rRho=new double[nRegions];
    double[] r0=new double[nRegions];
    for(int region=0;region<nRegions;region++){
      r0[region]=regions[region].getR0()[n];
      double k=regions[region].getK()[n];
      rRho[region]=k*r0[region];
      }
    kappa[0] =0;
    for (int region=0;region<nRegions-2;region++) {
      rGamma[region]=r0[region]+r0[region+1]-kappa[region]*rRho[region];
      kappa[region+1]=rRho[region+1]/rGamma[region];
      }
    // With two regions there is one border, so rGamma[0] = r0[0] + r0[1] and its flux is fM /
    // rGamma[0].
    rGamma[nRegions-2]=r0[nRegions-2]+r0[nRegions-1]-kappa[nRegions-2]*rRho[nRegions-2];
    }

  // forward sweep over the borders, then back substitution
  public double[][] getFluxes(){
    double[] u=new double[nRegions - 1];
    double[][] phi=new double[nRegions - 1][2];
    for (int component = 0; component < 2; component++) {
      for (int region=0;region<nRegions-1;region++) {
        // The right-hand side for a border is the inner region's outer term plus the outer
        // region's inner term, plus the border's current-density term once setK has been called.
        double fM=regions[region].getFmE(n,component)+regions[region+1].getFmI(n,component);
        if(borders!=null&&borders[region].getCurrentDensityExists())
          fM+=borders[region].getFmK(n,component);
        if (region==0)
          u[region]=fM;
        else
          u[region]=fM+kappa[region]*u[region-1];
      }
      phi[nRegions - 2][component]=u[nRegions - 2]/
                   rGamma[nRegions - 2];
      for (int region=nRegions-3;region>=0;region--) {
        phi[region][component]=u[region]/rGamma[region]+
                    kappa[region+1]*phi[region+1][component];
        }
      } // component
    return phi;
    }
  }
