/*
 * Runs an interactive geometry figure that is described by a line-based script. init works out the
 * script, style and image base URLs from the applet parameters, then either shows a Start button
 * or calls initGeometria at once. initGeometria loads a layout template and the script, applies
 * the constant lines, and builds the Slate, the menu bar and a control panel. It then makes
 * separate passes over the lines for images, numbered elements, text boxes, problem help,
 * conditions and answers, limits, hidden objects, movers and animations. State shared by these
 * steps lives in fields: the two script arrays (with MAX_SCRIPT_SIZE as their live length), the
 * colour tables filled from the template, the menu labels set by setLanguage, and the slate and
 * problem.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.StringTokenizer;

public class Geometria extends Applet
    implements ActionListener, KeyListener, ItemListener, WindowListener
{
    /**
     * Only read by getAppletInfo, where it ends the about-box text.
     */
    private String appletVersion = "1.0";

    /**
     * Default for the update mode. An "inertupdatemode" script line replaces it and copies the
     * value into the static Element.inertUpdateMode at once, so from then on it holds for every
     * Element.
     */
    boolean inertUpdateMode = true;
    /**
     * Script value of "snaptogrid". initGeometria hands it to the slate together with GRID_SIZE
     * both before and after the elements are built, and the matching menu checkbox keeps it in
     * step later on.
     */
    boolean snapToGrid = false;
    /**
     * Read once when the View menu is built: if true, the slate shows the grid and the grid
     * checkbox starts ticked.
     */
    boolean showGrid = false;
    /**
     * Grid spacing passed to setGridSize and setSnapToGrid. A "gridsize" line replaces it during
     * the constant pass when it holds a parsable integer.
     */
    int GRID_SIZE = 10;
    /**
     * Grid colour from a "gridcolor" line, read through parseColor, so "none" or "0" leave it
     * null.
     */
    Color GRID_COLOR = Color.pink;
    /**
     * Applied only after every pass has run, so all constructed elements are present when labels
     * are switched on.
     */
    boolean showLabel = false;
    boolean showAxis = false;

    /**
     * Starts the "all points dragable" checkbox ticked when true; its value reaches the slate in
     * both cases.
     */
    boolean allPointsDragable = true;

    /**
     * Plane model handed to slate.initSlate. The constant pass accepts only "spherical" or
     * "euclidian", in exactly that case, and keeps the previous value for anything else.
     */
    String plane = "euclidian";

    /**
     * Static, so a language set by one figure stays for the next figure built in the same JVM.
     * Only german, english and finnish are accepted from a script; they are compared without
     * regard to case but stored as written, and setLanguage lowercases them again.
     */
    public static String language = "german";

    /**
     * True builds a separate Frame that carries the menu bar. False lays the slate and control
     * panel out inside the applet itself, where no menu bar is attached.
     */
    boolean useSeparateWindow = true;

    /**
     * Passed to slate.setMeasureExactness once all elements exist. A "measure_exactness" line with
     * a parsable integer replaces it.
     */
    int MEASURE_EXACTNESS = 3;

    /**
     * When true, element names and data, text-box lines, help text, answer comments, limits, and
     * hidden, move and anim entries all pass through MathFunc.searchAndReplaceSymbols before use.
     */
    boolean checkSymbols = false;

    /**
     * Copied into slate.dragMeasure as soon as a "dragmeasure" line is read, not at a later step.
     */
    boolean dragMeasure = false;

    /**
     * Frame holding the slate and control panel when useSeparateWindow is true; otherwise it stays
     * null. Reload, Open and resetGeometria dispose it before initGeometria builds a new one.
     */
    Frame window;
    /**
     * Non-null exactly while the zoom checkbox has a zoom frame open. Clearing the checkbox hides
     * the frame and sets this back to null, so the next tick opens a fresh one.
     */
    Frame zoomWindow;

    /**
     * Base URL against which getImage resolves image names, in both parseAndConstructImage and
     * loadImage.
     */
    URL imageURL;
    String imagePath;
    /**
     * Directory URL against which the script name is resolved. The Open dialog replaces it with a
     * file: URL of the chosen directory.
     */
    URL scriptURL;
    String scriptPath;
    /**
     * Value of the "script" parameter or the name picked in the Open dialog. Null leaves the
     * figure empty and its title blank.
     */
    String scriptName;
    /**
     * Base URL for the layout template; the template's own name comes from the "style" parameter,
     * read inside loadLayoutTemplate.
     */
    URL styleURL;
    String styleName;
    String stylePath;

    /**
     * Holds the array capacity (500) while the script is read, and afterwards the number of kept
     * script lines, which every later scan uses as its bound. addObject raises it by one for each
     * element it adds.
     */
    int MAX_SCRIPT_SIZE;
    /**
     * Pixel size of the drawing area. The window is set to width + 5 by height + 45 plus the
     * control-panel height. "applet_width" and "applet_height" lines replace these values and also
     * pass them to the slate.
     */
    int APPLET_WIDTH = 640;
    int APPLET_HEIGHT = 480;
    /**
     * World coordinate bounds. Each "world_..." line replaces its bound when grepDouble returns a
     * number rather than NaN, and the new value goes to the slate as well.
     */
    double WORLD_X_MAX =  16.0;
    double WORLD_X_MIN = -16.0;
    double WORLD_Y_MAX =  12.0;
    double WORLD_Y_MIN = -12.0;
    /**
     * Derived span, recomputed at the end of every constant pass. With the defaults it is |16 -
     * (-16)| = 32 wide and 24 high.
     */
    double WORLD_WIDTH = Math.abs(WORLD_X_MAX - WORLD_X_MIN);
    double WORLD_HEIGHT = Math.abs(WORLD_Y_MAX - WORLD_Y_MIN);

    /**
     * Menu labels filled by setLanguage. They play three roles: item labels, the action commands
     * and item keys that actionPerformed and itemStateChanged compare against, and the names that
     * hidemenu and hidemenuitem lines must match.
     */
    String menuName_1;
    String menuName_1_1;
    String menuName_1_2;
    String menuName_2;
    String menuName_2_1;
    String menuName_2_2;
    String menuName_2_3;
    String menuName_3;
    String menuName_3_1;
    String menuName_3_2;
    String menuName_3_3;
    String menuName_3_4;
    String menuName_3_7;
    String menuName_4;
    String menuName_4_1;
    String menuName_4_2;
    String menuName_5;
    String menuName_5_1;
    String menuName_5_2;
    String menuName_5_3;
    String menuName_6;
    String menuName_6_1;
    String menuName_6_2;
    String menuName_7;
    String menuName_7_1;
    String menuName_7_2;

    String statusMessage01;
    String startButtonLabel;
    /**
     * Text of the info dialog shown when a zoom request is refused because the figure holds
     * draggable or point-set elements.
     */
    String zoomNotAllowedInfo;
    /**
     * Static texts, so setLanguage changes them for everything that reads them through the class,
     * not only for this instance.
     */
    static String helpDialogText;
    static String helpDialogTitle;
    static String evaluationDialogTitle;
    static String closeButtonLabel;

    /**
     * Attached only to the separate window; in embedded mode it is built but set on no frame.
     */
    MenuBar mb;

    /**
     * Top-level menus in bar order: file, edit, view, figure, options, problem, help. hidemenu
     * lines remove them from the bar.
     */
    Menu m1;
    Menu m2;
    Menu m3;
    Menu m4;
    Menu m5;
    Menu m6;
    Menu m7;

    /**
     * Plain items. m1_2, m3_6 and m7_2 are "-" separators, and the hide rules remove m1_2 and m7_2
     * together with their neighbouring item.
     */
    MenuItem m1_1;
    MenuItem m1_2;
    MenuItem m1_3;
    MenuItem m2_1;
    MenuItem m2_2;
    MenuItem m2_3;
    MenuItem m3_4;
    MenuItem m3_6;
    MenuItem m4_1;
    MenuItem m4_2;
    MenuItem m5_2;
    MenuItem m6_1;
    MenuItem m6_2;
    MenuItem m7_1;
    MenuItem m7_2;
    MenuItem m7_3;

    /**
     * Checkbox items report through itemStateChanged rather than actionPerformed. m5_3 carries the
     * label menuName_5_2 and m5_4 carries menuName_5_3, so the label and field numbers differ by
     * one there.
     */
    CheckboxMenuItem m3_1;
    CheckboxMenuItem m3_2;
    CheckboxMenuItem m3_3;
    CheckboxMenuItem m3_7;
    CheckboxMenuItem m5_1;
    CheckboxMenuItem m5_3;
    CheckboxMenuItem m5_4;


    /**
     * Frame title: the script's file name without ".script", or the text of a "title" line with
     * its apostrophes removed.
     */
    String title = "Geometria";
    /**
     * Font family for the slate. A "font" line keeps its value only when the toolkit lists that
     * family; otherwise TimesRoman is used.
     */
    String font = "TimesRoman";
    int fontsize = 12;
    /**
     * Background of the slate and of every Element. parseColor also uses it as the base for
     * "backgroundColor", "brighter" and "darker", and it supplies the default face colour of
     * two-dimensional elements.
     */
    Color backgroundColor = Color.black;
    /**
     * Background of the control panel; a "controlpanelcolor" line can replace it.
     */
    Color CONTROLPANELCOLOR = Color.black;

    /**
     * Static switch read by showDebugInfo(String). The debug checkbox in the options menu flips it
     * at run time.
     */
    public static boolean showDebugInfo = false;
    /**
     * Default vertex colour for draggable zero-dimensional elements that are not PlaneSlider;
     * PlaneSlider elements get red instead.
     */
    static Color orange = new Color(255,150,0);


    /**
     * The drawing component. initGeometria replaces it on every load, and windowClosing and Exit
     * set it to null before the JVM exits.
     */
    Slate slate;

    /**
     * Error text shared by every parseElement and parseProblemCondition call made in
     * initGeometria; messages are appended one after another.
     */
    StringBuffer message = new StringBuffer(100);
    /**
     * When non-zero it is copied into stage at the end of setup; otherwise stage starts at 0.
     */
    int init = 0;
    /**
     * Default label placement, 0 to 4 (central, left, right, above, below), set by an "align"
     * line. parseElement copies it to the static Element.align after each successful construction.
     */
    int defaultAlign = 0;
    int stage;
    /**
     * Created fresh by each initGeometria and shared with the slate. Its help text, conditions,
     * answer keys and comments come from the script passes.
     */
    Problem problem = null;

    /**
     * Panel placed under the slate. It is handed to the slate before elements are built, and its
     * component count afterwards decides whether it stays and how tall the window becomes.
     */
    Panel controlPanel;
    Button startButton;

    /**
     * Default colours per element class and construction method, filled by loadLayoutTemplate:
     * slot 0 is the name colour, 1 vertex, 2 edge, 3 face. parseElement copies them onto each new
     * element.
     */
    Color[][][] colorLayoutTable;
    /**
     * Default point style for each construction of element class 0, which parseElement treats as
     * the point class.
     */
    String[] vertexStyleTable;
    /**
     * Template capacity before loading and template line count afterwards; initGeometria resets it
     * to 100 before each load.
     */
    int MAX_LAYOUT_TEMPLATE = 100;
    /**
     * Prepared template lines. The constant and menu passes read them before the script, so script
     * lines take precedence.
     */
    String[] scriptLayoutTemplate;


/*----------------------------------------------------------------------*/

    private static boolean firstMathParser = true;
    /**
     * Raw kept lines with their spaces intact, copied before prepareScript strips blanks. The
     * image, text-box and help passes read it, getPropertyString rewrites coordinates in it, and
     * addObject appends to it.
     */
    String[] origScript;

/*----------------------------------------------------------------------*/
 
    public void init()
    {
        // The static flag makes this throwaway parse run once per JVM, on whichever instance
        // initialises first, however many instances follow.
        if (firstMathParser) {
            firstMathParser = false;
            MathParser.parseString("1+1");
        }

        // The "backgroundColor" parameter follows the same rules as script colours: a colour name,
        // a hexadecimal value, or "r,g,b".
        String paramBackgroundColor = getParameter("backgroundColor");
            if (paramBackgroundColor!=null && !paramBackgroundColor.equals("") ) 
            { 
               Color bg = parseColor(paramBackgroundColor);
               this.setBackground(bg); 
            }
      else
        {
               /* ohne Parameter bleibt die bisherige Hintergrundfarbe */
               this.setBackground( getBackground() );
        }

        // May be null; initGeometria then builds an empty figure.
        scriptName = getParameter("script");
            scriptPath = getParameter("scriptPath");
                if (scriptPath != null && scriptPath != "") 
                {
                    if (scriptPath.startsWith("http://"))
                    {
                       try { scriptURL = new URL(scriptPath); } 
                       catch (MalformedURLException e) { System.out.println("MalformedURLException "+e);}
                    }
                    else
                    {
                       try { scriptURL = new URL(getDocumentBase(), scriptPath); }
                       catch (MalformedURLException e) { System.out.println("MalformedURLException "+e);}
                    }
                }
            else
            {
             // With no parameter the path becomes "", so later code that strips the file: prefix
             // still has a string to work on.
             scriptPath = "";
             try { scriptURL = new URL(getDocumentBase(), scriptPath); }
             catch (MalformedURLException e) { System.out.println("MalformedURLException "+e);}
            }

        // Same handling as scriptPath, for the template base.
        stylePath = getParameter("stylePath");
            if (stylePath != null && stylePath != "")
            {
            if (stylePath.startsWith("http://"))
            {
            try { styleURL = new URL(stylePath); }
            catch (MalformedURLException e) { System.out.println("MalformedURLException "+e);}
            }
            else
            {
                    try { styleURL = new URL(getDocumentBase(), stylePath); }
                catch (MalformedURLException e) { System.out.println("MalformedURLException "+e);}
                  }
            }
             else
        {
                  stylePath = "";
                  try { styleURL = new URL(getDocumentBase(),stylePath); }  
                      catch (MalformedURLException e) { System.out.println("MalformedURLException "+e);}
             }
        // Same handling as scriptPath, for the image base.
        imagePath = getParameter("imagePath");
            if (imagePath != null && imagePath != "") 
            {
                    if (imagePath.startsWith("http://"))
            {
            try { imageURL = new URL(imagePath); }
            catch (MalformedURLException e) { System.out.println("MalformedURLException "+e);}
            }
            else
            {
            try { imageURL = new URL(getDocumentBase(), imagePath); }
            catch (MalformedURLException e) { System.out.println("MalformedURLException "+e);}
            }
            }
             else
        {
            imagePath = "";
            try { imageURL = new URL(getDocumentBase(), imagePath); }  
                    catch (MalformedURLException e) { System.out.println("MalformedURLException "+e);}
        }

        // A missing "startButton" parameter, or the value "1", shows a Start button; any other
        // value builds the figure at once.
        String paramStartButton = getParameter("startButton");
        if (paramStartButton == null || paramStartButton.equals("1")) {
            if (this.startButton == null) {
            // Its label "Start" is the first action command that actionPerformed checks, so a
            // click leads to initGeometria.
            Button startButton = new Button("Start");
            startButton.addActionListener(this);
            this.add(startButton);
        }
        }
        else { initGeometria(); }

    } /*--init--*/


    public void initGeometria()
    {
        // Every call makes a new Slate, so Reload and Open start from an empty drawing.
        slate = new Slate();

        // Reset here because the previous load shrank the field to its line count.
        MAX_LAYOUT_TEMPLATE = 100;
        // The template is loaded before the script so that its element table has already filled
        // the colour tables that parseElement reads later.
        scriptLayoutTemplate = loadLayoutTemplate();

        // The capacity is restored on each call. Both arrays take this size, and the script read
        // stops at it.
        MAX_SCRIPT_SIZE = 500;
        String[] script = new String[MAX_SCRIPT_SIZE];
        origScript = new String[MAX_SCRIPT_SIZE];
      
        int lineCounter = 0;
        String inputLine;
        URL newURL;
        BufferedReader in;

                /*------------------------------------------------------------------
                 Skript relativ zu scriptURL laden. Schlaegt das fehl, wird ein
                 zweiter Versuch ueber eine URLConnection mit Diagnoseausgaben
                 unternommen.
                 ------------------------------------------------------------------*/

        { if (scriptName != null)
            {
                    boolean errorDetected = false;

                    // The script is read line by line. Any line that contains "//" anywhere, or is
                    // blank after trimming, is left out, so the arrays hold only the kept lines,
                    // in file order.
                    try { newURL = new URL(scriptURL, scriptName);
                          in = new BufferedReader(new InputStreamReader(newURL.openStream()));
                          try { while ((inputLine = in.readLine()) != null)
                          {
                           if ( (inputLine.indexOf("//") == -1) && (inputLine.trim().length() > 0) )
                            script[lineCounter++] = inputLine;
                          }
                          } finally { in.close(); }
                        }
                    catch (MalformedURLException e)
                        { System.out.println( "MalformedURLException " + e );
                          System.out.println( "new URL() failed" );

                          // The first attempt failed, and errorDetected triggers the second read
                          // below.
                          System.out.println("Geometria.initGeometria: Fehler beim Laden des Skriptes!");
                          System.out.println("scriptName = "+scriptName);
                          System.err.println(e);
                          errorDetected = true; 
                        }
                    catch (IOException e)
                        { System.out.println( "IOException " + e );
                          System.out.println( "openConnection() failed" );

                          System.out.println("Geometria.initGeometria: Fehler beim Laden des Skriptes!");
                          System.out.println("scriptName = "+scriptName);
                          System.err.println(e);
                          errorDetected = true; 
                        }
                    catch (Exception e)
                        { System.out.println( "Exception " + e );

                          System.out.println("Geometria.initGeometria: Fehler beim Laden des Skriptes!");
                          System.out.println("scriptName = "+scriptName);
                          System.err.println(e);
                          errorDetected = true; 
                        }

                  // After a failure the script is read again through a URLConnection, printing the
                  // URL parts and headers first. This read starts again at the first line; a script
                  // longer than the array keeps its first 500 lines.
                  if (errorDetected)
                  {
                  lineCounter = 0;
              try {
                   newURL = new URL(scriptURL, scriptName);
                   System.out.println("protocol = "+newURL.getProtocol());
                   System.out.println("host = "+newURL.getHost());
                   System.out.println("scriptName = "+newURL.getFile());
                   System.out.println("port = "+newURL.getPort());
                   System.out.println("ref = "+newURL.getRef());

                   // Header values are printed before the content is read, so a failing load still
                   // leaves its diagnostics on the console.
                   URLConnection yc = newURL.openConnection(); 
                   System.out.println("URLConnection = "+yc);
                   System.out.println("Inhaltstyp: "+yc.getContentType()); 
                   System.out.println("Inhaltlänge: "+yc.getContentLength()); 
                   System.out.println("Zuletzt geändert: "+new Date(yc.getLastModified())); 
                   System.out.println("Ablauf: "+yc.getExpiration()); 
                   System.out.println("Inhaltscodierung: "+yc.getContentEncoding());

                   in = new BufferedReader(new InputStreamReader(yc.getInputStream()));

                   try { while ((inputLine = in.readLine()) != null)
                           { if ((inputLine.indexOf("//") == -1) && (inputLine.trim().length() > 0))
                              script[lineCounter++] = inputLine; }
                   } finally { in.close(); }
                                  }
                            catch (MalformedURLException e)
                              { System.out.println( "MalformedURLException " + e );
                                         System.out.println( "new URL() failed" );

                                         System.out.println("Geometria.initGeometria: Fehler beim Laden des Skriptes!");
                                         System.out.println("scriptName = "+scriptName);
                                         System.err.println(e);
                                             }
                           catch (IOException e)
                             { System.out.println( "IOException " + e );
                                    System.out.println( "openConnection() failed" );

                                    System.out.println("Geometria.initGeometria: Fehler beim Laden des Skriptes!");
                                    System.out.println("scriptName = "+scriptName);
                                    System.err.println(e);
                                }
                           catch (Exception e)
                             { System.out.println( "Exception " + e );
                                    System.out.println("Geometria.initGeometria: Fehler beim Laden des Skriptes!");
                                }

                     } /*---if(errorDetected)---*/

              // Gives the file name up to .script, or the whole name without that suffix. A title
              // line in the script overrides this during the constant pass.
              title = (scriptName.indexOf(".script") == -1) ? scriptName : scriptName.substring(0, scriptName.indexOf(".script"));
            }
            else
            { lineCounter = 0;
              // With no script name the kept count is 0, so every later pass has nothing to scan
              // and only the menus and an empty slate appear.
              script[0] = "";
                  title = ""; 
                }

           }

        // From here MAX_SCRIPT_SIZE is the number of kept lines, not the array capacity. A read
        // that ran past the array has counted one line too many.
        MAX_SCRIPT_SIZE = Math.min(lineCounter, MAX_SCRIPT_SIZE);

        // origScript keeps the spaces that prepareScript will strip, so text boxes, help text and
        // GeoScriptCode keep their words apart.
        for (int i=0; i < MAX_SCRIPT_SIZE; i++) {origScript[i] = new String(script[i]);}

        // The prepared copy has one slot more than the kept lines, and that last slot is null. It
        // ends the do-while scans that look one line past a block.
        script = prepareScript(script, MAX_SCRIPT_SIZE);
        // Template constants go first and script constants second, so for the same key the script
        // wins. Both passes run before initSlate, which then receives the plane they chose.
        parseScriptForContants(scriptLayoutTemplate, MAX_LAYOUT_TEMPLATE);
        parseScriptForContants(script, MAX_SCRIPT_SIZE);

        slate.initSlate(200, plane);
        // Back reference from the slate to this applet.
        slate.geometria = this;
        slate.setFont(new Font(font, Font.PLAIN, fontsize));
        slate.setBackground(backgroundColor);
        slate.setGridColor(GRID_COLOR);
        slate.setGridSize(GRID_SIZE);
        // Static, so every Element shares this background.
        Element.setBgColor(backgroundColor);

        problem = new Problem();
        slate.setProblem(problem);
            
        //language definieren
          setLanguage(language);
            
        //initialisiere Menuleiste
        mb = new MenuBar();

          // The File menu: open, a separator, exit.
          m1 = new Menu(menuName_1);
            m1_1 = new MenuItem(menuName_1_1);
            m1_2 = new MenuItem("-");
            m1_3 = new MenuItem(menuName_1_2);  
        m1.add(m1_1); 
        m1.add(m1_2); 
        m1.add(m1_3);
        m2 = new Menu(menuName_2);
            // m2_1 is built and given a listener but is not added to m2, so the Edit menu shows
            // only the save-position and check-list items.
            m2_1 = new MenuItem(menuName_2_1);
            m2_2 = new MenuItem(menuName_2_2);
        m2.add(m2_2);
            m2_3 = new MenuItem(menuName_2_3);
        m2.add(m2_3);
        
        m3 = new Menu(menuName_3);
            m3_1 = new CheckboxMenuItem(menuName_3_1);
            m3_2 = new CheckboxMenuItem(menuName_3_2);
            m3_3 = new CheckboxMenuItem(menuName_3_3);
            m3_4 = new MenuItem(menuName_3_4);
            m3_6 = new MenuItem("-");
            m3_7 = new CheckboxMenuItem(menuName_3_7);
        // Grid and axis constants are applied to the slate and tick the matching checkboxes, so
        // the menu and the drawing start in step.
        if (showGrid)  { slate.setShowGrid(true); m3_1.setState(true); }
        if (showAxis) { slate.setShowAxes(true); m3_3.setState(true); } 
        m3.add(m3_1);
        m3.add(m3_2);
        m3.add(m3_3);
            m3.add(m3_4);
            m3.add(m3_6);
            m3.add(m3_7);
        
        m4 = new Menu(menuName_4);
            m4_1 = new MenuItem(menuName_4_1);
            m4_2 = new MenuItem(menuName_4_2);
        m4.add(m4_1);
        m4.add(m4_2);
         
        m5 = new Menu(menuName_5);
            m5_1 = new CheckboxMenuItem(menuName_5_1);
            // Created disabled and not added to m5.
            m5_2 = new MenuItem("Set Gridsize..."); 
              m5_2.setEnabled(false);
            // m5_3 takes menuName_5_2, the debug label, and m5_4 takes menuName_5_3, the draggable
            // label. itemStateChanged keys on these labels.
            m5_3 = new CheckboxMenuItem(menuName_5_2);
        if (snapToGrid) { slate.setSnapToGrid(true, GRID_SIZE); m5_1.setState(true); }
            m5_4 = new CheckboxMenuItem(menuName_5_3);
        if (allPointsDragable) { m5_4.setState(true); }
        // Called in both cases, so a false value from the script also reaches the slate.
        slate.setAllPointsDragable(allPointsDragable);
        m5.add(m5_1); 
            m5.add(m5_3);
            m5.add(m5_4);

        m6 = new Menu(menuName_6);
            m6_1 = new MenuItem(menuName_6_1);
            m6_2 = new MenuItem(menuName_6_2);
              // Both problem items start disabled. The help pass enables m6_1 and the <problem>
              // pass enables m6_2.
              m6_1.setEnabled(false);
              m6_2.setEnabled(false);
            m6.add(m6_1);
            m6.add(m6_2);
            
        m7 = new Menu(menuName_7);
            m7_1 = new MenuItem(menuName_7_1);
            m7_2 = new MenuItem("-");
            m7_3 = new MenuItem(menuName_7_2);
        m7.add(m7_1); 
            m7.add(m7_2);
            m7.add(m7_3);

 
        // Plain items report through actionPerformed and checkbox items through itemStateChanged;
        // both kinds are routed by their label.
        m1.addActionListener(this);
          m1_1.addActionListener(this);
          m1_3.addActionListener(this);
        m2.addActionListener(this);
          m2_1.addActionListener(this);
          m2_2.addActionListener(this);
          m2_3.addActionListener(this);
        m3.addActionListener(this);
          m3_1.addItemListener(this);
          m3_2.addItemListener(this);
          m3_3.addItemListener(this);
          m3_4.addActionListener(this);
          m3_7.addItemListener(this);
        m4.addActionListener(this);
          m4_1.addActionListener(this);
          m4_2.addActionListener(this);
        m5.addActionListener(this);
          m5_1.addItemListener(this);
          m5_3.addItemListener(this);
          m5_4.addItemListener(this);
        m6.addActionListener(this);
          m6_1.addActionListener(this);
          m6_2.addActionListener(this);
        m7.addActionListener(this);
          m7_1.addActionListener(this);
          m7_3.addActionListener(this);
        
        mb.add(m1); 
        mb.add(m2);
        mb.add(m3);
        mb.add(m4);
        mb.add(m5);
        mb.add(m6);
        mb.add(m7);

        // Runs after the menus are in the bar, template first and script second. Names are matched
        // against the labels of the current language, so under english hidemenu("Figure") removes
        // m4, while hidemenu("Figur") removes nothing.
        parseScriptForMenuModifikation(scriptLayoutTemplate, MAX_LAYOUT_TEMPLATE);
        parseScriptForMenuModifikation(script, MAX_SCRIPT_SIZE);
            
        //Panel für die Aufgaben
        controlPanel = new Panel();
        controlPanel.setBackground(CONTROLPANELCOLOR);
        controlPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        // The slate receives the panel before any elements are constructed.
        slate.controlPanel = controlPanel;

        if (useSeparateWindow)
        {
        // Uses the title taken from the file name or from a "title" line.
        window = new Frame(title);

                window.setLayout(new BorderLayout());
                window.add("Center",slate);
                window.add("South",controlPanel);

            window.addWindowListener(this);
            window.setMenuBar(mb);
                window.setBackground(backgroundColor);  //backgroundColor des slates
            // Provisional size, in which 33 pixels stand in for the panel until its real height is
            // known at the end. With 640 by 480 the window is 645 by 558.
            window.setSize(APPLET_WIDTH + 5, APPLET_HEIGHT + 45 +  33);

                 /* Hier wird das Fenster mittig auf den Schirm gebracht */
            Rectangle r = window.getBounds(); /* Abmessung des Fensters */
            Dimension td = getToolkit().getScreenSize(); /* Bildschirmgröße */
                // Centres the window: on a 1280 by 1024 screen, a 645 by 558 window goes to ((1280
                // - 645) / 2, (1024 - 558) / 2) = (317, 233).
                window.setLocation((td.width - r.width)/2, (td.height - r.height)/2);
            window.setVisible(true);
        }/*---if(useSeparateWindow)---*/
        else
        { 
        // Embedded mode lays out the applet itself the same way, but with no menu bar.
        this.setLayout(new BorderLayout());
                this.add("Center",slate);
                this.add("South",controlPanel);
                this.setBackground(backgroundColor);  //backgroundColor des slates
                this.setSize(APPLET_WIDTH + 5, APPLET_HEIGHT + 45 + 33);
                this.setVisible(true);
        }

        // stage keeps init when init is non-zero.
        if (this.init != 0) {this.stage = this.init;}
        else {this.stage = 0;}

        int i=0;
        // Image pass. Because of the pre-increment, scanning starts at index 1. The tag is found
        // in origScript but the data is read from script at the same index, which relies on both
        // arrays listing the kept lines in the same order.
        while ( (++i) < MAX_SCRIPT_SIZE ) {

        if (origScript[i] != null && origScript[i].toLowerCase().trim().startsWith("image[1]")) {

        int j=1;
        boolean fertig = false;

        // A block is image[1], image[2], ... on consecutive lines. It ends at a null slot or at
        // the first line whose number does not follow, so image[1], image[2], image[4] yields two
        // images. Only the first block is used, because i is then set to the bound.
        do { if (origScript[i+j-1] == null) fertig = true;
        else { if (!origScript[i+j-1].toLowerCase().trim().startsWith("image["+j+"]")) fertig = true;
             else { String DataString = MathFunc.grepSubString(script[i+j-1]);

                                    //Objekt erzeugen
                                    if (DataString != "")
                                    {parseAndConstructImage(DataString, j); }

                                    j++;
                                  }
              } 
                   } while (!fertig);

                      /* Notausgang */ i = MAX_SCRIPT_SIZE;

                  }
             }

        // Element pass over the prepared lines, from index 0 up to the null slot at
        // MAX_SCRIPT_SIZE.
        i = -1;

        //alle Elemente e[1], e[2], ... erzeugen
       
          while ((i++) < MAX_SCRIPT_SIZE) {

          // Elements must sit on consecutive lines numbered from e[1]. As with images, a gap in
          // the numbering ends the block; correctElementListInScript renumbers a script to close
          // such gaps. Matching is case-sensitive here, unlike the tag passes, which lowercase.
          if (script[i] != null && script[i].startsWith("e[1]")) {

            int j=1;
            boolean fertig = false;
            do { if (script[i+j-1] == null) fertig = true;
                         else { if (!script[i+j-1].startsWith("e["+j+"]")) fertig = true;
                                else { String DataString = MathFunc.grepSubString(script[i+j-1]);

                                   //Objekt erzeugen
                                   if (DataString != "")
                                   {Element e = parseElement(DataString,message);
                                   // A null result is still logged; the reason has been appended
                                   // to message.
                                   showDebugInfo("e["+j+"] = "+e);}

                                 j++;
                                  }
                           }
                       } while (!fertig);

                     /* Notausgang */ i = MAX_SCRIPT_SIZE;

           }
             }

        //leite Standard-Werte an slate weiter
            slate.setMeasureExactness(MEASURE_EXACTNESS);
        slate.setSnapToGrid(snapToGrid, GRID_SIZE);

        // Called after the element pass, so every element built above is present.
        slate.setWindowParameterToElement();


        //textbox

        i=0;
        int[] values = new int[4];
        // Holds up to 40 text lines per box.
        String[] LineData = new String[40];
        int numLines=0;
        while ( (++i) < MAX_SCRIPT_SIZE ) {
        // A box opens with <textboxbegin>, <problemtext> or <textbox> (in any case, after
        // trimming). The next line must be its position line, and the text starts on the line
        // after that. Any of the three closing tags ends the box, whichever opener was used.
        if (origScript[i] != null && (origScript[i].toLowerCase().trim().startsWith("<textboxbegin>") || 
        origScript[i].toLowerCase().trim().startsWith("<problemtext>") || 
        origScript[i].toLowerCase().trim().startsWith("<textbox>")))
        {
        // values holds xPos, yPos, width and height in that order; a position line with a missing
        // or non-integer field gives null, and that box is left out.
        values = parseSkriptForTextBox(origScript[i+1]);
    int j=2;
            boolean fertig = false;
            // Lines are copied unchanged from origScript, spaces included, until a closing tag or
            // a null slot.
            do { if (origScript[i+j] == null) fertig = true;
            else {
                                 if ( !origScript[i+j].toLowerCase().trim().startsWith("<textboxend>") &&
                      !origScript[i+j].toLowerCase().trim().startsWith("</problemtext>") &&
                                      !origScript[i+j].toLowerCase().trim().startsWith("</textbox>") )
              {  LineData[numLines] = origScript[i+j];
                 if (checkSymbols)
                  { LineData[numLines] = MathFunc.searchAndReplaceSymbols(LineData[numLines]); }
                 numLines++;
                 j++;
              }
                                 else
                  { fertig = true; }
                            }
                 } while (!fertig);

              // Boxes whose position parse returned null are dropped. The buffers are then
              // replaced, so the next box starts empty.
              if (values != null) slate.addTextBox(LineData, numLines, values[0], values[1], values[2], values[3]);
            LineData = new String[40];
            numLines = 0;
                 }
             }

 // Problem-Help-Text einlesen
            i = 0;
            // Help text gathers the lines between <problemhelp> or <help> and the closing tag,
            // each followed by a newline.
            String help = "";

       if (problem != null)
         {
            while ( (++i) < MAX_SCRIPT_SIZE)

                { if (origScript[i] != null)
                      {
                      if ( origScript[i].toLowerCase().trim().startsWith("<problemhelp>") ||
                       origScript[i].toLowerCase().trim().startsWith("<help>") )
                  {
                  int j = 1;
                          boolean fertig = false;
                          do 
                          { if (origScript[i+j] == null) fertig = true;
                        else
                        {
                            if ( !origScript[i+j].toLowerCase().trim().startsWith("</problemhelp>") &&
                             !origScript[i+j].toLowerCase().trim().startsWith("</help>") )
                            { help += origScript[i+j] + "\n";
                              j++;
                            }
                            else { fertig = true; }
                                // The replacement runs again on the whole accumulated text after
                                // every step, so earlier lines are processed more than once.
                                if (checkSymbols)
                            { help = MathFunc.searchAndReplaceSymbols(help); }
                        }
                          } while (!fertig);

                        // Each help block found calls setProblemHelp and enables the help item;
                        // the buffer is then cleared for the next block.
                        problem.setProblemHelp(help);
                    m6_1.setEnabled(true);
                      help = "";
                  }
                }
                }
            }

//problem max Answer/condition

           String DataString = "";
               i = 0;
               // Problem pass over the prepared lines, starting at index 1. The line after
               // <problem> gives maxAnswer through grepInt, and condition[1], condition[2], ...
               // follow on the lines after that. Only the first <problem> block is read.
               while ( (i++) < MAX_SCRIPT_SIZE-1 )

                  { if (script[i] != null)
                      {
                    if ( script[i].toLowerCase().trim().startsWith("<problem>") )
                    {
                   int maxAnswer = MathFunc.grepInt(script[i+1]);

                   problem.setMaxAnswer(maxAnswer);

                   int j = 1;
                        boolean fertig = false;

                          do { if (script[i+j+1] == null) fertig = true;
                              else { if (!script[i+j+1].startsWith( "condition["+j+"]" )) fertig = true;
                                 else { DataString = MathFunc.grepSubString(script[i+j+1]);

                            if (DataString != "") {
                           // Each condition string goes through the same parser that the limit
                           // pass uses.
                           ProblemCondition p = parseProblemCondition(DataString, message);
                           problem.addProblemCondition(p);
                               }

                        j++;
                       }
                    } } while (!fertig);

                    /* Notausgang */ i = MAX_SCRIPT_SIZE;
                    // Evaluation becomes available only when a <problem> block was found.
                    m6_2.setEnabled(true);
                        }
                     }
                }
            

       DataString = "";
           i = 0;

//problem comment to answer

		 int countAnswer = 1;

   // Answer pass. countAnswer rises only after a matched block, so <answer1>, <answer2>, ... must
   // come in that order; an <answer2> met before <answer1> is passed over. The "<answere" spelling
   // is accepted as well.
   if (problem != null) {

           while ( (i++) < MAX_SCRIPT_SIZE-1 )

                  { if (script[i] != null) {
              if ( script[i].toLowerCase().startsWith( "<answer"+countAnswer+">" ) ||
                       script[i].toLowerCase().startsWith( "<answere"+countAnswer+">" ) )
                  {
                  // The line right after the tag becomes the answer key. comment[1], comment[2],
                  // ... follow it and are stored under this answer's number.
                  DataString = MathFunc.grepSubString(script[i+1]);
                  problem.addKey(DataString);

                      int j = 1;
                          boolean fertig = false;
                    do { if (script[i+j+1] == null) fertig = true;
                        else { if (!script[i+j+1].startsWith( "comment["+j+"]" )) fertig = true;
                        else { DataString = MathFunc.grepSubString(script[i+j+1]);

                                if (DataString != "")
                                  {
                                        if (checkSymbols)
                                         { DataString = MathFunc.searchAndReplaceSymbols(DataString); }

                                        problem.addComment(DataString, countAnswer);
                                  }

                         j++;
                          } } } while (!fertig);

                         countAnswer++;

                    } } }
    }


           //jetzt die LIMIT-Rahmen!
       DataString = "";
           i = 0;

              // Limit pass. The first limit[1] block clears the existing limits and adds one
              // condition per numbered line; later blocks are ignored.
              while ( (i++) < MAX_SCRIPT_SIZE-1 )

                  { if (script[i] != null)
                      { if ( script[i].startsWith( "limit[1]" ) )
                  {
                  slate.resetLimit();

                      int j = 1;
                          boolean fertig = false;
                    do { if (script[i+j-1] == null) fertig = true;
                        else { if (!script[i+j-1].startsWith( "limit["+j+"]" )) fertig = true;
                        else { DataString = MathFunc.grepSubString(script[i+j-1]);

                                //Objekt erzeugen
                                  if (DataString != "")
                        { if (checkSymbols)
                          { DataString = MathFunc.searchAndReplaceSymbols(DataString); }

                    ProblemCondition p = parseProblemCondition(DataString, message);
                    slate.addLimit(p);
                    }

                        j++;
                     } } } while (!fertig);

                  /* Notausgang */ i = MAX_SCRIPT_SIZE;

                     } }
                }

              //hinzufügen von ausgeblendeten Objekten
        DataString = "";
            i = 0;

              // Hidden pass. Each hidden[n] line's text goes to
              // slate.parseAndConstructObjektHider; only the first block counts.
              while ( (i++) < MAX_SCRIPT_SIZE-1 )

                  { if (script[i] != null)
                      { if ( script[i].startsWith( "hidden[1]" ) )
                  {
                  int j = 1;
                      boolean fertig = false;
                    do { if (script[i+j-1] == null) fertig = true;
                        else { if (!script[i+j-1].startsWith( "hidden["+j+"]" )) fertig = true;
                          else {
                        DataString = MathFunc.grepSubString(script[i+j-1]);

                             // Here the symbol replacement runs before the empty check, unlike in
                             // the element pass.
                             if (checkSymbols)
                          { DataString = MathFunc.searchAndReplaceSymbols(DataString); }

                        if (DataString != "") { slate.parseAndConstructObjektHider(DataString);}

                        j++;
                     } } } while (!fertig);

                  /* Notausgang */ i = MAX_SCRIPT_SIZE;

                     } }
                }

        //initialisiere die automatische Bewegung von PointElementen
        DataString = "";
            i = 0;
            // Move pass. Each move[n] text goes to slate.parseAndConstructPointMover; only the
            // first block counts.
            while ( (i++) < MAX_SCRIPT_SIZE-1 )

                  { if (script[i] != null)
                      { if ( script[i].startsWith( "move[1]" ) )
                  {
                  int j = 1;
                      boolean fertig = false;
                    do { if (script[i+j-1] == null) fertig = true;
                        else { if (!script[i+j-1].startsWith( "move["+j+"]" )) fertig = true;
                          else {
                        DataString = MathFunc.grepSubString(script[i+j-1]);

                             if (checkSymbols)
                          { DataString = MathFunc.searchAndReplaceSymbols(DataString); }

                        if (DataString != "") { slate.parseAndConstructPointMover(DataString);}

                        j++;
                     } } } while (!fertig);

                  /* Notausgang */ i = MAX_SCRIPT_SIZE;

                     } }
                }


        //Animation: Animationsobjekte initialisieren
        DataString = "";
            i = 0;
              // Animation pass. Each anim[n] text builds an animation object through the slate;
              // only the first block counts.
              while ( (i++) < MAX_SCRIPT_SIZE-1 )

                  { if (script[i] != null)
                      { if ( script[i].startsWith( "anim[1]" ) )
                  {
                  int j = 1;
                      boolean fertig = false;
                    do { if (script[i+j-1] == null) fertig = true;
                        else { if (!script[i+j-1].startsWith( "anim["+j+"]" )) fertig = true;
                          else {
                        DataString = MathFunc.grepSubString(script[i+j-1]);

                             if (checkSymbols)
                          { DataString = MathFunc.searchAndReplaceSymbols(DataString); }

                        if (DataString != "") { slate.constructAnimationObject(DataString);}

                        j++;
                     } } } while (!fertig);

                  /* Notausgang */ i = MAX_SCRIPT_SIZE;

                     } }

            }

                  //Altes Animationskommando
        DataString = "";
            i = 0;
              // Lines using the older "animation" command build nothing; each one prints the new
              // anim[] syntax to the console.
              while ( (i++) < MAX_SCRIPT_SIZE-1 )
              {
              if (script[i] != null)
                      {
                     if ( script[i].startsWith( "animation" ) )
                  {
              System.out.println("Attention with the animation-command:");
              System.out.println("Please use new syntax!");
              System.out.println("anim[<nr>] = "+
                     "\"if (<MeasureObject>) "+
                      "animate (<PointObject>, <delay>, <direction>, <step>, <num>)\"");
              System.out.println();
              System.out.println("Meaning:");
              System.out.println();
              System.out.println("<MeasureObject> : an arbitrary measure object, e.g. a checkbox");
              System.out.println("<PointObject>   : the point object must be dragable on a circle, polygon, "+
                  "straightline, line (connect), or curve");
              System.out.println("<delay>         : delay between two steps in the animation");
              System.out.println("<direction>     : 0 = left, 1 = right");
              System.out.println("<step>          : the animation is divided n steps (for a curve object there is no meaning)");
              System.out.println("<num>           : 0 = loop the animation, 1..n = repeat animation n times");

                  }
                }
                }

          // Applied last, so both the label checkbox and the slate reflect the script setting.
          if (showLabel) { slate.setShowLabel(true); m3_2.setState(true); }

        // Final sizing. The window height becomes APPLET_HEIGHT + 45 plus the tallest of the
        // panel's preferred height and each component's preferred height. With a panel of 30
        // pixels and one 40-pixel component, a 640 by 480 figure gets a 645 by 565 window.
        if (useSeparateWindow)
            {
                if (controlPanel.getComponentCount() > 0)
                {
            //Höhe des Problem-Panels festlegen
                     Dimension dim = controlPanel.getPreferredSize();
                int maxHeight = dim.height;

            int k = 0;
            while ( k < controlPanel.getComponentCount() )
            {
            dim = controlPanel.getComponent(k++).getPreferredSize();
            if (dim.height > maxHeight) maxHeight = dim.height;
            }

                    window.setSize(APPLET_WIDTH + 5, APPLET_HEIGHT + 45 + maxHeight );
                          controlPanel.validate();  //darstellung des Panels anpassen
                          window.validate();
                }
                else 
                {
                    // An empty panel is removed, so the window shrinks to the drawing area plus 45
                    // pixels.
                    window.remove(controlPanel);
                        window.validate();
                    window.setSize(APPLET_WIDTH + 5, APPLET_HEIGHT + 45);
                }

            } /*---if(useSeparateWindow)---*/
            else
            {

                 // The same sizing for the embedded layout, applied to the applet itself.
                 if (controlPanel.getComponentCount() > 0)
                   {
                          Dimension dim = controlPanel.getPreferredSize();
                          int maxHeight = dim.height;
                          int k = 0;
                         while ( k < controlPanel.getComponentCount() )
                         {
                            dim = controlPanel.getComponent(k++).getPreferredSize();
                            if (dim.height > maxHeight) maxHeight = dim.height;
                            }
                           this.setSize(APPLET_WIDTH + 5, APPLET_HEIGHT + 45 + maxHeight );
                          controlPanel.validate();  //darstellung des Panels anpassen

                          this.validate();
                  }
                      else 
                     { this.remove(controlPanel);
                   this.validate();
                   this.setSize(APPLET_WIDTH + 5, APPLET_HEIGHT + 45);
                  }

            } /*---else(useSeparateWindow)---*/
            
        repaint();
    }

/*
Übernimmt alle nicht leeren Zeilen ohne "//" und entfernt die Leerzeichen
*/
    private String[] prepareScript(String[] script, int n)
    {
       // The result has n + 1 slots. Kept lines are packed to the front without gaps, and every
       // remaining slot, including the last, stays null.
       String[] newScript = new String[n+1];

      int counter = 0;
      for (int i=0; i<n; i++)
      {
      if ( (script[i] != null) && (script[i].trim().length() > 0) )
       {
       if ( MathFunc.compareString("//", script[i]) == false )
        { newScript[counter++] = MathFunc.removeBlank(script[i].trim()); }
       }
    }
    return newScript;
    }

/*
Setzt Konstanten innerhalb des Programms
*/
    private void parseScriptForContants(String[] script, int n)
 {
    int value = 0;
    String DataString = "";
    double d = 0.0;


    // Each key is tested on every line with startsWith on the lowercased text, and the tests are
    // independent. "font" excludes "fontsize" explicitly because the two share a prefix. A later
    // line for the same key overwrites an earlier one.
    for (int i=0; i<n; i++)
    {
    if (script[i] != null)
    {
    if (script[i].toLowerCase().startsWith("applet_width"))
     { value = MathFunc.grepInt(script[i]);
        // The code treats Integer.MAX_VALUE from grepInt as "no number" and keeps the old setting.
        if ( value != Integer.MAX_VALUE ) { APPLET_WIDTH = value;  slate.setAppletWidth(value); }
        }
    if (script[i].toLowerCase().startsWith("applet_height"))
     { value = MathFunc.grepInt(script[i]);
        if ( value != Integer.MAX_VALUE ) { APPLET_HEIGHT = value;  slate.setAppletHeight(value); }
        }
    if (script[i].toLowerCase().startsWith("world_x_max"))
     { d = MathFunc.grepDouble(script[i]);
        // NaN from grepDouble plays the same role for decimal settings.
        if ( !Double.isNaN(d) ) { WORLD_X_MAX = d;  slate.setWorldXMax(d); }
        }
    if (script[i].toLowerCase().startsWith("world_y_max"))
     { d = MathFunc.grepDouble(script[i]);
        if ( !Double.isNaN(d) ) { WORLD_Y_MAX = d;  slate.setWorldYMax(d); }
        }
    if (script[i].toLowerCase().startsWith("world_x_min"))
     { d = MathFunc.grepDouble(script[i]);
        if ( !Double.isNaN(d) ) { WORLD_X_MIN = d;  slate.setWorldXMin(d); }
        }
    if (script[i].toLowerCase().startsWith("world_y_min"))
     { d = MathFunc.grepDouble(script[i]);
        if ( !Double.isNaN(d) ) { WORLD_Y_MIN = d;  slate.setWorldYMin(d); }
        }
    if (script[i].toLowerCase().startsWith("gridsize"))
     { value = MathFunc.grepInt(script[i]);
        if ( value != Integer.MAX_VALUE ) { GRID_SIZE = value; slate.setGridSize(GRID_SIZE); }
        }
    if (script[i].toLowerCase().startsWith("gridcolor"))
     { DataString = MathFunc.grepSubString(script[i]);
      // An empty extracted string leaves the colour unchanged, while "none" sets it to null
      // through parseColor.
      if (DataString != "") { GRID_COLOR = parseColor(DataString); }
        }
    if (script[i].toLowerCase().startsWith("backgroundcolor"))
     { DataString = MathFunc.grepSubString(script[i]);
      if (DataString != "") { backgroundColor = parseColor(DataString); }
        }
    if (script[i].toLowerCase().startsWith("appletbgcolor"))
     { DataString = MathFunc.grepSubString(script[i]);
      // Applies straight to the applet, unlike backgroundColor, which waits for the slate.
      if (DataString != "") { this.setBackground(parseColor(DataString)); }
        }
     if (script[i].toLowerCase().startsWith("font") && !script[i].toLowerCase().startsWith("fontsize"))
     { DataString = MathFunc.grepSubString(script[i]);
       if (DataString != "") { font = DataString; }

        //Abfragen, ob ein bestimmter Schriftsatz vorhanden ist
        Toolkit tk = Toolkit.getDefaultToolkit();
        String[ ] str = tk.getFontList();

       int len = 0;
       // Counts at most 20 names and stops at the first null. An exception from a shorter list is
       // swallowed, and len keeps the count reached.
       try { for(int k = 0; k<20; k++) { if ( (str[k]) == null ) break; len++; } }
       catch (Exception e){}

       // Each non-matching name resets font to TimesRoman, and a match stops the loop, so the
       // requested family survives only when it is listed. With names Dialog, SansSerif, Serif and
       // the request "Serif", font is TimesRoman twice and then Serif. An empty list leaves the
       // value set just above.
       try {for (int k=0; k<len;k++)
          { if (str[k].equals(DataString)) { font = DataString; break; }
            //Standard-Schriftart
            else {font = "TimesRoman";} }
        }
         catch (Exception e) { font = "TimesRoman"; System.out.println("Geometria.parseScriptForContants: Fehler beim Parsen der Schriftart!"); }

        }
     if (script[i].toLowerCase().startsWith("fontsize"))
     { value = MathFunc.grepInt(script[i]);
        if ( value != Integer.MAX_VALUE ) { fontsize = value; }
        }
    if (script[i].toLowerCase().startsWith("title"))
     { DataString = MathFunc.grepSubString(script[i]);
      // Apostrophes around the title are removed.
      if (DataString != "") { title = MathFunc.removeApostrophe(DataString);  }
        }
    if (script[i].toLowerCase().startsWith("showlabel"))
     { DataString = MathFunc.grepSubString(script[i]);
      if (DataString != "") { showLabel= MathFunc.grepBoolean(DataString);  }
       }
    if (script[i].toLowerCase().startsWith("showgrid"))
     { DataString = MathFunc.grepSubString(script[i]);
      if (DataString != "") { showGrid = MathFunc.grepBoolean(DataString);  }
       }
    if (script[i].toLowerCase().startsWith("showaxis"))
     { DataString = MathFunc.grepSubString(script[i]);
      if (DataString != "") { showAxis = MathFunc.grepBoolean(DataString);  }
       }
    if (script[i].toLowerCase().startsWith("snaptogrid"))
     { DataString = MathFunc.grepSubString(script[i]);
      if (DataString != "") { snapToGrid = MathFunc.grepBoolean(DataString);  }
       }
    if (script[i].toLowerCase().startsWith("allpointsdragable"))
     { DataString = MathFunc.grepSubString(script[i]);
      if (DataString != "") { allPointsDragable = MathFunc.grepBoolean(DataString);  }
       }
        // The plane value is compared in exact case.
        if (script[i].toLowerCase().startsWith("plane"))
     { DataString = MathFunc.grepSubString(script[i]);
       if (DataString.equals("spherical") || DataString.equals("euclidian"))
           { plane = DataString; }
      }

    if (script[i].toLowerCase().startsWith("spherical_center_x"))
     { d = MathFunc.grepDouble(script[i]);
        // Spherical centre and radius go straight to the slate and are not kept in fields here.
        if ( !Double.isNaN(d) ) { slate.setSphericalCenterX(d); }
        }
    if (script[i].toLowerCase().startsWith("spherical_center_y"))
     { d = MathFunc.grepDouble(script[i]);
        if ( !Double.isNaN(d) ) { slate.setSphericalCenterY(d); }
        }
    if (script[i].toLowerCase().startsWith("spherical_radius"))
     { d = MathFunc.grepDouble(script[i]);
        if ( !Double.isNaN(d) ) { slate.setSphericalRadius(d); }
        }

         if (script[i].toLowerCase().startsWith("language"))
     { DataString = MathFunc.grepSubString(script[i]);
       // Compared without regard to case but stored as written.
       if (DataString.toLowerCase().equals("german") || 
           DataString.toLowerCase().equals("english") ||
           DataString.toLowerCase().equals("finnish")    )
           { language = DataString; }
      }

    if (script[i].toLowerCase().startsWith("useseparatewindow"))
     { DataString = MathFunc.grepSubString(script[i]);
      if (DataString != "") { useSeparateWindow = MathFunc.grepBoolean(DataString);  }
       }

    if (script[i].toLowerCase().startsWith("measure_exactness"))
     { value = MathFunc.grepInt(script[i]);
        if ( value != Integer.MAX_VALUE ) { MEASURE_EXACTNESS = value;  }
        }

    if (script[i].toLowerCase().startsWith("checksymbols"))
     { DataString = MathFunc.grepSubString(script[i]);
      if (DataString != "") { checkSymbols = MathFunc.grepBoolean(DataString);  }
       }

    if (script[i].toLowerCase().startsWith("dragmeasure"))
     { DataString = MathFunc.grepSubString(script[i]);
      if (DataString != "") { dragMeasure = MathFunc.grepBoolean(DataString);  slate.dragMeasure=dragMeasure;}
       }

    if (script[i].toLowerCase().startsWith("controlpanelcolor"))
     { DataString = MathFunc.grepSubString(script[i]);
      if (DataString != "") { CONTROLPANELCOLOR = parseColor(DataString);  }
       }

    if (script[i].toLowerCase().startsWith("inertupdatemode"))
     { DataString = MathFunc.grepSubString(script[i]);
        if (DataString != "")  {  inertUpdateMode = MathFunc.grepBoolean(DataString);
               Element.inertUpdateMode = inertUpdateMode; }
       }

  // An unknown align word leaves defaultAlign unchanged. The numbers match alignName and
  // constAlign further down.
  if ( script[i].toLowerCase().startsWith("align") )
      { DataString = MathFunc.grepSubString (script[i]);
        if ( DataString.toLowerCase().equals("central") ) { defaultAlign = 0; }
        if ( DataString.toLowerCase().equals("left") ) { defaultAlign = 1; }
        if ( DataString.toLowerCase().equals("right") ) { defaultAlign = 2; }
        if ( DataString.toLowerCase().equals("above") ) { defaultAlign = 3; }
        if ( DataString.toLowerCase().equals("below") ) { defaultAlign = 4; }
      }
            } /*----if(script[i] != null)-----*/
           } /*---for-loop---*/

        /* Einige Konstanten benötigen andere Konstanten zur Berechnung */
        WORLD_WIDTH = Math.abs(WORLD_X_MAX - WORLD_X_MIN);
        // For example, world_x_min -10 and world_x_max 10 give WORLD_WIDTH 20.
        WORLD_HEIGHT = Math.abs(WORLD_Y_MAX - WORLD_Y_MIN);
    }

 private void parseScriptForMenuModifikation(String[] script, int n)
    {
    String DataString = "";

    for (int i=0; i<n; i++)
    {
    if (script[i] != null)
    {
      // For a line such as hidemenu('View'), the text between "(" and ")" is taken, its
      // apostrophes are removed, and it is compared with each top-level label; every equal label
      // loses its menu. "hidemenuitem(" lines do not match here, because this prefix ends with
      // "(".
      if (script[i].toLowerCase().startsWith("hidemenu("))
     {
      DataString = MathFunc.grepStringBetween( script[i], "(", ")" );
      DataString = MathFunc.removeApostrophe(DataString);

      if (DataString.equals(menuName_1)) { mb.remove(m1); }
      if (DataString.equals(menuName_2)) { mb.remove(m2); }
      if (DataString.equals(menuName_3)) { mb.remove(m3); }
      if (DataString.equals(menuName_4)) { mb.remove(m4); }
      if (DataString.equals(menuName_5)) { mb.remove(m5); }
      if (DataString.equals(menuName_6)) { mb.remove(m6); }
      if (DataString.equals(menuName_7)) { mb.remove(m7); }
       }

    if (script[i].toLowerCase().startsWith("hidemenuitem("))
     {
      // Item labels are compared the same way. In english and german the problem menu's help item
      // shares its label with the help menu, but only item labels are checked here, so
      // hidemenuitem("Help") removes m6_1.
      DataString = MathFunc.grepStringBetween( script[i], "(", ")" );
      DataString = MathFunc.removeApostrophe(DataString);

      //Untermenu des ersten Menupunktes
      if (DataString.equals(menuName_1_1)) { m1.remove(m1_1); m1.remove(m1_2); }
      if (DataString.equals(menuName_1_2)) { m1.remove(m1_2); m1.remove(m1_3); }

      //Untermenu des zweiten Menupunktes
      if (DataString.equals(menuName_2_1)) { m2.remove(m2_1); }
      if (DataString.equals(menuName_2_2)) { m2.remove(m2_2); }
      if (DataString.equals(menuName_2_3)) { m2.remove(m2_3); }

       //..der dritte Menupunkt
      if (DataString.equals(menuName_3_1)) { m3.remove(m3_1); }
      if (DataString.equals(menuName_3_2)) { m3.remove(m3_2); }
      if (DataString.equals(menuName_3_3)) { m3.remove(m3_3); }
      if (DataString.equals(menuName_3_4)) { m3.remove(m3_4); }
        if (DataString.equals(menuName_3_7)) { m3.remove(m3_7); }

      //..der vierte Menupunkt
      if (DataString.equals(menuName_4_1)) { m4.remove(m4_1); }
      if (DataString.equals(menuName_4_2)) { m4.remove(m4_2); }

      //..der fünfte Menupunkt
      if (DataString.equals(menuName_5_1)) { m5.remove(m5_1); }
      // Again the label number is one lower than the field number.
      if (DataString.equals(menuName_5_2)) { m5.remove(m5_3); }
      if (DataString.equals(menuName_5_3)) { m5.remove(m5_4); }
      
      //..der sechste Menupunkt
      if (DataString.equals(menuName_6_1)) { m6.remove(m6_1); }
      if (DataString.equals(menuName_6_2)) { m6.remove(m6_2); }
      
      //..der siebte Menupunkt
      if (DataString.equals(menuName_7_1)) { m7.remove(m7_1); }
      // Hiding About also removes the separator above it.
      if (DataString.equals(menuName_7_2)) { m7.remove(m7_2); m7.remove(m7_3); }
       }
    }
    }
    }

/*
parst die Position einer Textbox: xPos;yPos;width;height
*/
    private int[] parseSkriptForTextBox(String line)
    {
   int[] values = new int[4];
   String DataString = "";
   
      // Only a line starting with "textbox" or "position" is parsed. Any other line, or null,
      // returns the zero-filled array, so the box is still added at 0,0 with size 0 by 0.
      if (line != null &&
        (line.toLowerCase().trim().startsWith("textbox") || line.toLowerCase().trim().startsWith("position")))
     {
      // The quoted part carries the four fields, separated by ";".
      DataString = MathFunc.grepSubString(line);

      //abschließendes ';' anhängen
      DataString += ";";

      // The appended ";" terminates the last field. StringTokenizer skips empty tokens, so
      // "10;20;200;80;" yields 10, 20, 200 and 80, and anything after the fourth field is ignored.
      DataString = MathFunc.removeBlank(DataString.trim());

    if (DataString != "")
    {
        StringTokenizer t= new StringTokenizer(DataString, ";");
        if (!t.hasMoreTokens()) { return null; } /* Parameterstring leer */

        // Example: "position = \"10;20;200;80\"" gives {10, 20, 200, 80}, while "10;20;x;80" gives
        // null through the NumberFormatException.
        try { values[0] = Integer.parseInt(t.nextToken());
        if (!t.hasMoreTokens()) { return null; } /* Parameter yPos fehlt */
        values[1] = Integer.parseInt(t.nextToken());
        if (!t.hasMoreTokens()) { return null; } /* Parameter width fehlt */
        values[2] = Integer.parseInt(t.nextToken());
        if (!t.hasMoreTokens()) { return null; } /* Parameter height fehlt */
        values[3] = Integer.parseInt(t.nextToken());
     }
    catch (NumberFormatException exc) { return null; }  
     }   
     }/* end if line != null */
     return values;
    }

/*
parst eine 'position'-Zeile: xPos;yPos;width;height
*/
    private int[] parseDimension(String line)
   {
   // Same parsing as parseSkriptForTextBox, but only for lines starting with "position".
   int[] values = new int[4];
   String DataString = "";
   
      if (line != null && line.toLowerCase().trim().startsWith("position"))
     {
      DataString = MathFunc.grepSubString(line);

      //abschließendes ';' anhängen
      DataString += ";";

      DataString = MathFunc.removeBlank(DataString.trim());

    if (DataString != "")
    {
        StringTokenizer t= new StringTokenizer(DataString, ";");
        if (!t.hasMoreTokens()) { return null; } /* Parameterstring leer */

        try { values[0] = Integer.parseInt(t.nextToken());
        if (!t.hasMoreTokens()) { return null; } /* Parameter yPos fehlt */
        values[1] = Integer.parseInt(t.nextToken());
        if (!t.hasMoreTokens()) { return null; } /* Parameter width fehlt */
        values[2] = Integer.parseInt(t.nextToken());
        if (!t.hasMoreTokens()) { return null; } /* Parameter height fehlt */
        values[3] = Integer.parseInt(t.nextToken());
     }
    catch (NumberFormatException exc) { return null; }  
     }   
     }/* end if line != null */
     return values;
   }

/*
Diese Funktion gibt zusätzliche Meldungen im Java-Console aus. 
Diese sind zur Fehlersuche notwendig.
*/
    public static void showDebugInfo(String info) { if (showDebugInfo) { System.out.println(info); } }

    /**
     * Builds the about-box text from fixed lines followed by appletVersion.
     */
    public String getAppletInfo() {
         return " \n  Geometria\n"+                                                                                  
                "  \n"+           
                "  (c) Jonas Feldberg\n"+
                "      autor@geometria.example\n"+
                "  \n"+
                "  1998-2002\n"+
                "  Version: "+appletVersion;}

    /**
     * Text of the help menu's first dialog, describing how trace mode on a point is toggled with
     * Ctrl plus a mouse click.
     */
    private String getTip() {
        return " \n  Ein-/Ausschalten des \n"+
                   "  Ortsspurmodus bei\n"+
                   "  einem Punkt:\n"+
                   "  \n"+
                   "  <STRG + Mausklick>";
                   
    }

    /**
     * Describes the seven applet parameters: "style" is read in loadLayoutTemplate, and the rest
     * in init.
     */
    public String[][] getParameterInfo()
    {
       String [][]pinfo = {
        {"script", "String", "Dateiname eines Skripts"},
        {"style","String","Dateiname einer Layout-Vorlage"},
        {"backgroundColor","Color","Hintergrundfarbe des Applets"},
        {"startButton","boolean","Starten des Applets durch Button"},
        {"scriptPath", "String", "Pfadangabe für Skriptdateien"},
        {"stylePath", "String", "Pfadangabe für Layout-Vorlagen"},
        {"imagePath", "String", "Pfadangabe für Bilddateien"}
       };
         return pinfo;
    }

    Color randomColor() {
        // Random hue and saturation, with brightness fixed at 1.
        int c = Color.HSBtoRGB((float)(Math.random()*1.0),
                               (float)Math.random(), 1.0F);
        return new Color(c);
    }

    /**
     * Parallel arrays: the name at index i maps to the colour at the same index. Names are matched
     * in exact case.
     */
    static String[] colorName = {"black","blue","cyan","darkGray","gray",
                                 "green","lightGray","magenta","orange",
                                 "pink","red","white","yellow"};
    static Color[]  constColor = {Color.black, Color.blue, Color.cyan,
                                  Color.darkGray, Color.gray, Color.green,
                                  Color.lightGray, Color.magenta,
                                  Color.orange, Color.pink, Color.red,
                                  Color.white, Color.yellow};

    /**
     * Accepted point styles; parseStyle falls back to "circle" for anything else.
     */
    static String[] pointStyleName = {"cross","smallsquare","bigsquare",
                                      "square","circle","smallcircle",
                                      "bigcircle","default"};

    /**
     * Example: "BigCircle" lowercases to "bigcircle" and is returned, while "star" gives "circle".
     */
    String parseStyle(String str) {
        String s = "circle";
        for (int i = 0; i < pointStyleName.length; i++)
            if (pointStyleName[i].equals(str.toLowerCase()))
                s = pointStyleName[i];
        return s;
    }

    int parseShowValue(String str) { 
        // A token without a number gives 0.
        int value = MathFunc.grepInt(str);
        if (value == Integer.MAX_VALUE) { value = 0; }
        return value;
    }

    /**
     * Checks run in a fixed order. null, "none" or "0" give null; "random", the three background
     * words and the colour names come next; then the text is tried as a hexadecimal number, and
     * last as decimal "r,g,b". So "ff0000" is red, "255,150,0" fails as hex and gives the RGB
     * colour 255,150,0, and "123" is read as hex 0x000123.
     */
    Color parseColor(String str) {
        if (str == null || "none".equals(str) || "0".equals(str))
            return null;

        if ("random".equals(str))
          return randomColor();

        if("backgroundColor".equals(str)) 
            return backgroundColor;

        if("brighter".equals(str)) 
            return backgroundColor.brighter();

        if("darker".equals(str)) 
            return backgroundColor.darker();

        for (int i=0; i<colorName.length; i++)
            if (colorName[i].equals(str))
                return constColor[i];
        try
        {
        return new Color(Integer.parseInt(str, 16));
        }
    catch (NumberFormatException e) 
        { StringTokenizer t = new StringTokenizer(str, ",");
        // For "r,g,b", fewer than three fields or a non-integer field returns null; extra fields
        // after blue are ignored.
        if (!t.hasMoreTokens()) { return null; }
        try
          { int red = Integer.parseInt(t.nextToken());
            if (!t.hasMoreTokens()) { return null; }
            int green = Integer.parseInt(t.nextToken());
            if (!t.hasMoreTokens()) { return null; }
            int blue = Integer.parseInt(t.nextToken());
            return new Color(red,green,blue);
          }
        catch (NumberFormatException exc) { return null; }
           }
    }

    static String[] alignName =
        {"central","left","right","above","below"};
    static int[] constAlign =
        {0,1,2,3,4};

    /**
     * A null or unknown name gives 0, the central placement.
     */
    int parseAlign(String param) {
        if (param == null) return 0;
        for (int i = 0; i < alignName.length; i++)
            if (alignName[i].equals(param))  return constAlign[i];
        return 0;
    }

    /**
     * Parses name;elementClass;construction;data followed by optional layout tokens, and lets the
     * slate construct the element. Its colours are set first from the template tables, then from
     * the optional tokens and dimension defaults. Returns null, with a note in message, when a
     * required part is missing or construction fails.
     */
    Element parseElement(String param, StringBuffer message) {

        Color black = Color.black;

        /* Wenn das Parameterstring leer ist, gibt es null zurück */
        //Parameterstring enthält: name;ElementClass;Konstruktion;<daten>;
         StringTokenizer t= new StringTokenizer(param, ";");
         // Tokens are split at ";", so empty fields collapse and a missing field shifts the later
         // ones left.
         if (!t.hasMoreTokens()) { message.append("Parameter is empty."); return null; }
         String name = t.nextToken();
         /* Parameter elementClass fehlt */
         if (!t.hasMoreTokens())
         { message.append("Parameter "+param+" missing an element class."); return null; }
         if (checkSymbols)
           { name = MathFunc.searchAndReplaceSymbols(name); }

         String elementClass = t.nextToken();
         /* Parameter construction fehlt */
         if (!t.hasMoreTokens())
         { message.append("Parameter "+param+" missing a construction."); return null; }
         String construction = t.nextToken();
         /* Parameter data fehlt */
         if (!t.hasMoreTokens())
         { message.append("Parameter "+param+" missing construction data."); return null; }
         String data = t.nextToken();
         if (checkSymbols)
           { data = MathFunc.searchAndReplaceSymbols(data); }

   // The slate does the construction; a null result ends the parse without setting any colours.
   Element e = slate.constructElement(name, elementClass,
                      construction, data, message);
     if (e == null)
   {
    return null;
   }

        Element.align = defaultAlign;
    // The class and construction indices select the template defaults.
    int eNum = Slate.lookupElementClass(elementClass);
        int cNum = Slate.lookupConstructionMethod(eNum, construction);
    e.nameColor = colorLayoutTable[eNum][cNum][0];
    e.vertexColor = colorLayoutTable[eNum][cNum][1];
        e.edgeColor = colorLayoutTable[eNum][cNum][2];
        e.faceColor = colorLayoutTable[eNum][cNum][3];
        // Class 0 receives its point style from vertexStyleTable and has it applied right away.
        if (eNum == 0) {
            e.vertexStyle = vertexStyleTable[cNum];
            ((PointElement)e).setPointLayoutStyle();
        }

        // With no optional tokens the template colours stay. Once a name colour is given, missing
        // later slots fall back to fixed defaults instead. A zero-dimensional element gets red if
        // it is a draggable PlaneSlider, orange if otherwise draggable, and black if not
        // draggable; edges of higher-dimensional elements get black; two-dimensional faces get a
        // brighter background. For points, the fourth optional token is a style name, not a face
        // colour.
        if (!t.hasMoreTokens())
            return e;

        /* Parameter nameColor */
        if (t.hasMoreTokens())
        { String token = MathFunc.removeApostrophe(t.nextToken());

                // "hidden" or "hidelabel" in the name-colour slot ends parsing, so any later
                // colour tokens on that line are ignored.
                if (token.toLowerCase().equals("hidden"))
                { e.hidden = true; return e; }
        else
        {
            if (token.toLowerCase().equals("hidelabel"))
            { e.nameColor = null; return e; }
           else
            { e.nameColor = parseColor(token);}
        }
       }

        /* Parameter vertexColor */
        if (t.hasMoreTokens())
            e.vertexColor = parseColor(t.nextToken());
        else if (e.dimension == 0)
            e.vertexColor = e.dragable ? (e.inClass("PlaneSlider") ? Color.red : orange) : black;

        /* Parameter edgeColor */
        if (t.hasMoreTokens())
            e.edgeColor = parseColor(t.nextToken());
        else if (e.dimension > 0)
            e.edgeColor = black;

        /* Parameter faceColor bzw. Punktstil */
        if (t.hasMoreTokens())
            if (e.inClass("PointElement"))
                e.vertexStyle = parseStyle(t.nextToken());
            else e.faceColor = parseColor(t.nextToken());
        else if (e.dimension == 2)
            e.faceColor = backgroundColor.brighter();

        /* Parameter showValue */
        if (t.hasMoreTokens()) e.showValue = parseShowValue(t.nextToken());

        // Applies the point style again, since the optional tokens may have changed it.
        if (e.inClass("PointElement")) ((PointElement)e).setPointLayoutStyle();

        return e;
    }

     /**
      * Tokens are separated by whitespace: object1 [operator object2 [exactness]]. Blanks are
      * removed only when no comparison sign is present, which leaves a single token and a
      * single-object condition. For example, "a < b [50]" gives a, <, b and [50]. Exactly two
      * tokens return null, and a missing exactness becomes [100].
      */
     ProblemCondition parseProblemCondition(String param, StringBuffer message) {

     //explizites Entfernen von Apostrophen, wenn kein Bindewort wie < > vorkommt
     if (param.indexOf("<") == -1 &&
           param.indexOf(">") == -1 && param.indexOf("=")  == -1 && param.indexOf("!=") == -1)
        { param = MathFunc.removeApostrophe(param);
           // With no comparison sign the whole text is one object, so its blanks are removed to
           // keep it a single token.
           param = MathFunc.removeBlank(param); }
           // Apostrophes are removed in every case.
           param = MathFunc.removeApostrophe(param);


   StringTokenizer t= new StringTokenizer(param);
         /* Wenn das Parameterstring leer ist, gibt es null zurück */
        if (!t.hasMoreTokens()) { System.out.println("Parameter object1 is empty."); return null; }
        String object1 = t.nextToken();
        if (!t.hasMoreTokens())
     { return slate.constructCondition(object1, "", "", "", message); }
        // Missing parts are printed to the console rather than appended to message.
        String operator = t.nextToken();
        /* Parameter object2 fehlt */
        if (!t.hasMoreTokens())
     { System.out.println("Parameter object2 is empty."); return null; }
        String object2 = t.nextToken();
        /* Parameter exactness ist optional */
        String exactness = "[100]";
        if (t.hasMoreTokens()) { exactness = t.nextToken(); }
    return slate.constructCondition(object1, operator, object2, exactness, message);
   }

    private void setLanguage(String lang)
    {
        // Three independent tests; a value other than the three names leaves every label as it
        // was. Finnish reuses the English menu labels and translates only the dialog texts.
        if ( (lang.toLowerCase()).equals("english") )
       {
        menuName_1 = "File";
            menuName_1_1 = "Open";
            menuName_1_2 = "Exit";
        menuName_2 = "Edit";
            menuName_2_1 = "Edit Source";
            menuName_2_2 = "Save Position";
            menuName_2_3 = "Check e[]-List";
        menuName_3 = "View";
            menuName_3_1 = "Show Grid";
            menuName_3_2 = "Show Label";
            menuName_3_3 = "Show Axis";
            menuName_3_4 = "Reset Tracepoints";
            menuName_3_7 = "Zoom...";
        menuName_4 = "Figure";
            menuName_4_1 = "Reset";
            menuName_4_2 = "Reload";
        menuName_5 = "Option";
            menuName_5_1 = "Snap to Grid";
            menuName_5_2 = "Debug-Info";
            menuName_5_3 = "All Points dragable";
        menuName_6 = "Problem";
            menuName_6_1 = "Help";
            menuName_6_2 = "Evalute";
        menuName_7 = "Help";
            menuName_7_1 = "Tip...";
                      menuName_7_2 = "About...";

        statusMessage01 = "Geometria © 1998-2002 by Jonas Feldberg http://www.geometria.example";
                zoomNotAllowedInfo = "Sorry, with this Figure zooming is not possible.";
        helpDialogText = "Sorry - \nThere is no more help available.";
            helpDialogTitle = "Help";
            evaluationDialogTitle = "Evaluation";
            closeButtonLabel = "Close";

       }

        if ( (lang.toLowerCase()).equals("german") )
        {
        menuName_1 = "Datei";
            menuName_1_1 = "Öffnen";
            menuName_1_2 = "Beenden";
        menuName_2 = "Bearbeiten";
            menuName_2_1 = "Quelltext bearbeiten";
            menuName_2_2 = "Position speichern";
                      menuName_2_3 = "Prüfe e[]-Liste";
        menuName_3 = "Ansicht";
            menuName_3_1 = "Zeige Hintergrundraster";
            menuName_3_2 = "Zeige Beschriftung";
            menuName_3_3 = "Zeige Koordinatenachsen";
            menuName_3_4 = "Lösche Ortslinien";
            menuName_3_7 = "Zoom...";
        menuName_4 = "Figur";
            menuName_4_1 = "Zurücksetzen";
            menuName_4_2 = "Neu laden";
        menuName_5 = "Einstellungen";
            menuName_5_1 = "Rasterfang";
            menuName_5_2 = "Fehlersuche";
            menuName_5_3 = "Alle Punkte ziehbar";
        menuName_6 = "Aufgaben";
            menuName_6_1 = "Hilfe";
            menuName_6_2 = "Auswerten";
        menuName_7 = "Hilfe";
            menuName_7_1 = "Ortsspurmodus";
            menuName_7_2 = "Über Geometria...";

        statusMessage01 = "Geometria © 1998-2002 by Jonas Feldberg http://www.geometria.example";
                zoomNotAllowedInfo = "Leider ist ein Vergößern dieser Figur nicht möglich.";
        helpDialogText = "Ein weiterer Hilfetext steht \nleider nicht zur Verfügung.";
            helpDialogTitle = "Hilfe";
            evaluationDialogTitle = "Auswertung";
            closeButtonLabel = "Schließen";
        }

        if ( (lang.toLowerCase()).equals("finnish") )
        {
        menuName_1 = "File";
            menuName_1_1 = "Open";
            menuName_1_2 = "Exit";
        menuName_2 = "Edit";
            menuName_2_1 = "Edit Source";
            menuName_2_2 = "Save Position";
                      menuName_2_3 = "Check e[]-List";
        menuName_3 = "View";
            menuName_3_1 = "Show Grid";
            menuName_3_2 = "Show Label";
            menuName_3_3 = "Show Axis";
            menuName_3_4 = "Reset Tracepoints";
            menuName_3_7 = "Zoom...";
        menuName_4 = "Figure";
            menuName_4_1 = "Reset";
            menuName_4_2 = "Reload";
        menuName_5 = "Option";
            menuName_5_1 = "Snap to Grid";
            menuName_5_2 = "Debug-Info";
            menuName_5_3 = "All Points dragable";
        menuName_6 = "Problem";
            menuName_6_1 = "Help";
            menuName_6_2 = "Evalute";
        menuName_7 = "Help";
            menuName_7_1 = "Tip...";
                      menuName_7_2 = "About...";

        statusMessage01 = "Geometria © 1998-2002 by Jonas Feldberg http://www.geometria.example";
                zoomNotAllowedInfo = "Sorry, with this Figure zooming is not possible.";
        helpDialogText = "Valitettavasti vihjeitä ei ole enempää.";
            helpDialogTitle = "Vihje";
            evaluationDialogTitle = "Arvioi";
            closeButtonLabel = "Sulje"; 
        System.out.println("finnish");
            }
    }


    public void update(Graphics g)
    {
        // Overrides Applet.update, so the applet does not clear or draw itself. Each call
        // re-initialises the slate, recomputes coordinates and repaints the slate; before the
        // first load slate is null and nothing happens.
        if (slate != null)
        {
                slate.init();
        slate.updateCoordinates(0);
                slate.repaint();
            }
    }

/**
 * Vom abstract class Applet überladene Funktionen
 */

    public void paint(Graphics g){ repaint(); }

    /**
     * Key events are only logged; the figure is not changed.
     */
    public void keyReleased(KeyEvent evt){ showDebugInfo("Geometria.keyReleased beginnt ..."); }
    public void keyTyped(KeyEvent evt){ showDebugInfo("Geometria.keyTyped beginnt ..."); }

    public void keyPressed(KeyEvent evt)
    { evt.getKeyChar();

        System.out.println("Geometria.keyDown beginnt ...");
    }

/**
 * Vom interface ItemListener überladene Funktionen
 */

    public void itemStateChanged(ItemEvent event)
    {
        // Each branch compares the event item with a label from setLanguage; for CheckboxMenuItem
        // events the item is the label string.
        if ( event.getItem() == menuName_3_2 )
        {
        if (event.getStateChange() == ItemEvent.SELECTED) { slate.setShowLabel(true); }
            else { slate.setShowLabel(false);  }
        slate.repaint();
        }


        // For grid and axes, prepareOffscreen runs before repaint; the label branch above repaints
        // without it.
        if ( event.getItem() == menuName_3_1 )
        { if (event.getStateChange() == ItemEvent.SELECTED) { slate.setShowGrid(true); slate.prepareOffscreen(); slate.repaint(); }
            else { slate.setShowGrid(false); slate.prepareOffscreen(); slate.repaint(); }
        }

        if ( event.getItem() == menuName_3_3 )
        { if (event.getStateChange() == ItemEvent.SELECTED) { slate.setShowAxes(true); slate.prepareOffscreen(); slate.repaint(); }
            else { slate.setShowAxes(false); slate.prepareOffscreen(); slate.repaint(); }
        }

        // Zoom is allowed only when no element belongs to Dragable or PointSetElement; the scan
        // stops at the first one found.
        if ( event.getItem() == menuName_3_7 )
        { if (event.getStateChange() == ItemEvent.SELECTED)
              { if (zoomWindow == null)
                     { boolean allowZoom = true;
                       int i = 0;
                       while ( i < slate.eCount )
                         { if ( (slate.element[i].inClass("Dragable")) || (slate.element[i].inClass("PointSetElement")) )
                            { allowZoom = false; break; }
                             i++;
                         }

                       if (allowZoom)
                           {  zoomWindow = new Frame();
                              Dimension d = zoomWindow.getSize();
                              ZoomWindow z1 = new ZoomWindow(zoomWindow, language, slate);
                              // The fresh Frame's size is read before ZoomWindow runs. A new AWT
                              // Frame has zero size, so the frame goes to x 20 and y (480 - 0) / 2
                              // = 240 at the default height.
                              zoomWindow.setLocation(20,(APPLET_HEIGHT - d.height)/2);
                              zoomWindow.setVisible(true);
                          }
                       else
                       { ((CheckboxMenuItem) event.getItemSelectable()).setState(false);
                           Frame f = new Frame();
                                       InfoDialog info = new InfoDialog(f,"Info",zoomNotAllowedInfo,true);
                                       Rectangle r = info.getBounds(); /* Abmessung des Fensters */
                                       Dimension td = getToolkit().getScreenSize(); /* Bildschirmgröße */
                                       info.setLocation((td.width - r.width)/2, (td.height - r.height)/2);
                                       info.setVisible(true); /* endlich ANZEIGEN */
                                   window.toFront();
                    } } }
            else
              { if (zoomWindow != null)
                           { zoomWindow.setVisible(false); zoomWindow = null; slate.repaint(); } }
        }

        // Keeps the field and the slate in step, with the current grid size.
        if ( event.getItem() == menuName_5_1 )
        { if (event.getStateChange() == ItemEvent.SELECTED) { snapToGrid = true; slate.setSnapToGrid(true, GRID_SIZE); }
            else { snapToGrid = false; slate.setSnapToGrid(false, GRID_SIZE);}
        }

        // Flips the static debug switch for all showDebugInfo output.
        if ( event.getItem() == menuName_5_2 )
        { if (event.getStateChange() == ItemEvent.SELECTED) { showDebugInfo = true; }
            else { showDebugInfo = false;}
        }

        if ( event.getItem() == menuName_5_3 )
        { if (event.getStateChange() == ItemEvent.SELECTED) { slate.setAllPointsDragable(true); }
            else { slate.setAllPointsDragable(false);}
        }

    }

/**
 * Vom interface ActionListener überladene Funktionen
 */

    public void actionPerformed(ActionEvent event)
    {
        Object source = event.getSource();

        // Start button. The first click builds the figure, and later clicks only raise the window.
        // In embedded mode window stays null, so each click rebuilds the figure.
        if (event.getActionCommand() == "Start")
        { if ( window == null) { initGeometria(); }
        else window.toFront();
        return;
        }
       
        if (event.getActionCommand() == menuName_1_1)
        {
            Frame fr = new Frame("Open-Dialog");
            FileDialog fd = new FileDialog(fr,"Open...");
            // The dialog starts in scriptPath without its file: prefix, and the chosen directory
            // becomes a file: URL. Only names ending in .script reload the figure; otherwise the
            // previous name and path are restored.
            String tmpFilepath = MathFunc.replaceSubString(scriptPath, "file:", "");
            String oldFilename = scriptName, oldPath = scriptPath; URL oldURL = scriptURL;

            fd.setDirectory(tmpFilepath);
            fd.setFile("*.script");
            // FileDialog is modal, so the lines below run only after the user has closed it. On
            // cancel getFile returns null, and the old name, path and URL are restored.
            fd.setVisible(true);

            //setzt den Pfad ausgehend von den Angaben im FileDialog
            scriptPath = "file:"+fd.getDirectory();
            scriptName = fd.getFile();
            // The owner frame was never shown; it goes with its dialog.
            fr.dispose();

            try { scriptURL = new URL(scriptPath); }
             catch (MalformedURLException e) { System.out.println("MalformedURLException "+e);}


            if (scriptName != null && scriptName.endsWith(".script"))
            {
            try
            {
             // The current window is disposed first; initGeometria then reads the chosen file and
             // opens a new window. Exceptions from either step are swallowed.
             window.dispose();
             initGeometria();
                }
                 catch (Exception e){}


           }
            else {
            showDebugInfo("Geometria.actionPerformed: Die Datei "+scriptPath+
            " besitzt nicht die Endung >>.script<< !");
            scriptName = oldFilename; scriptPath = oldPath; scriptURL = oldURL;
            }
       }

        // Exit disposes the window and ends the JVM. Where exiting is not permitted, the exception
        // is swallowed and the applet keeps running without its window.
        if (event.getActionCommand() == menuName_1_2)
        { slate=null; window.dispose(); 
            try {System.exit(0);} catch (Exception e){}
        }

      if (event.getActionCommand() == menuName_2_1)
        {
        }

        if (event.getActionCommand() == menuName_2_2)
        { savePosition(); }

        if (event.getActionCommand() == menuName_2_3)
        { correctElementListInScript(); }

        if (event.getActionCommand() == menuName_3_4)
        {
        // An exception from the trace reset is swallowed.
        try { slate.resetTracePoints(); slate.repaint(); } catch (Exception e){}
        }

        if (event.getActionCommand() == menuName_4_1)
        {
        // Restores the figure through the slate and redraws it.
        slate.reset();
    slate.repaint();
        }

        if (event.getActionCommand() == menuName_4_2)
        {
        // Reload rereads the same scriptName from scriptURL into a new window.
        try
        {
         window.dispose();
         initGeometria();
            }
             catch (Exception e){}
        }

        if (event.getActionCommand() == menuName_6_1)
        { Frame f = new Frame();

          InfoDialog info;

       // An empty help text falls back to the language's default text.
       String help = problem.getHelp();

                if ( !help.equals("") )  // wenn ein Hilfetext vorhanden ist...
           info =
             new InfoDialog(f, "Help", help, true );
                else
           info =
             new InfoDialog(f,"Help",helpDialogText,true);

        Rectangle r = info.getBounds(); /* Abmessung des Fensters */
            Dimension td = getToolkit().getScreenSize();
        info.setLocation((td.width - r.width)/2, (td.height - r.height)/2);
        info.setVisible(true);
        window.toFront();
        }

        if (event.getActionCommand() == menuName_6_2)
        { Frame f = new Frame();
          String[] answer=new String[1];
      answer[0]="";
      // getEvaluation fills answer[0] through the one-element array, and its result sets whether
      // the evaluate item stays enabled.
      boolean endOfEvaluation = problem.getEvaluation(answer);
      m6_2.setEnabled(endOfEvaluation);
          /*   Info-Dialog bauen     */
                              InfoDialog info =
                                new InfoDialog(f,"Auswertung",answer[0],true );
            repaint();

        // The dialog is placed at the left screen edge, centred vertically on the screen.
        Rectangle r = info.getBounds(); /* Abmessung des Fensters */
            Dimension td = getToolkit().getScreenSize(); /* Bildschirmgröße */
                                          /* Fenster an linke Kante des Schirms */
        info.setLocation(0, (td.height - r.height)/2);
        info.setVisible(true); /* endlich ANZEIGEN */
        window.toFront();
        }
   
     if (event.getActionCommand() == menuName_7_1)
         {
         Frame f = new Frame();
             // Shows the trace-mode tip in a centred modal dialog.
             InfoDialog info = new InfoDialog(f,"Ortsspurmodus", getTip(), true);
             Rectangle r = info.getBounds(); /* Abmessung des Fensters */
             Dimension td = getToolkit().getScreenSize(); /* Bildschirmgröße */
             info.setLocation((td.width - r.width)/2, (td.height - r.height)/2);
         info.setVisible(true); /* endlich ANZEIGEN */
         window.toFront();
       }
   
     if (event.getActionCommand() == menuName_7_2)
         {
         Frame f = new Frame();
             // Shows the about text in a centred modal dialog.
             InfoDialog info =
                 new InfoDialog(f, "About Geometria...", getAppletInfo(), true);
             Rectangle r = info.getBounds(); /* Abmessung des Fensters */
             Dimension td = getToolkit().getScreenSize(); /* Bildschirmgröße */
             info.setLocation((td.width - r.width)/2, (td.height - r.height)/2);
         info.setVisible(true); /* endlich ANZEIGEN */
         window.toFront();
         }
   }

public void windowClosing(WindowEvent e)
{
     // Closing the frame ends the whole program, as Exit does.
     slate=null; 
     window.dispose(); 
     window=null;
     try {  System.exit(0); } catch (Exception ex){}
}

/**
 * The other window events are ignored.
 */
public void windowClosed(WindowEvent e){}
public void windowOpened(WindowEvent e) {}
public void windowIconified(WindowEvent e) {}
public void windowDeiconified(WindowEvent e) {}
public void windowActivated(WindowEvent e) {}
public void windowDeactivated(WindowEvent e) {}


/**
 * Sonstige Methoden
 */

    
    /**
     * True when line is the script line of the element name: the name stands directly in front of
     * the line's first semicolon and starts there ("xC;" is not the line of C).
     */
    private static boolean isLineOf(String line, String name)
    {
        int find = line.indexOf(name+";");
        // In the raw line e[1] = "A;point;..." the name A follows a quote, which is neither a
        // letter nor a digit, so the line matches. In "C;line;A,B;" the text "B;" lies after the
        // first ";", so the line does not match B.
        return find != -1 && find < line.indexOf(";") && (find == 0 || !Character.isLetterOrDigit(line.charAt(find-1)));
    }

/* 
Speichert die aktuellen Koordinaten der ziehbaren Punkte und der
verschobenen Messobjekte im Skript; die alte Fassung wird vorher
als ~<Skriptname> gesichert.
*/
    private void savePosition()
    {
        // At most 400 raw lines are read; a longer script, or a failed read, leaves the script and
        // its backup unwritten. Comment and blank lines are kept here, unlike the loader in
        // initGeometria, so they survive the rewrite.
        String[] oldScript = new String[400];
        int lineCounter = 0;

        try
        {
        // The script is read again from its URL rather than taken from origScript, so the rewrite
        // starts from the file's present contents.
        URL inputURL = new URL(scriptURL, scriptName);
        BufferedReader in = new BufferedReader(new InputStreamReader(inputURL.openStream()));
        String line;
        try { while ((line = in.readLine()) != null)
        { oldScript[lineCounter++] = line; }
        } finally { in.close(); }
        }
        catch (Exception e)
        { System.err.println("Geometria.savePosition: Fehler beim Dateizugriff! "+e);return; }

        //Sicherungskopie ~scriptName ohne die Änderungen schreiben

        try
        {
        // The backup goes to scriptPath without "file:", named "~" plus the script name: for
        // "file:/work/figs/" and "tri.script" that is /work/figs/~tri.script. A failed backup is
        // printed, and the rewrite goes ahead anyway.
        File fi = new File(MathFunc.replaceSubString(scriptPath, "file:", ""),"~"+scriptName);
        BufferedWriter bw = new BufferedWriter(new FileWriter(fi));
        try {
        bw.flush();

        for (int i = 0; i < lineCounter; i++)
        {
        // Each line is written with a CR LF ending, whatever the source file used.
        bw.write(oldScript[i],0,oldScript[i].length());
        /* Zeilenende */
        bw.write("\r\n");
            }
        } finally { bw.close(); }
        }
        catch (Exception e)
        { System.err.println("Geometria.savePosition: Fehler beim Dateizugriff! "+e);}

         try
       {
                    //Zuerst Suche alle Punktobjekte mit frei beweglichen Koordinaten heraus...
        for (int i=0; i<slate.eCount; i++)
        {
        String searchName = slate.element[i].name;
        // Every line whose name matches is rewritten, not only the first.
        if (slate.element[i].dragable)
         {

        //Zeile suchen, deren Name vor dem ersten ';' steht
        for (int j=0; j<lineCounter; j++)
        { if (isLineOf(oldScript[j], searchName))
        {
        //Aufbau: name;Elementklasse;Konstruktion;x,y...
        int semikolon1 = oldScript[j].indexOf(";");
        // Expected layout: name;class;construction;x,y followed by "," or ";". The x text lies
        // between the third ";" and the first comma after it; y runs to the next comma, or to the
        // next ";" when there is no further comma.
        int semikolon2 = oldScript[j].indexOf(";", semikolon1+1);
        int semikolon3 = oldScript[j].indexOf(";", semikolon2+1);
        int komma1 = oldScript[j].indexOf(",", semikolon3+1);
        int komma2 = oldScript[j].indexOf(",", komma1+1);
            if (komma2 == -1) komma2 = oldScript[j].indexOf(";", komma1+1);
        String oldX = oldScript[j].substring(semikolon3+1,komma1);
        String oldY = oldScript[j].substring(komma1+1,komma2);

        // Example: "A;p;f;1.5,2;" with the point now at world (3.2468, -1) becomes
        // "A;p;f;\t3.25,-1.0;". pre is everything up to the third ";", and post starts at the
        // closing ";".
        String pre = oldScript[j].substring(0,semikolon3+1);
        String post = oldScript[j].substring(komma2,oldScript[j].length());

        //Übertrage nun die neuen Koordinaten an die alten Daten
        double x2 = Slate.X_WindowToWorld(((PointElement)slate.element[i]).x);
        double y2 = Slate.Y_WindowToWorld(((PointElement)slate.element[i]).y);
        // Rounded to two decimals: 3.2468 × 100 = 324.68 rounds to 325, which divides back to
        // 3.25.
        x2 = Math.round( x2 * Math.pow(10.0,2.0) ) / Math.pow(10.0,2.0);
        y2 = Math.round( y2 * Math.pow(10.0,2.0) ) / Math.pow(10.0,2.0);

            String newCoord = pre + "\t" + x2 + "," + y2  + post;

        oldScript[j] = newCoord;
        }
        }
        }
        }
    }
    catch (Exception e)
    { System.err.println("Geometria.savePosition: Fehler beim Dateizugriff! "+e);return; }


       try
       {
          //Dann alle Messobjekte...
        for (int i=0; i<slate.eCount; i++)
        { String searchName = slate.element[i].name;
        // For measures, the start position is converted to world units and the current position is
        // rounded to whole world units. Only measures whose x or y differs by at least 0.0001, and
        // that are not MeasureSwitch, are written.
        if ( slate.element[i].inClass("Measure") )
         { Measure measure = (Measure)slate.element[i];

           double initx = Slate.X_WindowToWorld(measure.initx);
           double inity = Slate.Y_WindowToWorld(measure.inity);

           //Runde hier schon die neuen Koordinaten
           double newx = Math.round(Slate.X_WindowToWorld( measure.x ));
           double newy = Math.round(Slate.Y_WindowToWorld( measure.y ));

           //nur verschobene Objekte, Checkbox-Elemente sind ausgenommen
           if ( !((Math.abs(initx - newx) < 0.0001) && (Math.abs(inity - newy) < 0.0001))
                && !measure.inClass("MeasureSwitch") )
           {
                   for (int j=0; j<lineCounter; j++)
        { if (isLineOf(oldScript[j], searchName))
        {
           String change = MathFunc.removeBlank( oldScript[j] );
           // The start x is searched for as ",<x>," in Java's double text, for example ",-3.0,"; a
           // line that writes ",-3," does not match and is left as it is. On a match the
           // blank-free line gets the new x, then the new y if ",<y>," occurs, a tab after each
           // ";", and two leading spaces.
           if (oldScript[j].indexOf( "," + initx + ","  ) != -1)
               { 
             change = MathFunc.
            replaceFirstSubString(change, "," + initx + ",", "," + newx + ",");

              if (oldScript[j].indexOf( "," + inity + "," )!= -1)
               { change = MathFunc.
                   replaceFirstSubString(change, "," + inity + ",", "," + newy + ",");

                 }
           
           change = MathFunc.replaceSubString(change, ";", ";\t");

           oldScript[j] = "  "+change;
        }
        }
        }
           }
        }
        }
    }
    catch (Exception e)
    { System.err.println("Geometria.savePosition: Fehler beim Dateizugriff! "+e);return; }


       try
       {
        // The rewritten lines replace the script file itself, in the same directory as the backup.
        File fi = new File(MathFunc.replaceSubString(scriptPath, "file:", ""), scriptName);
        BufferedWriter bw = new BufferedWriter(new FileWriter(fi));
        try {
        bw.flush();

        for (int i = 0; i < lineCounter; i++)
        {
        bw.write(oldScript[i],0,oldScript[i].length());
        /* Zeilenende */
        bw.write("\r\n");
            }

        } finally { bw.close(); }
        }
        catch (Exception e)
        { System.err.println("Geometria.savePosition: Fehler beim Dateizugriff! "+e);}

    }

/* 
Korrigiere die Elementnummerierung in der Skriptdatei
So werden
e[1] = ...
e[1] = ...
e[2] = ...
e[4] = ...
zu
e[1] = ...
e[2] = ...
e[3] = ...
e[4] = ...
*/
    private void correctElementListInScript()
    {
        // At most 250 lines are read; a longer script, or a failed read, leaves the script and its
        // backup unwritten. e[] lines are renumbered in order of appearance and all other lines
        // are left untouched.
        String[] oldScript = new String[250];
        int lineCounter = 0;

        try
        {
        URL inputURL = new URL(scriptURL, scriptName);
        BufferedReader in = new BufferedReader(new InputStreamReader(inputURL.openStream()));
        String line;
        try { while ((line = in.readLine()) != null)
        { oldScript[lineCounter++] = line; }
        } finally { in.close(); }
        }
        catch (Exception e)
        { System.err.println("Geometria.correctElementListInScript: Fehler beim Dateizugriff! "+e);return; }

        //Sicherungskopie ~scriptName ohne die Änderungen schreiben

        try
        {
        File fi = new File(MathFunc.replaceSubString(scriptPath, "file:", ""),"~"+scriptName);
        BufferedWriter bw = new BufferedWriter(new FileWriter(fi));
        try {
        bw.flush();

        for (int i = 0; i < lineCounter; i++)
        {
        bw.write(oldScript[i],0,oldScript[i].length());
        /* Zeilenende */
        bw.write("\r\n");
            }
        } finally { bw.close(); }
        }
        catch (Exception e)
        { System.err.println("1Geometria.correctElementListInScript: Fehler beim Dateizugriff! "+e);}

        // The counter numbers the e[] lines in order of appearance, starting at 1.
        int counter = 1;
        for (int i=0; i<lineCounter; i++)
          {
          if (oldScript[i] != null)
           { if (oldScript[i].trim().startsWith("e["))
              { if ( !oldScript[i].trim().startsWith("e["+counter+"]") )
                 { oldScript[i] = "  e[" + counter + oldScript[i].substring((oldScript[i]).indexOf("]"));  }

               counter++;
               }
              }
          }

       try
       {
        // The renumbered lines overwrite the original file.
        File fi = new File(MathFunc.replaceSubString(scriptPath, "file:", ""), scriptName);
        BufferedWriter bw = new BufferedWriter(new FileWriter(fi));
        try {
        bw.flush();

        for (int i = 0; i < lineCounter; i++)
        {
        bw.write(oldScript[i],0,oldScript[i].length());
        /* Zeilenende */
        bw.write("\r\n");
            }

        } finally { bw.close(); }
        }
        catch (Exception e)
        { System.err.println("Geometria.correctElementListInScript: Fehler beim Dateizugriff! "+e);}

    }


/**
 * Liest die Layout-Vorlage (Parameter 'style', sonst default.style)
 * und füllt die Farb- und Stiltabellen der Elemente.
 */

    private String[] loadLayoutTemplate()
    { int lineCounter = 0;
    String[] templateScript = new String[MAX_LAYOUT_TEMPLATE];
    // With no "style" parameter, default.style under styleURL is read instead. Lines containing
    // "//" and blank lines are dropped, as in the script loader. A failed read is printed and
    // leaves the template empty, so only the defaults below apply.
    styleName = getParameter("style");
    String inputLine; String line;
    URL newURL; BufferedReader in;

        { if (styleName != null)
            {
                        try { newURL = new URL(styleURL, styleName);
                                  in = new BufferedReader(new InputStreamReader(newURL.openStream()));
                                  try { while ((inputLine = in.readLine()) != null) {
                      if ( (inputLine.indexOf("//") == -1) && (inputLine.trim().length() > 0))
                        templateScript[lineCounter++] = inputLine; }
                  } finally { in.close(); }
                }
                catch (Exception e)
                        { System.out.println("scriptPath = "+scriptPath);
                          System.out.println("scriptName = default.style");
                          System.err.println("Geometria.loadLayoutTemplate: Fehler beim Dateizugriff! "+e);
                          System.err.println(e);
                        }
            }
            else
            {
                  try { URL inputURL = new URL(styleURL, "default.style");
                        in = new BufferedReader(new InputStreamReader(inputURL.openStream()));
                        try { while ((line = in.readLine()) != null) {
                    if ( (line.indexOf("//") == -1) && (line.trim().length() > 0))
                      templateScript[lineCounter++] = line; }
                  } finally { in.close(); }
                }
                catch (Exception e)
                        { System.out.println("scriptPath = "+scriptPath);
                          System.out.println("scriptName = default.style");
                          System.err.println("Geometria.loadLayoutTemplate: Fehler beim Dateizugriff! "+e);
                        }

            }
        } 

    // From here MAX_LAYOUT_TEMPLATE is the number of lines read (a read that ran past the array
    // has counted one line too many). The constant and menu passes in initGeometria use it as the
    // template length.
    MAX_LAYOUT_TEMPLATE = Math.min(lineCounter, MAX_LAYOUT_TEMPLATE);

    //Vorbereitungen die Zeichenkette
    templateScript = prepareScript(templateScript, MAX_LAYOUT_TEMPLATE);

    //Tabellen für Farben (Name, Ecke, Kante, Fläche) und Punktstile
    colorLayoutTable = new Color[Slate.elementClassName.length][Slate.constructionName[0].length][4];
    vertexStyleTable = new String[Slate.constructionName[0].length];

    //Vorgaben für Punkt-Objekte
    for (int i=0; i<Slate.constructionName[0].length; i++)
    { colorLayoutTable[0][i][0] = Color.black;
      colorLayoutTable[0][i][1] = Color.blue;
      colorLayoutTable[0][i][2] = Color.black;
      colorLayoutTable[0][i][3] = null;
                    vertexStyleTable[i] = "smallcircle";
    }

    // Classes 1 and 2 default to blue edges and classes 3 and 4 to black edges; none of them get
    // vertex or face colours. Other classes keep null in every slot.
    for (int i=0; i<Slate.constructionName[1].length; i++)
    { colorLayoutTable[1][i][0] = Color.black;
      colorLayoutTable[1][i][1] = null;
      colorLayoutTable[1][i][2] = Color.blue;
         colorLayoutTable[1][i][3] = null;
      }

    for (int i=0; i<Slate.constructionName[2].length; i++)
    { colorLayoutTable[2][i][0] = Color.black;
         colorLayoutTable[2][i][1] = null;
            colorLayoutTable[2][i][2] = Color.blue;
            colorLayoutTable[2][i][3] = null;
               }

    for (int i=0; i<Slate.constructionName[3].length; i++)
    { colorLayoutTable[3][i][0] = Color.black;
      colorLayoutTable[3][i][1] = null;
      colorLayoutTable[3][i][2] = Color.black;
      colorLayoutTable[3][i][3] = null; }

    for (int i=0; i<Slate.constructionName[4].length; i++)
    { colorLayoutTable[4][i][0] = Color.black;
      colorLayoutTable[4][i][1] = null;
      colorLayoutTable[4][i][2] = Color.black;
      colorLayoutTable[4][i][3] = null; }


      int i = 0;
      // Because of the post-increment, scanning starts at index 1. Each row of the first
      // <elementtable> block, up to </elementtable> or a null slot, goes into the tables; later
      // blocks are skipped.
      while ( (i++) < MAX_LAYOUT_TEMPLATE)
                 {
                            
             if (templateScript[i] != null) {
      // Einstellungen der Elementobjekte

              if ( templateScript[i].toLowerCase().startsWith("<elementtable>") ) {

                      int j = 1;
                          boolean fertig = false;

                          do { if (templateScript[i+j] == null) fertig = true;
                               else {
                         if ( templateScript[i+j].toLowerCase().startsWith("</elementtable>") ) fertig = true;
                         else {
                           addValueToLayoutTables(templateScript[i+j]);
                       j++;
                     }             }
                         } while (!fertig);

                /* Notausgang */ i = MAX_LAYOUT_TEMPLATE;

                }
            }

            }

      return templateScript;
    }

/*
Trägt eine Zeile der Elementtabelle in die Layout-Tabellen ein
*/
    private void addValueToLayoutTables(String data)
 {
    /* Parameterstring enthält: elementClass;construction;<daten>; */
    StringTokenizer t= new StringTokenizer(data, ";");
    // A row needs six ";"-separated fields: class, construction, and the name, vertex, edge and
    // face colours; an optional seventh gives the point style. A missing field, or an unknown
    // class or construction, prints a note and leaves the tables unchanged.
    if (!t.hasMoreTokens())
    { System.out.println("Geometria.addValueToLayoutTables: 'elementClass' fehlt. "+data); return; }
    String elementClass = t.nextToken();
    if (!t.hasMoreTokens())
    { System.out.println("Geometria.addValueToLayoutTables: 'construction' fehlt. "+data); return; }
    String construction = t.nextToken();
    if (!t.hasMoreTokens())
    { System.out.println("Geometria.addValueToLayoutTables: 'nameColor' fehlt. "+data); return; }
    String nameColor = t.nextToken();
    if (!t.hasMoreTokens())
    { System.out.println("Geometria.addValueToLayoutTables: 'vertexColor' fehlt. "+data); return; }
    String vertexColor = t.nextToken();
    if (!t.hasMoreTokens())
    { System.out.println("Geometria.addValueToLayoutTables: 'edgeColor' fehlt. "+data); return; }
    String edgeColor = t.nextToken();
    if (!t.hasMoreTokens())
    { System.out.println("Geometria.addValueToLayoutTables: 'faceColor' fehlt. "+data); return; }
    String faceColor = t.nextToken();
    String pointStyle = "";
    if (t.hasMoreTokens())
    { pointStyle = t.nextToken(); }

    int e = Slate.lookupElementClass(elementClass);
    if (e == -1)
    { System.out.println("Geometria.addValueToLayoutTables:");
      System.out.println("Element-Class "+elementClass+" ist unbekannt.");
      return; }
    int c = Slate.lookupConstructionMethod(e, construction);
    if (c == -1)
    { System.out.println("Geometria.addValueToLayoutTables:");
      System.out.println("Construction-Class "+construction+" ist unbekannt.");
      return; }

    // Colours go through parseColor, so "none" clears a slot.
    colorLayoutTable[e][c][0] = parseColor(nameColor);
    colorLayoutTable[e][c][1] = parseColor(vertexColor);
    colorLayoutTable[e][c][2] = parseColor(edgeColor);
    colorLayoutTable[e][c][3] = parseColor(faceColor);
        // For class 0, a row without a seventh field stores an empty style.
        if (e == 0) { vertexStyleTable[c] = pointStyle; }
   }

/* 
Parse die Daten für eine Hintergrundgrafik:
image[n] = "bild.png, xTop, yTop"
image[n] = "bild.png, Punkt, dx, dy"
*/
    protected void parseAndConstructImage(String s, int num)
     {
      String source = MathFunc.removeApostrophe( s );

        StringTokenizer t = new StringTokenizer(source, ",");
        // The token count picks the form. Three tokens place the image at fixed coordinates, four
        // attach it to a point with an offset, and any other count ends after the name is read,
        // without adding anything.
        int numTokens = t.countTokens();

        int xTop, yTop, dx, dy;
        Image graphic = null;
        String imageName = "";

        /* Parameter imageName fehlt */
            if (!t.hasMoreTokens())
            { System.out.println ("Geometria.parseAndConstructImage: Fehler beim Parsen des Dateinamens! "+source);return; }
        imageName = t.nextToken();

           if (numTokens==3)
            {
              /* Parameter xTop fehlt */
              if (!t.hasMoreTokens())
               { System.out.println ("Geometria.parseAndConstructImage: Fehler beim Parsen von xTop! "+source);
                 return; }
              // The code treats Integer.MAX_VALUE from grepInt as "no number", and here that value
              // is passed on as it is.
              xTop = MathFunc.grepInt( t.nextToken() );

             /* Parameter yTop fehlt */
              if (!t.hasMoreTokens())
               { System.out.println ("Geometria.parseAndConstructImage: Fehler beim Parsen von yTop! "+source);
                 return; }
              yTop = MathFunc.grepInt( t.nextToken() );

                       try {
                    // Applet.getImage returns at once; the pixels are fetched later, when the
                    // image is drawn.
                    graphic = getImage(imageURL, imageName);
                        }
                        catch(Exception e){
                            System.out.println("Geometria.parseAndConstructImage: Fehler beim Lesen der Grafik! "+s);
                            System.err.println(e);
                            return;}

                        // num is the position in the block, so image[2] is added under number 2.
                        slate.addImage(graphic, xTop, yTop, num);

           }

           if (numTokens==4)
            {
              /* Parameter PointElement fehlt */
              if (!t.hasMoreTokens())
               { System.out.println ("Geometria.parseAndConstructImage: Fehler beim Parsen von PointElement! "+source);
                 return; }
              String P_name = (t.nextToken());

              /* Parameter dx fehlt */
              if (!t.hasMoreTokens())
               { System.out.println ("Geometria.parseAndConstructImage: Fehler beim Parsen von dx! "+source);return; }
              dx = MathFunc.grepInt( t.nextToken() );

              /* Parameter dy fehlt */
              if (!t.hasMoreTokens())
               { System.out.println ("Geometria.parseAndConstructImage: Fehler beim Parsen von dy! "+source);return; }
              dy = MathFunc.grepInt( t.nextToken() );

                       try {
                    graphic = getImage(imageURL, imageName);
                        }
                        catch(Exception e){
                            System.out.println("Geometria.parseAndConstructImage: Fehler beim Lesen der Grafik! "+s);
                            System.err.println(e);
                            return;}

                        // Same as above, but the slate places the image relative to the named
                        // point, shifted by dx and dy.
                        slate.addImage(graphic, P_name, dx, dy, num);
            }
           } /* Ende parseAndConstructImage */

    public Image loadImage(String imageName)
    { Image graphic = null;
      try{
                      // Uses the same base URL as the script images; returns null after an
                      // exception.
                      graphic = getImage(imageURL, imageName);
             }
            catch(Exception e){
             System.out.println("Geometria.loadImage: Fehler beim Lesen der Grafik! ");
             System.err.println(e);
           }
           return graphic;
          } /* Ende loadImage */

    public void setValue(String name, double value) {
        // An unknown name does nothing. A non-Measure element fails the cast, is reported, and is
        // left unchanged.
        Element e = slate.lookupElement(name);
        if (e != null) {
            try {
                Measure m = (Measure)e;
                m.value = value;
                // The figure follows as after a widget change (MeasureCheckbox).
                m.marked = false; m.markChilds(); m.updateChilds(); slate.repaint();
            } catch(Exception ex) {
                System.out.println("Geometria.setValue: "+name+" ist nicht "+
                                   "in der Klasse Measure definiert!");
            }
        } /*---if(e!=null)---*/
        
    } /* Ende setValue */

    public String getPropertyString(String name, String prop) {
        // Only "matrix" on a Graph element returns data; every other request gives "".
        if (prop.equalsIgnoreCase("matrix")) {
            Element e = slate.lookupElement(name);
            if (e != null && e.inClass("Graph")) {
            return ((Graph)e).getProperty(prop);
            }
        }
        return "";
    } /* Ende getPropertyString */
    public String getPropertyString(String prop) {
        // "GeoScriptCode" first writes the current coordinates of draggable points into
        // origScript, as savePosition does for the file, then returns all kept lines joined with
        // newlines. The changes stay in origScript, but repeated calls do not pile up tabs,
        // because the old tab lies inside the coordinate text that gets replaced.
        if (prop.equalsIgnoreCase("GeoScriptCode")) {
          { int lineCounter = MAX_SCRIPT_SIZE;

            for (int i=0; i<slate.eCount; i++)
                {
                String searchName = slate.element[i].name;
                    if (slate.element[i].dragable)
                {

                    for (int j=0; j<lineCounter; j++)
                    { if (isLineOf(origScript[j], searchName))
                    {
                    int semikolon1 = origScript[j].indexOf(";");
                    int semikolon2 = origScript[j].indexOf(";", semikolon1+1);
                    int semikolon3 = origScript[j].indexOf(";", semikolon2+1);
                    int komma1 = origScript[j].indexOf(",", semikolon3+1);
                    int komma2 = origScript[j].indexOf(",", komma1+1);
                        if (komma2 == -1) komma2 = origScript[j].indexOf(";", komma1+1);
                    String oldX = origScript[j].substring(semikolon3+1,komma1);
                    String oldY = origScript[j].substring(komma1+1,komma2);

                    String pre = origScript[j].substring(0,semikolon3+1);
                    String post = origScript[j].substring(komma2,origScript[j].length());

                    //Übertrage nun die neuen Koordinaten an die alten Daten
                    double x2 = Slate.X_WindowToWorld(((PointElement)slate.element[i]).x);
                    double y2 = Slate.Y_WindowToWorld(((PointElement)slate.element[i]).y);
                    // Rounded to two decimals, as in savePosition.
                    x2 = Math.round( x2 * Math.pow(10.0,2.0) ) / Math.pow(10.0,2.0);
                    y2 = Math.round( y2 * Math.pow(10.0,2.0) ) / Math.pow(10.0,2.0);

                        String newCoord = pre + "\t" + x2 + "," + y2  + post;

                    origScript[j] = newCoord;
                    }
                    }
                }
                }
            String data = "";
            // Lines appended by addObject are included, since they raised MAX_SCRIPT_SIZE.
            for (int i=0; i<MAX_SCRIPT_SIZE; i++)
                data += origScript[i]+"\n";
                return data;
            }
        }
        return "";
    } /* Ende getPropertyString(prop) */
 
    public double getValue(String name, String prop) {
        // POSITIVE_INFINITY signals an unknown element or property.
        Element e = slate.lookupElement(name);
        if (e != null) {
            int n = e.getNumProperty(prop);
            if (n != -1) {
                return e.getProperty(n);
            }
        }
        return Double.POSITIVE_INFINITY;
    }

    public double getValue(String measure_name) {
       
        // An element with this name is looked up first. Only when it is missing or not a Measure
        // are the two special names tried, and after them POSITIVE_INFINITY is returned.
        Element e = slate.lookupElement(measure_name);

        if (e != null)
        {
        try
        { Measure m = (Measure)e; return m.value; }
          catch(Exception ex) {System.out.println("Geometria.setValue: "+measure_name+" ist nicht "+
                                   "in der Klasse Measure definiert!");} }
          
        // "showproblemsolution" gives problem property 0 and "endofframe" gives property 1; both
        // names are compared without regard to case.
        if (measure_name.toLowerCase().equals("showproblemsolution"))
         { try { return slate.problem.getProperty(0); }
            catch(Exception ex) {System.out.println("Geometria.getValue: "+measure_name+" ist nicht definiert.");} }
          
        if (measure_name.toLowerCase().equals("endofframe"))
         { try {System.out.println(slate.problem.getProperty(1)+" ");
            return slate.problem.getProperty(1); }
            catch(Exception ex) {System.out.println("Geometria.getValue: "+measure_name+" ist nicht definiert.");} }
             
        return Double.POSITIVE_INFINITY;
    }

    public void evaluateProblem()
    {
        // The dialog is centred vertically against the slate's height, not the screen's: a slate
        // 525 pixels high and a dialog of 200 give y = 162. Unlike the menu command, the result
        // does not change the evaluate item.
        Dimension td = slate.getSize();
        Frame f = new Frame();

    String[] answer=new String[1];
        answer[0]="";
    boolean endOfEvaluation = problem.getEvaluation(answer);
    try{
        InfoDialog info =
          new InfoDialog(f,"Auswertung",answer[0],true );

        slate.updateCoordinates(0);
        slate.repaint();

        Rectangle r = info.getBounds(); /* Abmessung des Fensters */
        info.setLocation(0, (td.height - r.height)/2);
        info.setVisible(true); /* endlich ANZEIGEN */
       }catch(Exception e){
           System.out.println("Geometria.evaluateProblem(): Fehler im Infodialog-Fenster.");
       }

        // In separate-window mode the slate's frame is raised again afterwards.
        if (useSeparateWindow)
          { ((Window)slate.getParent()).toFront(); }
    }

    public int addObject(String dval)
    {
       // A page script writes strings in '...'; they become "..." before the blanks go.
       String data = MathFunc.removeBlank(dval == null ? null : dval.replace('\'','"'));
     StringBuffer strbuf = new StringBuffer();
     // Each call uses a fresh buffer, which is printed when it is not empty.
     Element elem = parseElement(data,strbuf);
     if(strbuf.length()!=0) {System.out.println("StringBuffer = "+strbuf);}
     if(elem==null) { return 0; }
     elem.showLabel=true;
     // On success the raw text is stored as the next e[] line: with 12 kept lines it fills
     // origScript[12] with "e[13] = ..." and raises the count to 13, so GeoScriptCode includes the
     // new element. Returns 1 on success and 0 when parsing or construction fails.
     origScript[MAX_SCRIPT_SIZE] = "e["+(MAX_SCRIPT_SIZE+1)+"] = "+dval;
     MAX_SCRIPT_SIZE++;
     repaint();
     return 1;
     }

    public void resetGeometria()
    {
        // The slate is taken off the applet (or its frame closed) before a new one is built.
        this.remove(slate); if (window != null) window.dispose(); initGeometria();
        // Schedules a repaint of the applet after the rebuild.
        repaint();
    }
    
    public void removeObject(String objectName)
    {
     // An unknown name does nothing; otherwise the element removes its relatives from the slate
     // and the applet repaints.
     Element e = slate.lookupElement(objectName);
     if( e !=null)
      {
       e.removeRelatives(slate);
       e=null;
       repaint();
       return;
      }
    }
    
} /* Ende Klasse Geometria */
