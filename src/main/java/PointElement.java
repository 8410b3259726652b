import java.awt.Color;
import java.awt.Graphics;

/**
 * A point in window pixels (x right, y down); z is used only in spherical/3-D constructions.
 * Angles follow the window system: angle2D(P,Q) = atan2(cross, dot) at this, so a positive value
 * turns clockwise on screen; rotate(P,Z,c,s) = Z + (c+is)(P-Z).
 */
public class PointElement extends Element {

	double x, y, z;
	double initx, inity, initz;
	double xBackup, yBackup;
	/** PlaneSlider: 2 free in its plane, 1 kept at its initial distance to MyCenter */
	int mobility;

	/** trace mode (Ctrl+click), the path in window pixels */
	boolean trace;
	private static final int MAX_TRACE = 10000;
	private int[] traceX, traceY;
	private int traceCount;

	/** vertex layout set by setPointLayoutStyle: shape 0 cross, 1 square, 2 circle */
	private int shape = 2, size = 3;
	private boolean hollow = true;

	PointElement() {
	}

	PointElement(double x, double y) {
		this.x = initx = x;
		this.y = inity = y;
	}

	PointElement(double x, double y, double z) {
		this.x = initx = x;
		this.y = inity = y;
		this.z = initz = z;
	}

	// ---------------- state ----------------

	protected boolean drag(double tox, double toy) {
		x = tox;
		y = toy;
		return true;
	}

	protected void reset() {
		x = initx; y = inity; z = initz;
	}

	protected void doBackup() {
		// Only x,y are saved. undoBackup leaves z as it is.
		xBackup = x; yBackup = y;
	}

	protected void undoBackup() {
		x = xBackup; y = yBackup;
	}

	/** Undefined as soon as a coordinate is NaN or infinite. */
	protected boolean defined() {
		// z counts too.
		return finite(x) && finite(y) && finite(z);
	}

	protected boolean backupDefined() {
		return finite(xBackup) && finite(yBackup);
	}

	protected void translate(double dx, double dy) {
		x += dx; y += dy;
		// Moves the initial position as well, so reset keeps the shift.
		initx += dx; inity += dy;
	}

	private static boolean finite(double v) {
		return !Double.isNaN(v) && !Double.isInfinite(v);
	}

	// ---------------- vector helpers ----------------

	/** Copies P's coordinates; returns this for chaining. */
	PointElement to(PointElement P) {
		x = P.x; y = P.y; z = P.z;
		return this;
	}

	/** this += P (as vector); returns this. */
	PointElement plus(PointElement P) {
		x += P.x; y += P.y; z += P.z;
		return this;
	}

	static PointElement sum(PointElement A, PointElement B) {
		return new PointElement(A.x + B.x, A.y + B.y, A.z + B.z);
	}

	static PointElement product(double k, PointElement A) {
		return new PointElement(k * A.x, k * A.y, k * A.z);
	}

	double distance(PointElement P) {
		double dx = P.x - x, dy = P.y - y, dz = P.z - z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	double worldDistance(PointElement P) {
		double dx = X_WindowToWorld(P.x) - X_WindowToWorld(x);
		double dy = Y_WindowToWorld(P.y) - Y_WindowToWorld(y);
		return Math.sqrt(dx * dx + dy * dy);
	}

	static boolean isNearby(PointElement A, PointElement B, double d) {
		return A.distance(B) < d;
	}

	/** Unsigned triangle area in window pixels². */
	static double area(PointElement A, PointElement B, PointElement C) {
		// Half the absolute cross product: A=(0,0), B=(4,0), C=(0,3) give |12|/2 = 6.
		return Math.abs((B.x - A.x) * (C.y - A.y) - (B.y - A.y) * (C.x - A.x)) / 2;
	}

	/** Signed triangle area in world units², positive when A, B, C turn counter-clockwise in the world. */
	double worldArea(PointElement A, PointElement B, PointElement C) {
		double ax = X_WindowToWorld(A.x), ay = Y_WindowToWorld(A.y);
		double bx = X_WindowToWorld(B.x) - ax, by = Y_WindowToWorld(B.y) - ay;
		double cx = X_WindowToWorld(C.x) - ax, cy = Y_WindowToWorld(C.y) - ay;
		// Window y is mapped into world y first, so the sign refers to turning in the world, not
		// on screen.
		return (bx * cy - by * cx) / 2;
	}

	/** True when this, P and Q lie on one line within 1 pixel (coincident points included). */
	boolean isCollinear(PointElement P, PointElement Q) {
		double a = distance(P), b = distance(Q), c = P.distance(Q);
		double base = Math.max(a, Math.max(b, c));
		// All three points within 1 px count as collinear, and the division below never sees a
		// zero base.
		if (base <= 1)
			return true;
		// 2*area/base is the distance of the third point from the longest side: base 100 px and
		// area 40 px² give 0.8 px, so collinear.
		return 2 * area(this, P, Q) / base < 1;
	}

	// ---------------- angles and rotation ----------------

	/** Signed angle at this from ray this->P to ray this->Q, window coordinates, in (-pi,pi]. */
	double angle2D(PointElement P, PointElement Q) {
		double ux = P.x - x, uy = P.y - y, vx = Q.x - x, vy = Q.y - y;
		// Window y points down. From the origin, P=(1,0) and Q=(0,1) give +pi/2, and Q lies
		// clockwise of P on screen.
		return Math.atan2(ux * vy - uy * vx, ux * vx + uy * vy);
	}

	/** The plane angle, signed like angle2D. */
	double angle(PointElement P, PointElement Q) {
		return angle2D(P, Q);
	}

	/** 3-D angle at this between the directions to P and Q, taken inside plane E, in [0,pi]. */
	double angle(PointElement P, PointElement Q, PlaneElement E) {
		double ux = P.x - x, uy = P.y - y, uz = P.z - z;
		double vx = Q.x - x, vy = Q.y - y, vz = Q.z - z;
		// Both directions are projected into E. A null E or an undefined normal leaves the plain
		// 3-D angle.
		if (E != null && E.U.defined()) {
			PointElement n = E.U;
			double du = ux * n.x + uy * n.y + uz * n.z, dv = vx * n.x + vy * n.y + vz * n.z;
			ux -= du * n.x; uy -= du * n.y; uz -= du * n.z;
			vx -= dv * n.x; vy -= dv * n.y; vz -= dv * n.z;
		}
		double cx = uy * vz - uz * vy, cy = uz * vx - ux * vz, cz = ux * vy - uy * vx;
		// atan2 of |cross| and dot stays accurate near 0 and pi and always yields [0,pi].
		return Math.atan2(Math.sqrt(cx * cx + cy * cy + cz * cz), ux * vx + uy * vy + uz * vz);
	}

	/** Sets this to Z + (c+is)(P-Z): rotation by atan2(s,c) with scale hypot(c,s). */
	void rotate(PointElement P, PointElement Z, double c, double s) {
		double dx = P.x - Z.x, dy = P.y - Z.y;
		x = Z.x + c * dx - s * dy;
		y = Z.y + s * dx + c * dy;
		// z is taken from P unchanged; the turn acts in window x,y only.
		z = P.z;
	}

	/** Like rotate, but returns a new point and leaves this alone. */
	PointElement rotate2D(PointElement P, PointElement Z, double c, double s) {
		PointElement R = new PointElement();
		R.rotate(P, Z, c, s);
		return R;
	}

	// ---------------- moving onto other objects ----------------

	/** Orthogonal projection onto line AB (3-D); clamped to the segment when segment is true. */
	PointElement toLine(PointElement A, PointElement B, boolean segment) {
		double dx = B.x - A.x, dy = B.y - A.y, dz = B.z - A.z;
		double l2 = dx * dx + dy * dy + dz * dz;
		// A == B gives no direction, so the point goes onto A.
		if (l2 == 0)
			return to(A);
		double t = ((x - A.x) * dx + (y - A.y) * dy + (z - A.z) * dz) / l2;
		if (segment)
			t = Math.max(0, Math.min(1, t));
		x = A.x + t * dx; y = A.y + t * dy; z = A.z + t * dz;
		return this;
	}

	/** Nearest point of the circle line. */
	void toCircle(CircleElement C) {
		double r = C.radius(), mx = C.Center.x, my = C.Center.y;
		double dx = x - mx, dy = y - my, l = Math.sqrt(dx * dx + dy * dy);
		// A point on the centre is equally near every circle point; +x is taken.
		if (l == 0) {
			dx = 1; dy = 0; l = 1;
		}
		x = mx + r * dx / l;
		y = my + r * dy / l;
	}

	/** Nearest point of the polygon's boundary (edges V[i]V[i+1], closed). */
	void toPolygon(PolygonElement P) {
		int n = P.n;
		if (n == 0)
			return;
		// With n == 1 the single edge has length 0, so the vertex is taken.
		double bestX = P.V[0].x, bestY = P.V[0].y, best = Double.MAX_VALUE;
		for (int i = 0; i < n; i++) {
			// The modulo adds the closing edge V[n-1]V[0].
			PointElement A = P.V[i], B = P.V[(i + 1) % n];
			double dx = B.x - A.x, dy = B.y - A.y, l2 = dx * dx + dy * dy;
			double t = l2 == 0 ? 0 : ((x - A.x) * dx + (y - A.y) * dy) / l2;
			t = Math.max(0, Math.min(1, t));
			double px = A.x + t * dx, py = A.y + t * dy;
			double dist = (px - x) * (px - x) + (py - y) * (py - y);
			if (dist < best) {
				best = dist; bestX = px; bestY = py;
			}
		}
		x = bestX;
		y = bestY;
	}

	/** Point where line AB, run in direction A->B, leaves the window [0,W]x[0,H]. */
	void toRandKoordinate(PointElement A, PointElement B) {
		double dx = B.x - A.x, dy = B.y - A.y, t = Double.POSITIVE_INFINITY;
		// t at which the line reaches each border; the smallest wins. A=(100,100) and B=(200,150)
		// in 640x480 give 5.4 for x and 7.6 for y, so the result is (640,370).
		if (dx > 0) t = Math.min(t, (APPLET_WIDTH - A.x) / dx);
		else if (dx < 0) t = Math.min(t, -A.x / dx);
		if (dy > 0) t = Math.min(t, (APPLET_HEIGHT - A.y) / dy);
		else if (dy < 0) t = Math.min(t, -A.y / dy);
		// A == B reaches no border, so the point stays on A.
		if (Double.isInfinite(t)) {
			to(A);
			return;
		}
		x = A.x + t * dx;
		y = A.y + t * dy;
	}

	/** Reflection of P in line G1G2 (undefined when G1 equals G2). */
	void toSpiegelungAnGerade(PointElement P, PointElement G1, PointElement G2) {
		double dx = G2.x - G1.x, dy = G2.y - G1.y, l2 = dx * dx + dy * dy;
		// G1 == G2 makes l2 zero and t NaN, so defined() turns false.
		double t = ((P.x - G1.x) * dx + (P.y - G1.y) * dy) / l2;
		// (fx,fy) is the foot of the perpendicular, and the image is P mirrored through it.
		double fx = G1.x + t * dx, fy = G1.y + t * dy;
		x = 2 * fx - P.x;
		y = 2 * fy - P.y;
		z = P.z;
	}

	/**
	 * Intersection of line AB with line CD (in window x,y); parallel lines give +infinity.
	 * With a plane E the point is then put onto E.
	 */
	void toIntersection(PointElement A, PointElement B, PointElement C, PointElement D, PlaneElement E) {
		double ux = B.x - A.x, uy = B.y - A.y, vx = D.x - C.x, vy = D.y - C.y;
		double den = ux * vy - uy * vx;
		if (den == 0) {
			// Infinite coordinates make defined() false.
			x = y = Double.POSITIVE_INFINITY;
			return;
		}
		// Solves A + t(B-A) = C + u(D-C) for t with 2-D cross products.
		double t = ((C.x - A.x) * vy - (C.y - A.y) * vx) / den;
		x = A.x + t * ux;
		y = A.y + t * uy;
		if (E != null)
			toPlane(E);
	}

	/** Puts the point onto plane E along the viewing z axis (x,y stay); orthogonally if E is seen edge-on. */
	void toPlane(PlaneElement E) {
		if (E == null || E.A == null)
			return;
		// Refreshes U first so the normal matches E's current points.
		E.update();
		PointElement U = E.U;
		double d = U.x * (x - E.A.x) + U.y * (y - E.A.y) + U.z * (z - E.A.z);
		// Shifting z by d/U.z cancels d, so the new point satisfies U·(P-A) = 0 while x,y stay.
		if (Math.abs(U.z) > 1e-9)
			z -= d / U.z;
		else {
			// For a plane parallel to the z axis, moving in z cannot reach it, so the point moves
			// along the normal.
			x -= d * U.x; y -= d * U.y; z -= d * U.z;
		}
	}

	/** Moves along the ray P->this to distance r from P (3-D). */
	void toRadius(PointElement P, double r) {
		double dx = x - P.x, dy = y - P.y, dz = z - P.z;
		double l = Math.sqrt(dx * dx + dy * dy + dz * dz);
		// A point lying on P takes direction +x.
		if (l == 0) {
			dx = 1; l = 1;
		}
		x = P.x + r * dx / l; y = P.y + r * dy / l; z = P.z + r * dz / l;
	}

	/** Distance between the initial positions of this and P. */
	double initDistance(PointElement P) {
		double dx = P.initx - initx, dy = P.inity - inity, dz = P.initz - initz;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/**
	 * Moves to the intersection of circle (P,r) and circle (Q,s) nearer the current position
	 * (window x,y). Without an intersection it takes the nearest approach on line PQ.
	 */
	void toIntersectionCircle(PointElement P, double r, PointElement Q, double s) {
		double dx = Q.x - P.x, dy = Q.y - P.y, d = Math.sqrt(dx * dx + dy * dy);
		// Concentric circles: the point keeps its position.
		if (d == 0)
			return;
		// a is the distance from P to the common chord along PQ: P=(0,0), Q=(10,0) and r = s = 10
		// give a = 5, h = 8.66 and the points (5, ±8.66).
		double a = (d * d + r * r - s * s) / (2 * d);
		// Circles that do not meet give h = 0, which is the point on line PQ at distance a from P.
		double h = Math.sqrt(Math.max(0, r * r - a * a));
		double mx = P.x + a * dx / d, my = P.y + a * dy / d;
		double ox = -dy / d * h, oy = dx / d * h;
		double d1 = (mx + ox - x) * (mx + ox - x) + (my + oy - y) * (my + oy - y);
		double d2 = (mx - ox - x) * (mx - ox - x) + (my - oy - y) * (my - oy - y);
		// On a tie the + offset side wins.
		if (d1 <= d2) {
			x = mx + ox; y = my + oy;
		} else {
			x = mx - ox; y = my - oy;
		}
	}

	// ---------------- display ----------------

	/** Turns vertexStyle into shape and size; null, "" and unknown names give "circle". */
	void setPointLayoutStyle() {
		String s = vertexStyle == null ? "" : vertexStyle.toLowerCase();
		// Only "square" and unrecognised styles end up hollow.
		hollow = false;
		if (s.equals("cross")) { shape = 0; size = 3; }
		else if (s.equals("smallsquare")) { shape = 1; size = 2; }
		else if (s.equals("square")) { shape = 1; size = 3; hollow = true; }
		else if (s.equals("bigsquare")) { shape = 1; size = 4; }
		else if (s.equals("smallcircle")) { shape = 2; size = 2; }
		else if (s.equals("bigcircle")) { shape = 2; size = 4; }
		else if (s.equals("default")) { shape = 2; size = 3; }
		else { shape = 2; size = 3; hollow = true; }
	}

	protected void show(Graphics g) {
		if (hidden || !defined())
			return;
		int px = (int) Math.round(x), py = (int) Math.round(y), r = size;
		// Without a vertex colour no marker is drawn, but the label still may be.
		if (vertexColor != null) {
			if (shape == 0) {
				g.setColor(vertexColor);
				g.drawLine(px - r, py - r, px + r, py + r);
				g.drawLine(px - r, py + r, px + r, py - r);
			} else {
				// A hollow marker is a background fill with an outline in vertexColor.
				g.setColor(hollow ? bgColor : vertexColor);
				// Fill with 2r+1 and draw with 2r cover the same 2r+1 pixels in AWT.
				if (shape == 1) g.fillRect(px - r, py - r, 2 * r + 1, 2 * r + 1);
				else g.fillOval(px - r, py - r, 2 * r + 1, 2 * r + 1);
				if (hollow) {
					g.setColor(vertexColor);
					if (shape == 1) g.drawRect(px - r, py - r, 2 * r, 2 * r);
					else g.drawOval(px - r, py - r, 2 * r, 2 * r);
				}
			}
		}
		if (showLabel && nameColor != null)
			drawLabel(px, py, g, false);
	}

	// ---------------- trace ----------------

	/** Appends the current window position when defined and not equal to the last one. */
	void addTracePoint() {
		// At MAX_TRACE entries, further positions are dropped.
		if (!defined() || traceCount >= MAX_TRACE)
			return;
		int px = (int) Math.round(x), py = (int) Math.round(y);
		// A repeat of the last pixel is skipped, so a still point does not fill the buffer.
		if (traceCount > 0 && traceX[traceCount - 1] == px && traceY[traceCount - 1] == py)
			return;
		if (traceX == null || traceCount == traceX.length) {
			// Capacity grows 64, 128, ... 8192 and then 10000.
			int len = traceX == null ? 64 : Math.min(MAX_TRACE, 2 * traceX.length);
			int[] nx = new int[len], ny = new int[len];
			if (traceX != null) {
				System.arraycopy(traceX, 0, nx, 0, traceCount);
				System.arraycopy(traceY, 0, ny, 0, traceCount);
			}
			traceX = nx;
			traceY = ny;
		}
		traceX[traceCount] = px;
		traceY[traceCount] = py;
		traceCount++;
	}

	void resetTrace() {
		traceCount = 0;
	}

	void drawTrace(Graphics g) {
		if (traceCount == 0)
			return;
		g.setColor(vertexColor != null ? vertexColor : Color.black);
		if (traceCount == 1)
			g.drawLine(traceX[0], traceY[0], traceX[0], traceY[0]);
		else
			g.drawPolyline(traceX, traceY, traceCount);
	}

	public String toString() {
		// Two decimals of window pixels: 12.3456 shows as 12.35.
		return "[" + name + ": " + Math.round(x * 100) / 100.0 + ", " + Math.round(y * 100) / 100.0 + "]";
	}
}
