package mjh.fields;

// NextPointFinder01 calculates the next point of a field line within a step of length deltaL
// (which is set in the constructor) by searching the sides of a small polar square around the
// previous point for the A value of the field line.

public class NextPointFinder01{
 private double[] rBorder;
 private double deltaL;                 // length of the next line sector (which represents a small part of a field line)
 private int region;                   // region of the starting point
 private int sector;                   //  sector of the starting point
 private FieldPoint point0, pointA, pointB, pointC, pointD;
 private double rMin, rMax;            //  r limits of the search square towards -l direction and towards +l (deltaL)
 private double deltaPhi;              //  difference in phi coordinate between the middle and the sides of the search square
 private double ALine;                 // A value of the field line originating in the starting borders and which contains the next point
 private Field01 field;
 private double r, phi;                // r and phi of the starting point
 private double rResult;
 private double rBorderMin, rBorderMax;
 private double deltaLInner;        
 private boolean innerBorderReached, outerBorderReached; 
 private Region01[] regions;
 private double rI = 0;
 private double rEInv = 0;

 public NextPointFinder01(Field01 field, double deltaL){
  this.field = field;
  this.deltaL = deltaL;
  regions = field.getRegions();
  rBorder = field.getRBorder();
 }//constructor
 
 public void setALine(double ALine){
  this.ALine = ALine;
 }//method setALine
 
 public void setREInv(double rEInv){
  this.rEInv = rEInv;
 }//method setREInv
 
 
 /**
  * Tries up to 5 times, halving the step whenever no crossing of ALine is found, so the last try
  * uses 1/16 of the first step, or 1/160 of deltaL on a border. Returns null if all tries fail.
  */
 public PointPolar find(int region, PointPolar point, boolean onBorder) throws Exception{           // find next point beginning from a startingPoint in a given region
  this.region = region;
  innerBorderReached = false;
  outerBorderReached = false;
  PointPolar result = null;
  r = point.getR();
  phi = point.getPhi();
  if( region > 0){
   rBorderMin = rBorder[region - 1];
  }else{
   rBorderMin = 0;
  }//if
  // The outermost region has no entry in rBorder; its upper limit comes from setREInv, which must
  // be called first or the limit is infinite.
  if (region == rBorder.length){
   rBorderMax = 1 / rEInv;
  }else{
   rBorderMax = rBorder[region];
  }//if
  sector = regions[region].getSector(point);
  deltaLInner = deltaL;
  if(onBorder){deltaLInner = deltaLInner / 10;}      // smaller step when starting on a border
  int nMax = 5;
  int n = 0;
  while ((result == null) && (n < nMax)){
   n++;
   rMin = r - deltaLInner;
   if (rMin < rBorderMin){rMin = rBorderMin;}         // rBorderMin corresponds to rMin of the current region 
   rMax = r + deltaLInner;
   if (rMax > rBorderMax){rMax = rBorderMax;}       // rMax is at most the r value of the next border
   // Gives the square about the same arc length in phi as in r; r must not be 0.
   deltaPhi = deltaLInner / r;
   if (onBorder){
    result = findNextPointInnerFromBorder(r, phi, rMin, rMax, deltaPhi);
   }else{
    result = findNextPointInner(r, phi, rMin, rMax, deltaPhi);
   }//if
   if (result == null){deltaLInner = deltaLInner * 0.5;}
  }//while
  if (result != null){
   rResult = result.getR();
   // Exact equality works because rMin and rMax were set to the border values themselves, and
   // findPointOnCurve is expected to return such an end point unchanged.
   if (rResult == rBorderMin){
    innerBorderReached = true;
   }else if(rResult == rBorderMax){
    outerBorderReached = true;
   }//if
  }//if
  return result;
 }// method find
 
 private PointPolar findNextPointInnerFromBorder(double r, double phi, double rMin, double rMax, double deltaPhi) throws Exception{     // we are on the border of this region, find next point in the next region - special function
  PointPolar result = null;
  int nExtra = 4;
  double rB;
  if (region == rBorder.length){
   rB = 1 / regions[regions.length - 1].getREInv();
  }else{
   rB = rBorder[region];
  }//if
  // nExtra picks which sides of the square are searched: starting below the outer limit, the
  // search goes round from point 6 through 7, 0, 1 and 2; otherwise from point 2 through 3, 4, 5
  // and 6, starting at the border.
  if (r < rB){
    nExtra = 0;
  }//if
  point0 = createFieldPoint(6 - nExtra);                // first point of our simple square line sector
  if (point0.getA() < ALine){
   pointA = createFieldPoint(7 - nExtra);
   if (pointA.getA() > ALine){               // interception on the first side of the simple sector
    result = field.findPointOnCurve(point0, pointA, ALine, region);
   }else{
    pointB = createFieldPoint(nExtra);
    if (pointB.getA() > ALine){          // interception on the second side of the simple sector
     result = field.findPointOnCurve(pointA, pointB, ALine, region);
    }else{
     pointC = createFieldPoint(nExtra + 1);
     if (pointC.getA() > ALine){               // interception on the third side of the simple sector
      result = field.findPointOnCurve(pointB, pointC, ALine, region);
     }else{
      pointD = createFieldPoint(nExtra + 2);
      if (pointD.getA() > ALine){             // interception on the last fourth side of the simple sector
       result = field.findPointOnCurve(pointC, pointD, ALine, region);
      }//if
     }//if 2
    }//if
   }//if
  }//if
  return result;
 }//method findNextPointInnerFromBorder
 
 /**
  * Looks only at the sides next to the current sector, taking the first pair of corners whose A
  * values lie on both sides of ALine.
  */
 private PointPolar findNextPointInner(double r, double phi, double rMin, double rMax, double deltaPhi) throws Exception{     // we are inside this region, find next point around the sector of the starting point
  PointPolar result = null;
  pointC = createFieldPoint(sector + 1);
  if (pointC.getA() > ALine){
   pointB = createFieldPoint(sector);
   if (pointB.getA() < ALine){
    result = field.findPointOnCurve(pointB, pointC, ALine, region);
   }else{
    pointA = createFieldPoint(sector - 1);
    if(pointA.getA() < ALine){               
     result = field.findPointOnCurve(pointB, pointA, ALine, region);
    }//if
   }//if
  }else{
   pointD = createFieldPoint(sector + 2);
   if (pointD.getA() > ALine){
    result = field.findPointOnCurve(pointD, pointC, ALine, region);
   }//if 2
  }//if 
  return result;
 }//method findNextPointInner
 
 private void findNextPointInnerReversed(){
  
 }//
 
 private void printPoint(FieldPoint point, String str, int region){
  System.out.println("NextPointFinder, point " + str + " , A: " + point.getA() + " , r: " + point.getR() + " , phi: " + point.getPhi());
 }//method printPoint

 
  
 /**
  * Corners and side midpoints of the search square, counted round from 0 = (rMax, phi) through
  * increasing phi; numbers wrap modulo 8, and -1 becomes 7.
  */
 private FieldPoint createFieldPoint(int pointNumber){                    // creates points of the simple sector 
  PointPolar result = null;
  if (pointNumber < 0){pointNumber = pointNumber + 8;}
  pointNumber = pointNumber % 8;
  switch (pointNumber){
   case 0: result = new PointPolar(rMax, phi);
           break;
   case 1: result = new PointPolar(rMax, phi + deltaPhi);    
           break;
   case 2: result = new PointPolar(r, phi + deltaPhi);
           break;
   case 3: result = new PointPolar(rMin, phi + deltaPhi);
           break;
   case 4: result = new PointPolar(rMin, phi);
           break;
   case 5: result = new PointPolar(rMin, phi - deltaPhi);    
           break;
   case 6: result = new PointPolar(r, phi - deltaPhi);    
           break;
   case 7: result = new PointPolar(rMax, phi - deltaPhi);
           break;
  }//switch
  return new FieldPoint(result, regions[region].getA(result));
 }//method createFieldPoint

 
 public boolean getInnerBorderReached(){
  return innerBorderReached;
 }//method getInnerBorderReached
 
 public boolean getOuterBorderReached(){
  return outerBorderReached;
 }//method getOuterBorderReached

}//class NextPointFinder01
