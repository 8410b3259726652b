/**
 * Plots y² = a·x⁴ + b·x², with a and b read from two measures, as polylines through y = ±√(a·x⁴ +
 * b·x²) and their mirror images about the y-axis. init must run first: it fixes the sample count
 * and x range and precomputes evenly spaced x values. update rebuilds the window points, and the
 * signs of a and b select open branches, branches plus the origin, the origin alone, closed loops,
 * or nothing.
 */
public class Curve_Algebraic extends Curve{
    Measure ma;
    Measure mb;
    double x0, x1, delta, a, b, t, s, x2;
    double [] x;
    int num;

    public void init(int numElem, String[] eList, Slate sl, CurveElement parent){
        slate         = sl;
        numElement    = numElem;
        elementList   = eList;

        ma = (Measure) slate.lookupElement(elementList[1]);
        mb = (Measure) slate.lookupElement(elementList[2]);

        parent.addParent(ma, mb);
        numInterval = 2;
        numPoints = new int[3];
        numPoints[0] = Integer.parseInt(elementList[3]);
        numPoints[1] = Integer.parseInt(elementList[3]);
        numPoints[2] = 2; //Punkt im Ursprung
        num = Integer.parseInt(elementList[3]);
        xPoint = new int[3][numPoints[0]];
        yPoint = new int[3][numPoints[0]];
        x0 = MathFunc.grepDouble(elementList[4]);
        x1 = MathFunc.grepDouble(elementList[5]);
        // Dividing by count minus one puts the last sample on x1: x0 = 0, x1 = 2 and 5 samples
        // give x = 0, 0.5, 1, 1.5, 2.
        delta = (x1 - x0)/(numPoints[0]-1);
        x = new double [numPoints[0]];

        for (int i=0; i<numPoints[0]; i++){
            x[i] = x0 + i*delta;
        }
    }

    public void update() {
        a = ma.getValue();
        b = mb.getValue();

        // Reset on each call because the origin-only case shrinks numPoints[0] to 2.
        numPoints[0] = num;
        numPoints[1] = num;

        if(a >= 0 && b>=0){
            numInterval = 2;
            for (int i=0; i<numPoints[0]; i++){
                xPoint[0][i] = (int) Slate.X_WorldToWindow(x[i]);
                xPoint[1][i] = (int) Slate.X_WorldToWindow(x[i]);

                yPoint[0][i] = (int) Slate.Y_WorldToWindow(Math.sqrt(a*x[i]*x[i]*x[i]*x[i]+b*x[i]*x[i]));
                yPoint[1][i] = (int) Slate.Y_WorldToWindow(-Math.sqrt(a*x[i]*x[i]*x[i]*x[i]+b*x[i]*x[i]));
            }
        }else if(a > 0 && b<0){
            numInterval = 3;
            // Points exist only for |x| ≥ √(−b/a) plus the isolated origin, hence three intervals;
            // the offset starts just past the root so rounding cannot give a negative radicand and
            // NaN, e.g. a = 1, b = −4 gives x2 ≈ 2.000001.
            x2 = Math.sqrt(-(b/a))+0.000001;

            delta = (x1-x2)/((num/2)-1);
            // Row 0 runs from x1 down to the root on the upper half and back out on the lower
            // half, forming one continuous polyline; row 1 mirrors it at s = −t.
            for(int i = 0; i < (num/2) ; i++){
                t = x1-(i * delta);
                xPoint[0][i] = (int) Slate.X_WorldToWindow(t);
                yPoint[0][i] = (int) Slate.Y_WorldToWindow(Math.sqrt(a*t*t*t*t + b*t*t));

                s = (-t);
                xPoint[1][i] = (int) Slate.X_WorldToWindow(s);
                yPoint[1][i] = (int) Slate.Y_WorldToWindow(Math.sqrt(a*s*s*s*s + b*s*s));
            }
            for(int i = (num/2) ; i < (num) ; i++){
                t = x2+((i-(num/2)) * delta);
                xPoint[0][i] = (int) Slate.X_WorldToWindow(t);
                yPoint[0][i] = (int) Slate.Y_WorldToWindow(-Math.sqrt(a*t*t*t*t + b*t*t));

                s = (-t);
                xPoint[1][i] = (int) Slate.X_WorldToWindow(s);
                yPoint[1][i] = (int) Slate.Y_WorldToWindow(-Math.sqrt(a*s*s*s*s + b*s*s));
            }

            xPoint[2][0] = (int) Slate.X_WorldToWindow(0.0);
            xPoint[2][1] = (int) Slate.X_WorldToWindow(0.0);

            yPoint[2][0] = (int) Slate.Y_WorldToWindow(0.0);
            yPoint[2][1] = (int) Slate.Y_WorldToWindow(0.0);

        }else if(a < 0 && b==0){
            numInterval = 1;
            numPoints[0] = 2;
            xPoint[0][0] = (int) Slate.X_WorldToWindow(0.0);
            xPoint[0][1] = (int) Slate.X_WorldToWindow(0.0);

            yPoint[0][0] = (int) Slate.Y_WorldToWindow(0.0);
            yPoint[0][1] = (int) Slate.Y_WorldToWindow(0.0);
        }else if(a < 0 && b>0){
            numInterval = 2;
            x2 = Math.sqrt(-(b/a))-0.000001;

            // Here the points lie within |x| ≤ √(−b/a), so samples span 0 to x2 and the init range
            // is unused; num must be at least 4 for a finite step.
            delta = (x2)/((num/2)-1);
            for(int i = 0; i < (num/2) ; i++){
                t = x2-((i) * delta);
                xPoint[0][i] = (int) Slate.X_WorldToWindow(t);
                yPoint[0][i] = (int) Slate.Y_WorldToWindow(Math.sqrt(a*t*t*t*t + b*t*t));

                s = (-t);
                xPoint[1][i] = (int) Slate.X_WorldToWindow(s);
                yPoint[1][i] = (int) Slate.Y_WorldToWindow(Math.sqrt(a*s*s*s*s + b*s*s));
            }

            for(int i = (num/2) ; i < (num) ; i++){
                // For odd num the last step would pass the root; it stops there, closing the loop.
                t = Math.min(x2, (i-(num/2)) * delta);
                xPoint[0][i] = (int) Slate.X_WorldToWindow(t);
                yPoint[0][i] = (int) Slate.Y_WorldToWindow(-Math.sqrt(a*t*t*t*t+b*t*t));

                s = (-t);
                xPoint[1][i] = (int) Slate.X_WorldToWindow(s);
                yPoint[1][i] = (int) Slate.Y_WorldToWindow(-Math.sqrt(a*s*s*s*s + b*s*s));
            }
        }else{
            // Reached for a ≤ 0 with b < 0, where nothing is drawn.
            numInterval = 0;
        }
    }
}
