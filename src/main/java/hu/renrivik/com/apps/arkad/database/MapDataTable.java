package hu.renrivik.com.apps.arkad.database;

/**
 * These strings are the stored schema and are used as spelled, "parrent" included. Renaming one no
 * longer matches existing databases.
 */
public interface MapDataTable {
    String TABLE = "mapdata";
    String COLUMN_ID = "my_id";
    String COLUMN_NAME = "name";
    String COLUMN_TYPE = "type";
    //Ez az uzlet modelljet jelöli
    String COLUMN_MODEL = "model";
    String COLUMN_CLASS = "class";
    String COLUMN_POSITION = "position";
    String COLUMN_PARRENT = "parrent";
    String COLUMN_ORDER = "my_order";
    String COLUMN_HASTEXTURE = "has_texture";
    //ez jöin a slug amivel lehet tartalmat hozzelinkelni
    String COLUMN_SHOP = "shop";
    String COLUMN_TIMESTAMP = "timestamp";
    String COLUMN_LOGORECT = "logorect";
}
