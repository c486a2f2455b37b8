package hu.renrivik.com.apps.arkad.utils;

import android.util.Log;

public class Edge {

    int x1, x2, y1, y2;

    /**
     * Constructs a new edge<br />
     * param ax1, ay1, ax2, ay2: coordinates of linesegment, each end kept with its own x and y
     */
    public Edge(int ax1, int ay1, int ax2, int ay2) {
            // The ends stay paired, so the edge keeps its slope, falling or rising.
            x1 = ax1;
            x2 = ax2;
            y1 = ay1;
            y2 = ay2;
    }

    public float getY(float x) {
    	float y;
    	//check if horizontal
    	if (y2==y1) {
    		return y1;
    	}
    	// The slope is dy/dx in floating point, e.g. dx 2 and dy 5 give 2.5.
    	float c = y1 - x1 * ((float) (y2 - y1) / (x2 - x1));
    	y = ((float) (y2 - y1) / (x2 - x1)) * x + c;
        return y;
    }

    public float getX(float y) {
        float x;
        //check if vertical
        if (x1==x2) {
        	return x1;
        }
        //or edge horizontal
    	if (y2==y1) {
    		// A horizontal edge reports its right end.
    		return Math.max(x1, x2);
    	}
    	float c = y1 - x1 * ((float) (y2 - y1) / (x2 - x1));
        //ax+c=y => x=(y-c)/a
        x = (y - c)/((float) (y2 - y1) / (x2 - x1));
        return x;
    }

    /**
     * True when y lies within y1..y2 inclusive and the edge is at or to the right of x.
     */
    public boolean isRightOf(float x, float y) {
            boolean ret = false;
            // out of bounds of y (y1..y2)
            if (y < Math.min(y1, y2))
                    ret = false;
            else if (y > Math.max(y1, y2))
                ret = false;
            else if (x1 < x && x2 < x)
                    // out of x (x1..x2)
                ret = false;
            else if (x1 > x && x2 > x)
                ret = true;
            else {
                float edgex = getX(y);
                if (edgex >= x) {
                    ret = true;
                        Log.i("arkad", "[" + x + "," + y + "] left of ("
                                + x1 + "," + y1 + ")->(" + x2 + "," + y2 + ")");
                }
            }
            return ret;
    }
}
