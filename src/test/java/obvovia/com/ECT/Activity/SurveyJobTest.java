/*
 * Checks the survey screen, where the answer chosen in each of three questions is posted and read
 * back from the backend's survey as one selected flag per answer. Each walk waits for the screen's
 * jsonArray before tapping, and after a report the survey finishes and ActivityEditProfile opens.
 */
package obvovia.com.ECT.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import obvovia.com.ECT.R;

import org.json.JSONArray;
import org.junit.Test;

public class SurveyJobTest extends JobTestSupport {

    /**
     * Wraps the checked JSON exceptions in IllegalStateException so the lookup can be called
     * inside assertions without a throws clause.
     */
    static boolean selected(int question, int answer) {
        try {
            JSONArray answers = backend.survey().getJSONObject(question).getJSONArray("answer");
            return answers.getJSONObject(answer).getBoolean("selected");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theSurveyAfterAReportPostsTheChosenAnswersAndReturnsToTheProfile() throws Exception {
        materialsReceived();
        ActivityScoreSummary summary = ScoresJobTest.reportToTheSummary();
        tap(summary, R.id.btn_ok);
        confirm();
        ActivityEasy survey = follow(ActivityEasy.class);
        waitUntil("the questions", () -> survey.jsonArray != null);

        tap(survey, R.id.btn_use2);
        tap(survey, R.id.btn_ui1);
        tap(survey, R.id.btn_in4);
        tap(survey, R.id.btn_next);
        assertAlert("ขอขอบคุณท่านที่ให้ความร่วมมือเป็นอย่างดี");

        started(ActivityEditProfile.class);
        assertTrue(survey.isFinishing());
        // btn_use2, btn_ui1 and btn_in4 select the second, first and fourth answers of questions
        // 0, 1 and 2.
        boolean[][] expected = {{false, true, false}, {true, false, false}, {false, false, false, true}};
        for (int q = 0; q < expected.length; q++) {
            for (int a = 0; a < expected[q].length; a++) {
                assertEquals("question " + q + " answer " + a, expected[q][a], selected(q, a));
            }
        }
    }

    @Test
    public void aLaterAnswerReplacesTheEarlierOneAndAnUnansweredQuestionStaysUnselected() {
        signIn();
        // The survey is posted twice, first with answer 0 and then with answer 2 of question 0;
        // question 2 is never answered, so its four answers stay false.
        for (int choice : new int[]{R.id.btn_use1, R.id.btn_use3}) {
            ActivityEasy survey = launch(ActivityEasy.class);
            waitUntil("the questions", () -> survey.jsonArray != null);
            tap(survey, choice);
            tap(survey, R.id.btn_next);
            confirm();
        }

        assertEquals(false, selected(0, 0));
        assertEquals(true, selected(0, 2));
        for (int a = 0; a < 4; a++) {
            assertEquals(false, selected(2, a));
        }
    }
}
