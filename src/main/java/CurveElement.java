import java.awt.Graphics;

/**
 * Element that runs a Curve_* plug-in, named in elementList[0], and draws its polylines.
 */
public class CurveElement extends Element {
	Curve curve;
	int num;				// Punkte in Polygonzug 0 (LocusElement und Dragable tasten ihn ab)
	int numInterval;
	int[] numPoints;
	int[][] xPoint, yPoint;

	CurveElement(String[] elementList, Slate s) {
		dimension = 1;
		try {
			// The plug-in needs an accessible no-argument constructor. A class that is missing or
			// fails to link (LinkageError) is reported like any other load failure, as
			// IllegalArgumentException.
			curve = (Curve)Class.forName(elementList[0]).getDeclaredConstructor().newInstance();
		} catch (Exception | LinkageError e) {
			throw new IllegalArgumentException("Kurvenklasse " + elementList[0] + " kann nicht geladen werden: " + e);
		}
		try {
			curve.init(elementList.length, elementList, s, this);
			update();
		} catch (RuntimeException e) {
			// init may have registered parents already: a curve that is not built must not stay
			// their child, or every later drag of them would run its broken update.
			removeRelatives(null);
			throw e;
		}
	}

	protected void update() {
		curve.update();
		// The plug-ins may replace their arrays on every update, so they are read again each time.
		numInterval = curve.numInterval;
		numPoints = curve.numPoints;
		xPoint = curve.xPoint;
		yPoint = curve.yPoint;
		num = 0;
		// num is also capped by the real array length, so pointToCurve cannot read past polyline 0
		// even if numPoints[0] is too large.
		if (numInterval > 0 && numPoints != null && numPoints.length > 0 && xPoint != null && xPoint.length > 0)
			num = Math.min(numPoints[0], xPoint[0].length);
	}

	protected void show(Graphics g) {
		if (hidden || edgeColor == null || xPoint == null) return;
		g.setColor(edgeColor);
		// Unlike num, numPoints[i] is used as it is here, so it must not exceed the length of
		// xPoint[i] and yPoint[i].
		for (int i=0; i<numInterval; i++)
			for (int j=1; j<numPoints[i]; j++)
				// A segment is drawn when one of its ends lies in the window, so far-off samples
				// (e.g. near a pole) do not connect across the slate.
				if (inWindow(xPoint[i][j-1], yPoint[i][j-1]) || inWindow(xPoint[i][j], yPoint[i][j]))
					g.drawLine(xPoint[i][j-1], yPoint[i][j-1], xPoint[i][j], yPoint[i][j]);
	}

	private static boolean inWindow(int x, int y) {
		// The bounds are inclusive: x = APPLET_WIDTH counts as inside.
		return x >= 0 && x <= APPLET_WIDTH && y >= 0 && y <= APPLET_HEIGHT;
	}

	/** Moves P to the nearest sample of polyline 0 and writes that sample's index to t[0]. */
	void pointToCurve(PointElement P, double[] t) {
		if (num == 0) return;
		int best = 0;
		double min = Double.MAX_VALUE;
		for (int i=0; i<num; i++) {
			double dx = xPoint[0][i] - P.x, dy = yPoint[0][i] - P.y;
			// The comparison is strict, so on a tie the earlier sample wins.
			if (dx*dx + dy*dy < min) {
				min = dx*dx + dy*dy;
				best = i;
			}
		}
		P.x = xPoint[0][best];
		P.y = yPoint[0][best];
		// t[0] receives a sample index, not a curve parameter. t needs length at least 1.
		t[0] = best;
	}
}
