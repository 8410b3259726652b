public class MeasureCoordinateX extends Measure {
	PointElement P;
	
	// Konstruktor zur Anzeige der Koordinate an [x0,y0]
	// 
	// \param P0    Punkt, dessen Koordinate gemessen wird
	// \param x0    x-Koordinate des Mittelpunktes fuer die Anzeige
	// \param y0    y-Koordinate des Mittelpunktes fuer die Anzeige
	// \param pre   Praefix der Anzeige
	// \param post  Suffix der Anzeige
	MeasureCoordinateX (PointElement P0, double x0, double y0, String pre, String post) {
		super();
		x=x0;   initx=x0;
		y=y0;   inity=y0;
		preString=MathFunc.removeApostrophe (pre);
		postString=MathFunc.removeApostrophe (post);
		P=P0;
		
		// im Graphen unter seinen Nachfolgern speichern
		addParent (P);
		
		update();
		initValue=value;
	}
	
	// Konstruktor zur Erzeugung einer Koordinate (ohne eigene Anzeige)
	// 
	// \param P0   Punkt, dessen Koordinate gemessen wird
	MeasureCoordinateX (PointElement P0) {
		super();
		// Hidden variant, placed off-screen at (-100,-100).
		x=-100;   initx=-100;
		y=-100;   inity=-100;
		preString="";
		postString="";
		P=P0;
		
		// im Graphen unter seinen Nachfolgern speichern
		addParent (P);
		
		update();
		initValue=value;
	}
	
	// Berechnet die x-Weltkoordinate des Punktes
	protected void update() {
		// Converts the point's window x into world coordinates.
		value = X_WindowToWorld (P.x);
		oldValue = value;
	}	
}
