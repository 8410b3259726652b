/** Reflection of the point P in the line G1G2. */
public class Mirror extends PointElement {

	PointElement P, G1, G2;

	Mirror(PointElement Pval, PointElement G1val, PointElement G2val) {
		dimension = 0;
		P = Pval;
		G1 = G1val;
		G2 = G2val;
		addParent(P, G1, G2);
		update();
		// The initial position is the first computed image, so reset returns to it.
		initx = x; inity = y; initz = z;
	}

	protected void update() {
		toSpiegelungAnGerade(P, G1, G2);
	}
}
