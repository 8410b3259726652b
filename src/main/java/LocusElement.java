import java.awt.Graphics;

/** Diese Klasse beschreibt die spurverlaufenden Elemente */
public class LocusElement extends Element
{
     PointElement L, G, G1, G2, R1, R2;   //L: spurverlaufender Punkt 
    //                                     //G: vom Ort abhaengiger Punkt 
    CircleElement C;
    Dragable locusSlider;    // draggable slider
    Conic sourceConic;       // determines locusSlider
    LocusElement sourceLocus;       // determines locusSlider
    CurveElement curve;       // Kurve, falls Spur einer Kurve betrachtet wird
    int num;                 // Anzahl der Startpunkte

    int[] xLocus, yLocus;
    int[] xLocusBackup, yLocusBackup;         //Koordinaten der Pixel
    int type;                                 // Typ der Ortslinie  (1: Spur der dual-cursors,
    //                                        //                     2: Spur eins cursors um zentrum,
    //                                        //                     3: Spur einer Ortslinie,
    //                                        //                     4: Spur einer Kurve,
    //                                        //                     5: Spur der Kegelschnitte)
    double alpha;    

    double deltaX, deltaY, oldX, oldY;
    double dx, dy, ac, as;
    double startValue;

    Element[] V; 
    int numV;


    //Konstruktoren
    /** Konstruktor fuer Spur der dual cursors */
    LocusElement(PointElement Lval, PointElement Gval, PointElement G1val, PointElement G2val, int n, 
		 Element[] Vval, int nval)

    {
	dimension=1;
	type=1;
	V    =Vval;
	numV =nval;

	L   =Lval;
	G   =Gval;
	G1  =G1val;
	G2  =G2val;
	num =n;

	xLocus=new int[num];
	yLocus=new int[num];
	xLocusBackup =new int[num];
	yLocusBackup =new int[num];
	addParent(L, G1, G2);
	R1=new PointElement(0.0, 0.0, 0.0);
	R2=new PointElement(0.0, 0.0, 0.0);

	update();
    }    

    // Spur eines Punktes bei Rotation um den Kreismittelpunkt

    /** Konstruktor fuer Spur dual cursors um Zentrum eines Kreises */
    LocusElement(PointElement Lval, PointElement Gval, CircleElement Cval, int n, 
		 Element[] Vval, int nval)
    {
      dimension=1;
      type=2;
	V    =Vval;
	numV =nval;

	L   =Lval;
	G   =Gval;
	C   =Cval;
	num =n;

    // One turn is split into num-1 steps, so the last sample (i=num-1, angle 2π) lands on the
    // first and the curve closes; num=37 gives 10-degree steps.
    alpha=2*Math.PI/(num-1);

	xLocus     = new int[num];
	yLocus     = new int[num];
	xLocusBackup =new int[num];
	yLocusBackup =new int[num];
	addParent(L, C);
	update();
    }

    /** Konstruktor fuer die Spur bei beweglichem locusSlider auf locus */
    LocusElement(PointElement Lval,  Dragable Gval, LocusElement sLocus, Element[] Vval, int nval)
    {
	dimension=1;
	L = Lval;
	type=3;
    V =Vval;
	numV =nval;

	locusSlider=Gval;
	sourceLocus=sLocus;
	// Sized from the source so the index i is valid in both arrays.
	num=sourceLocus.num;     // same number of points as the point on the other locus

	xLocus     =new int[num];
	yLocus     =new int[num];
	xLocusBackup =new int[num];
	yLocusBackup =new int[num];

	addParent(L, sourceLocus);
	update();
    } 

     /** Konstruktor fuer Spur einer Kurve */
    LocusElement(PointElement Lval,  Dragable Gval, CurveElement sPlotCurve, Element[] Vval, int nval)
    {
	dimension=1;
	L = Lval;
	type=4;
    V =Vval;
	numV =nval;

	locusSlider=Gval;
	curve      =sPlotCurve;
	num=curve.num;

	xLocus     =new int[num];
	yLocus     =new int[num];
	xLocusBackup =new int[num];
	yLocusBackup =new int[num];

	addParent(L, curve);

	update();
    } 
    
    /** Konstruktor fuer Spur eines Kegelschnitts  */
     LocusElement(PointElement Lval,  Dragable Gval, Conic sConic, Element[] Vval, int nval)
    {
	dimension=1;
	L = Lval;
	type=5;
    V =Vval;
	numV =nval;

	locusSlider=Gval;
	sourceConic=sConic;
	num=sourceConic.num;

	xLocus     =new int[num];
	yLocus     =new int[num];
	xLocusBackup =new int[num];
	yLocusBackup =new int[num];

	addParent(L, sourceConic);

	update();
    } 
  
    public String toString()
    {
	return ("[" + name + ": " + L + " " + G + "]"); 	
    }


    /**
     * Copies only the pixel arrays, not the state of any parent.
     */
    protected void doBackup()
    {
	for(int i=0; i<num; i++)
	    {
		xLocusBackup[i]=xLocus[i];
		yLocusBackup[i]=yLocus[i];
	    }
    }

    protected void undoBackup()
    {
	for(int i=0; i<num; i++)
	    {
		xLocus[i]=xLocusBackup[i];
		yLocus[i]=yLocusBackup[i];
	    }
    }

    protected boolean backupDefined()
    {
	// Only types 1 and 2 can report a usable backup; types 3 to 5 always return false.
	switch (type)
	    {
	    case 1:
		return (L.backupDefined() && G.backupDefined() && G1.backupDefined() && G2.backupDefined());
	    case 2:
		return (L.backupDefined() && G.backupDefined() && C.defined());
	    default: return false;
	    }
    }
  
    
  /**
   * dx and dy are ignored; the whole locus is recomputed from its parents instead.
   */
  protected void translate(double dx, double dy)
  {
    update();  // Spur soll mitschwingen!
  }

    protected void update()
    {	
	 switch (type)
	    {

	    case 1:
		R1.toRandKoordinate(G1, G2);       
		R2.toRandKoordinate(G2, G1);       

		// Samples run from R2 (i=0) to R1 (i=num-1) in num-1 equal steps; num=101 gives 100 steps
		// of a hundredth of R1-R2 each. A num of 1 divides by zero.
		deltaX=(R1.x-R2.x)/(num-1);
		deltaY=(R1.y-R2.y)/(num-1);
		// G's position is saved so the construction can be dragged back to it after sampling.
		oldX  =G.x;
		oldY = G.y;
		for(int i=0; i<num; i++)
		    {
			//1. integriere Wo neu ueber die Elemente
			G.drag(R2.x+i*deltaX, R2.y+i*deltaY);
			G.markChilds();
            // Clears the mark markChilds may have set on this locus, keeping it out of the update
            // run from inside its own update.
            marked=false;
			G.updateChilds();

			//2. trage L (Schwimmkoordinaten) in xLocus etc ein
		
			xLocus[i]=(int) L.x;      
			yLocus[i]=(int) L.y;      
		    }
		//stelle alten Zustand wieder her
		G.drag(oldX, oldY);
		G.markChilds();
        marked=false;
		G.updateChilds();


		break;
	    case 2:
		    //1. Ablegen des Zustand, in dem das dummy Element gesaved ist
			oldX = G.x;
			oldY = G.y;
			dx = G.x-C.Center.x;
			dy = G.y-C.Center.y;

			for(int i=0; i<num; i++)
		    {   
				ac=Math.cos(i*alpha);
				as=Math.sin(i*alpha);
				//2. integriere Wo neu ueber die Elemente
				G.drag(C.Center.x+ac*dx-as*dy, C.Center.y+as*dx+ac*dy);

				G.markChilds();
				marked=false;

				G.updateChilds();	

				//3. trage L (Schwimmkoordinaten) in xLocus etc ein
		
				xLocus[i]=(int) L.x;      
				yLocus[i]=(int) L.y;      
			}

			//stelle alten Zustand wieder her
			G.drag(oldX, oldY);
			G.markChilds();
			marked=false;
			G.updateChilds();		

		
		break;
	
	   // Reads sourceLocus's current pixel samples, so this locus shows whatever that locus last
	   // computed.
	   case 3:     //spur auf dem locus eines anderen
		  	    oldX=locusSlider.x;
     		    oldY=locusSlider.y;
		
		    

		   	for(int i=0; i<num; i++)
		    {	
				
			   
				locusSlider.x = sourceLocus.xLocus[i];
			    locusSlider.y = sourceLocus.yLocus[i]; 

			    locusSlider.markChilds();
                marked=false;
		            locusSlider.updateChilds();
                       		

                //2. trage L (Schwimmkoordinaten) in xLocus etc ein
		
                xLocus[i]=(int) L.x;      
                yLocus[i]=(int) L.y;    
			} 
			
			locusSlider.x = oldX;
			locusSlider.y = oldY;

			locusSlider.markChilds();
            marked=false;
			locusSlider.updateChilds();

			
			break;

		case 4: 		//Spur auf Plotcurve 
		  	    oldX=locusSlider.x;
     		    oldY=locusSlider.y;
		
		
			
		   	for(int i=0; i<num; i++)
		    {   
		

				// Only row 0 of the curve's points is sampled.
				locusSlider.x=curve.xPoint[0][i];      
				locusSlider.y=curve.yPoint[0][i];      

				locusSlider.markChilds();
                marked=false;

				locusSlider.updateChilds();

				
		
            //2. trage L (Schwimmkoordinaten) in xLocus etc ein
                xLocus[i]=(int) L.x;      
                yLocus[i]=(int) L.y;    
			} 
			
			locusSlider.x = oldX;
			locusSlider.y = oldY;

			locusSlider.markChilds();
            marked=false;
			locusSlider.updateChilds();

			
			break;

		case 5: 		//Spur auf Kegelschnitt 
		  	    oldX=locusSlider.x;
     		    oldY=locusSlider.y;
		
		
			
		   	for(int i=0; i<num; i++)
		    {   
		

				locusSlider.x=sourceConic.xPoint[i];      
				locusSlider.y=sourceConic.yPoint[i];      

				locusSlider.markChilds();
                marked=false;

				locusSlider.updateChilds();

				
		
            //2. trage L (Schwimmkoordinaten) in xLocus etc ein
                xLocus[i]=(int) L.x;      
                yLocus[i]=(int) L.y;    
			} 
			
			locusSlider.x = oldX;
			locusSlider.y = oldY;

			locusSlider.markChilds();
            marked=false;
			locusSlider.updateChilds();

			
			break;

		}

    }

// Setzt P auf den naechstliegenden Punkt auf der Locus
    public void pointToCurve(PointElement P)
    {
	int    best=0;
       
	double minDist=Double.MAX_VALUE;
	double aktDist;
	double bestX=P.x, bestY=P.y;
	double Px, Py;
	double dx, dy;
	double n0, n1;

	// finde den naechstliegenden Punkt auf locus
	for(int i=0; i<num; i++)
	{
         aktDist=Math.sqrt((xLocus[i]-P.x)*(xLocus[i]-P.x)+(yLocus[i]-P.y)*(yLocus[i]-P.y));
         if(aktDist < minDist) 
          {
		   best=i;
           minDist=aktDist;
		   bestX=xLocus[i];
		   bestY=yLocus[i];
          }
	}

	// With num of 0, best stays 0 and bestX, bestY still hold P's own coordinates, so P is
	// unchanged.
	if(best==0 || best==num-1)  //am Rand keine Zwischenpunkte
	   {P.x=bestX; P.y=bestY; return;}

	// welcher Nachbarpunkt liegt naeher an P

	n0=Math.sqrt(Math.pow(xLocus[best-1]-P.x,2)+Math.pow(yLocus[best-1]-P.y,2));
	n1=Math.sqrt(Math.pow(xLocus[best+1]-P.x,2)+Math.pow(yLocus[best+1]-P.y,2));



	if(n0 < n1) 
	{
	dx=(xLocus[best-1]-xLocus[best])/10.0;
	dy=(yLocus[best-1]-yLocus[best])/10.0;
	}
	else
	{
	dx=(xLocus[best+1]-xLocus[best])/10.0;
	dy=(yLocus[best+1]-yLocus[best])/10.0;
	} 
	
	//zehn zwischenpunkte
	for(int i=0;i <10; i++)
	{	
     Px=xLocus[best]+i*dx;
     Py=yLocus[best]+i*dy;
	 aktDist=Math.sqrt((Px-P.x)*(Px-P.x)+(Py-P.y)*(Py-P.y));
     // Strict comparison keeps the earlier candidate on a tie.
     if(aktDist < minDist) 
	    { 
		 minDist=aktDist;
	     bestX=Px;
	     bestY=Py;
	    }
	}       

	P.x=bestX; P.y=bestY; 

    }

    protected void show(Graphics g){
        if(hidden){
            return;
        }

        // Without an edge color nothing is drawn.
        if (edgeColor!=null)   // Zeichne Ortslinie
        {
            g.setColor(edgeColor);
            drawPolyline(g);
        }
    }

    private void drawPolyline(Graphics g){
        int lastx=xLocus[0], lasty=yLocus[0];
        boolean lastDrawn=false;
        for(int j=1; j<num; j++){
            // The bounds are exclusive, so pixels on the 0 or width/height edge count as outside.
            if(xLocus[j] > 0 && xLocus[j] < APPLET_WIDTH && yLocus[j] > 0 && yLocus[j] < APPLET_HEIGHT){
                g.drawLine(lastx, lasty, xLocus[j], yLocus[j]); 
                lastDrawn=true;
            }else if(lastDrawn){
                g.drawLine(lastx, lasty, xLocus[j], yLocus[j]); 
                lastDrawn=false;
            }else{
                lastDrawn=false;
            }
            lastx=xLocus[j];
            lasty=yLocus[j];
        }
    }
}
