/*
 * Builds a fixed figure from a script: a 4 x 3 rectangle and two circles. Tests add measure lines
 * to it, then check measure values before and after dragging points, the panel widgets a measure
 * creates, what a measure draws, and how getDistance feeds conditions. Each test first calls start
 * or GeoTestSupport.start, which fills the field g that every helper reads. tearDown closes that
 * instance. Drawing checks compare the whole pixel arrays of two white 640 x 480 images.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Test;

/**
 * The measure kinds as a script builds them: values after the build and after a drag, the panel
 * widgets through their AWT events, the display rule, and the 0/1 rule of getDistance.
 * World (x,y) is window (320+20x, 240-20y).
 */
public class MeasureTest {
	// rectangle ABDC 4 x 3; circles k1 (centre A, radius |AB| = 4) and k2 (centre C, radius |CD| = 4)
	static final String FIG = "e[1] = A;Point;free;0,0;\ne[2] = B;Point;free;4,0;\n"
			+ "e[3] = C;Point;free;0,3;\ne[4] = D;Point;free;4,3;\ne[5] = q;Polygon;connect;A,B,D,C;\n"
			+ "e[6] = k1;Circle;compass;A,A,B;\ne[7] = k2;Circle;compass;C,C,D;\n";

	/**
	 * Set by start, or directly by a test that writes its own script; read by all helpers below.
	 */
	Geometria g;

	@After
	public void tearDown() {
		// A test that fails before assigning g leaves it null, so there is nothing to close.
		if (g != null) GeoTestSupport.close(g);
	}

	/** Starts Geometria on FIG plus the numbered lines e[8], e[9], ... and the rest of the script. */
	void start(String[] lines, String rest) throws Exception {
		StringBuilder s = new StringBuilder(FIG);
		// FIG already uses e[1] to e[7], so the extra lines are numbered from e[8]; two lines, for
		// example, become e[8] and e[9].
		for (int i = 0; i < lines.length; i++) s.append("e[" + (8 + i) + "] = " + lines[i] + "\n");
		g = GeoTestSupport.start(s + rest);
		// A build that reported anything stops the test here, not in a later, less clear
		// assertion.
		assertEquals("", g.message.toString());
	}

	/**
	 * The casts in val and in the tests assume the name exists and names an element of the
	 * expected kind.
	 */
	Element el(String name) { return g.slate.lookupElement(name); }

	double val(String name) { return ((Measure) el(name)).getValue(); }

	/** Drags point P to window (x,y) as the Slate does. */
	void drag(String name, double x, double y) {
		PointElement P = (PointElement) el(name);
		// The move, the marking of dependants and their update run under the slate's lock. Nothing
		// else synchronizing on the slate sees the point moved while its dependants still hold old
		// values.
		synchronized (g.slate) {
			P.drag(x, y);
			P.markChilds();
			P.updateChilds();
		}
	}

	@Test
	public void angleFollowsItsPoints() throws Exception {
		start(new String[] {"w;Measure;angle;B,A,C;"}, "");
		assertEquals(90, val("w"), 1e-9);
		// Window (380,160) is world ((380-320)/20, (240-160)/20) = (3,4). The angle at A between
		// AB along the x-axis and AC is atan2(4,3), about 53.13 degrees.
		drag("C", 380, 160);                     // C to (3,4): angle between (4,0) and (3,4)
		assertEquals(Math.toDegrees(Math.atan2(4, 3)), val("w"), 1e-9);
	}

	@Test
	public void coordinateXAndYFollowThePoint() throws Exception {
		start(new String[] {"cx;Measure;coordinatex;D;", "cy;Measure;coordinatey;D;"}, "");
		assertEquals(4, val("cx"), 1e-9);
		assertEquals(3, val("cy"), 1e-9);
		// Worked: (270-320)/20 = -2.5 and (240-210)/20 = 1.5.
		drag("D", 270, 210);                     // D to (-2.5,1.5)
		assertEquals(-2.5, val("cx"), 1e-9);
		assertEquals(1.5, val("cy"), 1e-9);
	}

	@Test
	public void coordinatesGiveThePointAndItsDistanceFromTheOrigin() throws Exception {
		start(new String[] {"pc;Measure;coordinates;C;"}, "");
		MeasureCoordinates m = (MeasureCoordinates) el("pc");
		// Before the drag C is (0,3), so its distance from the origin is 3.
		assertEquals(3, m.getValue(), 1e-9);
		drag("C", 380, 160);                     // C to (3,4), |OC| = 5
		assertEquals(5, m.getValue(), 1e-9);
		// wx and wy hold the point's world coordinates, next to the distance that getValue gives.
		assertEquals(3, m.wx, 1e-9);
		assertEquals(4, m.wy, 1e-9);
	}

	@Test
	public void collinearTurnsOneWhenThePointsLineUp() throws Exception {
		start(new String[] {"col;Measure;collinear;A,B,D;"}, "");
		assertEquals(0, val("col"), 0);
		drag("D", 480, 240);                     // D to (8,0), on line AB
		assertEquals(1, val("col"), 0);
	}

	@Test
	public void congruenceOfTwoCircles() throws Exception {
		start(new String[] {"cg;Measure;congruence;k1,k2;"}, "");
		// Both radii are 4 at the start (|AB| and |CD|), so the value is 1.
		assertEquals(1, val("cg"), 0);
		drag("D", 400, 160);                     // D to (4,4): |CD| = sqrt(17)
		assertEquals(0, val("cg"), 0);
	}

	@Test
	public void calculateAndIfFollowTheirMeasures() throws Exception {
		start(new String[] {"cx;Measure;coordinatex;D;", "cy;Measure;coordinatey;D;",
				"col;Measure;collinear;A,B,D;", "ca;Measure;calculate;\"M0*M1\",cx,cy,5,-9,\"\",\"\";",
				"ci;Measure;if;col,cx,cy,5,-10,\"\",\"\";"}, "");
		// ca multiplies M0 = cx and M1 = cy: 4 * 3 = 12; after the drag, 8 * 0 = 0.
		assertEquals(12, val("ca"), 1e-9);
		assertEquals(3, val("ci"), 1e-9);        // not collinear: the second alternative
		drag("D", 480, 240);                     // D to (8,0): collinear
		assertEquals(0, val("ca"), 1e-9);
		// Collinear now, so ci takes its first alternative, cx = 8.
		assertEquals(8, val("ci"), 1e-9);
	}

	@Test
	public void comparisonConditionFollowsItsMeasure() throws Exception {
		start(new String[] {"cx;Measure;coordinatex;D;", "c1;Measure;condition;cx,<,5;"}, "");
		// 4 < 5 holds, so the condition measure is 1; at xD = 8 it is 0.
		assertEquals(1, val("c1"), 0);
		drag("D", 480, 240);                     // xD = 8
		assertEquals(0, val("c1"), 0);
	}

	@Test
	public void equationOfTheLineThroughTwoPoints() throws Exception {
		start(new String[] {"eq;Measure;equation;A,D;"}, "");
		MeasureEquation m = (MeasureEquation) el("eq");
		// A(0,0) and D(4,3) give slope 3/4 and intercept 0; the slope is the value.
		assertEquals(0.75, m.getValue(), 1e-9);
		assertEquals("y = 0.75x + 0.0", m.getEquation());
		drag("A", 320, 260);                     // A to (0,-1): y = x - 1
		// From A(0,-1) to D(4,3) the slope is 4/4 = 1, and the line meets the y-axis at -1.
		assertEquals("y = 1.0x - 1.0", m.getEquation());
		drag("D", 320, 140);                     // D to (0,5): vertical
		// With A and D both at x = 0 the slope is undefined: the value is NaN and the text
		// switches to the x = c form.
		assertTrue(Double.isNaN(m.getValue()));
		assertEquals("x = 0.0", m.getEquation());
	}

	@Test
	public void symmetryCountsRotationsAndAxes() throws Exception {
		start(new String[] {"sy;Measure;symmetry;q;"}, "");
		MeasureSymmetry m = (MeasureSymmetry) el("sy");
		// rectangle: identity and half turn, two axes
		assertEquals(2, m.numDS);
		assertEquals(2, m.numAS);
		// The value is the sum of the two counts, 2 + 2 = 4.
		assertEquals(4, m.getValue(), 0);
		drag("D", 380, 180);                     // D to (3,3): no symmetry left but the identity
		// One rotation (the identity) and no axis, so 1 + 0 = 1.
		assertEquals(1, m.getValue(), 0);
	}

	@Test
	public void symmetryTableNamesTheAxesByTheirEquations() throws Exception {
		start(new String[0], "");
		drag("C", 320, 160);
		drag("D", 400, 160);                     // square A(0,0) B(4,0) D(4,4) C(0,4)
		// Row 0 of the table is its header. The loop checks that it names each of the square's
		// four axes: the diagonals y = x and y = -x + 4, and the midlines x = 2 and y = 2.
		String[][] t = ((PolygonElement) el("q")).getSymmetryTable();
		String head = String.join("|", t[0]);
		for (String axis : new String[] {"AS(y = 1.0x + 0.0)", "AS(y = -1.0x + 4.0)", "AS(x = 2.0)",
				"AS(y = 0.0x + 2.0)"})
			assertTrue(head, head.contains(axis));
	}

	@Test
	public void checkboxEventSetsValueAndHidesItsTargets() throws Exception {
		start(new String[] {"cb;Measure;checkbox;\"box\",0;", "ca;Measure;calculate;\"M0*5\",cb,5,-9,\"\",\"\";"},
				"hidden[1] = \"if (cb) hide (k1)\"\n");
		Checkbox box = find(g.slate.controlPanel, Checkbox.class);
		assertEquals(0, val("cb"), 0);
		assertFalse(el("k1").hidden);
		box.setState(true);
		// setState alone fires no listener, so the test sends the ItemEvent itself. The handler
		// sets cb, recomputes ca = 1 * 5 and applies the hidden rule to k1.
		box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, ItemEvent.SELECTED));
		assertEquals(1, val("cb"), 0);
		assertEquals(5, val("ca"), 0);
		assertTrue(el("k1").hidden);
		box.setState(false);
		box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, ItemEvent.DESELECTED));
		// Deselecting undoes both: ca goes back to 0 * 5 and k1 is shown again.
		assertEquals(0, val("ca"), 0);
		assertFalse(el("k1").hidden);
	}

	@Test
	public void controllerTrackSetsValueLabelAndDependants() throws Exception {
		start(new String[] {"ct;Measure;controller;1,0.5,0,5,10,\"k = \",\"\";",
				"ca;Measure;calculate;\"M0*2\",ct,5,-9,\"\",\"\";"}, "");
		Scrollbar sb = find(g.slate.controlPanel, Scrollbar.class);
		Label l = find(g.slate.controlPanel, Label.class);
		assertEquals(2, sb.getValue());           // (1 - 0) / 0.5
		sb.setValue(5);
		// Slider position 5 means 0 + 5 * 0.5 = 2.5. The handler updates the value, the label with
		// its pre-string, and ca = 2.5 * 2 = 5.
		sb.dispatchEvent(new AdjustmentEvent(sb, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 5));
		assertEquals(2.5, val("ct"), 1e-12);
		assertEquals("k = 2.5", l.getText().trim());
		assertEquals(5, val("ca"), 1e-12);
		// Figure > Reset brings the controller back to its start value 1 and the slider to
		// position 2.
		g.actionPerformed(new ActionEvent(g.m4_1, ActionEvent.ACTION_PERFORMED, g.m4_1.getActionCommand()));   // Figure > Reset
		assertEquals("k = 1", l.getText().trim());
		assertEquals(2, sb.getValue());           // the next step starts from the start value
	}

	@Test
	public void actionButtonFiresItsPointMover() throws Exception {
		start(new String[] {"bt;Measure;button;\"Go\",action;"}, "move[1] = \"if (bt) move (A, 2, 2)\"\n");
		Button b = find(g.slate.controlPanel, Button.class);
		// The click runs the move rule while bt is set: A goes from (0,0) by (2,2) to window
		// (320+40, 240-40) = (360,200).
		b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
		PointElement A = (PointElement) el("A");
		assertEquals(360, A.x, 1e-9);
		assertEquals(200, A.y, 1e-9);
		assertEquals(0, val("bt"), 0);            // the button's pulse is over
	}

	@Test
	public void showDrawsRoundedValueWithScriptExactness() throws Exception {
		// exactness 1 reaches the Slate only after the build
		g = GeoTestSupport.start("measure_exactness = 1\n" + FIG
				+ "e[8] = w;Measure;angle;B,A,C,-15,-8,\"w = \",\" deg\";\n"
				+ "e[9] = eq;Measure;equation;A,D,-15,-10,\"AD: \",\"\";\n"
				+ "e[10] = h;Measure;calculate;\"M0/2\",w,-15,-9,\"h = \",\"\";\n"
				+ "<textbox>\nposition = 10;10;-1;-1\nangle [w]\n</textbox>\n");
		drag("C", 380, 160);                     // w = 53.1301...
		Measure w = (Measure) el("w"), eq = (Measure) el("eq"), h = (Measure) el("h");
		// Position (-15,-8) is window (320-300, 240+160) = (20,400). The same rule gives (20,440)
		// for eq and (20,420) for h.
		assertArrayEquals(text("w = 53.1 deg", 20, 400, Color.black), shown(w));
		assertArrayEquals(text("AD: y = 0.8x + 0.0", 20, 440, colour(eq)), shown(eq));   // slope 0.75
		// h = 53.13 / 2 = 26.57, shown with one decimal as 26.6.
		assertArrayEquals(text("h = 26.6", 20, 420, colour(h)), shown(h));
		Textbox t = null;
		// Keeps the last Textbox among the elements; the script defines one.
		for (int i = 0; i < g.slate.eCount; i++) if (g.slate.element[i] instanceof Textbox) t = (Textbox) g.slate.element[i];
		// The [w] placeholder becomes w's value, with the same one-decimal rounding.
		assertEquals("angle 53.1", t.outputLine[0]);
		h.hidden = true;
		// A hidden measure draws nothing, so its image equals an untouched white one.
		assertArrayEquals(text("", 0, 0, Color.black), shown(h));
	}

	@Test
	public void getDistanceIsZeroOrOneSoConditionsAgree() throws Exception {
		start(new String[] {"pc;Measure;coordinates;C;", "sy;Measure;symmetry;q;", "cx;Measure;coordinatex;D;",
				"cp;Measure;condition;pc,0,3;", "cs;Measure;condition;sy,2,2;"}, "");
		MeasureCoordinates pc = (MeasureCoordinates) el("pc");
		MeasureSymmetry sy = (MeasureSymmetry) el("sy");
		ProblemCondition pp = g.slate.constructCondition("pc", "=", "0,3", "", new StringBuffer());
		ProblemCondition ps = g.slate.constructCondition("sy", "=", "2,2", "", new StringBuffer());
		// For coordinates, getDistance(x,y) is 0 at (x,y). For symmetry the two numbers are the
		// rotation and axis counts, so (1,2) misses the rectangle's (2,2).
		assertEquals(0, pc.getDistance(0, 3), 0);
		assertEquals(0, sy.getDistance(2, 2), 0);
		assertEquals(1, sy.getDistance(1, 2), 0);
		// A condition measure is 1 while its distance is 0.
		assertEquals(1, val("cp"), 0);
		assertEquals(1, val("cs"), 0);
		assertTrue(pp.isFulfilled() && ps.isFulfilled());
		// Window x 321 is world x 0.05, still counted as 0; window x 322 is world x 0.1, which is
		// not.
		drag("C", 321, 180);                     // one pixel off: still at (0,3)
		assertEquals(0, pp.getDistance(), 0);
		drag("C", 322, 180);                     // two pixels off: no longer
		assertEquals(1, pc.getDistance(0, 3), 0);
		assertEquals(0, val("cp"), 0);
		assertFalse(pp.isFulfilled());
		drag("D", 380, 180);                     // D to (3,3): only the identity
		assertEquals(1, sy.getDistance(2, 2), 0);
		// With only the identity left the counts are (1,0).
		assertEquals(0, sy.getDistance(1, 0), 0);
		assertEquals(0, val("cs"), 0);
		assertFalse(ps.isFulfilled());
		// plain measures: |difference| < 0.01 gives 0, otherwise 1; "!=" takes 1 - d
		Measure cx = (Measure) el("cx");         // xD = 3
		// With xD = 3, |3 - 2.9901| = 0.0099 is under 0.01, but |3.0101 - 3| = 0.0101 is not.
		assertEquals(0, cx.getDistance(2.9901), 0);
		assertEquals(1, cx.getDistance(3.0101), 0);
		// cx = 4 has distance 1, so "!=" gives 1 - 1 = 0; cx = 3 has distance 0, so "!=" gives 1.
		assertEquals(0, g.slate.constructCondition("cx", "!=", "4", "", new StringBuffer()).getDistance(), 0);
		assertEquals(1, g.slate.constructCondition("cx", "!=", "3", "", new StringBuffer()).getDistance(), 0);
	}

	@Test
	public void evaluationJudgesCoordinatesAndSymmetry() throws Exception {
		// Answer 1 shows "No" while the two conditions do not both hold. Answer 2 needs C at (0,4)
		// and four rotations and four axes.
		start(new String[] {"pc;Measure;coordinates;C;", "sy;Measure;symmetry;q;"},
				"<problem>\nmaxanswer = 0\ncondition[1] = \"pc = 0,4\"\ncondition[2] = \"sy = 4,4\"\n"
				+ "<answer1>\nkey = \"1 - (condition[1] AND condition[2])\"\ncomment[1] = \"No\"\n"
				+ "<answer2>\nkey = \"condition[1] AND condition[2]\"\ncomment[1] = \"Square\"\n");
		// m6_2 is the item whose action evaluates the problem; the assertions read the text of the
		// dialog it opens.
		Runnable eval = () -> g.actionPerformed(new ActionEvent(g.m6_2, ActionEvent.ACTION_PERFORMED, g.m6_2.getActionCommand()));
		assertTrue(GeoTestSupport.dialogText(eval).contains("No"));
		drag("C", 320, 160);
		drag("D", 400, 160);                     // square with C at (0,4)
		assertTrue(GeoTestSupport.dialogText(eval).contains("Square"));
	}

	/** Pixels of the text s drawn at (x,y) in colour c on a white image. */
	static int[] text(String s, int x, int y, Color c) {
		// Expected and actual pixels start from the same white picture, so they differ only by
		// what was drawn.
		BufferedImage im = blank();
		Graphics gr = im.getGraphics();
		gr.setColor(c);
		gr.drawString(s, x, y);
		// With scan size 640, getRGB returns all 640 * 480 pixels row by row.
		return im.getRGB(0, 0, 640, 480, null, 0, 640);
	}

	/**
	 * Falls back to black when the measure has no name colour.
	 */
	static Color colour(Measure m) { return m.nameColor != null ? m.nameColor : Color.black; }

	/** Pixels of what m.show draws on a white image. */
	static int[] shown(Measure m) {
		BufferedImage im = blank();
		m.show(im.getGraphics());
		return im.getRGB(0, 0, 640, 480, null, 0, 640);
	}

	static BufferedImage blank() {
		BufferedImage im = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		Graphics gr = im.getGraphics();
		gr.setColor(Color.white);
		gr.fillRect(0, 0, 640, 480);
		return im;
	}

	/**
	 * Depth-first search in component order: the first match wins, nested containers are searched
	 * where they stand, and null comes back when nothing matches.
	 */
	static <T extends Component> T find(Container c, Class<T> k) {
		for (Component x : c.getComponents()) {
			if (k.isInstance(x)) return k.cast(x);
			if (x instanceof Container) { T t = find((Container) x, k); if (t != null) return t; }
		}
		return null;
	}
}
