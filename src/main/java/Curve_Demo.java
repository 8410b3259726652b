/**
 * Generates random test geometry: each update picks 0 to 10 polylines, each with 0 to 10 points at
 * random pixel positions in a 640 by 480 area.
 */
public class Curve_Demo extends Curve 
{
    public void init ( int numElem, String[] eList, Slate sl, CurveElement parent)
    {   slate          = sl;
        numElement     = numElem;
        elementList    = eList; 

        // Only registered as a parent; its coordinates are never read.
        PointElement P = (PointElement) slate.lookupElement(elementList[1]);
        
        parent.addParent(P);
    }
    
    public void update()
    {   numInterval              = (int) Math.round(Math.random()*10);
        numPoints                = new int [numInterval];
        for(int i=0; i<numInterval; i++)
        {   numPoints[i]         = (int) Math.round(Math.random()*10);
        }
        // Width 10 is the largest count that rounding random·10 can yield.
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
