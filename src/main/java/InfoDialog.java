import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//=========================================================
//
//          InfoDialog
//
//=========================================================

/**
 * Shows a (multi-line) text with one close button. The dialog packs itself but does not show
 * itself: the caller places it and calls setVisible(true), which blocks when modal is true.
 */
public class InfoDialog extends Dialog implements ActionListener {

	private Frame owner;

	/**
	 * \param f      Besitzer (meist ein neuer, nicht angezeigter Frame)
	 * \param title  Fenstertitel
	 * \param text   Text, Zeilen getrennt durch "\n" (null oder leer erlaubt)
	 * \param modal  true: setVisible(true) blockiert bis zum Schliessen
	 */
	public InfoDialog(Frame f, String title, String text, boolean modal) {
		// Dialog is given "" rather than a null title.
		super(f, title == null ? "" : title, modal);
		owner = f;
		setLayout(new BorderLayout());

		// Textzeilen; Tabs werden Leerzeichen, führende Leerzeichen bleiben
		if (text == null) text = "";
		// Dropping "\r" lets "\r\n" text split like "\n". The limit -1 keeps empty lines,
		// including a trailing one, which is handled below.
		String[] lines = text.replace("\r", "").replace('\t', ' ').split("\n", -1);
		int n = lines.length;
		// This applies only to more than one line, so empty text still yields one row. "a\n" gives
		// one row, "a\n\n" gives two.
		if (n > 1 && lines[n-1].length() == 0) n--;   // abschließendes "\n" ergibt keine Leerzeile
		Panel textPanel = new Panel(new GridLayout(n, 1));
		for (int i = 0; i < n; i++) {
			// eine leere Zeile behält mit " " ihre Höhe
			textPanel.add(new Label(lines[i].length() == 0 ? " " : lines[i], Label.LEFT));
		}
		add("Center", textPanel);

		String label = Geometria.closeButtonLabel;
		// Falls back to "OK" when Geometria gives no label.
		Button close = new Button(label == null ? "OK" : label);
		close.addActionListener(this);
		Panel buttonPanel = new Panel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(close);
		add("South", buttonPanel);

		// The title-bar close takes the same path as the button, so the owner is released either
		// way.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		// Packed here so the caller can read the size when placing the dialog before
		// setVisible(true).
		pack();
	}

	public void actionPerformed(ActionEvent e) {
		close();
	}

	// Schließt den Dialog; ein nie angezeigter Besitzer-Frame wird mit freigegeben.
	private void close() {
		setVisible(false);
		dispose();
		if (owner != null && !owner.isVisible()) owner.dispose();
	}
}
