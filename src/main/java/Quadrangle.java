/**
 * Klasse einer Vierecksuntersuchung
*/

public class Quadrangle extends PolygonElement{

  /**
   * The four vertices are the first four entries of PG.V, held as the same point objects, so each
   * call to updateValues measures their current positions.
   */
  PolygonElement PG;
  PointElement A,B,C,D;
  
  // Hilfspunkte
  PointElement S;
  
  // Klassen Index
  int bestClass;
  
  // Winkel
  double wA,wB,wC,wD;                    // Winkel wAlpha ... wDelta
  /**
   * a to d are the sides AB, BC, CD and DA in order; e and f are the diagonals AC and BD.
   */
  double a,b,c,d,e,f;                    // Seiten
  
  /**
   * This single tolerance serves both lengths and angles in degrees, so angles within one degree
   * and sides within one unit count as equal.
   */
  double PIXEL_DISTANCE = 1;                 // Pixel Abweichung
  
  Quadrangle(PolygonElement PGval){
    PG=PGval;
    A=PG.V[0];
    B=PG.V[1];
    C=PG.V[2];
    D=PG.V[3];
    S= new PointElement();
  }
  
  /**
   * Returns -1 while PG has incident points, otherwise the first class from 1 to 9 that matches,
   * else 0. The order matters: a square also passes the rectangle and rhombus tests, yet it
   * returns 1. Classes 10 and 11 are reachable only through checkClass.
   */
  public int getBestFigureClass(){
    if(PG.getNumIncidentPoints()!=0) return -1;
    updateValues();
    
    if(checkClass_1()) return 1;    
    if(checkClass_2()) return 2;
    if(checkClass_3()) return 3;
    if(checkClass_4()) return 4;
    if(checkClass_5()) return 5;
    if(checkClass_6()) return 6;
    if(checkClass_7()) return 7;
    if(checkClass_8()) return 8;
    if(checkClass_9()) return 9;
    
    return 0;
  }
  
  /** Prüft, ob das Viereck die in geforderte Klasse besitzt */
  public int checkClass(int numClass){
    // Unlike getBestFigureClass, this returns 1 for a match rather than the class number; an
    // unknown numClass falls through to 0.
    if(PG.getNumIncidentPoints()!=0)return -1;
    updateValues();
    
    switch(numClass){
      case 1: if(checkClass_1()) return 1;
        break;
      case 2: if(checkClass_2()) return 1;
        break;
      case 3: if(checkClass_3()) return 1;
        break;
      case 4: if(checkClass_4()) return 1;
        break;
      case 5: if(checkClass_5()) return 1;
        break;
      case 6: if(checkClass_6()) return 1;
        break;
      case 7: if(checkClass_7()) return 1;
        break;
      case 8: if(checkClass_8()) return 1;
        break;
      case 9: if(checkClass_9()) return 1;
        break;
      case 10: if(checkClass_10())return 1;
        break;
      case 11: if(checkClass_11())return 1;
        break;
    }
    return 0;
  }
  
  /** Updatet die aktuellen Werte */
  private void updateValues(){
    // Winkel
    // Im Uhrzeigersinn angeben
    wA=-(A.angle2D(B,D)*180/Math.PI);      
    // The negated angle is moved into [0, 360) when it is negative, so -90 becomes 270.
    if(wA<0) wA+=360.0;
    wB=-(B.angle2D(C,A)*180/Math.PI);        
    if(wB<0) wB+=360.0;
    wC=-(C.angle2D(D,B)*180/Math.PI);    
    if(wC<0) wC+=360.0;
    wD=-(D.angle2D(A,C)*180/Math.PI);   
    if(wD<0) wD+=360.0;
         
    // Seiten
    a=A.distance(B);
    b=C.distance(B);
    c=C.distance(D);
    d=A.distance(D);    
    e=A.distance(C);    
    f=B.distance(D);
  }
  
  /******************************************************************/
  /*  einzelne Prüfungen                                            */
  /******************************************************************/
  
  /** Prüft auf Quadrat */
  private boolean checkClass_1(){
    if(equal(a,b)&&equal(b,c)&&equal(c,d)&&equal(d,a)&&equal(e,f)) return true;
    else return false;
  }
  
  /** Prüft auf Rechteck */
  private boolean checkClass_2(){
    if(equal(wA,90)&&equal(wB,90)&&equal(wC,90)&&equal(wD,90)) return true;
    else return false;
  }
  
  /** Prüft auf Raute */
  private boolean checkClass_3(){
    if(equal(a,b)&&equal(b,c)&&equal(c,d)&&equal(d,a)&&equal(wA,wC)&&equal(wB,wD)) return true;
    else return false;
  }
  
  /** Prüft auf Parallelogramm */
  private boolean checkClass_4(){
    // A - B + C - D = 0 means the diagonals share a midpoint; A(0,0), B(2,0), C(3,1), D(1,1) gives
    // 0 in both x and y.
    if(equal(A.x-B.x+C.x-D.x,0)&&equal(A.y-B.y+C.y-D.y,0)) return true;
    else return false;
  }    
  /** Prüft auf gleichschenkliges Trapez */
  private boolean checkClass_5(){
    if((PG.getNumSymmetryAxis()==1&&((equal(a,c)||equal(b,d)))&&equal(e,f))) return true;
    else return false;
  }
  /** Prüft auf Trapez */
  private boolean checkClass_6(){
    // Because && binds tighter than ||, this is true when angles A+B and C+D both total 180, or
    // when A+D and B+C do.
    if( (equal((wA+wB)%360,180)) && (equal((wC+wD)%360,180)) || (equal((wA+wD)%360,180)) && (equal((wB+wC)%360,180)) ) return true;     
    else return false;
  }
  
  /** Prüft auf zwei Paare gleich langer Nachbarseiten (Drachen) */
  private boolean checkClass_7(){
    if((equal(a,d)&&equal(b,c))||(equal(a,b)&&equal(c,d))) return true;    
    else return false;
  }
  
  /** Prüft auf ein Paar gleicher Gegenwinkel */
  private boolean checkClass_8(){
    if(equal(wA,wC)||equal(wB,wD)) return true;
    else return false;
  }
  
  /** Prüft, ob der Diagonalenschnittpunkt eine Diagonale halbiert */
  private boolean checkClass_9(){
    
    // S becomes the crossing point of diagonals AC and BD, and the test passes if S lies midway
    // along either diagonal.
    S.toIntersection(A,C,B,D,A.AP);
    if(equal(A.distance(S),C.distance(S))||equal(B.distance(S),D.distance(S))) return true;
    else return false;
  }
  
  /** Prüft auf Sehnenviereck */
  private boolean checkClass_10(){
    // Both pairs of opposite angles must total 180 degrees, modulo 360.
    if(equal((wA+wC)%360,180)&&equal((wB+wD)%360,180)) return true;
    else return false;
  }
  
  /** Prüft auf a*a+b*b = c*c+d*d */
  private boolean checkClass_11(){
    if(equal(((a*a)+(b*b)),((c*c)+(d*d)))) return true;
    else return false;
  }
  
  /** Testet 'virtuelle' Gleichheit bezogen auf das Pixel Screen */
  private boolean equal(double val1, double val2){
    // The comparison is strict, so a difference of exactly PIXEL_DISTANCE is not equal.
    if(Math.abs(val1-val2)<PIXEL_DISTANCE) return true;
    else return false;
  }
}
