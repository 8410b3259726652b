/**
 * Drehpunkt um einen Punkt Z um einen anderen Punkt oder Winkel um eben diesen drehenden Punkt P.
*/

public class Rotation extends PointElement{

  // Variablen
  PointElement P;     // Gedrehter Punkt
  PointElement Z;     // Punkt um denn gedreht wird
  PointElement A,B,C; // Punkte für Drehwinkel
  PointElement H;     // Hilfspunkt
  double alpha;       // Winkel nur in rad
  double scale;       // Streckfaktor
  Measure M0;         // Maß für einen Winkel um den gedreht wird
  Measure M1;         // Maß für den Streckfaktor
  int type;           // Art der Drehung: 0 fester Drehwinkel, 1 Drehung um 3 Punkte, 2 Drehung um {Winkel,Skalierung}
  
  // Drehwinkel in rad angeben
  Rotation(PointElement Pval,PointElement Zval,double a, double s){    
    // alpha is in radians. rotate receives scale·cos and scale·sin, so turning and stretching
    // happen in one step.
    alpha=a;scale=s;
    dimension=0;
    Z=Zval;  // Parent
    P=Pval;          
    addParent(P,Z);
    type=0;
    update();
  }
  // Drehwinkel aus 3 Punkten bestimmen
  Rotation(PointElement Pval,PointElement Zval,PointElement Aval,PointElement Bval,PointElement Cval,double s){
    // Punkte um winkel zu erhalten
    A=Aval;
    B=Bval;
    C=Cval;
    scale=s;
    dimension=0;
    Z=Zval;
    P=Pval;
    // Drehung um den Startwinkel
    H=rotate2D(P,Z,scale*Math.cos(alpha),scale*Math.sin(alpha));
    x=H.x;y=H.y;    
    addParent(A,B,C,Z,P);
    type=1;
    update();    
  }
  // Drehwinkel aus Maßen übernehmen
  Rotation(PointElement Pval,PointElement Zval,Measure m0,Measure m1){
    alpha=m0.getValue();
    scale=m1.getValue();
    dimension=0;
    Z=Zval;
    P=Pval;
    M0=m0;
    M1=m1;
    addParent(P,Z,M0,M1);
    type=2;
    update();    
  }

  
  protected void update(){    
    switch(type){
      // With alpha = π/2 and scale = 2, rotate receives (0, 2).
      case 0: rotate(P,Z,scale*Math.cos(alpha),scale*Math.sin(alpha)); break;
      case 1:
        // Winkel Anpassen
        alpha=B.angle2D(A,C);        
        rotate(P,Z,scale*Math.cos(alpha),scale*Math.sin(alpha));
        break;
      case 2: 
        // Both measures are read again on every update, so the angle and the factor follow changes
        // to them.
        alpha=M0.getValue();
        scale=M1.getValue();
        rotate(P,Z,scale*Math.cos(alpha),scale*Math.sin(alpha));
        break;        
    }    
  }  
} // End of Rotation
