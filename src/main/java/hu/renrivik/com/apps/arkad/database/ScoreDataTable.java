/*
 * Table and column names for stored scores, each row holding a name, score, class, order and fbid.
 */
package hu.renrivik.com.apps.arkad.database;

public interface ScoreDataTable {
    String TABLE = "scoredata";
    String COLUMN_ID = "_id";
    String COLUMN_NAME = "name";
    String COLUMN_SCORE = "score";
    String COLUMN_CLASS = "class";
    String COLUMN_ORDER = "_order";
    String COLUMN_FBID = "fbid";

}
