/**
 * Koch curve between A and B. Each level replaces a segment by four, so level n draws 4^(n-1)
 * segments, which fits in the 4^n slots allocated by update.
 */
public class Curve_Kochkurve extends Curve {
	// Anfangs- und Endpunkt der Kurve.
	PointElement A,B;
	// m: Stufe min. 1, max. 7
	Measure m;
	int stufe; // Stufe der Kochkurve; wird vom Messelement übernommen.
	double r;
	double [] xlinks,ylinks; // Level-datenstrukturen für die linken
	double [] xrechts,yrechts; // und die rechten Punkte.
	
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
		int p = (int)Math.round( Math.pow(4,stufe) );
		numInterval = 0;
		numPoints = new int[p]; numPoints[0]=0; // Leeres Array
		xPoint = new int[p][2]; yPoint = new int[p][2];
		xlinks = new double[10]; ylinks = new double[10];
		xrechts = new double[10]; yrechts = new double[10];
		r=0.29; // Fakor für zweiten Teil der Kurve; Optimaler Wert 3^0.5/6 ca. 0.28(..) für eine Stufe
		xlinks[stufe] = A.x;ylinks[stufe] = A.y;xrechts[stufe] = B.x;yrechts[stufe] = B.y;
		subPrg1();
	}
	
	/**
	 * Recursion pivots on the shared field stufe. Above 1 it subdivides; at 1 it appends the
	 * current level-1 segment.
	 */
	private void subPrg1() {
		if (stufe>1) subPrg2();
		else { //Wenn letzte rekursions-Stufe := Stufe 1: Linien berechnen.
			xPoint[numInterval][0] = (int)Math.round(xlinks[1]);
			yPoint[numInterval][0] = (int)Math.round(ylinks[1]);
			xPoint[numInterval][1] = (int)Math.round(xrechts[1]);
			yPoint[numInterval][1] = (int)Math.round(yrechts[1]);
			numPoints[numInterval]=2;
			numInterval++;
		}
	}
	
	/**
	 * stufe is lowered for the children and restored at the end, so callers find it unchanged
	 * after return. Children only write lower indices, so the parent's [stufe+1] values stay valid
	 * between the four calls. Each part starts where the previous one ended.
	 */
	private void subPrg2() {
		stufe--; // GO DOWN!
		// 1. Linker Teil der Kurve:
		xlinks[stufe] = xlinks[stufe+1];
		ylinks[stufe] = ylinks[stufe+1];
		// The weights sum to 1, which places the point one third of the way from left to right.
		xrechts[stufe] = 0.333*xrechts[stufe+1] + 0.667*xlinks[stufe+1];
		yrechts[stufe] = 0.333*yrechts[stufe+1] + 0.667*ylinks[stufe+1];
		subPrg1();
		// 2. Mittlerer Teil der Kurve
		xlinks[stufe] = xrechts[stufe]; // Der neue Punkt/ das "neue a"
		ylinks[stufe] = yrechts[stufe];
		//x,yrechts: Spitze des Mittelteils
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
		yrechts[stufe] = yrechts[stufe+1];
		subPrg1();
		stufe++; // GO UP
	}
}
