import java.awt.Graphics;

//=========================================================
//
//          StraightLine
//
//          This class represents straight lines in plane.
//
//=========================================================

public class StraightLine extends LineElement{

//==================== variables ===========================

	double lambda;						// Streckfaktor, damit die Linie ueber das ganze Fenster reicht

//==================== konstruktor =========================

	StraightLine(PointElement Aval, PointElement Bval){
		// A line is one-dimensional, while the points A and B that define it have dimension 0.
		dimension = 1;
		A = Aval;
		B = Bval;
		this.addParent(A,B);
	}

//==================== show( ) =============================

	protected void show(Graphics g){

		if(this.hidden) return;

		// Draw edge
		if(edgeColor != null && this.defined()){
			g.setColor(edgeColor);

			//calculate lambda sodass die Koordinaten von der Punkten im ganzen Fenster sind
			if(Math.abs(A.x - B.x)<Math.abs(A.y - B.y))
				lambda =  Math.abs((10000-A.y)/(B.y - A.y));
			else
				lambda =  Math.abs((10000-A.x)/(B.x - A.x));

			 // Lambda divides by the larger coordinate difference so the divisor is not near zero.
			 // The ends are A - lambda(B-A) and A + lambda(B-A). Example: A.x=0 and B.x=100 give
			 // lambda 100 and x from -10000 to 10000.
			 g.drawLine((int) Math.round(A.x*(1+lambda) - B.x*lambda),
							(int) Math.round(A.y*(1+lambda) - B.y*lambda),
							(int) Math.round(A.x*(1-lambda) + B.x*lambda),
							(int) Math.round(A.y*(1-lambda) + B.y*lambda));

			// Draw label
			if(nameColor != null && showLabel){
				// The label sits at the midpoint of A and B, not of the stretched segment.
				drawLabel((int) Math.round((A.x+B.x)/2), (int) Math.round((A.y+B.y)/2), g, true);
			}
		}

		// The points are drawn after the line so they lie on top of it. They are drawn even when
		// the line has no edge color or is undefined.
		A.show(g);
		B.show(g);
	}
}
