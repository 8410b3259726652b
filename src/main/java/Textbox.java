/*
 * Textbox holds text lines in which the placeholders "Measure0", "Measure1" and so on are replaced
 * by the current values of the matching measures, and draws them in a framed box. The constructor
 * copies the lines and registers every measure as a parent. update() rebuilds outputLine from
 * contentLine each time, so placeholders are always substituted from the originals. show() sizes
 * the box on its first draw when width or height is -1 and keeps that size afterwards.
 */
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

//=========================================================
//
//          Textbox
//
//=========================================================

public class Textbox extends Element{

//==================== variables ===========================

	String [] contentLine;		// Original texte ohne Parameter
	String [] outputLine; 		// Texte zu zeichnen(mit Parametern und Ergebnissen!)
	String [] parameterLine;
	Measure   [] measureList;
	int numParameterLine;
	int xTop, yTop;		// Coordinate of left-up corner
	int width, height;
	int fontHeight;
	static int MAX_PARAMETER = 3;
	static int MAX_CONTENT_LINE = 40;
	static int MAX_MEASURE = 10;
	int numContentLine;
	int numOutputLine;
	int numMeasureList;
	int [] involvedLine;
	int numInvolvedLine;

	//==================== konstruktor =========================

	public Textbox(String [] line, int numLine, Measure [] measure, int numMeasure,
						int xLeftUpval, int yLeftUpval, int cornerWidthval, int cornerHeightval){
		numMeasureList = numMeasure;
		measureList = measure;
		for(int i=0;i<numMeasureList;i++) addParent(measureList[i]);
		numContentLine = numLine; numOutputLine = numLine;
		contentLine = new String[numContentLine];
		outputLine = new String[numOutputLine];
		// Copies the references into new arrays, so line needs at least numLine entries;
		// outputLine starts out with the unsubstituted text.
		for(int i=0; i<numLine; i++) outputLine[i]=contentLine[i]=line[i];
		numParameterLine = 0; parameterLine = new String [MAX_PARAMETER];

		xTop = xLeftUpval;
		yTop = yLeftUpval;
		width = cornerWidthval;
		height = cornerHeightval;

		nameColor = Color.black;
		edgeColor = Color.black;
		faceColor = Color.white;
	}//textbox

//==================== toString() =======================

	public String toString(){ return "[Textbox]"; }

//==================== update() =============================

	public void update(){

		// Resets from the originals; without this, the placeholders would already be gone after
		// the first update and later values would never appear.
		for(int i=0; i<numContentLine; i++) outputLine[i]=contentLine[i];

		for(int i=0; i<numMeasureList; i++){
			for(int j=0; j<numOutputLine; j++){
				if(outputLine[j].indexOf("Measure"+i) != -1){
					double value = measureList[i].getValue();

					String text = "";
					// A whole number prints without decimals, so 3.0 gives "3"; any other value,
					// such as 2.5, goes through the measure's own round().
					if(Math.abs(value)-Math.round(Math.abs(value)) == 0) text = "" + (int) value ;
					else text = "" + measureList[i].round(value);

					outputLine[j]=MathFunc.replaceSubString(outputLine[j],"Measure"+i, text);
				}
			}
		}
	}//update()


//==================== show() =============================

	protected void show(Graphics g){

		if(hidden) return;

		// Configuration for textbox
		FontMetrics fm = g.getFontMetrics();
		fontHeight = fm.getHeight();

		// A width of -1 means automatic: the widest output line plus 10 pixels, so a widest line
		// of 80 px gives 90. It is computed only once.
		if(width == -1){
			int maxWidth = 0;
			for(int i=0; i<numOutputLine; i++)	if(fm.stringWidth(outputLine[i])>maxWidth) maxWidth = fm.stringWidth(outputLine[i]);
			width = maxWidth + 10;
		}
		// With three lines and a font height of 15, the automatic height is 3*15+10 = 55.
		if(height == -1) height = fontHeight*numOutputLine + 10;

		if(edgeColor != null){
			// The frame lies one pixel outside the filled area on every side, so the fill drawn
			// afterwards does not cover it.
			g.setColor(edgeColor); g.drawRect(xTop-1, yTop-1, width+1, height+1);
		}
		if(faceColor != null){
			g.setColor(faceColor); g.fillRect(xTop, yTop, width, height);
		}

		// Textausgabe
		g.setColor(nameColor);
		for(int i=0; i<numOutputLine; i++) g.drawString(outputLine[i],xTop, yTop+fontHeight*(i+1)  ); // y+height*(i+1) weil in Java String [x,y) beginnt drawString's y -Ebene bei der Base-Line.
	}//show()

}//Textbox
