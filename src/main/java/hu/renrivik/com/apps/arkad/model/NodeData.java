package hu.renrivik.com.apps.arkad.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A node of the walkway network. For type "2" the area is a map area id, for every other type
 * it is the id of the level.
 */
public class NodeData {
	private int order;
	private int id;
	private String type;
	private String area;
	private String name;
	private String timeStamp;
	private String nodeClass;
	private String positionString;

	public NodeData(int order, int id, String type, String area, String name,
			String timeStamp, String nodeClass, String positionString) {
		this.order = order;
		this.id = id;
		this.type = type;
		this.area = area;
		this.name = name;
		this.timeStamp = timeStamp;
		this.nodeClass = nodeClass;
		this.positionString = positionString;
	}

	public int getOrder() {
		return order;
	}

	public int getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getArea() {
		return area;
	}

	public String getName() {
		return name;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getNodeClass() {
		return nodeClass;
	}

	public String getPositionString() {
		return positionString;
	}

	/**
	 * Parses the stored "_position" object; text that is not one gives null.
	 */
	public MapPosition getPosition() {
		try {
			JSONObject obj = new JSONObject(positionString);
			return new MapPosition(obj.getInt("top"), obj.getInt("left"),
					obj.getInt("back"), obj.optString("___class___"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
