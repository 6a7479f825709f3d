package obvovia.com.ECT.Utils;

import java.util.ArrayList;

import obvovia.com.ECT.Model.User;

public class Constants {

    /**
     * Every URL below is built from this base once, when the class loads, so reassigning HEADER
     * later does not change them. The base ends with a slash, so paths are appended without one.
     * The system property ect.backend, when set, replaces the default base.
     */
    public static String HEADER = System.getProperty("ect.backend", "https://backend.example/");
    //ลอคอิน
    public static String URL_LOGIN = HEADER + "token";
    public static String URL_LOGIN_CONFIRM = HEADER + "api/web/confirmToken";
    public static String URL_UNIT_DETAIL = HEADER + "api/mobile/getUserInfo";
    public static String URL_REPORTER = HEADER+"api/mobile/setUserInfo";
    public static String URL_ABSENCE = HEADER +"api/mobile/setEmergencyCloseVote";
    public static String URL_CANDIDATES = HEADER + "api/mobile/getUnitVoteScore";
    public static String URL_CANDIDATES_UPDATE = HEADER + "api/mobile/setUnitVoteScore";
    public static String URL_RECEIVE = HEADER + "api/mobile/setUnitEquipment";
    public static String URL_LOGOUT = HEADER + "api/account/logout";

    public static String URL_GET_SURVAY = HEADER + "api/mobile/getUnitSurvey";
    public static String URL_POST_SURVAY = HEADER + "api/mobile/setUnitSurvey";

    public static String URL_OPEN = HEADER + "api/mobile/OpenVote";
    public static String URL_CLOSE = HEADER + "api/mobile/CloseVote";
    public static String URL_BOXTYPE = HEADER + "api/mobile/getBoxType";
    public static String URL_STORE_LOCATION = HEADER + "api/mobile/getStoreLocation";
    public static String URL_EMERGENCY_CLOSE = HEADER + "api/mobile/getEmergencyCloseReason";


    /**
     * Shared by the whole process and not synchronized, so access it from one thread.
     */
    public static ArrayList<User> listUser = new ArrayList<>();

}
