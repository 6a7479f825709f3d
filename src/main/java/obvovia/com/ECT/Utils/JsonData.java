/*
 * Reads one field from an org.json object and returns a fixed default instead of throwing, so
 * JsonParser can fill model fields from incomplete records; each failure is printed and then
 * swallowed.
 */
package obvovia.com.ECT.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonData {

    private static final String TAG = "JsonData";

    public static String getStringData(JSONObject jsonObject, String name) {
        String value = "";
        try {
            if (jsonObject.has(name)) {
                value = jsonObject.isNull(name) ? "" : jsonObject.getString(name);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return value;

    }
    public static int getIntData(JSONObject jsonObject, String name) {

        int value = 0;
        try {
            // isNull is also true for an absent key, so missing and null both give -1, while a
            // value that cannot be read as an int leaves 0.
            value = jsonObject.isNull(name) ? -1 :jsonObject.getInt(name);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return value;
    }
    public static boolean getBooleanData(JSONObject jsonObject, String name) {

        boolean value = true;
        try {
            // Any nonzero number, e.g. 2, reads as true.
            value = jsonObject.getInt(name) == 0 ? false : true;
        } catch (JSONException e) {
            e.printStackTrace();
            // Fall back to a real boolean value; stays true if that fails too
            try {
                value = jsonObject.getBoolean(name);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return value;
    }
}
