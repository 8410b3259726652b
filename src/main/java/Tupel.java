/**
 * Vertex permutation of a symmetry: q[i] is the vertex onto which vertex i is mapped;
 * Integer.MAX_VALUE marks a vertex without an image.
 */
public class Tupel {

	int[] q;
	int n;

	Tupel(int[] qval, int nval) {
		n = nval;
		q = new int[n];
		// Copies only the first n entries, so qval needs at least n.
		System.arraycopy(qval, 0, q, 0, n);
	}

	/** First a, then b: r[i] = b[a[i]]; an entry without an image stays MAX_VALUE. */
	static Tupel multiply(Tupel a, Tupel b) {
		int[] r = new int[a.n];
		for (int i = 0; i < a.n; i++) {
			int k = a.q[i];
			// The MAX_VALUE marker of a is out of b's range, so it stays MAX_VALUE.
			r[i] = (k < 0 || k >= b.n) ? Integer.MAX_VALUE : b.q[k];
		}
		return new Tupel(r, a.n);
	}

	/** Same length and same entries. */
	boolean equals(Tupel t) {
		if (t == null || t.n != n)
			return false;
		for (int i = 0; i < n; i++)
			if (q[i] != t.q[i])
				return false;
		return true;
	}
}
