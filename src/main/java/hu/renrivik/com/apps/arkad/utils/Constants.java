/*
 * Holds app-wide constants: the Facebook app id and requested permissions, data service addresses,
 * key strings, preference names, fixed event image ids, and one mutable flag.
 */
package hu.renrivik.com.apps.arkad.utils;

public class Constants {
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static final String[] permissions = { 
												"offline_access", 
												"publish_stream",
												"user_photos", 
												"publish_checkins",
												"photo_upload" };
	public static final String GET_SCORE_URL = "http://data.example/lib/Senso/Db/Wrapper/InfoPult/Score.php?__get";
	/**
	 * Unlike GET_SCORE_URL, which is a full address, these four are relative paths ending in the
	 * same __get query, so a base must be prepended before use.
	 */
	public static final String GET_AREA_URL = "Senso/Db/Wrapper/Network/Area.php?__get";
	public static final String GET_EVENTS_IMG_URL = "Senso/Db/Wrapper/Network/Event.php?__get";
	public static final String GET_BANNER_URL = "Senso/Db/Wrapper/Network/Shop.php?__get";
	public static final String GET_NTICON_URL = "Senso/Db/Wrapper/Network/NodeType.php?__get";

	public static final String EX_NEWS_DETAIL_ID = "news_id";
	public static final String EX_SHOP_DETAIL_ID = "shop detail extra id";
	public static final String EX_ADD_SELECTED_SHOP = "add_selected";
	
	public static final String SETTING_LANGUAGES = "settings";

	public static final String PREF_NAME = "preference";
	public static final String HAS_DATA = "data";
	
    /* Event imageId */
    public static final int FIXED_EVENTS01 = -996;
    /**
     * Together with FIXED_EVENTS01 these run downward from -996 to -999, each one distinct.
     */
    public static final int FIXED_EVENTS02 = -997;
    public static final int FIXED_EVENTS03 = -998;
    public static final int FIXED_EVENTS04 = -999;
    
    /**
     * The only non-final field: static, shared across the process, and false until something sets
     * it.
     */
    public static boolean addNewShop = false;
}
