/*
 * Turns one JSON text into a flat record of a unit: six nested location objects, ballot and
 * equipment counts, a status code and date strings. The constructor reads each part in a fixed
 * order inside one try block. Nested objects go to inner classes, and each of those catches its
 * own parse errors, so a bad key there only leaves that object partly filled. A missing top-level
 * object, or a failed required read in UNITINFO, stops the rest of the parse and leaves later
 * fields at their Java defaults. Optional sub-values are wrapped in their own try blocks with
 * fallbacks.
 */
package obvovia.com.ECT.Model;

import org.json.JSONObject;

import obvovia.com.ECT.Utils.JsonData;

/**
 * Model Class for UnitDetail
 */
public class UnitDetail {
    public LOCATION lOCATION;
    public PROVINCE pROVINCE;
    public DISTRICT dISTRICT;
    public SUBDISTRICT sUBDISTRICT;
    public CONSTITUENCY cONSTITUENCY;
    public UNIT uNIT;
    public REGION rEGION;
    public String nAME;
    public String pHONE;
    public int booths;
    public int straps;
    public int ballots;
    public int boxType;
    public boolean fenceType;
    public boolean printType;
    public boolean other;
    public int voters;
    public String storageOther;
    public int storageType;
    public int goodBallots;
    public int badBallots;
    public int noVoteBallots;
    public String note;

    /**
     * 0 means neither OPEN nor CLOSE, 1 open, 2 closed, 3 absent; the constructor derives it from
     * three separate inputs.
     */
    public int unitStatus;
    public String absenceReason;
    public String absencePhoneNumber;

    public String reportDate;
    public String absenseDate;
    public String receiveDate;
    public String unitDetailUpdateDate;

    /**
     * Never throws: any failure is printed and the object is kept half-filled, so callers cannot
     * tell a partial parse from a full one.
     */
    public UnitDetail(String response) {
        // These three dates are set to "" before parsing so they stay non-null even if parsing
        // aborts; absenseDate gets no such default.
        this.receiveDate = "";
        this.unitDetailUpdateDate = "";
        this.reportDate = "";
        try {
            JSONObject obj = new JSONObject(response);
            // The constituency comes from the "ZONE" key, not a "CONSTITUENCY" key. A missing key
            // here throws out of the outer try, so every field read below stays at its default.
            this.cONSTITUENCY = new CONSTITUENCY(obj.getJSONObject("ZONE"));
            this.dISTRICT = new DISTRICT(obj.getJSONObject("DISTRICT"));
            this.lOCATION = new LOCATION(obj.getJSONObject("LOCATION"));
            this.nAME = obj.getString("NAME");
            this.pHONE = obj.getString("PHONE");
            this.pROVINCE = new PROVINCE(obj.getJSONObject("PROVINCE"));
            this.rEGION = new REGION(obj.getJSONObject("REGION"));
            this.sUBDISTRICT = new SUBDISTRICT(obj.getJSONObject("SUBDISTRICT"));
            this.uNIT = new UNIT(obj.getJSONObject("UNIT"));

            // Every remaining scalar field comes from this single nested object; a missing
            // UNITINFO aborts the rest.
            JSONObject UnitinfoObj = obj.getJSONObject("UNITINFO");
            this.booths = JsonData.getIntData(UnitinfoObj, "FIELD_12");
            this.straps = JsonData.getIntData(UnitinfoObj, "FIELD_13");
            this.ballots = JsonData.getIntData(UnitinfoObj, "FIELD_03");

            try {
                // Maps the box ID to an index: 301 gives 0, 302 gives 1, any other ID gives 2. A
                // missing or non-object FIELD_09 also falls back to 0, so it cannot be told apart
                // from 301.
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

            // Unlike the counts, these booleans use getBoolean directly, so a missing or
            // non-boolean key aborts the parse from here on.
            this.fenceType = UnitinfoObj.getBoolean("FIELD_29");
            this.printType = UnitinfoObj.getBoolean("FIELD_30");
            this.other = UnitinfoObj.getBoolean("FIELD_31");
            this.voters = JsonData.getIntData(UnitinfoObj, "FIELD_01");
            this.storageOther = JsonData.getStringData(UnitinfoObj, "FIELD_23");

            try {
                JSONObject obj2 = UnitinfoObj.getJSONObject("FIELD_10");
                int storageType = obj2.getInt("ID");
                // Same scheme as the box type: 401 gives 0, 402 gives 1, anything else 2, and 0
                // when FIELD_10 cannot be read.
                if (storageType == 401) {
                    this.storageType = 0;
                } else if (storageType == 402) {
                    this.storageType = 1;
                } else {
                    this.storageType = 2;
                }
            } catch (Exception e) {
                this.storageType = 0;
            }

            this.goodBallots = JsonData.getIntData(UnitinfoObj, "FIELD_05");
            this.badBallots = JsonData.getIntData(UnitinfoObj, "FIELD_06");
            this.noVoteBallots = JsonData.getIntData(UnitinfoObj, "FIELD_07");

            // If getStringData throws, note is set to "" and parsing continues.
            try{
                this.note = JsonData.getStringData(UnitinfoObj, "FIELD_26");
            } catch (Exception e){
                this.note = "";
            }

            boolean open = UnitinfoObj.getBoolean("OPEN");
            boolean close = UnitinfoObj.getBoolean("CLOSE");

            // CLOSE is checked after OPEN, so when both are true the status is 2.
            this.unitStatus = 0;
            if (open)
                this.unitStatus = 1;
            if (close)
                this.unitStatus = 2;

            // A readable FIELD_11 object with a NAME marks the unit absent and overrides
            // open/closed. For example, open=true, close=true and FIELD_11 present gives 3. If
            // FIELD_11 is missing, the reason is "" and the earlier status stands.
            try {
                JSONObject absenseObj = UnitinfoObj.getJSONObject("FIELD_11");
                this.absenceReason = absenseObj.getString("NAME");
                this.unitStatus = 3;
            } catch (Exception e) {
                this.absenceReason = "";
            }

            // Reached only if everything above succeeded; an earlier abort leaves these as the ""
            // set at the start.
            this.reportDate = JsonData.getStringData(UnitinfoObj, "FIELD_18");
            this.absenseDate = JsonData.getStringData(UnitinfoObj, "FIELD_19");
            this.receiveDate = JsonData.getStringData(UnitinfoObj, "FIELD_17");
            this.unitDetailUpdateDate = JsonData.getStringData(UnitinfoObj, "FIELD_16");

        } catch (Exception e) {
            // The exception is only printed and not rethrown, so construction always returns an
            // object.
            e.printStackTrace();
        }
    }

    /**
     * Inner (non-static) class, so it can only be created with an enclosing UnitDetail; the outer
     * constructor does this.
     */
    public class PROVINCE {
        public int iD;
        public String cODE;
        public String nAME;
        public int rEGIONID;

        /**
         * Fields are read in order; the first failure stops the rest, so later fields stay 0 or
         * null while earlier ones are kept.
         */
        public PROVINCE(JSONObject obj) {
            try {
                this.cODE = obj.getString("CODE");
                this.iD = obj.getInt("ID");
                this.nAME = obj.getString("NAME");
                this.rEGIONID = obj.getInt("REGION_ID");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class DISTRICT {
        public String cODE;
        public int cONSTITUENCYID;
        public int iD;
        public String nAME;
        public int pROVINCEID;
        public int rEGIONID;

        public DISTRICT(JSONObject obj) {
            try {
                this.cODE = obj.getString("CODE");
                // CONSTITUENCY_ID goes through JsonData.getIntData, while the other ints use
                // getInt, which throws when the key is absent.
                this.cONSTITUENCYID = JsonData.getIntData(obj, "CONSTITUENCY_ID");
                this.iD = obj.getInt("ID");
                this.nAME = obj.getString("NAME");
                this.pROVINCEID = obj.getInt("PROVINCE_ID");
                this.rEGIONID = obj.getInt("REGION_ID");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class SUBDISTRICT {
        public String cODE;
        public int cONSTITUENCYID;
        public int dISTRICTID;
        public int iD;
        public String nAME;
        public int pROVINCEID;
        public int rEGIONID;

        public SUBDISTRICT(JSONObject obj) {
            try {
                this.cODE = obj.getString("CODE");
                this.cONSTITUENCYID = JsonData.getIntData(obj, "CONSTITUENCY_ID");
                this.dISTRICTID = obj.getInt("DISTRICT_ID");
                this.iD = obj.getInt("ID");
                this.nAME = obj.getString("NAME");
                this.pROVINCEID = obj.getInt("PROVINCE_ID");
                this.rEGIONID = obj.getInt("REGION_ID");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class UNIT {
        public int dISTRICTID;
        public int lOCATIONID;
        public int pROVINCEID;
        public int rEGIONID;
        public int sUBDISTRICTID;
        public String nAME;
        public int iD;
        public int cONSTITUENCYID;

        public UNIT(JSONObject jsonObject) {
            try {
                this.cONSTITUENCYID = jsonObject.getInt("CONSTITUENCY_ID");
                this.dISTRICTID = jsonObject.getInt("DISTRICT_ID");
                this.iD = jsonObject.getInt("ID");
                this.lOCATIONID = jsonObject.getInt("LOCATION_ID");
                this.nAME = jsonObject.getString("NAME");
                this.pROVINCEID = jsonObject.getInt("PROVINCE_ID");
                this.rEGIONID = jsonObject.getInt("REGION_ID");
                this.sUBDISTRICTID = jsonObject.getInt("SUBDISTRICT_ID");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class REGION {
        public int iD;
        public String nAME;

        public REGION(JSONObject jsonObject) {
            try {
                this.iD = jsonObject.getInt("ID");
                this.nAME = jsonObject.getString("NAME");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only nAME is filled, from ZONE_NO; the other four fields are never assigned here and stay 0.
     */
    public class CONSTITUENCY {
        public int iD;
        public String nAME;
        public int cODE;
        public int pROVINCEID;
        public int rEGIONID;

        public CONSTITUENCY(JSONObject obj) {
            try {
                // getString is used, so the zone number is kept as text in nAME.
                this.nAME = obj.getString("ZONE_NO");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built from the top-level "LOCATION" object; same read-until-first-failure rule as the other
     * inner classes.
     */
    public class LOCATION {
        public int cONSTITUENCYID;
        public int dISTRICTID;
        public int iD;
        public String nAME;
        public int pROVINCEID;
        public int rEGIONID;
        public int sUBDISTRICTID;

        public LOCATION(JSONObject obj) {
            try {
                this.cONSTITUENCYID = obj.getInt("CONSTITUENCY_ID");
                this.dISTRICTID = obj.getInt("DISTRICT_ID");
                this.iD = obj.getInt("ID");
                this.nAME = obj.getString("NAME");
                this.pROVINCEID = obj.getInt("PROVINCE_ID");
                this.rEGIONID = obj.getInt("REGION_ID");
                this.sUBDISTRICTID = obj.getInt("SUBDISTRICT_ID");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
