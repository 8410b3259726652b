/**
 * Auswahl von zufälligen Punkten in einem gewissen Bereich
*/
public class RandomPoint extends PointElement{
  
  /**
  * Fester zufälliger Punkt übergeben wird xmin,xmax,ymin,ymax
  */
  RandomPoint(double xminVal, double xmaxVal, double yminVal, double ymaxVal, String format){    
    dimension=0;
    // Bounds given in reverse order are swapped, so min and max may be passed either way round.
    if(xminVal>xmaxVal){double tmp=xminVal;xminVal=xmaxVal;xmaxVal=tmp;}
    if(yminVal>ymaxVal){double tmp=yminVal;yminVal=ymaxVal;ymaxVal=tmp;}
    // Ganzzahlige Umwelt
    if(format.toLowerCase().equals("integer")){
      x=initx=X_WorldToWindow(Math.round(xminVal+(Math.random()*Math.abs(xmaxVal-xminVal))));
      y=inity=Y_WorldToWindow(Math.round(yminVal+(Math.random()*Math.abs(ymaxVal-yminVal))));     
    }
    // Reelle Umwelt
    else{
      x=initx=X_WorldToWindow(xminVal+(Math.random()*Math.abs(xmaxVal-xminVal)));
      y=inity=Y_WorldToWindow(yminVal+(Math.random()*Math.abs(ymaxVal-yminVal)));
    }    
  }  
  
  /**
   * reset returns to the point drawn at construction and does not draw a new random point.
   */
  protected void reset(){x=initx;y=inity;}  
}  // End of class RandomPoint
