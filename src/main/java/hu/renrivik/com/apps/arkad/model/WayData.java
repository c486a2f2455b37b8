/*
 * Holds one way exactly as it was built: its two end node ids, the bidirectional and accessible
 * flags, and the weights. Nothing here changes a field after construction.
 */
package hu.renrivik.com.apps.arkad.model;

/**
 * A walkable edge between two node ids.
 */
public class WayData {
	private int order;
	private int id;
	private int nodeBegin;
	private int nodeEnd;
	/**
	 * Stored as given. This class adds no reverse way of its own; any code that walks the network
	 * must read the flag itself.
	 */
	private boolean bidirectional;
	private boolean accessible;
	private int weight;
	/**
	 * Unlike weight, this stays a string, and nothing here converts it to a number.
	 */
	private String accessibleWeight;
	private String timeStamp;
	private String wayClass;

	public WayData(int order, int id, int nodeBegin, int nodeEnd,
			boolean bidirectional, boolean accessible, int weight,
			String accessibleWeight, String timeStamp, String wayClass) {
		this.order = order;
		this.id = id;
		this.nodeBegin = nodeBegin;
		this.nodeEnd = nodeEnd;
		this.bidirectional = bidirectional;
		this.accessible = accessible;
		this.weight = weight;
		this.accessibleWeight = accessibleWeight;
		this.timeStamp = timeStamp;
		this.wayClass = wayClass;
	}

	public int getOrder() {
		return order;
	}

	public int getId() {
		return id;
	}

	public int getNodeBegin() {
		return nodeBegin;
	}

	public int getNodeEnd() {
		return nodeEnd;
	}

	public boolean isBidirectional() {
		return bidirectional;
	}

	public boolean isAccessible() {
		return accessible;
	}

	public int getWeight() {
		return weight;
	}

	public String getAccessibleWeight() {
		return accessibleWeight;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getWayClass() {
		return wayClass;
	}
}
