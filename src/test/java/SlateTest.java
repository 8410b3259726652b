/*
 * Tests that build figures from script text through GeoTestSupport.start, then check the element
 * list, the reasons left in g.message, window coordinates, measure values and painted pixels. The
 * helpers send mouse presses and drags, checkbox item events, View menu events and painting
 * through invokeAndWait, so each action has finished on the event thread before the test reads any
 * state. With the default bounds, world (x, y) lands at window (320 + 20x, 240 - 20y), which is
 * where most pixel numbers below come from. The field g holds one running program per test and
 * tearDown closes it.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

/** The Slate's construction half: script lines -> elements, conditions, hiders, movers, animations, text boxes, images, View menu. */
public class SlateTest {

	/**
	 * Set by each test; it stays null if start throws, so tearDown checks for null before closing.
	 */
	Geometria g;

	@After
	public void tearDown() {
		if (g != null) GeoTestSupport.close(g);
	}

	/** Presses at (x0,y0), drags to (x1,y1) and releases, as the mouse does on the slate. */
	void drag(int x0, int y0, int x1, int y1) throws Exception {
		// One timestamp plus 1 and 2 keeps press, drag and release in time order.
		long t = System.currentTimeMillis();
		onEdt(() -> {
			// The press carries click count 1 and the drag 0; the release has no button-down mask
			// because the button is up by then.
			g.slate.dispatchEvent(new MouseEvent(g.slate, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, x0, y0, 1, false, MouseEvent.BUTTON1));
			g.slate.dispatchEvent(new MouseEvent(g.slate, MouseEvent.MOUSE_DRAGGED, t + 1, InputEvent.BUTTON1_DOWN_MASK, x1, y1, 0, false, MouseEvent.BUTTON1));
			g.slate.dispatchEvent(new MouseEvent(g.slate, MouseEvent.MOUSE_RELEASED, t + 2, 0, x1, y1, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** Events and painting run on the event thread, as in the program. */
	static void onEdt(Runnable r) throws Exception {
		java.awt.EventQueue.invokeAndWait(r);
	}

	/** Ticks or unticks a control-panel checkbox through its own item listener. */
	void click(String name, boolean on) throws Exception {
		// The cast throws if the name is not a MeasureCheckbox. AWT's setState fires no ItemEvent,
		// so the event is dispatched by hand to reach the slate's listener.
		java.awt.Checkbox cb = ((MeasureCheckbox) g.slate.lookupElement(name)).cb;
		onEdt(() -> {
			cb.setState(on);
			cb.dispatchEvent(new ItemEvent(cb, ItemEvent.ITEM_STATE_CHANGED, cb, on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
		});
	}

	/**
	 * Casting null gives null, so an unknown name yields null rather than an exception.
	 */
	PointElement pt(String name) { return (PointElement) g.slate.lookupElement(name); }

	/** The slate's paint result. */
	BufferedImage paint() throws Exception {
		// The size comes from the static applet width and height, which a script may change.
		BufferedImage b = new BufferedImage(Slate.APPLET_WIDTH, Slate.APPLET_HEIGHT, BufferedImage.TYPE_INT_RGB);
		onEdt(() -> g.slate.paint(b.getGraphics()));
		return b;
	}

	/** A View menu check box item switched as the user does it. */
	void view(java.awt.CheckboxMenuItem item, String label, boolean on) throws Exception {
		// Calls the program's handler directly with the label as the event item; the menu item's
		// own checked state is not touched.
		onEdt(() -> g.itemStateChanged(new ItemEvent(item, ItemEvent.ITEM_STATE_CHANGED, label, on ? ItemEvent.SELECTED : ItemEvent.DESELECTED)));
	}

	@Test
	public void badElementLinesAreRefusedWithAReasonAndTheRestIsBuilt() throws Exception {
		// Both lookups answer -1 for an unknown name; "free" is not a construction of class index
		// 1.
		assertEquals(-1, Slate.lookupElementClass("Blob"));
		assertEquals(-1, Slate.lookupConstructionMethod(1, "free"));
		// Of these ten lines only A, B and s are valid; every other line leaves a reason in the
		// message.
		g = GeoTestSupport.start(
			"e[1] = A;Point;free;1,2;\n" +
			"e[2] = B;Point;free;3,4;\n" +
			"e[3] = x1;Blob;free;1,2;\n" +
			"e[4] = x2;Point;connect;1,2;\n" +
			"e[5] = x3;Line;connect;A,Q;\n" +
			"e[6] = x4;Point;oncircle;1,2,A;\n" +
			"e[7] = x5;Line;connect;A,B,A;\n" +
			"e[8] = x6;Point;free;1,two;\n" +
			"e[9] = x7;Curve;class;Nope,A;\n" +
			"e[10] = s;Line;connect;A,B;\n");
		String m = g.message.toString();
		assertTrue(m, m.contains("x1: unknown element class Blob"));
		assertTrue(m, m.contains("x2: unknown construction connect"));
		assertTrue(m, m.contains("x3: unknown name Q"));
		assertTrue(m, m.contains("x4: A is not a CircleElement"));
		assertTrue(m, m.contains("x5: wrong number of data fields (3)"));
		assertTrue(m, m.contains("x6: not a number: two"));
		assertTrue(m, m.contains("Curve_Nope") && !m.contains("construction failed"));
		// The refused lines leave no gaps, so s becomes the third element, at index 2.
		assertEquals(3, g.slate.eCount);
		assertEquals("s", g.slate.element[2].name);
		assertSame(g.slate.element[2], g.slate.lookupElement("s"));
		for (String n : new String[] {"x1", "x2", "x3", "x4", "x5", "x6", "x7"}) assertNull(n, g.slate.lookupElement(n));
		// Objects added later take the same path.
		assertEquals(0, g.addObject("y;Point;free;1"));
		assertEquals(1, g.addObject("C;Point;free;-1,-2;"));
		assertEquals(4, g.slate.eCount);
		// (-1, -2) maps to (320 - 20, 240 + 40) = (300, 280).
		assertEquals(300.0, pt("C").x, 1e-9);
		assertEquals(280.0, pt("C").y, 1e-9);
	}

	@Test
	public void pointSetSweepLeavesTheRestOfTheFigureWhereItWas() throws Exception {
		// the sweep moves C over the window; P on segment BC keeps its place (inert update mode)
		g = GeoTestSupport.start(
			"e[1] = B;Point;free;4,0;\ne[2] = C;Point;free;1,3;\ne[3] = s;Line;connect;B,C;\n" +
			"e[4] = P;Point;online;3,1,s;\ne[5] = m;Measure;coordinatex;C;\n" +
			"e[6] = ps;PointSet;condition;C,m,20,2;\n");
		assertEquals(380.0, pt("P").x, 1e-9);
		assertEquals(220.0, pt("P").y, 1e-9);
		// After the sweep, C is back at its scripted world x = 1, which is window x 340, and m
		// reads 1.
		assertEquals(340.0, pt("C").x, 1e-9);
		assertEquals(1.0, ((Measure) g.slate.lookupElement("m")).getValue(), 1e-9);
		// x = 1 holds on the column x = 340 (every 20 px): 24 rows
		assertEquals(24, ((PointSetElement) g.slate.lookupElement("ps")).num);
	}

	@Test
	public void scriptBoundsAndSizeSetBeforeInitSlateMapWorldToWindow() throws Exception {
		// 400 x 200 pixels for 8 x 4 world units: 50 px per unit, origin at (0,100)
		g = GeoTestSupport.start(
			"world_x_min = 0\nworld_x_max = 8\nworld_y_min = -2\nworld_y_max = 2\n" +
			"applet_width = 400\napplet_height = 200\n" +
			"spherical_center_x = 4\nspherical_center_y = 0\nspherical_radius = 1\n" +
			"e[1] = P;Point;free;2,1;\n" +
			"e[2] = m;Measure;coordinatex;P,6,-1,\"x = \",\"\";\n");
		// World (2, 1) is at (2 * 50, (2 - 1) * 50) = (100, 50).
		PointElement P = pt("P");
		assertEquals(100.0, P.x, 1e-9);
		assertEquals(50.0, P.y, 1e-9);
		Measure m = (Measure) g.slate.lookupElement("m");
		// The measure's position (6, -1) maps to (300, 150) on the same scale.
		assertEquals(300.0, m.x, 1e-9);
		assertEquals(150.0, m.y, 1e-9);
		assertEquals(2.0, m.getValue(), 1e-9);
		assertEquals(2.0, Slate.X_WindowToWorld(100), 1e-9);
		assertEquals(1.0, Slate.Y_WindowToWorld(50), 1e-9);
		// The script sizes are static fields, read through both Slate and Element.
		assertEquals(400, Slate.APPLET_WIDTH);
		assertEquals(200, Element.APPLET_HEIGHT);
		// The spherical centre (4, 0) maps to (200, 100), and a radius of 1 unit is 50 px.
		assertEquals(200.0, Element.SPHERICAL_CENTER_X, 1e-9);
		assertEquals(100.0, Element.SPHERICAL_CENTER_Y, 1e-9);
		assertEquals(50.0, Element.SPHERICAL_RADIUS, 1e-9);
		// a drag to window (300,150) is world (6,-1)
		drag(100, 50, 300, 150);
		assertEquals(6.0, m.getValue(), 1e-9);
	}

	@Test
	public void viewMenuSwitchesGridAxesAndLabels() throws Exception {
		// The segment from A to A has zero length and draws nothing; the grid is red, every 20 px.
		g = GeoTestSupport.start("gridsize = 20\ngridcolor = red\ne[1] = A;Point;free;-10,-10;\ne[2] = s;Line;connect;A,A;\n");
		int red = Color.red.getRGB(), white = Color.white.getRGB(), black = Color.black.getRGB();
		// grid lines every 20 px through the origin (320,240); (330,240) lies on a grid row and the x axis
		view(g.m3_1, g.menuName_3_1, true);
		assertTrue(g.slate.showGrid);
		BufferedImage b = paint();
		// 340 = 320 + 20 lies on a grid column, while 350 falls between columns.
		assertEquals(red, b.getRGB(340, 5));
		assertEquals(white, b.getRGB(350, 5));
		assertEquals(red, b.getRGB(330, 240));
		view(g.m3_3, g.menuName_3_3, true);
		assertTrue(g.slate.showAxes);
		// The x axis is drawn over the red grid row.
		assertEquals(black, paint().getRGB(330, 240));
		view(g.m3_1, g.menuName_3_1, false);
		assertFalse(g.slate.showGrid);
		b = paint();
		// With the grid off, only the y axis at x = 320 stays dark.
		assertEquals(white, b.getRGB(340, 5));
		assertEquals(black, b.getRGB(320, 5));
		view(g.m3_2, g.menuName_3_2, true);
		// One menu switch sets the label flag on every element.
		assertTrue(g.slate.element[0].showLabel && g.slate.element[1].showLabel);
		view(g.m3_2, g.menuName_3_2, false);
		assertFalse(g.slate.element[0].showLabel || g.slate.element[1].showLabel);
	}

	@Test
	public void problemConditionsAndLimitsInEveryFormAndTheirErrors() throws Exception {
		// a = 2, b = -1, c = (2, 3); h starts ticked; only limit[1] is well formed.
		g = GeoTestSupport.start(
			"e[1] = P;Point;free;2,3;\ne[2] = Q;Point;free;-1,0;\ne[3] = R;Point;free;4,0;\n" +
			"e[4] = a;Measure;coordinatex;P;\ne[5] = b;Measure;coordinatex;Q;\n" +
			"e[6] = c;Measure;coordinates;P;\ne[7] = t;Polygon;connect;P,Q,R;\n" +
			"e[8] = sym;Measure;symmetry;t;\ne[9] = h;Measure;checkbox;\"h\",1;\n" +
			"limit[1] = \"a < 5\"\nlimit[2] = \"a <> 5\"\nlimit[3] = \"zz = 1\"\nlimit[4] = \"a = one\"\nlimit[5] = \"P = 1\"\n" +
			"<problem>\nmaxanswer = 0\n" +
			"condition[1] = \"h\"\ncondition[2] = \"a > b [50]\"\ncondition[3] = \"a = 2\"\n" +
			"condition[4] = \"c = 2, 3\"\ncondition[5] = \"sym = 1,0\"\ncondition[6] = \"a<b\"\n");
		Problem p = g.problem;
		assertEquals(6, p.numCondition);
		// Expected type codes in script order; the sixth shows that "a<b" parses without spaces.
		int[] type = {0, 1, 2, 3, 4, 1};
		for (int i = 0; i < 6; i++) assertEquals("condition " + (i + 1), type[i], p.condition[i].type);
		assertEquals(">", p.condition[1].connection);
		assertEquals(50, p.condition[1].exactness);
		assertSame(g.slate.lookupElement("b"), p.condition[1].M2);
		assertEquals(2.0, p.condition[2].value, 1e-9);
		assertEquals(3.0, p.condition[3].y, 1e-9);
		assertEquals("<", p.condition[5].connection);
		// The last condition fails because 2 < -1 is false.
		boolean[] holds = {true, true, true, true, true, false};
		for (int i = 0; i < 6; i++) assertEquals("condition " + (i + 1), holds[i], p.condition[i].isFulfilled());
		// only limit[1] is valid; the others leave a reason
		assertEquals(1, g.slate.numLimit);
		assertEquals("<", g.slate.limit[0].connection);
		String m = g.message.toString();
		assertTrue(m, m.contains("unknown operator <>"));
		assertTrue(m, m.contains("unknown name zz"));
		assertTrue(m, m.contains("not a number: one"));
		assertTrue(m, m.contains("P is not a Measure"));
		// the limit a < 5 refuses a drag of P to world x = 7
		drag(360, 180, 460, 180);
		assertEquals(360.0, pt("P").x, 1e-9);
		// Window x 380 is world x = 3, which the limit allows.
		drag(360, 180, 380, 180);
		assertEquals(380.0, pt("P").x, 1e-9);
	}

	@Test
	public void hiddenLinesHideWhileTheirMeasureIsOne() throws Exception {
		// h starts at 1, so s and B begin hidden; the line naming the unknown zz leaves A
		// untouched.
		g = GeoTestSupport.start(
			"e[1] = A;Point;free;0,0;\ne[2] = B;Point;free;4,0;\ne[3] = s;Line;connect;A,B;\n" +
			"e[4] = h;Measure;checkbox;\"hide\",1;\ne[5] = v;Measure;checkbox;\"show\",0;\n" +
			"hidden[1] = \"if (h) hide (s, B)\"\nhidden[2] = \"if (v) hide (A)\"\nhidden[3] = \"if (zz) hide (A)\"\n");
		Element A = g.slate.lookupElement("A"), B = g.slate.lookupElement("B"), s = g.slate.lookupElement("s");
		assertTrue(s.hidden && B.hidden);
		assertFalse(A.hidden);
		// Unticking h brings s and B back.
		click("h", false);
		assertFalse(s.hidden || B.hidden);
		click("v", true);
		assertTrue(A.hidden);
		click("v", false);
		assertFalse(A.hidden);
	}

	@Test
	public void moveLinesMoveThePointWhenTheConditionBecomesOne() throws Exception {
		g = GeoTestSupport.start(
			"e[1] = Q;Point;free;0,0;\ne[2] = P;Point;free;-5,-5;\ne[3] = R;Point;free;1,1;\n" +
			"e[4] = xQ;Measure;coordinatex;Q;\ne[5] = c;Measure;condition;xQ,>,5;\n" +
			"e[6] = xP;Measure;coordinatex;P;\ne[7] = h;Measure;checkbox;\"go\",0;\n" +
			"move[1] = \"if (c) move (P, 3, 4)\"\nmove[2] = \"if (h) move (R, -2, 1)\"\n");
		PointElement P = pt("P"), R = pt("R");
		// P at world (-5, -5) starts at (220, 340).
		assertEquals(220.0, P.x, 1e-9);
		assertEquals(340.0, P.y, 1e-9);
		drag(320, 240, 400, 240);            // xQ = 4: c stays 0
		assertEquals(220.0, P.x, 1e-9);
		drag(400, 240, 440, 240);            // xQ = 6: c becomes 1
		// The move puts P at world (3, 4), which is window (380, 160).
		assertEquals(380.0, P.x, 1e-9);
		assertEquals(160.0, P.y, 1e-9);
		// The dependent measure follows the moved point.
		assertEquals(3.0, ((Measure) g.slate.lookupElement("xP")).getValue(), 1e-9);
		// a plain measure (the checkbox) fires while its value is 1
		assertEquals(340.0, R.x, 1e-9);
		click("h", true);
		// R moves from world (1, 1), window x 340, to world (-2, 1), window (280, 220).
		assertEquals(280.0, R.x, 1e-9);
		assertEquals(220.0, R.y, 1e-9);
	}

	@Test
	public void animationStepsThePointAlongItsCircleWhileTheMeasureIsOne() throws Exception {
		g = GeoTestSupport.start(
			"e[1] = M;Point;free;0,0;\ne[2] = A;Point;free;5,0;\ne[3] = k;Circle;compass;M,M,A;\n" +
			"e[4] = P;Point;oncircle;5,0,k;\ne[5] = h;Measure;checkbox;\"run\",0;\n" +
			"anim[1] = \"if (h) animate (P, 20, 0, 36, 0)\"\n");
		PointElement P = pt("P");
		// With h at 0, P must stay at world (5, 0), window (420, 240).
		Thread.sleep(150);
		assertEquals(420.0, P.x, 1e-9);
		assertEquals(240.0, P.y, 1e-9);
		click("h", true);
		Thread.sleep(300);
		click("h", false);
		Thread.sleep(60);
		double x, y;
		// P moves off the event thread, so both coordinates are read under the slate's lock to get
		// one consistent pair.
		synchronized (g.slate) { x = P.x; y = P.y; }
		// on the circle (radius 100 px about (320,240)), moved counter-clockwise on screen (upwards)
		assertEquals(100.0, Math.hypot(x - 320, y - 240), 0.01);
		assertTrue("y = " + y, y < 240 - 10);
		// Once h is off, P must stay where it was read.
		Thread.sleep(200);
		assertEquals(x, P.x, 1e-9);
		assertEquals(y, P.y, 1e-9);
	}

	@Test
	public void textBoxPlaceholdersShowCurrentValuesAfterADrag() throws Exception {
		g = GeoTestSupport.start(
			"e[1] = P;Point;free;2,3;\ne[2] = x;Measure;coordinatex;P;\ne[3] = y;Measure;coordinatey;P;\n" +
			"<textbox>\nposition = 10;20;-1;-1\nP = ([x] | [y]), again [x], [nix] stays\n</textbox>\n");
		Textbox t = (Textbox) g.slate.element[g.slate.eCount - 1];
		assertEquals(10, t.xTop);
		assertEquals(20, t.yTop);
		// The three placeholders name only two measures; the unknown [nix] is kept as literal
		// text.
		assertEquals(2, t.numMeasureList);
		assertEquals("P = (2 | 3), again 2, [nix] stays", t.outputLine[0]);
		// (331 - 320) / 20 = 0.55 and (240 - 229) / 20 = 0.55.
		drag(360, 180, 331, 229);            // world (0.55, 0.55)
		assertEquals("P = (0.55 | 0.55), again 0.55, [nix] stays", t.outputLine[0]);
	}

	@Test
	public void textBoxWithABadPositionLineIsLeftOutAndTheNextIsBuilt() throws Exception {
		g = GeoTestSupport.start("e[1] = P;Point;free;2,3;\n<textbox>\nposition = 10;20;-1\nlost\n</textbox>\n"
			+ "<textbox>\nposition = 10;20;-1;-1\nshown\n</textbox>\n");
		// Only P and the second text box count, because the first has just three position fields.
		assertEquals(2, g.slate.eCount);
		assertEquals("shown", ((Textbox) g.slate.element[1]).outputLine[0]);
	}

	@Test
	public void aLayoutTemplateLongerThanItsArrayStillBuildsTheFigure() throws Exception {
		File dir = Files.createTempDirectory("style").toFile();
		// 101 identical template lines.
		Files.writeString(new File(dir, "long.style").toPath(), "showgrid = false\n".repeat(101));
		// The template is named together with a file: URL of its directory.
		g = GeoTestSupport.start("e[1] = P;Point;free;2,3;\n", "style", "long.style", "stylePath", "file:" + dir + "/");
		assertEquals(1, g.slate.eCount);
	}

	@Test
	public void imagesFixedAndOnAPointAndAMissingFileDoesNotStopTheFigure() throws Exception {
		File dir = Files.createTempDirectory("t6img").toFile();
		File red = new File(dir, "red.png"), blue = new File(dir, "blue.png");
		for (File f : new File[] {red, blue}) {
			// Solid 8 x 8 tiles, so any pixel inside an image shows its colour.
			BufferedImage i = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics gi = i.getGraphics();
			gi.setColor(f == red ? Color.red : Color.blue);
			gi.fillRect(0, 0, 8, 8);
			ImageIO.write(i, "png", f);
		}
		g = GeoTestSupport.start("title = \"images\"\n" +
			"image[1] = \"" + red.getAbsolutePath() + ", 30, 40\"\n" +
			"image[2] = \"" + blue.getAbsolutePath() + ", P, 10, 12\"\n" +
			"image[3] = \"nothere.png, 100, 100\"\n" +
			"e[1] = P;Point;free;5,5;\ne[2] = Q;Point;free;0,0;\n");
		// The missing image adds no element, and P and Q are still built.
		assertEquals(2, g.slate.eCount);
		int r = Color.red.getRGB(), bl = Color.blue.getRGB();
		BufferedImage b = paint();
		// Repaints up to 40 times, 50 ms apart, until both images appear, since the first paint
		// may come before they have loaded.
		for (int n = 0; n < 40 && (b.getRGB(33, 43) != r || b.getRGB(433, 155) != bl); n++) {
			Thread.sleep(50);
			b = paint();
		}
		assertEquals(r, b.getRGB(33, 43));
		// The fixed image covers (30, 40) to (37, 47), so (33, 43) lies inside it.
		assertEquals(bl, b.getRGB(433, 155));           // P at (420,140) + (10,12)
		// P goes to world (-5, -5), so the blue image moves to start at (230, 352) and its old
		// spot turns white.
		drag(420, 140, 220, 340);
		b = paint();
		assertEquals(bl, b.getRGB(233, 355));
		assertEquals(Color.white.getRGB(), b.getRGB(433, 155));
	}
}
