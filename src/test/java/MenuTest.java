/*
 * Drives Geometria's menu bar, its script lines for language and hidden menus, and the calls a
 * page script makes, all on real figures built by GeoTestSupport.start. Menu choices go straight
 * to actionPerformed or itemStateChanged as synthetic events. Mouse drags are dispatched to the
 * slate as press, drag and release. Effects are checked on the script file and its "~" backup, on
 * element positions, on the number of showing frames and on dialog texts. Geometria.language and
 * Geometria.showDebugInfo are static, so tearDown puts them back after every test.
 */
import static org.junit.Assert.*;

import java.awt.CheckboxMenuItem;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/**
 * The menus and the page-script calls of Geometria on a real figure. World (x,y) lies at window
 * (320+20x, 240-20y) with the default bounds.
 */
public class MenuTest {

	/**
	 * A lies at world (1,2), window (340,200); B lies at world (4,2), window (400,200).
	 */
	static final String PTS = "e[1] = A;Point;free;1,2;\ne[2] = B;Point;free;4,2;\n";

	Geometria g;

	@After public void tearDown() {
		GeoTestSupport.close(g);
		Geometria.language = "german";      // static: one test's language line must not leak
		// Also static, and switched on by optionsDebugInfo.
		Geometria.showDebugInfo = false;
	}

	static void act(Geometria g, MenuItem m) {
		// Passes the item's own action command, as a real menu choice would.
		g.actionPerformed(new ActionEvent(m, ActionEvent.ACTION_PERFORMED, m.getActionCommand()));
	}

	static void tick(Geometria g, CheckboxMenuItem m, boolean on) {
		// setState alone sends no event, so the state is set first and the frame then receives an
		// event that matches it.
		m.setState(on);
		g.itemStateChanged(new ItemEvent(m, ItemEvent.ITEM_STATE_CHANGED, m.getLabel(),
				on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
	}

	static void mouse(Geometria g, int id, int x, int y, int mods) {
		// Each event carries the current time, the given modifiers and a click count of 1.
		g.slate.dispatchEvent(new MouseEvent(g.slate, id, System.currentTimeMillis(), mods, x, y, 1, false));
	}

	/**
	 * One press, one drag and one release: the element under (x0,y0) moves by the whole offset in
	 * a single step.
	 */
	static void drag(Geometria g, int x0, int y0, int x1, int y1) {
		mouse(g, MouseEvent.MOUSE_PRESSED, x0, y0, 0);
		mouse(g, MouseEvent.MOUSE_DRAGGED, x1, y1, 0);
		mouse(g, MouseEvent.MOUSE_RELEASED, x1, y1, 0);
	}

	static PointElement pt(Geometria g, String name) { return (PointElement) g.slate.lookupElement(name); }

	/**
	 * Counts only showing frames; tests use it to see that reopening or reloading leaves one
	 * frame, not both the old and the new.
	 */
	static long frames() {
		long n = 0;
		for (Window w : Window.getWindows()) if (w instanceof Frame && w.isShowing()) n++;
		return n;
	}

	static String read(File f) throws Exception { return Files.readString(f.toPath()); }

	// ---------------- File ----------------

	/** Stands in for the user: answers the FileDialog that File > Open shows (null, null = Cancel). */
	static Thread user(String dir, String file, String[] offered) {
		// Polls up to 60 times at 50 ms, about three seconds, for a showing FileDialog. If none
		// shows, the thread ends without answering.
		Thread t = new Thread(() -> {
			for (int n = 0; n < 60; n++) {
				for (Window w : Window.getWindows())
					if (w instanceof FileDialog && w.isShowing()) {
						FileDialog fd = (FileDialog) w;
						// Records the file name the dialog was preset with before overwriting it,
						// so the test can check the filter it offered.
						offered[0] = fd.getFile();
						fd.setDirectory(dir);
						fd.setFile(file);
						// Hiding the dialog ends its modal show, so the opening code reads the
						// directory and file just set; null for both reads as Cancel.
						fd.setVisible(false);
						return;
					}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		});
		t.start();
		return t;
	}

	@Test public void fileOpenLoadsTheScriptChosenInTheFileDialog() throws Exception {
		g = GeoTestSupport.start(PTS);
		File dir = Files.createTempDirectory("open").toFile();
		Files.writeString(new File(dir, "other.script").toPath(), "e[1] = P;Point;free;3,4;\n");
		String[] offered = new String[1];
		// Started before the menu action, because the dialog blocks the calling thread until this
		// thread hides it.
		Thread user = user(dir.getAbsolutePath() + "/", "other.script", offered);
		act(g, g.m1_1);
		// Joining makes the assertions run only after the dialog was answered.
		user.join();
		assertEquals("*.script", offered[0]);
		assertEquals("other.script", g.scriptName);
		assertEquals(1, g.slate.eCount);
		// P at world (3,4) lies at window (320+60, 240-80) = (380,160).
		assertEquals(380, pt(g, "P").x, 1e-9);
		assertEquals(160, pt(g, "P").y, 1e-9);
		assertEquals(1, frames());              // the old figure's frame is gone
	}

	@Test public void fileOpenCancelledKeepsTheScriptForReload() throws Exception {
		g = GeoTestSupport.start(PTS);
		Thread user = user(null, null, new String[1]);
		act(g, g.m1_1);
		user.join();
		// A cancelled Open keeps the current script name, so Reload builds test.script again with
		// its two points.
		act(g, g.m4_2);                          // Reload reads the same script again
		assertEquals("test.script", g.scriptName);
		assertEquals(2, g.slate.eCount);
	}

	// File > Exit calls System.exit(0): not run in the test JVM.

	// ---------------- Edit ----------------

	@Test public void savePositionWritesDraggedPointAndMovedMeasureAndKeepsBackup() throws Exception {
		// xA's name ends in A: its line must not be taken for A's line, nor yxA's for xA's
		String script = "dragmeasure = true\r\ne[1] = A;Point;free;1,2;\r\n"
				+ "e[2] = xA;Measure;coordinatex;A,2.0,3.0,\"x = \",\"\";\r\n"
				+ "e[3] = yxA;Measure;coordinatey;A,2.0,-3.0,\"y = \",\"\";\r\n";
		g = GeoTestSupport.start(script);
		// The text of xA at (2,3) sits at window (360,180). Moving the pointer by (+60,-20) pixels
		// shifts it by (+3,+1) to (5,4).
		drag(g, 362, 178, 422, 158);            // text of xA from (2,3) to (5,4)
		// Moves A from window (340,200) to (360,180), that is world (1,2) to (2,3).
		drag(g, 340, 200, 360, 180);            // A from (1,2) to (2,3)
		act(g, g.m2_2);
		File f = GeoTestSupport.scriptFile(g);
		// Only the lines of moved elements are rewritten, with tabs after the separators; e[2]
		// gets two leading spaces and no spaces around "=". yxA's line stays as it was, and the
		// CRLF line ends stay.
		assertEquals("dragmeasure = true\r\ne[1] = A;Point;free;\t2.0,3.0;\r\n"
				+ "  e[2]=xA;\tMeasure;\tcoordinatex;\tA,5.0,4.0,\"x = \",\"\";\t\r\n"
				+ "e[3] = yxA;Measure;coordinatey;A,2.0,-3.0,\"y = \",\"\";\r\n", read(f));
		// The backup holds the file exactly as it was before the save.
		assertEquals(script, read(new File(f.getParentFile(), "~test.script")));
	}

	@Test public void saveAndCheckLeaveAScriptLongerThanTheirArraysAsItIs() throws Exception {
		// 401 lines: the element line and 400 empty ones.
		String script = "e[1] = A;Point;fixed;1,2;\n" + "\n".repeat(400);
		g = GeoTestSupport.start(script);
		File f = GeoTestSupport.scriptFile(g), backup = new File(f.getParentFile(), "~test.script");
		// Neither Save Position nor Check e[]-List changes such a script or writes a backup.
		act(g, g.m2_2);
		assertEquals(script, read(f));
		assertFalse(backup.exists());
		act(g, g.m2_3);
		assertEquals(script, read(f));
		assertFalse(backup.exists());
	}

	@Test public void checkElementListRenumbersTheELines() throws Exception {
		String script = "e[1] = A;Point;free;1,2;\ne[1] = B;Point;free;3,4;\ne[2] = C;Point;free;5,6;\n"
				+ "title = \"t\"\ne[4] = D;Point;free;7,8;\n";
		g = GeoTestSupport.start(script);
		act(g, g.m2_3);
		File f = GeoTestSupport.scriptFile(g);
		assertEquals("e[1] = A;Point;free;1,2;\r\n  e[2] = B;Point;free;3,4;\r\n  e[3] = C;Point;free;5,6;\r\n"
				+ "title = \"t\"\r\ne[4] = D;Point;free;7,8;\r\n", read(f));
		// The backup is the original text, but with CRLF line ends like the rewritten file.
		assertEquals(script.replace("\n", "\r\n"), read(new File(f.getParentFile(), "~test.script")));
	}

	// ---------------- Figure ----------------

	// Dragged points going back: InteractionTest.resetRestoresStartAndRecomputes.
	@Test public void figureResetPutsControllersBack() throws Exception {
		g = GeoTestSupport.start(PTS + "e[3] = c;Measure;controller;2,1,0,10,10,\"c=\",\"\";\n");
		MeasureController c = (MeasureController) g.slate.lookupElement("c");
		// Controller start 2, step 1, lower end 0: slider position 7 means 0 + 7 * 1 = 7.
		c.sb.setValue(7);                        // the user moves the slider
		c.adjustmentValueChanged(new AdjustmentEvent(c.sb, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
				AdjustmentEvent.TRACK, 7));
		assertEquals(7, g.getValue("c"), 0);
		// Reset puts the value, the label and the slider back to the start value 2.
		act(g, g.m4_1);
		assertEquals(2, g.getValue("c"), 0);
		assertEquals("c=2", c.label.getText());
		assertEquals(2, c.sb.getValue());
	}

	@Test public void figureReloadReadsTheChangedScriptInOneFrame() throws Exception {
		g = GeoTestSupport.start(PTS);
		Files.writeString(GeoTestSupport.scriptFile(g).toPath(), "e[1] = Q;Point;free;-1,-1;\n");
		// Reload reads the file again, so the rewritten script with only Q replaces A and B; Q at
		// world x -1 is window x 300.
		act(g, g.m4_2);
		assertEquals(1, g.slate.eCount);
		assertEquals(300, pt(g, "Q").x, 1e-9);
		assertEquals(1, frames());
	}

	// ---------------- View ----------------

	@Test public void viewZoomOpensTheZoomWindowOnlyWithoutDragablePoints() throws Exception {
		g = GeoTestSupport.start("e[1] = A;Point;fixed;1,2;\n");
		// With only a fixed point, ticking Zoom opens a frame titled Zoom.
		tick(g, g.m3_7, true);
		Frame z = (Frame) g.zoomWindow;
		assertTrue(z.isShowing());
		assertEquals("Zoom", z.getTitle());
		// Unticking clears zoomWindow and hides the frame.
		tick(g, g.m3_7, false);
		assertNull(g.zoomWindow);
		assertFalse(z.isVisible());
		// Closed here because g is about to be replaced, and tearDown closes only the instance
		// held last.
		GeoTestSupport.close(g);

		g = GeoTestSupport.start(PTS + "language = english\n");
		// With free points the item opens an info dialog instead and is unticked again.
		String text = GeoTestSupport.dialogText(() -> tick(g, g.m3_7, true));
		assertEquals("Info\nSorry, with this Figure zooming is not possible.\n", text);
		assertNull(g.zoomWindow);
		assertFalse(g.m3_7.getState());
	}

	// ---------------- Options ----------------

	// Snap to Grid and All Points dragable: InteractionTest drives them through the same items.
	@Test public void optionsDebugInfo() throws Exception {
		g = GeoTestSupport.start(PTS);
		tick(g, g.m5_3, true);
		assertTrue(Geometria.showDebugInfo);
		tick(g, g.m5_3, false);
		assertFalse(Geometria.showDebugInfo);
	}

	// ---------------- Problem, Help ----------------

	static final String PROBLEM = "language = english\n" + PTS + "e[3] = c;Measure;checkbox;\"ok\",1;\n"
			+ "<problem>\nmaxanswer = 2\ncondition[1] = \"c\"\n<answer1>\nkey = \"condition[1]\"\n"
			+ "comment[1] = \"first/ntry\"\ncomment[2] = \"second\"\n<help>\nhint one\n</help>\n";

	@Test public void problemHelpShowsTheHelpTextsThenTheNoMoreHelpText() throws Exception {
		// The checkbox c starts at 1, so condition[1] holds and answer 1 matches; one of its two
		// comments is shown per evaluation.
		g = GeoTestSupport.start(PROBLEM);
		assertTrue(g.m6_1.isEnabled());
		// The first Help shows the single <help> text; the second shows the fixed no-more-help
		// text in the script's language.
		assertEquals("Help\nhint one\n", GeoTestSupport.dialogText(() -> act(g, g.m6_1)));
		assertEquals("Help\nSorry - \nThere is no more help available.\n",
				GeoTestSupport.dialogText(() -> act(g, g.m6_1)));
	}

	@Test public void problemEvaluateAndEvaluateProblemShowTheCommentsAndEndTheFrame() throws Exception {
		g = GeoTestSupport.start(PROBLEM);
		// "/n" in a comment appears as a line break, and the evaluation title is German even under
		// the english language line. Evaluate stays enabled, and showproblemsolution and
		// endofframe are still 0.
		assertEquals("Auswertung\nfirst\ntry\n", GeoTestSupport.dialogText(() -> act(g, g.m6_2)));
		assertTrue(g.m6_2.isEnabled());
		assertEquals(0, g.getValue("showproblemsolution"), 0);
		assertEquals(0, g.getValue("endofframe"), 0);
		// the page's call: the second match shows the last comment and ends the exercise
		assertEquals("Auswertung\nsecond\n", GeoTestSupport.dialogText(() -> g.evaluateProblem()));
		assertEquals(1, g.getValue("showproblemsolution"), 0);
		assertEquals(1, g.getValue("endofframe"), 0);
	}

	@Test public void helpTipAndAboutShowTheirTexts() throws Exception {
		g = GeoTestSupport.start(PTS);
		// No language line is given and tearDown resets the static language to german, so the tip
		// appears in German.
		assertEquals("Ortsspurmodus\n \n  Ein-/Ausschalten des \n  Ortsspurmodus bei\n  einem Punkt:\n  \n  <STRG + Mausklick>\n",
				GeoTestSupport.dialogText(() -> act(g, g.m7_1)));
		String about = GeoTestSupport.dialogText(() -> act(g, g.m7_3));
		assertTrue(about, about.startsWith("About Geometria...\n \n  Geometria\n"));
		assertTrue(about, about.endsWith("  Version: 1.0\n"));
	}

	// ---------------- Script lines: language, hidemenu, hidemenuitem ----------------

	static String labels(Geometria g) {
		// Writes "Menu:item|item| " for each menu, with separators appearing as "-".
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < g.mb.getMenuCount(); i++) {
			Menu m = g.mb.getMenu(i);
			b.append(m.getLabel()).append(':');
			for (int j = 0; j < m.getItemCount(); j++) b.append(m.getItem(j).getLabel()).append('|');
			b.append(' ');
		}
		return b.toString();
	}

	@Test public void languageLinesChooseMenuAndDialogTexts() throws Exception {
		g = GeoTestSupport.start(PTS + "language = german\n");
		// Without a <help> block, the first Help already shows the no-more-help text.
		assertTrue(labels(g), labels(g).startsWith("Datei:Öffnen|-|Beenden| Bearbeiten:Position speichern|"));
		assertEquals("Help\nEin weiterer Hilfetext steht \nleider nicht zur Verfügung.\n",
				GeoTestSupport.dialogText(() -> act(g, g.m6_1)));     // no <help>: the default text
		GeoTestSupport.close(g);
		// The language name is matched regardless of case.
		g = GeoTestSupport.start(PTS + "language = English\n");
		assertTrue(labels(g), labels(g).startsWith("File:Open|-|Exit| Edit:Save Position|"));
		GeoTestSupport.close(g);
		// finnish keeps the English menu labels but sets its own static help dialog title and
		// no-more-help text.
		g = GeoTestSupport.start(PTS + "language = finnish\n");
		assertTrue(labels(g), labels(g).startsWith("File:Open|-|Exit| Edit:Save Position|"));
		assertEquals("Vihje", Geometria.helpDialogTitle);
		assertEquals("Help\nValitettavasti vihjeitä ei ole enempää.\n",
				GeoTestSupport.dialogText(() -> act(g, g.m6_1)));
	}

	@Test public void hidemenuAndHidemenuitemRemoveMenusAndItems() throws Exception {
		// hidemenu removes the whole Option menu. hidemenuitem removes Show Grid, and Exit
		// together with the separator before it. "Datei", the German File label, matches nothing
		// under english.
		g = GeoTestSupport.start(PTS + "language = english\nhidemenu(\"Option\")\nhidemenuitem(\"Show Grid\")\n"
				+ "hidemenuitem(\"Exit\")\nhidemenuitem(\"Datei\")\n");
		assertEquals("File:Open| Edit:Save Position|Check e[]-List| "
				+ "View:Show Label|Show Axis|Reset Tracepoints|-|Zoom...| Figure:Reset|Reload| "
				+ "Problem:Help|Evalute| Help:Tip...|-|About...| ", labels(g));
		// each Option and Help item by its own name; About takes its separator with it
		GeoTestSupport.close(g);
		g = GeoTestSupport.start(PTS + "language = german\nhidemenuitem(\"Alle Punkte ziehbar\")\n");
		// Items are matched by their label in the active language.
		assertTrue(labels(g), labels(g).contains(" Einstellungen:Rasterfang|Fehlersuche| "));
		GeoTestSupport.close(g);
		g = GeoTestSupport.start(PTS + "language = english\nhidemenuitem(\"Debug-Info\")\nhidemenuitem(\"About...\")\n");
		assertTrue(labels(g), labels(g).endsWith(" Option:Snap to Grid|All Points dragable| Problem:Help|Evalute| Help:Tip...| "));
	}

	// ---------------- Page-script calls ----------------

	@Test public void setValueSetsTheMeasureAndTheFigureFollows() throws Exception {
		g = GeoTestSupport.start(PTS + "e[3] = s;Line;connect;A,B;\ne[4] = h;Measure;checkbox;\"h\",0;\n"
				+ "e[5] = m;Measure;calculate;\"2*M0+1\",h,1,1,\"m=\",\"\";\nhidden[1] = \"if (h) hide (s)\"\n");
		// Setting checkbox h to 1 recomputes m = 2 * 1 + 1 = 3 and applies the hidden rule to s.
		g.setValue("h", 1);
		assertEquals(1, g.getValue("h"), 0);
		assertEquals(3, g.getValue("m"), 0);
		assertTrue(g.slate.lookupElement("s").hidden);
		g.setValue("A", 5);                      // not a measure: ignored
		assertEquals(340, pt(g, "A").x, 1e-9);
		// getValue gives positive infinity both for a name that is not a measure and for an
		// unknown name.
		assertEquals(Double.POSITIVE_INFINITY, g.getValue("A"), 0);
		assertEquals(Double.POSITIVE_INFINITY, g.getValue("nothing"), 0);
	}

	@Test public void getValueWithPropertyGivesAPolygonsArea() throws Exception {
		g = GeoTestSupport.start(PTS + "e[3] = C;Point;free;1,6;\ne[4] = t;Polygon;connect;A,B,C;\n");
		// A(1,2), B(4,2) and C(1,6) form a right triangle with legs 3 and 4.
		assertEquals(6, g.getValue("t", "area"), 1e-9);             // 3 * 4 / 2
		assertEquals(12, g.getValue("t", "circumference"), 1e-9);    // 3 + 4 + 5
		// An unknown property and an unknown element both give positive infinity.
		assertEquals(Double.POSITIVE_INFINITY, g.getValue("t", "colour"), 0);
		assertEquals(Double.POSITIVE_INFINITY, g.getValue("u", "area"), 0);
		// a concave dart: the fan triangle of the other turn is taken off; a clockwise order keeps its area
		GeoTestSupport.close(g);
		g = GeoTestSupport.start("e[1] = P;Point;free;0,-11;\ne[2] = Q;Point;free;6,-8;\ne[3] = R;Point;free;0,-5;\n"
				+ "e[4] = S;Point;free;1,-8;\ne[5] = dart;Polygon;connect;P,Q,R,S;\ne[6] = cw;Polygon;connect;P,R,Q;\n");
		// Fan from P: PQR has area 18, and PRS, turning the other way, has area 3, so 18 - 3 = 15.
		assertEquals(15, g.getValue("dart", "area"), 1e-9);
		// P, R, Q runs clockwise and still gives 18.
		assertEquals(18, g.getValue("cw", "area"), 1e-9);
	}

	@Test public void getPropertyStringMatrixOfAGraph() throws Exception {
		g = GeoTestSupport.start(PTS + "e[3] = C;Point;free;1,6;\ne[4] = a;Line;connect;A,B;\n"
				+ "e[5] = b;Line;connect;B,C;\ne[6] = G;Graph;connect;a,b;\n");
		// a joins A and B and b joins B and C, so the middle vertex B is joined to both others.
		assertEquals("0,1,0;1,0,1;0,1,0", g.getPropertyString("G", "matrix"));
		// For a line, which is not a graph, the matrix is an empty string.
		assertEquals("", g.getPropertyString("a", "matrix"));
	}

	@Test public void getPropertyStringGeoScriptCodeHasTheDraggedCoordinates() throws Exception {
		g = GeoTestSupport.start("e[1] = C;Point;free;1,2;\n\ne[2] = xC;Measure;coordinatex;C;\n");
		// C moves from world (1,2) to (2,3). The generated code rewrites its line with a tab and
		// leaves out the empty script line.
		drag(g, 340, 200, 360, 180);
		assertEquals("e[1] = C;Point;free;\t2.0,3.0;\ne[2] = xC;Measure;coordinatex;C;\n",
				g.getPropertyString("GeoScriptCode"));
	}

	@Test public void addObjectBuildsAnElementLine() throws Exception {
		g = GeoTestSupport.start(PTS);
		// addObject returns 1 for a built element; P at world (-1,-2) lies at window (300,280).
		assertEquals(1, g.addObject("P;Point;free;-1,-2;"));
		assertEquals(300, pt(g, "P").x, 1e-9);
		assertEquals(280, pt(g, "P").y, 1e-9);
		// a page script writes strings in apostrophes
		assertEquals(1, g.addObject("w;Measure;angle;A,P,B,0,0,'w = ',' deg';"));
		Measure w = (Measure) g.slate.lookupElement("w");
		// Apostrophes mark the pre- and post-strings, as double quotes do in a script file.
		assertEquals("w = ", w.preString);
		assertEquals(" deg", w.postString);
		// An unknown construction returns 0 and adds nothing, leaving A, B, P and w.
		assertEquals(0, g.addObject("Q;Point;nowhere;1,1;"));
		assertEquals(4, g.slate.eCount);
		assertTrue(g.getPropertyString("GeoScriptCode").endsWith("\ne[3] = P;Point;free;\t-1.0,-2.0;\n"
				+ "e[4] = w;Measure;angle;A,P,B,0,0,'w = ',' deg';\n"));
	}

	@Test public void removeObjectRemovesTheElementAndItsDependants() throws Exception {
		g = GeoTestSupport.start(PTS + "e[3] = s;Line;connect;A,B;\ne[4] = M;Point;free;0,0;\n"
				+ "e[5] = k;Circle;compass;M,A,B;\ne[6] = xB;Measure;coordinatex;B;\n");
		// s and k both use A, so both go with it; B, M and xB do not depend on A. The unknown name
		// changes nothing.
		g.removeObject("A");
		g.removeObject("nothing");
		StringBuilder left = new StringBuilder();
		for (int i = 0; i < g.slate.eCount; i++) left.append(g.slate.element[i].name).append(' ');
		assertEquals("B M xB ", left.toString());
	}

	@Test public void resetGeometriaBuildsTheFigureAnewInOneFrame() throws Exception {
		g = GeoTestSupport.start(PTS);
		Slate old = g.slate;
		drag(g, 340, 200, 300, 100);
		// The figure is built again on a new Slate, with A back at world (1,2), window x 340, in a
		// single frame.
		g.resetGeometria();
		assertNotSame(old, g.slate);
		assertEquals(2, g.slate.eCount);
		assertEquals(340, pt(g, "A").x, 1e-9);
		assertEquals(1, frames());
	}
}
