/*
 * Table and column names for stored shops: type, name, class, order, flags for picture, gray logo
 * and icon, description, opening, payment, phone number and timestamp.
 */
package hu.renrivik.com.apps.arkad.database;

public interface ShopDataTable {
	String TABLE = "shop";
	String COLUMN_ID = "_id";
	String COLUMN_TYPE = "type";
	String COLUMN_NAME = "name";
	String COLUMN_CLASS = "shopClass";
	String COLUMN_ORDER = "_order";
	String COLUMN_HASPICTURE = "hasPicture";
	String COLUMN_HASGRAYLOGO = "hasGrayLogo";
	String COLUMN_DESCRIPTION = "description";
	String COLUMN_OPENING = "opening";
	String COLUMN_PAYMENT = "payment";
	String COLUMN_PHONENUMBER = "phoneNumber";
	String COLUMN_HASICON = "hasIcon";
	String COLUMN_TIMESTAMP = "timeStamp";
}
