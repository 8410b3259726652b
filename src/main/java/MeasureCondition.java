public class MeasureCondition extends Measure {
	Measure M1=null, M2=null;
	String connection = "=";
	/**
	 * The exactness field is stored but update() never reads it.
	 */
	int exactness = 100;
	double targetValue = Double.POSITIVE_INFINITY;
	double d, x, y;
	int type, numDS, numAS;
	
	// \param M_1   Bedingung
	MeasureCondition (Measure M_1) {
		super();
		
		M1=M_1;
		type=0;
		
		// im Graphen unter seinen Nachfolgern speichern
		addParent (M1);
		
		update();
		initValue=value;
	}
	
	// Vergleichsbedingung ohne Genauigkeits-Angabe
	// \param M_1   Vergleichsgroesse1
	// \param M_2   Vergleichsgroesse2
	MeasureCondition (Measure M_1, Measure M_2) {
		super();
		M1=M_1;
		M2=M_2;
		type=1;
		
		// im Graphen unter seinen Nachfolgern speichern
		addParent (M1, M2);
		
		update();
		initValue=value;
	}
	
	// Vergleichsbedingung mit Genauigkeits-Angabe
	// \param M_1   Vergleichsgroesse1
	// \param M_2   Vergleichsgroesse2
	// \param c     Vergleichsoperator
	// \param e     Genauigkeit
	MeasureCondition (Measure M_1, Measure M_2, String c, int e) {
		super();
		M1=M_1;
		M2=M_2;
		exactness=e;
		connection = c;
		type=1;
		
		// im Graphen unter seinen Nachfolgern speichern
		addParent (M1, M2);
		
		update();
		initValue=value;
	}
	
	// Vergleichsbedingung ohne Genauigkeits-Angabe
	// \param M_1   Vergleichsgroesse
	// \param v     Vergleichswert
	MeasureCondition (Measure M_1, double v) {
		super();
		M1=M_1;
		targetValue=v;
		type=2;
		
		// im Graphen unter seinen Nachfolgern speichern
		addParent (M1);
		
		update();
		initValue=value;
	}
	
	// Vergleichsbedingung mit Genauigkeits-Angabe
	// \param M_1   Vergleichsgroesse
	// \param v     Vergleichswert
	// \param c     Vergleichsoperator
	// \param e     Genauigkeit
	MeasureCondition (Measure M_1, double v, String c, int e) {
		super();
		M1=M_1;
		exactness=e;
		connection = c;
		targetValue=v;
		type=2;
		
		// im Graphen unter seinen Nachfolgern speichern
		addParent (M1);
		
		update();
		initValue=value;
	}

	// Distanz-Bedingung
	// \param M_1   MeasureCoordinates
	// \param x0    Koordinaten des Vergleichspunktes
	// \param y0    Koordinaten des Vergleichspunktes
	MeasureCondition (Measure M_1, double x0, double y0) {
		super();
		M1=M_1;
		x=x0;
		y=y0;
		type=3;
		addParent (M1);
		update();
		initValue=value;
	}
	
	// Symmetrie-Bedingung
	// \param M_1   MeasureSymmetry
	// \param ds    Name (Nummer) Symmetriegeraden (Nummer 0 ist die x-Achse)
	// \param as    0: aktuelle Richtung der Symmetrieachse darf benutzt werden,
	//              Wert!=0: kalkulierte Richtung der Symmetrieachse muss benutzt werden
	MeasureCondition (Measure M_1, int ds, int as) {
		super();
		M1=M_1;
		numDS=ds;
		numAS=as;
		type=4;
		addParent (M1);
		update();
		initValue=value;
	}
		
	public String toString() {
		String str;
		
		switch (type) {
			case 0: str="MeasureCondition = [ "+M1+" ], type = 0"; break;
			case 1: str="MeasureCondition = [ "+M1+" "+connection+" "+M2+" ], type = 1"; break;
			case 2: str="MeasureCondition = [ "+M1+" "+connection+" "+targetValue+" ], type = 2"; break;
			case 3: str="MeasureCondition = [ "+M1+", ["+x+", "+y+" ], type = 3"; break;
			case 4: str="MeasureCondition = [ "+M1+", ["+numDS+", "+numAS+" ], type = 4"; break;
			default: str="MeasureCondition = nicht definiert!";
		}
		
		return str;
	}

	public void update() {
		// d holds a deviation; 0 means fulfilled, and only d exactly 1 makes the value 0.
		d = 0;	// default: Bedingung wahr
		
		switch (type) {
			case 0:
				// Einfache Bedingungen nicht-Null und partielle Funktionen
				d = 1 - M1.getValue();
				break;
			case 1:
				// Vergleich von Einzelgroessen mit Operatoren (Vergleichstest)
				if (connection.equals ("=")) {
					// Equality uses a fixed tolerance of 0.01 and ignores exactness; e.g. 3.004
					// equals 3.
					if (Math.abs (M1.getValue() - M2.getValue()) < 0.01) {
						// Bedingung okay
						d=0;
					} else d=1;  // Bedingung nicht okay
				}
				if (connection.equals ("!=")) {
					if (Math.abs (M1.getValue() - M2.getValue()) < 0.01) {
						// Bedingung nicht okay
						d=1;
					} else d=0;  // Bedingung okay
				}
				if (connection.equals ("<")) {
					// Strict comparisons against another measure also require a gap above 1e-7.
					if (M1.getValue() < M2.getValue() && Math.abs (M1.getValue()-M2.getValue())>0.0000001) 
						d=0;  // Bedingung okay
					else d=1;   // Bedingung nicht okay
				}
				if (connection.equals (">")) {
					if (M1.getValue() > M2.getValue() && Math.abs (M1.getValue()-M2.getValue())>0.0000001) 
						d=0;  // Bedingung okay
					else d=1;   // Bedingung nicht okay
				}
				break;
			case 2:
				// Vergleich von Einzelgroessen mit Operatoren und festen Zahlen
				if (connection.equals ("=")) {
					if (Math.abs (M1.getValue() - targetValue) < 0.01) {
						d=0;
					} else d=1;
				}
				if (connection.equals ("!=")) {
					if (Math.abs (M1.getValue() - targetValue) < 0.01) {
						// Bedingung nicht okay
						d=1;
					} else d=0;  // Bedingung okay
				}
				if (connection.equals ("<")) {
					// Against a fixed number there is no such tolerance.
					if (M1.getValue() < targetValue) d=0; else d=1;
				}
				if (connection.equals (">")) {
					if (M1.getValue() > targetValue) d=0; else d=1;
				}
				break;
			case 3:
				// Erfuelltheit einer Punktbedingung (z.B. auf einer Kurve ...)
				d = ((MeasureCoordinates)M1).getDistance (x, y);
				break;
			case 4:
				// Erfuelltheit einer beliebig genauen Folgepunktbedingung (z.B. Einhaltung der Symmetrie ...)
				d = ((MeasureSymmetry)M1).getDistance (numDS, numAS);	// Distanz
				break;
		}
		
		// Condition outcome: value 1 for fulfilled, 0 otherwise.
		if (d==1) value=0; else value=1;
		oldValue=value;
	}
}
