/*
 * Holds a fixed set of pixel points onto which other points can be pulled. A non-negative
 * tolerance makes the constructor fill a boolean grid of the points, and pointToPointSet then
 * searches around P's rounded position. Otherwise it scans every point for the nearest one.
 * PointToIntersectionWithCircle only scans points lying near a circle.
 */
import java.awt.Graphics;

public class PointSetElement extends Element {
    PointElement P;
    ProblemCondition condition;
    Measure mcond;
    int MAX_PIXEL = 10000;
    int num;
    int[] xPoints, yPoints;
    int best;
    double minDist, aktDist;
    double dx, dy, Px, Py, n0, n1, bestX, bestY;
    int w = APPLET_WIDTH;
    int h = APPLET_HEIGHT;
    boolean useOffscreenImage;
    boolean[][] offscreenImage;
    int PIXEL_TOLERANCE;

    /**
     * With a non-negative tolerance, each point must lie inside the applet width and height, or
     * filling the grid throws an index error.
     */
    PointSetElement(int[] xPts, int[] yPts, int numPts, int tolerance) {
        dimension = 2;

        xPoints = xPts;
        yPoints = yPts;
        num = numPts;
        if (tolerance >= 0) {
            useOffscreenImage = true;
            PIXEL_TOLERANCE = tolerance;
            w = Slate.APPLET_WIDTH;
            h = Slate.APPLET_HEIGHT;
            offscreenImage = new boolean[w][h];

            for (int i = 0; i < num; i++) {
                offscreenImage[xPoints[i]][yPoints[i]] = true;
            }
        } else {
            useOffscreenImage = false;
        }
    }

    public String toString() {
        return "[" + name + "]";
    }

    public void pointToPointSet(PointElement P) {
        if (!useOffscreenImage) {
            // Only a strictly smaller distance replaces the best, so ties keep the earliest point;
            // with num 0, P does not move.
            minDist = Double.MAX_VALUE;
            bestX = P.x;
            bestY = P.y;
            for (int i = 0; i < num; i++) {
                aktDist = Math.sqrt((xPoints[i] - P.x) * (xPoints[i] - P.x) + (yPoints[i] - P.y) * (yPoints[i] - P.y));
                if (aktDist < minDist) {
                    minDist = aktDist;
                    bestX = xPoints[i];
                    bestY = yPoints[i];
                }
            }
            P.x = bestX;
            P.y = bestY;
        } else { //Using offscreenImage
            //Test if point of P lies in the offscreenImage
            int Ax = (int) Math.round(P.x);
            int Ay = (int) Math.round(P.y);
            if (!checkPixel(Ax, Ay)) {
                //Search outward ring by ring within the tolerance for a set pixel
                for (int i = 1; i <= PIXEL_TOLERANCE; i++) {
                    // Ring i is the square boundary at distance i, and the first set pixel found
                    // wins. For i=1, j=-1, the tests are (-1,-1), (-1,+1), (-1,-1) and (+1,-1).
                    for (int j = -i; j <= i; j++) {
                        if (checkPixel(Ax - i, Ay + j)) {
                            P.x = Ax - i;
                            P.y = Ay + j;
                            return;
                        }
                        if (checkPixel(Ax + j, Ay + i)) {
                            P.x = Ax + j;
                            P.y = Ay + i;
                            return;
                        }
                        if (checkPixel(Ax + j, Ay - i)) {
                            P.x = Ax + j;
                            P.y = Ay - i;
                            return;
                        }
                        if (checkPixel(Ax + i, Ay + j)) {
                            P.x = Ax + i;
                            P.y = Ay + j;
                            return;
                        }
                    }
                }
                //If no pixel was found, take the position of the last step
                P.x = P.xBackup;
                P.y = P.yBackup;
            }
        }
    }

    public void PointToIntersectionWithCircle(PointElement P, CircleElement C) {
        // An undefined P is first placed at the origin, so it has a real reference position for
        // the distance comparison.
        if (!P.defined()) {
            P.x = 0;
            P.y = 0;
        }
        minDist = Double.MAX_VALUE;
        bestX = P.x;
        bestY = P.y;
        double r = C.radius();
        for (int i = 0; i < num; i++) {
            // A point counts as on the circle when its distance from the centre is within 1 of the
            // radius; e.g. r=50 accepts 49.2 or 50.9. If no point qualifies, P keeps its current
            // position.
            if (Math.abs(Math.sqrt((xPoints[i] - C.Center.x) * (xPoints[i] - C.Center.x)
                    + (yPoints[i] - C.Center.y) * (yPoints[i] - C.Center.y)) - r) < 1) {
                aktDist = Math.sqrt((xPoints[i] - P.x) * (xPoints[i] - P.x) + (yPoints[i] - P.y) * (yPoints[i] - P.y));
                if (aktDist < minDist) {
                    minDist = aktDist;
                    bestX = xPoints[i];
                    bestY = yPoints[i];
                }
            }
        }
        P.x = bestX;
        P.y = bestY;
    }

    protected void show(Graphics g) {
        if (hidden) return;
        if (vertexColor != null) {
            g.setColor(vertexColor);
            for (int i = 0; i < num; i++) g.drawRect(xPoints[i], yPoints[i], 1, 1);
        }
    }

    private boolean checkPixel(int Px, int Py) {
        // Positions outside the w-by-h grid count as unset, so the ring search may step past the
        // edges without index errors.
        if ((Px < 0) || (Py < 0) || (Px >= w) || (Py >= h)) return false;
        return offscreenImage[Px][Py];
    }
}
