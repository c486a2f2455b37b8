package hu.renrivik.com.apps.arkad.model;

/**
 * A point of the map model: left is x, back is y, top is the height above the floor.
 */
public class MapPosition {
	private int top;
	private int left;
	private int back;
	private String positionClass;

	public MapPosition(int top, int left, int back, String positionClass) {
		this.top = top;
		this.left = left;
		this.back = back;
		this.positionClass = positionClass;
	}

	public int getTop() {
		return top;
	}

	public int getLeft() {
		return left;
	}

	public int getBack() {
		return back;
	}
}
