/**
 * Builds segments from A and B at a level read from m and clamped to 1..7.
 */
public class Curve_Hilbertkurve extends Curve {
	// Anfangs- und Endpunkt der Kurve.
	PointElement A,B;
	// m: Stufe min. 1, max. 7
	Measure m;
	int stufe; // Stufe der Hilbertkurve; wird vom Messelement übernommen.
	double r;
	double step;
	double [] xlinks,ylinks; // Level-datenstrukturen für die linken
	double [] xrechts,yrechts; // und die rechten Punkte des Quadrats.
	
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
		m = (Measure) slate.lookupElement (elementList[3]);
		// 3. Elemente eintragen, von denen das vorliegende Element abhängt.
		parent.addParent(A,B,m);
	}

	public void update() {
		stufe = (int)Math.round(m.getValue());
		if (stufe<1) stufe=1;
		if (stufe>7) stufe=7;
		// There is one slot per possible segment, 4^stufe of them: 4 at level 1, 16384 at level 7.
		int p = (int)Math.round( Math.pow(4,stufe) );
		numInterval = 0;
		numPoints = new int[p]; numPoints[0]=0; // Leeres Array
		xPoint = new int[p][2]; yPoint = new int[p][2];
		// Ten slots per array cover level indices up to stufe+1, which is 8 at the clamp maximum
		// of 7.
		xlinks = new double[10]; ylinks = new double[10];
		xrechts = new double[10]; yrechts = new double[10];
		r=0.29; // Fakor für zweiten Teil der Kurve; Optimaler Wert 3^0.5/6 ca. 0.29 für eine Stufe
		// The top level's endpoints are the window coordinates of A and B.
		xlinks[stufe] = A.x;ylinks[stufe] = A.y;xrechts[stufe] = B.x;yrechts[stufe] = B.y;
		subPrg1();
	}
	
	/**
	 * Appends one segment read from the level-1 slots. At any level above 1 nothing is added.
	 */
	public void subPrg1() {
		// Zeichnet nur für Stufe 1, sonst nichts!!
		if (stufe<=1) {
			// This is half the x extent of the level-1 span. With x from 0 to 100, step is 50, so
			// the segment starts at (50, ylinks+50) and ends at the right point.
			step = (xrechts[1]-xlinks[1]) / (2*stufe); // (niveau x-Länge) / (Halb-Segment-Zahl)
			xPoint[numInterval][0] = (int)Math.round(xlinks[1]+step);
			yPoint[numInterval][0] = (int)Math.round(ylinks[1]+step);
			xPoint[numInterval][1] = (int)Math.round(xrechts[1]);
			yPoint[numInterval][1] = (int)Math.round(yrechts[1]);
			numPoints[numInterval]=2;
			numInterval++;
		}
	}
	
	public void hilbert(int grad, int seite, int richtung) {
		if (grad>0) {
			double angle = -richtung*Math.PI;
			// 1. Linker Teil der Kurve:
			hilbert(grad-1,seite,-richtung);
			xlinks[stufe] = xlinks[stufe+1];
			ylinks[stufe] = ylinks[stufe+1];
			xrechts[stufe] = 0.333*xrechts[stufe+1] + 0.667*xlinks[stufe+1];
			yrechts[stufe] = 0.333*yrechts[stufe+1] + 0.667*ylinks[stufe+1];
			subPrg1();
			// 2. Mittlerer Teil der Kurve
			xlinks[stufe] = xrechts[stufe]; // Der neue Punkt/ das "neue a"
			ylinks[stufe] = yrechts[stufe];
			xrechts[stufe] = 0.5*xrechts[stufe+1]+0.5*xlinks[stufe+1] -r*(ylinks[stufe+1]-yrechts[stufe+1]);
			yrechts[stufe] = 0.5*yrechts[stufe+1]+0.5*ylinks[stufe+1] +r*(xlinks[stufe+1]-xrechts[stufe+1]);
			subPrg1();
			// 3. Rechter Teil der Kurve
			xlinks[stufe] = xrechts[stufe]; // Der neue Punkt/ das "neue a"
			ylinks[stufe] = yrechts[stufe];
			xrechts[stufe] = 0.667*xrechts[stufe+1] + 0.333*xlinks[stufe+1];
			yrechts[stufe] = 0.667*yrechts[stufe+1] + 0.333*ylinks[stufe+1];
			subPrg1();
			// 4. Abschlußpunkt: das neue B:
			xlinks[stufe] = xrechts[stufe]; // Der neue Punkt/ das "neue a"
			ylinks[stufe] = yrechts[stufe];
			xrechts[stufe] = xrechts[stufe+1];
			yrechts[stufe] =yrechts[stufe+1];
			subPrg1();
		}
	}
}
