import java.awt.Color;
import java.awt.Graphics;

/** Segment from A to B; base of StraightLine and Ray. */
public class LineElement extends Element {

	PointElement A, B;

	LineElement() {
	}

	LineElement(PointElement Aval, PointElement Bval) {
		dimension = 1;
		A = Aval;
		B = Bval;
		addParent(A, B);
	}

	static void drawEdge(PointElement A, PointElement B, Graphics g, Color c) {
		if (c == null)
			return;
		g.setColor(c);
		// Coordinates are rounded to the nearest pixel rather than truncated.
		g.drawLine((int) Math.round(A.x), (int) Math.round(A.y), (int) Math.round(B.x), (int) Math.round(B.y));
	}

	/** Both end points defined and distinct (StraightLine and Ray divide by their difference). */
	protected boolean defined() {
		// The comparison is exact, so end points a fraction of a pixel apart count as distinct.
		return A != null && B != null && A.defined() && B.defined() && !(A.x == B.x && A.y == B.y);
	}

	protected void show(Graphics g) {
		if (hidden)
			return;
		// The label is drawn only together with the edge.
		if (edgeColor != null && defined()) {
			drawEdge(A, B, g, edgeColor);
			if (showLabel && nameColor != null)
				drawLabel((int) Math.round((A.x + B.x) / 2), (int) Math.round((A.y + B.y) / 2), g, true);
		}
		// The end points are drawn on top of the segment.
		if (A != null) A.show(g);
		if (B != null) B.show(g);
	}
}
