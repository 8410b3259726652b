/**
 * Draws a single random polyline of 0 to 10 points within a 640 by 480 pixel area on each update.
 */
public class Curve_Demo2 extends Curve
{
    Measure m;
    
    public void init ( int numElem, String[] eList, Slate sl, CurveElement parent)
    {   slate          = sl;
        numElement     = numElem;
        elementList    = eList; 

        m = (Measure) slate.lookupElement(elementList[1]);
        
        // The measure is only registered as a parent; its value is never read.
        parent.addParent(m);
    }
    
    public void update()
    {   numInterval              = 1;
        numPoints                = new int [numInterval];
        for(int i=0; i<numInterval; i++)
        {   numPoints[i]         = (int) Math.round(Math.random()*10);
        }
        // Width 10 covers the largest point count rounding can produce.
        xPoint  = new int [numInterval][10];
        yPoint  = new int [numInterval][10];
        for(int i=0; i<numInterval; i++) 
        {   for(int j=0; j<numPoints[i]; j++)
            {   xPoint[i][j]      = (int) Math.round(Math.random()*640);
                yPoint[i][j]      = (int) Math.round(Math.random()*480);
            }
        }
    }
}
