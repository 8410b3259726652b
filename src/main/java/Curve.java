/**
 * Base of the Curve_* plug-ins loaded by CurveElement. init stores its arguments and registers the
 * curve's parents on the CurveElement; update recomputes numInterval polylines, polyline i having
 * numPoints[i] window points xPoint[i][j], yPoint[i][j].
 */
public abstract class Curve {
	Slate slate;
	int numElement;			// Anzahl der Eintraege in elementList
	String[] elementList;	// (0) = Klassenname, (1...) = Parameter
	int numInterval;
	int[] numPoints;
	int[][] xPoint, yPoint;

	public Curve() {
	}

	public abstract void init(int n, String[] e, Slate s, CurveElement p);

	/**
	 * Must leave numInterval, numPoints, xPoint and yPoint filled, because CurveElement reads all
	 * four after every call.
	 */
	public abstract void update();
}
