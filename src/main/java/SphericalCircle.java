/**
 * Kugel Objekt
*/
// Zirkelschlag um einen Ball
public class SphericalCircle extends CircleElement{  
  
  // Hilfspunkte
  PointElement F;
  PointElement M;
  PointElement oldCenter;
  
  /*Konstruktor für den Zirkelschlag*/
  SphericalCircle(PointElement Oval, PointElement Aval, PointElement Bval){
    dimension=2;
    oldCenter=Oval;
    // M is fixed at the sphere centre.
    M=new PointElement(SPHERICAL_CENTER_X,SPHERICAL_CENTER_Y,0);
    F=new PointElement(0,0,0);
    // F is the foot of B on the line from M to oldCenter. It serves as the centre, and A is the
    // same point.
    F.to(Bval).toLine(M,oldCenter,false);    
    AP=new PerpendicularPL(F,M);
    AP.update();
    Center=F;A=Center;B=Bval;
    addParent(oldCenter,Center,A,B);
  }
  // Eigenschaften
  protected boolean defined(){return Center.defined()&&A.defined()&&B.defined()&&AP.defined();}
  /**
   * Area and circumference are not defined here and report NaN.
   */
  protected double getArea(){return Double.NaN;}                   
  protected double getCircumference(){return Double.NaN;}
  // Implizite Funktion
  protected String getEquation(){return "Sorry - not implemented yet!";}
  
  /** Zirkelschlag um eine Kugel */
  protected void update(){
    // Recomputed on every update, so Center and A keep following B.
    F.to(B).toLine(M,oldCenter,false);    
    AP.update();
    Center=F;A=Center;    
  }
}  // End of class SphericalCircle
