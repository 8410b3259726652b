/*
 * Builds an AWT control window on a caller-supplied frame, with buttons to move left, right, up
 * and down, zoom in and out, and reset, plus captions in German or English. Each mouse press on
 * one of these buttons is turned into a numeric command from 1 to 7 and passed to the shared Slate
 * through zoomAndTransform. Closing the window disposes the frame.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * The same instance listens for its own buttons' action and mouse events and its frame's window
 * events. Only mousePressed and windowClosing do anything.
 */
public class ZoomWindow implements ActionListener, MouseListener, WindowListener {

	protected Button translateLeft;
	protected Button translateRight;
	protected Button translateUp;
	protected Button translateDown;
	protected Button zoomIn;
	protected Button zoomOut;
	protected Button reset;
	protected Label translationLabel;
	protected Label zoomLabel;
protected 	Label nullLabel;
	private 	Frame frame;
	double dx;
	double dy;
	Slate slate;

	/**
	 * The parent frame's layout is replaced with FlowLayout. createButtons must run before the
	 * panels are filled, because the panels add the button and label fields it creates.
	 */
	public ZoomWindow(Frame parent, String language, Slate s) {
		slate = s;
		frame = parent;
		frame.setLayout(new FlowLayout());
		frame.addWindowListener(this);
		parent.setTitle("Zoom");
		createButtons(language);

		Panel p1 = new Panel();
		p1.setLayout(new BorderLayout());
		p1.add("Center", translationLabel);

		Panel p2 = new Panel();
		p2.setLayout(new BorderLayout());
		// BorderLayout puts the four direction buttons in compass positions and leaves the centre
		// empty.
		p2.add("North", translateUp);
		p2.add("South", translateDown);
		p2.add("West", translateLeft);
		p2.add("East", translateRight);
		
		Panel p3 = new Panel();
		p3.setLayout(new FlowLayout());
		p3.add(zoomLabel);
		
		Panel p4 = new Panel();
		p4.setLayout(new BorderLayout());
		// Zoom-out goes on the left, zoom-in on the right, and reset between them.
		p4.add("Center", reset);
		p4.add("East", zoomIn);
		p4.add("West", zoomOut);

		frame.add(p1);
		frame.add(p2);
		frame.add(p3);
		frame.add(p4);
		
		// pack sizes the frame to fit the four panels but does not show it.
		frame.pack();
	}

	private void createButtons(String language) {
		// The match ignores case, and any value other than "german" gives English captions. A null
		// language throws NullPointerException here.
		if (language.toLowerCase().equals("german")) {
			translateLeft = new Button("links");
			translateRight = new Button("rechts");
			translateUp = new Button("oben");
			translateDown = new Button("unten");
			zoomIn = new Button("+");
			zoomOut = new Button("-");
			reset = new Button("reset");
			translationLabel = new Label("Verschiebung");
			zoomLabel = new Label("Zoom");
		} else {
			translateLeft = new Button("left");
			translateRight = new Button("right");
			translateUp = new Button("up");
			translateDown = new Button("down");
			zoomIn = new Button("+");
			zoomOut = new Button("-");
			reset = new Button("reset");
			translationLabel = new Label("Translation");
			zoomLabel = new Label("Zoom");
		}
	
		nullLabel = new Label();	
		
		// Buttons register for both events. Keyboard activation raises only an ActionEvent, which
		// actionPerformed ignores.
		translateLeft.addActionListener(this);
		translateRight.addActionListener(this);
		translateUp.addActionListener(this);
		translateDown.addActionListener(this);
		zoomIn.addActionListener(this);
		zoomOut.addActionListener(this);
		reset.addActionListener(this);

		translateLeft.addMouseListener(this);
		translateRight.addMouseListener(this);
		translateUp.addMouseListener(this);
		translateDown.addMouseListener(this);
		zoomIn.addMouseListener(this);
		zoomOut.addMouseListener(this);
		reset.addMouseListener(this);
	}

	public void actionPerformed(ActionEvent event) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * A press on reset, for example, sends 7. The command fires on press, not release, so it is
	 * sent even if the pointer is dragged off the button.
	 */
	public void mousePressed(MouseEvent e) {
		if (e.getComponent() == translateLeft)
			slate.zoomAndTransform(1);
		if (e.getComponent() == translateRight)
			slate.zoomAndTransform(2);
		if (e.getComponent() == translateUp)
			slate.zoomAndTransform(3);
		if (e.getComponent() == translateDown)
			slate.zoomAndTransform(4);
		if (e.getComponent() == zoomIn)
			slate.zoomAndTransform(5);
		if (e.getComponent() == zoomOut)
			slate.zoomAndTransform(6);
		if (e.getComponent() == reset)
			slate.zoomAndTransform(7);
		

	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * dispose releases the frame's native resources when the user closes the window.
	 */
	public void windowClosing(WindowEvent e) {
		frame.dispose();		
		frame.setVisible(false);
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}
}
