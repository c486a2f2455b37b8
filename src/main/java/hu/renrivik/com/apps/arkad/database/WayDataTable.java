/*
 * Table and column names for ways between a begin and an end node, with a weight, an accessible
 * flag with its own weight, and a bidirectional flag.
 */
package hu.renrivik.com.apps.arkad.database;

public interface WayDataTable {
    String TABLE = "waydata";
    String COLUMN_ID = "_id";
    String COLUMN_NODE_BEGIN = "node_begin";
    String COLUMN_NODE_END = "node_end";
    String COLUMN_WEIGHT = "weight";
    String COLUMN_CLASS = "class";
    String COLUMN_ORDER = "_order";
    String COLUMN_ACCESSIBLE = "accessible";
    String COLUMN_BIDIRECTIONAL = "bidirectional";
    String COLUMN_ACCESSIBLE_WEIGHT = "accessible_weight";
    String COLUMN_TIMESTAMP = "timestamp";

}
