import java.awt.*;
import java.awt.event.*;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * Zeichenfläche: baut die Figur aus den Skriptzeilen auf (constructElement), verwaltet die
 * Elementliste, die Fensterparameter und die Zusatzobjekte (Bedingungen, Grenzen, Ausblender,
 * Punktbewegungen, Textboxen). Darstellung und Maussteuerung stehen am Ende der Klasse.
 */
public class Slate extends Canvas implements MouseListener, MouseMotionListener
{
    //==================== statics ===========================

    /** Window size in pixels; PointSetElement reads these. Element keeps an equal copy. */
    static int APPLET_WIDTH = 640, APPLET_HEIGHT = 480;

    /** Script class names; index 0 must stay the point class (Geometria's colour tables). */
    static String[] elementClassName =
        { "Point", "Line", "Circle", "Polygon", "Measure", "Conic", "Locus", "Curve", "PointSet", "Graph" };

    /** Construction names per class, index order fixed; row 0 must stay the longest row. */
    static String[][] constructionName = {
        { "free", "onstraightline", "onray", "online", "oncircle", "onpolygon", "oncurve", "onlocus",
          "onpointset", "onconic", "onsector", "incircle", "inpolygon", "random", "onplane", "rotation",
          "rotationbypoints", "rotationbymeasure", "translation", "translationbyvalues",
          "translationbymeasure", "mirror", "fixed" },
        { "connect", "straightline", "ray" },
        { "compass", "spherical", "sector" },
        { "connect" },
        { "coordinatex", "coordinatey", "coordinates", "collinear", "angle", "calculate", "if",
          "congruence", "condition", "equation", "symmetry", "button", "checkbox", "controller" },
        { "polar", "coefficients", "axes", "fivepoints" },
        { "line", "circle", "locus", "curve", "conic" },
        { "class" },
        { "condition" },
        { "connect" } };

    /** Index in elementClassName (case-insensitive, trimmed), -1 when unknown. */
    static int lookupElementClass(String s) {
        // Null counts as unknown, so callers report -1.
        if (s == null) return -1;
        s = s.trim();
        for (int i = 0; i < elementClassName.length; i++)
            if (elementClassName[i].equalsIgnoreCase(s)) return i;
        return -1;
    }

    /** Index in constructionName[e] (case-insensitive, trimmed), -1 when unknown. */
    static int lookupConstructionMethod(int e, String s) {
        // A class index out of range gives -1 instead of an array error.
        if (s == null || e < 0 || e >= constructionName.length) return -1;
        s = s.trim();
        for (int i = 0; i < constructionName[e].length; i++)
            if (constructionName[e][i].equalsIgnoreCase(s)) return i;
        return -1;
    }

    // Slate and Element use one and the same mapping.
    static double X_WorldToWindow(double v) { return Element.X_WorldToWindow(v); }
    static double Y_WorldToWindow(double v) { return Element.Y_WorldToWindow(v); }
    static double X_WindowToWorld(double v) { return Element.X_WindowToWorld(v); }
    static double Y_WindowToWorld(double v) { return Element.Y_WindowToWorld(v); }

    //==================== fields ============================

    Element[] element;
    int eCount;
    Geometria geometria;
    Panel controlPanel;
    Problem problem;
    boolean dragMeasure;

    boolean showGrid, showAxes, showLabel, snapToGrid;
    boolean allPointsDragable = true;
    int gridSize = 10;
    Color gridColor = Color.pink;

    ProblemCondition[] limit = new ProblemCondition[100];
    int numLimit;

    /** Sphere in world units as the script gives it; converted to pixels for Element. */
    double sphericalCenterX = 0, sphericalCenterY = 0, sphericalRadius = 10;
    /** World bounds {xmin, xmax, ymin, ymax} when initSlate ran (the first view, zoom code 7). */
    double[] initialWorld;

    //==================== konstruktor =======================

    public Slate() {
        // A new slate starts from the default window and update mode (a predecessor may have
        // changed the statics); the constant pass then sets what the script gives.
        APPLET_WIDTH = 640; APPLET_HEIGHT = 480;
        // 32 x 24 world units on 640 x 480 pixels give 20 px per unit on both axes.
        Element.WORLD_X_MIN = -16; Element.WORLD_X_MAX = 16; Element.WORLD_Y_MIN = -12; Element.WORLD_Y_MAX = 12;
        Element.inertUpdateMode = true;     // as Geometria's default; an inertupdatemode line changes it
        // Must follow the resets so the sphere's pixel values use the default bounds.
        syncElementStatics();
        element = new Element[200];
        eCount = 0;
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    /** Element store of n entries, empty; keeps everything the setters stored before. */
    void initSlate(int n, String plane) {
        // n of 0 or less still gives one slot.
        element = new Element[Math.max(n, 1)];
        eCount = 0;
        numLimit = 0;
        // Without a plane, "euclidian" is used.
        Element.plane = (plane != null) ? plane : "euclidian";
        syncElementStatics();
        // Taken after the constant pass set the bounds; zoom code 7 returns here.
        initialWorld = new double[] { Element.WORLD_X_MIN, Element.WORLD_X_MAX, Element.WORLD_Y_MIN, Element.WORLD_Y_MAX };
    }

    /** Appends e to element[] (growing it) with the slate's window data. */
    synchronized void addElement(Element e) {
        // Grows to 2n+1 (200, 401, 803). Indices stay, so construction order is kept.
        if (eCount == element.length) element = Arrays.copyOf(element, 2 * element.length + 1);
        element[eCount++] = e;
        // Each element gets its own Dimension of the current size.
        e.d = new Dimension(APPLET_WIDTH, APPLET_HEIGHT);
        // Later elements get the current snap setting, so setSnapToGrid may come before or after
        // construction.
        if (snapToGrid) setSnap(e, true, gridSize);
    }

    //==================== Fensterparameter ==================

    /** Pixels per world unit along x. */
    static double worldScale() { return APPLET_WIDTH / Math.abs(Element.WORLD_X_MAX - Element.WORLD_X_MIN); }

    /** Copies the size and the sphere (converted to pixels) into Element's statics; the world
     *  bounds live in Element alone. */
    private void syncElementStatics() {
        Element.APPLET_WIDTH = APPLET_WIDTH;
        Element.APPLET_HEIGHT = APPLET_HEIGHT;
        Element.SPHERICAL_CENTER_X = X_WorldToWindow(sphericalCenterX);
        Element.SPHERICAL_CENTER_Y = Y_WorldToWindow(sphericalCenterY);
        // The radius is converted with the x scale: 10 units at 20 px per unit are 200 px.
        Element.SPHERICAL_RADIUS = sphericalRadius * worldScale();
    }

    /** New world bounds (zoom and pan); callers recompute the figure. */
    void setWorldBounds(double xMin, double xMax, double yMin, double yMax) {
        // Element's statics hold the only copy of the bounds. The sphere is converted again here.
        Element.WORLD_X_MIN = xMin; Element.WORLD_X_MAX = xMax; Element.WORLD_Y_MIN = yMin; Element.WORLD_Y_MAX = yMax;
        syncElementStatics();
    }

    void setAppletWidth(int v) { APPLET_WIDTH = v; syncElementStatics(); }
    void setAppletHeight(int v) { APPLET_HEIGHT = v; syncElementStatics(); }
    void setWorldXMax(double d) { Element.WORLD_X_MAX = d; syncElementStatics(); }
    void setWorldXMin(double d) { Element.WORLD_X_MIN = d; syncElementStatics(); }
    void setWorldYMax(double d) { Element.WORLD_Y_MAX = d; syncElementStatics(); }
    void setWorldYMin(double d) { Element.WORLD_Y_MIN = d; syncElementStatics(); }
    // Sphere values are world units; initSlate converts them again with the final bounds.
    void setSphericalCenterX(double d) { sphericalCenterX = d; syncElementStatics(); }
    void setSphericalCenterY(double d) { sphericalCenterY = d; syncElementStatics(); }
    void setSphericalRadius(double d) { sphericalRadius = d; syncElementStatics(); }

    void setGridColor(Color c) { gridColor = c; }      // null: no grid lines
    void setGridSize(int v) { gridSize = v; }
    void setShowGrid(boolean b) { showGrid = b; }
    void setShowAxes(boolean b) { showAxes = b; }
    void setAllPointsDragable(boolean b) { allPointsDragable = b; }
    /**
     * Texts are built on demand, so the next paint shows the new precision.
     */
    void setMeasureExactness(int v) { Measure.MEASURE_EXACTNESS = v; }
    void setProblem(Problem p) { problem = p; }

    void setShowLabel(boolean b) {
        showLabel = b;
        // Only elements already added take the flag; addElement does not apply it.
        for (int i = 0; i < eCount; i++) element[i].showLabel = b;
    }

    /** Stores the flag and hands it to every Dragable and PlaneSlider (they snap in drag). */
    void setSnapToGrid(boolean b, int g) {
        snapToGrid = b;
        gridSize = g;
        // The grid size for snapping goes to every element already added.
        for (int i = 0; i < eCount; i++) setSnap(element[i], b, g);
    }

    private static void setSnap(Element e, boolean b, int g) {
        if (e instanceof Dragable) ((Dragable) e).setSnapToGrid(b, g);
        if (e instanceof PlaneSlider) ((PlaneSlider) e).setSnapToGrid(b, g);
    }

    /** Re-syncs Element's statics and gives every element the slate size. */
    void setWindowParameterToElement() {
        syncElementStatics();
        // A fresh Dimension per element after a size change.
        for (int i = 0; i < eCount; i++) element[i].d = new Dimension(APPLET_WIDTH, APPLET_HEIGHT);
    }

    //==================== Elemente ==========================

    /** Element by name among element[0..eCount-1], null when unknown. */
    Element lookupElement(String name) {
        if (name == null) return null;
        // Only the query is trimmed. The match is case-sensitive, and the first element with a
        // name wins.
        name = name.trim();
        for (int i = 0; i < eCount; i++)
            if (name.equals(element[i].name)) return element[i];
        return null;
    }

    /** Recomputes element[from..eCount-1] in construction order. */
    synchronized void updateCoordinates(int from) {
        // One pass suffices because elements name only earlier ones, so parents are updated before
        // children.
        for (int i = Math.max(from, 0); i < eCount; i++) element[i].update();
    }

    /**
     * Builds one element of a script line name;class;construction;data.
     * Returns null and appends the reason to message on bad input.
     */
    Element constructElement(String name, String elementClass, String construction, String data,
                             StringBuffer message) {
        int cls = lookupElementClass(elementClass);
        if (cls == -1) {
            message.append(name + ": unknown element class " + elementClass + ". ");
            return null;
        }
        int con = lookupConstructionMethod(cls, construction);
        if (con == -1) {
            message.append(name + ": unknown construction " + construction + " of " + elementClass + ". ");
            return null;
        }
        Element e;
        try {
            // The lower-case name comes from the table, so the switches see one spelling whatever
            // case the script uses.
            e = build(cls, constructionName[cls][con], splitData(data == null ? "" : data));
        } catch (ScriptError ex) {
            message.append(name + ": " + ex.getMessage() + ". ");
            return null;
        } catch (RuntimeException ex) {
            // CurveElement reports a class that cannot be loaded with a readable text
            boolean text = ex.getClass() == IllegalArgumentException.class && ex.getMessage() != null;
            // Only exactly IllegalArgumentException shows its text; subclasses such as
            // NumberFormatException get the generic text.
            message.append(name + ": " + (text ? ex.getMessage() : "construction failed (" + ex + ")") + ". ");
            return null;
        }
        // The name is set after the constructor, which therefore runs on an unnamed element.
        e.name = name;
        // A failed line adds nothing, so later lines naming it fail with "unknown name".
        addElement(e);
        return e;
    }

    private Element build(int cls, String c, String[] f) {
        switch (cls) {
        case 0: return buildPoint(c, f);
        case 1:
            count(f, 2);
            switch (c) {
            case "connect": return new LineElement(pt(f[0]), pt(f[1]));
            case "straightline": return new StraightLine(pt(f[0]), pt(f[1]));
            // Only "ray" is left here.
            default: return new Ray(pt(f[0]), pt(f[1]));
            }
        case 2:
            count(f, 3);
            switch (c) {
            case "compass": return new CircleElement(pt(f[0]), pt(f[1]), pt(f[2]));
            case "spherical": return new SphericalCircle(pt(f[0]), pt(f[1]), pt(f[2]));
            // Only "sector" is left here.
            default: return new SectorElement(pt(f[0]), pt(f[1]), pt(f[2]));
            }
        case 3: {
            // 3 to 17 vertices, kept in script order.
            if (f.length < 3 || f.length > 17) throw new ScriptError("a polygon needs 3 to 17 points");
            PointElement[] v = new PointElement[f.length];
            for (int i = 0; i < f.length; i++) v[i] = pt(f[i]);
            PolygonElement p = new PolygonElement();
            for (PointElement q : v) p.addPointElement(q);
            return p;
        }
        case 4: return buildMeasure(c, f);
        case 5:
            switch (c) {
            case "polar":
                count(f, 5);
                return new Conic(ms(f[0]), ms(f[1]), ms(f[2]), ms(f[3]), ms(f[4]));
            case "coefficients":
                count(f, 6);
                return new Conic(ms(f[0]), ms(f[1]), ms(f[2]), ms(f[3]), ms(f[4]), ms(f[5]));
            case "axes":
                count(f, 2);
                return new Conic(ms(f[0]), ms(f[1]));
            default:
                count(f, 5);
                // fivepoints: a conic through five points.
                return new Conic(pt(f[0]), pt(f[1]), pt(f[2]), pt(f[3]), pt(f[4]));
            }
        case 6: return buildLocus(c, f);
        // splitData always returns at least one field, so f[0] exists even for empty data.
        case 7: {
            // elementList = [Curve_<Name>, p1, p2, ...]
            if (f[0].length() == 0) throw new ScriptError("curve class name missing");
            // Works on a copy, so only the class name changes: "X" becomes Curve_X.
            String[] list = f.clone();
            list[0] = unquote(list[0]);
            if (!list[0].startsWith("Curve_")) list[0] = "Curve_" + list[0];
            return new CurveElement(list, this);
        }
        case 8: return buildPointSet(f);
        default: {
            LineElement[] s = new LineElement[f.length];
            for (int i = 0; i < f.length; i++) s[i] = segment(f[i]);
            // Every field must name a plain segment.
            return new Graph(s, s.length);
        }
        }
    }

    private Element buildPoint(String c, String[] f) {
        switch (c) {
        case "free":
            count(f, 2);
            // World values become window pixels once, here at construction.
            return new Dragable(wx(f[0]), wy(f[1]));
        case "fixed":
            count(f, 2);
            return new PointElement(wx(f[0]), wy(f[1]));
        case "random":
            // RandomPoint converts the world bounds itself.
            count(f, 4, 5);
            return new RandomPoint(num(f[0]), num(f[1]), num(f[2]), num(f[3]),
                                   f.length == 5 ? unquote(f[4]) : "");
        case "onplane": {
            count(f, 6);
            // z is given in world units and scaled with the x scale: 2 becomes 40 px at 20 px per
            // unit.
            double x = wx(f[0]), y = wy(f[1]), z = num(f[2]) * worldScale();
            PointElement a = pt(f[3]), b = pt(f[4]), d = pt(f[5]);
            PlaneElement pl = new PlaneElement(a, b, d);
            PlaneSlider ps = new PlaneSlider(pl, x, y, z);
            ps.addParent(pl);           // the slider follows its plane
            // Updated once more now that the plane is its parent.
            ps.update();
            return ps;
        }
        case "rotation":
            count(f, 4);
            return new Rotation(pt(f[0]), pt(f[1]), num(f[2]), num(f[3]));
        case "rotationbypoints":
            count(f, 6);
            return new Rotation(pt(f[0]), pt(f[1]), pt(f[2]), pt(f[3]), pt(f[4]), num(f[5]));
        case "rotationbymeasure":
            count(f, 4);
            return new Rotation(pt(f[0]), pt(f[1]), ms(f[2]), ms(f[3]));
        case "translation":
            count(f, 3);
            return new Translation(pt(f[0]), pt(f[1]), pt(f[2]));
        case "translationbyvalues":
            // Translation converts the world offsets itself.
            count(f, 3);
            return new Translation(pt(f[0]), num(f[1]), num(f[2]));
        case "translationbymeasure":
            count(f, 3);
            return new Translation(pt(f[0]), ms(f[1]), ms(f[2]));
        case "mirror":
            count(f, 3);
            return new Mirror(pt(f[0]), pt(f[1]), pt(f[2]));
        }
        // Dragable on (or in) a host: x,y,Host
        count(f, 3);
        double x = wx(f[0]), y = wy(f[1]);
        String h = f[2];
        switch (c) {
        case "onstraightline": return new Dragable(x, y, get(h, StraightLine.class));
        case "onray": return new Dragable(x, y, get(h, Ray.class));
        case "online": return new Dragable(x, y, segment(h));
        case "oncircle": return new Dragable(x, y, get(h, CircleElement.class));
        case "onpolygon": return new Dragable(x, y, get(h, PolygonElement.class));
        case "oncurve": return new Dragable(x, y, get(h, CurveElement.class));
        case "onlocus": return new Dragable(x, y, get(h, LocusElement.class));
        case "onpointset": return new Dragable(x, y, get(h, PointSetElement.class));
        case "onconic": return new Dragable(x, y, get(h, Conic.class));
        case "onsector": return new Dragable(x, y, get(h, SectorElement.class));
        case "incircle": return new Dragable(x, y, get(h, CircleElement.class), "inside");
        // Only "inpolygon" is left here.
        default: return new Dragable(x, y, get(h, PolygonElement.class), "inside");     // inpolygon
        }
    }

    private Element buildMeasure(String c, String[] f) {
        // A measure with a display carries x,y,"pre","post" after its objects; x,y are world
        // units, the strings keep their quotes (the constructors remove them).
        switch (c) {
        case "coordinatex":
            // 1 field means no display. 5 fields mean the point plus x,y,"pre","post".
            return display(f, 1) ? new MeasureCoordinateX(pt(f[0]), wx(f[1]), wy(f[2]), f[3], f[4])
                                 : new MeasureCoordinateX(pt(f[0]));
        case "coordinatey":
            return display(f, 1) ? new MeasureCoordinateY(pt(f[0]), wx(f[1]), wy(f[2]), f[3], f[4])
                                 : new MeasureCoordinateY(pt(f[0]));
        case "coordinates":
            return display(f, 1) ? new MeasureCoordinates(pt(f[0]), wx(f[1]), wy(f[2]), f[3], f[4])
                                 : new MeasureCoordinates(pt(f[0]));
        case "collinear":
            return display(f, 3)
                ? new MeasureCollinear(pt(f[0]), pt(f[1]), pt(f[2]), wx(f[3]), wy(f[4]), f[5], f[6])
                : new MeasureCollinear(pt(f[0]), pt(f[1]), pt(f[2]));
        case "angle":       // A,V,B: the second point is the vertex
            return display(f, 3)
                ? new MeasureAngle(pt(f[0]), pt(f[1]), pt(f[2]), wx(f[3]), wy(f[4]), f[5], f[6])
                : new MeasureAngle(pt(f[0]), pt(f[1]), pt(f[2]));
        case "calculate": {
            // "term",m0,...,mn-1,x,y,"pre","post"; the term names the measures M0..Mn-1
            if (f.length < 5) throw new ScriptError("wrong number of data fields (" + f.length + ")");
            // k is the field count minus 4. "t",A,B,x,y,"p","q" give k = 3, the measures f[1] and
            // f[2], and the display from f[3]. 5 fields mean no measures.
            int k = f.length - 4;
            Vector<Measure> v = new Vector<>();
            for (int i = 1; i < k; i++) v.add(ms(f[i]));
            return new MeasureCalculate(f[0], v, wx(f[k]), wy(f[k + 1]), f[k + 2], f[k + 3]);
        }
        case "if":
            count(f, 7);
            // Three measures plus a display; this form has no hidden variant.
            return new MeasureCalculate(ms(f[0]), ms(f[1]), ms(f[2]), wx(f[3]), wy(f[4]), f[5], f[6]);
        case "congruence": {
            boolean d = display(f, 2);
            // Both names are resolved as any element and then typed; mixed pairs are rejected
            // below.
            Element a = get(f[0], Element.class), b = get(f[1], Element.class);
            if (a instanceof PolygonElement && b instanceof PolygonElement)
                return d ? new MeasureCongruence((PolygonElement) a, (PolygonElement) b, wx(f[2]), wy(f[3]), f[4], f[5])
                         : new MeasureCongruence((PolygonElement) a, (PolygonElement) b);
            if (a instanceof CircleElement && b instanceof CircleElement)
                return d ? new MeasureCongruence((CircleElement) a, (CircleElement) b, wx(f[2]), wy(f[3]), f[4], f[5])
                         : new MeasureCongruence((CircleElement) a, (CircleElement) b);
            throw new ScriptError(f[0] + " and " + f[1] + " are not two polygons or two circles");
        }
        case "condition": return noDisplay(buildCondition(f));
        case "equation":
            return display(f, 2)
                ? new MeasureEquation(pt(f[0]), pt(f[1]), wx(f[2]), wy(f[3]), f[4], f[5], 0)
                : new MeasureEquation(pt(f[0]), pt(f[1]), -100, -100, "", "", 0);
        case "symmetry":
            return display(f, 1)
                ? new MeasureSymmetry(get(f[0], PolygonElement.class), wx(f[1]), wy(f[2]), f[3], f[4])
                : new MeasureSymmetry(get(f[0], PolygonElement.class));
        case "button":
            count(f, 2);
            // Panel widgets need the control panel and draw nothing on the slate.
            return noDisplay(new MeasureButton(unquote(f[0]), unquote(f[1]), panel(), this));
        case "checkbox":
            count(f, 2);
            return noDisplay(new MeasureCheckbox(unquote(f[0]), intNum(f[1]), panel(), this));
        default:            // controller: init,step,min,max,width,"prefix","suffix"
            count(f, 7);
            return noDisplay(new MeasureController(num(f[0]), num(f[1]), num(f[2]), num(f[3]), intNum(f[4]),
                                                   unquote(f[5]), unquote(f[6]), panel(), this));
        }
    }

    /** M / M1,M2 / M1,value / M1,op,M2[,e] / M1,op,value[,e] / M1,x,y / M1,ds,as */
    private MeasureCondition buildCondition(String[] f) {
        count(f, 1, 2, 3, 4);
        Measure m1 = ms(f[0]);
        if (f.length == 1) return new MeasureCondition(m1);
        // The operator check comes first, so M1,op,value is never read as a coordinate pair.
        if (f.length >= 3 && isOp(f[1])) {
            // Default exactness is 100.
            int e = (f.length == 4) ? exactness(f[3]) : 100;
            // The name of a measure compares two measures; anything else must be a number.
            Element m2 = lookupElement(f[2]);
            return (m2 instanceof Measure) ? new MeasureCondition(m1, (Measure) m2, f[1], e)
                                           : new MeasureCondition(m1, num(f[2]), f[1], e);
        }
        if (f.length == 2) {
            Element m2 = lookupElement(f[1]);
            return (m2 instanceof Measure) ? new MeasureCondition(m1, (Measure) m2)
                                           : new MeasureCondition(m1, num(f[1]));
        }
        // Three fields without an operator mean a world pair for coordinates or ds,as for
        // symmetry.
        if (f.length == 3 && m1 instanceof MeasureCoordinates)
            return new MeasureCondition(m1, num(f[1]), num(f[2]));
        if (f.length == 3 && m1 instanceof MeasureSymmetry)
            return new MeasureCondition(m1, intNum(f[1]), intNum(f[2]));
        throw new ScriptError("condition data not understood");
    }

    private Element buildLocus(String c, String[] f) {
        // V and numV are the element list as it stands.
        switch (c) {
        case "line": {
            count(f, 5);
            int n = intNum(f[4]);
            if (n < 2) throw new ScriptError("a locus needs at least 2 samples");
            // element and eCount as they stand: the locus sees every earlier element, but not
            // itself.
            return new LocusElement(pt(f[0]), pt(f[1]), pt(f[2]), pt(f[3]), n, element, eCount);
        }
        case "circle": {
            count(f, 4);
            int n = intNum(f[3]);
            if (n < 2) throw new ScriptError("a locus needs at least 2 samples");
            return new LocusElement(pt(f[0]), pt(f[1]), get(f[2], CircleElement.class), n, element, eCount);
        }
        case "locus":
            count(f, 3);
            return new LocusElement(pt(f[0]), get(f[1], Dragable.class), get(f[2], LocusElement.class), element, eCount);
        case "curve":
            count(f, 3);
            return new LocusElement(pt(f[0]), get(f[1], Dragable.class), get(f[2], CurveElement.class), element, eCount);
        default:
            count(f, 3);
            return new LocusElement(pt(f[0]), get(f[1], Dragable.class), get(f[2], Conic.class), element, eCount);
        }
    }

    /**
     * P,M,step,tolerance: moves P over the window every step pixels and keeps the positions where
     * M is 1 (at most PointSetElement's MAX_PIXEL of 10000); P and its dependants go back after.
     */
    private Element buildPointSet(String[] f) {
        count(f, 4);
        PointElement p = pt(f[0]);
        Measure m = ms(f[1]);
        int step = intNum(f[2]), tolerance = intNum(f[3]);
        if (step < 1) throw new ScriptError("step must be at least 1");
        // The same cap as PointSetElement's MAX_PIXEL.
        int max = 10000;
        // Two arrays of 10000 ints.
        int[] xs = new int[max], ys = new int[max];
        int n = 0;
        synchronized (this) {
            // backups of all elements: dependants that keep their position (inert mode) go back too
            for (int i = 0; i < eCount; i++) element[i].doBackup();
            // Row by row, every step px: 640 x 480 at step 10 tests 64 * 48 = 3072 positions.
            for (int py = 0; py < APPLET_HEIGHT && n < max; py += step)
                for (int px = 0; px < APPLET_WIDTH && n < max; px += step) {
                    // Set directly, not via drag, so no host constraint applies.
                    p.x = px; p.y = py;
                    p.markChilds(); p.updateChilds();
                    // Only a value of exactly 1 counts.
                    if (m.getValue() == 1) { xs[n] = px; ys[n] = py; n++; }
                }
            // Every element goes back before the children are recomputed from P's restored place.
            for (int i = 0; i < eCount; i++) element[i].undoBackup();
            p.markChilds(); p.updateChilds();
        }
        // Trimmed to the n hits.
        return new PointSetElement(Arrays.copyOf(xs, n), Arrays.copyOf(ys, n), n, tolerance);
    }

    //==================== Bedingungen und Grenzen ===========

    /**
     * ProblemCondition for condition[n] / limit[n]: "M"; "M1 op M2 [e]"; "M1 op value [e]";
     * "M1 = x,y" (MeasureCoordinates, world); "M1 = ds,as" (MeasureSymmetry). A blank-free token
     * such as a<b[50] is split on the operator. Null plus message on error.
     */
    ProblemCondition constructCondition(String object1, String operator, String object2, String exactness,
                                        StringBuffer message) {
        try {
            String o1 = trim(object1), op = trim(operator), o2 = trim(object2), ex = trim(exactness);
            if (op.length() == 0 && o2.length() == 0) {
                // != is searched first, so "a!=b" is not split at its =.
                int i = o1.indexOf("!="), len = 2;
                if (i == -1) {
                    len = 1;
                    // The first of <, > or = splits: "a<b[50]" gives a, <, b and exactness [50].
                    for (int k = 0; k < o1.length() && i == -1; k++)
                        if ("<>=".indexOf(o1.charAt(k)) != -1) i = k;
                }
                if (i == -1) return new ProblemCondition(ms(o1));
                op = o1.substring(i, i + len);
                o2 = o1.substring(i + len);
                o1 = o1.substring(0, i);
                int b = o2.lastIndexOf('[');
                // b > 0: a bracket at the very start belongs to the name.
                if (b > 0 && o2.endsWith("]")) { ex = o2.substring(b); o2 = o2.substring(0, b); }
            } else if (ex.length() > 0 && !ex.startsWith("[")) {
                o2 = o2 + ex; ex = "";          // "M = 2, 3": the blank split the pair
            }
            if (!isOp(op)) throw new ScriptError("unknown operator " + op);
            Measure m1 = ms(o1);
            // Parentheses around a pair are dropped: "(2,3)" becomes 2,3.
            String pair = (o2.startsWith("(") && o2.endsWith(")")) ? o2.substring(1, o2.length() - 1) : o2;
            if (pair.indexOf(',') != -1 && (m1 instanceof MeasureCoordinates || m1 instanceof MeasureSymmetry)) {
                if (!op.equals("=")) throw new ScriptError("only = compares with a pair");
                String[] p = splitData(pair);
                count(p, 2);
                return (m1 instanceof MeasureCoordinates) ? new ProblemCondition(m1, num(p[0]), num(p[1]))
                                                          : new ProblemCondition(m1, intNum(p[0]), intNum(p[1]));
            }
            // Without exactness, 100 is used, as in buildCondition.
            int e = (ex.length() == 0) ? 100 : exactness(ex);
            Element m2 = lookupElement(o2);
            if (m2 instanceof Measure) return new ProblemCondition(m1, (Measure) m2, op, e);
            return new ProblemCondition(m1, num(o2), op, e);
        } catch (RuntimeException ex) {
            // Reports the arguments as given.
            message.append("Condition " + object1 + " " + operator + " " + object2 + ": " + why(ex) + ". ");
            return null;
        }
    }

    void addLimit(ProblemCondition p) {
        if (p == null) return;
        // Doubles the array: 100, 200, 400.
        if (numLimit == limit.length) limit = Arrays.copyOf(limit, 2 * limit.length);
        limit[numLimit++] = p;
    }

    void resetLimit() {
        // Clears the references as well as the count.
        Arrays.fill(limit, null);
        numLimit = 0;
    }

    /** True when every limit holds (a drag that breaks one is undone). */
    boolean limitsFulfilled() {
        // With no limits the result is always true.
        for (int i = 0; i < numLimit; i++) if (!limit[i].isFulfilled()) return false;
        return true;
    }

    //==================== hidden[], move[], Textbox =========

    /** hidden[n] = "if (M) hide (e1, e2, ...)": the targets are hidden while M is 1. */
    void parseAndConstructObjektHider(String s) {
        try {
            String[] p = parseIfCommand(s, "hide");
            if (p == null) throw new ScriptError("syntax is if (M) hide (e1, e2, ...)");
            Measure m = ms(p[0]);
            String[] names = splitData(p[1]);
            Element[] target = new Element[names.length];
            for (int i = 0; i < names.length; i++) target[i] = get(names[i], Element.class);
            ObjektHider h = new ObjektHider(m, target);
            // Added, then updated once, so the targets' state holds from the start.
            addElement(h);
            h.update();
        } catch (RuntimeException ex) {
            System.out.println("Slate.parseAndConstructObjektHider: " + s + ": " + why(ex));
        }
    }

    /** move[n] = "if (C) move (P, x, y)": a PointMover; x,y world units. */
    void parseAndConstructPointMover(String s) {
        try {
            String[] p = parseIfCommand(s, "move");
            if (p == null) throw new ScriptError("syntax is if (C) move (P, x, y)");
            Measure m = ms(p[0]);
            String[] a = splitData(p[1]);
            count(a, 3);
            PointElement pt = pt(a[0]);
            double x = wx(a[1]), y = wy(a[2]);
            MeasureCondition c;
            // A condition measure is used as it is, not wrapped again.
            if (m instanceof MeasureCondition) c = (MeasureCondition) m;
            else {
                // any other measure: fires while its value is 1
                c = noDisplay(new MeasureCondition(m));
                c.hidden = true;
                // Added before the mover, so the update pass computes the condition first.
                addElement(c);
            }
            addElement(new PointMover(c, pt, x, y));
        } catch (RuntimeException ex) {
            System.out.println("Slate.parseAndConstructPointMover: " + s + ": " + why(ex));
        }
    }

    /**
     * Splits "if (cond) keyword (args)" (quotes and blanks ignored, keywords in any case) into
     * {cond, args}; null when the text has another form.
     */
    static String[] parseIfCommand(String s, String keyword) {
        if (s == null) return null;
        // Quotes and every blank go: "if (M) hide (A, B)" becomes if(M)hide(A,B).
        s = s.replace("\"", "").replaceAll("\\s+", "");
        while (s.endsWith(";")) s = s.substring(0, s.length() - 1);
        // "if" may be written in any case.
        if (!s.toLowerCase().startsWith("if(")) return null;
        int depth = 0, close = -1;
        // Starts at the "(" after if. depth tracks nesting, so "if(f(a))hide(B)" closes at the
        // second ")".
        for (int i = 2; i < s.length() && close == -1; i++) {
            if (s.charAt(i) == '(') depth++;
            else if (s.charAt(i) == ')' && --depth == 0) close = i;
        }
        if (close == -1) return null;
        String rest = s.substring(close + 1);
        if (!rest.toLowerCase().startsWith(keyword.toLowerCase() + "(") || !rest.endsWith(")")) return null;
        // Index 3 skips "if(". The keyword and its "(" are skipped and the last ")" is dropped.
        return new String[] { s.substring(3, close), rest.substring(keyword.length() + 1, rest.length() - 1) };
    }

    /**
     * Text box in window pixels; each [name] of a measure becomes the placeholder Measure<i>
     * (the same measure keeps its index), at most Textbox.MAX_MEASURE measures.
     */
    void addTextBox(String[] lines, int numLines, int x, int y, int w, int h) {
        String[] text = new String[numLines];
        Measure[] list = new Measure[Textbox.MAX_MEASURE];
        int n = 0;
        for (int i = 0; i < numLines; i++) {
            String l = (lines[i] == null) ? "" : lines[i];
            int from = 0, a;
            while ((a = l.indexOf('[', from)) != -1) {
                int b = l.indexOf(']', a + 1);
                if (b == -1) break;
                Element e = lookupElement(l.substring(a + 1, b));
                int k = -1;
                if (e instanceof Measure) {
                    for (int j = 0; j < n; j++) if (list[j] == e) k = j;
                    // Beyond MAX_MEASURE, k stays -1 and the text stays as written.
                    if (k == -1 && n < list.length) { k = n; list[n++] = (Measure) e; }
                }
                if (k == -1) { from = b + 1; continue; }     // no measure: text stays
                String ph = "Measure" + k;
                // "Area [A1] cm" becomes "Area Measure0 cm".
                l = l.substring(0, a) + ph + l.substring(b + 1);
                // Scanning resumes after the placeholder, so it is never read again.
                from = a + ph.length();
            }
            text[i] = l;
        }
        Textbox t = new Textbox(text, numLines, list, n, x, y, w, h);
        addElement(t);
        t.update();
    }

    //==================== Hilfsmethoden =====================

    /** Splits data on commas outside double quotes and parentheses; fields are trimmed. */
    static String[] splitData(String s) {
        ArrayList<String> v = new ArrayList<>();
        boolean quote = false;
        int depth = 0, start = 0;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            // Quotes toggle. Commas inside quotes or parentheses stay in the field, and a stray
            // ")" at depth 0 is ignored.
            if (ch == '"') quote = !quote;
            else if (!quote && ch == '(') depth++;
            else if (!quote && ch == ')' && depth > 0) depth--;
            else if (!quote && depth == 0 && ch == ',') { v.add(s.substring(start, i).trim()); start = i + 1; }
        }
        // The last field is always added: "" gives one empty field, and "a," gives a and "".
        v.add(s.substring(start).trim());
        return v.toArray(new String[0]);
    }

    /** Fails unless f has one of the given lengths. */
    private static void count(String[] f, int... n) {
        for (int k : n) if (f.length == k) return;
        throw new ScriptError("wrong number of data fields (" + f.length + ")");
    }

    /** k objects, optionally followed by x,y,"pre","post": true when the display is given. */
    private static boolean display(String[] f, int k) {
        count(f, k, k + 4);
        return f.length == k + 4;
    }

    private static double num(String s) {
        double d;
        try { d = Double.parseDouble(s.trim()); }
        catch (NumberFormatException ex) { throw new ScriptError("not a number: " + s); }
        // parseDouble accepts "NaN" and "Infinity"; both are rejected here.
        if (Double.isNaN(d) || Double.isInfinite(d)) throw new ScriptError("not a number: " + s);
        return d;
    }

    private static int intNum(String s) {
        double d = num(s);
        // "3.0" passes and "3.5" fails; values beyond the int range fail too.
        if (d != Math.rint(d) || Math.abs(d) > Integer.MAX_VALUE) throw new ScriptError("not an integer: " + s);
        return (int) d;
    }

    private static double wx(String s) { return X_WorldToWindow(num(s)); }
    private static double wy(String s) { return Y_WorldToWindow(num(s)); }

    /** "[n]" or n */
    private static int exactness(String s) { return intNum(s.replace("[", "").replace("]", "")); }

    private static boolean isOp(String s) {
        return s.equals("=") || s.equals("!=") || s.equals("<") || s.equals(">");
    }

    /**
     * Removes every quote, not only the outer ones.
     */
    private static String unquote(String s) { return s.replace("\"", ""); }
    private static String trim(String s) { return (s == null) ? "" : s.trim(); }

    /** Named element of type c (earlier script lines only). */
    private <T> T get(String name, Class<T> c) {
        Element e = lookupElement(name);
        if (e == null) throw new ScriptError("unknown name " + name);
        // An element of the wrong class is reported as a script error, not a cast failure.
        if (!c.isInstance(e)) throw new ScriptError(name + " is not a " + c.getSimpleName());
        return c.cast(e);
    }

    private PointElement pt(String name) { return get(name, PointElement.class); }
    private Measure ms(String name) { return get(name, Measure.class); }

    /** A segment: a LineElement that is neither a Ray nor a StraightLine. */
    private LineElement segment(String name) {
        LineElement l = get(name, LineElement.class);
        if (l instanceof Ray || l instanceof StraightLine) throw new ScriptError(name + " is not a segment");
        return l;
    }

    private Panel panel() {
        if (controlPanel == null) throw new ScriptError("no control panel");
        return controlPanel;
    }

    /** Panel widgets and conditions draw nothing on the slate (Measure.show skips x,y < 0). */
    private static <M extends Measure> M noDisplay(M m) {
        // -100 makes shown() false. initx,inity are set too, so reset keeps the measure off the
        // window.
        m.x = m.y = m.initx = m.inity = -100;
        return m;
    }

    private static String why(RuntimeException ex) { return (ex instanceof ScriptError) ? ex.getMessage() : ex.toString(); }

    /** Bad script input; the message goes to the caller's message buffer. */
    private static class ScriptError extends RuntimeException {
        ScriptError(String s) { super(s); }
    }

    /** Child of measure m; hides the targets while m is 1 and shows them otherwise. */
    private static class ObjektHider extends Element {
        Measure m;
        Element[] target;

        ObjektHider(Measure mVal, Element[] t) {
            m = mVal;
            target = t;
            addParent(m);
        }

        protected void update() {
            // Exactly 1 hides. Any other value shows the targets, whatever hidden held before.
            boolean h = (m.getValue() == 1);
            for (Element e : target) e.hidden = h;
        }
    }

    //==================== Darstellung und Interaktion ======

    /** Offscreen-Puffer: Hintergrund (Farbe, Gitter, Achsen, feste Bilder) und ganzes Bild. */
    Image bgImage, offImage;
    Dimension offSize;
    /** Set when a background image has finished loading; paint rebuilds the background. */
    volatile boolean bgDirty;
    /** Bilder, Index num-1; imgPoint == null: fest bei (imgX,imgY), sonst am Punkt + (imgX,imgY). */
    Image[] imgImage = new Image[0];
    String[] imgPoint = new String[0];
    int[] imgX = new int[0], imgY = new int[0];
    /** Mouse state. */
    PointElement dragPoint;
    Measure draggedMeasure;
    int lastMouseX, lastMouseY;
    /** Zoom: world data of the elements whose pixels were fixed at construction. */
    IdentityHashMap<PointElement, double[]> zoomFixed = new IdentityHashMap<PointElement, double[]>();
    /** Set by removeNotify; animation threads end on it. */
    volatile boolean slateRemoved;

    /** Creates the buffers lazily (createImage is null before the slate is displayable). Not a reset. */
    public void init() {
        Dimension d = getSize();
        // Before the canvas has a size there are no buffers, and paint draws directly.
        if (d.width <= 0 || d.height <= 0) return;
        // The same size keeps the buffers; a resize rebuilds both.
        if (bgImage != null && offImage != null && offSize != null
                && offSize.width == d.width && offSize.height == d.height) return;
        Image b = createImage(d.width, d.height), o = createImage(d.width, d.height);
        // createImage gives null while the canvas is not displayable.
        if (b == null || o == null) return;
        bgImage = b; offImage = o; offSize = d;
        prepareOffscreen();
    }

    /** Zeichnet den Hintergrund neu (nach Gitter-/Achsen-Umschaltung, Zoom). */
    public void prepareOffscreen() {
        // A buffer newly made by init already gets its background there.
        if (bgImage == null) { init(); return; }   // init calls back when the buffer is new
        Graphics g = bgImage.getGraphics();
        drawBackground(g, offSize.width, offSize.height);
        g.dispose();
        bgDirty = false;
    }

    private void drawBackground(Graphics g, int w, int h) {
        Color bg = getBackground();
        g.setColor(bg != null ? bg : Element.bgColor);
        g.fillRect(0, 0, w, h);
        // Gitter wie beim Einrasten: Linien bei k*gridSize + X_WorldToWindow(0) % gridSize
        if (showGrid && gridColor != null && gridSize > 0) {
            g.setColor(gridColor);
            // Lines pass through the world origin's pixel: origin at 325 px with grid 10 gives
            // offset 5; an offset of -3 becomes 7.
            int ox = (int) (Element.X_WorldToWindow(0) % gridSize), oy = (int) (Element.Y_WorldToWindow(0) % gridSize);
            if (ox < 0) ox += gridSize;
            if (oy < 0) oy += gridSize;
            for (int x = ox; x < w; x += gridSize) g.drawLine(x, 0, x, h);
            for (int y = oy; y < h; y += gridSize) g.drawLine(0, y, w, y);
        }
        if (showAxes) {
            g.setColor(Color.black);
            int x0 = (int) Math.round(Element.X_WorldToWindow(0)), y0 = (int) Math.round(Element.Y_WorldToWindow(0));
            g.drawLine(0, y0, w, y0);
            g.drawLine(x0, 0, x0, h);
        }
        // Fixed images live in the background; images at points are drawn every frame.
        for (int i = 0; i < imgImage.length; i++)
            if (imgImage[i] != null && imgPoint[i] == null) g.drawImage(imgImage[i], imgX[i], imgY[i], this);
        // Kugelumriss im sphärischen Modus
        if ("spherical".equals(Element.plane)) {
            g.setColor(Color.black);
            int r = (int) Math.round(Element.SPHERICAL_RADIUS);
            g.drawOval((int) Math.round(Element.SPHERICAL_CENTER_X) - r, (int) Math.round(Element.SPHERICAL_CENTER_Y) - r, 2 * r, 2 * r);
        }
    }

    /** Point images, traces, then every element in construction order. */
    private synchronized void drawFigure(Graphics g) {
        for (int i = 0; i < imgImage.length; i++) {
            if (imgImage[i] == null || imgPoint[i] == null) continue;
            Element e = lookupElement(imgPoint[i]);
            if (e instanceof PointElement)
                g.drawImage(imgImage[i], (int) ((PointElement) e).x + imgX[i], (int) ((PointElement) e).y + imgY[i], this);
        }
        recordTraces();   // positions changed elsewhere (mover, controller) are caught here
        for (int i = 0; i < eCount; i++)
            if (element[i] instanceof PointElement && ((PointElement) element[i]).trace)
                ((PointElement) element[i]).drawTrace(g);
        // Drawn after the traces so the elements lie on top.
        for (int i = 0; i < eCount; i++)
            if (element[i] != null) element[i].show(g);
    }

    /** Every traced point appends its position (after each drag or animation step, not only when painted). */
    private synchronized void recordTraces() {
        for (int i = 0; i < eCount; i++)
            if (element[i] instanceof PointElement && ((PointElement) element[i]).trace)
                ((PointElement) element[i]).addTracePoint();
    }

    /** Doppelte Pufferung; without buffers (init never ran or not displayable) paints directly. */
    public void paint(Graphics g) {
        // Cheap when the size is unchanged. It recreates the buffers after a resize or a new peer.
        init();
        if (offImage == null) {
            Dimension d = getSize();
            drawBackground(g, d.width, d.height);
            drawFigure(g);
            return;
        }
        // A loaded image has marked the background stale.
        if (bgDirty) prepareOffscreen();
        Graphics og = offImage.getGraphics();
        og.drawImage(bgImage, 0, 0, this);
        Font f = getFont();
        // The canvas font, which pickMeasure also measures with.
        if (f != null) og.setFont(f);
        drawFigure(og);
        og.dispose();
        g.drawImage(offImage, 0, 0, this);
    }

    /** Kein Löschen vor dem Zeichnen. */
    public void update(Graphics g) {
        // Skips the default clearing, since the buffer covers the whole area.
        paint(g);
    }

    public Dimension getPreferredSize() {
        return new Dimension(APPLET_WIDTH, APPLET_HEIGHT);
    }

    /** A background image that finished loading is drawn into the background buffer. */
    public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
        // The whole image or an animation frame has loaded.
        if ((flags & (ALLBITS | FRAMEBITS)) != 0) bgDirty = true;
        return super.imageUpdate(img, flags, x, y, w, h);
    }

    /** Ends the animation threads and drops the buffers of the old peer. */
    public void removeNotify() {
        // The animation loops check this flag and end.
        slateRemoved = true;
        // These buffers belong to the old peer; init makes new ones.
        bgImage = null; offImage = null;
        super.removeNotify();
    }

    /** Festes Bild, linke obere Ecke bei (xTop,yTop) in Fensterpixeln. */
    public void addImage(Image img, int xTop, int yTop, int num) {
        putImage(img, null, xTop, yTop, num);
    }

    /** Bild am Punkt pointName (+dx,dy); the point may not exist yet, so the name is resolved when drawing. */
    public void addImage(Image img, String pointName, int dx, int dy, int num) {
        putImage(img, pointName == null ? "" : pointName.trim(), dx, dy, num);
    }

    private void putImage(Image img, String p, int x, int y, int num) {
        // num is a 1-based slot, and the same num replaces its image. 0 or less appends.
        int i = (num > 0) ? num - 1 : imgImage.length;
        if (i >= imgImage.length) {
            imgImage = Arrays.copyOf(imgImage, i + 1);
            imgPoint = Arrays.copyOf(imgPoint, i + 1);
            imgX = Arrays.copyOf(imgX, i + 1);
            imgY = Arrays.copyOf(imgY, i + 1);
        }
        imgImage[i] = img; imgPoint[i] = p; imgX[i] = x; imgY[i] = y;
        bgDirty = true;
    }

    /** Löscht alle Ortsspuren; callers repaint. */
    public void resetTracePoints() {
        for (int i = 0; i < eCount; i++)
            if (element[i] instanceof PointElement) ((PointElement) element[i]).resetTrace();
    }

    /** Startzustand der Figur; animations keep running (their measure drives them). Callers repaint. */
    public synchronized void reset() {
        // Every element first, then one full update from index 0.
        for (int i = 0; i < eCount; i++) element[i].reset();
        updateCoordinates(0);
    }

    /**
     * 1 left, 2 right, 3 up, 4 down: moves the figure by 10 % of the world span; 5 zoom in, 6 zoom
     * out (factor 1.25 about the centre); 7 back to the first view (initialWorld).
     */
    public void zoomAndTransform(int code) {
        synchronized (this) {
            // Fallback when initSlate never ran.
            if (initialWorld == null) initialWorld = new double[] {Element.WORLD_X_MIN, Element.WORLD_X_MAX, Element.WORLD_Y_MIN, Element.WORLD_Y_MAX};
            double w = Element.WORLD_X_MAX - Element.WORLD_X_MIN, h = Element.WORLD_Y_MAX - Element.WORLD_Y_MIN;
            // Fixe Punkte (fixed, RandomPoint) und Translation(M,dx,dy) haben Pixel aus der Konstruktion:
            // ihre Weltlage wird beim ersten Zoom gemerkt.
            for (int i = 0; i < eCount; i++) {
                Element e = element[i];
                // Recorded once, at the first zoom; later zooms convert back from that world data.
                if (!(e instanceof PointElement) || zoomFixed.containsKey(e)) continue;
                PointElement P = (PointElement) e;
                // Only the exact class PointElement and RandomPoint keep a world position. A
                // Translation keeps a world offset: dx 20 px at 32 units on 640 px is 1 unit, and
                // dy flips sign.
                if (e.getClass() == PointElement.class || e instanceof RandomPoint)
                    zoomFixed.put(P, new double[] {X_WindowToWorld(P.x), Y_WindowToWorld(P.y)});
                else if (e instanceof Translation && ((Translation) e).choice == 2)
                    zoomFixed.put(P, new double[] {((Translation) e).dx * w / APPLET_WIDTH, -((Translation) e).dy * h / APPLET_HEIGHT});
            }
            // f is 0.8 for zooming in and 1.25 for zooming out; the other codes ignore it.
            double cx = (Element.WORLD_X_MIN + Element.WORLD_X_MAX) / 2, cy = (Element.WORLD_Y_MIN + Element.WORLD_Y_MAX) / 2, f = (code == 5) ? 1 / 1.25 : 1.25;
            switch (code) {
                // Code 1 moves the bounds right by a tenth of the span (3.2 units at span 32), so
                // the figure shifts left.
                case 1: setWorldBounds(Element.WORLD_X_MIN + w / 10, Element.WORLD_X_MAX + w / 10, Element.WORLD_Y_MIN, Element.WORLD_Y_MAX); break;
                case 2: setWorldBounds(Element.WORLD_X_MIN - w / 10, Element.WORLD_X_MAX - w / 10, Element.WORLD_Y_MIN, Element.WORLD_Y_MAX); break;
                case 3: setWorldBounds(Element.WORLD_X_MIN, Element.WORLD_X_MAX, Element.WORLD_Y_MIN - h / 10, Element.WORLD_Y_MAX - h / 10); break;
                case 4: setWorldBounds(Element.WORLD_X_MIN, Element.WORLD_X_MAX, Element.WORLD_Y_MIN + h / 10, Element.WORLD_Y_MAX + h / 10); break;
                case 5: case 6: setWorldBounds(cx - w * f / 2, cx + w * f / 2, cy - h * f / 2, cy + h * f / 2); break;
                case 7: setWorldBounds(initialWorld[0], initialWorld[1], initialWorld[2], initialWorld[3]); break;
                default: return;
            }
            // The spans after the change turn the stored world data back into pixels.
            w = Element.WORLD_X_MAX - Element.WORLD_X_MIN; h = Element.WORLD_Y_MAX - Element.WORLD_Y_MIN;
            for (PointElement P : zoomFixed.keySet()) {
                double[] q = zoomFixed.get(P);
                // A Translation gets its pixel offset back from the stored world offset.
                if (P instanceof Translation) {
                    ((Translation) P).dx = q[0] * APPLET_WIDTH / w;
                    ((Translation) P).dy = -q[1] * APPLET_HEIGHT / h;
                } else {
                    // The initial position too, so reset keeps the zoomed place.
                    P.x = P.initx = X_WorldToWindow(q[0]);
                    P.y = P.inity = Y_WorldToWindow(q[1]);
                }
            }
            resetTracePoints();   // Spuren in Pixeln passen nicht mehr
            updateCoordinates(0);
        }
        // The background is redrawn for the moved grid and axes.
        prepareOffscreen();
        repaint();
    }

    /** anim[n] = "if (M) animate (P, delay, direction, step, num)"; blanks and quotes are ignored. */
    public void constructAnimationObject(String s) {
        // Apostrophes are dropped as well as quotes and blanks.
        String[] c = parseIfCommand(s == null ? null : s.replace("'", ""), "animate");
        if (c == null) {
            System.out.println("Slate.constructAnimationObject: Syntaxfehler! " + s); return; }
        String[] a = splitData(c[1]);
        Element m = lookupElement(c[0]), p = lookupElement(a[0]);
        if (a.length != 5 || !(m instanceof Measure) || !(p instanceof Dragable)) {
            System.out.println("Slate.constructAnimationObject: Messobjekt, Punkt oder Parameterzahl falsch! " + s); return; }
        int type = ((Dragable) p).type;
        // Only the host types that next() can step along.
        if (type != 2 && type != 4 && type != 5 && type != 7 && type != 9) {
            System.out.println("Slate.constructAnimationObject: Punkt nicht auf Kreis, Polygon, Gerade, Strecke oder Kurve! " + s); return; }
        int[] v = new int[4];
        // The (int) cast truncates: "2.7" gives 2.
        try { for (int n = 0; n < 4; n++) v[n] = (int) Double.parseDouble(a[n + 1]); }
        catch (NumberFormatException ex) { System.out.println("Slate.constructAnimationObject: Zahl erwartet! " + s); return; }
        // Curves step by sample, so step may be 0 there.
        if (v[2] < 1 && type != 9) { System.out.println("Slate.constructAnimationObject: step < 1! " + s); return; }
        // The delay is at least 1 ms.
        Animation an = new Animation((Measure) m, (Dragable) p, Math.max(1, v[0]), v[1], v[2], v[3]);
        // Daemon, so it does not keep the JVM running.
        an.setDaemon(true);
        an.start();
    }

    /** Ein Thread je anim-Zeile: steps P along its host while M is 1; num rounds per activation (0 = endless). */
    class Animation extends Thread {
        Measure M; Dragable P;
        int delay, direction, step, num;
        int perRound = 1, curveIndex = -1;

        Animation(Measure Mval, Dragable Pval, int delayVal, int dirVal, int stepVal, int numVal) {
            M = Mval; P = Pval; delay = delayVal; direction = dirVal; step = stepVal; num = numVal;
        }

        public void run() {
            int steps = 0;
            while (!slateRemoved) {
                if (M.getValue() != 1) steps = 0;   // a new activation starts the rounds afresh
                else if (num == 0 || steps < num * perRound) {
                    // Locked like a mouse drag, so paint never sees a half-updated figure.
                    synchronized (Slate.this) {
                        double[] q = next();
                        if (q != null) { P.drag(q[0], q[1]); P.update(); P.markChilds(); P.updateChilds(); recordTraces(); }
                    }
                    // Repaint is requested outside the lock.
                    repaint();
                    steps++;
                }
                // Sleeps also while inactive, so the measure is polled every delay ms.
                try { Thread.sleep(delay); } catch (InterruptedException ex) { return; }
            }
        }

        /** Next window position on the host; direction 0 = counter-clockwise on screen / towards A. */
        double[] next() {
            int sgn = (direction == 0) ? 1 : -1;
            perRound = step;
            switch (P.type) {
                case 5: {   // Kreis: Winkelschritt 2*pi/step
                    PointElement C = P.circle.Center;
                    // Steps of 2pi/step: step 36 moves 10 degrees. Direction 0 adds, which is
                    // counter-clockwise on screen.
                    double r = P.circle.radius(), phi = Math.atan2(C.y - P.y, P.x - C.x) + sgn * 2 * Math.PI / step;
                    return new double[] {C.x + r * Math.cos(phi), C.y - r * Math.sin(phi)};
                }
                case 2: case 4: {   // Gerade/Strecke: Parameter 0..1 auf A..B, dann wieder von vorn
                    double dx = P.B.x - P.A.x, dy = P.B.y - P.A.y, q = dx * dx + dy * dy;
                    if (q == 0) return null;
                    // The current parameter minus 1/step: 0.5 at step 10 gives 0.4, towards A.
                    double k = ((P.x - P.A.x) * dx + (P.y - P.A.y) * dy) / q - (double) sgn / step;
                    // Past an end, the point jumps to the other end and goes round again.
                    if (k > 1 + 1e-9) k = (sgn < 0) ? 0 : 1;
                    if (k < -1e-9) k = (sgn > 0) ? 1 : 0;
                    return new double[] {P.A.x + k * dx, P.A.y + k * dy};
                }
                case 7: {   // Polygon: Schritt = Umfang/step
                    PointElement[] V = P.polygon.V;
                    int n = P.polygon.n;
                    if (n < 2) return null;
                    double len = 0, s = 0, best = Double.MAX_VALUE, area = 0;
                    for (int i = 0; i < n; i++) {
                        PointElement A = V[i], B = V[(i + 1) % n];
                        double dx = B.x - A.x, dy = B.y - A.y, d = Math.sqrt(dx * dx + dy * dy);
                        double u = (d == 0) ? 0 : Math.max(0, Math.min(1, ((P.x - A.x) * dx + (P.y - A.y) * dy) / (d * d)));
                        double ex = A.x + u * dx - P.x, ey = A.y + u * dy - P.y;
                        // s is P's arc length along the boundary, measured from V[0].
                        if (ex * ex + ey * ey < best) { best = ex * ex + ey * ey; s = len + u * d; }
                        len += d;
                        // Shoelace sum in window coordinates.
                        area += A.x * B.y - B.x * A.y;
                    }
                    if (len == 0) return null;
                    // area < 0: vertex order runs counter-clockwise on screen (y points down)
                    s += ((area < 0) ? sgn : -sgn) * len / step;
                    // Wraps into [0,len): -3 with len 100 gives 97.
                    s = ((s % len) + len) % len;
                    for (int i = 0; i < n; i++) {
                        PointElement A = V[i], B = V[(i + 1) % n];
                        double dx = B.x - A.x, dy = B.y - A.y, d = Math.sqrt(dx * dx + dy * dy);
                        // The last edge takes any rounding remainder.
                        if (s <= d || i == n - 1) {
                            double u = (d == 0) ? 0 : Math.min(1, s / d);
                            return new double[] {A.x + u * dx, A.y + u * dy};
                        }
                        s -= d;
                    }
                    return null;
                }
                case 9: {   // Kurve: nächster Abtastpunkt (direction 1 = steigender Index), step unused
                    CurveElement c = P.curve;
                    if (c.xPoint == null || c.yPoint == null) return null;
                    int m = Math.min(c.num, Math.min(c.xPoint[0].length, c.yPoint[0].length));
                    if (m < 1) return null;
                    // A round is one pass over all samples.
                    perRound = m;
                    // the own index is kept (curves repeat points); resync when P was moved elsewhere
                    if (curveIndex < 0 || curveIndex >= m
                            || Math.abs(c.xPoint[0][curveIndex] - P.x) > 1 || Math.abs(c.yPoint[0][curveIndex] - P.y) > 1) {
                        // The index is kept unless it is invalid or P lies more than 1 px from its
                        // sample.
                        double best = Double.MAX_VALUE;
                        for (int i = 0; i < m; i++) {
                            double dx = c.xPoint[0][i] - P.x, dy = c.yPoint[0][i] - P.y;
                            if (dx * dx + dy * dy < best) { best = dx * dx + dy * dy; curveIndex = i; }
                        }
                    }
                    // Direction 0 lowers the index, and 0 wraps to m - 1.
                    curveIndex = ((curveIndex - sgn) % m + m) % m;
                    return new double[] {c.xPoint[0][curveIndex], c.yPoint[0][curveIndex]};
                }
            }
            return null;
        }
    }

    // ----- Maus -----

    /** Nearest visible point within 5 px (only dragable ones if onlyDragable), or null. */
    private PointElement pickPoint(int mx, int my, boolean onlyDragable) {
        PointElement best = null;
        // 25 is 5 px squared.
        double bestD = 25;
        for (int i = 0; i < eCount; i++) {
            if (!(element[i] instanceof PointElement)) continue;
            PointElement P = (PointElement) element[i];
            // Hidden points and points without a vertex colour cannot be picked.
            if (P.hidden || P.vertexColor == null || (onlyDragable && !P.dragable)) continue;
            double d = (P.x - mx) * (P.x - mx) + (P.y - my) * (P.y - my);
            // With <=, the later element wins a tie.
            if (d <= bestD) { bestD = d; best = P; }
        }
        return best;
    }

    /** Topmost shown measure whose text (baseline at x,y, slate font) contains the mouse, or null. */
    private Measure pickMeasure(int mx, int my) {
        Font f = getFont();
        if (f == null) return null;
        FontMetrics fm = getFontMetrics(f);
        // Runs backwards, so the last drawn (topmost) wins.
        for (int i = eCount - 1; i >= 0; i--) {
            if (!(element[i] instanceof Measure)) continue;
            Measure M = (Measure) element[i];
            if (!M.shown()) continue;
            int w = fm.stringWidth(M.displayText());
            if (mx >= M.x && mx <= M.x + w && my >= M.y - fm.getAscent() && my <= M.y + fm.getDescent()) return M;
        }
        return null;
    }

    public void mousePressed(MouseEvent evt) {
        int mx = evt.getX(), my = evt.getY();
        dragPoint = null; draggedMeasure = null;
        lastMouseX = mx; lastMouseY = my;
        if (evt.isControlDown()) {   // STRG + Mausklick: Ortsspurmodus ein/aus
            PointElement P = pickPoint(mx, my, false);
            if (P != null) {
                P.trace = !P.trace;
                if (!P.trace) P.resetTrace();
                else P.addTracePoint();   // the path starts where the point stands
                repaint();
            }
            return;
        }
        if (allPointsDragable) dragPoint = pickPoint(mx, my, true);
        // Measures are tried only when no point was hit.
        if (dragPoint == null && dragMeasure) draggedMeasure = pickMeasure(mx, my);
    }

    public void mouseDragged(MouseEvent evt) {
        int mx = evt.getX(), my = evt.getY();
        if (dragPoint != null) {
            PointElement P = dragPoint;
            synchronized (this) {
                // Every element is backed up, so a broken limit can undo the whole step.
                for (int i = 0; i < eCount; i++) element[i].doBackup();
                P.drag(mx, my);
                // The point's own update applies its host before the children follow.
                P.update();
                P.markChilds();
                P.updateChilds();
                if (!limitsFulfilled()) {   // Limit verletzt: Schritt zurücknehmen
                    for (int j = 0; j < eCount; j++) element[j].undoBackup();
                    // The children are recomputed after the restore as well.
                    P.markChilds();
                    P.updateChilds();
                }
                recordTraces();
            }
            repaint();
        } else if (draggedMeasure != null) {
            // Moves by the mouse delta. initx,inity stay, so reset puts the text back.
            draggedMeasure.x += mx - lastMouseX;
            draggedMeasure.y += my - lastMouseY;
            repaint();
        }
        lastMouseX = mx; lastMouseY = my;
    }

    public void mouseReleased(MouseEvent evt) {
        dragPoint = null; draggedMeasure = null;
    }

    public void mouseClicked(MouseEvent evt) {}
    public void mouseEntered(MouseEvent evt) {}
    public void mouseExited(MouseEvent evt) {}
    public void mouseMoved(MouseEvent evt) {}
}
