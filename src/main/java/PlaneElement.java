/**
 * Plane through the points A, B, C. U is its unit normal vector (B-A)x(C-A), kept as a
 * PointElement so it can be added to points (MeasureAngle).
 */
public class PlaneElement extends Element {

	PointElement A, B, C;
	PointElement U = new PointElement();

	/**
	 * Leaves A null, so defined() is false until a subclass sets A.
	 */
	PlaneElement() {
	}

	PlaneElement(PointElement Aval, PointElement Bval, PointElement Cval) {
		dimension = 2;
		A = Aval;
		B = Bval;
		C = Cval;
		addParent(A, B, C);
		update();
	}

	protected void update() {
		double ux = B.x - A.x, uy = B.y - A.y, uz = B.z - A.z;
		double vx = C.x - A.x, vy = C.y - A.y, vz = C.z - A.z;
		// Cross product (B-A)x(C-A). Collinear A, B, C give a zero vector and so an undefined
		// plane.
		setNormal(uy * vz - uz * vy, uz * vx - ux * vz, ux * vy - uy * vx);
	}

	/** Stores n normalised; a zero vector leaves U (and the plane) undefined. */
	void setNormal(double nx, double ny, double nz) {
		double l = Math.sqrt(nx * nx + ny * ny + nz * nz);
		if (l == 0)
			l = Double.NaN;
		U.x = nx / l;
		U.y = ny / l;
		U.z = nz / l;
	}

	protected boolean defined() {
		return A != null && A.defined() && U.defined();
	}
}
