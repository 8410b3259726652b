import java.awt.Graphics;

/**
 * Erzeugt einen Strahl
*/
public class Ray extends LineElement{
  
  // Variablen
  double lambda;
  
  /** Konstruktor: Strahl durch zwei Punkte */
  Ray(PointElement Aval,PointElement Bval){
    dimension=1;
    A=Aval;B=Bval;
    addParent(A,B);
    
  }
  /** Zeichnet den Strahl */
  protected void show(Graphics g){  
    // Abbruch wenn der Strahl nicht sichtbar ist
    if(hidden) return;
    if((edgeColor!=null)&&defined()){
      g.setColor(edgeColor);
      // Die Richtung mit der größeren Differenz wählen, damit der Divisor nicht gegen Null geht
      if(Math.abs(A.x-B.x)<Math.abs(A.y-B.y))
        lambda=Math.abs((10000-A.y)/(B.y-A.y));              // lambda enthält den linearen Term
      else
        lambda=Math.abs((10000-A.x)/(B.x-A.x));              // lambda enthält den linearen Term      
      // Linie zeichenn
      g.drawLine((int)Math.round(A.x),(int)Math.round(A.y),(int)Math.round((A.x*(1-lambda)+B.x*lambda)),(int)Math.round((A.y*(1-lambda)+B.y*lambda)));
      if(nameColor!=null&&showLabel){drawLabel((int)Math.round((A.x+B.x)/2),(int)Math.round((A.y+B.y)/2),g,true);}
    }
    // The end points are drawn even when the ray has no colour or is undefined.
    A.show(g);
    B.show(g);
  }  
  
  /** Punkt wird auf den Strahl umgelegt */  
  public void pointToRay(PointElement T){      
    // Abbruch wenn zwei Punkte an einer Stelle liegen
    
    T.toLine(A,B,false);
    // T is first projected onto line AB. Nothing more happens if any two of A, B and T coincide.
    if((Math.abs(A.x-B.x)<0.00001&& Math.abs(A.y-B.y)<0.0001)||(Math.abs(T.x-B.x)<0.00001&&Math.abs(T.y-B.y)<0.0001)||(Math.abs(A.x-T.x)<0.00001&&Math.abs(A.y-T.y)<0.0001)) return;
    double distanceAB=Math.sqrt((A.x-B.x)*(A.x-B.x)+(A.y-B.y)*(A.y-B.y)); 
    double distanceAT=Math.sqrt((T.x-A.x)*(T.x-A.x)+(T.y-A.y)*(T.y-A.y)); 
    double distanceTB=Math.sqrt((T.x-B.x)*(T.x-B.x)+(T.y-B.y)*(T.y-B.y)); 
    double t;
    // Prufung der Bedingung für den Strahl 
    if(distanceTB<distanceAB&&distanceAT<distanceAB)
      t=distanceAT/distanceTB;
    else      
      t=-distanceAT/distanceTB;  
    if(t<0&&t>-1)T.to(A); 
  }  
}  // End of class Ray
