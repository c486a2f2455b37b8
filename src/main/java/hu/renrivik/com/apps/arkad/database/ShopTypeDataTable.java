/*
 * Table and column names for shop types; here the timestamp column is spelled time_stamp.
 */
package hu.renrivik.com.apps.arkad.database;

public interface ShopTypeDataTable {
    String TABLE = "shoptypedata";
    String COLUMN_ID = "_id";
    String COLUMN_NAME = "name";
    String COLUMN_CLASS = "class";
    String COLUMN_ORDER = "_order";
    String COLUMN_TIMESTAMP = "time_stamp";

}
