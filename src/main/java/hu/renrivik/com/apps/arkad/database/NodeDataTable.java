/*
 * Table and column names for stored node records: name, type, class, position, area, order and a
 * timestamp.
 */
package hu.renrivik.com.apps.arkad.database;

public interface NodeDataTable {
    String TABLE = "nodedata";
    String COLUMN_ID = "_id";
    String COLUMN_NAME = "name";
    String COLUMN_TYPE = "type";
    String COLUMN_CLASS = "class";
    String COLUMN_POSITION = "position";
    String COLUMN_AREA = "area";
    String COLUMN_ORDER = "_order";
    String COLUMN_TIMESTAMP = "timestamp";

}
