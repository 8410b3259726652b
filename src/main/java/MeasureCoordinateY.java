public class MeasureCoordinateY extends Measure {
	PointElement P;
	
	// Konstruktor zur Anzeige einer Koordinate
	// 
	// \param P0   Punkt, dessen Koordinate gemessen wird
	// \param x0   x-Koordinate des Mittelpunktes fuer die Anzeige
	// \param y0   y-Koordinate des Mittelpunktes fuer die Anzeige
	// \param pre      Praefix der Anzeige
	// \param post     Suffix der Anzeige
	MeasureCoordinateY (PointElement P0, double x0, double y0, String pre, String post) {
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
	MeasureCoordinateY (PointElement P0) {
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
	
	// Berechnet die y-Weltkoordinate des Punktes
	protected void update() {
		// Converts the point's window y into world coordinates, applying whatever axis flip
		// Y_WindowToWorld does.
		value = Y_WindowToWorld (P.y);
		oldValue = value;
	}
}
