/**Stellt eine Bedingung bei Problemen dar*/
public class ProblemCondition{

  //Variablen der Bedingungen
  Measure M1=null;                             // Maß 1
  Measure M2=null;                             // Maß 2
  String connection="=";                       // Verbindung bei zwei benötigten Maßen
  int exactness=100;                           // Genauigkeit in Prozent bei Vergleich von Maßen mit Werten
  double value=Double.POSITIVE_INFINITY;       // Wert der bei Prüfung von Maßen auf Zahlen eingesetzt wird
  double x,y;                                  // Koordinaten bei Abstandvergleich zwischen Elementen
  double d;                                    // Entfernung zur Erfüllung der Bedingung
  int type;                                    // Art des Condition Objekts: 0 für Werte, 1 für Maße, 2 für Konstante, 3 für Entfernungen 
                                               // und 4 für Anzahl gewisser Symmetrieachsen

  // Konstruktor
  ProblemCondition(Measure M_1){M1=M_1;type=0;}
  /**
   * Unless given, the connection is "=" and the exactness is 100.
   */
  ProblemCondition(Measure M_1,Measure M_2){M1=M_1;M2=M_2;type=1;} 
  ProblemCondition(Measure M_1,Measure M_2,String c,int e){M1=M_1; M2=M_2;exactness=e; connection=c; type=1;}
  ProblemCondition(Measure M_1, double v){M1=M_1;value=v;type=2;}
  ProblemCondition(Measure M_1, double v, String c,int e){M1=M_1;exactness=e;connection=c;value=v;type=2;}  
  ProblemCondition(Measure M_1,double x0,double y0){M1=M_1;x=x0;y=y0;type=3;}
  ProblemCondition(Measure M_1,int ds,int as){M1=M_1;numDS=ds;numAS=as;type=4;}      
 
  // Symmetriewerte der Lösungsbedingung (nur für Maß MeasureSymmetry benutzt)
  int numDS; 
  int numAS;

  public String toString(){
    String str;
    switch(type){
      // Wenn Maß f. sich
      case 0: str= "ProblemCondition = [ "+M1+" ]";break;
      // Wenn Verbindung durch Maße übergeben wurde
      case 1: str= "ProblemCondition = [ "+M1+" "+connection+" "+M2+" ]";break;
      // Wenn Verbindung durch Maß und Wert übergeben wurde
      case 2: str= "ProblemCondition = [ "+M1+" "+connection+" "+value+" ]";break;
      // Wenn Abstand zwischen Maß f. Abstand (also Punkt) und x,y Koordinaten
      case 3: str= "ProblemCondition = [ "+M1+", ["+x+", "+y+" ]";break;
      // Wenn Anzahl gewisser Symmetrieachsen übergeben wurde
      case 4: str= "ProblemCondition = [ "+M1+", ["+numDS+", "+numAS+" ]";break;
      default: str="ProblemCondition = nicht definiert!";
    }
    return str;
  }
  
  /** Liefert die Entfernung zur Lösung als Wert zurück */
  public double getDistance(){
    d=0;
    switch(type){
      // Entfernungswert, wenn Maß für sich steht bei bsp. dem Winkel im Dreieck ABC : alpha
      case 0:d=M1.getValue(); break;
      // Entfernungswert, wenn Maße durch Verbindung zusammengehören
      case 1:
        if("=".equals(connection)){
          d=M1.getDistance(M2);
        }
        if("!=".equals(connection)){
          d=1-M1.getDistance(M2);
        }
        if("<".equals(connection)){
          if(M1.getValue()<M2.getValue()) d=0;
          else d=1;
        }
        if(">".equals(connection)){
          if(M1.getValue()>M2.getValue()) d=0;
          else d=1;
        }
        break;
        //Entfernungswert, Maß und Konstante
      case 2:
        if("=".equals(connection)){
          d=M1.getDistance(value);
        }
        if("!=".equals(connection)){
          d=1-M1.getDistance(value);
        }
        // Gibt einen ganzzahligen Wert 0 oder 1 zurück bei Größenunterscheidung
        if("<".equals(connection)){
          if(M1.getValue()<value) d=0;
          else d=1;
        }
        if(">".equals(connection)){
          if(M1.getValue()>value) d=0;
          else d=1;
        }
        break;
      // Entfernungswert, wenn Maß ein Entfernungsmaß und Koordinaten für beide Punkte angegeben sind
      case 3: d=((MeasureCoordinates)M1).getDistance(x,y);
        break;
      //Entfernngswert, wenn Anzahl gewisser Symmetrieachsen gegeben ist.
      case 4: d=((MeasureSymmetry)M1).getDistance(numDS,numAS);
        break;
    }    
    return d;
  }
  
  // Entscheidet ob bestimmt bestimmte Bedingung erfüllt ist
  public boolean isFulfilled(){
    // The condition holds only when d is exactly 0.
    d=0;
    switch(type){
      case 0:
        // Type 0 counts as fulfilled only when the measure value is exactly 1.
        d=1-M1.getValue();
        break;
      case 1:
        if(connection.equals("=")){
          // Equality uses an absolute tolerance of 0.01, so 3.004 counts as equal to 3.
          if(Math.abs(M1.getValue()-M2.getValue())<0.01) d=0;
          else d=1;
        }
        if(connection.equals("!=")){
          if(Math.abs(M1.getValue()-M2.getValue())<0.01) d=1;
          else d=0;
        }
        if(connection.equals("<")){
          if(M1.getValue()<M2.getValue()) d=0;
          else d=1;
        }
        if(connection.equals(">")){
          if(M1.getValue()>M2.getValue()) d=0;
          else d=1;
        }
        break;
      case 2:
        if(connection.equals("=")){
          if(Math.abs(M1.getValue()-value)<0.01) d=0;
          else d=1;
        }
        if(connection.equals("!=")){
          if(Math.abs(M1.getValue()-value)<0.01) d=1;
          else d=0;
        }
        if(connection.equals("<")){
          if(M1.getValue()<value) d=0;
          else d=1;
        }
        if(connection.equals(">")){
          if(M1.getValue()>value) d=0;
          else d=1;
        }
        break;
      case 3: d=((MeasureCoordinates)M1).getDistance(x,y);
        break;
      case 4: d=((MeasureSymmetry)M1).getDistance(numDS,numAS);
        break;
    }
    if(d==0) return true; else return false;
  }
}  // End of class ProblemCondtion
