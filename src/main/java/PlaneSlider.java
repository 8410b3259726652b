/**
 * Holds a draggable point tied to the plane element AP; update reapplies toPlane(AP), and reset
 * first restores the start coordinates. Dragging depends on mobility: with 2 the point moves
 * freely, optionally snapped to a grid, and with 1 it is pulled back to its initial distance from
 * MyCenter.
 */
public class PlaneSlider extends PointElement {
  boolean snapToGrid = false;
  int gridSize = 10;
  //Parent Elements
  PointElement MyCenter;
  
  PlaneSlider(PlaneElement Qval, double xVal, double yVal, double zVal) {   
    mobility = 2;
    dimension = 0;
    dragable = true;   

    AP = Qval;
    initx = xVal;
    x = xVal;
    inity = yVal;
    y = yVal;
    initz = zVal;
    z = zVal;
  }

protected void update() {
  toPlane(AP);
}

protected void reset() {
  x = initx;
  y = inity;
  z = initz;
  toPlane(AP);  
}

protected boolean drag(double tox, double toy) {
  if (mobility == 2) {
    if (!snapToGrid) {
      x = tox;
      y = toy;
    } else {
      // Snaps down to a multiple of gridSize, shifted by the window position of world origin; e.g.
      // tox=37, gridSize=10, origin at 4 gives 37-7+4=34.
      x = tox - (tox % gridSize) + (X_WorldToWindow(0) % gridSize);
      y = toy - (toy % gridSize) + (Y_WorldToWindow(0) % gridSize);
    }
  } else if (mobility == 1) {
    x = tox;
    y = toy;
    toRadius(MyCenter, initDistance(MyCenter));
  }
  return true;
}

public void setSnapToGrid(boolean b, int i) {
  snapToGrid = b;
  gridSize = i;
}

protected void update(PointElement P) {
  if (mobility == 2) {
    toRadius(P, initDistance(P));
  } else if (mobility == 1) {
    if (P != MyCenter)
      toIntersectionCircle(P, initDistance(P), MyCenter, initDistance(MyCenter));
  }
}

protected void update(PointElement P1, PointElement P2) {
  toIntersectionCircle(P1, initDistance(P1), P2, initDistance(P2));
}
};
