/*
 * Links an AWT checkbox in the control panel to a measure value: 1.0 when it is checked and 0.0
 * otherwise. The constructor uses this rule for the initial state, where only 1 counts as checked.
 * Each toggle sets the value, then marks and updates the dependents and repaints the slate.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class MeasureCheckbox extends Measure implements ItemListener {
	String caption;
	Panel controlPanel;
	Panel subPanel;
	Checkbox cb;
	Label label;
	Slate slate;

	public MeasureCheckbox (String captionVal, int state, Panel cp, Slate sl) {
		super();
		slate=sl;
		caption=captionVal;
		
		controlPanel=cp;
		
		label = new Label ();
		if (state==1) {
			cb = new Checkbox (caption, true);
			value=1.0;
		} else {
			cb = new Checkbox (caption, false);
			value=0.0;
		}
		cb.setBackground (slate.geometria.backgroundColor);
		cb.addItemListener (this);
		
		subPanel = new Panel (new BorderLayout ());
		subPanel.add ("Center", label);
		subPanel.add ("South", cb);
		controlPanel.add (subPanel);
		controlPanel.validate();
	}
	
	public void itemStateChanged (ItemEvent event) {
		if (event.getStateChange() == ItemEvent.SELECTED) {
			// marked is cleared first, before markChilds starts the mark pass from this measure.
			marked=false;
			value=1.0;
			markChilds();
			updateChilds();
			slate.repaint();
		}
		else {
			marked=false;
			value=0.0;
			markChilds();
			updateChilds();
			slate.repaint();
		}
	}
}
