/**
 * Graph of f(x)=a*x+b/x+c through P1, P2 and P3. It is sampled at num evenly spaced x values from
 * x0 to x1 and drawn as a single polyline.
 */
public class Curve_Funktionsgraph extends Curve {

	PointElement P1; // Funktion: f(x)=Ax + B/x + C
	PointElement P2; // P=(x|f(x)) geht durch alle drei Punkte P1, P2 und P3.
	PointElement P3;
	double P1x; // (Private) Koordinaten der drei Punkte in Weltkoordinaten.
	double P1y;
	double P2x;
	double P2y;
	double P3x;
	double P3y;
	double x0; // Linke Intervallgrenze
	double x1; // Rechte Intervallgrenze
	double a; // Parameter von f(x): f(x)=a*x + b/x + c
	double b;
	double c;
	int num;
	double[] param_t;
	
	
	public void init (int numElem, String[] eList, Slate sl, CurveElement parent) {
		// Hier wird das Element initialisiert.
		
		// 1. Übernehmen Sie die Startwerte, die in den Parametern dieser Methode stehen
		slate = sl;
		numElement = numElem;
		elementList = eList;
		// 2. Andere Startwerte sind in der elementList gespeichert, die ein String[] ist.
		// Semantik dieses String-Arrays gemäß Slate-Definition:
		// (0) = Klassenname
		// (1) = Name des Elements
		// (2...) = Beschreibung des konstruktionstechnischen Kontexts,
		// d.h. die Parameter, von denen das Element abhängt.
		// (1.1) Slate-Element-Namen in Element-Variablen umwandeln mit
		// lookupElement
		P1 = (PointElement) slate.lookupElement (elementList[1]);
		P2 = (PointElement) slate.lookupElement (elementList[2]);
		P3 = (PointElement) slate.lookupElement (elementList[3]);
		// (1.2) übrige String-Parameter in Zahlen bzw. andere Elemente umwandeln unter
		// Verwendung von MathFunc.grepInt, MathFunc.grepDouble, String.valueOf usw.
		x0 = MathFunc.grepDouble(elementList[4]); // wenn Link-Intervallgrenze als String übergeben wird.
		x1 = MathFunc.grepDouble(elementList[5]);
		num = Integer.parseInt(elementList[6]);
		// 3. Elemente eintragen, von denen das vorliegende Element abhängt.
		parent.addParent(P1, P2, P3);
		// 4. x-Werte der Stützstellen vorab berechnen
		double delta = (x1-x0) / (num-1);
		param_t = new double [num];
		for (int i=0; i<num; i++)
			param_t[i] = x0 + i*delta;
	}

	public void update() {
		// The fit is done in world coordinates because param_t holds world x values.
		P1x = Element.X_WindowToWorld(P1.x);
		P1y = Element.Y_WindowToWorld(P1.y);
		P2x = Element.X_WindowToWorld(P2.x);
		P2y = Element.Y_WindowToWorld(P2.y);
		P3x = Element.X_WindowToWorld(P3.x);
		P3y = Element.Y_WindowToWorld(P3.y);
		
		// Berechne a, b und c ( f(x)=ax + b/x + c)
		// Lösungsformel des Gleichungssystems mit drei Unbekannten
		// a, b und c.
		a = (P2y*P2x*P1x-P2y*P2x*P3x+P1y*P1x*P3x-P1x*P3y*P3x+P2x*P3y*P3x-P2x*P1y*P1x)/
			(P2x*P2x*P1x-P2x*P2x*P3x+P1x*P1x*P3x-P1x*P3x*P3x+P2x*P3x*P3x-P2x*P1x*P1x);
		// These closed forms share the determinant of the 3x3 system. It is zero when two points
		// have the same x, and a, b and c then become infinite or NaN.
		b = (-P2x*P1y+P2x*P3y+P2y*P1x-P1x*P3y-P2y*P3x+P1y*P3x)*P3x*P2x*P1x/(P1x-P3x)/(P1x*P3x-P2x*P1x+P2x*P2x-P2x*P3x);
		c = -(P1x*P1x*P2y*P2x-P3y*P3x*P1x*P1x-P1x*P1y*P2x*P2x+P1y*P1x*P3x*P3x-P3x*P3x*P2y*P2x+P3y*P3x*P2x*P2x)/
			((P1x-P3x)*(P1x*P3x-P2x*P1x+P2x*P2x-P2x*P3x));
		
		numInterval = 1;  // Einfach Intervall 1 mit num Punkten!
		numPoints = new int[1]; numPoints[0] = num;
		xPoint = new int[1][num];
		yPoint = new int[1][num];
		
		// Berechne Koordinaten des Graphen x,y, die direkt in den int-Arrays abgespeichert werden:

		for (int i=0; i<num; i++) {
			// Funktion: f(x)=Ax + B/x + C
			xPoint[0][i] = (int)(P1.X_WorldToWindow(param_t[i]));
			// A sample at x=0 makes b/x infinite or NaN. The int cast then yields
			// Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
			yPoint[0][i] = (int)(Element.Y_WorldToWindow(a*param_t[i] + b/param_t[i] + c));
		}
	}
}
