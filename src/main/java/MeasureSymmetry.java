/**
 * Numbers of rotational symmetries (numDS, the identity included) and symmetry axes (numAS) of a
 * polygon. The value is their sum, the order of the symmetry group.
 */
public class MeasureSymmetry extends Measure {
	PolygonElement P;
	int numDS, numAS;

	// \param P0    Polygon, dessen Symmetrien gezaehlt werden
	// \param x0    x-Koordinate der Anzeige (Fenster)
	// \param y0    y-Koordinate der Anzeige (Fenster)
	// \param pre   Praefix der Anzeige
	// \param post  Suffix der Anzeige
	MeasureSymmetry(PolygonElement P0, double x0, double y0, String pre, String post) {
		super();
		x=x0;   initx=x0;
		y=y0;   inity=y0;
		preString=MathFunc.removeApostrophe(pre);
		postString=MathFunc.removeApostrophe(post);
		P=P0;

		// im Graphen unter seinen Nachfolgern speichern
		addParent(P);

		update();
		initValue=value;
	}

	// Konstruktor ohne eigene Anzeige
	MeasureSymmetry(PolygonElement P0) {
		// The display sits at -100,-100, so shown() is false.
		this(P0, -100, -100, "", "");
	}

	protected void update() {
		// getNumSymmetry builds no Mirror/Rotation children, unlike getSymmetry().
		int[] s = P.getNumSymmetry();
		numDS = s[0];
		numAS = s[1];
		// A square gives 4 rotations and 4 axes, so value 8. A polygon without symmetry gives 1 +
		// 0 = 1.
		value = numDS + numAS;
		oldValue = value;
	}

	/** 0 when the polygon has exactly ds rotations and as axes, else 1. */
	double getDistance(int ds, int as) {
		// Compares the counts from the last update; nothing is counted afresh here.
		if (numDS == ds && numAS == as) return 0;
		return 1;
	}
}
