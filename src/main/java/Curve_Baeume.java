/**
 * Draws a branching tree by recursion: the root figure is four lines from A, B, C and D to a
 * common point E, and on each of the branches E–D, E–C and E–B a scaled copy of the figure is
 * grown, down to a depth set by a measure. update derives rotation angles and length ratios from
 * the root points once. Then subPrg1 and subPrg2 call each other depth first, sharing the level
 * counter stufe, per-level coordinate arrays and the running line count numInterval. Each line is
 * stored as a two-point interval.
 */
public class Curve_Baeume extends Curve{
    PointElement A;
    PointElement B;
    PointElement C;
    PointElement D;
    PointElement E;

    Measure m;

    int stufe;
    double alpha,step, beta, gamma, k1, k2, k3;
    double[] Ax, Ay, Bx, By, Cx, Cy, Dx, Dy, Ex, Ey;


    public void init(int numElem, String[] eList, Slate sl, CurveElement parent) {
        slate = sl;
        numElement = numElem;
        elementList = eList;
        A = (PointElement) slate.lookupElement(elementList[1]);
        B = (PointElement) slate.lookupElement(elementList[2]);
        C = (PointElement) slate.lookupElement(elementList[3]);
        D = (PointElement) slate.lookupElement(elementList[4]);
        E = (PointElement) slate.lookupElement(elementList[5]);
        m = (Measure) slate.lookupElement(elementList[6]);

        parent.addParent(A, B, C);
        parent.addParent(D, E, m);
    }

    public void update(){

        //Stufe bestimmen
        stufe = (int) Math.round(m.getValue());
        // The rounded measure is clamped to 1–7 levels, e.g. 2.6 gives 3, 0 gives 1 and 12 gives
        // 7.
        if(stufe < 1){
            stufe = 1;
        }
        if(stufe > 7) {
            stufe = 7;
        }
        // 5^stufe rows exceed the (3^(stufe+1) − 1)/2 lines emitted: level 2 allots 25 and fills
        // 13, level 7 allots 78125 and fills 3280.
        int p = (int) Math.round(Math.pow(5.0, stufe));
        // numInterval is the next free row while the recursion appends lines, so it must start at
        // zero.
        numInterval = 0;
        numPoints = new int [p];  //Hier Anzahl Linien/Intervalle angeben. P steht von der Anzahl Linien
        numPoints[0] = 0;
        xPoint  = new int [p][2]; //Hier Anzahl der Punkte pro Linie/Intervall angeben.
        yPoint  = new int [p][2];

        // One slot per level, indexed by stufe; deeper levels only write lower slots, so a
        // parent's points survive while its children are built.
        Ax = new double [10];
        Ay = new double [10];
        Bx = new double [10];
        By = new double [10];
        Cx = new double [10];
        Cy = new double [10];
        Dx = new double [10];
        Dy = new double [10];
        Ex = new double [10];
        Ey = new double [10];

        //Vorkoordinaten:
        alpha = E.angle2D(A, B);
        beta = E.angle2D(A, C);
        gamma = E.angle2D(A, D);

        // The ratios give EB, EC and ED in units of EA; A and E must differ or they become
        // infinite or NaN. Angles and ratios come from the root only and are reused at every
        // level.
        k1 = (B.distance(E))/(A.distance(E));
        k2 = (C.distance(E))/(A.distance(E));
        k3 = (D.distance(E))/(A.distance(E));

        Ax[stufe] = A.x;
        Ay[stufe] = A.y;

        Bx[stufe] = B.x;
        By[stufe] = B.y;

        Cx[stufe] = C.x;
        Cy[stufe] = C.y;

        Dx[stufe] = D.x;
        Dy[stufe] = D.y;

        Ex[stufe] = E.x;
        Ey[stufe] = E.y;

        subPrg1();
    }

    /**
     * At level 1 stores the four lines A–E, B–E, C–E and D–E of the smallest figure; above that it
     * hands off to subPrg2.
     */
    private void subPrg1(){
        if(stufe > 1){
            subPrg2();  //Stufe wird um eins kleiner

        }else{

            // Coordinates are rounded only, without the Slate world-to-window conversion the
            // algebraic curves use.
            xPoint[numInterval][0] = (int) Math.round(Ax[1]);
            yPoint[numInterval][0] = (int) Math.round(Ay[1]);
            xPoint[numInterval][1] = (int) Math.round(Ex[1]);
            yPoint[numInterval][1] = (int) Math.round(Ey[1]);
            numPoints[numInterval] = 2;
            numInterval++;  //Zeichne Linie Ax, Ay bis Ex, Ey


            xPoint[numInterval][0] = (int) Math.round(Bx[1]);
            yPoint[numInterval][0] = (int) Math.round(By[1]);
            xPoint[numInterval][1] = (int) Math.round(Ex[1]);
            yPoint[numInterval][1] = (int) Math.round(Ey[1]);
            numPoints[numInterval] = 2;
            numInterval++;

            xPoint[numInterval][0] = (int) Math.round(Cx[1]);
            yPoint[numInterval][0] = (int) Math.round(Cy[1]);
            xPoint[numInterval][1] = (int) Math.round(Ex[1]);
            yPoint[numInterval][1] = (int) Math.round(Ey[1]);
            numPoints[numInterval] = 2;
            numInterval++;

            xPoint[numInterval][0] = (int) Math.round(Dx[1]);
            yPoint[numInterval][0] = (int) Math.round(Dy[1]);
            xPoint[numInterval][1] = (int) Math.round(Ex[1]);
            yPoint[numInterval][1] = (int) Math.round(Ey[1]);
            numPoints[numInterval] = 2;
            numInterval++;
        }
    }

    /**
     * Builds one child per branch, D then C then B, recursing into each before storing this
     * level's trunk. stufe drops by one here and rises again at the end, so the caller sees it
     * unchanged.
     */
    private void subPrg2(){
        stufe--;
        //Koordinaten der nächsten Stufe am Ast von D
        Ax[stufe] = Ex[stufe+1];
        Ay[stufe] = Ey[stufe+1];

        // The child's B is the parent's D plus the vector D→E rotated by alpha and scaled by k1;
        // with D→E = (0, 10), alpha = 90° and k1 = 0.5 this gives D + (−5, 0).
        Bx[stufe] = Dx[stufe+1] + k1 * Math.cos(alpha) *(Ex[stufe+1] - Dx[stufe+1]) - k1 * Math.sin(alpha)*(Ey[stufe+1] - Dy[stufe+1]);
        By[stufe] = Dy[stufe+1] + k1 * Math.sin(alpha) *(Ex[stufe+1] - Dx[stufe+1]) + k1 * Math.cos(alpha)*(Ey[stufe+1] - Dy[stufe+1]);

        Cx[stufe] = Dx[stufe+1] + k2 * Math.cos(beta) *(Ex[stufe+1] - Dx[stufe+1]) - k2 * Math.sin(beta)*(Ey[stufe+1] - Dy[stufe+1]);
        Cy[stufe] = Dy[stufe+1] + k2 * Math.sin(beta) *(Ex[stufe+1] - Dx[stufe+1]) + k2 * Math.cos(beta)*(Ey[stufe+1] - Dy[stufe+1]);

        Dx[stufe] = Dx[stufe+1] + k3 * Math.cos(gamma) *(Ex[stufe+1] - Dx[stufe+1]) - k3 * Math.sin(gamma)*(Ey[stufe+1] - Dy[stufe+1]);
        Dy[stufe] = Dy[stufe+1] + k3 * Math.sin(gamma) *(Ex[stufe+1] - Dx[stufe+1]) + k3 * Math.cos(gamma)*(Ey[stufe+1] - Dy[stufe+1]);

        // The child's trunk runs from the parent's E to its D, overlapping the parent's D branch.
        Ex[stufe] =  Dx[stufe+1];
        Ey[stufe] =  Dy[stufe+1];

        subPrg1();

//----------------------------------------
        //Koordinaten der nächsten Stufe am Ast von C
        Ax[stufe] = Ex[stufe+1];
        Ay[stufe] = Ey[stufe+1];

        Bx[stufe] = Cx[stufe+1] + k1 * Math.cos(alpha) *(Ex[stufe+1] - Cx[stufe+1]) - k1 * Math.sin(alpha)*(Ey[stufe+1] - Cy[stufe+1]);
        By[stufe] = Cy[stufe+1] + k1 * Math.sin(alpha) *(Ex[stufe+1] - Cx[stufe+1]) + k1 * Math.cos(alpha)*(Ey[stufe+1] - Cy[stufe+1]);

        Cx[stufe] = Cx[stufe+1] + k2 * Math.cos(beta) *(Ex[stufe+1] - Cx[stufe+1]) - k2 * Math.sin(beta)*(Ey[stufe+1] - Cy[stufe+1]);
        Cy[stufe] = Cy[stufe+1] + k2 * Math.sin(beta) *(Ex[stufe+1] - Cx[stufe+1]) + k2 * Math.cos(beta)*(Ey[stufe+1] - Cy[stufe+1]);

        Dx[stufe] = Cx[stufe+1] + k3 * Math.cos(gamma) *(Ex[stufe+1] - Cx[stufe+1]) - k3 * Math.sin(gamma)*(Ey[stufe+1] - Cy[stufe+1]);
        Dy[stufe] = Cy[stufe+1] + k3 * Math.sin(gamma) *(Ex[stufe+1] - Cx[stufe+1]) + k3 * Math.cos(gamma)*(Ey[stufe+1] - Cy[stufe+1]);

        Ex[stufe] = Cx[stufe+1];
        Ey[stufe] = Cy[stufe+1];

        subPrg1();

//----------------------------------------------
        //Koordinaten der nächsten Stufe am Ast von B
        Ax[stufe] = Ex[stufe+1];
        Ay[stufe] = Ey[stufe+1];

        Bx[stufe] = Bx[stufe+1] + k1 * Math.cos(alpha) *(Ex[stufe+1] - Bx[stufe+1]) - k1 * Math.sin(alpha)*(Ey[stufe+1] - By[stufe+1]);
        By[stufe] = By[stufe+1] + k1 * Math.sin(alpha) *(Ex[stufe+1] - Bx[stufe+1]) + k1 * Math.cos(alpha)*(Ey[stufe+1] - By[stufe+1]);

        Cx[stufe] = Bx[stufe+1] + k2 * Math.cos(beta) *(Ex[stufe+1] - Bx[stufe+1]) - k2 * Math.sin(beta)*(Ey[stufe+1] - By[stufe+1]);
        Cy[stufe] = By[stufe+1] + k2 * Math.sin(beta) *(Ex[stufe+1] - Bx[stufe+1]) + k2 * Math.cos(beta)*(Ey[stufe+1] - By[stufe+1]);

        Dx[stufe] = Bx[stufe+1] + k3 * Math.cos(gamma) *(Ex[stufe+1] - Bx[stufe+1]) - k3 * Math.sin(gamma)*(Ey[stufe+1] - By[stufe+1]);
        Dy[stufe] = By[stufe+1] + k3 * Math.sin(gamma) *(Ex[stufe+1] - Bx[stufe+1]) + k3 * Math.cos(gamma)*(Ey[stufe+1] - By[stufe+1]);

        Ex[stufe] = Bx[stufe+1];
        Ey[stufe] = By[stufe+1];

        // After the third child returns, this level's trunk A–E is stored, so lines end up in
        // post-order with the root trunk last; stufe+1 indexes this level because stufe was
        // lowered.
        subPrg1();

//----------------------------------------------
        xPoint[numInterval][0] = (int) Math.round(Ax[stufe+1]);
        yPoint[numInterval][0] = (int) Math.round(Ay[stufe+1]);
        xPoint[numInterval][1] = (int) Math.round(Ex[stufe+1]);
        yPoint[numInterval][1] = (int) Math.round(Ey[stufe+1]);
        numPoints[numInterval] = 2;
        numInterval++;      //Zeichne Linie Ax, Ay bis Ex, Ey

        stufe++;
    }

}
