/*
 * Holds one shop type's fields, which are filled by the full constructor and only read afterwards
 * through getters.
 */
package hu.renrivik.com.apps.arkad.model;

public class ShopTypeData {
	private int order;
	private int id;
	private String name;
	private String timeStamp;
	private String shopTypeClass;

	/**
	 * Leaves order and id at 0 and every string null.
	 */
	public ShopTypeData() {
	}

	public ShopTypeData(int order, int id, String name, String timeStamp,
			String shopTypeClass) {
		this.order = order;
		this.id = id;
		this.name = name;
		this.timeStamp = timeStamp;
		this.shopTypeClass = shopTypeClass;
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

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getShopTypeClass() {
		return shopTypeClass;
	}
}
