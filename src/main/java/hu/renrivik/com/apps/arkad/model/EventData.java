/*
 * Holds one event, set once in the constructor and read only through getters. Because toString
 * builds the image cache key from the class and the id, two events with the same class and id
 * share one cached picture.
 */
package hu.renrivik.com.apps.arkad.model;

public class EventData {
	private int order;
	private int id;
	private String name;
	private String description;
	/**
	 * The dates and the time stamp stay as the strings they were given. Nothing here parses or
	 * checks them.
	 */
	private String dateBegin;
	private String dateEnd;
	private String timeStamp;
	private String eventClass;
	private boolean hasPicture;

	public EventData(int order, int id, String name, String description,
			String dateBegin, String dateEnd, String timeStamp,
			String eventClass, boolean hasPicture) {
		this.order = order;
		this.id = id;
		this.name = name;
		this.description = description;
		this.dateBegin = dateBegin;
		this.dateEnd = dateEnd;
		this.timeStamp = timeStamp;
		this.eventClass = eventClass;
		this.hasPicture = hasPicture;
	}

	public int getOrder() {
		return order;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getDateBegin() {
		return dateBegin;
	}

	public String getDateEnd() {
		return dateEnd;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getEventClass() {
		return eventClass;
	}

	public boolean isHasPicture() {
		return hasPicture;
	}

	/**
	 * The image cache key, as ShopData's: class and id, e.g. "Event_3".
	 */
	@Override
	public String toString() {
		return getEventClass() + "_" + getId();
	}
}
