import java.awt.Color;
import java.awt.Graphics;

/**
 * Base of all measures: a value that depends on other elements, optionally shown as text
 * preString + value + postString with its baseline at the window position (x,y).
 */
public class Measure extends Element {
	/** Decimals used by round(); written by Slate.setMeasureExactness. */
	static int MEASURE_EXACTNESS = 3;

	double value, initValue, oldValue;
	// Anzeigeposition in Fensterkoordinaten; verborgene Masse liegen bei (-100,-100)
	double x, y, initx, inity;
	String preString, postString;

	Measure() {
		super();
	}

	double getValue() {
		return value;
	}

	/** Rounds half up to MEASURE_EXACTNESS decimals; NaN and infinities pass unchanged. */
	double round(double v) {
		// MEASURE_EXACTNESS is read on every call, so a later setMeasureExactness changes every
		// text at its next paint.
		double f = Math.pow(10, MEASURE_EXACTNESS);
		// Ties go towards positive infinity: with 0 decimals 2.5 gives floor(3.0) = 3 and -2.5
		// gives floor(-2.0) = -2.
		return Math.floor(v*f + 0.5)/f;
	}

	// Entfernung zur Loesung: 0 bei Gleichheit (Toleranz 0.01 wie in ProblemCondition), sonst 1
	double getDistance(Measure m) {
		return getDistance(m.getValue());
	}

	double getDistance(double v) {
		// The comparison is strict: a difference of exactly 0.01 counts as unequal, and a NaN
		// value always gives 1.
		if (Math.abs(getValue() - v) < 0.01) return 0;
		return 1;
	}

	protected void reset() {
		// Only the display position goes back; the value is recomputed by the update pass or
		// kept by the control-panel measures.
		x = initx;
		y = inity;
	}

	/** The value as shown between preString and postString. */
	String valueText() {
		return String.valueOf(round(getValue()));
	}

	/** What show draws: preString + valueText() + postString. */
	String displayText() {
		// show and pickMeasure call this only after shown(), which requires preString. A null
		// postString adds nothing.
		return preString + valueText() + (postString == null ? "" : postString);
	}

	/**
	 * False when the measure is hidden, off the window (x or y negative, e.g. the hidden position
	 * -100,-100) or has no preString: the control-panel measures and MeasureCondition never set it.
	 */
	boolean shown() {
		return !hidden && preString != null && x >= 0 && y >= 0;
	}

	/** Draws displayText() at (x,y) when the measure is shown. */
	protected void show(Graphics g) {
		if (!shown()) return;
		g.setPaintMode();
		g.setColor(nameColor != null ? nameColor : Color.black);
		g.drawString(displayText(), (int)x, (int)y);
	}

	public String toString() {
		return "[" + name + " = " + value + "]";
	}
}
