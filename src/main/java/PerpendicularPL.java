/** Plane through A perpendicular to the line AB. */
public class PerpendicularPL extends PlaneElement {

	PerpendicularPL(PointElement Aval, PointElement Bval) {
		dimension = 2;
		A = Aval;
		B = Bval;
		addParent(A, B);
		update();
	}

	protected void update() {
		// A == B gives a zero normal, so U turns NaN and the plane is undefined.
		setNormal(B.x - A.x, B.y - A.y, B.z - A.z);
	}
}
