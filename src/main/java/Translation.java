//=========================================================
//
//          Translation
//
//=========================================================

public class Translation extends PointElement{

//==================== variables ===========================

	PointElement A = null;		//Anfangspunkt
	PointElement B = null;		//Endpunkt
	PointElement M;				//Passiver Punkt
	Measure mX;					//Verschiebung in X-Richtung
	Measure mY;					//Verschiebung in Y-Richtung

	double dx, dy;

	int choice = 1;
	//choice = 1: Verschiebung mit Vektor(A,B)
	//choice = 2: Verschiebung mit Zahlwerte(dx, dy)
	//choice = 3: Verschiebung mit Messgroessen(mX, mY)

//==================== konstruktor =========================

	//Konstruktor fuer Verschiebung mit Vektor(A,B)
	Translation(PointElement Mval, PointElement Aval, PointElement Bval){
		dimension = 0;

		// Argument order is the moved point, then the start and end of the vector. choice keeps
		// its default of 1.
		M = Mval; A = Aval; B = Bval;

		// Verschiebung in X- und Y-Richtung
		dx = B.x - A.x;
		dy = B.y - A.y;

		// Koordinaten in Plane
		x = M.x + dx; y = M.y + dy;

		this.addParent(A,B,M);
	}

	//Konstruktor fuer Verschiebung mit Zahlwerte (dx, dy) in world-koordinaten
	Translation(PointElement Mval, double deltaX, double deltaY){
		choice = 2;
		dimension = 0;

		M = Mval;

		// Verschiebung in X- und Y-Richtung
		dx = X_WorldToWindow(deltaX) - X_WorldToWindow(0);
		// The world offsets are mapped like coordinates and measured from the window position of
		// the world origin. They are computed only once, and update() leaves them unchanged.
		dy = Y_WorldToWindow(deltaY) - Y_WorldToWindow(0);

		// Koordinaten in Plane
		x = M.x + dx; y = M.y + dy;

		this.addParent(M);
	}//Translation(M, deltaX, deltaY)


	//Konstruktor fuer Verschiebung mit Messgroessen(mX, mY)
	Translation(PointElement Mval, Measure MX, Measure MY){
		choice = 3;
		dimension = 0;

		M = Mval; mX = MX; mY = MY;

		// update() reads M, mX and mY, so they must be set before this call.
		this.update();

		this.addParent(M, mX, mY);
	}

//==================== update( ) =============================

	protected void update(){

		// Choice 2 takes the default branch. Its dx and dy stay fixed, and only a move of M is
		// followed.
		switch(choice){
			case 1:
				// Verschiebung in X- und Y-Richtung
				dx = B.x - A.x;
				dy = B.y - A.y;
				break;

			case 3:
				// Verschiebung in X- und Y-Richtung
				dx = X_WorldToWindow(mX.getValue()) - X_WorldToWindow(0);
				dy = Y_WorldToWindow(mY.getValue()) - Y_WorldToWindow(0);
				break;
			default: break;
		} // switch

		// Koordinaten in Plane
		x = M.x + dx;
		y = M.y + dy;
	}

}//class Translation
