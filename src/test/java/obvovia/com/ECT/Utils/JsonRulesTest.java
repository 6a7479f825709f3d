/*
 * Pins the fallback values of the JSON helpers: what JsonData returns for null, missing or
 * mistyped fields, when JsonParser.parseResult gives up on a body, and where parseCandidate stops
 * reading a candidate list.
 */
package obvovia.com.ECT.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import obvovia.com.ECT.Model.CandidateList;
import obvovia.com.ECT.Model.Result;

import org.json.JSONObject;
import org.junit.Test;

public class JsonRulesTest {

    @Test
    public void jsonDataDefaults() throws Exception {
        JSONObject json = new JSONObject("{\"s\":\"x\",\"n\":null,\"i\":7,\"t\":\"abc\",\"one\":1,\"zero\":0,\"yes\":true,\"no\":\"false\"}");

        // Null and missing strings give "", and null and missing ints give -1, but the text "abc"
        // gives 0. Booleans accept 1 and true, the string "false" reads false, and a missing key
        // reads true.
        assertEquals("x", JsonData.getStringData(json, "s"));
        assertEquals("", JsonData.getStringData(json, "n"));
        assertEquals("", JsonData.getStringData(json, "missing"));

        assertEquals(7, JsonData.getIntData(json, "i"));
        assertEquals(-1, JsonData.getIntData(json, "n"));
        assertEquals(-1, JsonData.getIntData(json, "missing"));
        assertEquals(0, JsonData.getIntData(json, "t"));

        assertTrue(JsonData.getBooleanData(json, "one"));
        assertFalse(JsonData.getBooleanData(json, "zero"));
        assertTrue(JsonData.getBooleanData(json, "yes"));
        assertFalse(JsonData.getBooleanData(json, "no"));
        assertTrue(JsonData.getBooleanData(json, "missing"));
    }

    @Test
    public void parseResultNeedsBothFields() {
        // Both error and error_description must be present; with only one of them, or with a body
        // that is not JSON, both fields are "Error".
        Result result = JsonParser.parseResult("{\"error\":\"invalid_grant\",\"error_description\":\"wrong\"}");
        assertEquals("invalid_grant", result.error);
        assertEquals("wrong", result.error_description);

        Result partial = JsonParser.parseResult("{\"error\":\"invalid_grant\"}");
        assertEquals("Error", partial.error);
        assertEquals("Error", partial.error_description);
        assertEquals("Error", JsonParser.parseResult("401 Unauthorized").error_description);
    }

    @Test
    public void parseCandidateReadsUntilAnEntryWithoutParty() {
        // The third entry has no PARTY, so reading stops there and the fourth is dropped although
        // it has one. The second lacks NUMBER, PARTY.ID and SCORE, and each comes back as -1; an
        // object without CANDIDATES_SCORE gives an empty list.
        ArrayList<CandidateList> list = JsonParser.parseCandidate("{\"CANDIDATES_SCORE\":["
                + "{\"ID\":\"601\",\"NUMBER\":1,\"NAME\":\"ก\",\"SCORE\":40,\"PARTY\":{\"ID\":11,\"NAME\":\"พรรค ก\"}},"
                + "{\"ID\":\"602\",\"NAME\":\"ข\",\"PARTY\":{\"NAME\":\"พรรค ข\"}},"
                + "{\"ID\":\"603\",\"NUMBER\":3,\"NAME\":\"ค\"},"
                + "{\"ID\":\"604\",\"NUMBER\":4,\"NAME\":\"ง\",\"PARTY\":{\"ID\":14,\"NAME\":\"พรรค ง\"}}]}");

        assertEquals(2, list.size());
        CandidateList first = list.get(0);
        assertEquals("601", first.id);
        assertEquals(1, first.number);
        assertEquals("ก", first.name);
        assertEquals(11, first.partyId);
        assertEquals("พรรค ก", first.partyName);
        assertEquals(40, first.score);
        assertEquals(-1, list.get(1).number);
        assertEquals(-1, list.get(1).partyId);
        assertEquals(-1, list.get(1).score);
        assertTrue(JsonParser.parseCandidate("{}").isEmpty());
    }
}
