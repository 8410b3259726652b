/**
 * Checks two polygons (type 1) or two circles (type 2) for congruence, giving 1.0 or 0.0.
 */
public class MeasureCongruence extends Measure {
	PolygonElement P0,P1;
	CircleElement C0, C1;
	int type;
	
	
	// Vergleicht zwei Polygone
	// 
	// \param P_0, P_1  Elemente, von denen geprueft wird, ob sie kongruent sind
	// \param x0, y0    Koordinaten der Anzeige
	// \param pre       Praefix der Anzeige
	// \param post      Suffix der Anzeige
	MeasureCongruence (PolygonElement P_0, PolygonElement P_1, double x0, double y0, String pre, String post) {
		super();
		x=x0;   initx=x0;
		y=y0;   inity=y0;
		preString=MathFunc.removeApostrophe (pre);
		postString=MathFunc.removeApostrophe (post);
		
		P0=P_0;
		P1=P_1;
		
		addParent (P0, P1);
		type=1;
		update();
		initValue=value;
	}
	
	// Vergleicht zwei Polygone
	// keine Anzeigekoordinaten spezifiziert -> keine Anzeige
	// \param P_0, P_1  Elemente, von denen geprueft wird, ob sie kongruent sind
	MeasureCongruence (PolygonElement P_0, PolygonElement P_1) {
		super();
		x=-100;   initx=-100;
		y=-100;   inity=-100;
		preString="";
		postString="";
		
		P0=P_0;
		P1=P_1;
		
		addParent (P0, P1);
		type=1;
		update();
		initValue=value;
	}
	
	
	// Vergleicht zwei Kreise
	// 
	// \param C_0, C_1  Elemente, von denen geprueft wird, ob sie kongruent sind
	// \param x0, y0    Koordinaten der Anzeige
	// \param pre       Praefix der Anzeige
	// \param post      Suffix der Anzeige
	MeasureCongruence (CircleElement C_0, CircleElement C_1, double x0, double y0, String pre, String post) {
		super();
		x=x0;   initx=x0;
		y=y0;   inity=y0;
		preString=MathFunc.removeApostrophe (pre);
		postString=MathFunc.removeApostrophe (post);
		
		C0=C_0;
		C1=C_1;
		
		addParent (C0, C1);
		type=2;
		update();
		initValue=value;
	}
	
	// Vergleicht zwei Kreise
	// keine Anzeigekoordinaten spezifiziert -> keine Anzeige
	// \param C_0, C_1  Elemente, von denen geprueft wird, ob sie kongruent sind
	MeasureCongruence (CircleElement C_0, CircleElement C_1) {
		super();
		x=-100;   initx=-100;
		y=-100;   inity=-100;
		preString="";
		postString="";
		
		C0=C_0;
		C1=C_1;
		
		addParent (C0, C1);
		type=2;
		update();
		initValue=value;
	}
	
	protected void update() {
		// The type is fixed by the constructor, so only the matching pair of elements is non-null.
		switch (type) {
			case 1: 
				if (P0.isCongruent (P1)) value=1.0; else value=0.0;
				break;
			case 2:
				if (C0.isCongruent (C1)) value=1.0; else value=0.0;
				break;
		}
	oldValue = value;
	}
}
