/*
 * Table and column names for stored banner records, each with an etag.
 */
package hu.renrivik.com.apps.arkad.database;

public interface BannerDataTable {
	String TABLE = "bannerdata";
	String COLUMN_ID = "_id";
	String COLUMN_NAME = "name";
    String COLUMN_ETAG = "etag";

}
