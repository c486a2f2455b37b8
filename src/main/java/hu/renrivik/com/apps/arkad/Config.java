/*
 * Holds per-language tag sets for the app's content sections and maps the stored language setting
 * to a number. Each Tags constant lists three page tags and three last-event tags, one per
 * language, and GetLang yields 1, 2 or 3 for those slots.
 */
package hu.renrivik.com.apps.arkad;

import android.content.SharedPreferences;

public class Config {

    public final static Tags News = new Tags("oldal", "oldal", "oldal", "hir", "hir", "hir");

    public final static Tags Action = new Tags("oldal", "oldal", "oldal", "akcio", "akcio_nyelv2", "akcio_nyelv3");

    public final static Tags Program = new Tags("oldal", "oldal", "oldal", "rendezveny", "rendezveny", "rendezveny");

    public final static Tags Fromme = new Tags("oldal", "oldal", "oldal", "rolunk", "rolunk_nyelv2", "rolunk");

    public final static Tags Parking = new Tags("oldal", "oldal", "oldal", "parkolo", "parkolo", "parkolo");

    public final static Tags Arcadium = new Tags("oldal", "oldal", "oldal", "arcadium", "arcadium", "arcadium");

    public enum BillBoardType {
        None, LiftDown, LiftUp, ElevatorUp, ElevatorDown, StartPosition
    }

    public static class Tags {
        public String LastEventLang1;
        public String LastEventLang2;
        public String LastEventLang3;

        public String PageTagLang1;
        public String PageTagLang2;
        public String PageTagLang3;

        /**
         * The constructor takes the three page tags first and then the three last-event tags, the
         * reverse of the order in which the fields are declared.
         */
        public Tags(String PageTagLang1, String PageTagLang2, String PageTagLang3, String LastEventLang1, String LastEventLang2, String LastEventLang3) {
            this.LastEventLang1 = LastEventLang1;
            this.LastEventLang2 = LastEventLang2;
            this.LastEventLang3 = LastEventLang3;

            this.PageTagLang1 = PageTagLang1;
            this.PageTagLang2 = PageTagLang2;
            this.PageTagLang3 = PageTagLang3;
        }
    }

    /**
     * Reads settings with hu as the default: hu gives 1, en gives 2, de gives 3, and any other
     * code also gives 1, so the result is always between 1 and 3.
     */
    public static int GetLang(SharedPreferences prefs) {
        int Language;
        String setting_lg = prefs.getString("settings", "hu");
        if (setting_lg.equals("hu"))
            Language = 1;
        else if (setting_lg.equals("en"))
            Language = 2;
        else if (setting_lg.equals("de"))
            Language = 3;
        else
            Language = 1;
        return Language;
    }

}
