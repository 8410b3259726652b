/*
 * Holds a polygon as an ordered array of vertices and derives its measures, shape tests and
 * symmetries. Area and circumference use world distances, while the center, convexity, regularity
 * and symmetry tests work on the vertices' pixel coordinates. getRotationSymmetry and
 * getAxesSymmetry fill counters and arrays in shared fields. addSymmetry turns each found rotation
 * or mirror into a vertex permutation, and getSymmetryTable composes those permutations into a
 * table. getProperty exposes the results by index, in the order named by setProperty. show draws
 * the face, the edges through the shared LineElement L, and optionally the area and the name.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;

/**
 * Only V[0] to V[n-1] are in use; V can be longer than n, as in the default constructor.
 */
public class PolygonElement extends Element {

	boolean congruent;
	boolean similar;
	double area;
	double circumference;
	/**
	 * Pixel tolerance for isNearby in vertex matching, mirror tests and incidence counts; the
	 * rotation test widens it by 3, to 5.
	 */
	double PIXEL_DISTANCE = 2.0;

	/** n: Anzahl der Eckpunkte */
	int n;
	int xCenter, yCenter;
	String tmpString;
	/** V: Eckpunkte des Polygons */
	PointElement[] V;
	/**
	 * Reused for every edge in show: A and B are overwritten per edge, so after drawing it holds
	 * the closing edge.
	 */
	LineElement L = new LineElement();
	
	/** numSymmetryAxes: Anzahl der Achsensymmetrien */
	int numSymmetryAxes = 0;	
	/** numSymmetryRotation: Anzahl der Rotationssymmetrien */
	int numSymmetryRotation = 0;
	/** numSymmetry: Anzahl der Symmetrien */
	int numSymmetry = 0;
	/** symmetryAngle: Winkel der Rotationssymmetrien */
	double symmetryAngle[];
	/** Winkel und Seitenlängenverhältnisse */
	double angleV[], ratioV[];
	/** symmetryAxes: je zwei Punkte pro Symmetrieachse */
	PointElement[][] symmetryAxes;
	/** S: Drehzentrum (Schwerpunkt der Eckpunkte) */
	PointElement S;		
	/** symmetry: gefundene Symmetrien (Drehungen und Spiegelungen) */
	Symmetry symmetry[];
	/** quadrangle: Viereck-Klassifikation (nur bei n == 4) */
	Quadrangle quadrangle;
	Triangle triangle;
	Polygon Pg;

	/**
	 * Starts empty with room for 17 vertices; addPointElement fills V[n] and then increments n.
	 */
	PolygonElement() {
		dimension = 2;
		symmetryAxes = new PointElement[n][2];
		n = 0;
		V = new PointElement[17];
		setProperty();
	}

	/**
	 * All nVal slots start null and must be assigned before any method loops over V[0..n-1].
	 */
	PolygonElement(int nVal) {
		dimension = 2;
		symmetryAxes = new PointElement[n][2];
		n = nVal;
		V = new PointElement[n];
		setProperty();
	}

	/**
	 * Vertex order defines the edges V[i]–V[i+1] plus the closing edge V[n-1]–V[0], which every
	 * drawing and measuring loop relies on.
	 */
	PolygonElement(PointElement A, PointElement B, PointElement C) {
		dimension = 2;
		symmetryAxes = new PointElement[n][2];
		n = 3;
		V = new PointElement[3];
		V[0] = A;
		V[1] = B;
		V[2] = C;
		addParent(A, B, C);
		setProperty();
	}

	PolygonElement(
		PointElement A,
		PointElement B,
		PointElement C,
		PointElement D) {
		dimension = 2;
		symmetryAxes = new PointElement[n][2];
		n = 4;
		V = new PointElement[4];
		V[0] = A;
		V[1] = B;
		V[2] = C;
		V[3] = D;
		addParent(A, B, C, D);
		setProperty();
	}

	PolygonElement(
		PointElement A,
		PointElement B,
		PointElement C,
		PointElement D,
		PointElement E) {
		dimension = 2;
		symmetryAxes = new PointElement[n][2];
		n = 5;
		V = new PointElement[5];
		V[0] = A;
		V[1] = B;
		V[2] = C;
		V[3] = D;
		V[4] = E;
		addParent(A, B, C, D, E);
		setProperty();
	}

	PolygonElement(
		PointElement A,
		PointElement B,
		PointElement C,
		PointElement D,
		PointElement E,
		PointElement F) {
		dimension = 2;
		symmetryAxes = new PointElement[n][2];
		n = 6;
		V = new PointElement[6];
		V[0] = A;
		V[1] = B;
		V[2] = C;
		V[3] = D;
		V[4] = E;
		V[5] = F;
		addParent(A, B, C);
		addParent(D, E, F);
		setProperty();
	}

	PolygonElement(
		PointElement A,
		PointElement B,
		PointElement C,
		PointElement D,
		PointElement E,
		PointElement F,
		PointElement G,
		PointElement H) {
		dimension = 2;
		symmetryAxes = new PointElement[n][2];
		n = 8;
		V = new PointElement[8];
		V[0] = A;
		V[1] = B;
		V[2] = C;
		V[3] = D;
		V[4] = E;
		V[5] = F;
		V[6] = G;
		V[7] = H;
		addParent(A, B, C, D);
		addParent(E, F, G, H);
		setProperty();
	}

	PolygonElement(
		PointElement P0,
		PointElement P1,
		PointElement P2,
		PointElement P3,
		PointElement P4,
		PointElement P5,
		PointElement P6,
		PointElement P7,
		PointElement P8,
		PointElement P9,
		PointElement P10,
		PointElement P11,
		PointElement P12,
		PointElement P13,
		PointElement P14,
		PointElement P15,
		PointElement P16) {
		dimension = 2;
		symmetryAxes = new PointElement[n][2];
		n = 17;
		V = new PointElement[17];
		V[0] = P0;
		V[1] = P1;
		V[2] = P2;
		V[3] = P3;
		V[4] = P4;
		V[5] = P5;
		V[6] = P6;
		V[7] = P7;
		V[8] = P8;
		V[9] = P9;
		V[10] = P10;
		V[11] = P11;
		V[12] = P12;
		V[13] = P13;
		V[14] = P14;
		V[15] = P15;
		V[16] = P12;
		V[16] = P16;
		addParent(P0, P1, P2, P3);
		addParent(P4, P5, P6, P7);
		addParent(P8, P9, P10, P11);
		addParent(P12, P13, P14, P15);
		addParent(P16);
		setProperty();
	}

	/**
	 * Each name's index equals the case number handled by getProperty, so the two must change
	 * together.
	 */
	private void setProperty() {
		numProperty = 12;
		property = new String[numProperty];
		property[0] = "area";
		property[1] = "circumference";
		property[2] = "center_x";
		property[3] = "center_y";
		property[4] = "numsymmetryaxis";
		property[5] = "numsymmetryrotation";
		property[6] = "isconvex";
		property[7] = "isregular";
		property[8] = "isaffinregular";
		property[9] = "numincidentvertex";
		property[10] = "bestclass";
		property[11] = "checkclass";
	}

	/**
	 * Boolean tests come back as 1.0 or 0.0. Cases 10 and 11 build the Triangle or Quadrangle
	 * helper on first use and reuse it afterwards. They return -1 when n is not 3 or 4, and an
	 * unknown index gives NaN. numClassToCheck is read only by case 11.
	 */
	protected double getProperty(int num, int numClassToCheck) {
		switch (num) {
			case 0 :
				return getArea();
			case 1 :
				return getCircumference();
			case 2 :
				// The center is averaged in window pixels and then converted to world coordinates.
				return X_WindowToWorld(getXCenter());
			case 3 :
				return Y_WindowToWorld(getYCenter());
			case 4 :
				return getNumSymmetryAxis();
			case 5 :
				return getNumSymmetryRotation();
			case 6 :
				if (isConvex())
					return 1.0;
				else
					return 0.0;
			case 7 :
				if (isRegular())
					return 1.0;
				else
					return 0.0;
			case 8 :
				if (isAffinRegular())
					return 1.0;
				else
					return 0.0;
			case 9 :
				return getNumIncidentPoints();
			case 10 :
				if (n == 3) {
					if (triangle == null)
						triangle = new Triangle(this);
					return triangle.getBestFigureClass();
				}
				else if (n == 4) {
					if (quadrangle == null)
						quadrangle = new Quadrangle(this);
					return quadrangle.getBestFigureClass();
				}
				else
					return -1;
			case 11 :
				if (n == 3) {
					if (triangle == null)
						triangle = new Triangle(this);
					return triangle.checkClass(numClassToCheck);
				}
				else if (n == 4) {
					if (quadrangle == null)
						quadrangle = new Quadrangle(this);
					return quadrangle.checkClass(numClassToCheck);
				}
				else
					return -1;
			default :
				return Double.NaN;
		}
	}

	/**
	 * Appends at index n, so the 17-slot array of the default constructor takes at most 17 points.
	 */
	public void addPointElement(PointElement Pval) {
		V[n] = Pval;
		addParent(Pval);
		n++;
	}

	public String toString() {
		return "[" + name + ": n=" + n + "]";
	}

	protected void doBackup() {
		for (int i = 0; i < n; i++)
			V[i].doBackup();
	}
	
	protected void undoBackup() {
		for (int i = 0; i < n; i++)
			V[i].undoBackup();
	}
	
	/**
	 * A polygon with n = 0 counts as defined, because the loop never runs.
	 */
	protected boolean defined() {
		for (int i = 0; i < n; i++)
			if (!V[i].defined())
				return false;
		return true;
	}

	protected boolean backupDefined() {
		for (int i = 0; i < n; i++)
			if (!V[i].backupDefined())
				return false;
		return true;
	}

	/**
	 * angleV[i] is the angle at vertex i between its neighbours; mod wraps the indices, so for n =
	 * 4 and i = 0 the neighbours are V[3] and V[1].
	 */
	protected void updateAngleV() {
		angleV =  new double[n];
		for (int i = 0; i < n; i++)
			angleV[i] = V[i].angle2D(V[mod(i-1,n)],V[mod(i+1,n)]);		
	}

	/**
	 * Divides the length of the edge to the previous vertex by the length of the edge to the next
	 * one, e.g. 3 / 6 = 0.5. A zero-length next edge yields an infinite or NaN ratio through
	 * double division.
	 */
	protected void updateRatioV() {
		ratioV =  new double[n];
		for (int i = 0; i < n; i++)
			ratioV[i] = V[i].worldDistance(V[mod(i-1,n)]) / V[i].worldDistance(V[mod(i+1,n)]);		
	}

	/**
	 * Both polygons' angle and ratio arrays are recomputed first. Candidate offsets are the
	 * positions i where P's angle or ratio matches this polygon's entry 0 within 0.01. An offset
	 * is accepted only if every j matches P at j + offset in both angle and ratio. Only cyclic
	 * shifts in the same traversal direction are tried. The result is also left in the field
	 * similar.
	 */
	protected boolean isSimilar(PolygonElement P) {
		similar = false;
		if(n == P.n) {
			updateAngleV();
			P.updateAngleV();
			updateRatioV();
			P.updateRatioV();
			int v[] = new int[n];
			int num = 0;
			for(int i=0; i<n; i++) {
				if(Math.abs(angleV[0]-P.angleV[i]) < 0.01 || Math.abs(ratioV[0]-P.ratioV[i]) < 0.01) {
					v[num] = i;
					num++;
				}
			}
			for(int i=0; i<num; i++) {
				similar = true;
				for(int j=0; j<n; j++) {
					if(Math.abs(angleV[j]-P.angleV[mod(j+v[i],n)]) > 0.01 || Math.abs(ratioV[j]-P.ratioV[mod(j+v[i],n)]) > 0.01)
						similar = false;
				}
				if(similar)
					break;
			}
		}
		return similar;
	}
	
	/**
	 * Congruent means similar with areas within 0.01, and getArea has already rounded both areas
	 * to one decimal.
	 */
	protected boolean isCongruent(PolygonElement P) {
		congruent = false;
		if (n != P.n)
			return false;
        else {
        	if(!isSimilar(P))
        		return false;
        	if (Math.abs(getArea()-P.getArea()) < 0.01)
        		congruent = true;
        }           	
		return congruent;		
	}

	/**
	 * Compares each edge V[i-1]V[i], for i from 2 to n-1, with V[0]V[1] within 1 pixel. It then
	 * requires every vertex angle to lie within 0.1 of angleV[0].
	 */
	protected boolean isRegular() {
		for(int i=2; i<n; i++)
			if(Math.abs(V[0].distance(V[1]) - V[i-1].distance(V[i])) > 1)
				return false;
		updateAngleV();
		for(int i=1; i<n; i++)
			if(Math.abs(angleV[0] - angleV[i]) > 0.1)
				return false;
		return true;
    }

	/**
	 * Each vertex angle, measured from the next vertex to the previous one, is negated and rounded
	 * to whole degrees. It is then lifted into 0..359, so -90 becomes 270 and fails the 180 limit.
	 */
	protected boolean isConvex() {
		int arcAngle;
        for (int i = 0; i < n; i++) {
			arcAngle = -(int)Math.round(V[i].angle(V[mod(i+1,n)],V[mod(i-1,n)])*180/Math.PI);
			if (arcAngle < 0)
				arcAngle += 360;
			if (arcAngle > 180)
                return false;
		}
		return true;	
    }

	/**
	 * Forms V[i] - V[i+1] + V[i+2] for each i from 1 to n-1. It compares this per coordinate,
	 * within 1 pixel, with the same combination taken at i = 0.
	 */
	protected boolean isAffinRegular() {
		if(n < 4)
			return false;
		double ax = V[0].x-V[1].x+V[2].x;
		double ay = V[0].y-V[1].y+V[2].y;
		for(int i=1; i<n; i++)
			if(Math.abs(V[mod(i,n)].x-V[mod(i+1,n)].x+V[mod(i+2,n)].x-ax) > 1 || Math.abs(V[mod(i,n)].y-V[mod(i+1,n)].y+V[mod(i+2,n)].y-ay) > 1)
				return false;
		return true;
    }
	
	/**
	 * Centers the text on the exact vertex average. The baseline y - h/2 + ascent places the
	 * text's box vertically around that point.
	 */
	protected void drawName(Graphics g, Dimension d) {
		if(nameColor!=null && name!=null && defined()) {
			g.setColor(nameColor);
			FontMetrics fm = g.getFontMetrics();
			int w = fm.stringWidth(name);
			int h = fm.getHeight();
			double x = 0.0;
			double y = 0.0;
			for(int i=0; i<n; i++) {
				x += V[i].x;
				y += V[i].y;
			}
			x /= n;
			y /= n;
			g.drawString(name, (int)x-w/2, (int)y-h/2+fm.getAscent());
		}
	}

	protected void drawVertex(Graphics g) {
		if(vertexColor!=null && defined())
			for(int i=0; i<n; i++)
				V[i].show(g);
	}		

	/**
	 * (i+1)%n closes the outline with the edge from the last vertex back to V[0].
	 */
	protected void drawEdge(Graphics g) {
		if(edgeColor!=null && defined()) {
			for(int i=0; i<n; i++)
				LineElement.drawEdge(V[i],V[(i+1)%n],g,edgeColor);
		}
	}

	protected void drawFace(Graphics g) {
		drawFace(g,faceColor);
	}
	
	/**
	 * fillPolygon needs int coordinates, so each vertex is rounded to the nearest pixel.
	 */
	protected void drawFace(Graphics g, Color clr) {
		if(clr!=null && defined()) {
			g.setColor(clr);	
			int ix[] = new int[n];
			int iy[] = new int[n];
			for(int i=0; i<n; i++) {
				ix[i] = (int)Math.round(V[i].x);
				iy[i] = (int)Math.round(V[i].y);
			}
			g.fillPolygon(ix,iy,n);
		}			
	}	
	
	/**
	 * Sums a fan of triangles V[0], V[i+1], V[i+2] for i from 0 to n-3; with fewer than three
	 * vertices the area stays 0.
	 */
	protected double getArea() {
		area = 0.0;
		for(int i=0; i<n-2; i++)
			area = area + V[0].worldArea(V[0],V[i+1],V[i+2]);
		// The signed triangles sum to plus or minus the area; rounded to one decimal, e.g. 12.34 becomes 12.3.
		area = (double)Math.round(Math.abs(area)*10)/10;
		return area;
	}
	
	protected double getCircumference() {
		circumference = 0.0;
		for(int i=0; i<n; i++)
			circumference += V[i].worldDistance(V[(i+1)%n]);
		// Rounds to two decimals, e.g. 7.256 → 725.6 → 726 → 7.26.
		circumference = (double)Math.round(circumference*100)/100;
		return circumference;
	}
	
	/**
	 * Uses the same fan as getArea but without absolute value or rounding, so the sign follows the
	 * vertex orientation.
	 */
	protected double area() {
		double sum = 0.0;
		for(int i=0; i<n-2; i++)
			sum = sum + PointElement.area(V[0],V[i+1],V[i+2]);
		return sum;
	}

	/**
	 * Rebuilds the java.awt.Polygon from truncated pixel coordinates on every call and keeps it in
	 * Pg. java.awt.Polygon decides insideness with the even-odd rule.
	 */
	protected boolean contains(PointElement A) {
		Pg = new Polygon();
		for(int i=0; i<n; i++)
			Pg.addPoint((int)V[i].x,(int)V[i].y);
		return Pg.contains((int)A.x,(int)A.y);
	}	

	protected int getXCenter() {
		double x = 0.0;
		for(int i=0; i<n; i++)
			x += V[i].x;
		// The cast truncates toward zero, e.g. (10 + 11) / 2 = 10.5 → 10. With n = 0 the NaN from
		// 0.0/0 casts to 0.
		xCenter = (int)(x/n);
		return xCenter;
	}

	protected int getYCenter() {
		double y = 0.0;
		for(int i=0; i<n; i++)
			y += V[i].y;
		yCenter = (int)(y/n);
		return yCenter;
	}
	
	/**
	 * Counts vertex pairs within PIXEL_DISTANCE, so three coincident vertices give 3.
	 */
	protected int getNumIncidentPoints() {
		int count = 0;
		for(int i=0; i<n; i++)
			for(int j=i+1; j<n; j++)
				if(PointElement.isNearby(V[i],V[j],PIXEL_DISTANCE))
					count++;
		return count; 
	}
	
	/**
	 * Rotations are recorded before axes. There are at most n of each, which the 2n capacity of
	 * symmetry covers. Entries are joined with three spaces.
	 */
	protected String getSymmetry() {
		numSymmetry = 0;
		symmetry = new Symmetry[2*n];
		String str = "";
		getRotationSymmetry();
		if (numSymmetryRotation > 0)
			for (int i = 0; i < numSymmetryRotation; i++)
				addSymmetry(S, symmetryAngle[i]);
		getAxesSymmetry();
		if (numSymmetryAxes > 0)
			for (int i = 0; i < numSymmetryAxes; i++)
				addSymmetry(symmetryAxes[i][0], symmetryAxes[i][1]);
		for (int i = 0; i < numSymmetry; i++)
			str += (symmetry[i]) + "   ";
		return str;
	}

	/**
	 * sym[0] holds the rotation count and sym[1] the axis count, both computed from freshly reset
	 * counters.
	 */
	protected int[] getNumSymmetry() {
		int sym[] = new int[2];
		numSymmetry = 0;		
		numSymmetryRotation = 0;
		numSymmetryAxes = 0;
		getRotationSymmetry();
		getAxesSymmetry();
		sym[0] = numSymmetryRotation;
		sym[1] = numSymmetryAxes;
		return sym;
	}

	protected int getNumSymmetryAxis() {
		numSymmetry = 0;		
		numSymmetryRotation = 0;
		numSymmetryAxes = 0;
		getAxesSymmetry();
		return numSymmetryAxes;
	}

	protected int getNumSymmetryRotation() {
		numSymmetry = 0;		
		numSymmetryRotation = 0;
		numSymmetryAxes = 0;
		getRotationSymmetry();
		return numSymmetryRotation;
	}
	
	protected String[][] getSymmetryTable() {
		numSymmetry = 0;
		symmetry = new Symmetry[2*n];
		getRotationSymmetry();
		if (numSymmetryRotation > 0)
			for (int i = 0; i < numSymmetryRotation; i++)
				addSymmetry(S, symmetryAngle[i]);
		getAxesSymmetry();
		if (numSymmetryAxes > 0)
			for (int i = 0; i < numSymmetryAxes; i++)
				addSymmetry(symmetryAxes[i][0], symmetryAxes[i][1]);
		// Verknüpfungstafel der Symmetrien aufbauen
		int s = 2*n+2;
		String table[][] = new String[s][s];
		for (int i=0; i<s; i++)
			for (int j=0; j<s; j++)
				table[i][j] = "";
		for (int i=0; i<numSymmetry; i++) {
			table[i+2][0] = symmetry[i] + " ";
			table[i+2][1] = "-------";
		}
		for (int i=0; i<numSymmetry; i++) {
			table[0][i+2] = symmetry[i] + " ";
			table[1][i+2] = " | ";
		}
		for (int i=0; i<numSymmetry; i++) {
			for (int j=0; j<numSymmetry; j++) {
				Symmetry S = tupelToSymmetry(Symmetry.multiply(symmetry[i],symmetry[j]));
				table[i+2][j+2] = S + " ";
			}			
		}
		return table;
	}
	
	/**
	 * S is the integer vertex average. winkel is the angle at S from V[i] to V[i+1], kept in
	 * 0..2π, and alpha[i] accumulates these angles, so it turns V[0] onto V[i+1]. A candidate is
	 * kept when rotating every V[j] by alpha[i] lands within 5 pixels of V[j+i+1]. For a centered
	 * square, alpha is π/2, π, 3π/2 and 2π, and all four pass, the last being the full turn. With
	 * n ≤ 1 nothing is found.
	 */
	private void getRotationSymmetry() {
		double winkel, sum = 0;
		numSymmetryRotation = 0;
		symmetryAngle = new double[n];
		PointElement rotateP = new PointElement(0.0,0.0);
		boolean flag;
		if (n <= 1)
			return;
		S = new PointElement(getXCenter(),getYCenter());
		S.name = "Z";
		double alpha[] = new double[n];
		for (int i = 0; i < n; i++) {
			winkel = S.angle2D(V[i],V[mod(i+1,n)]);
			while(winkel < 0)
				winkel += 2*Math.PI;
			while(winkel > 2*Math.PI)
				winkel -= 2*Math.PI;
			// abgespeicherter Winkel von 0 bis 2*PI
			alpha[i] = winkel+sum;
			while (alpha[i] > 2*Math.PI)
				alpha[i] -= 2*Math.PI;
			sum += winkel;
		}
		for (int i = 0; i < n; i++) {
			flag = true;
			for (int j = 0; j < n; j++) {
				rotateP = rotateP.rotate2D(V[mod(j,n)], S, Math.cos(alpha[i]), Math.sin(alpha[i]));
				rotateP.name = "V(" + V[mod(j,n)].name + ")";
				// größere Toleranz als PIXEL_DISTANCE
				if(!PointElement.isNearby(rotateP,V[mod(j+i+1,n)], PIXEL_DISTANCE + 3))
				{
					flag = false;
					break;
				}			
			}		
			if (flag) {				
				symmetryAngle[numSymmetryRotation] = alpha[i];
				numSymmetryRotation++;				
			}
		}
	}
	
	/**
	 * With even n, axes run through opposite vertices V[i] and V[i+n/2], or through the midpoints
	 * of opposite edges. With odd n, an axis runs through V[i] and the midpoint of the opposite
	 * edge. For n = 5 and i = 0 that edge is V[2]V[3], and the tested pairs are (V1,V4) and
	 * (V2,V3). A square yields two vertex axes and two midpoint axes.
	 */
	private void getAxesSymmetry() {
		PointElement G1, G2;
		boolean ok = true;	
		numSymmetryAxes = 0;
		symmetryAxes = new PointElement[n][2];
		if (n > 1 && n%2 == 0) {					
			// Achsen durch gegenüberliegende Ecken testen
			for (int i = 0; i < n/2; i++) {
				G1 = V[i];
				G2 = V[mod(i+n/2,n)];
				ok = true;
				for (int j = 1; j <= (n-2)/2; j++)
					if(!isMirrorPoint(V[mod(i+j,n)],V[mod(i-j,n)],G1,G2)) {
						ok = false;
						break;
					}
				if (ok) {
					symmetryAxes[numSymmetryAxes][0] = G1;
					symmetryAxes[numSymmetryAxes][1] = G2;
					numSymmetryAxes++;
				}
			}		
			// Achsen durch gegenüberliegende Seitenmitten testen
			for (int i = 0; i < n/2; i++) {
				// V[i+1] needs no mod here because i < n/2.
				G1 = PointElement.product(0.5,PointElement.sum(V[i],V[i+1]));
				// Mittelpunkt 
 				G1.name = "Mp(" + V[i].name + "," + V[i+1].name + ")";
				G2 = PointElement.product(0.5,PointElement.sum(V[mod(i+n/2,n)],V[mod(i+n/2+1,n)]));
 				G2.name = "Mp(" + V[mod(i+n/2,n)].name + "," + V[mod(i+n/2+1,n)].name + ")";
				ok = true;
				for (int j = 1; j <= n/2; j++)
					if(!isMirrorPoint(V[mod(i+j,n)],V[mod(i-j+1,n)],G1,G2)) {
						ok = false;
						break;
					}
				if (ok) {
					symmetryAxes[numSymmetryAxes][0] = G1;
					symmetryAxes[numSymmetryAxes][1] = G2;
					numSymmetryAxes++;
				}
			}
		}
        else {		
			// Achsen durch eine Ecke und die gegenüberliegende Seitenmitte testen
			for (int i = 0; i < n; i++) {
				G1 = V[i];
				G2 = PointElement.product(0.5,PointElement.sum(V[mod(i+n/2,n)],V[mod(i+n/2+1,n)]));
				G2.name = "Mp(" + V[mod(i+n/2,n)].name + "," + V[mod(i+n/2+1,n)].name + ")";
				ok = true;
				for (int j = 1; j <= (n-1)/2; j++)
					if(!isMirrorPoint(V[mod(i+j,n)],V[mod(i-j,n)],G1,G2)) {
						ok = false;
						break;
					}
				if (ok) {
					symmetryAxes[numSymmetryAxes][0] = G1;
					symmetryAxes[numSymmetryAxes][1] = G2;
					numSymmetryAxes++;
				}
			}
		}
	}

	/**
	 * Maps every vertex through the mirror, updating each image before findTupel matches it. The
	 * resulting permutation is stored together with the axis points.
	 */
	private void addSymmetry(PointElement G1, PointElement G2) {
		PointElement[] Q = new PointElement[n];
		for(int i=0; i<n; i++) {
			Q[i] = new Mirror(V[i],G1,G2);
			Q[i].update();
		}
		int[] q = findTupel(Q);
		Tupel t = new Tupel(q,n);
		symmetry[numSymmetry++] = new Symmetry(t,G1,G2);
	}
	
	private void addSymmetry(PointElement Z, double alpha) {
		PointElement[] Q = new PointElement[n];
		for(int i=0; i<n; i++) {
			Q[i] = new Rotation(V[i],Z,alpha,1.0);
			Q[i].update();
		}
		int[] q = findTupel(Q);
		Tupel t = new Tupel(q,n);
		symmetry[numSymmetry++] = new Symmetry(t,Z,alpha);
	}

	/**
	 * tupel[i] is the index of the first vertex within PIXEL_DISTANCE of image i. It is
	 * Integer.MAX_VALUE when no vertex matches, and the lowest index wins among coincident
	 * vertices.
	 */
	private int[] findTupel(PointElement[] Q) {
		int[] tupel = new int[n];
		for(int i=0; i<n; i++) {
			tupel[i] = Integer.MAX_VALUE;
			for(int j=0; j<n; j++) {
				if(PointElement.isNearby(Q[i],V[j],PIXEL_DISTANCE)) {
					tupel[i] = j;
					break;			
				}	
			}
		}
		return tupel;
	}	
	
	/**
	 * Returns the stored symmetry with an equal permutation, or null when there is none.
	 */
	private Symmetry tupelToSymmetry(Tupel t) {
		Symmetry S = null;
		for(int i=0; i<numSymmetry; i++) {
			if(t.equals(symmetry[i].tupel)) {
				S = symmetry[i];
				break;
			}
		}
		return S;
	}
									
	/**
	 * Reflects P1 in the line G1G2 and compares the result with P2. Any exception is printed and
	 * counted as no match.
	 */
	private boolean isMirrorPoint(PointElement P1, PointElement P2, PointElement G1, PointElement G2) {
		PointElement T = new PointElement(0.0,0.0);
		boolean result = false;
		try {
			T.toSpiegelungAnGerade(P1,G1,G2);
			if (PointElement.isNearby(T,P2,PIXEL_DISTANCE)) 
				result = true;
		}
		catch (Exception e)
		{
			System.out.println("PolygonElement.isMirrorPoint: Fehler!");
		}
		return result;
	}
	
	/**
	 * Java's % keeps the dividend's sign, so n is added until the result is non-negative: mod(-1,
	 * 4) gives -1 → 3. n must be non-zero.
	 */
	private int mod(int i, int n) {
		int result;
		for(result = i%n; result < 0; result += n);
		return result;
	}

	/**
	 * A hidden polygon draws nothing. Otherwise the face is drawn first so that the edges, the
	 * area text and the name appear above it.
	 */
	protected void show(Graphics g) {
		if(hidden) {
			return;
        }
		if(faceColor!=null) {
			g.setColor(faceColor);
			drawFace(g, faceColor);
		}
		L.edgeColor = edgeColor;
		for(int i=0; i<n; i++) {
			L.A = V[i];
			L.B = V[(i+1)%n];
			L.show(g);
		}
		if(showValue == 1)	{
			// Sets overwrite painting so the area text is not XOR-combined with the pixels beneath
			// it.
			g.setPaintMode();
			g.setColor(nameColor);
			g.drawString(getArea() + "", this.getXCenter(), this.getYCenter());
		}
		if(showLabel && nameColor!=null)
			drawName(g, d);
	}
}
