/*
 * Turns server response strings into model objects: a login error, a login token, a candidate
 * score list and a list of ID/NAME types. Optional fields go through JsonData, which substitutes
 * defaults. Required keys use org.json getters whose JSONException ends the whole parse, after
 * which each method returns a fallback instead of throwing.
 */
package obvovia.com.ECT.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obvovia.com.ECT.Model.CandidateList;
import obvovia.com.ECT.Model.Result;
import obvovia.com.ECT.Model.Token;
import obvovia.com.ECT.Model.Type;

public class JsonParser {

    public static Result parseResult(String json) {
        Result result = new Result();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Both keys are required; if either is missing or the text is not JSON, both fields
            // end up as "Error", even when error was already read.
            result.error = jsonObject.getString("error");
            result.error_description = jsonObject.getString("error_description");

            return result;
        } catch (JSONException e) {
            result.error = "Error";
            result.error_description = "Error";
            e.printStackTrace();
            return result;
        }


    }

    /**
     * All eight fields are required; one missing key or invalid text gives null, so callers must
     * check for it.
     */
    public static Token parseToken(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            Token token = new Token();
            token.access_token = jsonObject.getString("access_token");
            token.login = jsonObject.getString("login");
            token.name1 = jsonObject.getString("name1");
            token.name2 = jsonObject.getString("name2");
            token.name3 = jsonObject.getString("name3");
            token.token_type = jsonObject.getString("token_type");
            token.user_id = jsonObject.getString("user_id");
            token.user_level = jsonObject.getString("user_level");
            return token;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }


    }

    /**
     * Expects an object whose CANDIDATES_SCORE array holds the candidates; invalid text or a
     * missing array gives an empty list.
     */
    public static ArrayList<CandidateList> parseCandidate(String Json) {
        ArrayList<CandidateList> candidateLists = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(Json);
            JSONArray resultsArray = jsonObject.getJSONArray("CANDIDATES_SCORE");
            for (int i = 0; i < resultsArray.length(); i++) {
                JSONObject candidateJson = resultsArray.getJSONObject(i);
                CandidateList candidateList = new CandidateList();
                candidateList.name = JsonData.getStringData(candidateJson, "NAME");
                candidateList.id = JsonData.getStringData(candidateJson, "ID");
                candidateList.number = JsonData.getIntData(candidateJson, "NUMBER");

                // PARTY is required: an element without it throws and ends the loop, so the list
                // keeps only earlier candidates, e.g. the first two if the third lacks PARTY.
                JSONObject partyJson = candidateJson.getJSONObject("PARTY");
                candidateList.partyId = JsonData.getIntData(partyJson, "ID");
                candidateList.partyName = JsonData.getStringData(partyJson, "NAME");

                candidateList.score = JsonData.getIntData(candidateJson, "SCORE");

                candidateLists.add(candidateList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return candidateLists;

    }

    public static ArrayList<Type> parseType(String Json) {
        ArrayList<Type> typeArrayList = new ArrayList<>();
        try {
            // This response is a bare array, not an object; an element that is not an object stops
            // the loop and keeps those already added.
            JSONArray resultJson = new JSONArray(Json);
            for (int i =0;i<resultJson.length();i++){
                JSONObject typeJson = resultJson.getJSONObject(i);
                Type types = new Type();
                types.ID = JsonData.getIntData(typeJson,"ID");
                types.NAME = JsonData.getStringData(typeJson,"NAME");

                typeArrayList.add(types);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return  typeArrayList;
        }
        return  typeArrayList;
    }
}
