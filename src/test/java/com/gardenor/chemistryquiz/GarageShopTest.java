/*
 * Robolectric tests of the Garage, where a mod is equipped, and the Shop, where coins buy mods and
 * the billing helper buys coins. Each test starts from a new game held in SaveGame's statics. A
 * mod's value there is 0 when locked, 1 when unlocked and 2 when equipped, and a new game equips
 * mod 1. saved tells whether a save file exists, so a refused action can be checked to have
 * written nothing.
 */
package com.gardenor.chemistryquiz;

import android.view.View;
import android.widget.Spinner;

import com.gardenor.chemistryquiz.services.IabHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.gardenor.chemistryquiz.EntryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GarageShopTest {
    @Before
    public void newGame() {
        SaveGame.Setupnewgame();
    }

    @After
    public void unpaid() {
        // The paid flag is static in IabHelper, so it is cleared after each test to keep later
        // purchases answering unpaid.
        IabHelper.setPaidForTest(false);
    }

    static boolean saved() {
        return RuntimeEnvironment.getApplication().getFileStreamPath(Entry.SAVENAME).exists();
    }

    @Test
    public void garageEquipsAnUnlockedModAndSaves() throws Exception {
        // Unlock mod 0 without equipping it, beside mod 1, which the new game equips.
        SaveGame.setmodi(0, 1);
        Garage garage = Robolectric.buildActivity(Garage.class).setup().get();
        assertEquals("Standard Engine", text(garage, R.id.modnam));
        // Equipping mod 0 demotes mod 1 to unlocked, moves the green background to the new button
        // and saves at once.
        garage.findViewById(R.id.bmod0).performClick();
        assertEquals(2, SaveGame.getmodi(0));
        assertEquals(1, SaveGame.getmodi(1));
        assertEquals("Big Tank", text(garage, R.id.modnam));
        assertEquals(R.drawable.trim_button_green, shadowOf(garage.findViewById(R.id.bmod0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.trim_button, shadowOf(garage.findViewById(R.id.bmod1).getBackground()).getCreatedFromResId());
        JSONObject save = EntryTest.readSave();
        assertEquals(2, save.getInt("mod0"));
        assertEquals(1, save.getInt("mod1"));
    }

    @Test
    public void garageShowsALockedModsTextsAndChangesNothing() {
        Garage garage = Robolectric.buildActivity(Garage.class).setup().get();
        // A locked mod's button only shows its name and unlock text; nothing changes and nothing
        // is saved.
        garage.findViewById(R.id.bmod2).performClick();
        assertEquals("Locked mod", text(garage, R.id.modnam));
        assertEquals(garage.getString(R.string.modlockpos2), text(garage, R.id.modplus));
        assertEquals(0, SaveGame.getmodi(2));
        assertEquals(1, SaveGame.activemod());
        assertFalse(saved());
    }

    @Test
    public void shopExchangesCoinsForAMod() throws Exception {
        SaveGame.setcoins(600);
        Shop shop = Robolectric.buildActivity(Shop.class).setup().get();
        // Exchanging with no item chosen, and then with item 2, which costs more than 600, only
        // shows a toast.
        shop.findViewById(R.id.buttonexchange).performClick();
        assertEquals("Please select your item before making a coin exchange", ShadowToast.getTextOfLatestToast());
        shop.findViewById(R.id.bbuy2).performClick();
        shop.findViewById(R.id.buttonexchange).performClick();
        assertEquals("You do not have enough coins to buy the selected item", ShadowToast.getTextOfLatestToast());
        assertEquals(600, SaveGame.getcoins());
        assertFalse(saved());

        // Item 1 costs 500, shown as -500. Buying it leaves 600 − 500 = 100 coins, equips mod 2 in
        // place of mod 1, hides its buy button and saves.
        shop.findViewById(R.id.bbuy1).performClick();
        assertEquals("-500", text(shop, R.id.costspend));
        shop.findViewById(R.id.buttonexchange).performClick();
        assertEquals("100", text(shop, R.id.coinno));
        assertEquals(2, SaveGame.getmodi(2));
        assertEquals(1, SaveGame.getmodi(1));
        assertEquals(View.INVISIBLE, shop.findViewById(R.id.bbuy1).getVisibility());
        JSONObject save = EntryTest.readSave();
        assertEquals(100, save.getInt("coins"));
        assertEquals(2, save.getInt("mod2"));
    }

    @Test
    public void coinPurchaseAnswersUnpaidUnlessATestPays() throws Exception {
        SaveGame.setcoins(20);
        Shop shop = Robolectric.buildActivity(Shop.class).setup().get();
        // The inventory gives no price for the coin pack, so the price reads N/A, and an unpaid
        // purchase leaves the 20 coins alone.
        assertEquals("for N/A", text(shop, R.id.coinprice));
        shop.findViewById(R.id.purchasebutton).performClick();
        assertEquals(20, SaveGame.getcoins());
        assertFalse(saved());

        // Once purchases answer paid, spinner entry 1 adds 1000 coins: 20 + 1000 = 1020, shown and
        // saved.
        IabHelper.setPaidForTest(true);
        ((Spinner) shop.findViewById(R.id.coinstobuyamt)).setSelection(1);
        shop.findViewById(R.id.purchasebutton).performClick();
        assertEquals("1020", text(shop, R.id.coinno));
        assertEquals(1020, EntryTest.readSave().getInt("coins"));
    }
}
