//=========================================================
//
//          Symmetry
//
//=========================================================

public class Symmetry extends PointElement {

//==================== variables ===========================

	String name;
	Tupel tupel;
	PointElement Z = null;				// Center
	double angle = 0;					// angle in radians
	PointElement G1 = null;			// line - edge 1
	PointElement G2 = null;			// line - edge 2
	MeasureEquation g = null;			// axis of the symmetry

	//==================== konstruktor =========================

	Symmetry(Tupel t, PointElement P1, PointElement P2){
		tupel = t;
		G1 = P1;
		G2 = P2;
		// The axis is built from the two line points, and its equation text goes into the name as
		// "AS(...) ".
		g = new MeasureEquation(G1,G2,-1000.0,0.0,"","",0);
		name = "AS(" + g.getEquation() + ") ";
	}

	Symmetry(Tupel t, PointElement Z0, double ang){
		// Converts radians to degrees by ang/2/PI*360, so PI/2 gives "DS(90.0) ".
		name = "DS(" + ang/2/Math.PI*360 + ") ";
		tupel = t; Z = Z0; angle = ang;
	}

//==================== toString() =======================

	public String toString(){

		if(Z != null){
			// For a rotation, the name is rebuilt on every call. An angle within 0.0001 of 2π
			// reads "id". Otherwise degrees are rounded to two decimals, so 1.0 rad becomes
			// 57.2958, then 5729.58, which rounds to 5730 and gives 57.3.
			if(Math.abs(angle-2*Math.PI)<0.0001) name="id";
			else{
				double value = (double) Math.round(angle /2/Math.PI*360*100)/100;
				name = "DS(" + value + ") ";
			}
		}

		return name;
	}

//==================== multiply ===========================

	protected static Tupel multiply(Symmetry S1, Symmetry S2){
		// Composition and equality use only the tupel, not the center, angle or axis.
		return Tupel.multiply(S1.tupel,S2.tupel);
	}

//==================== equals ===========================

	protected boolean equals(Symmetry S){
		return tupel.equals(S.tupel);
	}
}
