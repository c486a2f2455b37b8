/*
 * Table and column names for stored news entries: title, data type, image and banner URL each
 * paired with an ETag column, link, short and full description, and language.
 */
package hu.renrivik.com.apps.arkad.database;

public interface NewsDataTable {
	String TABLE = "newsdata";
	String COLUMN_NewsTitle = "NewsTitle";
	String COLUMN_DataType = "dataType";
	String COLUMN_NewsImage = "NewsImage";
	String COLUMN_NewsImageETag = "NewsImageETag";
	String COLUMN_NewsBannerUrl = "NewsBannerUrl";
	String COLUMN_NewsBannerUrlETag = "NewsBannerUrlETag";
	String COLUMN_NewsUrl = "NewsUrl";
	String COLUMN_NewsShortDescription = "NewsShortDescription";
    String COLUMN_NewsDescription = "NewsDescription";
    String COLUMN_LANG = "language";
}
