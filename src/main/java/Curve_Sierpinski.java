/**
 * Sierpinski triangle on A, B and C. Each level splits a triangle into three corner triangles, so
 * level n draws 3^(n-1) triangles with 3^n sides. The 4^n slots cover that: 2187 of 16384 are used
 * at level 7.
 */
public class Curve_Sierpinski extends Curve {
	// Eckpunkte des Dreiecks.
	PointElement A,B,C;
	// m: Stufe min. 1, max. 7
	Measure m;
	int stufe; // Stufe der Kurve; wird vom Messelement übernommen.
	double r;
	double step;
	double [] xlinks,ylinks; // Level-datenstrukturen für die linken
	double [] xrechts,yrechts; // und die rechten Eckpunkte
	double [] xoben,yoben; //der Dreiecke
	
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
		A = (PointElement) slate.lookupElement (elementList[1]);
		B = (PointElement) slate.lookupElement (elementList[2]);
		C = (PointElement) slate.lookupElement (elementList[3]);
		m = (Measure) slate.lookupElement (elementList[4]);
		// 3. Elemente eintragen, von denen das vorliegende Element abhängt.
		parent.addParent(A,B,C,m);
	}

	public void update() {
		stufe = (int)Math.round(m.getValue());
		if (stufe<1) stufe=1;
		if (stufe>7) stufe=7;
		int p = (int)Math.round( Math.pow(4,stufe) );
		numInterval = 0;
		numPoints = new int[p]; numPoints[0]=0; // Leeres Array
		xPoint = new int[p][2]; yPoint = new int[p][2];
		xlinks = new double[10]; ylinks = new double[10];
		xrechts = new double[10]; yrechts = new double[10];
		xoben = new double[10]; yoben = new double[10];
		r=0.29; // Fakor für zweiten Teil der Kurve; Unnötig
		// The top level uses the window coordinates of A, B and C as the left, right and top
		// corners.
		xlinks[stufe] = A.x;ylinks[stufe] = A.y;
		xrechts[stufe] = B.x;yrechts[stufe] = B.y;
		xoben[stufe] = C.x;yoben[stufe] = C.y;
		subPrg1();
	}
	
	/**
	 * Each leaf appends three segments in the order left-right, right-top, top-left.
	 */
	private void subPrg1() {
		if (stufe>1) subPrg2();
		else { // Stufe 1: die drei Dreiecksseiten berechnen.
			xPoint[numInterval][0] = (int)Math.round(xlinks[1]);
			yPoint[numInterval][0] = (int)Math.round(ylinks[1]);
			xPoint[numInterval][1] = (int)Math.round(xrechts[1]);
			yPoint[numInterval][1] = (int)Math.round(yrechts[1]);
			numPoints[numInterval]=2;
			numInterval++;
			xPoint[numInterval][0] = (int)Math.round(xrechts[1]);
			yPoint[numInterval][0] = (int)Math.round(yrechts[1]);
			xPoint[numInterval][1] = (int)Math.round(xoben[1]);
			yPoint[numInterval][1] = (int)Math.round(yoben[1]);
			numPoints[numInterval]=2;
			numInterval++;
			xPoint[numInterval][0] = (int)Math.round(xoben[1]);
			yPoint[numInterval][0] = (int)Math.round(yoben[1]);
			xPoint[numInterval][1] = (int)Math.round(xlinks[1]);
			yPoint[numInterval][1] = (int)Math.round(ylinks[1]);
			numPoints[numInterval]=2;
			numInterval++;
		}
	}
	
	/**
	 * stufe is lowered for the three children and restored at the end, so the parent's [stufe+1]
	 * corners stay readable between calls. Each child keeps one corner and takes the midpoints of
	 * its two adjacent edges; the middle triangle is left out.
	 */
	private void subPrg2() {
		stufe--; // GO DOWN!
		// Linkes Teildreieck
		xlinks[stufe] = xlinks[stufe+1];
		ylinks[stufe] = ylinks[stufe+1];
		// Example: A=(0,0), B=(100,0) gives (50,0) as the left child's right corner.
		xrechts[stufe] = xlinks[stufe+1]+0.5*(xrechts[stufe+1]-xlinks[stufe+1]);
		yrechts[stufe] = ylinks[stufe+1]+0.5*(yrechts[stufe+1]-ylinks[stufe+1]);
		xoben[stufe] = xlinks[stufe+1]+0.5*(xoben[stufe+1]-xlinks[stufe+1]);
		yoben[stufe] = ylinks[stufe+1]+0.5*(yoben[stufe+1]-ylinks[stufe+1]);
		subPrg1(); // rufen, um alle knoten-punkte des 1. Astes auszurechnen.
		// Rechtes Teildreieck "unten"
		xlinks[stufe] = xlinks[stufe+1]+0.5*(xrechts[stufe+1]-xlinks[stufe+1]);
		ylinks[stufe] = ylinks[stufe+1]+0.5*(yrechts[stufe+1]-ylinks[stufe+1]);
		xrechts[stufe] = xrechts[stufe+1];
		yrechts[stufe] = yrechts[stufe+1];
		xoben[stufe] = xrechts[stufe+1]+0.5*(xoben[stufe+1]-xrechts[stufe+1]);
		yoben[stufe] = yrechts[stufe+1]+0.5*(yoben[stufe+1]-yrechts[stufe+1]);
		subPrg1();
		// Oberes Teildreieck
		xlinks[stufe] = xlinks[stufe+1]+0.5*(xoben[stufe+1]-xlinks[stufe+1]);
		ylinks[stufe] = ylinks[stufe+1]+0.5*(yoben[stufe+1]-ylinks[stufe+1]);
		xrechts[stufe] = xrechts[stufe+1]+0.5*(xoben[stufe+1]-xrechts[stufe+1]);
		yrechts[stufe] = yrechts[stufe+1]+0.5*(yoben[stufe+1]-yrechts[stufe+1]);
		xoben[stufe] = xoben[stufe+1];
		yoben[stufe] = yoben[stufe+1];
		subPrg1();
		stufe++; // GO up
	}
}
