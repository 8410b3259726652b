import java.awt.Graphics;

/** Compass circle: centre Center, radius |AB| in window pixels. */
public class CircleElement extends Element {

	PointElement Center, A, B;

	CircleElement() {
	}

	CircleElement(PointElement M, PointElement Aval, PointElement Bval) {
		dimension = 2;
		Center = M;
		A = Aval;
		B = Bval;
		addParent(Center, A, B);
	}

	/**
	 * Window-pixel radius. show, contains and isCongruent compare it with window coordinates,
	 * while area, circumference and equation use the world distance.
	 */
	double radius() {
		return A.distance(B);
	}

	/** P lies in the closed disc (window x,y). */
	boolean contains(PointElement P) {
		double dx = P.x - Center.x, dy = P.y - Center.y, r = radius();
		return dx * dx + dy * dy <= r * r;
	}

	/** Radii equal within one pixel. */
	boolean isCongruent(CircleElement C) {
		return Math.abs(radius() - C.radius()) < 1;
	}

	protected double getArea() {
		double r = A.worldDistance(B);
		return Math.PI * r * r;
	}

	protected double getCircumference() {
		return 2 * Math.PI * A.worldDistance(B);
	}

	/** Implicit equation in world units, e.g. "(x - 1.0)^2 + (y + 2.0)^2 = 9.0". */
	protected String getEquation() {
		double r = A.worldDistance(B);
		return "(x " + term(X_WindowToWorld(Center.x)) + ")^2 + (y " + term(Y_WindowToWorld(Center.y))
			+ ")^2 = " + round2(r * r);
	}

	private static String term(double v) {
		v = round2(v);
		// The equation shows x minus the centre, so the sign flips: centre 1.0 gives "- 1.0",
		// centre -2.0 gives "+ 2.0".
		return v < 0 ? "+ " + (-v) : "- " + v;
	}

	private static double round2(double v) {
		// Two decimals, e.g. 1.23456 -> 123.456 -> 123 -> 1.23.
		return Math.round(v * 100) / 100.0;
	}

	protected boolean defined() {
		return Center != null && A != null && B != null && Center.defined() && A.defined() && B.defined()
			&& (AP == null || AP.defined());
	}

	/**
	 * Face, then edge, then label at the top of the circle. A circle with a carrier plane AP
	 * (spherical mode) is a 3-D circle around Center in that plane, drawn projected along z.
	 */
	protected void show(Graphics g) {
		if (hidden || !defined())
			return;
		double r = radius();
		int cx = (int) Math.round(Center.x), cy = (int) Math.round(Center.y), ir = (int) Math.round(r);
		if (AP == null) {
			if (faceColor != null) {
				g.setColor(faceColor);
				g.fillOval(cx - ir, cy - ir, 2 * ir, 2 * ir);
			}
			if (edgeColor != null) {
				g.setColor(edgeColor);
				g.drawOval(cx - ir, cy - ir, 2 * ir, 2 * ir);
			}
		} else {
			PointElement U = AP.U;
			// e1, e2: orthonormal vectors in the plane
			double e1x, e1y, e1z;
			// e1 must be perpendicular to U and not near zero length. For a unit U with |U.z| <
			// 0.9, U.x² + U.y² > 0.19, so (-U.y, U.x, 0) is longer than 0.43. Otherwise (0, U.z,
			// -U.y) has length at least 0.9.
			if (Math.abs(U.z) < 0.9) { e1x = -U.y; e1y = U.x; e1z = 0; }
			else { e1x = 0; e1y = U.z; e1z = -U.y; }
			double l = Math.sqrt(e1x * e1x + e1y * e1y + e1z * e1z);
			e1x /= l; e1y /= l; e1z /= l;
			// e2 = U × e1. Its z part is not needed because the projection along z drops it.
			double e2x = U.y * e1z - U.z * e1y, e2y = U.z * e1x - U.x * e1z;
			// 72 samples, one every 5 degrees.
			int n = 72;
			int[] px = new int[n], py = new int[n];
			for (int i = 0; i < n; i++) {
				double t = 2 * Math.PI * i / n, c = Math.cos(t), s = Math.sin(t);
				px[i] = (int) Math.round(Center.x + r * (c * e1x + s * e2x));
				py[i] = (int) Math.round(Center.y + r * (c * e1y + s * e2y));
			}
			if (faceColor != null) {
				g.setColor(faceColor);
				g.fillPolygon(px, py, n);
			}
			if (edgeColor != null) {
				g.setColor(edgeColor);
				g.drawPolygon(px, py, n);
			}
		}
		// The label point is the top of the circle, cy - ir, because window y points down.
		if (showLabel && nameColor != null)
			drawLabel(cx, cy - ir, g, true);
	}
}
