import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Script and layout template reading, problem evaluation, the dialogs, and the MathFunc/MathParser rules they rest on. */
public class MathTest {

	Geometria g;
	String language;

	@Before
	public void saveLanguage() {
		language = Geometria.language;   // static: a language line carries over to the next Geometria
	}

	@After
	public void tearDown() {
		if (g != null) GeoTestSupport.close(g);
		// Put back even when the test fails, since the next test's Geometria would otherwise pick
		// up this language.
		Geometria.language = language;
	}

	/** Presses at (x0,y0), drags to (x1,y1) and releases. */
	void drag(int x0, int y0, int x1, int y1) {
		long t = System.currentTimeMillis();
		// Timestamps increase, and the drag event carries click count 0.
		g.slate.dispatchEvent(new MouseEvent(g.slate, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, x0, y0, 1, false, MouseEvent.BUTTON1));
		g.slate.dispatchEvent(new MouseEvent(g.slate, MouseEvent.MOUSE_DRAGGED, t + 1, InputEvent.BUTTON1_DOWN_MASK, x1, y1, 0, false, MouseEvent.BUTTON1));
		g.slate.dispatchEvent(new MouseEvent(g.slate, MouseEvent.MOUSE_RELEASED, t + 2, 0, x1, y1, 1, false, MouseEvent.BUTTON1));
	}

	String evaluate() throws Exception {
		// Returns the result dialog's title and text, or null if no dialog appeared within the
		// closer's wait.
		return GeoTestSupport.dialogText(() -> g.evaluateProblem());
	}

	@Test
	public void scriptConstantsReachGeometriaSlateAndElements() throws Exception {
		g = GeoTestSupport.start(
			"applet_width = 400\n" +
			"applet_height = 300\n" +
			"world_x_min = -10\n" +
			"world_x_max = 10\n" +
			"world_y_min = -7.5\n" +
			"world_y_max = 7.5\n" +
			"gridsize = 25\n" +
			"gridcolor = red\n" +
			"title = \"Two  words\"\n" +
			"language = english\n" +
			"checksymbols = true\n" +
			"font = Monospaced\n" +
			"fontsize = 18\n" +
			"e[1] = \\alpha; Point; free; 2, 1.5;\n");
		// One script constant lands in several statics: Geometria, Slate and Element each hold the
		// size.
		assertEquals(400, g.APPLET_WIDTH);
		assertEquals(300, Slate.APPLET_HEIGHT);
		assertEquals(400, Element.APPLET_WIDTH);
		assertEquals(-10, Element.WORLD_X_MIN, 0);
		assertEquals(7.5, Element.WORLD_Y_MAX, 0);
		assertEquals(25, g.slate.gridSize);
		assertEquals(new Font("Monospaced", Font.PLAIN, 18), g.slate.getFont());   // fontsize keeps the font
		assertEquals(Color.red, g.slate.gridColor);
		// Blanks inside quotes survive blank removal.
		assertEquals("Two  words", g.title);
		assertEquals("Two  words", g.window.getTitle());
		assertEquals("File", g.m1.getLabel());
		assertEquals("Close", Geometria.closeButtonLabel);
		// checksymbols: \alpha in the name becomes the Greek letter; 20 px per unit both ways
		PointElement a = (PointElement) g.slate.lookupElement("\u03b1");
		assertNotNull(a);
		// A 20 by 15 unit world over 400x300 px puts the origin at (200,150), so world (2,1.5) is
		// (240,120).
		assertEquals(240, a.x, 1e-9);
		assertEquals(120, a.y, 1e-9);
		// An empty message means the script was read without complaint.
		assertEquals("", g.message.toString());
	}

	@Test
	public void layoutTemplateGivesConstantsAndElementColours() throws Exception {
		// The template sits outside the script folder and is passed by file URI through the style
		// parameter.
		File style = File.createTempFile("geo", ".style");
		style.deleteOnExit();
		Files.writeString(style.toPath(),
			"gridcolor = green\n" +
			"gridsize = 30\n" +
			"// the element table: class;construction;name;vertex;edge;face[;point style]\n" +
			"<elementtable>\n" +
			"Point; free; blue; magenta; black; none; square\n" +
			"Line;connect;red;none;orange;none\n" +
			"</elementtable>\n");
		g = GeoTestSupport.start(
			"gridsize = 15\n" +
			"e[1] = A;Point;free;1,2;\n" +
			"e[2] = B;Point;free;3,4;\n" +
			"e[3] = s;Line;connect;A,B;\n",
			"style", style.toURI().toString());
		assertEquals(Color.green, g.slate.gridColor);   // from the template
		assertEquals(15, g.slate.gridSize);             // the script wins over the template
		Element a = g.slate.lookupElement("A"), s = g.slate.lookupElement("s");
		assertEquals(Color.blue, a.nameColor);
		assertEquals(Color.magenta, a.vertexColor);
		assertEquals(Color.black, a.edgeColor);
		assertNull(a.faceColor);
		assertEquals("square", a.vertexStyle);
		assertEquals(Color.red, s.nameColor);
		assertNull(s.vertexColor);
		assertEquals(Color.orange, s.edgeColor);
	}

	@Test
	public void answerKeysWithAndXorOrPickTheirCommentsInLimitedMode() throws Exception {
		g = GeoTestSupport.start(
			"e[1] = A;Point;free;1,0;\n" +
			"e[2] = B;Point;free;-1,0;\n" +
			"e[3] = xA;Measure;coordinatex;A;\n" +
			"e[4] = xB;Measure;coordinatex;B;\n" +
			"<problem>\n" +
			"maxanswer = 3\n" +
			"condition[1] = \"xA > 0\"\n" +
			"condition[2] = \"xB > 0\"\n" +
			"<answer1>\n" +
			"key = \"condition[1] AND condition[2]\"\n" +
			"comment[1] = \"both\"\n" +
			"<answer2>\n" +
			"key = \"condition[1] XOR condition[2]\"\n" +
			"comment[1] = \"one/n  of two\"\n" +
			"comment[2] = \"one again\"\n" +
			"comment[3] = \"one, last\"\n" +
			"<answer3>\n" +
			"key = \"1 - (condition[1] OR condition[2])\"\n" +
			"comment[1] = \"none\"\n");
		assertEquals(-2, g.problem.getProperty(2), 0);                 // not yet answered
		// A right, B left: only the XOR key holds; its first comment, split at /n, blanks kept
		assertEquals("Auswertung\none\n  of two\n", evaluate());
		assertEquals(1, g.problem.getProperty(2), 0);                  // key 2 solves it after 1 answer
		assertEquals(0, g.problem.getProperty(1), 0);
		// B to x = 2 (window 300 -> 360): both right, the AND key
		drag(300, 240, 360, 240);
		assertEquals("Auswertung\nboth\n", evaluate());
		assertEquals(1, g.problem.getProperty(1), 0);                  // key 1's comments are used up: the frame ends
		// both to the left (A 340 -> 260, B 360 -> 280): the OR key
		drag(340, 240, 260, 240);
		drag(360, 240, 280, 240);
		assertEquals("Auswertung\nnone\n", evaluate());
		// A back to x = 1: the XOR key again; its 2nd comment is due, but 3 answers are spent: the last one
		drag(260, 240, 340, 240);
		assertEquals("Auswertung\none, last\n", evaluate());
		assertEquals(1, g.problem.getProperty(0), 0);
	}

	@Test
	public void helpBlocksAreShownInTurnThenTheDefaultText() throws Exception {
		g = GeoTestSupport.start(
			"language = english\n" +
			"e[1] = A;Point;free;1,0;\n" +
			"<help>\n" +
			"First hint:\n" +
			"   indented line\n" +
			"</help>\n" +
			"<problemhelp>\n" +
			"Second hint.\n" +
			"</problemhelp>\n");
		assertTrue(g.m6_1.isEnabled());
		ActionEvent help = new ActionEvent(g.m6_1, ActionEvent.ACTION_PERFORMED, g.m6_1.getActionCommand());
		// The help blocks come in script order, <help> then <problemhelp>, with leading blanks
		// kept.
		assertEquals("Help\nFirst hint:\n   indented line\n", GeoTestSupport.dialogText(() -> g.actionPerformed(help)));
		assertEquals("Help\nSecond hint.\n", GeoTestSupport.dialogText(() -> g.actionPerformed(help)));
		// Once both are shown, every further request gets the default text.
		assertEquals("Help\nSorry - \nThere is no more help available.\n", GeoTestSupport.dialogText(() -> g.actionPerformed(help)));
	}

	@Test
	public void infoDialogLayout() throws Exception {
		g = GeoTestSupport.start("language = finnish\n");
		Frame owner = new Frame();
		// A null title shows as "".
		InfoDialog d = new InfoDialog(owner, null, " \n  Geometria\n\tx\n", true);
		assertTrue(d.isModal());
		assertFalse(d.isVisible());                    // the caller places and shows it
		assertTrue(d.getWidth() > 0 && d.getHeight() > 0);   // packed: the callers centre with getBounds
		assertEquals("", d.getTitle());
		// one row per line, leading blanks kept, tab as blank, no row for the trailing "\n"
		assertEquals(" \n  Geometria\n x\n", GeoTestSupport.texts(d));
		Button close = null;
		for (Component c : d.getComponents())
			if (c instanceof java.awt.Container)
				for (Component k : ((java.awt.Container) c).getComponents())
					if (k instanceof Button) close = (Button) k;
		// The label follows the finnish language line read by start.
		assertEquals("Sulje", close.getLabel());
		close.dispatchEvent(new ActionEvent(close, ActionEvent.ACTION_PERFORMED, close.getLabel()));
		assertFalse(d.isDisplayable());
		// Closing the dialog disposes its owner frame too.
		assertFalse(owner.isDisplayable());
		// null and empty text give one empty row; the window's close box closes too
		for (String text : new String[] { null, "" }) {
			InfoDialog e = new InfoDialog(new Frame(), "T", text, true);
			assertEquals(" \n", GeoTestSupport.texts(e));
			e.dispatchEvent(new WindowEvent(e, WindowEvent.WINDOW_CLOSING));
			assertFalse(e.isDisplayable());
		}
	}

	@Test
	public void parserLogicOperatorsAndErrors() {
		assertEquals(0.0, MathParser.parseString("1 & 0"), 0);
		assertEquals(1.0, MathParser.parseString("(0 | 1) & 1"), 0);
		// ** is exclusive or.
		assertEquals(1.0, MathParser.parseString("1 ** 0"), 0);
		assertEquals(0.0, MathParser.parseString("1 ** 1"), 0);
		assertEquals(1.0, MathParser.parseString("0 & 1 | 1"), 0);      // & binds tighter than |
		assertEquals(1.0, MathParser.parseString("2 | 0"), 0);          // exactly 1 for any true operand
		assertEquals(1.0, MathParser.parseString("1 - (0 & 1)"), 0);
		assertEquals(4.5, MathParser.parseString("2*3.0+-1.5"), 1e-12);
		assertEquals(8.0, MathParser.parseString("5.0--3.0"), 1e-12);
		// 1.0E-5 * 1000 = 0.01, so the exponent and its sign are read as part of the number.
		assertEquals(0.01, MathParser.parseString("1.0E-5*1000"), 1e-12);
		// Division by zero yields infinity, not an error.
		assertEquals(Double.POSITIVE_INFINITY, MathParser.parseString("1/0"), 0);
		// Null, blank, malformed and unknown input all raise IllegalArgumentException.
		for (String bad : new String[] { null, "", "  ", "1 X| 0", "(1+2", "1 2", "2*", "sqrt(1,2)", "foo", "." }) {
			try {
				MathParser.parseString(bad);
				fail("no error for " + bad);
			} catch (IllegalArgumentException e) {
				// expected: Problem and MeasureCalculate catch it
			}
		}
	}

	@Test
	public void blankQuoteAndAbsentValueRules() {
		assertEquals("e[1]=A;Point;free;1,2;", MathFunc.removeBlank("e[1] = A; Point;\tfree; 1, 2;"));
		assertEquals("title=\"Two  words\"", MathFunc.removeBlank("title = \"Two  words\""));
		assertEquals("a=\"x y\"b\"c d", MathFunc.removeBlank("a = \"x y\" b \"c d"));   // unmatched quote keeps the rest
		// assertSame checks that the empty result is the "" literal itself, so a reference
		// comparison works.
		assertSame("", MathFunc.removeBlank(" \t "));
		assertEquals("Two  words 'n'", MathFunc.removeApostrophe("\"Two  words\" 'n'"));
		// A quote with no partner is dropped as well.
		assertEquals("hidden", MathFunc.removeApostrophe("hidden\""));
		// Geometria skips an absent value with the reference test != ""
		assertSame("", MathFunc.grepSubString("e[1]="));
		assertSame("", MathFunc.grepSubString("<problem>"));
		assertEquals("\"a = b\"", MathFunc.grepSubString("condition[1]=\"a = b\""));
		// Integer.MAX_VALUE marks an int that is absent or not a number.
		assertEquals(Integer.MAX_VALUE, MathFunc.grepInt("gridsize="));
		assertEquals(Integer.MAX_VALUE, MathFunc.grepInt("fontsize=big"));
		assertEquals(3, MathFunc.grepInt("maxanswer=3"));
		// A value with no '=' before it is still read, leading blank and minus sign included.
		assertEquals(-5, MathFunc.grepInt(" -5"));
		// NaN marks an absent double. Test it with isNaN, since NaN equals nothing, not even
		// itself.
		assertTrue(Double.isNaN(MathFunc.grepDouble("world_x_max=")));
		assertEquals(-16.5, MathFunc.grepDouble("world_x_max=-16.5"), 0);
		assertEquals(-2, MathFunc.grepDouble("x0=-2"), 0);
	}
}
