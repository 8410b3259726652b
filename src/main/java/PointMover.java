/**
 * Whenever its parent MeasureCondition has value 1, update drags point P to the fixed position
 * (Px, Py) and then refreshes P's children.
 */
public class PointMover extends Element {
	MeasureCondition condition;
	PointElement P;
	double Px;
	double Py;
	public PointMover(MeasureCondition Mval,PointElement Pval, double Pxval, double Pyval) {
    	condition=Mval;
    	P=Pval;
    	Px=Pxval;
    	Py=Pyval;
	    addParent(condition);	
	}
	public String toString() {
		return "[ PointRemover: "+P.name+" -> ("+Px+","+Py+")]";
	}
	protected void update() {
	    if (condition.getValue()==1) {
	    	P.drag(Px,Py);
	    	//Update Childs of P
	    	P.markChilds();
	    	P.updateChilds();
	    }
	}
}
