/*
 * Computes a value from other measures. In type 1, the current values of the listed measures
 * replace the placeholders M0, M1, ... in a formula, and MathParser evaluates the result. In type
 * 2, the value of one of two measures is taken, chosen by a condition measure. The constructor
 * splits the term once; each update reassembles and evaluates it again.
 */
import java.util.Vector;

public class MeasureCalculate extends Measure {
	Measure mCondition, mAlternative1, mAlternative2;
	Measure[] measureList;
	double v;
	int n, type;
	String term, expression;
	String[] subTerm;

	MeasureCalculate(String t, Vector mList, double x0, double y0, String pre, String post) {
		type=1;
		x=x0;   initx=x0;
		y=y0;   inity=y0;
		term=MathFunc.removeApostrophe(t);
		preString=MathFunc.removeApostrophe(pre);
		postString=MathFunc.removeApostrophe(post);
		
		n=mList.size();
		measureList=new Measure[n];
		for (int i=0; i<n; i++) {
			measureList[i]=((Measure)mList.elementAt (i));
			addParent((Measure)mList.elementAt (i));
		}
	
		// Term zerlegen
		subTerm=new String[n+1];
		// Update rebuilds the formula as subTerm[0]+value0+subTerm[1]+value1+...+subTerm[n]. With
		// n=2, the term "M0+2*M1" is meant to give "", "+2*" and "".
		subTerm[0]=MathFunc.grepStringBetween (term, "", "M0");
		for (int i=1; i<n; i++) {
			subTerm[i]=MathFunc.grepStringBetween (term,"M"+(i-1),"M"+i);
		}
		subTerm[n]=MathFunc.grepStringBetween (term,"M"+(n-1),"");
		
		// ohne Parameter
		if (n==0) {try {
			// With no measures, the term is parsed only once, here; if that parse fails, v keeps
			// its default of 0.
			v=MathParser.parseString (term);
		} catch (Exception e) {};} 

		update();
		initValue=value;
	}	// MeasureCalculate (...)
	
	MeasureCalculate (Measure mCond, Measure mAlt1, Measure mAlt2, double x0, double y0, String pre, String post) {
		super();
		x=x0;   initx=x0;
		y=y0;   inity=y0;
		preString=MathFunc.removeApostrophe(pre);
		postString=MathFunc.removeApostrophe(post);
		
		type=2;
		mCondition=mCond;
		mAlternative1=mAlt1;
		mAlternative2=mAlt2;
		addParent (mCondition, mAlternative1, mAlternative2);
		
		update();
		initValue=value;
	}	// MeasureCalculate (...)
	protected void update() {
		switch (type) {
			case 1:
				// Term zusammensetzen
				if (n!=0) {
					expression="";
					for (int i=0; i<n; i++) {
						expression+=subTerm[i]+measureList[i].getValue();
					}
					expression+=subTerm[n];
					
					try {
						// A parse error prints a message and sets the value to 0 rather than
						// keeping the previous value.
						value=MathParser.parseString (expression);
					} catch (Exception e) {
						System.out.println ("MeasureCalculate.getValue: Fehler im MathParser!");
						value=0;
					};
					
				} else value=v;
				break;
			case 2:
				// The comparison is exact: any value other than 1 selects the second alternative.
				if (mCondition.getValue()==1) {
					value=mAlternative1.getValue();
				} else {
					value=mAlternative2.getValue();
				}
				break;
		}
		oldValue=value;
	}
}
