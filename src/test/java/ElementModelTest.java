import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Test;

/**
 * The element model as the script builds it: every element class draws from and follows its
 * parents when a point is dragged (by the mouse on the slate, or the way the Slate drags), plus
 * the rules it rests on (update order, marks, re-entrancy, inClass, world/window conversion).
 * Default window: 20 px per world unit, world origin at window (320,240).
 */
public class ElementModelTest {

	Geometria g;

	@After
	public void tearDown() {
		if (g != null) GeoTestSupport.close(g);
		Element.inertUpdateMode = true;          // the script line sets a static that outlives the figure
	}

	void run(String... lines) throws Exception {
		// A second run in one test closes the figure before it, so only one figure is open at a
		// time.
		if (g != null) GeoTestSupport.close(g);
		g = GeoTestSupport.start(String.join("\n", lines) + "\n");
		// Script errors are written to message, so run fails on them; a test that expects errors
		// calls start itself.
		assertEquals("", g.message.toString());
	}

	Element el(String n) {
		Element e = g.slate.lookupElement(n);
		assertNotNull(n, e);
		return e;
	}

	PointElement pt(String n) { return (PointElement) el(n); }

	void at(String n, double x, double y) {
		PointElement P = pt(n);
		assertEquals(n + ".x", x, P.x, 1e-6);
		assertEquals(n + ".y", y, P.y, 1e-6);
	}

	void mouse(int id, int x, int y) {
		// Only the drag carries the button-down mask; press and release carry none.
		int mods = id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0;
		g.slate.dispatchEvent(new MouseEvent(g.slate, id, System.currentTimeMillis(), mods, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** Press, drag and release on the slate (window pixels). */
	void mouseDrag(int x0, int y0, int x1, int y1) {
		mouse(MouseEvent.MOUSE_PRESSED, x0, y0);
		mouse(MouseEvent.MOUSE_DRAGGED, x1, y1);
		mouse(MouseEvent.MOUSE_RELEASED, x1, y1);
	}

	/** Drags P to world (wx,wy) the way the Slate does. */
	void drag(String n, double wx, double wy) {
		PointElement P = pt(n);
		synchronized (g.slate) {
			// drag takes window pixels, so the world target is converted first.
			P.drag(Element.X_WorldToWindow(wx), Element.Y_WorldToWindow(wy));
			P.update();
			// Children are updated only while marked, so markChilds must come before updateChilds.
			P.markChilds();
			P.updateChilds();
		}
	}

	// ---------------- one test per element class / construction group ----------------

	@Test
	public void freeFixedAndRandomPoints() throws Exception {
		run("e[1] = A;Point;free;1,2;", "e[2] = F;Point;fixed;-5,-5;", "e[3] = R;Point;random;2,-2,-1,1,integer;");
		// World (1,2): x = 320 + 20, y = 240 - 40.
		at("A", 340, 200);
		at("F", 220, 340);
		PointElement R = pt("R");
		// Integer world values in -2..2 and -1..1 land on 280..360 and 220..260 in steps of 20.
		assertTrue(R.x >= 280 && R.x <= 360 && (R.x - 280) % 20 == 0);
		assertTrue(R.y >= 220 && R.y <= 260 && (R.y - 220) % 20 == 0);
		mouseDrag(340, 200, 361, 178);
		at("A", 361, 178);
		mouseDrag(220, 340, 250, 300);           // a fixed point is not dragable
		at("F", 220, 340);
		assertFalse(R.dragable || pt("F").dragable);
	}

	@Test
	public void linesAndPointsOnThem() throws Exception {
		run("e[1] = A;Point;free;0,0;", "e[2] = B;Point;free;4,0;", "e[3] = C;Point;free;0,3;",
			"e[4] = s;Line;connect;A,B;", "e[5] = g;Line;straightline;A,C;", "e[6] = r;Line;ray;B,C;",
			"e[7] = P1;Point;onstraightline;0,5,g;", "e[8] = P2;Point;onray;2,2,r;",
			"e[9] = P3;Point;online;2,1,s;", "e[10] = P4;Point;onray;10,-3,r;");
		LineElement s = (LineElement) el("s"), r = (LineElement) el("r");
		assertTrue(s.A == pt("A") && s.B == pt("B") && r.A == pt("B") && r.B == pt("C"));
		at("P1", 320, 140);
		// Click (2,2) is (360,200); along B->C = (-80,-60) its share is 5600/10000 = 0.56, giving
		// (400-44.8, 240-33.6).
		at("P2", 355.2, 206.4);                  // foot on BC
		at("P3", 360, 240);
		// Click (10,-3) is (520,300); its dot product with B->C is -13200, below zero, so the ray
		// start is taken.
		at("P4", 400, 240);                      // behind the ray's start: clamped to B
		mouseDrag(320, 240, 340, 220);           // A to (340,220): g and s turn, r stays
		at("A", 340, 220);
		// P1 is re-projected from its old spot (320,140), not kept at a share: along A->C =
		// (-20,-40) the share is 3600/2000 = 1.8.
		at("P1", 304, 148);                      // projected onto the new line AC
		// From (360,240) along A->B = (60,20): 1600/4000 = 0.4.
		at("P3", 364, 228);                      // projected onto the new segment AB
		// r hangs only on B and C, so P2 stays.
		at("P2", 355.2, 206.4);
		assertTrue(((LineElement) el("g")).defined() && s.defined());
	}

	@Test
	public void boundPointsKeepTheirShareWithoutInertMode() throws Exception {
		// With inertupdatemode off, bound points keep their share or angle instead of being
		// re-projected.
		run("inertupdatemode = false", "e[1] = A;Point;free;0,0;", "e[2] = B;Point;free;4,0;",
			"e[3] = s;Line;connect;A,B;", "e[4] = P;Point;online;2,0,s;",
			"e[5] = k;Circle;compass;A,A,B;", "e[6] = Q;Point;oncircle;4,4,k;",
			"e[7] = C;Point;free;0,4;", "e[8] = v;Line;straightline;A,C;", "e[9] = V;Point;onstraightline;1,1,v;");
		at("P", 360, 240);
		// Click (4,4) is (400,160); at 45 degrees on radius 80 each offset is 80/sqrt2 =
		// sqrt(3200).
		at("Q", 320 + Math.sqrt(3200), 240 - Math.sqrt(3200));
		at("V", 320, 220);                       // a click beside the vertical line: its foot
		mouseDrag(320, 240, 320, 200);           // A up by 2 units
		at("P", 360, 220);                       // still the midpoint
		// The new radius from (320,200) to (400,240) is sqrt(8000); each offset at 45 degrees is
		// sqrt(4000).
		at("Q", 320 + Math.sqrt(4000), 200 - Math.sqrt(4000));   // same angle, new radius
		// V was 20 of the 80 px from A to C, a share of 1/4; A at 200 and C at 160 give 200 - 10.
		at("V", 320, 190);                       // a quarter of the way from A to C
	}

	@Test
	public void circlesSectorsAndPointsOnThem() throws Exception {
		run("e[1] = A;Point;free;0,0;", "e[2] = B;Point;free;4,0;", "e[3] = C;Point;free;0,3;",
			"e[4] = k;Circle;compass;A,A,B;", "e[5] = P4;Point;oncircle;0,6,k;",
			"e[6] = P5;Point;incircle;1,1,k;", "e[7] = P6;Point;incircle;0,-6,k;",
			"e[8] = S;Circle;sector;A,B,C;", "e[9] = P8;Point;onsector;1,1,S;",
			"e[10] = P9;Point;onsector;6,6,S;", "e[11] = P10;Point;onsector;-2,-1,S;");
		CircleElement k = (CircleElement) el("k");
		// 4 world units at 20 px each.
		assertEquals(80, k.radius(), 1e-9);
		// Clicks (0,6) and (0,-6) lie 120 px from A, outside the disc, and are pulled in along
		// their ray to 80 px.
		at("P4", 320, 160);
		at("P5", 340, 220);
		at("P6", 320, 320);
		at("P8", 340, 220);                      // inside the quarter from ray AB to ray AC
		at("P9", 320 + 40 * Math.sqrt(2), 240 - 40 * Math.sqrt(2));  // onto the arc
		at("P10", 320, 240);                     // outside the angle: nearest bounding radius
		mouseDrag(400, 240, 370, 240);           // B: radius 80 -> 50
		assertEquals(50, k.radius(), 1e-9);
		// Bound points keep their direction from A and take the new radius 50.
		at("P4", 320, 190);
		at("P5", 340, 220);
		at("P6", 320, 290);
		at("P8", 340, 220);
		at("P9", 320 + 25 * Math.sqrt(2), 240 - 25 * Math.sqrt(2));
	}

	@Test
	public void spatialElementsSphericalCircleAndPlaneSlider() throws Exception {
		run("plane = spherical", "e[1] = O;Point;free;2,1;", "e[2] = A;Point;free;0,0;",
			"e[3] = B;Point;free;5,1;", "e[4] = k;Circle;spherical;O,A,B;",
			"e[5] = U;Point;free;-8,-8;", "e[6] = V;Point;free;-4,-8;", "e[7] = X;Point;free;-8,-4;",
			"e[8] = W;Point;onplane;-6,-6,1,U,V,X;", "e[9] = v;Measure;angle;B,A,O;",
			"e[10] = w;Measure;angle;B,A,O,0,0,\"\",\"\";");
		assertEquals(((Measure) el("w")).getValue(), ((Measure) el("v")).getValue(), 0);   // built alike, display or not
		CircleElement k = (CircleElement) el("k");
		// centre: foot of B on the line from the sphere centre (320,240) to O (360,220)
		assertEquals(408, k.Center.x, 1e-9);
		assertEquals(196, k.Center.y, 1e-9);
		assertEquals(Math.sqrt(720), k.radius(), 1e-9);
		assertEquals(-2 / Math.sqrt(5), k.AP.U.x, 1e-9);       // plane normal along O - M
		assertEquals(1 / Math.sqrt(5), k.AP.U.y, 1e-9);
		mouseDrag(420, 220, 420, 160);           // B to (5,4)
		// B at (420,160): (100,-80) dotted with (40,-20), over 2000, is 2.8: 320 + 112 and 240 -
		// 56.
		assertEquals(432, k.Center.x, 1e-9);
		assertEquals(184, k.Center.y, 1e-9);
		assertTrue(k.defined());
		PointElement W = pt("W");                // the slider sits in the plane UVX (z = 0)
		assertTrue(W.dragable && W.inClass("PlaneSlider"));
		at("W", 200, 360);
		assertEquals(0, W.z, 1e-9);
		mouseDrag(200, 360, 230, 350);
		at("W", 230, 350);
	}

	@Test
	public void polygonsTheirPropertiesAndPointsOnThem() throws Exception {
		run("e[1] = A;Point;free;0,0;", "e[2] = B;Point;free;4,0;", "e[3] = C;Point;free;4,3;",
			"e[4] = D;Point;free;0,3;", "e[5] = q;Polygon;connect;A,B,C,D;", "e[6] = t;Polygon;connect;A,B,C;",
			"e[7] = P6;Point;onpolygon;2,-1,q;", "e[8] = P7;Point;inpolygon;1,1,q;",
			"e[9] = P8;Point;inpolygon;6,1,q;");
		String[] prop = {"area", "circumference", "center_x", "center_y", "numsymmetryaxis",
			"numsymmetryrotation", "isconvex", "isregular", "bestclass"};
		// 4 by 3 rectangle: area 12, perimeter 14, centre (2,1.5), two axes, rotation order 2,
		// convex, not regular.
		double[] q = {12, 14, 2, 1.5, 2, 2, 1, 0, 2};              // rectangle: class 2
		for (int i = 0; i < prop.length; i++) assertEquals(prop[i], q[i], g.getValue("q", prop[i]), 1e-9);
		// Property names match in any case; an unknown name yields positive infinity.
		assertEquals(6, g.getValue("t", "AREA"), 1e-9);
		assertEquals(12, g.getValue("t", "circumference"), 1e-9);
		assertEquals(5, g.getValue("t", "bestclass"), 1e-9);      // right-angled triangle
		assertEquals(Double.POSITIVE_INFINITY, g.getValue("t", "colour"), 0);
		at("P6", 360, 240);
		at("P7", 340, 220);
		at("P8", 400, 220);
		mouseDrag(400, 180, 380, 180);           // C to (3,3): a right trapezoid
		// Trapezoid (0,0),(4,0),(3,3),(0,3): (4+3)/2 * 3 = 10.5.
		assertEquals(10.5, g.getValue("q", "area"), 1e-9);
		// 4 + sqrt10 + 3 + 3 is 13.162..., so the exact 13.16 shows the value comes back rounded
		// to two places.
		assertEquals(13.16, g.getValue("q", "circumference"), 1e-9);
		assertEquals(0, g.getValue("q", "numsymmetryaxis"), 1e-9);
		assertEquals(6, g.getValue("q", "bestclass"), 1e-9);      // trapezoid
		assertEquals(7, g.getValue("t", "bestclass"), 1e-9);      // acute triangle
		// P8 sat at (400,220); re-projected onto B(400,240)->C(380,180) its share is 1200/4000 =
		// 0.3.
		at("P8", 394, 222);                      // left outside: back onto edge BC
		at("P7", 340, 220);
		run("e[1] = A;Point;free;0,0;", "e[2] = B;Point;free;2,0;", "e[3] = C;Point;free;3,2;", "e[4] = D;Point;free;2,2;",
			"e[5] = q;Polygon;connect;A,B,C,D;", "e[6] = E;Point;free;0,2;", "e[7] = t;Polygon;connect;A,B,E;");
		assertEquals(0, g.getValue("q", "isaffinregular"), 0);   // each vertex triple is off in x or in y
		assertEquals(2, g.getValue("t", "bestclass"), 1e-9);     // right-angled isosceles ...
		assertEquals(0, new Triangle((PolygonElement) el("t")).checkClass(4));   // ... so not acute isosceles
	}

	@Test
	public void mappedPoints() throws Exception {
		run("e[1] = A;Point;free;0,0;", "e[2] = B;Point;free;4,0;", "e[3] = C;Point;free;0,3;",
			"e[4] = R;Point;rotation;B,A,1.5707963267948966,1;", "e[5] = R2;Point;rotationbypoints;B,A,B,A,C,2;",
			"e[6] = T;Point;translation;C,A,B;", "e[7] = T2;Point;translationbyvalues;C,1,2;",
			"e[8] = Mi;Point;mirror;B,A,C;", "e[9] = cx;Measure;coordinatex;C;", "e[10] = cy;Measure;coordinatey;C;",
			"e[11] = R3;Point;rotationbymeasure;B,A,cx,cy;", "e[12] = U;Point;translationbymeasure;A,cx,cy;");
		// The last number stretches: factor 1 keeps 80 px, R2 at factor 2 lands 160 px out, R3 at
		// factor 3 lands 240 px out.
		at("R", 320, 320);                       // +pi/2 turns clockwise on screen (window system)
		at("R2", 320, 80);                       // angle BAC, factor 2: onto ray AC
		at("T", 400, 180);
		at("T2", 340, 140);
		at("Mi", 240, 240);
		at("R3", 560, 240);                      // angle 0, factor 3
		at("U", 320, 180);
		mouseDrag(320, 240, 340, 220);           // A to (1,1)
		// B - A is (60,20) px; a clockwise quarter turn on screen makes it (-20,60).
		at("R", 320, 280);
		at("R2", 340 - 40 * Math.sqrt(2), 220 - 80 * Math.sqrt(2));
		// C + (B - A) = (320,180) + (60,20); T2 hangs only on C and stays.
		at("T", 380, 200);
		at("T2", 340, 140);
		// The foot of B on the new AC is A + (20,40) = (360,260); the image is 2*foot - B.
		at("Mi", 320, 280);
		// A + 3*(60,20).
		at("R3", 520, 280);
		at("U", 340, 160);
		for (String n : new String[] {"R", "R2", "T", "T2", "Mi", "R3", "U"}) assertFalse(pt(n).dragable);
	}

	@Test
	public void conics() throws Exception {
		run("e[1] = p;Measure;controller;2,1,0,10,100,\"p\",\"\";", "e[2] = ex;Measure;controller;0.5,0.1,0,3,100,\"e\",\"\";",
			"e[3] = w;Measure;controller;0,1,0,6,100,\"w\",\"\";", "e[4] = vx;Measure;controller;-8,1,-9,9,100,\"x\",\"\";",
			"e[5] = vy;Measure;controller;4,1,-9,9,100,\"y\",\"\";", "e[6] = k1;Conic;polar;p,ex,w,vx,vy;",
			"e[7] = a;Measure;controller;25,1,0,30,100,\"a\",\"\";", "e[8] = b;Measure;controller;9,1,0,30,100,\"b\",\"\";",
			"e[9] = k2;Conic;axes;a,b;", "e[10] = c2;Measure;controller;2,1,0,9,100,\"\",\"\";",
			"e[11] = c1;Measure;controller;1,1,0,9,100,\"\",\"\";", "e[12] = c0;Measure;controller;0,1,0,9,100,\"\",\"\";",
			"e[13] = c3;Measure;controller;-3,1,-9,9,100,\"\",\"\";", "e[14] = k3;Conic;coefficients;c2,c1,c2,c0,c0,c3;",
			"e[15] = P1;Point;free;5,0;", "e[16] = P2;Point;free;0,5;", "e[17] = P3;Point;free;-5,0;",
			"e[18] = P4;Point;free;0,-5;", "e[19] = P5;Point;free;3,4;", "e[20] = k4;Conic;fivepoints;P1,P2,P3,P4,P5;",
			"e[21] = Q;Point;onconic;0,6,k4;", "e[22] = cc;Measure;controller;1,1,-9,9,100,\"\",\"\";",
			"e[23] = ff;Measure;controller;-9,1,-9,9,100,\"\",\"\";", "e[24] = k5;Conic;coefficients;c1,c0,cc,c0,c0,ff;");
		Conic k1 = (Conic) el("k1"), k2 = (Conic) el("k2"), k3 = (Conic) el("k3"), k4 = (Conic) el("k4"), k5 = (Conic) el("k5");
		assertEquals(240, k1.xPoint[0]); assertEquals(160, k1.yPoint[0]);   // focus (-8,4), r(0) = 4
		// a = 25 gives half-axis 5 units, 320 + 100; the 0.07 allows for samples rounded to whole
		// pixels.
		assertEquals(420, k2.xPoint[0]); assertEquals(240, k2.yPoint[0]);   // x^2/25 + y^2/9 = 1
		for (int i = 0; i < k2.num; i++) {
			double x = Element.X_WindowToWorld(k2.xPoint[i]), y = Element.Y_WindowToWorld(k2.yPoint[i]);
			assertEquals(1, x * x / 25 + y * y / 9, 0.07);
		}
		assertEquals(295, k3.xPoint[0]); assertEquals(215, k3.yPoint[0]);   // 2x^2+2xy+2y^2 = 3
		// (3,4) also lies on x^2 + y^2 = 25, so the five points fix that circle; Q's click (0,6)
		// lands on its first sample.
		assertEquals(320, k4.xPoint[0], 1); assertEquals(140, k4.yPoint[0], 1);   // the circle r = 5
		at("Q", k4.xPoint[0], k4.yPoint[0]);
		for (int i = 0; i < k5.num; i++) {      // x^2 + y^2 = 9: no mixed term
			double x = Element.X_WindowToWorld(k5.xPoint[i]), y = Element.Y_WindowToWorld(k5.yPoint[i]);
			assertEquals(3, Math.hypot(x, y), 0.1);
		}
		g.setValue("cc", -1);
		// (380,180) is world (3,3) on y = x and (380,300) is (3,-3) on y = -x.
		g.setValue("ff", 0);                     // x^2 - y^2 = 0: the lines y = x and y = -x
		int red = k5.edgeColor.getRGB();
		for (int n = 0; n < 2; n++) {            // a second paint without an update draws them again
			BufferedImage im = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
			k5.show(im.getGraphics());
			assertEquals(red, im.getRGB(380, 180));
			assertEquals(red, im.getRGB(380, 300));
		}
		drag("P2", 0, 4);                        // five points on no circle any more
		PointElement Q = pt("Q");
		assertNotEquals(140, Q.y, 1);
		for (PointElement P : new PointElement[] {pt("P1"), pt("P2"), pt("P3"), pt("P4"), pt("P5"), Q})
			assertTrue(P.name, nearest(k4.xPoint, k4.yPoint, k4.num, P) < 1.5);
	}

	/** Distance of P from the drawn polyline. */
	static double nearest(int[] xs, int[] ys, int n, PointElement P) {
		double best = Double.MAX_VALUE;
		// With fewer than two samples the result stays MAX_VALUE.
		for (int i = 1; i < n; i++)
			best = Math.min(best, java.awt.geom.Line2D.ptSegDist(xs[i - 1], ys[i - 1], xs[i], ys[i], P.x, P.y));
		return best;
	}

	@Test
	public void lociOfAllFiveKinds() throws Exception {
		run("e[1] = A;Point;free;-4,0;", "e[2] = B;Point;free;4,0;", "e[3] = g0;Line;straightline;A,B;",
			"e[4] = G;Point;onstraightline;0,0,g0;", "e[5] = Z;Point;free;0,4;", "e[6] = L;Point;translation;G,A,Z;",
			"e[7] = lo1;Locus;line;L,G,A,B,5;", "e[8] = M;Point;free;0,-6;", "e[9] = N;Point;free;4,-6;",
			"e[10] = k;Circle;compass;M,M,N;", "e[11] = H;Point;oncircle;0,-2,k;", "e[12] = L2;Point;rotation;H,M,0,0.5;",
			"e[13] = lo2;Locus;circle;L2,H,k,5;", "e[14] = S;Point;onlocus;0,-4,lo2;", "e[15] = L3;Point;translation;S,M,Z;",
			"e[16] = lo3;Locus;locus;L3,S,lo2;", "e[17] = a;Measure;controller;25,1,0,30,100,\"a\",\"\";",
			"e[18] = b;Measure;controller;9,1,0,30,100,\"b\",\"\";", "e[19] = c;Conic;axes;a,b;",
			"e[20] = T;Point;onconic;5,0,c;", "e[21] = L4;Point;translation;T,M,Z;", "e[22] = lo5;Locus;conic;L4,T,c;",
			"e[23] = lv;Measure;controller;1,1,1,7,100,\"L\",\"\";", "e[24] = cu;Curve;class;Kochkurve,M,N,lv;",
			"e[25] = U;Point;oncurve;1,-6,cu;", "e[26] = L5;Point;translation;U,A,Z;", "e[27] = lo4;Locus;curve;L5,U,cu;");
		LocusElement lo1 = (LocusElement) el("lo1"), lo2 = (LocusElement) el("lo2"), lo3 = (LocusElement) el("lo3"),
			lo4 = (LocusElement) el("lo4"), lo5 = (LocusElement) el("lo5");
		Conic c = (Conic) el("c");
		// G runs along AB across the window, L = G + (Z - A)
		assertArrayEquals(new int[] {80, 240, 400, 560, 720}, lo1.xLocus);
		assertArrayEquals(new int[] {160, 160, 160, 160, 160}, lo1.yLocus);
		at("G", 320, 240);                       // put back after sampling
		// H turns about M in quarter turns, L2 halfway between M and H
		assertArrayEquals(new int[] {320, 360, 320, 280, 320}, lo2.xLocus);
		assertArrayEquals(new int[] {320, 360, 400, 360, 320}, lo2.yLocus);
		// Click (0,-4) is (320,320), the first sample of lo2.
		at("S", 320, 320);
		// Z - M = (0,10) is 200 px up: 320 - 200.
		assertArrayEquals(new int[] {120, 160, 200, 160, 120}, lo3.yLocus);   // lo2 shifted by Z - M
		at("T", 420, 240);
		assertEquals(420, lo5.xLocus[0]);
		// T at (420,240) lifted by the same 200 px.
		assertEquals(40, lo5.yLocus[0]);
		// MN at y 360, x 320..400, moved 80 px right and up by Z - A.
		assertArrayEquals(new int[] {400, 480}, lo4.xLocus);     // level 1: the segment MN
		assertArrayEquals(new int[] {280, 280}, lo4.yLocus);
		mouseDrag(320, 160, 320, 200);           // Z down by 2 units
		// Z at world (0,2): Z - A = (4,2) now lifts only 40 px.
		assertArrayEquals(new int[] {80, 240, 400, 560, 720}, lo1.xLocus);
		assertArrayEquals(new int[] {200, 200, 200, 200, 200}, lo1.yLocus);
		assertArrayEquals(new int[] {320, 360, 320, 280, 320}, lo2.xLocus);
		// Z - M = (0,8) is 160 px, so each sample drops 40 px; lo2 has no Z and stays.
		assertArrayEquals(new int[] {160, 200, 240, 200, 160}, lo3.yLocus);
		for (int i = 0; i < c.num; i++) assertEquals(c.yPoint[i] - 160, lo5.yLocus[i]);
		assertArrayEquals(new int[] {320, 320}, lo4.yLocus);
	}

	@Test
	public void curvesOfTheNinePlugIns() throws Exception {
		run("e[1] = A;Point;free;0,0;", "e[2] = B;Point;free;6,0;", "e[3] = C;Point;free;3,6;",
			"e[4] = lv;Measure;controller;1,1,1,7,100,\"L\",\"\";", "e[5] = c1;Curve;class;Kochkurve,A,B,lv;",
			"e[6] = c2;Curve;class;Sierpinski,A,B,C,lv;", "e[7] = c3;Curve;class;Hilbertkurve,A,B,lv;",
			"e[8] = D;Point;free;0,6;", "e[9] = E;Point;free;3,3;", "e[10] = c4;Curve;class;Curve_Baeume,A,B,C,D,E,lv;",
			"e[11] = ma;Measure;controller;1,1,-5,5,100,\"a\",\"\";", "e[12] = mb;Measure;controller;0,1,-5,5,100,\"b\",\"\";",
			"e[13] = c5;Curve;class;Algebraic,ma,mb,5,-2,2;", "e[14] = c6;Curve;class;Demo3,ma,mb,5,-2,2;",
			"e[15] = P1;Point;free;1,3;", "e[16] = P2;Point;free;2,3;", "e[17] = P3;Point;free;4,4.5;",
			"e[18] = c7;Curve;class;Funktionsgraph,P1,P2,P3,1,4,4;", "e[19] = c8;Curve;class;Demo,A;",
			"e[20] = c9;Curve;class;Demo2,lv;", "e[21] = U;Point;oncurve;5,1,c1;");
		// At lv = 1 each fractal is checked segment by segment from its points A, B, C.
		assertSegments("c1", 320, 240, 440, 240);
		assertSegments("c2", 320, 240, 440, 240, 440, 240, 380, 120, 380, 120, 320, 240);
		assertSegments("c3", 380, 300, 440, 240);
		assertSegments("c4", 320, 240, 380, 180, 440, 240, 380, 180, 380, 120, 380, 180, 320, 120, 380, 180);
		for (String n : new String[] {"c5", "c6"}) {             // y = +-x^2 on -2..2
			CurveElement cu = (CurveElement) el(n);
			// a = 1, b = 0: x^2 sampled five times on -2..2; world x -2 is 280, y 4 is 160; the
			// second interval is the lower branch.
			assertArrayEquals(new int[] {280, 300, 320, 340, 360}, cu.xPoint[0]);
			assertArrayEquals(new int[] {160, 220, 240, 220, 160}, cu.yPoint[0]);
			assertArrayEquals(new int[] {320, 260, 240, 260, 320}, cu.yPoint[1]);
		}
		CurveElement f = (CurveElement) el("c7");               // f(x) = x + 2/x through P1, P2, P3
		// f at x = 1..4 is 3, 3, 3.67 and 4.5: window x 340..400, y 240 - 20*f, within a pixel.
		double[] fy = {180, 180, 240 - 20 * (3 + 2 / 3.0), 150};
		for (int i = 0; i < 4; i++) {
			assertEquals(340 + 20 * i, f.xPoint[0][i]);
			assertEquals(fy[i], f.yPoint[0][i], 1);
		}
		CurveElement d = (CurveElement) el("c8");
		assertTrue(d.numInterval <= 10 && ((CurveElement) el("c9")).numInterval == 1);
		// Click (5,1) lands on B, the end of c1.
		at("U", 440, 240);
		mouseDrag(320, 240, 340, 260);           // A to (1,-1)
		assertSegments("c1", 340, 260, 440, 240);
		at("U", 440, 240);
		assertEquals(340, f.xPoint[0][0]);       // a curve without A keeps its samples
		g.setValue("ma", -1);
		g.setValue("mb", 1);                     // y = +-sqrt(x^2 - x^4): a loop out to the root x = 1
		for (String n : new String[] {"c5", "c6"}) {
			CurveElement cu = (CurveElement) el(n);
			assertEquals(339, cu.xPoint[0][4]);  // the odd 5th point ends at the root, not beyond it
			assertEquals(240, cu.yPoint[0][4]);
		}
	}

	void assertSegments(String n, int... xy) {
		CurveElement c = (CurveElement) el(n);
		// Four numbers per segment, start x,y then end x,y; each interval must hold exactly two
		// samples.
		assertEquals(n, xy.length / 4, c.numInterval);
		for (int i = 0; i < c.numInterval; i++) {
			assertEquals(2, c.numPoints[i]);
			assertArrayEquals(n + i, new int[] {xy[4 * i], xy[4 * i + 1], xy[4 * i + 2], xy[4 * i + 3]},
				new int[] {c.xPoint[i][0], c.yPoint[i][0], c.xPoint[i][1], c.yPoint[i][1]});
		}
	}

	@Test
	public void curveErrorsLeaveTheFigureWorking() throws Exception {
		// Built without run, since run requires an empty message.
		g = GeoTestSupport.start("e[1] = A;Point;free;0,0;\ne[2] = B;Point;free;4,0;\n"
			+ "e[3] = c;Curve;class;Kochkurve,A,B,2;\ne[4] = d;Curve;class;NoSuchCurve,A;\ne[5] = s;Line;connect;A,B;\n");
		String m = g.message.toString();
		assertTrue(m, m.contains("c: ") && m.contains("d: ") && m.contains("Curve_NoSuchCurve"));
		// Both failing curves are dropped, not kept half-built.
		assertEquals(3, g.slate.eCount);         // A, B and s
		mouseDrag(400, 240, 420, 260);           // the half-built curve c is no child of B
		at("B", 420, 260);
	}

	@Test
	public void pointSetAndPointsOnIt() throws Exception {
		run("e[1] = P;Point;free;0,0;", "e[2] = cx;Measure;coordinatex;P;", "e[3] = c1;Measure;condition;cx,>,0;",
			"e[4] = ps;PointSet;condition;P,c1,80,5;", "e[5] = Q;Point;onpointset;4,-8,ps;");
		PointSetElement ps = (PointSetElement) el("ps");
		// P steps the window in 80 px; x > 0 leaves columns 400, 480 and 560 and six rows 0..400:
		// 3 * 6 = 18.
		assertEquals(18, ps.num);                // x in {400,480,560}, y in {0,80,...,400}
		assertEquals(400, ps.xPoints[0]);
		assertEquals(0, ps.yPoints[0]);
		assertEquals(560, ps.xPoints[17]);
		assertEquals(400, ps.yPoints[17]);
		at("P", 320, 240);                       // P went back
		// P back at x = 0 makes the condition false.
		assertEquals(0, ((Measure) el("c1")).getValue(), 0);
		// Click (4,-8) is (400,400), itself a set point.
		at("Q", 400, 400);
		mouseDrag(400, 400, 478, 402);           // a set pixel within the tolerance
		at("Q", 480, 400);
		mouseDrag(480, 400, 440, 300);           // none: Q keeps its last position
		at("Q", 480, 400);
	}

	@Test
	public void graphMatrixAndRemovingObjects() throws Exception {
		run("e[1] = A;Point;free;0,0;", "e[2] = B;Point;free;4,0;", "e[3] = C;Point;free;4,3;", "e[4] = D;Point;free;0,3;",
			"e[5] = s1;Line;connect;A,B;", "e[6] = s2;Line;connect;B,C;", "e[7] = s3;Line;connect;C,A;",
			"e[8] = s4;Line;connect;C,D;", "e[9] = G;Graph;connect;s1,s2,s3,s4;", "e[10] = q;Polygon;connect;A,B,C;",
			"e[11] = T;Point;translation;D,A,B;", "e[12] = P;Point;online;2,2,s3;");
		// Rows follow A, B, C, D: s3 joins C and A, s4 only C and D; a polygon gives no matrix.
		assertEquals("0,1,1,0;1,0,1,0;1,1,0,1;0,0,1,0", g.getPropertyString("G", "matrix"));
		assertEquals("", g.getPropertyString("q", "matrix"));
		g.removeObject("s3");                    // with the point bound to it
		g.removeObject("B");                     // with s1, s2, G, q and T
		StringBuilder left = new StringBuilder();
		for (int i = 0; i < g.slate.eCount; i++) left.append(g.slate.element[i].name).append(' ');
		// Removing an element removes everything built on it.
		assertEquals("A C D s4 ", left.toString());
		assertEquals("", g.getPropertyString("G", "matrix"));
		mouseDrag(320, 240, 340, 240);           // nothing removed is updated any more
		at("A", 340, 240);
	}

	// ---------------- the rules the elements rest on ----------------

	@Test
	public void updateOrderMarksAndReentrancy() throws Exception {
		run("e[1] = A;Point;free;0,0;", "e[2] = D;Point;translationbyvalues;A,1,0;", "e[3] = E;Point;translationbyvalues;A,0,1;",
			"e[4] = C;Point;translation;D,A,E;", "e[5] = F;Point;translationbyvalues;D,1,0;",
			"e[6] = P;Point;free;-6,-6;", "e[7] = px;Measure;coordinatex;P;", "e[8] = far;Measure;condition;px,>,2;",
			"move[1] = \"if (far) move (P, 6, 0)\"");
		// C = D + (E - A) must see both D and E moved, though D's pass reaches C before E
		drag("A", 2, 3);
		// A at world (2,3) is (360,180); D and E add one world unit to x and to y.
		at("D", 380, 180);
		at("E", 360, 160);
		// D + E - A = (380,160).
		at("C", 380, 160);
		// A finished pass leaves no mark set.
		for (int i = 0; i < g.slate.eCount; i++) assertFalse(g.slate.element[i].name, g.slate.element[i].marked);
		// an element whose mark is cleared is skipped with what hangs only below it
		PointElement A = pt("A");
		synchronized (g.slate) {
			A.x = 320; A.y = 240;
			A.markChilds();
			pt("D").marked = false;
			A.updateChilds();
			// D, and F that hangs only on D, keep their spots while E follows A.
			at("D", 380, 180);
			at("F", 400, 180);
			at("E", 320, 220);
		}
		// the mover drags P again while P's pass runs; its own update is not re-entered
		drag("P", 3, 0);
		at("P", 440, 240);
		assertEquals(6, ((Measure) el("px")).getValue(), 1e-9);
		assertFalse(el("far").marked);
	}

	@Test
	public void inClassNamesTheClassAndItsSuperclasses() throws Exception {
		run("e[1] = A;Point;free;0,0;", "e[2] = B;Point;free;4,0;", "e[3] = g;Line;straightline;A,B;",
			"e[4] = M;Point;mirror;A,A,B;", "e[5] = k;Circle;spherical;A,A,B;", "e[6] = m;Measure;coordinatex;A;",
			"e[7] = s;Line;connect;A,B;", "e[8] = G;Graph;connect;s;");
		Element A = el("A"), g0 = el("g"), M = el("M"), k = el("k"), m = el("m"), G = el("G");
		assertTrue(A.inClass("Dragable") && A.inClass("PointElement") && A.inClass("Element"));
		assertTrue(g0.inClass("StraightLine") && g0.inClass("LineElement") && !g0.inClass("PointElement"));
		assertTrue(M.inClass("Mirror") && M.inClass("PointElement") && !M.inClass("Dragable"));
		assertTrue(k.inClass("SphericalCircle") && k.inClass("CircleElement"));
		assertTrue(m.inClass("Measure") && G.inClass("Graph") && !G.inClass("Measure"));
		// Names match exactly and with case; a class outside the ancestry, or the empty string,
		// gives false.
		assertFalse(m.inClass("MeasureSwitch") || A.inClass("pointelement") || A.inClass(""));
	}

	@Test
	public void worldAndWindowAgreeAlsoWithOtherBounds() throws Exception {
		run("e[1] = A;Point;free;1,1;");
		at("A", 340, 220);
		// Default: world 1 maps to 320 + 20 in x and 240 - 20 in y.
		assertEquals(340, Element.X_WorldToWindow(1), 1e-9);
		assertEquals(220, Element.Y_WorldToWindow(1), 1e-9);
		// (300 - 320)/20 = -1 and (240 - 210)/20 = 1.5.
		assertEquals(-1, Slate.X_WindowToWorld(300), 1e-9);
		assertEquals(1.5, Slate.Y_WindowToWorld(210), 1e-9);
		// 32 x 24 units on 640 x 480, origin at window (80,400)
		run("world_x_min = -4", "world_x_max = 28", "world_y_min = -4", "world_y_max = 20",
			"e[1] = A;Point;free;0,0;", "e[2] = T;Point;translationbyvalues;A,1,2;",
			"e[3] = tx;Measure;coordinatex;T;", "e[4] = ty;Measure;coordinatey;T;",
			"e[5] = U;Point;translationbymeasure;A,tx,ty;");
		// x: (0 + 4)*20 = 80; y: 480 - (0 + 4)*20 = 400.
		at("A", 80, 400);
		// World (1,2) is 80 + 20 and 400 - 40; U gets the same through the measures.
		at("T", 100, 360);
		at("U", 100, 360);
		for (double v : new double[] {-4, 0, 3.5, 28}) {
			assertEquals(Element.X_WorldToWindow(v), Slate.X_WorldToWindow(v), 0);
			assertEquals(Element.Y_WorldToWindow(v), Slate.Y_WorldToWindow(v), 0);
			assertEquals(v, Slate.X_WindowToWorld(Element.X_WorldToWindow(v)), 1e-9);
			assertEquals(v, Element.Y_WindowToWorld(Slate.Y_WorldToWindow(v)), 1e-9);
		}
		// 80 + 3*20 and 400 - 3*20.
		assertEquals(140, Element.X_WorldToWindow(3), 1e-9);
		assertEquals(340, Slate.Y_WorldToWindow(3), 1e-9);
		mouseDrag(80, 400, 100, 380);            // A to (1,1)
		at("T", 120, 340);
		// T is now world (2,3).
		assertEquals(2, ((Measure) el("tx")).getValue(), 1e-9);
		at("U", 140, 320);                       // A + (2,3)
	}
}
