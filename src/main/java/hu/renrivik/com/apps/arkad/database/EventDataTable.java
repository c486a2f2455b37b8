/*
 * Table and column names for stored events: name, class, order, a picture flag, description, begin
 * and end dates, and a timestamp.
 */
package hu.renrivik.com.apps.arkad.database;

public interface EventDataTable {
	String TABLE = "event";
	String COLUMN_ID = "_id";
	String COLUMN_NAME = "name";
	String COLUMN_CLASS = "shopClass";
	String COLUMN_ORDER = "_order";
	String COLUMN_HASPICTURE = "hasPicture";
	String COLUMN_DESCRIPTION = "description";
	String COLUMN_DATE_BEGIN = "date_begin";
	String COLUMN_DATE_END = "date_end";
	String COLUMN_TIMESTAMP = "timeStamp";

}
