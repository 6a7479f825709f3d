/*
 * Unit tests for UtilApps. They check comma grouping of numbers, Thai date text with a
 * Buddhist-era year, and phone grouping that applies only to ten-character input.
 */
package obvovia.com.ECT.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class UtilAppsTest {

    @Test
    public void formattedStringGroupsWithCommas() {
        assertEquals("1,234,567", UtilApps.formattedString(1234567L));
        assertEquals("500", UtilApps.formattedString(500L));
        assertEquals("0", UtilApps.formattedString(0L));
    }

    @Test
    public void getDateBuddhaShowsThaiDateWithTheCurrentBuddhistYear() {
        // The expected year is the current calendar year plus 543, not the 2024 in the inputs, so
        // these expectations follow the day the test runs.
        String year = " พ.ศ. " + (Calendar.getInstance().get(Calendar.YEAR) + 543);

        assertEquals("5 มีนาคม" + year + " ,14:07 น.", UtilApps.getDateBuddha("2024-03-05T14:07:09.12+07:00"));
        assertEquals("5 มีนาคม" + year + " ,14:07 น.", UtilApps.getDateBuddha("2024-03-05T14:07:09"));
        assertEquals("", UtilApps.getDateBuddha(""));
        // Text that cannot be parsed comes back with its "+07:00" suffix removed.
        assertEquals("not a date", UtilApps.getDateBuddha("not a date+07:00"));
        assertTrue(UtilApps.getDateBuddha(null).contains(year));
    }

    @Test
    public void setPhoneGroupsOnlyTenCharacters() {
        assertEquals("081-234-5678", UtilApps.setPhone("0812345678"));
        // Nine characters, and the already-dashed twelve characters below, both come back
        // unchanged.
        assertEquals("081234567", UtilApps.setPhone("081234567"));
        assertEquals("081-234-5678", UtilApps.setPhone("081-234-5678"));
    }
}
