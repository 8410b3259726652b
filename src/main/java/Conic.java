/*
 * Keeps a conic section as 150 sampled points in window coordinates and recomputes them from its
 * inputs. Each constructor stores one kind of input: polar parameters, six general-form
 * coefficients, two squared semi-axes, or five points. It then sets type and calls update and
 * doBackup. update reads the current inputs and rewrites xPoint and yPoint; types 2 and 4 pass the
 * coefficients A..F to calculateCurve, which classifies the curve and either samples it or places
 * the lines g1 and g2. show draws those lines or the polyline, and pointToCurve and
 * PointToIntersectionWithCircle move a point onto the samples.
 */
import java.awt.Graphics;

public class Conic extends Element {


  /**
   * Selects the branch of update that runs: 1 polar parameters, 2 general coefficients, 3 squared
   * semi-axes, 4 five points. Only the constructors set it.
   */
  int type;
  /**
   * Sample count. phi is sized from it when the field is initialised, and each constructor sizes
   * the four point arrays from it, so every loop bound depends on it.
   */
  int num = 150;
  /**
   * Numerator p of r = p/(1 − eppsilon·cos φ), used by every sampling loop. It is negative in the
   * hyperbola branches with b2 < 0, where it is b2/a.
   */
  double brennpunkt_p;

  double[] phi = new double[num];
  /**
   * Shift along the curve's own axis that moves the centre of an ellipse or hyperbola to the
   * origin after the polar form has put a focus there.
   */
  double e;
  double e2;
  double r;
  double angle;
  double vx;
  double vy;


  /**
   * Type 1 inputs; measure_e is read into eppsilon, not into e.
   */
  Measure measure_e;
  Measure measure_p;
  Measure measure_angle;
  Measure measure_vx;
  Measure measure_vy;


  /**
   * Type 2 inputs, copied into A..F on each update.
   */
  Measure mA;
  Measure mB;
  Measure mC;
  Measure mD;
  Measure mE;
  Measure mF;
  /**
   * Type 3 inputs, copied into a2 and b2 on each update.
   */
  Measure ma2;
  Measure mb2;

  /**
   * Coefficients of A x² + 2B xy + C y² + 2D x + 2E y + F = 0. The type 4 rows build this form,
   * and calculateCurve reads it.
   */
  double A;
  double B;
  double C;
  double D;
  double E;
  double F;
  double Q;
  double G;
  double S;
  double W;
  double M;
  double P;
  double a2;
  double b2;
  double u;
  double v;
  double alpha;
  double beta;
  double gamma;
  double m;
  double p;
  double q;
  double a;
  double b;
  double t;
  double xi;
  double xi2;
  double eta;
  double eta2;
  double eppsilon;
  double m1;
  double m2;

  /**
   * Sampled curve in window pixels, written by update and calculateCurve and read by drawPolyline
   * and both snapping methods.
   */
  int[] xPoint;
  int[] yPoint;
  /**
   * Snapshot taken by doBackup and copied back by undoBackup and reset.
   */
  int[] xPointBackup;
  int[] yPointBackup;

  /**
   * Class found by the last calculateCurve; types 1 and 3 leave it unchanged.
   */
  String bestType;

  /**
   * Type 4 inputs, read in window coordinates and converted to world coordinates in update.
   */
  PointElement P1;
  PointElement P2;
  PointElement P3;
  PointElement P4;
  PointElement P5;

  /**
   * Line pair drawn instead of the polyline while isStraightLine is true; calculateCurve places
   * their endpoints.
   */
  StraightLine g1;
  StraightLine g2;

  double P1x;
  double P2x;
  double P3x;
  double P4x;
  double P5x;
  double P1y;
  double P2y;
  double P3y;
  double P4y;
  double P5y;

  double tmpx;
  double tmpy;

  double tmp_x;
  double tmp_y;

  double x1;
  double x2;

  boolean isStraightLine;


  /**
   * Polar-form conic. g1 and g2 stay null here, but type 1 never calls calculateCurve, the only
   * code that sets isStraightLine, so show never reaches them.
   */
  Conic(Measure p, Measure e, Measure a, Measure mvx, Measure mvy) {

    type = 1;

    xPoint = new int[num];
    yPoint = new int[num];
    xPointBackup = new int[num];
    yPointBackup = new int[num];
    for (int i=0; i<num; i++) {
      // Evenly spaced angles from 0 to 2π inclusive, so the last sample repeats the first and
      // closes an ellipse. With 150 samples the step is 2π/149 ≈ 0.042 rad.
      phi[i] = 2*Math.PI/(num-1)*i;
    }
    measure_p = p;
    measure_vx = mvx;
    measure_vy = mvy;
    measure_e = e;
    measure_angle = a;
    addParent(p,e,a,mvx,mvy);
    // update needs the arrays and Measures to be in place, because it writes xPoint and yPoint and
    // reads the inputs. doBackup then snapshots the first computed curve.
    update();
    doBackup();
  }


  Conic(Measure A, Measure B, Measure C, Measure D, Measure E, Measure F) {

    type = 2;

    xPoint = new int[num];
    yPoint = new int[num];
    xPointBackup = new int[num];
    yPointBackup = new int[num];
    for (int i=0; i<num; i++) {
      phi[i] = 2*Math.PI/(num-1)*i;
    }
    mA = A;
    mB = B;
    mC = C;
    mD = D;
    mE = E;
    mF = F;
    // The lines must exist before update, because calculateCurve may write their endpoints on the
    // first pass.
    g1 = new StraightLine(new PointElement(),new PointElement());
    g2 = new StraightLine(new PointElement(),new PointElement());
    addParent(mA, mB, mC);
    addParent(mD, mE, mF);
    update();
    doBackup();
  }


  Conic(Measure aa, Measure bb) {

    type = 3;

    xPoint = new int[num];
    yPoint = new int[num];
    xPointBackup = new int[num];
    yPointBackup = new int[num];
    for (int i=0; i<num; i++) {
      phi[i] = 2*Math.PI/(num-1)*i;
    }
    g1 = new StraightLine(new PointElement(),new PointElement());
    g2 = new StraightLine(new PointElement(),new PointElement());
    ma2 = aa;
    mb2 = bb;
    addParent(ma2, mb2);
    update();
    doBackup();
  }


  /**
   * The parameters shadow the fields of the same names until they are copied below.
   */
  Conic(PointElement P1, PointElement P2, PointElement P3,
  PointElement P4, PointElement P5) {

    type = 4;

    this.P1 = P1;
    this.P2 = P2;
    this.P3 = P3;
    this.P4 = P4;
    this.P5 = P5;
    xPoint = new int[num];
    yPoint = new int[num];
    xPointBackup = new int[num];
    yPointBackup = new int[num];
    for (int i=0; i<num; i++) {
      phi[i] = 2*Math.PI/(num-1)*i;
    }
    g1 = new StraightLine(new PointElement(),new PointElement());
    g2 = new StraightLine(new PointElement(),new PointElement());
    addParent(P1, P2, P3, P4, P5);
    update();
    doBackup();
  }


  protected void doBackup() {

    for (int j=0; j<num; j++) {
      xPointBackup[j] = xPoint[j];
      yPointBackup[j] = yPoint[j];
    }
  }

  protected void undoBackup() {

    for (int j=0; j<num; j++) {
      xPoint[j] = xPointBackup[j];
      yPoint[j] = yPointBackup[j];
    }
  }

  /**
   * Restores the snapshot like undoBackup, and additionally calls markChilds.
   */
  protected void reset() {

    for (int j=0; j<num; j++) {
      xPoint[j] = xPointBackup[j];
      yPoint[j] = yPointBackup[j];
    }

    markChilds();
  }


  /**
   * Rereads the inputs chosen by type and resamples the curve. The default case leaves everything
   * unchanged.
   */
  protected void update() {

    switch (type) {
      case 1:
        brennpunkt_p = measure_p.getValue();
        eppsilon = measure_e.getValue();
        angle = measure_angle.getValue();
        vx = measure_vx.getValue();
        vy = measure_vy.getValue();

        if (Math.abs(eppsilon) == 1) {
          e = brennpunkt_p/2;
        }
        if (Math.abs(eppsilon) < 1) {
          e = brennpunkt_p/2;
        }
        if (Math.abs(eppsilon) > 1) {
          e = brennpunkt_p*eppsilon/(eppsilon*eppsilon-1);
        }

        e = 0;

        for (int i=0; i<num; i++) {
          // The polar form puts a focus at the origin. Each sample is rotated by angle, shifted by
          // (vx, vy) in world units and then converted to pixels. For example, eppsilon 0 and p 2
          // give r = 2 at every φ, a circle of radius 2 around (vx, vy).
          r = brennpunkt_p/(1-eppsilon*Math.cos(phi[i]));
          tmp_x = r*Math.cos(phi[i])+e;
          tmp_y = r*Math.sin(phi[i]);
          xPoint[i] = (int)X_WorldToWindow(
          Math.cos(angle)*tmp_x-Math.sin(angle)*tmp_y+vx);
          yPoint[i] = (int)Y_WorldToWindow(
          Math.sin(angle)*tmp_x+Math.cos(angle)*tmp_y+vy);
        }
        break;

        case 2:
          isStraightLine = false;

          A = mA.getValue();
          B = mB.getValue();
          C = mC.getValue();
          D = mD.getValue();
          E = mE.getValue();
          F = mF.getValue();

          calculateCurve();

          break;
          case 3:
            a2 = ma2.getValue();
            b2 = mb2.getValue();

            // Both squares negative gives no real curve, and a zero square is rejected. Every
            // sample is parked at (−1000, −1000), outside the window, so drawPolyline draws
            // nothing and the previous curve is discarded.
            if (a2 == 0 || b2 == 0 || (a2 < 0 && b2 < 0)) {
              System.out.println("Conic.update: "
              +"type = 3. Fehler! a^2=0 oder b^2=0 oder (a^2<0 && b^2<0)!");
              for (int i=0; i<num; i++) {
                xPoint[i] = -1000;
                yPoint[i] = -1000;
              }
              return;
            }
            // Exactly one square is negative, so the curve is a hyperbola whose focal distance
            // satisfies e² = |a2| + |b2|.
            if (a2 < 0 || b2 < 0) {
              e2 = Math.abs(a2)+Math.abs(b2);
              e = Math.sqrt(e2);
              a = Math.sqrt(Math.abs(a2));
              b = Math.sqrt(Math.abs(b2));

              // Negative b2 opens the hyperbola along x. Example: a2 = 9 and b2 = −16 give e = 5,
              // eppsilon = 5/3 and p = −16/3. At φ = π, r = −2 and x = 2 − 5 = −3, the vertex at
              // −a.
              if (b2 < 0) {
                eppsilon = e/a;
                brennpunkt_p = b2/a;
                for (int i=0; i<num; i++) {
                  r = brennpunkt_p/(1-eppsilon*Math.cos(phi[i]));
                  xPoint[i] = (int)X_WorldToWindow(r*Math.cos(phi[i])-e);
                  yPoint[i] = (int)Y_WorldToWindow(r*Math.sin(phi[i]));
                }
                break;
              }
              else {
                // Negative a2 gives the same construction with sin and cos swapped, so the
                // branches open along y.
                eppsilon = e/b;
                brennpunkt_p = a2/b;
                for (int i=0; i<num; i++) {
                  r = brennpunkt_p/(1-eppsilon*Math.cos(phi[i]));
                  xPoint[i] = (int)X_WorldToWindow(r*Math.sin(phi[i]));
                  yPoint[i] = (int)Y_WorldToWindow(r*Math.cos(phi[i])-e);
                }
                break;
              }
            }
            // Both squares are positive, so the curve is an ellipse. Ties land here: a2 = b2 gives
            // e = 0, eppsilon = 0 and r = b, a circle.
            if (!(a2 > b2)) {
              e2 = b2-a2;
              e = Math.sqrt(e2);
              a = Math.sqrt(a2);
              b = Math.sqrt(b2);
              eppsilon = e/b;
              brennpunkt_p = a2/b;
              for (int i=0; i<num; i++) {
                r = brennpunkt_p/(1-eppsilon*Math.cos(phi[i]));
                xPoint[i] = (int)X_WorldToWindow(r*Math.sin(phi[i]));
                yPoint[i] = (int)Y_WorldToWindow(r*Math.cos(phi[i])-e);
              }
              break;
            }
            else {
              e2 = a2-b2;
              e = Math.sqrt(e2);
              a = Math.sqrt(a2);
              b = Math.sqrt(b2);
              eppsilon = e/a;
              brennpunkt_p = b2/a;
              for (int i=0; i<num; i++) {
                r = brennpunkt_p/(1-eppsilon*Math.cos(phi[i]));
                // Example: a2 = 25 and b2 = 9 give e = 4, eppsilon = 0.8 and p = 1.8. φ = 0 yields
                // r = 9 and x = 5, and φ = π yields r = 1 and x = −5, so subtracting e centres the
                // ellipse.
                xPoint[i] = (int)X_WorldToWindow(r*Math.cos(phi[i])-e);
                yPoint[i] = (int)Y_WorldToWindow(r*Math.sin(phi[i]));
              }
              break;
            }

            case 4:
              // The local a and t shadow the fields of those names inside this case. Indices are
              // 1-based with row 0 and column 0 unused: each row is one point, columns 1 to 5 hold
              // the unknowns and column 6 holds the right-hand side.
              double[][] a = new double[6][7];
              double[] x = new double[6];
              // The points are converted to world units, so the solved coefficients match the
              // world coordinates that calculateCurve samples and converts back.
              P1x = X_WindowToWorld(P1.x);
              P1y = Y_WindowToWorld(P1.y);
              P2x = X_WindowToWorld(P2.x);
              P2y = Y_WindowToWorld(P2.y);
              P3x = X_WindowToWorld(P3.x);
              P3y = Y_WindowToWorld(P3.y);
              P4x = X_WindowToWorld(P4.x);
              P4y = Y_WindowToWorld(P4.y);
              P5x = X_WindowToWorld(P5.x);
              P5y = Y_WindowToWorld(P5.y);


              // Each row states that the point satisfies the conic, with F fixed at 1 and moved to
              // the right as −1, which leaves five unknowns for five points.
              a[1][1] = P1x*P1x;
              a[1][2] = 2*P1x*P1y;
              a[1][3] = P1y*P1y;
              a[1][4] = 2*P1x;
              a[1][5] = 2*P1y;
              a[1][6] = -1;

              a[2][1] = P2x*P2x;
              a[2][2] = 2*P2x*P2y;
              a[2][3] = P2y*P2y;
              a[2][4] = 2*P2x;
              a[2][5] = 2*P2y;
              a[2][6] = -1;

              a[3][1] = P3x*P3x;
              a[3][2] = 2*P3x*P3y;
              a[3][3] = P3y*P3y;
              a[3][4] = 2*P3x;
              a[3][5] = 2*P3y;
              a[3][6] = -1;

              a[4][1] = P4x*P4x;
              a[4][2] = 2*P4x*P4y;
              a[4][3] = P4y*P4y;
              a[4][4] = 2*P4x;
              a[4][5] = 2*P4y;
              a[4][6] = -1;

              a[5][1] = P5x*P5x;
              a[5][2] = 2*P5x*P5y;
              a[5][3] = P5y*P5y;
              a[5][4] = 2*P5x;
              a[5][5] = 2*P5y;
              a[5][6] = -1;

              int N = 5;

              // Gaussian elimination with partial pivoting (1-based indices)
              double t;
              // Pivoting swaps up the row with the largest |a[j][i]| in column i, so no smaller
              // available pivot is used as a divisor.
              for (int i = 1; i <= N; i++) {
                int max = i;
                for (int j = i + 1; j <= N; j++) {
                  if (Math.abs(a[j][i]) > Math.abs(a[max][i])) {
                    max = j;
                  }
                }

                for (int k = i; k <= N + 1; k++) {
                  t = a[i][k];
                  a[i][k] = a[max][k];
                  a[max][k] = t;
                }

                for (int j = i + 1; j <= N; j++) {
                  // a[j][i] is both the multiplier and an entry that this loop overwrites at k =
                  // i. Running k downward changes it last; an upward loop would zero it first and
                  // leave the rest of the row unchanged.
                  for (int k = N + 1; k >= i; k--) {
                    a[j][k] = a[j][k] - a[i][k] * a[j][i] / a[i][i];
                  }
                }
              }

              // back substitution
              for (int j = N; j >= 1; j--) {
                // t collects a[j][k]·x[k] for the already solved k > j, and x[j] = (right side −
                // t)/a[j][j], starting at row 5.
                t = 0.0;
                for (int k = j + 1; k <= N; k++) {
                  t = t + a[j][k] * x[k];
                }
                x[j] = (a[j][N + 1] - t) / a[j][j];
              }

              // The solution becomes A..E with F = 1, and from here the work follows the same path
              // as type 2.
              A = x[1];
              B = x[2];
              C = x[3];
              D = x[4];
              E = x[5];
              F = 1;

              calculateCurve();

              break;
            default:
              break;
          }
        }

        protected void show(Graphics g) {

          if (hidden) {
            return;
          }

          // A null edgeColor draws nothing at all.
          if (edgeColor != null) {
            g.setColor(edgeColor);
            if (isStraightLine) {
              g1.show(g);
              g2.show(g);
            }
            else {
              drawPolyline(g);
            }
          }

        }



        /**
         * Draws a segment only when at least one end lies strictly inside the window, so runs of
         * off-screen samples, such as the −1000 markers or far hyperbola points, are skipped. The
         * first sample is never tested itself and only serves as the start of segment 0→1.
         */
        private void drawPolyline(Graphics g) {


          int lastx = xPoint[0];
          int lasty = yPoint[0];
          boolean lastDrawn = false;

          for (int i=1; i<num; i++) {
            if (xPoint[i] > 0 && xPoint[i] < APPLET_WIDTH
            && yPoint[i] > 0 && yPoint[i] < APPLET_HEIGHT) {
              g.drawLine(lastx, lasty, xPoint[i], yPoint[i]);
              lastDrawn = true;
            }
            else if (lastDrawn) {
              g.drawLine(lastx, lasty, xPoint[i], yPoint[i]);
              lastDrawn = false;
            }
            else {
              lastDrawn = false;
            }
            lastx = xPoint[i];
            lasty = yPoint[i];
          }
        }



        /**
         * Sets the numeric fields to positive infinity. gamma, x1, x2, the tmp fields and the
         * point arrays keep their values.
         */
        private void setAllVariablesToInfinity() {

          A = Double.POSITIVE_INFINITY;
          B = Double.POSITIVE_INFINITY;
          C = Double.POSITIVE_INFINITY;
          D = Double.POSITIVE_INFINITY;
          E = Double.POSITIVE_INFINITY;
          F = Double.POSITIVE_INFINITY;
          Q = Double.POSITIVE_INFINITY;
          G = Double.POSITIVE_INFINITY;
          S = Double.POSITIVE_INFINITY;
          W = Double.POSITIVE_INFINITY;
          M = Double.POSITIVE_INFINITY;
          P = Double.POSITIVE_INFINITY;
          a2 = Double.POSITIVE_INFINITY;
          b2 = Double.POSITIVE_INFINITY;
          u = Double.POSITIVE_INFINITY;
          v = Double.POSITIVE_INFINITY;
          alpha = Double.POSITIVE_INFINITY;
          beta = Double.POSITIVE_INFINITY;
          m = Double.POSITIVE_INFINITY;
          p = Double.POSITIVE_INFINITY;
          q = Double.POSITIVE_INFINITY;
          a = Double.POSITIVE_INFINITY;
          b = Double.POSITIVE_INFINITY;
          t = Double.POSITIVE_INFINITY;
          xi = Double.POSITIVE_INFINITY;
          xi2 = Double.POSITIVE_INFINITY;
          eta = Double.POSITIVE_INFINITY;
          eta2 = Double.POSITIVE_INFINITY;
          eppsilon = Double.POSITIVE_INFINITY;
          m1 = Double.POSITIVE_INFINITY;
          m2 = Double.POSITIVE_INFINITY;
          brennpunkt_p = Double.POSITIVE_INFINITY;
          e = Double.POSITIVE_INFINITY;
          e2 = Double.POSITIVE_INFINITY;
          r = Double.POSITIVE_INFINITY;
          angle = Double.POSITIVE_INFINITY;
          vx = Double.POSITIVE_INFINITY;
          vy = Double.POSITIVE_INFINITY;
        }



        /**
         * Moves P, given in window pixels because it is compared with xPoint directly, onto the
         * sampled curve. par_t[0] receives the angle of the sample that was refined.
         */
        public void pointToCurve(PointElement P, double[] par_t) {
          int best = 0;
          double aktDist;
          double minDist = Double.MAX_VALUE;
          double Px;
          double Py;
          double bestX = P.x;
          double bestY = P.y;
          double n0;
          double n1;
          double dx;
          double dy;

          for (int i=0; i<num; i++) {
            aktDist = Math.sqrt((xPoint[i]-P.x)*(xPoint[i]-P.x)+
            (yPoint[i]-P.y)*(yPoint[i]-P.y));
            if (aktDist < minDist) {
              best = i;
              minDist = aktDist;
              bestX = xPoint[i];
              bestY = yPoint[i];
            }
          }

          // The first and last samples have no neighbour on one side, so P snaps to them without
          // refinement and par_t is not written.
          if (best == 0 || best == num-1) {
            P.x = bestX;
            P.y = bestY;
            return;
          }

          n0 = Math.sqrt(Math.pow(xPoint[best-1]-P.x, 2)
          + Math.pow(yPoint[best-1]-P.y, 2));
          n1 = Math.sqrt(Math.pow(xPoint[best+1]-P.x, 2)
          + Math.pow(yPoint[best+1]-P.y, 2));

          // Refinement walks toward whichever neighbour lies nearer to P.
          if (n0 < n1) {
            dx = (xPoint[best-1]-xPoint[best])/10.0;
            dy = (yPoint[best-1]-yPoint[best])/10.0;
          }
          else {
            dx = (xPoint[best+1]-xPoint[best])/10.0;
            dy = (yPoint[best+1]-yPoint[best])/10.0;
          }

          // The walk visits 0 to 0.9 of the way toward that neighbour. Step 0 is the sample itself
          // and cannot strictly beat minDist, so par_t[0] is written only when an intermediate
          // point is closer, and then it gets phi[best], not an interpolated angle. Example: with
          // sample (100,100), neighbour (110,100) and P at (104,101), step 4 gives (104,100).
          for (int i=0; i<10; i++) {
            Px = xPoint[best]+i*dx;
            Py = yPoint[best]+i*dy;
            aktDist = Math.sqrt((Px-P.x)*(Px-P.x)+(Py-P.y)*(Py-P.y));
            if (aktDist < minDist) {
              minDist = aktDist;
              bestX = Px;
              bestY = Py;
              par_t[0] = phi[best];
            }
          }
          P.x = bestX;
          P.y = bestY;
        }



        /**
         * Moves P to a point where the sampled curve crosses circle C. The parameter C shadows the
         * field C within this method.
         */
        public void PointToIntersectionWithCircle(PointElement P, CircleElement C) {

          int bestToP = 0;
          double aktDist;
          int[] best = new int[10];
          int numChanges = 0;
          int[] n = new int[10];
          double Px;
          double Py;
          double minDist = Double.MAX_VALUE;
          double minDist1 = Double.MAX_VALUE;
          double minDist2 = Double.MAX_VALUE;
          double bestX = P.x;
          double bestY = P.y;
          double radius = C.radius();
          boolean inside;
          boolean lastInside = false;
          double dx;
          double dy;

          // An undefined P starts at the origin, so the distance comparison below has coordinates
          // to work with.
          if (P.defined() == false) {
            P.x = 0;
            P.y = 0;
          }

          for (int i=0; i<num; i++) {
            aktDist = Math.sqrt((xPoint[i]-C.Center.x)*(xPoint[i]-C.Center.x)+
            (yPoint[i]-C.Center.y)*(yPoint[i]-C.Center.y));
            if (aktDist < radius) {
              inside = true;
            }
            else {
              inside = false;
            }
            if (inside ^ lastInside) {
              // lastInside starts false, so a first sample inside the circle would look like a
              // crossing; index 0 is therefore excluded.
              if (i != 0) {
                n[numChanges++] = i;
                // The scan stops after the ninth crossing, so n uses at most 9 of its 10 slots.
                if (numChanges > 8) {
                  break;
                }
              }
            }
            lastInside = inside;
          }

          // With no crossing, P is sent to positive infinity.
          if (numChanges == 0) {
            P.x = Double.POSITIVE_INFINITY;
            P.y = Double.POSITIVE_INFINITY;
            return;
          }

          minDist = Double.MAX_VALUE;
          // P's current position picks which crossing it follows, which keeps a dragged
          // intersection on the same branch.
          for (int i=0; i<numChanges; i++) {
            aktDist = Math.sqrt((xPoint[n[i]]-P.x)*(xPoint[n[i]]-P.x)+
            (yPoint[n[i]]-P.y)*(yPoint[n[i]]-P.y));

            if (aktDist < minDist) {
              minDist = aktDist;
              bestToP = n[i];
            }
          }

          if (bestToP == 0) {
            P.x = xPoint[bestToP];
            P.y = yPoint[bestToP];
            return;
          }

          // The previous sample lies on the other side of the circle, so the ten tenth-steps
          // toward it bracket the crossing.
          dx = (xPoint[bestToP-1]-xPoint[bestToP])/10.0;
          dy = (yPoint[bestToP-1]-yPoint[bestToP])/10.0;

          minDist = Double.MAX_VALUE;
          for (int i=0; i<10; i++) {
            Px = xPoint[bestToP]+i*dx;
            Py = yPoint[bestToP]+i*dy;
            // Here the error is the distance from the circle's edge, |radius − distance to
            // centre|, not the distance to P.
            aktDist = Math.abs(radius-Math.sqrt((Px-C.Center.x)*(Px-C.Center.x)
            +(Py-C.Center.y)*(Py-C.Center.y)));
            if (aktDist < minDist) {
              minDist = aktDist;
              bestX = Px;
              bestY = Py;
            }
          }
          P.x = bestX;
          P.y = bestY;
        }




        /**
         * Classifies A x² + 2B xy + C y² + 2D x + 2E y + F = 0 by Q and G. It then fills xPoint
         * and yPoint with a parabola, hyperbola or ellipse, or places g1 and g2 for a line pair.
         */
        private void calculateCurve() {



          // Set again below only for a pair of lines, so each paint draws what this pass computed.
          isStraightLine = false;
          // Q = AC − B² is negative for a hyperbola, positive for an ellipse and near zero for the
          // parabolic cases.
          Q = A*C-B*B;

          // vanishing discriminant: parabola or pair of parallel lines
          if (Math.abs(Q) < 1e-7) {

            // With AC = B², m = √(C/A) is the slope used for the rotation, and q, p are √A and √C
            // scaled by 1/√(A+C).
            m = Math.sqrt(C/A);
            angle = Math.atan(m);

            p = Math.sqrt(C/(A+C));
            q = Math.sqrt(A/(A+C));

            if (Math.abs(B*E-C*D) < 1e-7 || Math.abs(B*D-A*E) < 1e-7) {

              bestType = "Parallelenpaar";
              // For t = q·x + p·y and B = √(AC), the quadratic part equals (A+C)·t², so the conic
              // reduces to alpha t² + beta t + gamma = 0. Each root t is a line q·x + p·y = t.
              alpha = A+C;
              beta = 2*(D*Math.sqrt(A)+E*Math.sqrt(C))/Math.sqrt(A+C);
              gamma = F;
              x1 = (-beta+Math.sqrt(beta*beta-4*alpha*gamma))/(2*alpha);
              x2 = (-beta-Math.sqrt(beta*beta-4*alpha*gamma))/(2*alpha);

              System.out.println("m = "+m);
              System.out.println("p = "+p);
              System.out.println("q = "+q);
              System.out.println("alpha = "+alpha);
              System.out.println("beta = "+beta);
              System.out.println("gamma = "+gamma);
              System.out.println("G = "+G);
              System.out.println("x1 = "+x1);
              System.out.println("x2 = "+x2);

              // Points at world x = 1 and x = 2 solve q·x + p·y = x1 for y, which fixes g1; g2
              // uses x2 in the same way.
              g1.A.x = X_WorldToWindow(1);
              g1.A.y = Y_WorldToWindow((x1-q*1)/p);
              g1.B.x = X_WorldToWindow(2);
              g1.B.y = Y_WorldToWindow((x1-q*2)/p);

              g2.A.x = X_WorldToWindow(1);
              g2.A.y = Y_WorldToWindow((x2-q*1)/p);
              g2.B.x = X_WorldToWindow(2);
              g2.B.y = Y_WorldToWindow((x2-q*2)/p);

              g1.update();
              g2.update();

              isStraightLine = true;
              g1.edgeColor = edgeColor;
              g2.edgeColor = edgeColor;

              System.out.println("Parallelenpaar");

            }
            else {
              alpha = 2*(D*Math.sqrt(A)+E*Math.sqrt(C))/(Math.sqrt(A+C)*(A+C));
              beta = 2*(E*Math.sqrt(A)-D*Math.sqrt(C))/(Math.sqrt(A+C)*(A+C));

              bestType = "Parabel";
              // A parabola has eccentricity 1, so the polar loop below uses 1 − cos φ.
              eppsilon = 1;

              brennpunkt_p = -beta/2;

              u = -alpha/2;
              v = -(F/(A+C)-alpha*alpha/4)/beta;

              for (int i=0; i<num; i++) {
                r = brennpunkt_p/(1-eppsilon*Math.cos(phi[i]));
                // At φ = π, r = p/2, so r·cos φ + p/2 = 0 and the vertex lands at (v, u) before
                // the rotation by −angle.
                tmp_x = r*Math.cos(phi[i])+v+brennpunkt_p/2;
                tmp_y = r*Math.sin(phi[i])+u;

                tmpx=Math.cos(-angle)*tmp_x-Math.sin(-angle)*tmp_y;
                tmpy=Math.sin(-angle)*tmp_x+Math.cos(-angle)*tmp_y;

                // tmpy feeds the window x and tmpx the window y, which swaps the axes of the
                // rotated frame.
                xPoint[i] = (int)X_WorldToWindow(tmpy);
                yPoint[i] = (int)Y_WorldToWindow(tmpx);
              }

            }
          } else {
            // The centre (u, v) solves A u + B v + D = 0 and B u + C v + E = 0 by Cramer's rule,
            // with Q as the determinant.
            u = (B*E-C*D)/Q;
            v = (B*D-A*E)/Q;
            // G is the conic evaluated at the centre, so in the axes through (u, v) the equation
            // becomes alpha X² + beta Y² + G = 0.
            G = A*u*u+2*B*u*v+C*v*v+2*D*u+2*E*v+F;
            // m1 and m2 are the roots of B m² + (A−C) m − B = 0. Their product is −1, so they are
            // the two perpendicular axis slopes, and the positive one is taken. Without a mixed
            // term (B = 0) the axes are the coordinate axes, slope 0.
            m1 = (-(A-C)+Math.sqrt((A-C)*(A-C)+4*B*B))/(2*B);
            m2 = (-(A-C)-Math.sqrt((A-C)*(A-C)+4*B*B))/(2*B);
            if (m1 > 0) {
              m = m1;
            }
            else {
              m = m2;
            }
            if (B == 0) m = 0;
            // p and q are sin and cos of angle = atan(m), the unit vector along the chosen axis.
            p = m/Math.sqrt(1+m*m);
            q = 1/Math.sqrt(1+m*m);
            // alpha and beta are the quadratic part evaluated at the unit axis vectors (q, p) and
            // (−p, q).
            alpha = A*q*q+2*B*p*q+C*p*p;
            beta = A*p*p-2*B*p*q+C*q*q;
            S = A+C;
            W = Math.sqrt(S*S-4*Q);
            // Example: x² + 4y² = 4 gives u = v = 0 and G = −4. B = 0 forces m = 0, so alpha = 1,
            // beta = 4, a2 = 4 and b2 = 1.
            a2 = -G/alpha;
            b2 = -G/beta;
            a = Math.sqrt(Math.abs(a2));
            b = Math.sqrt(Math.abs(b2));

            angle = Math.atan(m);

            // A near-zero G leaves alpha X² + beta Y² = 0, which is the two lines Y =
            // ±X·√(−alpha/beta); x² − y² = 0 gives Y = ±X.
            if (Math.abs(G) < 0.01) {
              bestType = "Geradenpaar";
              isStraightLine = true;

              tmpx=1;
              tmpy=1*Math.sqrt(-alpha/beta);

              // Each line point is rotated by angle and shifted to the centre (u, v) before
              // conversion to pixels.
              g1.A.x = X_WorldToWindow(Math.cos(angle)*tmpx
              -Math.sin(angle)*tmpy+u);
              g1.A.y = Y_WorldToWindow(Math.sin(angle)*tmpx
              +Math.cos(angle)*tmpy+v);

              tmpx=2;
              tmpy=2*Math.sqrt(-alpha/beta);

              g1.B.x = X_WorldToWindow(Math.cos(angle)*tmpx
              -Math.sin(angle)*tmpy+u);
              g1.B.y = Y_WorldToWindow(Math.sin(angle)*tmpx
              +Math.cos(angle)*tmpy+v);

              tmpx=1;
              tmpy=-1*Math.sqrt(-alpha/beta);

              g2.A.x = X_WorldToWindow(Math.cos(angle)*tmpx
              -Math.sin(angle)*tmpy+u);
              g2.A.y = Y_WorldToWindow(Math.sin(angle)*tmpx
              +Math.cos(angle)*tmpy+v);

              tmpx=2;
              tmpy=-2*Math.sqrt(-alpha/beta);

              g2.B.x = X_WorldToWindow(Math.cos(angle)*tmpx
              -Math.sin(angle)*tmpy+u);
              g2.B.y = Y_WorldToWindow(Math.sin(angle)*tmpx
              +Math.cos(angle)*tmpy+v);

              g1.update();
              g2.update();

              g1.edgeColor = edgeColor;
              g2.edgeColor = edgeColor;

            } else {
              if (Q < 0) {
                bestType = "Hyperbel";
                e2 = Math.abs(a2)+Math.abs(b2);
                e = Math.sqrt(e2);
                // Negative b2 makes the branches open along the rotated X axis, using the same
                // construction as type 3.
                if (b2 < 0) {
                  eppsilon = e/a;
                  brennpunkt_p = b2/a;
                  for (int i=0; i<num; i++) {
                    r = brennpunkt_p/(1-eppsilon*Math.cos(phi[i]));

                    tmpx = r*Math.cos(phi[i])-e;
                    tmpy = r*Math.sin(phi[i]);

                    xPoint[i] = (int)X_WorldToWindow(
                    Math.cos(angle)*tmpx-Math.sin(angle)*tmpy+u);
                    yPoint[i] = (int)Y_WorldToWindow(
                    Math.sin(angle)*tmpx+Math.cos(angle)*tmpy+v);
                  }
                }
                else {
                  eppsilon = e/b;
                  brennpunkt_p = a2/b;
                  for (int i=0; i<num; i++) {
                    r = brennpunkt_p/(1-eppsilon*Math.cos(phi[i]));
                    tmpx = r*Math.sin(phi[i]);
                    tmpy = r*Math.cos(phi[i])-e;
                    xPoint[i] = (int)X_WorldToWindow(
                    Math.cos(angle)*tmpx-Math.sin(angle)*tmpy+u);
                    yPoint[i] = (int)Y_WorldToWindow(
                    Math.sin(angle)*tmpx
                    +Math.cos(angle)*tmpy+v);
                  }
                }
              } else {
                // In the example above, a2 > b2, so e = √3, eppsilon ≈ 0.866 and p = 0.5. At φ =
                // 0, r ≈ 3.73 and X = 3.73 − 1.73 = 2 = a.
                bestType = "Ellipse";
                if (a2 > b2) {
                  e2 = a2-b2;
                  e = Math.sqrt(e2);
                  a = Math.sqrt(a2);
                  b = Math.sqrt(b2);
                  eppsilon = e/a;
                  brennpunkt_p = b2/a;
                  for (int i=0; i<num; i++) {
                    r = brennpunkt_p/(1-eppsilon*Math.cos(phi[i]));

                    tmpx = r*Math.cos(phi[i])-e;
                    tmpy = r*Math.sin(phi[i]);

                    xPoint[i] = (int)X_WorldToWindow(
                    Math.cos(angle)*tmpx-Math.sin(angle)*tmpy+u);
                    yPoint[i] = (int)Y_WorldToWindow(
                    Math.sin(angle)*tmpx+Math.cos(angle)*tmpy+v);
                  }
                }
                else {
                  // If b2 ≥ a2, the major axis runs along the rotated Y axis, and equal squares
                  // give a circle of radius b.
                  e2 = b2-a2;
                  e = Math.sqrt(e2);
                  a = Math.sqrt(a2);
                  b = Math.sqrt(b2);
                  eppsilon = e/b;
                  brennpunkt_p = a2/b;
                  for (int i=0; i<num; i++) {
                    r = brennpunkt_p/(1-eppsilon*Math.cos(phi[i]));
                    tmpx = r*Math.sin(phi[i]);
                    tmpy = r*Math.cos(phi[i])-e;
                    xPoint[i] = (int)X_WorldToWindow(
                    Math.cos(angle)*tmpx-Math.sin(angle)*tmpy+u);
                    yPoint[i] = (int)Y_WorldToWindow(
                    Math.sin(angle)*tmpx
                    +Math.cos(angle)*tmpy+v);
                  }
                }
              }
            }
          }
        }

      }
