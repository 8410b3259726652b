/**
 * Equation of the line through A and B in world coordinates, "y = m x + b" or "x = c" for a
 * vertical line. The value is the slope m (NaN for a vertical line).
 */
public class MeasureEquation extends Measure {
	PointElement A, B;
	int type;	// Darstellungsart; nur 0 (y = mx + b) ist definiert
	double ax, ay;	// A in Weltkoordinaten

	// \param A0, B0  Punkte der Geraden
	// \param x0, y0  Anzeigeposition (Fenster)
	// \param pre     Praefix der Anzeige
	// \param post    Suffix der Anzeige
	// \param t       Darstellungsart
	MeasureEquation(PointElement A0, PointElement B0, double x0, double y0, String pre, String post, int t) {
		super();
		x=x0;   initx=x0;
		y=y0;   inity=y0;
		preString=MathFunc.removeApostrophe(pre);
		postString=MathFunc.removeApostrophe(post);
		A=A0;
		B=B0;
		type=t;

		// Symmetry builds a throw-away axis at x0=-1000 from the polygon's own vertices. It is not
		// registered, so repeated symmetry searches leave no children on the vertices. Script
		// measures (shown, or hidden at -100) follow their points.
		if (x0 > -1000) addParent(A, B);

		update();
		initValue=value;
	}

	protected void update() {
		ax = X_WindowToWorld(A.x);
		ay = Y_WindowToWorld(A.y);
		double bx = X_WindowToWorld(B.x), by = Y_WindowToWorld(B.y);
		// The line counts as vertical when A and B differ by under 1e-6 px in window x. NaN then
		// selects the "x = c" text.
		if (Math.abs(B.x - A.x) < 1e-6) value = Double.NaN;
		else value = (by - ay)/(bx - ax);
		oldValue = value;
	}

	// Text built on demand: measure_exactness reaches the Slate only after the figure is built.
	String getEquation() {
		// A's world x. B's differs from it by under 1e-6 px.
		if (Double.isNaN(value)) return "x = " + round(ax);
		// Intercept b = ay - m*ax: A=(0,-1) and B=(1,1) give m = 2, b = -1 and the text "y = 2.0x
		// - 1.0". The sign is pulled out so no "+ -" appears.
		double c = round(ay - value*ax);
		return "y = " + round(value) + "x " + (c < 0 ? "- " + (-c) : "+ " + c);
	}

	String valueText() {
		return getEquation();
	}
}
