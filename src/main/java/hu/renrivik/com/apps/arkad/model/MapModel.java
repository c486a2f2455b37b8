/*
 * Stores an area outline as an ordered vertex list plus a class string, and tests whether a point
 * lies inside that outline by counting edge crossings.
 */
package hu.renrivik.com.apps.arkad.model;

import hu.renrivik.com.apps.arkad.utils.Edge;

import java.util.ArrayList;

public class MapModel {
	//egy lista amihez tartoznak a vertice-ok.
	private ArrayList<Vertice> listVertice;
    private String modelClass;

    public MapModel() {
    }

	public MapModel(ArrayList<Vertice> listVertice, String modelClass) {
		super();
		this.listVertice = listVertice;
		this.modelClass = modelClass;
	}

	public ArrayList<Vertice> getListVertice() {
		return listVertice;
	}

	public void setListVertice(ArrayList<Vertice> listVertice) {
		this.listVertice = listVertice;
	}

	public String getModelClass() {
		return modelClass;
	}

	public void setModelClass(String modelClass) {
		this.modelClass = modelClass;
	}

    // This method is in order to identify Shops based on the clicked position on the map:
    @SuppressWarnings("unused")
    public boolean isInside(float x, float y, String name){
        MapPosition prev = null;
        int cnt=0;

        // Walks each consecutive vertex pair, then the closing edge from last back to first, using
        // only left and back coordinates; each edge for which Edge.isRightOf(x, y) holds adds one.
        // An odd total means inside: a triangle with one such edge gives 1, so true; two give 2,
        // so false. An empty vertex list gives 0, so false.
        for(int i=0;i<listVertice.size();i++){
            MapPosition p = listVertice.get(i).getPosition();
            if (prev != null) {
                Edge e = new Edge(prev.getLeft(), prev.getBack(), p.getLeft(), p.getBack());
                if (e.isRightOf(x, y)) cnt++;
            }
            prev = p;
        } // for

        if (listVertice.size()>0){
            MapPosition pl = listVertice.get(listVertice.size()- 1).getPosition();
            MapPosition pf = listVertice.get(0).getPosition();
            Edge e = new Edge(pl.getLeft(), pl.getBack(), pf.getLeft(), pf.getBack());
            if (e.isRightOf(x,y)) cnt++;
        }

        if (cnt % 2 > 0) return true; else return false;
    }

}
