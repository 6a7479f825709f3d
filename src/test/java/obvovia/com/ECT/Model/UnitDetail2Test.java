/*
 * Builds UnitDetail2 from a unit parsed out of /backend/seed.json and checks how it derives its
 * fields: the tidied chairman name, the unit status and absence reason, indexes for the box and
 * storage ids, the user list ordered by type, and what happens when parts are missing. Each test
 * edits unit or its UNITINFO object before reading again.
 */
package obvovia.com.ECT.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/**
 * Reads units shaped like the backend's getUserInfo, starting from the stand-in's seeded unit.
 */
public class UnitDetail2Test {
    /**
     * info is the UNITINFO object held inside unit, so changes made to it show up when unit is
     * serialized.
     */
    JSONObject unit;
    JSONObject info;

    @Before
    public void seededUnit() throws Exception {
        // The \A delimiter makes next() return the whole stream as one token.
        try (InputStream in = getClass().getResourceAsStream("/backend/seed.json")) {
            unit = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("unit");
        }
        info = unit.getJSONObject("UNITINFO");
    }

    /**
     * Serializes unit afresh on each call, so every edit made so far is parsed.
     */
    UnitDetail2 read() {
        return new UnitDetail2(unit.toString());
    }

    @Test
    public void theSeededUnitIsReadWhole() throws Exception {
        // Leading, trailing and doubled inner spaces are reduced to single spaces between words.
        unit.put("NAME", "  สมศักดิ์  ตั้งใจ ");
        UnitDetail2 detail = read();

        assertEquals("สมศักดิ์ ตั้งใจ", detail.nAME);
        assertEquals(7, detail.uNIT.uNITNO);
        assertEquals("เขตพระนคร", detail.dISTRICT.dISTRICTNAME);
        assertEquals("พระบรมมหาราชวัง", detail.sUBDISTRICT.sUBDISTRICTNAME);
        assertEquals(0, detail.unitStatus);
        assertEquals("", detail.absenceReason);
        assertEquals("", detail.receiveDate);
        assertTrue(detail.UserList.isEmpty());
    }

    @Test
    public void statusIsOpenThenClosedAndACancellationOverridesBoth() throws Exception {
        // OPEN gives 1, CLOSE on top of it gives 2, and FIELD_11 with ID 502 gives 3 with its NAME
        // as the reason. With ID 504 the reason is the text in FIELD_24; without FIELD_24 the
        // reason is empty and the status falls back to 2.
        info.put("OPEN", true);
        assertEquals(1, read().unitStatus);
        info.put("CLOSE", true);
        assertEquals(2, read().unitStatus);

        info.put("FIELD_11", new JSONObject().put("ID", 502).put("NAME", "อุทกภัย"));
        assertEquals(3, read().unitStatus);
        assertEquals("อุทกภัย", read().absenceReason);

        info.put("FIELD_11", new JSONObject().put("ID", 504).put("NAME", "เหตุสุดวิสัย/อื่นๆ")).put("FIELD_24", "ไฟดับทั้งตำบล");
        assertEquals("ไฟดับทั้งตำบล", read().absenceReason);
        info.remove("FIELD_24");
        assertEquals("", read().absenceReason);
        assertEquals(2, read().unitStatus);
    }

    @Test
    public void boxAndStorageIdsMapToTheScreensChoices() throws Exception {
        // Box ids 301 to 303 and storage ids 401 to 404 map to indexes counted from 0, and a
        // missing field also gives 0.
        int[][] boxes = {{301, 0}, {302, 1}, {303, 2}};
        for (int[] box : boxes) {
            info.put("FIELD_09", new JSONObject().put("ID", box[0]));
            assertEquals(box[1], read().boxType);
        }
        int[][] places = {{401, 0}, {402, 1}, {403, 2}, {404, 3}};
        for (int[] place : places) {
            info.put("FIELD_10", new JSONObject().put("ID", place[0]));
            assertEquals(place[1], read().storageType);
        }
        info.remove("FIELD_09");
        info.remove("FIELD_10");
        assertEquals(0, read().boxType);
        assertEquals(0, read().storageType);
    }

    @Test
    public void usersAreSortedByTypeKeepingTheServersOrderWithinAType() throws Exception {
        JSONArray users = new JSONArray();
        // Two type-2 users sit around a type-1 chairman; after reading, the chairman comes first
        // and ก stays before ข.
        String[][] rows = {{"2", "ก"}, {"1", "ประธาน"}, {"2", "ข"}};
        for (String[] row : rows) {
            users.put(new JSONObject().put("type", Integer.parseInt(row[0])).put("id_card", "").put("name", row[1])
                    .put("last_name", "").put("phone", ""));
        }
        unit.put("user", users);

        UnitDetail2 detail = read();

        assertEquals("ประธาน", detail.UserList.get(0).name);
        assertEquals("ก", detail.UserList.get(1).name);
        assertEquals("ข", detail.UserList.get(2).name);
    }

    @Test
    public void aMissingSubDistrictOrUserListLeavesTheRestRead() throws Exception {
        // With SUBDISTRICT and user removed, sUBDISTRICT is null and the list is empty, while
        // FIELD_17 is still read into receiveDate.
        unit.remove("SUBDISTRICT");
        unit.remove("user");
        info.put("FIELD_17", "2026-12-02T10:00:00");

        UnitDetail2 detail = read();

        assertNull(detail.sUBDISTRICT);
        assertEquals("2026-12-02T10:00:00", detail.receiveDate);
        assertTrue(detail.UserList.isEmpty());
    }
}
