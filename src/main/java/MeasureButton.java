/*
 * Puts a button, with an empty label above it, into the given control panel and makes it act as a
 * measure. When the button is clicked, the lowercased event string picks the action: reset the
 * slate, briefly set this measure's value to 1 while its dependents update, show a help or
 * evaluation dialog over the slate, or clear the trace points. All the work happens in
 * mouseClicked; the other listener methods are empty.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class MeasureButton extends Measure implements MouseListener {
	String caption;
	String event;
	Panel controlPanel;
	Panel subPanel;
	Button button;
	Label label;
	Slate slate;
	
	public MeasureButton (String captionVal, String eventVal, Panel cp, Slate sl) {
		super();
		slate=sl;
		caption=captionVal;
		// Lowercased once here, so "Reset" and "RESET" both match the reset branch below; a string
		// matching none of the branches makes clicks do nothing.
		event=eventVal.toLowerCase();
		
		label=new Label();
		
		controlPanel=cp;
		button = new Button (caption);
		button.addMouseListener (this);
		
		subPanel = new Panel (new BorderLayout ());
		subPanel.add ("Center", label);
		subPanel.add ("South", button);
		controlPanel.add (subPanel);
		controlPanel.validate();
	}
	
	public void mouseClicked (MouseEvent e) {
		if (event.equals ("reset")) {
			slate.reset();
			slate.repaint();
		}
		if (event.equals ("action")) {
			// The value is 1 only while updateChilds runs, so dependents compute from 1. It then
			// returns to 0 without another update pass.
			marked=false;
			value=1;
			markChilds();
			updateChilds();
			value=0; // Button zurücksetzen
			slate.repaint();
		}
		if (event.equals ("help")) {
			Problem problem = slate.problem;
			Dimension td = slate.getSize();
			Frame f = new Frame ();
			String help = problem.getHelp ();
			InfoDialog info;
			// An empty help text falls back to the default text and disables the button, so that
			// text can be opened once only.
			if (!help.equals ("")) {
				info = new InfoDialog (f, Geometria.helpDialogTitle, help, true);
			} else {
				info = new InfoDialog (f, Geometria.helpDialogTitle, Geometria.helpDialogText, true);
				button.setEnabled (false);
			}
			Rectangle r = info.getBounds ();
			// Centers the dialog on the slate's size, e.g. slate 600x400 and dialog 200x100 give
			// (200,150).
			info.setLocation ((td.width-r.width)/2, (td.height-r.height)/2);
			info.setVisible(true);
			// Brings the window holding the slate back to the front once the dialog call returns.
			if (slate.geometria.useSeparateWindow) {
				((Window)slate.getParent()).toFront();
			}
		}
		if (event.equals ("evaluate")) {
			// Prüfen, ob die Übungsaufgabe gelöst wurde.
			Problem problem = slate.problem;
			Dimension td = slate.getSize();
			Frame f = new Frame ();
			// A one-element array serves as an out parameter, so getEvaluation can fill in the
			// answer text.
			String[] answer = new String[1];
			answer[0] = "";
			boolean endOfEvaluation = problem.getEvaluation (answer);
			// The button stays enabled only while getEvaluation returns true.
			button.setEnabled (endOfEvaluation);
			InfoDialog info = new InfoDialog (f, Geometria.evaluationDialogTitle, answer[0], true);
			slate.updateCoordinates (0);
			slate.repaint ();
			Rectangle r = info.getBounds ();
			// Placed at the left edge and centered vertically.
			info.setLocation (0, (td.height-r.height)/2);
			info.setVisible(true);
			if (slate.geometria.useSeparateWindow) {
				((Window)slate.getParent()).toFront();
			}
		}
		if (event.equals ("cleartrace")) {
			slate.resetTracePoints();
			slate.repaint();
		}
	}
	
	public void mousePressed  (MouseEvent e) {}
	public void mouseReleased (MouseEvent e) {}
	public void mouseEntered  (MouseEvent e) {}
	public void mouseExited   (MouseEvent e) {}
}
