package mjh.fields;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;

// FieldPlot01 creates field lines starting from the starting borders (using NextPointFinder01)
// and draws them, rotated and flipped, for all poles.
public class FieldPlot01{
 private Field01 field;
 private NextPointFinder01 nextPointFinder;
 private FieldLine2[] fieldLines;
 private int[] startingBorders = null; // if null, all borders except the last one are used as starting borders
 private int nStartingBorders;
 private Region01[] regions;
 private Border01[] borders;
 private boolean sinusoidal;

 /**
  * Also needs field.getH().length == 1 to count as sinusoidal, but this constructor never sets
  * sinusoidal, so create always takes the setPhiZero path.
  */
 public FieldPlot01(Field01 field, int[] startingBorders){           //use this constructor if non-sinuisoidal fields are created/drawn
  this.field = field;
  this.startingBorders = startingBorders;
  nStartingBorders = startingBorders.length;
 }// constructor 
 
 /**
  * With this constructor startingBorders stays null, so create uses borders 0 to regions.length -
  * 2.
  */
 public FieldPlot01(Field01 field){                    // use this constructor if only sinuisoidal fields are created/drawn
  this.field = field; 
  regions = field.getRegions();
  borders = field.getBorders();
  if (field.getH().length == 1){sinusoidal = true;}
  else{sinusoidal = false;}
 }// constructor
 
 
 
 
 /**
  * Traces one field line from every starting-border line not yet marked as found. It throws when a
  * trace hits nStepsMax steps or when find returns null, so one failed line stops the whole run.
  */
 public void create(double deltaA, double deltaL) throws Exception{
  
  if (regions == null){
   regions = field.getRegions();
   borders = field.getBorders();
  }//if
  
  if (startingBorders == null){
   nStartingBorders = regions.length - 1;
   startingBorders = new int[nStartingBorders];
   for (int i = 0; i < nStartingBorders; i++){
    startingBorders[i] = i;
   }//for i
  }//if
  
  // Needs regions, so it is built only after the null check above. setPhiZero uses it as well, so
  // it must also come before that call.
  nextPointFinder = new NextPointFinder01(field, deltaL);
  double rEInv = regions[regions.length - 1].getREInv();
  nextPointFinder.setREInv(rEInv);
  if (sinusoidal){
   for (int iStartingBorder = 0; iStartingBorder < nStartingBorders; iStartingBorder++){
    int iBorder = startingBorders[iStartingBorder];
    borders[iBorder].setLinesSinusoidal(deltaA);
   }//for iStartingBorder
  }else{
   setPhiZero(deltaA);
  }
  
  // find field lines
  
  ArrayList<FieldLine2> fieldLinesList = new ArrayList<FieldLine2>();
  
  for (int iStartingBorder = 0; iStartingBorder < nStartingBorders; iStartingBorder++){
   int iBorder = startingBorders[iStartingBorder];
   int nLines = borders[iBorder].getNLines();
   for (int iLine = 0; iLine < nLines; iLine++){
    if (!borders[iBorder].getFieldLineFound()[iLine]){                    // we take only lines of which the mirroring(reflected) line has not been found (for lines going from west to east)
     FieldPoint startingPoint = borders[iBorder].getStartingPoint(iLine);
     double ALine = startingPoint.getA();
     FieldLine2 fieldLine = new FieldLine2();
     fieldLine.append(startingPoint);
     nextPointFinder.setALine(ALine);
     double rStartingPoint = startingPoint.getR();            // used for detecting that the field line closed itself
     int region = field.determineRegion(startingPoint);       // region will be increased or decreases by 1 
     boolean stop = false;
     PointPolar nextPoint = startingPoint;
     int nSteps = 0;
     boolean startingRFound = false;
     boolean onBorder = true;
     // The exception fires on step 350 itself, so at most 349 points are found.
     int nStepsMax = 350;
     while (!stop && (nSteps < nStepsMax)){ 
      nSteps++;
      if (nSteps == nStepsMax){
       throw new Exception("FieldPlot01: nSteps == nStepsMax");
      }
      nextPoint = nextPointFinder.find(region, nextPoint, onBorder);
      onBorder = false;
      if (nextPoint == null){
       stop = true;
       throw new Exception("FieldPlot01: stop =true");
      }else{
       fieldLine.append(nextPoint);
      }//if
      boolean outerBorderReached = nextPointFinder.getOuterBorderReached();
      if (outerBorderReached || nextPointFinder.getInnerBorderReached()){
       // we found another border of this region. Mark this end of this line reached. This is to avoid repetition of the same field line from the opposite side (for east to west lines)   
       if (outerBorderReached){
        for (int i = 0; i < nStartingBorders; i++){
         // Only a line leaving its own starting border through the outer border marks the matching
         // line there, which stops the same line being traced again from the other side.
         if (startingBorders[i] == region){
          if (sinusoidal){borders[startingBorders[i]].setFieldLineFoundTrue(iLine);}
          else{borders[startingBorders[i]].setFieldLineFoundTrue(nextPoint.getPhi());}
         }//if
        }//for i
        region = region + 1;
       }else{
        region = region - 1;
       }//if 
       onBorder = true;
       // Exact float equality: the line counts as closed only on the second border crossing at
       // exactly the starting r.
       if (rStartingPoint == nextPoint.getR()){
        if (startingRFound){
         stop = true;                           // stop if the R of the starting point was reached second time
        }else{
         startingRFound = true;                           
        }//if
       }//if
      }//if
     }//while
     fieldLine.setMarksOnExtremeR();
     fieldLinesList.add(fieldLine); 
    }// if iLine      
   }// for iLine
  }//for iBorder
  fieldLines = fieldLinesList.toArray(new FieldLine2[0]);
 }// method create
  
 /**
  * Traces the line with A = 0 outward from the first starting border. Each time it meets the outer
  * border of a region that is the next starting border, it spreads the lines of that border from
  * the phi where it arrived.
  */
 private void setPhiZero(double deltaA) throws Exception{          // set a line at phi zero of a spoke-like region
  int iStartingBorder = 0;
  int region =  startingBorders[0];
  double phi = borders[region].findPhiZero();
  double deltaPhi = 0.0025;      // for division of the phi zero border
  borders[region].setLinesNonSinusoidal(deltaA, phi, deltaPhi);
  FieldPoint startPoint = new FieldPoint(borders[region].getR(), phi, 0);
  nextPointFinder.setALine(0);
  double rStartingPoint = startPoint.getR();
  // Tracing starts one region above the starting border, unlike create, which uses
  // determineRegion.
  region = region + 1;
  iStartingBorder++;
  boolean stop = false;
  PointPolar nextPoint = startPoint;
  int nSteps = 0;
  boolean onBorder = true;
  int nStepsMax = 550;
  while (!stop && (nSteps < nStepsMax)){ 
   nSteps++;
   if (nSteps == nStepsMax){
    throw new Exception("FieldPlot01: nSteps1 == nStepsMax");
   }
   nextPoint = nextPointFinder.find(region, nextPoint, onBorder);
   onBorder = false;
   if (nextPoint == null){
    stop = true;
    throw new Exception("FieldPlot01: stop = true");
   }//if
   if (nextPointFinder.getOuterBorderReached()){
    phi = nextPoint.getPhi();
    if (region == startingBorders[iStartingBorder]){
     borders[region].setLinesNonSinusoidal(deltaA, phi, deltaPhi);
     iStartingBorder++;
    }//if           
    // found another border of this region. This is for finding next Phi        
    region++;
    onBorder = true;
   }//if 
   // Stops once the region above the last starting border is reached. This requires the starting
   // borders to be consecutive and ascending, or the check against
   // startingBorders[iStartingBorder] can read past the end of the array.
   if (region == startingBorders[startingBorders.length - 1] + 1){
    stop = true;
   }//if
  }//while
 }//method setPhiZero

 /**
  * Needs create to have run first, or fieldLines is null. Each of the p pole pairs draws every
  * line twice: once at 2m*pi/p and once a further pi/p on with reversed marks, so 2p copies in
  * all.
  */
 public void drawFieldLines(Graphics2D g2D, AffineTransform at){  
  int p = field.getP();
  double poleAngle = Math.PI / p;
  for (int m = 0; m < p; m++){
   for (int n = 0; n < fieldLines.length; n++){            // fieldLines are in the first quadrant only, so they should be flipped over 
    fieldLines[n].draw(g2D, at, 2 * m * poleAngle, false);          // first we draw field lines as they are in the first quadrant
    fieldLines[n].draw(g2D, at, (2 * m + 1) * poleAngle, true);       // after that we draw the flipped field lines with reversed marks
   }//for n, fields
  }//for m, pole    
 }//method drawFieldLines
 
 public void createAndDrawSinusoidalFieldLines(double deltaA, double deltaL, Graphics2D g2D, AffineTransform at) throws Exception{
  create(deltaA, deltaL);
  drawFieldLines(g2D, at);
 }

}//class FieldPlot01
