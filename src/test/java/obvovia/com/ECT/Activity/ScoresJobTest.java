/*
 * Drives the election-day report: ballots used, then men and women, a note, one score per
 * candidate, and a summary whose confirm saves the report. The confirm opens the survey after a
 * first report and the profile after an edit. The shared steps chain so that countsToTheScores and
 * reportToTheSummary leave each test at the screen it needs, and materialsReceived supplies the
 * 500 received ballots that the used counts are checked against. Results are read back from
 * UNITINFO fields and from the CANDIDATES_SCORE list of the backend's unit.
 */
package obvovia.com.ECT.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import obvovia.com.ECT.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ScoresJobTest extends JobTestSupport {

    static ActivityElectionDay openFromElectionMenu() {
        ActivityElection menu = ElectionMenuJobTest.openFromMainMenu();
        tap(menu, R.id.btn_score);
        return follow(ActivityElectionDay.class);
    }

    /**
     * Blank strings leave the field empty, which the screen refuses.
     */
    static void ballots(ActivityElectionDay screen, String good, String bad, String noVote) {
        type(screen, R.id.edt_good_card, good);
        type(screen, R.id.edt_bad_card, bad);
        type(screen, R.id.edt_no_vote_card, noVote);
        tap(screen, R.id.btn_next);
    }

    static void gender(ActivityElectionDayGender screen, String male, String female) {
        type(screen, R.id.edt_male, male);
        type(screen, R.id.edt_female, female);
        tap(screen, R.id.btn_next);
    }

    /**
     * Types each score into the same field and confirms it, one tap per candidate in list order;
     * after a mismatch the remaining values go into whatever candidate the screen shows next.
     */
    static void scores(ActivityElectionDayDetail screen, int... scores) {
        for (int score : scores) {
            type(screen, R.id.edt_received_card, String.valueOf(score));
            tap(screen, R.id.btn_next);
        }
    }

    /**
     * Counts 300 good, 12 bad and 8 unused ballots and 150 men and 170 women, up to the scores.
     */
    static ActivityElectionDayDetail countsToTheScores() {
        ActivityElectionDay ballots = openFromElectionMenu();
        ballots(ballots, "300", "12", "8");
        ActivityElectionDayGender gender = follow(ActivityElectionDayGender.class);
        // 300 good plus 12 bad plus 8 unused make the 320 total, which 150 men and 170 women then
        // match.
        assertEquals("320", text(gender, R.id.totalCard));
        gender(gender, "150", "170");
        ActivityNote note = follow(ActivityNote.class);
        type(note, R.id.edt_detail, "เรียบร้อยดี");
        tap(note, R.id.btn_next);
        ActivityElectionDayDetail detail = follow(ActivityElectionDayDetail.class);
        assertEquals("นายสมชาย ใจดี", text(detail, R.id.txt_name));
        return detail;
    }

    /**
     * The counts above with scores 200, 60 and 40.
     */
    static ActivityScoreSummary reportToTheSummary() {
        scores(countsToTheScores(), 200, 60, 40);
        return follow(ActivityScoreSummary.class);
    }

    /**
     * The scores 200, 60 and 40 add up to the 300 good ballots. FIELD_05, FIELD_06 and FIELD_07
     * hold the good, bad and unused ballots, and FIELD_26 holds the note.
     */
    @Test
    public void countsAndScoresAreReportedThenTheSurveyFollows() throws Exception {
        materialsReceived();
        ActivityScoreSummary summary = reportToTheSummary();
        assertEquals("320", text(summary, R.id.txt_user_permissions));
        assertEquals("300", text(summary, R.id.txt_good_card));

        tap(summary, R.id.btn_ok);
        confirm();
        started(ActivityEasy.class);

        JSONObject info = unitInfo();
        assertEquals(300, info.getInt("FIELD_05"));
        assertEquals(12, info.getInt("FIELD_06"));
        assertEquals(8, info.getInt("FIELD_07"));
        assertEquals("เรียบร้อยดี", info.getString("FIELD_26"));
        assertFalse(info.getString("FIELD_18").isEmpty());
        JSONArray candidates = backend.unit().getJSONArray("CANDIDATES_SCORE");
        assertEquals(200, candidates.getJSONObject(0).getInt("SCORE"));
        assertEquals(40, candidates.getJSONObject(2).getInt("SCORE"));
        // The gender fields are polled, and FIELD_36 is only asserted after FIELD_37 has arrived.
        waitUntil("the men and women counts", () -> unitInfo().optInt("FIELD_37") == 170);
        assertEquals(150, info.getInt("FIELD_36"));
    }

    @Test
    public void aReportShowsReadOnlyAndItsEditWalksTheStepsAgain() throws Exception {
        materialsReceived();
        // Seeds a finished report whose three scores of 100 add up to its 300 good ballots.
        unitInfo().put("FIELD_05", 300).put("FIELD_06", 12).put("FIELD_07", 8).put("FIELD_26", "")
                .put("FIELD_36", 150).put("FIELD_37", 170).put("FIELD_18", "2026-12-05T17:30:00");
        JSONArray candidates = backend.unit().getJSONArray("CANDIDATES_SCORE");
        for (int i = 0; i < 3; i++) {
            candidates.getJSONObject(i).put("SCORE", 100);
        }
        ActivityElectionDay entry = openFromElectionMenu();
        assertTrue(entry.isFinishing());
        ActivityScoreSummary shown = follow(ActivityScoreSummary.class);
        assertEquals("300", text(shown, R.id.txt_good_card));
        assertEquals("150", text(shown, R.id.tv_male));
        assertFalse(shown.findViewById(R.id.layout_ok).isShown());

        tap(shown, R.id.btn_edit);
        ActivityElectionDay ballots = follow(ActivityElectionDay.class);
        assertEquals("300", text(ballots, R.id.edt_good_card));
        // 310 plus 2 plus 8 keeps the total at 320, so the unchanged 150 and 170 still match and
        // the gender screen passes with its prefilled values.
        ballots(ballots, "310", "2", "8");
        ActivityElectionDayGender gender = follow(ActivityElectionDayGender.class);
        assertEquals("150", text(gender, R.id.edt_male));
        tap(gender, R.id.btn_next);
        ActivityNote note = follow(ActivityNote.class);
        tap(note, R.id.btn_next);
        ActivityElectionDayDetail detail = follow(ActivityElectionDayDetail.class);
        assertEquals("100", text(detail, R.id.edt_received_card));
        // 110 plus 100 plus 90 is 300, short of the new 310 good ballots, and the wording of the
        // alert differs from the one in scoresMustAddUp; 110 plus 100 plus 100 makes 310 and
        // passes.
        scores(detail, 110, 100, 90);
        alert().onBackPressed();
        assertAlert("คะแนนรวมไม่เท่ากับจำนวนบัตรดีกรุณาตรวจสอบ");
        scores(detail, 110, 100, 100);
        ActivityScoreSummary edited = follow(ActivityScoreSummary.class);
        tap(edited, R.id.btn_ok);
        confirm();

        // After an edit the confirm leads to ActivityEditProfile rather than to the survey.
        started(ActivityEditProfile.class);
        assertEquals(310, unitInfo().getInt("FIELD_05"));
        assertEquals(2, unitInfo().getInt("FIELD_06"));
        assertEquals(110, candidates.getJSONObject(0).getInt("SCORE"));
    }

    @Test
    public void usedBallotsAndTurnoutMustAddUp() throws Exception {
        materialsReceived();
        ActivityElectionDay ballots = openFromElectionMenu();
        // A blank unused count is refused; 450 plus 40 plus 20 is 510, over the 500 received; 450
        // plus 40 plus 10 equals 500 and passes.
        ballots(ballots, "450", "40", "");
        assertAlert("กรุณากรอกข้อมูลให้ครบถ้วน\n(ถ้าไม่มีข้อมูลให้ใส่ 0)");
        ballots(ballots, "450", "40", "20");
        assertAlert("บัตรเลือกตั้งที่ใช้(จำนวนผู้มาแสดงตน)ต้องไม่มากกว่าจำนวนบัตรที่ได้รับมา");
        assertTrue(nothingStarted());
        ballots(ballots, "450", "40", "10");

        ActivityElectionDayGender gender = follow(ActivityElectionDayGender.class);
        // 250 plus 240 is 490, not the 500 who turned out.
        gender(gender, "250", "");
        assertAlert("กรุณากรอกข้อมูลให้ครบถ้วน\n(ถ้าไม่มีข้อมูลให้ใส่ 0)");
        gender(gender, "250", "240");
        assertAlert("จำนวนชายหญิงไม่เท่ากับจำนวนผู้มาแสดงตน");
        gender(gender, "250", "250");
        started(ActivityNote.class);
    }

    @Test
    public void scoresMustAddUpToTheGoodBallotsAndAMismatchStartsAgainFromTheFirst() throws Exception {
        materialsReceived();
        ActivityElectionDayDetail detail = countsToTheScores();

        // Over the good ballots on the second candidate; the back key leaves the alert standing.
        scores(detail, 200, 150);
        alert().onBackPressed();
        assertAlert("คะแนนรวมไม่เท่ากับจำนวนบัตรดี กรุณาตรวจสอบอีกครั้ง");
        // After the alert the screen is back on the first candidate, with the full 300 good
        // ballots to share.
        assertEquals("นายสมชาย ใจดี", text(detail, R.id.txt_name));
        assertEquals("300", text(detail, R.id.tv_point));
        // Short of them after the last one.
        scores(detail, 200, 60, 30);
        alert().onBackPressed();
        assertAlert("คะแนนรวมไม่เท่ากับจำนวนบัตรดี กรุณาตรวจสอบอีกครั้ง");
        // The first candidate's earlier 200 is shown again in the field.
        assertEquals("200", text(detail, R.id.edt_received_card));
        assertTrue(nothingStarted());
        scores(detail, 200, 60, 40);
        follow(ActivityScoreSummary.class).onBackPressed();

        // Back from the summary the entry starts again at the first candidate, with the full count.
        assertEquals("300", text(detail, R.id.tv_point));
        // A different split that still adds up to 300 is accepted.
        scores(detail, 200, 50, 50);
        started(ActivityScoreSummary.class);
    }

    /**
     * The fourth candidate exists only at the backend, so the report lacks a score for number 4
     * and is refused naming that number, and FIELD_05 staying 0 shows nothing was saved. After
     * backend.reset() the same tap gets the alert_token message, and its confirm opens
     * ActivityLogin.
     */
    @Test
    public void aRefusedReportShowsItsMessageAndAnEndedTokenLogsOut() throws Exception {
        materialsReceived();
        ActivityScoreSummary summary = reportToTheSummary();
        // A fourth candidate was added at the backend after the list was loaded.
        backend.unit().getJSONArray("CANDIDATES_SCORE").put(new JSONObject().put("ID", "604").put("NUMBER", 4)
                .put("NAME", "นายใหม่ มาทีหลัง").put("SCORE", 0).put("PARTY", new JSONObject().put("ID", 14).put("NAME", "พรรคใหม่")));
        tap(summary, R.id.btn_ok);
        assertAlert("ไม่มีคะแนนของผู้สมัครหมายเลข 4");
        assertEquals(0, unitInfo().getInt("FIELD_05"));

        backend.reset();
        tap(summary, R.id.btn_ok);
        assertEquals(summary.getString(R.string.alert_token), alertMessage());
        confirm();
        started(ActivityLogin.class);
    }
}
