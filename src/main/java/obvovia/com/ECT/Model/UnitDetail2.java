/*
 * Parses a JSON unit record of a newer shape into flat fields, six nested objects and a list of
 * people sorted by type. The constructor works top-down inside one try block. Top-level objects go
 * to inner classes that each catch their own errors. UNITINFO supplies the counts, flags, status
 * and dates. The "user" array is then read into User objects and sorted. SUBDISTRICT and a few
 * UNITINFO values are optional and guarded separately. Any other failed read stops the parse and
 * leaves later fields at their defaults. The exception is printed, not rethrown.
 */
package obvovia.com.ECT.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

import obvovia.com.ECT.Utils.JsonData;

/**
 * Model Class for UnitDetail
 */
public class UnitDetail2 {
    public String nAME;
    public String pHONE;

    public PROVINCE pROVINCE;
    public DISTRICT dISTRICT;
    public SUBDISTRICT sUBDISTRICT;
    public REGISTER REGISTER;
    public UNIT uNIT;
    public ZONE zONE;

    public int booths;
    public int straps;
    public int ballots;
    public int boxType;
    public boolean fenceType;
    public boolean printType;
    public boolean other;
    public int voters;
    public String storageOther;
    public boolean closeBn;
    public boolean full;

    public int male_receive;
    public int female_receive;
    public int male_good;
    public int female_good;

    public int storageType;
    public int goodBallots;
    public int badBallots;
    public int noVoteBallots;
    public String note;

    public int eLECTIONID;

    public int unitStatus;
    public String absenceReason;
    public String absencePhoneNumber;

    public String reportDate;
    public String absenseDate;
    public String receiveDate;
    public String unitDetailUpdateDate;
    /**
     * Created before parsing, so it is never null. If parsing fails midway it may hold only the
     * users added so far, unsorted.
     */
    public ArrayList<User> UserList;

    public UnitDetail2(String response) {
        // These defaults keep the list and three dates non-null even when the JSON cannot be read
        // at all.
        this.UserList = new ArrayList<>();
        this.receiveDate = "";
        this.unitDetailUpdateDate = "";
        this.reportDate = "";
        try {
            JSONObject obj = new JSONObject(response);
            this.dISTRICT = new DISTRICT(obj.getJSONObject("DISTRICT"));
            // Trims the name, then replaces each non-overlapping double space with one space in a
            // single pass. For example, "A␣␣␣␣B" becomes "A␣␣B", so long runs are only halved.
            this.nAME = obj.getString("NAME").trim().replace("  ", " ");
            this.pHONE = obj.getString("PHONE").trim();
            this.pROVINCE = new PROVINCE(obj.getJSONObject("PROVINCE"));
            // REGISTER is required at this level: a missing key aborts the remaining parse.
            // Missing fields inside it are tolerated.
            this.REGISTER = new REGISTER(obj.getJSONObject("REGISTER"));

            // SUBDISTRICT is optional: if the key is missing, sUBDISTRICT stays null and parsing
            // continues.
            try{
                this.sUBDISTRICT = new SUBDISTRICT(obj.getJSONObject("SUBDISTRICT"));
            } catch (Exception e){
                // Do nothing
            }

            this.uNIT = new UNIT(obj.getJSONObject("UNIT"));
            this.zONE = new ZONE(obj.getJSONObject("ZONE"));

            JSONObject UnitinfoObj = obj.getJSONObject("UNITINFO");
            this.booths = JsonData.getIntData(UnitinfoObj, "FIELD_12");
            this.straps = JsonData.getIntData(UnitinfoObj, "FIELD_13");
            this.ballots = JsonData.getIntData(UnitinfoObj, "FIELD_03");
            // ELECTION_ID is read with getInt, so it must be present or the parse stops here.
            this.eLECTIONID = UnitinfoObj.getInt("ELECTION_ID");
            try {
                JSONObject obj1 = UnitinfoObj.getJSONObject("FIELD_09");
                int boxType = obj1.getInt("ID");
                if (boxType == 301) {
                    this.boxType = 0;
                } else if (boxType == 302) {
                    this.boxType = 1;
                } else {
                    this.boxType = 2;
                }
            } catch (Exception e) {
                this.boxType = 0;
            }
            this.fenceType = UnitinfoObj.getBoolean("FIELD_29");
            this.printType = UnitinfoObj.getBoolean("FIELD_30");
            this.other = UnitinfoObj.getBoolean("FIELD_31");
            this.voters = JsonData.getIntData(UnitinfoObj, "FIELD_01");
            this.storageOther = JsonData.getStringData(UnitinfoObj, "FIELD_23");
            // FIELD_32 and FIELD_33 are required booleans, like FIELD_29 to FIELD_31 above.
            this.closeBn = UnitinfoObj.getBoolean("FIELD_32");
            this.full = UnitinfoObj.getBoolean("FIELD_33");

            // One shared try block: if FIELD_35 fails, male_receive keeps its value and the three
            // later counts stay 0. No failure here stops the outer parse.
            try{
                this.male_receive = UnitinfoObj.getInt("FIELD_34");
                this.female_receive = UnitinfoObj.getInt("FIELD_35");
                this.male_good = UnitinfoObj.getInt("FIELD_36");
                this.female_good = UnitinfoObj.getInt("FIELD_37");
            } catch (Exception e){
                // Do nothing
            }

            // Four outcomes: 401 gives 0, 402 gives 1, 403 gives 2, any other ID gives 3. An
            // unreadable FIELD_10 falls back to 0, the same as 401.
            try {
                JSONObject obj2 = UnitinfoObj.getJSONObject("FIELD_10");
                int storageType = obj2.getInt("ID");
                if (storageType == 401) {
                    this.storageType = 0;
                } else if (storageType == 402) {
                    this.storageType = 1;
                } else if (storageType == 403) {
                    this.storageType = 2;
                } else {
                    this.storageType = 3;
                }
            } catch (Exception e) {
                this.storageType = 0;
            }
            this.goodBallots = JsonData.getIntData(UnitinfoObj, "FIELD_05");
            this.badBallots = JsonData.getIntData(UnitinfoObj, "FIELD_06");
            this.noVoteBallots = JsonData.getIntData(UnitinfoObj, "FIELD_07");

            try{
                this.note = JsonData.getStringData(UnitinfoObj, "FIELD_26");
            } catch (Exception e){
                this.note = "";
            }

            // Status rule: 0 by default, 1 if OPEN, 2 if CLOSE (which wins when both are true),
            // and 3 below if an absence reason is found.
            boolean open = UnitinfoObj.getBoolean("OPEN");
            boolean close = UnitinfoObj.getBoolean("CLOSE");
            this.unitStatus = 0;
            if (open) {
                this.unitStatus = 1;
            }
            if (close) {
                this.unitStatus = 2;
            }

            try {
                JSONObject absenseObj = UnitinfoObj.getJSONObject("FIELD_11");
                this.absenceReason = absenseObj.getString("NAME");
                // When the reason name contains this fixed text, the free-text FIELD_24 is shown
                // instead.
                if(this.absenceReason.contains("เหตุสุดวิสัย/อื่นๆ")){
                    this.absenceReason = UnitinfoObj.getString("FIELD_24");
                }
                // Set only after the reason is resolved. If FIELD_24 is needed but unreadable, the
                // catch clears the reason and the open/closed status is kept.
                this.unitStatus = 3;
            } catch (Exception e) {
                this.absenceReason = "";
            }
            this.reportDate = JsonData.getStringData(UnitinfoObj, "FIELD_18");
            this.absenseDate = JsonData.getStringData(UnitinfoObj, "FIELD_19");
            this.receiveDate = JsonData.getStringData(UnitinfoObj, "FIELD_17");
            this.unitDetailUpdateDate = JsonData.getStringData(UnitinfoObj, "FIELD_16");

            // "user" is required. Each entry must have all five keys, and a bad entry aborts the
            // loop with earlier users kept and the sort skipped.
            JSONArray userArray = obj.getJSONArray("user");

            for(int i = 0 ; i < userArray.length();i++){
                JSONObject jsonObject = userArray.getJSONObject(i);
                User user = new User();
                user.type = jsonObject.getInt("type");
                user.idCard = jsonObject.getString("id_card");
                user.name = jsonObject.getString("name");
                user.lastname = jsonObject.getString("last_name");
                user.phone = jsonObject.getString("phone");
                this.UserList.add(user);
            }

            // Sorts users by ascending type; Collections.sort is stable, so users with equal types
            // keep their JSON order. For example, types 3,1,2 become 1,2,3.
            Collections.sort(this.UserList, new Comparator<User>() {
                @Override
                public int compare(User o1, User o2) {
                    return o1.type - o2.type;
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class with a silent catch: a missing ZONE_NO leaves zONENO at 0 after PROVINCE_ID was
     * set.
     */
    public class ZONE {
        public int pROVINCEID;
        public int zONENO;

        public ZONE(JSONObject jsonObject){
            try {
                this.pROVINCEID = jsonObject.getInt("PROVINCE_ID");
                this.zONENO = jsonObject.getInt("ZONE_NO");
            } catch (Exception e) {

            }

        }

    }

    /**
     * Fields are read in order and errors are swallowed without printing, so a partial REGISTER
     * looks the same as one with zero values.
     */
    public class REGISTER {
        public int PROVINCE_ID;
        public String REGISTER_NAME;
        public int ZONE_NO;
        public int DISTRICT_ID;
        public int REGISTER_CODE;

        public REGISTER(JSONObject obj) {
            try {
                this.PROVINCE_ID = obj.getInt("PROVINCE_ID");
                this.REGISTER_NAME = obj.getString("REGISTER_NAME");
                this.ZONE_NO = obj.getInt("ZONE_NO");
                this.DISTRICT_ID = obj.getInt("DISTRICT_ID");
                this.REGISTER_CODE = obj.getInt("REGISTER_CODE");
            } catch (Exception e) {

            }
        }
    }

    public class DISTRICT {
        public int dISTRICTID;
        public String dISTRICTNAME;
        public int pROVINCEID;
        public int zONENO;

        public DISTRICT(JSONObject jsonObject){
            try {
                this.dISTRICTID = jsonObject.getInt("DISTRICT_ID");
                this.dISTRICTNAME = jsonObject.getString("DISTRICT_NAME");
                this.pROVINCEID = jsonObject.getInt("PROVINCE_ID");
                this.zONENO = jsonObject.getInt("ZONE_NO");
            } catch (Exception e) {

            }
        }
    }

    /**
     * The field initialisers and the catch both give zeros and "", so on any read error this
     * object is fully reset rather than partly filled.
     */
    public class SUBDISTRICT {
        public int dISTRICTID = 0;
        public int pROVINCEID = 0;
        public int sUBDISTRICTID = 0;
        public String sUBDISTRICTNAME = "";

        public SUBDISTRICT(JSONObject jsonObject){
            try {
                this.dISTRICTID = jsonObject.getInt("DISTRICT_ID");
                this.pROVINCEID = jsonObject.getInt("PROVINCE_ID");
                this.sUBDISTRICTID = jsonObject.getInt("SUBDISTRICT_ID");
                this.sUBDISTRICTNAME = jsonObject.getString("SUBDISTRICT_NAME");
            } catch (Exception e) {
                // Clears values already read before the failing key, so callers never see a mix of
                // real and default fields.
                this.dISTRICTID = 0;
                this.pROVINCEID = 0;
                this.sUBDISTRICTID = 0;
                this.sUBDISTRICTNAME = "";
            }
        }
    }

    /**
     * Here the location is a string, and the unit number and ID are separate ints; reads stop at
     * the first missing key, silently.
     */
    public class UNIT {
        public int dISTRICTID;
        public String lOCATION;
        public int pROVINCEID;
        public int sUBDISTRICTID;
        public int uNITID;
        public int uNITNO;
        public int zONENO;

        public UNIT(JSONObject jsonObject){
            try {
                this.dISTRICTID = jsonObject.getInt("DISTRICT_ID");
                this.lOCATION = jsonObject.getString("LOCATION");
                this.pROVINCEID = jsonObject.getInt("PROVINCE_ID");
                this.sUBDISTRICTID = jsonObject.getInt("SUBDISTRICT_ID");
                this.uNITID = jsonObject.getInt("UNIT_ID");
                this.uNITNO = jsonObject.getInt("UNIT_NO");
                this.zONENO = jsonObject.getInt("ZONE_NO");
            } catch (Exception e) {

            }
        }
    }

    public class PROVINCE {
        public int pROVINCEID;
        public int rEGIONID;
        public String pROVINCENAME;

        public PROVINCE(JSONObject jsonObject){
            try {
                this.pROVINCEID = jsonObject.getInt("PROVINCE_ID");
                this.pROVINCENAME = jsonObject.getString("PROVINCE_NAME");
                this.rEGIONID = jsonObject.getInt("REGION_ID");
            }catch (Exception e){

            }
        }
    }
}
