import java.awt.Color;
import java.awt.Graphics;

/**
 * Measures the angle at vertex C between rays to A0 and A1, in degrees; type 0 for the Euclidean
 * plane, type 1 for the sphere.
 */
public class MeasureAngle extends Measure {
	PointElement A0,A1,C;
	int type;
	double tmpValue;
	
	// f. sphär.:
	PlaneElement pl1, pl2,// Repräsentanten
				 pl3;// Winkelebene
	PointElement M,	// Kugelmittelpunkt
				 u1,u2;	// Richtungsvektoren
	
	MeasureAngle (PointElement P0, PointElement P1, PointElement P2, double x0, double y0, String pre, String post) {
		super();
		x=x0;   initx=x0;
		y=y0;   inity=y0;
		preString=MathFunc.removeApostrophe(pre);
		postString=MathFunc.removeApostrophe(post);
		
		A0=P0;
		// The second argument is the vertex, so P1 becomes C and P2 becomes A1.
		A1=P2;
		C=P1;
		
		// im Graphen unter seinen Nachfolgern speichern
		addParent (A0, A1, C);
		
		if (plane.equals ("euclidian")) type=0;
		else {
			type=1;
			sphericalSides (P0, P1, P2);
		}
		update();
		initValue=value;
	}
	
	MeasureAngle (PointElement P0, PointElement P1, PointElement P2) {
		super();
		x=-100;   initx=-100;
		y=-100;   inity=-100;
		preString="";
		postString="";
		
		A0=P0;
		A1=P2;
		C=P1;
		
		// im Graphen unter seinen Nachfolgern speichern
		addParent (A0, A1, C);
		
		if (plane.equals ("euclidian")) type=0;
		else { type=1; sphericalSides (P0, P1, P2); }
		update();
		initValue=value;
	}
	
	private void sphericalSides (PointElement P0, PointElement P1, PointElement P2) {
		// In spherical mode, the sides of the angle are represented by the planes through the
		// sphere centre M and each pair of points.
		M=new PointElement (SPHERICAL_CENTER_X, SPHERICAL_CENTER_Y, 0.0);
		pl1=new PlaneElement (M,P0,P1);
		pl2=new PlaneElement (M,P2,P1);
		u1=new PointElement (0.0,0.0,0.0);
		u2=new PointElement (0.0,0.0,0.0);
		pl3=new PlaneElement (P1, u1, u2);
	}
	
	protected void update() {
		switch (type) {
			case 0:
				// Winkel normal mit Vorzeichen nach WindowSystem, 
				// aber umgekehrtem Drehsinn berechnen 
				// wegen negativer y-Achse
				value=-C.angle2D (A0, A1)*180/Math.PI;
				// Folds the result into [0, 360).
				if (value<0) value += 360;
				break;
			case 1:
				u1.update();u2.update();
				// u1 and u2 are moved to C plus each plane's U vector before pl3 is rebuilt, so
				// pl3 must update after them.
				u1.to(C).plus(pl1.U);
				u2.to(C).plus(pl2.U);
				pl3.update();
				value=C.angle(u1,u2,pl3)*180/Math.PI;
				// Spherical angles are rounded to whole degrees, while Euclidean ones are not.
				value = Math.round (value );
				break;
		}
		oldValue=value;
	}	// update
	
	protected void show (Graphics g) {
		// keinen Wert anzeigen, wenn das Messen unbedingt verborgen sein soll
		if (hidden) return;
		
		// Draw Attributes for Text
		g.setPaintMode();
		g.setColor(Color.black);
		
		// Anzeige des Winkels im String
		g.drawString (preString + round(getValue()) + postString, (int)x, (int)y);
	}
}
