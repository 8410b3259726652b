/*
 * Links a horizontal scrollbar to a measure value. Each integer slider position p stands for
 * x0+p*step. A label shows prefix, value and suffix, padded with spaces to a minimum pixel width.
 * Slider moves propagate to the dependents and repaint the slate. reset restores the initial
 * value.
 */
import java.awt.BorderLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class MeasureController extends Measure implements AdjustmentListener {
	String praefix, suffix;
	Panel controlPanel;
	Panel subPanel;
	Label label;
	Scrollbar sb;
	Slate slate;
	double step, x0;

	public MeasureController (double initVal, double stepVal, double minVal, double maxVal,
							  int width, String praefixVal, String suffixVal, Panel cp, Slate sl) {
		super();
		controlPanel=cp;
		slate=sl;
		value=initVal;
		initValue=initVal;
		
		x0=minVal;
		step=stepVal;
		
		// Example: min 0, max 10, step 0.5, initial 2 gives position 4 and maximum round(20.5)=21.
		// With a visible amount of 1, AWT stops at position 20, which is 0+20*0.5=10.
		sb=new Scrollbar (Scrollbar.HORIZONTAL, (int)Math.round((initVal-x0)/step), 1, 0, (int)Math.round (((maxVal-minVal)/step)+0.5) );
		sb.addAdjustmentListener (this);
		
		praefix=praefixVal;
		suffix=suffixVal;
		
		// Angleichen der Labelbreiten
		Graphics g = controlPanel.getGraphics();
		FontMetrics fm = g.getFontMetrics ();
		int w=fm.stringWidth (praefix+value+suffix);
		// Adds one space on each side until the text reaches the requested pixel width. A width no
		// larger than the bare text adds no padding.
		while (w<width) {
			praefix=" "+praefix;
			suffix=suffix+" ";
			w=fm.stringWidth (praefix+value+suffix);
		}
		g.dispose();
		label = new Label (praefix+value+suffix, Label.CENTER);
		updateLabel();

		subPanel = new Panel (new BorderLayout ());
		subPanel.add ("Center", label);
		subPanel.add ("South", sb);
		controlPanel.add (subPanel);
		controlPanel.validate();
	}
	
	// Setzt den Reglerwert auf den Anfangswert zurueck.
	public void reset() {
		value = initValue;
		sb.setValue((int)Math.round((initValue-x0)/step));   // the slider too, not only the label
		updateLabel();
	}
	
	public void adjustmentValueChanged (AdjustmentEvent event) {
		switch (event.getAdjustmentType()) {   
			case AdjustmentEvent.UNIT_INCREMENT:
			case AdjustmentEvent.UNIT_DECREMENT:
			case AdjustmentEvent.BLOCK_DECREMENT:
			case AdjustmentEvent.BLOCK_INCREMENT:
			case AdjustmentEvent.TRACK: 
				// Only these adjustment types recompute and propagate; the label is refreshed in
				// every case below.
				value=x0+sb.getValue()*step;
				marked=false;
				markChilds();
				updateChilds();
				slate.repaint();
				break;
		}
		updateLabel();
	}
	
		
	/**
	* \brief Aktualisiert die Anzeige des Controllers
	*/
	private void updateLabel() {
		// int values if possible
		if (Math.abs(value) - Math.round(Math.abs(value)) == 0.0) {
			// A value with no fractional part shows as an int, e.g. 3.0 as "3". Other values go
			// through round().
			label.setText (praefix+(int)value+suffix);
		} else {
			label.setText (praefix+round(value)+suffix);
		}
	}
}
