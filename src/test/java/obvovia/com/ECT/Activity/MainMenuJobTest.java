/*
 * Checks that the main menu's buttons follow the unit's progress. With no committee saved, only
 * training day responds. Once the committee is saved, materials reception opens and training day
 * shows the editable summary. Once the materials are received, election day opens.
 */
package obvovia.com.ECT.Activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import obvovia.com.ECT.R;

import org.junit.Test;

public class MainMenuJobTest extends JobTestSupport {

    @Test
    public void onlyTrainingDayActsBeforeTheCommitteeIsSaved() {
        ActivityMain main = openMainMenu();

        // hasOnClickListeners shows these buttons are not wired at all, rather than only disabled.
        assertFalse(main.findViewById(R.id.btn_receiveMaterials).hasOnClickListeners());
        assertFalse(main.findViewById(R.id.btn_electionDay).hasOnClickListeners());
        tap(main, R.id.btn_trainingDay);
        started(ActivityEditName.class);
    }

    @Test
    public void receivingMaterialsOpensOnceTheCommitteeIsSaved() throws Exception {
        committeeSaved();
        ActivityMain main = openMainMenu();

        assertFalse(main.findViewById(R.id.btn_electionDay).hasOnClickListeners());
        tap(main, R.id.btn_receiveMaterials);
        started(ActivityReceiveMaterials.class);
        tap(main, R.id.btn_trainingDay);
        // With the committee saved, training day opens the summary in edit mode.
        assertTrue(started(ActivityUserSummary.class).getBooleanExtra("edit", false));
    }

    @Test
    public void electionDayOpensOnceTheMaterialsAreReceived() throws Exception {
        materialsReceived();
        ActivityMain main = openMainMenu();

        tap(main, R.id.btn_electionDay);
        started(ActivityElection.class);
    }
}
