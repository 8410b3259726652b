//=========================================================
//
// Eine allgemeine Klasse von Dreiecken, die die Figurenart
// eines Dreiecks bestimmt.
//
//=========================================================

public class Triangle extends PolygonElement{

	PolygonElement PG;
	PointElement A, B, C;

	PointElement S;


	// Die am meisten zutreffende Figurenart des Dreiecks.
	int bestClass;

	// Winkel (wA, wB, wC) und Seiten (a, b, c) im Dreieck
	double wA, wB, wC, a, b, c;

	// Toleranz beim Vergleich von Werten
	double PIXEL_DISTANCE = 1;


//======================== Konstruktor =============================

	Triangle(PolygonElement PGval){
		PG = PGval;

		// Only the first three vertices of PG are used.
		A = PG.V[0];
		B = PG.V[1];
		C = PG.V[2];
		S = new PointElement();
	}


//==================================================================
//
// getBestFigureClass:
//
// Bestimmt die am Meisten Zutreffende Figurenart des Dreiecks.
// return : Nummer der Figurenart (1-8), sonst 0; -1 falls das
// Dreieck Punkte enthaelt oder A, B, C collinear sind.
//
//==================================================================

	public int getBestFigureClass(){

		// Falls Dreieck[A,B,C] enthältt Punkte, dann χ=-1
		if(PG.getNumIncidentPoints() != 0) return -1;

		// Falls A, B, C collinear sind...
		if(A.isCollinear(B,C)) return -1;

		// Berechne die Winkel und die Seiten
		updateValues();

		// Order matters because a triangle can satisfy several classes. Specific classes are tried
		// before general ones, so an equilateral triangle returns 1, not 8.
		if(checkClass_1()) return 1;
		if(checkClass_2()) return 2;
		if(checkClass_3()) return 3;
		if(checkClass_4()) return 4;
		if(checkClass_5()) return 5;
		if(checkClass_6()) return 6;
		if(checkClass_7()) return 7;
		if(checkClass_8()) return 8;

		return 0;
	}



//==================================================================
//
// checkClass:
//
// Der Zuschauer kann nachprüfen, ob das Dreieck einer bestimmten
// Eigenschaft besitzt.
//
//==================================================================

	public int checkClass(int numClass){

		// Falls das Dreieck Punkte enthältt, dann χ=-1
		if(PG.getNumIncidentPoints() != 0) return -1;

		// Falls A, B, C collinear sind...
		if(A.isCollinear(B,C)) return -1;

		// Berechne die Winkel und die Seiten
		updateValues();

		// The result is 1 for any satisfied property, not the property number.
		switch(numClass){
			case 1: if(checkClass_1()) return 1; break;
			case 2: if(checkClass_2()) return 1; break;
			case 3: if(checkClass_3()) return 1; break;
			case 4: if(checkClass_4()) return 1; break;
			case 5: if(checkClass_5()) return 1; break;
			case 6: if(checkClass_6()) return 1; break;
			case 7: if(checkClass_7()) return 1; break;
			case 8: if(checkClass_8()) return 1; break;
			default: break;
		}

		// 0 means the property does not hold, or numClass is outside 1 to 8.
		return 0;
	}




//============================ updateValues ==================================

	private void updateValues(){

		// The angle is negated, converted to degrees and shifted into 0 to 360. Example: -0.5*PI
		// gives 90.
		wA = -(A.angle2D(B,C)*180/Math.PI);

		if(wA < 0) wA += 360;

		wB = -(B.angle2D(C,A)*180/Math.PI);

		if(wB < 0) wB += 360;

		wC = -(C.angle2D(A,B)*180/Math.PI);

		if(wC < 0) wC += 360;

		// a is AB, b is BC and c is CA. These names do not follow the opposite-vertex convention.
		a = A.distance(B);
		b = C.distance(B);
		c = C.distance(A);
	}

//============================ checkClass_1 ==================================

	private boolean checkClass_1(){

		// gleichseitig
		if(equal(a,b) && equal(b,c) && equal(c,a)) return true;

		return false;
	}


//============================ checkClass_2 ==================================

	private boolean checkClass_2(){

		// rechtwinklig gleichschenklig
		if(  !(equal(wA,90) || equal(wB,90) || equal(wC,90)) || !(equal(a,b) || equal(c,b) || equal(a,c)) ) return false;

		return true;
	}


//============================ checkClass_3 ==================================

	private boolean checkClass_3(){

		// stumpfwinklig gleichschenklig
		if(  !(wA > 90 || wB > 90 || wC > 90) || !(equal(a,b) || equal(c,b) || equal(a,c)) ) return false;

		return true;
	}

//============================ checkClass_4 ==================================

	private boolean checkClass_4(){

		// spitzwinklig gleichschenklig
		if(  !(wA < 90 && wB < 90 && wC < 90) || !(equal(a,b) || equal(c,b) || equal(a,c) ) ) return false;

		return true;
	}


//============================ checkClass_5 ==================================

	private boolean checkClass_5(){

		/// rechtwinklig
		if( !(equal(wA,90) || equal(wB,90) || equal(wC,90)) ) return false;

		return true;
	}


//============================ checkClass_6 ==================================

	private boolean checkClass_6(){

		// stumpfwinklig
		if( !( wA > 90 || wB > 90 || wC > 90 ) ) return false;

		return true;
	}


//============================ checkClass_7 ==================================

	private boolean checkClass_7(){

		//spitzwinklig
		if( wA < 90 && wB < 90 && wC < 90 ) return true;

		return false;
	}


//============================ checkClass_8 ==================================

	private boolean checkClass_8(){

		//gleichschenklig
		if( !(equal(a,b) || equal(c,b) || equal(a,c)) ) return false;

		return true;
	}



//======================== equal() ==================================

	private boolean equal(double val1, double val2){

		// The same tolerance of 1 applies to lengths in pixels and to angles in degrees. Example:
		// 89.5 counts as a right angle.
		if(Math.abs(val1 - val2) < PIXEL_DISTANCE) return true;
		else return false;
	}

}// Triangle class
