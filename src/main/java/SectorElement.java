import java.awt.Graphics;

/**
 * Circular sector: centre M, radius |MA|, from ray MA counter-clockwise (on screen) to ray MB.
 */
public class SectorElement extends Element {

	PointElement M, A, B;

	SectorElement(PointElement Mval, PointElement Aval, PointElement Bval) {
		dimension = 2;
		M = Mval;
		A = Aval;
		B = Bval;
		addParent(M, A, B);
	}

	/** Screen angle of P seen from M, counter-clockwise on screen, in radians. */
	private double screenAngle(double px, double py) {
		// M.y - py flips window y, so angles run counter-clockwise on screen, as the degrees of
		// fillArc and drawArc do.
		return Math.atan2(M.y - py, px - M.x);
	}

	private double startAngle() {
		return screenAngle(A.x, A.y);
	}

	/** Opening angle in [0, 2pi). */
	private double arcAngle() {
		// The difference is wrapped into [0,2pi): a start at 300° and B at 30° give 90°.
		double a = screenAngle(B.x, B.y) - startAngle();
		while (a < 0) a += 2 * Math.PI;
		while (a >= 2 * Math.PI) a -= 2 * Math.PI;
		return a;
	}

	protected boolean defined() {
		// M on A leaves the radius and start undefined. M on B leaves the end ray undefined.
		return M.defined() && A.defined() && B.defined() && !(M.x == A.x && M.y == A.y) && !(M.x == B.x && M.y == B.y);
	}

	protected void show(Graphics g) {
		if (hidden || !defined())
			return;
		// The radius comes from A only; B gives just the direction of the end ray.
		double r = Math.hypot(A.x - M.x, A.y - M.y);
		int cx = (int) Math.round(M.x), cy = (int) Math.round(M.y), ir = (int) Math.round(r);
		int start = (int) Math.round(Math.toDegrees(startAngle()));
		int arc = (int) Math.round(Math.toDegrees(arcAngle()));
		if (faceColor != null) {
			g.setColor(faceColor);
			g.fillArc(cx - ir, cy - ir, 2 * ir, 2 * ir, start, arc);
		}
		double end = startAngle() + arcAngle();
		if (edgeColor != null) {
			g.setColor(edgeColor);
			g.drawArc(cx - ir, cy - ir, 2 * ir, 2 * ir, start, arc);
			g.drawLine(cx, cy, (int) Math.round(A.x), (int) Math.round(A.y));
			// The second radius ends at distance r along B's direction. The minus before sin is
			// there because y points down.
			g.drawLine(cx, cy, (int) Math.round(M.x + r * Math.cos(end)), (int) Math.round(M.y - r * Math.sin(end)));
		}
		if (showLabel && nameColor != null) {
			double mid = startAngle() + arcAngle() / 2;
			// The label goes at 0.6 r on the bisector.
			drawLabel((int) Math.round(M.x + 0.6 * r * Math.cos(mid)), (int) Math.round(M.y - 0.6 * r * Math.sin(mid)), g, true);
		}
	}

	/** Moves P to the nearest point of the closed sector region (P stays if it is inside). */
	void pointToSector(PointElement P) {
		if (!defined())
			return;
		double r = Math.hypot(A.x - M.x, A.y - M.y);
		double dx = P.x - M.x, dy = P.y - M.y, dist = Math.hypot(dx, dy);
		double a = screenAngle(P.x, P.y) - startAngle();
		while (a < 0) a += 2 * Math.PI;
		while (a >= 2 * Math.PI) a -= 2 * Math.PI;
		// The 1e-12 slack keeps points on B's ray inside the angle.
		boolean inAngle = a <= arcAngle() + 1e-12;
		// The centre belongs to the sector.
		if (dist == 0 || (inAngle && dist <= r))
			return;
		// outside the disc but inside the angle: the arc point in P's direction
		if (inAngle) {
			P.x = M.x + r * dx / dist;
			P.y = M.y + r * dy / dist;
			return;
		}
		// outside the angle: the nearer of the two bounding radii (they contain the arc's ends)
		double end = startAngle() + arcAngle();
		double[] q1 = nearestOnSegment(P.x, P.y, M.x, M.y, A.x, A.y);
		double[] q2 = nearestOnSegment(P.x, P.y, M.x, M.y, M.x + r * Math.cos(end), M.y - r * Math.sin(end));
		double d1 = Math.hypot(q1[0] - P.x, q1[1] - P.y), d2 = Math.hypot(q2[0] - P.x, q2[1] - P.y);
		P.x = d1 <= d2 ? q1[0] : q2[0];
		P.y = d1 <= d2 ? q1[1] : q2[1];
	}

	private static double[] nearestOnSegment(double px, double py, double ax, double ay, double bx, double by) {
		double dx = bx - ax, dy = by - ay, l2 = dx * dx + dy * dy;
		// Clamped to the segment. A zero-length segment gives its start.
		double t = l2 == 0 ? 0 : Math.max(0, Math.min(1, ((px - ax) * dx + (py - ay) * dy) / l2));
		return new double[] {ax + t * dx, ay + t * dy};
	}
}
