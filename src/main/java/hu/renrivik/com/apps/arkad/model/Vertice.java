package hu.renrivik.com.apps.arkad.model;

/**
 * One corner of a MapModel polygon; index is its place in the "_vertices" array.
 */
public class Vertice {
	private int index;
	private MapPosition position;

	public Vertice(int index, MapPosition position) {
		this.index = index;
		this.position = position;
	}

	public MapPosition getPosition() {
		return position;
	}
}
