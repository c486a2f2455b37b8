/*
 * Mutable description of one shop that keeps its payment data twice, as the raw string and as a
 * Payment parsed from it. The full constructor stores every field and then parses paymentString.
 * The no-argument constructor leaves payment null until setPayment is called.
 */
package hu.renrivik.com.apps.arkad.model;

public class ShopData {
	private String shopClass;
	private int order;
	private int id;
	private String name;
	private String type;
	private String description;
	private Payment payment;
	private String paymentString;
	private String openingHours;
	private String timeStamp;
	private String phoneNumber;
	private boolean hasPicture;
	private boolean hasIcon;
	private boolean hasGrayLogo;

	public ShopData() {
	}

	public ShopData(int order, int id, String name, String type,
			String description, String paymentString, String openingHours,
			String timeStamp, String phoneNumber, boolean hasPicture,
			boolean hasIcon, boolean hasGrayLogo, String shopClass) {
		super();
		this.order = order;
		this.id = id;
		this.name = name;
		this.type = type;
		this.description = description;
		this.paymentString = paymentString;
		this.openingHours = openingHours;
		this.timeStamp = timeStamp;
		this.phoneNumber = phoneNumber;
		this.hasPicture = hasPicture;
		this.hasIcon = hasIcon;
		this.hasGrayLogo = hasGrayLogo;
		this.shopClass = shopClass;
		// Runs last so that payment matches the stored string; a malformed string still yields a
		// Payment, but one with null keys.
		setPayment(paymentString);
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Payment getPayment() {
		return payment;
	}

	/**
	 * Parses the text into a new Payment but leaves paymentString unchanged, so call both setters
	 * to keep the two in step.
	 */
	public void setPayment(String paymentString) {
		payment = new Payment(paymentString);
	}

	public String getPaymentString() {
		return paymentString;
	}

	/**
	 * Changes only the raw string; getPayment still returns the object parsed earlier.
	 */
	public void setPaymentString(String paymentString) {
		this.paymentString = paymentString;
	}

	public String getOpeningHours() {
		return openingHours;
	}

	public void setOpeningHours(String openingHours) {
		this.openingHours = openingHours;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public boolean isHasPicture() {
		return hasPicture;
	}

	public void setHasPicture(boolean hasPicture) {
		this.hasPicture = hasPicture;
	}

	public boolean isHasIcon() {
		return hasIcon;
	}

	public void setHasIcon(boolean hasIcon) {
		this.hasIcon = hasIcon;
	}

	public boolean isHasGrayLogo() {
		return hasGrayLogo;
	}

	public void setHasGrayLogo(boolean hasGrayLogo) {
		this.hasGrayLogo = hasGrayLogo;
	}

	public String getShopClass() {
		return shopClass;
	}

	public void setShopClass(String shopClass) {
		this.shopClass = shopClass;
	}

	@Override
	public String toString() {
		// Joins shop class and id with an underscore: class "a" and id 7 give "a_7", and a null
		// class prints as "null".
		return getShopClass() + "_" + getId();
	}

}
