public class MeasureCollinear extends Measure {
	PointElement P0, P1, P2;

	// \param P_0, P_1, P_2   3 Elemente, von denen geprueft wird, ob sie kollinear sind
	// \param x0              x-Koordinate der Anzeige
	// \param y0              y-Koordinate der Anzeige
	// \param pre             Praefix der Anzeige
	// \param post            Suffix der Anzeige
	MeasureCollinear (PointElement P_0, PointElement P_1, PointElement P_2, double x0, double y0, String pre, String post) {
		super();
		x=x0;   initx=x0;
		y=y0;   inity=y0;
		preString=MathFunc.removeApostrophe (pre);
		postString=MathFunc.removeApostrophe (post);
		
		P0=P_0;
		P1=P_1;
		P2=P_2;
		
		// im Graphen unter seinen Nachfolgern speichern
		addParent (P0, P1, P2);
		
		update();
		initValue=value;
	}
	
	// \param P_0, P_1, P_2   3 Elemente, von denen geprueft wird, ob sie kollinear sind
	MeasureCollinear (PointElement P_0, PointElement P_1, PointElement P_2) {
		super();
		// Without display coordinates the measure is placed off-screen at (-100,-100).
		x=-100;   initx=-100;
		y=-100;   inity=-100;
		preString="";
		postString="";
		
		P0=P_0;
		P1=P_1;
		P2=P_2;
		
		// im Graphen unter seinen Nachfolgern speichern
		addParent (P0, P1, P2);
		
		update();
		initValue=value;
	}
	
	/**
	 * Value is 1.0 when the three points are collinear and 0 otherwise, following isCollinear on
	 * the points.
	 */
	protected void update() {
		value=0;
		if (P0.isCollinear (P1, P2)) value=1.0;
		oldValue = value;
	}
}
