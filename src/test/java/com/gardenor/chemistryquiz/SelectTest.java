/*
 * Robolectric tests of unlocking and opening question sets on the Select screen. startSelect
 * writes a new game with the given coins to the save file before building Select. open clicks the
 * button named but plus the set number and returns the started intent, or null if none. A locked
 * set's first click unlocks it if the coins allow; only a later click opens the round.
 */
package com.gardenor.chemistryquiz;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectTest {
    static Select startSelect(int coins) throws Exception {
        SaveGame.Setupnewgame();
        SaveGame.setcoins(coins);
        EntryTest.writeSave(SaveGame.puttoString());
        return Robolectric.buildActivity(Select.class).setup().get();
    }

    static Intent open(Select select, int set) {
        select.findViewById(select.getResources().getIdentifier("but" + set, "id", select.getPackageName())).performClick();
        return shadowOf(select).getNextStartedActivity();
    }

    @Before
    public void noAd() {
        Questions.inter = null;
    }

    @Test
    public void affordableSetUnlocksAndOpens() throws Exception {
        Select select = startSelect(60);
        // Set 1 costs 50: 60 − 50 = 10 coins remain, saved with su1 moved from -1 to 0.
        assertNull(open(select, 1));
        assertEquals("New questions unlocked", ShadowToast.getTextOfLatestToast());
        assertEquals("10", EntryTest.coins(select));
        assertEquals(10, EntryTest.readSave().getInt("coins"));
        assertEquals(0, EntryTest.readSave().getInt("su1"));

        Intent round = open(select, 1);
        // Opening passes the set number and its asked and total counts through Questions' static
        // fields.
        assertEquals(Questions.class.getName(), round.getComponent().getClassName());
        assertEquals(1, Questions.set);
        assertEquals(SaveGame.setqsasked[1], Questions.Qstobeasked);
        assertEquals(SaveGame.setqstotal[1], Questions.NoQs);
    }

    @Test
    public void unaffordableSetStaysLocked() throws Exception {
        Select select = startSelect(60);
        // Set 2 costs more than 60, so the coins stay and su2 stays -1.
        assertNull(open(select, 2));
        assertEquals("Earn more coins to unlock", ShadowToast.getTextOfLatestToast());
        assertEquals(60, SaveGame.getcoins());
        assertEquals(-1, EntryTest.readSave().getInt("su2"));
    }
}
