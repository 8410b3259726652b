/**
 * World coordinates (wx,wy) of a point. The value is the point's world distance from the origin;
 * getDistance(x0,y0) tells whether the point sits at world (x0,y0).
 */
public class MeasureCoordinates extends Measure {
	PointElement P;
	double wx, wy;

	// \param P0    Punkt, dessen Koordinaten gemessen werden
	// \param x0    x-Koordinate der Anzeige (Fenster)
	// \param y0    y-Koordinate der Anzeige (Fenster)
	// \param pre   Praefix der Anzeige
	// \param post  Suffix der Anzeige
	MeasureCoordinates(PointElement P0, double x0, double y0, String pre, String post) {
		super();
		x=x0;   initx=x0;
		y=y0;   inity=y0;
		preString=MathFunc.removeApostrophe(pre);
		postString=MathFunc.removeApostrophe(post);
		P=P0;

		// im Graphen unter seinen Nachfolgern speichern
		addParent(P);

		update();
		// update runs after the fields and the parent link are set, so initValue holds the value
		// at construction.
		initValue=value;
	}

	// Konstruktor ohne eigene Anzeige
	MeasureCoordinates(PointElement P0) {
		this(P0, -100, -100, "", "");
	}

	protected void update() {
		wx = X_WindowToWorld(P.x);
		wy = Y_WindowToWorld(P.y);
		// World (3,4) gives value 5. The pair itself stays in wx,wy, and valueText shows it.
		value = Math.sqrt(wx*wx + wy*wy);
		oldValue = value;
	}

	/** 0 when the point lies within 1 pixel of world (x0,y0), else 1. */
	double getDistance(double x0, double y0) {
		// The tolerance is 1 window pixel, so in world units it depends on the zoom: at 20 px per
		// unit it is 0.05.
		if (Math.hypot(P.x - X_WorldToWindow(x0), P.y - Y_WorldToWindow(y0)) <= 1.0) return 0;
		return 1;
	}

	String valueText() {
		return "(" + round(wx) + ", " + round(wy) + ")";
	}
}
