/**
 * Graph (vertices and edges) formed by segments. The vertices are the segments' end points in
 * first-seen order; the segments draw themselves.
 */
public class Graph extends Element {
	LineElement[] segment;
	int numSegment;
	PointElement[] vertex;
	int numVertex;
	int[][] matrix;		// Adjazenzmatrix

	Graph(LineElement[] segments, int n) {
		dimension = 1;
		segment = segments;
		numSegment = n;
		// Each segment becomes a parent, so a change to one of them rebuilds the vertices and the
		// matrix.
		for (int i=0; i<n; i++) addParent(segment[i]);
		update();
	}

	protected void update() {
		// There are at most two vertices per segment. Shared end points leave the tail of the
		// array unused.
		vertex = new PointElement[2*numSegment];
		numVertex = 0;
		int[] a = new int[numSegment], b = new int[numSegment];
		for (int i=0; i<numSegment; i++) {
			a[i] = indexOf(segment[i].A);
			b[i] = indexOf(segment[i].B);
		}
		// Sized only after indexOf has counted the vertices.
		matrix = new int[numVertex][numVertex];
		// Entries are undirected 0/1. A repeated segment still gives 1, and a segment with A == B
		// sets a diagonal entry.
		for (int i=0; i<numSegment; i++) matrix[a[i]][b[i]] = matrix[b[i]][a[i]] = 1;
	}

	// Index des Punktes unter den Ecken; neue Punkte werden angehaengt
	private int indexOf(PointElement P) {
		for (int i=0; i<numVertex; i++) if (vertex[i] == P) return i;
		vertex[numVertex] = P;
		return numVertex++;
	}

	/** "matrix": adjacency matrix, rows separated by ";", entries by ","; anything else "". */
	String getProperty(String s) {
		// Example: segments P-Q and Q-R give vertices P, Q, R and "0,1,0;1,0,1;0,1,0". No segment
		// gives "".
		if (!"matrix".equalsIgnoreCase(s)) return "";
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<numVertex; i++) {
			if (i > 0) sb.append(';');
			for (int j=0; j<numVertex; j++) {
				if (j > 0) sb.append(',');
				sb.append(matrix[i][j]);
			}
		}
		return sb.toString();
	}
}
