/*
 * Round-trips the current membership through the app's database controller. A first asynchronous
 * load reports not found; a membership with id, member code and personal info is then saved, and a
 * second load returns those same values. hasMembership() follows the stored state at both points.
 * Both load callbacks write into one shared list, which the test polls.
 */
package com.eldevio.anwb_birdy.db;

import com.eldevio.anwb_birdy.AppTest;
import com.eldevio.anwb_birdy.api.models.user.Membership;
import com.eldevio.anwb_birdy.api.models.user.PersonalInfo;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.db.callbacks.DbInsertCallback;
import com.eldevio.anwb_birdy.db.callbacks.DbMemberLoadingCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DatabaseControllerTest extends AppTest {

    /**
     * Collects each load result in arrival order: a Membership, or the string "not found" for a
     * miss.
     */
    private final List<Object> loaded = new ArrayList<>();

    private final DbMemberLoadingCallback loading = new DbMemberLoadingCallback() {
        @Override public void onMemberLoaded(Membership membership) { loaded.add(membership); }
        @Override public void onMemberNotFound() { loaded.add("not found"); }
    };

    @Test
    public void membershipIsNotFoundThenSavedAndReadBack() {
        DatabaseController db = DatabaseController.getInstance(App.get());
        db.getCurrentMembership(loading);
        // The load answers through the callback asynchronously, so the test polls until the first
        // result arrives.
        waitFor(() -> !loaded.isEmpty());
        assertEquals("not found", loaded.get(0));
        assertFalse(db.hasMembership());

        Membership membership = new Membership();
        membership.setId(7);
        membership.setMemberCode("M-7");
        PersonalInfo info = new PersonalInfo();
        info.setFirstName("Anna");
        info.setLastName("de Vries");
        membership.setPersonalInfo(info);
        // A one-element array, so the anonymous callback can set a flag that the polling lambda
        // reads.
        final boolean[] saved = {false};
        db.saveCurrentMembership(membership, new DbInsertCallback() {
            @Override public void onInsertComplete() { saved[0] = true; }
            @Override public void onDbError() { }
        });
        waitFor(() -> saved[0]);

        // Cleared so that the next wait ends only on the second load's result.
        loaded.clear();
        db.getCurrentMembership(loading);
        waitFor(() -> !loaded.isEmpty());
        Membership back = (Membership) loaded.get(0);
        assertEquals(7, back.getId());
        assertEquals("M-7", back.getMemberCode());
        assertEquals("Anna", back.getPersonalInfo().getFirstName());
        assertTrue(db.hasMembership());
    }
}
