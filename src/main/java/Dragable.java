/** Helper class representing a dragable point, optionally bound to another element. */
public class Dragable extends PointElement {
	
	/** type of dragable
	 * 1 = FreePoint
	 * 2 = StraightLine				> use k for position calculation
	 * 3 = Ray						> use k for position calculation
	 * 4 = LineElement				> use k for position calcultion
	 * 5 = CircleElement			->use and update an artificial _point_
	 * 6 = CircleElement area		->point stays inside the circle
	 * 7 = PolygonElement			->reference to a polygon
	 * 8 = specialPolygon			->point stays inside the polygon
	 * 9 = CurveElement
	 * 10 = LocusElement
	 * 11 = PointSetElement
	 * 12 = Conic
	 * 13 = SectorElement*/
	int type;
	/**
	 * A and B are copied from the line's or ray's end points for types 2 to 4; for type 5 A is an
	 * extra point built by the constructor one radius above the circle's centre and moved again by
	 * drag and update.
	 */
	PointElement A,B;
	Ray ray;
	CircleElement circle;
	CurveElement curve;
	LocusElement locus;
	PointSetElement pointSet;
	Conic conic;
	PolygonElement polygon;
	SectorElement sector;
	/**
	 * One-element array handed to pointToCurve for types 9 and 12; getParameter reads back t[0].
	 */
	double [] t = new double[1];
	boolean snapToGrid=false;
	int gridSize=10;
	/**
	 * For types 2 to 4, k is the fraction along A to B; for type 5 it is an angle. kBackup saves k
	 * together with xBackup and yBackup; initk keeps the start value for reset.
	 */
	double k=0,kBackup,initk;
	
	/**
	 * update returns at once for type 1, so the start values are exactly the given position.
	 */
	Dragable (double xval, double yval) {//Dragable for FreePoints
		type=1;
		dimension = 0;
		dragable = true;
		x = xval; y = yval;
		update();
		initx = x; inity = y;
	}
	
	Dragable (double xval, double yval, StraightLine line) {
		type=2;
		dimension = 0;
		dragable = true;
		A=line.A;B=line.B;
		addParent(A,B,line);
		x = xval; y = yval;
		// The order matters: the point is first moved onto the line, then k is derived from that
		// position, and only then does update rebuild x and y from k, so initk matches initx and
		// inity.
		toLine(A,B,false);
		calculateK();
		update();
		initx = x; inity = y; initk = k;
	}
	
	Dragable (double xval, double yval, Ray rval) {
		type=3;
		dimension = 0;
		dragable = true;
		ray=rval;
		addParent(ray);
		A=ray.A; B=ray.B;
		// The ray's end points are updated before the projection so that it uses their current
		// positions.
		A.update(); B.update();
		x = xval; y = yval;
		ray.pointToRay(this);
		calculateK();
		update();
		initx = x; inity = y; initk = k;
	}
	
	Dragable (double xval, double yval, LineElement line) {
		type=4;
		dimension = 0;
		dragable = true;
		A=line.A;B=line.B;
		addParent(A,B,line);
		A.update(); B.update();
		x = xval; y = yval;
		toLine(A,B,true);
		calculateK();
		update();
		initx = x; inity = y; initk = k;
	}
	
	Dragable (double xval, double yval, CircleElement cval) {
		type=5;
		dimension = 0;
		dragable = true;
		circle=cval;
		addParent(circle);
		x = xval; y = yval;
		toCircle(circle);
		A=new PointElement(circle.Center.x , circle.Center.y + circle.radius());
		// k is the negative angle at the centre between this point and A; update later puts A back
		// above the centre and passes cos k and sin k to rotate.
		k = -circle.Center.angle2D(this,A);
		update();
		initx = x; inity = y; initk = k;
	}
	
	/**
	 * The tag value is never read; it only selects this constructor, so the point can lie anywhere
	 * inside the circle (type 6).
	 */
	Dragable (double xval, double yval, CircleElement cval, String tag) {
		type=6;
		dimension = 0;
		dragable = true;
		circle=cval;
		addParent(circle);
		x = xval; y = yval;
		update();
		initx = x; inity = y;
	}
	
	Dragable (double xval, double yval, PolygonElement pval) {
		type=7;
		dimension = 0;
		dragable = true;
		polygon=pval;
		addParent(polygon);
		x = xval; y = yval;
		update();
		initx = x; inity = y;
	}
	
	/**
	 * Same idea as the circle area: the tag only selects type 8, and update projects onto the
	 * polygon only when the point is outside it.
	 */
	Dragable (double xval, double yval, PolygonElement pval, String tag) {
		type=8;
		dimension = 0;
		dragable = true;
		polygon=pval;
		addParent(polygon);
		x = xval; y = yval;
		update();
		initx = x; inity = y;
	}
	
	Dragable (double xval, double yval, CurveElement pC) {
		type=9;
		dragable = true;
		dimension = 0;
		curve = pC;
		addParent(curve);
		x = xval;
		y = yval;
		update();
		initx = x; inity = y;
	}

	Dragable (double xval, double yval, LocusElement lE) {
		type=10;
		dragable = true;
		dimension = 0;
		locus = lE;
		addParent(locus);
		x = xval;
		y = yval;
		update();
		initx = x; inity = y;
	}
	
	Dragable (double xval, double yval, PointSetElement pS) {
		type=11;
		dragable = true;
		dimension = 0;
		pointSet = pS;
		addParent(pointSet);
		x = xval;
		y = yval;
		update();
		initx = x;inity = y;
	}

	Dragable (double xval, double yval, Conic c) {
		type=12;
		dragable = true;
		dimension = 0;
		conic = c;
		addParent(conic);
		x = xval;
		y = yval;
		update();
		initx = x; inity = y;
	}

	Dragable (double xval, double yval, SectorElement se) {
		type=13;
		dragable = true;
		dimension = 0;
		sector = se;
		addParent(sector);
		x = xval;
		y = yval;
		update();
		initx = x; inity = y;
	}
	
	/**
	 * For types with no k, initk stays 0, so resetting k has no effect there.
	 */
	protected void reset() {
		x = initx; y = inity; k = initk;
	}
	
	protected boolean drag(double tox, double toy) {
		//FreePoint snapping to the grid
		if (type == 1 && snapToGrid) {
			// tox - tox%gridSize rounds down to a multiple of gridSize, and adding the origin's
			// window coordinate mod gridSize lines the grid up with the origin; e.g. gridSize 10,
			// tox 57, origin at 203: 57 - 7 + 3 = 53. update is not called on this path.
			x = tox - tox%gridSize + X_WorldToWindow(0)%gridSize;
			y = toy - toy%gridSize + Y_WorldToWindow(0)%gridSize;
			return true;
		}
		//StraightLine
		if (type == 2){
			x = tox; y = toy;
			toLine(A, B, false);
			calculateK();
		return true;
		}
		//Ray
		if (type == 3){
			x = tox; y = toy;
			ray.pointToRay(this);
			calculateK();
		return true;
		}

		//LineElement
		if (type == 4){
			x = tox; y = toy;
			toLine(A, B, true);
			calculateK();
		return true;
		}

		//CircleElement
		if (type == 5){
			x = tox; y = toy;
			toCircle(circle);
			A.x = circle.Center.x; A.y = circle.Center.y+circle.radius();
			k = -circle.Center.angle2D(this,A);
		return true;
		}
		// The position before the move is saved, so a point-set point can go back to it.
		if (type==11) {//for inertUpdateMode PointSetElements!
			xBackup = x; yBackup = y;
		}

		//Default for not specified types
		x = tox; y = toy;
		update();
		return true;
	}

	protected void doBackup() {
		xBackup = x; yBackup = y; kBackup = k;
	}

	protected void undoBackup() {
		x = xBackup; y = yBackup; k = kBackup;
	}

	/**
	 * In normal mode types 2 to 5 rebuild the position from k, so the point keeps its share of the
	 * segment when the end points move; e.g. k = 0.25, A = (0,0), B = (100,40) gives (25,10). In
	 * inertUpdateMode the current position is projected instead.
	 */
	protected void update() {
		switch (type) {
			//FreePoint, do nothing
			case 1 : return;
			//StraightLine
			case 2 : if (!inertUpdateMode) {
				x = A.x + k*(B.x - A.x); y = A.y + k*(B.y - A.y);
				}
				else {
					toLine(A,B,false);
				}
				return;
			//Ray
			case 3 : if (!inertUpdateMode) {
				x = A.x + k*(B.x - A.x); y = A.y + k*(B.y - A.y);
				}
				else {
					ray.pointToRay(this);
				}
			return;
			//LineElement
			case 4 : if (!inertUpdateMode) {
				x = A.x + k*(B.x - A.x); y = A.y + k*(B.y - A.y);
				}
				else {
					toLine(A,B,true);
				}
				return;
			//CircleElement
			case 5 : if (!inertUpdateMode) {
				A.x = circle.Center.x; A.y = circle.Center.y + circle.radius();
				rotate(A, circle.Center, Math.cos(k), Math.sin(k));
				}
				else {
					toCircle(circle);
				}
				return;
			//CircleElement area
			case 6 : if (!circle.contains(this)) toCircle(circle);
				return;
			//PolygonElement
			case 7 : {toPolygon(polygon); return;}
			//specialPolygonElement
			case 8 : if (!polygon.contains(this)) {
				toPolygon(polygon);
			}
			return;
			case 9 : {curve.pointToCurve(this,t); return;}
			case 10 : {locus.pointToCurve(this); return;}
			case 11 : {pointSet.pointToPointSet(this); return;}
			case 12 : {conic.pointToCurve(this,t); return;}
			case 13 : {sector.pointToSector(this); return;}
		}
	}

	protected double getParameter() {
		return t[0];
	}

	/**
	 * Returns the host's num for types 9 to 12 and 0 for every other type, including 13.
	 */
	protected int getNum() {
		switch (type) {
			case 9 : return curve.num;
			case 10 : return locus.num;
			case 11 : return pointSet.num;
			case 12 : return conic.num;
			default: return 0;
		}
	}

	public void setSnapToGrid(boolean b, int i) {
		snapToGrid = b;
		gridSize = i;
	}

	/**
	 * When A and B share x and the point does too, the x quotient is 0/0 = NaN, so the y quotient
	 * is used; e.g. A = (0,0), B = (0,50), point (0,20) gives k = 0.4.
	 */
	private void calculateK() {
		k = (x - A.x)/(B.x-A.x);
		if (Double.isNaN(k)) k = (y - A.y)/(B.y-A.y);
	}
}
