package pritazo.quran_azkar.adhan.utils;

/**
 * Values shared by the screens, the helpers and the shipped data.
 */
public class AppConstants {

    // Asset databases
    public static final String databaseName = "azkar.db";
    public static final String quranDbName = "quran.db";

    // ca_type of the azkar categories in databaseName
    public static final String typeAzkar = "azkar";

    // One of the athan_pist values, and the assets folder of the athan mp3s
    public static final String defaultAthan = "athan_makkah";
    public static final String adhan_assets_folder = "adhan/";

    // Alert modes of a prayer: DayActivity's icons follow these values
    public static final int alarmOff = 0;
    public static final int alarmSound = 1;
    public static final int alarmVibration = 2;

    public static final int notificationId = 1001;

    public static final int gridColumnTasbih = 1;
    public static final int gridColumnPost = 1;
    public static final int gridColumnNames = 3;

    // Markers of the posts' text and the HTML each becomes, paired by index
    public static final String[] baliseList = {"[b]", "[/b]", "[n]"};
    public static final String[] htmlList = {"<b>", "</b>", "<br/>"};

    /**
     * Keys of a directions JSON response.
     */
    public static class JsonKey {
        public static final String tag_routes = "routes";
        public static final String tag_legs = "legs";
        public static final String tag_distance = "distance";
        public static final String tag_duration = "duration";
        public static final String tag_text = "text";
        public static final String tag_steps = "steps";
        public static final String tag_polyline = "polyline";
        public static final String tag_points = "points";
        public static final String tag_start_location = "start_location";
        public static final String tag_end_location = "end_location";
        public static final String tag_lat = "lat";
        public static final String tag_lng = "lng";
    }
}
