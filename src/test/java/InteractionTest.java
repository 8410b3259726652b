import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;

import org.junit.After;
import org.junit.Test;

/**
 * Dragging and the figure's interactive state, through Geometria and real mouse events
 * on the Slate. Default view: 20 px per world unit, world origin at window (320,240).
 */
public class InteractionTest {

	Geometria g;

	@After
	public void tearDown() {
		if (g != null) GeoTestSupport.close(g);
		// Restored every time, since the static outlives the Geometria whose script set it.
		Element.inertUpdateMode = true;   // a script key sets this static for good
	}

	Geometria start(String lines, String... params) throws Exception {
		g = GeoTestSupport.start("title = \"t\"\n" + lines, params);
		return g;
	}

	void mouse(int id, int x, int y, int mods) {
		// Dispatched synchronously on the calling thread, so the slate has handled the event
		// before this returns.
		g.slate.dispatchEvent(new MouseEvent(g.slate, id, System.currentTimeMillis(), mods, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** Press at (x0,y0), drag through the given points, release at the last one. */
	void drag(int x0, int y0, int... xy) {
		mouse(MouseEvent.MOUSE_PRESSED, x0, y0, InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 0; i + 1 < xy.length; i += 2) mouse(MouseEvent.MOUSE_DRAGGED, xy[i], xy[i + 1], InputEvent.BUTTON1_DOWN_MASK);
		// xy needs at least one point, and the release goes at the last one.
		mouse(MouseEvent.MOUSE_RELEASED, xy[xy.length - 2], xy[xy.length - 1], 0);
	}

	void ctrlClick(int x, int y) {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
		// The release keeps CTRL but no button bit.
		mouse(MouseEvent.MOUSE_RELEASED, x, y, InputEvent.CTRL_DOWN_MASK);
	}

	PointElement pt(String name) { return (PointElement) g.slate.lookupElement(name); }
	Measure ms(String name) { return (Measure) g.slate.lookupElement(name); }

	void assertAt(String name, double x, double y) {
		PointElement P = pt(name);
		assertEquals(name + ".x", x, P.x, 1e-9);
		assertEquals(name + ".y", y, P.y, 1e-9);
	}

	void menuItem(java.awt.CheckboxMenuItem item, String label, boolean on) {
		item.setState(on);
		g.itemStateChanged(new ItemEvent(item, ItemEvent.ITEM_STATE_CHANGED, label, on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
	}

	void menuAction(java.awt.MenuItem item, String label) {
		g.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label));
	}

	/**
	 * A starts at window (320,240). P, at world (2,1) from A, is window (360,220). The measure
	 * text sits at world (-10,10), window (120,40).
	 */
	static final String FIGURE = "e[1] = A;Point;free;0,0;\n"
			+ "e[2] = P;Point;translationbyvalues;A,2,1;\n"
			+ "e[3] = s;Line;connect;A,P;\n"
			+ "e[4] = xA;Measure;coordinatex;A,-10,10,\"x = \",\"\";\n";

	// ---------- one test per job ----------

	@Test
	public void dragMovesPointAndDependants() throws Exception {
		start(FIGURE);
		drag(326, 240, 346, 220);                // 6 px off A: nothing is grabbed
		assertAt("A", 320, 240);
		drag(125, 36, 145, 56);                  // no dragmeasure: the measure text stays
		assertEquals(120, ms("xA").x, 1e-9);
		drag(323, 244, 343, 224, 363, 204);      // grabbed 3|4 px off A (5 px): A goes to the mouse
		assertAt("A", 363, 204);
		assertAt("P", 403, 184);                 // A + (2,1) world = +40,-20 px
		// xA = (363 - 320) / 20 = 2.15.
		assertEquals(43.0 / 20, ms("xA").getValue(), 1e-9);
	}

	@Test
	public void allPointsDragableOffFreezesPoints() throws Exception {
		start(FIGURE);
		// setState comes first so the item's state agrees with the event handed to
		// itemStateChanged.
		menuItem(g.m5_4, g.menuName_5_3, false);
		drag(320, 240, 360, 200);
		assertAt("A", 320, 240);
		menuItem(g.m5_4, g.menuName_5_3, true);
		drag(320, 240, 360, 200);
		assertAt("A", 360, 200);
	}

	@Test
	public void measureTextDragsWithDragmeasure() throws Exception {
		start("dragmeasure = true\n" + FIGURE);
		Measure m = ms("xA");
		assertEquals(120, m.x, 1e-9);          // world (-10,10)
		assertEquals(40, m.y, 1e-9);
		// The text moves by the mouse's offset, (+20,+20), from (120,40) to (140,60), not to the
		// mouse position.
		drag(125, 36, 135, 46, 145, 56);
		assertEquals(140, m.x, 1e-9);
		assertEquals(60, m.y, 1e-9);
		assertAt("A", 320, 240);
	}

	@Test
	public void limitUndoesTheStep() throws Exception {
		start(FIGURE + "limit[1] = \"xA < 3\"\n");
		drag(320, 240, 360, 230, 400, 220);      // world x 2 allowed, then x 4 refused
		assertAt("A", 360, 230);
		assertAt("P", 400, 210);
		assertEquals(2, ms("xA").getValue(), 1e-9);
	}

	@Test
	public void ctrlClickTracesAndResetTracepointsClears() throws Exception {
		start(FIGURE);
		ctrlClick(322, 242);
		assertTrue(pt("A").trace);
		assertAt("A", 320, 240);                 // a ctrl+click does not drag
		drag(320, 240, 320, 280, 360, 280);
		// getRGB on a TYPE_INT_RGB image always reports alpha 0xff, hence white is 0xffffffff.
		int blue = pt("A").vertexColor.getRGB(), white = 0xffffffff;
		BufferedImage im = shot();
		// The samples lie midway along the two legs of the path (320,240)-(320,280)-(360,280).
		assertEquals(blue, im.getRGB(320, 260));    // the path is drawn in the point's colour
		assertEquals(blue, im.getRGB(340, 280));
		menuAction(g.m3_4, g.menuName_3_4);      // View > Reset Tracepoints
		im = shot();
		assertEquals(white, im.getRGB(320, 260));
		assertEquals(white, im.getRGB(340, 280));
		drag(360, 280, 360, 320);                // trace mode stays on
		assertEquals(blue, shot().getRGB(360, 300));
		ctrlClick(360, 320);                     // off: the path goes
		assertFalse(pt("A").trace);
		assertEquals(white, shot().getRGB(360, 300));
	}

	/** The slate as painted (on the event thread, like every paint). */
	BufferedImage shot() throws Exception {
		BufferedImage im = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		EventQueue.invokeAndWait(() -> { Graphics gr = im.getGraphics(); g.slate.paint(gr); gr.dispose(); });
		return im;
	}

	@Test
	public void snapToGridReachesLaterElements() throws Exception {
		start("snaptogrid = true\ngridsize = 20\n" + FIGURE);
		// The offset (27,-14) px rounds to the 20 px grid at (20,-20): window (340,220), world
		// (1,1).
		drag(320, 240, 347, 226);
		assertAt("A", 340, 220);
		// B is added after snapping was turned on. At world (5,-5), window (420,340), it still
		// snaps.
		g.addObject("B;Point;free;5,-5;");
		drag(420, 340, 447, 366);
		assertAt("B", 440, 360);
		menuItem(g.m5_1, g.menuName_5_1, false);
		drag(440, 360, 447, 366);
		assertAt("B", 447, 366);
	}

	@Test
	public void resetRestoresStartAndRecomputes() throws Exception {
		// without inertupdatemode a bound point is placed from its parameter k, so reset needs k too
		start("dragmeasure = true\ninertupdatemode = false\n" + FIGURE
				+ "e[5] = c;Circle;compass;A,A,P;\ne[6] = B;Point;oncircle;0,5,c;\n");
		// c has centre A and radius |AP| = sqrt(5) world units, and B starts straight above A.
		assertAt("B", 320, 240 - 20 * Math.sqrt(5));
		drag(320, 240, 360, 200);
		// After the first drag A is at (360,200), so B is near (360,155.3); 157 is within grab
		// range.
		drag(360, 157, 480, 200);                // B (top of c) round to the right of A
		drag(125, 36, 145, 56);
		menuAction(g.m4_1, g.menuName_4_1);      // Figure > Reset
		assertAt("A", 320, 240);
		assertAt("P", 360, 220);
		assertAt("B", 320, 240 - 20 * Math.sqrt(5));
		assertEquals(0, ms("xA").getValue(), 1e-9);
		assertEquals(120, ms("xA").x, 1e-9);
		assertEquals(40, ms("xA").y, 1e-9);
	}

	@Test
	public void zoomWindowCodesPanZoomAndRestore() throws Exception {
		start("showaxis = true\ne[1] = A;Point;fixed;2,1;\ne[2] = B;Point;fixed;-2,-1;\ne[3] = s;Line;connect;A,B;\n"
				+ "e[4] = xA;Measure;coordinatex;A;\ne[5] = T;Point;translationbyvalues;A,1,0;\n");
		ZoomWindow z = new ZoomWindow(new Frame(), "english", g.slate);
		press(z.translateLeft);                  // "left": the figure moves left by 10 % of the width (64 px)
		assertAt("A", 296, 220);
		BufferedImage im = shot();               // redrawn: the y axis now at x 256
		assertEquals(0xff000000, im.getRGB(256, 100));
		assertEquals(0xffffffff, im.getRGB(320, 100));
		press(z.translateUp);                    // and up by 10 % of the height (48 px)
		assertAt("A", 296, 172);
		press(z.translateRight);
		press(z.translateDown);
		assertAt("A", 360, 220);
		press(z.zoomIn);                         // 1.25 x about the centre
		// The zoom is about the centre (320,240). A's offset (40,-20) times 1.25 is (50,-25), and
		// B's (-40,20) becomes (-50,25). T at world (3,1) goes from (60,-20) to (75,-25).
		assertAt("A", 370, 215);                 // 25 px per unit
		assertAt("B", 270, 265);
		assertAt("T", 395, 215);                 // a translation by world values scales too
		press(z.zoomOut);
		assertAt("A", 360, 220);
		press(z.zoomIn);
		press(z.translateLeft);
		// Reset brings back the starting view whatever pans and zooms came before, and the world
		// values stay.
		press(z.reset);
		assertAt("A", 360, 220);
		assertAt("B", 280, 260);
		assertEquals(2, ms("xA").getValue(), 1e-9);
	}

	// ---------- the rules the jobs rest on ----------

	@Test
	public void limitRuleUndoesWholeStepForAnyLimit() throws Exception {
		start("e[1] = A;Point;free;0,0;\ne[2] = B;Point;free;10,0;\ne[3] = l;Line;connect;A,B;\n"
				+ "e[4] = C;Point;online;8,0,l;\ne[5] = xB;Measure;coordinatex;B;\ne[6] = yB;Measure;coordinatey;B;\n"
				+ "limit[1] = \"xB > 5\"\nlimit[2] = \"yB < 4\"\nlimit[3] = \"nosuch < 1\"\n");
		// B at world (10,0) is window (520,240), and C at 8 on l is (480,240).
		mouse(MouseEvent.MOUSE_PRESSED, 520, 240, InputEvent.BUTTON1_DOWN_MASK);
		mouse(MouseEvent.MOUSE_DRAGGED, 400, 240, InputEvent.BUTTON1_DOWN_MASK);   // xB 4: limit 1 fails
		assertAt("B", 520, 240);
		assertAt("C", 480, 240);                 // the point pushed along AB comes back too
		// The refused step does not end the drag.
		mouse(MouseEvent.MOUSE_DRAGGED, 540, 200, InputEvent.BUTTON1_DOWN_MASK);   // (11,2): the drag goes on
		assertAt("B", 540, 200);
		mouse(MouseEvent.MOUSE_DRAGGED, 540, 140, InputEvent.BUTTON1_DOWN_MASK);   // yB 5: limit 2 fails
		assertAt("B", 540, 200);
		assertEquals(2, ms("yB").getValue(), 1e-9);
		mouse(MouseEvent.MOUSE_RELEASED, 540, 140, 0);
		// the unparsable limit[3] is left out and blocks nothing
		drag(320, 240, 300, 260);
		assertAt("A", 300, 260);
	}

	@Test
	public void snapRuleGridThroughWorldOrigin() throws Exception {
		// origin at window (310,245): not on a multiple of the 20 px grid
		start("world_x_min = -15.5\nworld_x_max = 16.5\nworld_y_min = -11.75\nworld_y_max = 12.25\n"
				+ "gridsize = 20\nshowgrid = true\n"
				+ "e[1] = A;Point;free;0,0;\ne[2] = S;Point;fixed;-5,-5;\ne[3] = T;Point;fixed;5,-5;\n"
				+ "e[4] = l;Line;connect;S,T;\ne[5] = C;Point;online;0,-5,l;\ne[6] = U;Point;fixed;0,5;\n"
				+ "e[7] = Q;Point;onplane;3,3,0,S,T,U;\n");
		assertAt("A", 310, 245);
		menuItem(g.m5_1, g.menuName_5_1, true);  // Options > Snap to Grid, after the figure is built
		drag(310, 245, 337, 226);
		// The offset (27,-19) px rounds to (20,-20).
		assertAt("A", 330, 225);                 // world (1,1)
		drag(330, 225, -7, 250);                 // mouse left of the window
		// The offset -317 px is world -15.85, yet A lands at -15, not on the nearer line -16 at
		// window x -10.
		assertAt("A", 10, 245);                  // world (-15,0)
		drag(370, 185, 395, 213);                // the plane slider snaps as well
		// Q starts at world (3,3), window (370,185). The point (395,213) is world (4.25,1.6).
		assertAt("Q", 390, 205);                 // world (4,2)
		drag(310, 345, 333, 343);                // a point bound to a segment does not snap
		// C starts at world (0,-5), window (310,345). It follows the line, so y stays 345 and x is
		// not rounded.
		assertAt("C", 333, 345);
		int grid = g.slate.gridColor.getRGB();
		BufferedImage im = shot();               // the drawn grid is the snapping grid
		assertEquals(grid, im.getRGB(330, 15));
		// Vertical grid lines lie at x = 310 + 20 k and horizontal ones at y = 245 + 20 k; 320
		// lies on neither.
		assertEquals(grid, im.getRGB(600, 225));       // and y 5 + 20 k
		assertEquals(0xffffffff, im.getRGB(320, 15));
		menuItem(g.m5_1, g.menuName_5_1, false);
		drag(10, 245, 337, 226);
		assertAt("A", 337, 226);
	}

	void press(java.awt.Button b) {
		// This sends only a press, with no release or action event. Each assert after a press
		// shows the button has acted.
		b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 1, 1, 1, false, MouseEvent.BUTTON1));
	}
}
