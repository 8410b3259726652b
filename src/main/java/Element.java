import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;

/**
 * Base of every figure element. All geometry is kept in window pixels (y pointing down); the
 * statics below hold the window and world parameters that the Slate writes.
 * The dependency graph lives in the elements: X.addParent(P) makes X a child of P.
 */
public class Element {

	/**
	 * These are shared by all elements, so changing them changes every later conversion.
	 */
	static int APPLET_WIDTH = 640, APPLET_HEIGHT = 480;
	static double WORLD_X_MIN = -16, WORLD_X_MAX = 16, WORLD_Y_MIN = -12, WORLD_Y_MAX = 12;
	/** "euclidian" or "spherical" */
	static String plane = "euclidian";
	/** sphere centre and radius in window pixels */
	static double SPHERICAL_CENTER_X = 320, SPHERICAL_CENTER_Y = 240, SPHERICAL_RADIUS = 200;
	static boolean inertUpdateMode = true;
	/** label position: 0 central, 1 left, 2 right, 3 above, 4 below */
	static int align = 0;
	static Color bgColor = Color.white;

	String name;
	/** 0 point, 1 line/curve, 2 area */
	int dimension;
	boolean dragable, hidden, showLabel, marked;
	Color nameColor, vertexColor, edgeColor, faceColor;
	String vertexStyle;
	int showValue;
	int numProperty;
	String[] property;
	/** carrier plane (3-D elements only), otherwise null */
	PlaneElement AP;
	/**
	 * Sized from the statics at construction. Later changes to APPLET_WIDTH or APPLET_HEIGHT do
	 * not reach it.
	 */
	Dimension d = new Dimension(APPLET_WIDTH, APPLET_HEIGHT);

	private final ArrayList<Element> parents = new ArrayList<Element>();
	private final ArrayList<Element> children = new ArrayList<Element>();
	/** true while this element's update() runs inside updateChilds (re-entrancy guard) */
	private boolean updating;
	/** traversal stamp, so every element is visited once per traversal */
	private int visited;
	/**
	 * Each traversal takes a new stamp, so no visited flags need clearing afterwards.
	 */
	private static int visitStamp;
	/**
	 * One propagation at a time: the panel widgets start theirs on the event thread while an
	 * animation thread steps its point.
	 */
	private static final Object graphLock = new Object();

	// ---------------- world / window conversion ----------------

	static double X_WorldToWindow(double x) {
		// Default example: x = 0 -> (0 + 16) * 640 / 32 = 320.
		return (x - WORLD_X_MIN) * APPLET_WIDTH / (WORLD_X_MAX - WORLD_X_MIN);
	}

	static double Y_WorldToWindow(double y) {
		// y is flipped: y = 12 -> 0 (top), and y = 0 -> 12 * 480 / 24 = 240.
		return (WORLD_Y_MAX - y) * APPLET_HEIGHT / (WORLD_Y_MAX - WORLD_Y_MIN);
	}

	static double X_WindowToWorld(double p) {
		return WORLD_X_MIN + p * (WORLD_X_MAX - WORLD_X_MIN) / APPLET_WIDTH;
	}

	static double Y_WindowToWorld(double p) {
		return WORLD_Y_MAX - p * (WORLD_Y_MAX - WORLD_Y_MIN) / APPLET_HEIGHT;
	}

	static void setBgColor(Color c) {
		bgColor = c;
	}

	// ---------------- dependency graph ----------------

	void addParent(Element a) {
		link(a);
	}

	void addParent(Element a, Element b) {
		link(a); link(b);
	}

	void addParent(Element a, Element b, Element c) {
		link(a); link(b); link(c);
	}

	void addParent(Element a, Element b, Element c, Element d) {
		link(a); link(b); link(c); link(d);
	}

	void addParent(Element a, Element b, Element c, Element d, Element e) {
		link(a); link(b); link(c); link(d); link(e);
	}

	/** Records this as a child of p; null, this and duplicates are skipped. */
	private void link(Element p) {
		if (p == null || p == this)
			return;
		for (int i = 0; i < parents.size(); i++)
			if (parents.get(i) == p)
				return;
		parents.add(p);
		// Both lists are kept in step, and removeRelatives relies on every parent listing its
		// child.
		p.children.add(this);
	}

	/** Marks all descendants (each once, also through elements that are already marked). */
	void markChilds() {
		synchronized (graphLock) {
			int s = ++visitStamp;
			// The start element is stamped so that a cycle leading back to it does not mark it.
			visited = s;
			markFrom(s);
		}
	}

	private void markFrom(int s) {
		for (int i = 0; i < children.size(); i++) {
			Element c = children.get(i);
			if (c.visited != s) {
				c.visited = s;
				c.marked = true;
				c.markFrom(s);
			}
		}
	}

	/**
	 * Updates the marked descendants that are reachable through marked elements, every one after
	 * all of its marked parents (reverse post-order of the marked subgraph), and clears each mark
	 * after its update. An unmarked child is skipped together with what hangs only below it.
	 * An element whose update() is already on the stack is skipped (PointMover, LocusElement
	 * start a pass inside their own update).
	 */
	void updateChilds() {
		synchronized (graphLock) {
			ArrayList<Element> order = new ArrayList<Element>();
			int s = ++visitStamp;
			visited = s;
			// collect appends a child after everything below it, so read backwards, parents come
			// first. For A with children B and C where B -> C, order is [C, B], updated as B then
			// C.
			collect(s, order);
			for (int i = order.size() - 1; i >= 0; i--) {
				Element c = order.get(i);
				if (c.updating)
					continue;
				c.updating = true;
				try {
					c.update();
				} finally {
					c.updating = false;
				}
				// If update() throws, this mark and the marks of all later elements stay set.
				c.marked = false;
			}
		}
	}

	private void collect(int s, ArrayList<Element> order) {
		for (int i = 0; i < children.size(); i++) {
			Element c = children.get(i);
			// Unmarked children are not entered, so anything reachable only through them is not
			// updated.
			if (c.marked && c.visited != s) {
				c.visited = s;
				c.collect(s, order);
				order.add(c);
			}
		}
	}

	/**
	 * Removes this element and all its descendants from the slate's list (kept compact) and
	 * unlinks them from the graph.
	 */
	void removeRelatives(Slate s) {
		synchronized (graphLock) {
			ArrayList<Element> gone = new ArrayList<Element>();
			int st = ++visitStamp;
			visited = st;
			gone.add(this);
			// gone grows while it is scanned, giving a breadth-first walk over all descendants
			// with each added once.
			for (int i = 0; i < gone.size(); i++) {
				ArrayList<Element> ch = gone.get(i).children;
				for (int j = 0; j < ch.size(); j++) {
					Element c = ch.get(j);
					if (c.visited != st) {
						c.visited = st;
						gone.add(c);
					}
				}
			}
			for (int i = 0; i < gone.size(); i++) {
				Element e = gone.get(i);
				for (int j = 0; j < e.parents.size(); j++) {
					// Each removed element is taken out of every parent's list, including parents
					// that survive, so no kept element still refers to it.
					ArrayList<Element> pc = e.parents.get(j).children;
					for (int k = pc.size() - 1; k >= 0; k--)
						if (pc.get(k) == e)
							pc.remove(k);
				}
				e.parents.clear();
			}
			for (int i = 0; i < gone.size(); i++)
				gone.get(i).children.clear();
			// With no slate only the graph is unlinked, which is what CurveElement needs when its
			// construction fails.
			if (s == null || s.element == null)
				return;
			int k = 0;
			for (int i = 0; i < s.eCount; i++) {
				Element e = s.element[i];
				// Kept elements move down in their old order, and null entries are dropped too.
				if (e != null && e.visited != st)
					s.element[k++] = e;
			}
			for (int i = k; i < s.eCount; i++)
				s.element[i] = null;
			s.eCount = k;
		}
	}

	// ---------------- hooks overridden by the subclasses ----------------

	/** Recomputes this element from its parents (no propagation). */
	protected void update() {
	}

	protected void reset() {
	}

	protected void show(Graphics g) {
	}

	protected boolean defined() {
		return true;
	}

	protected boolean backupDefined() {
		return true;
	}

	protected void doBackup() {
	}

	protected void undoBackup() {
	}

	protected void translate(double dx, double dy) {
	}

	// ---------------- label ----------------

	/**
	 * Draws the name near (x,y) as the static align says. lineMode is true for lines (x,y is the
	 * midpoint, "central" centres the text on it) and false for points ("central" puts the text
	 * to the upper right so the vertex stays visible).
	 */
	void drawLabel(int x, int y, Graphics g, boolean lineMode) {
		if (name == null || nameColor == null || !showLabel)
			return;
		g.setColor(nameColor);
		FontMetrics fm = g.getFontMetrics();
		int w = fm.stringWidth(name);
		int a = fm.getAscent();
		// Points get the wider gap so the text clears the vertex mark.
		int gap = lineMode ? 3 : 6;
		int px, py;
		switch (align) {
			case 1 : px = x - gap - w; py = y + a / 2; break;
			case 2 : px = x + gap; py = y + a / 2; break;
			// py is the baseline, so y - gap puts the text above. Case 4 adds the ascent so the
			// text starts below.
			case 3 : px = x - w / 2; py = y - gap; break;
			case 4 : px = x - w / 2; py = y + gap + a; break;
			default :
				if (lineMode) { px = x - w / 2; py = y + a / 2; }
				else { px = x + gap; py = y - gap; }
		}
		g.drawString(name, px, py);
	}

	// ---------------- class test and properties ----------------

	/** True iff s is the simple name of the runtime class or of one of its superclasses. */
	boolean inClass(String s) {
		// Only simple names are compared, so classes with the same simple name in different
		// packages match alike.
		for (Class<?> c = getClass(); c != null; c = c.getSuperclass())
			if (c.getSimpleName().equals(s))
				return true;
		return false;
	}

	/** Index of the property name (case-insensitive), -1 if unknown. */
	int getNumProperty(String s) {
		if (property == null || s == null)
			return -1;
		// Bounded by numProperty and by the array length, whichever is smaller.
		for (int i = 0; i < numProperty && i < property.length; i++)
			if (s.equalsIgnoreCase(property[i]))
				return i;
		return -1;
	}

	protected double getProperty(int n) {
		return getProperty(n, 0);
	}

	/** PolygonElement overrides this form; the base knows no property. */
	protected double getProperty(int num, int arg) {
		return Double.NaN;
	}

	public String toString() {
		return "[" + name + "]";
	}
}
