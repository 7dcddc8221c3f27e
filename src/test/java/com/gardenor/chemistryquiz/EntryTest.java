/*
 * Robolectric tests of the start screen, Entry. They cover how it creates, loads or replaces the
 * save file named Entry.SAVENAME, and which intents its About, rate and share buttons start. The
 * helpers write and read that file through the app's private file storage and read TextView texts,
 * and other test classes reuse them. Each test builds a fresh Entry with startEntry after
 * freshProcess has reset SaveGame's static state.
 */
package com.gardenor.chemistryquiz;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EntryTest {
    @Before
    public void freshProcess() {
        // SaveGame keeps static fields, which outlive a single test in the same JVM. Resetting the
        // launch flag and interstite makes each test start like a new process.
        SaveGame.setlaunch(true);
        SaveGame.interstite = null;
    }

    static Entry startEntry() {
        return Robolectric.buildActivity(Entry.class).setup().get();
    }

    static void writeSave(String json) throws Exception {
        // Mode 0 is private mode, so an existing save is overwritten, not appended to.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(Entry.SAVENAME, 0)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    static JSONObject readSave() throws Exception {
        File file = RuntimeEnvironment.getApplication().getFileStreamPath(Entry.SAVENAME);
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String coins(android.app.Activity activity) {
        return text(activity, R.id.coinno);
    }

    @Test
    public void firstStartWritesNewGame() throws Exception {
        Entry entry = startEntry();
        JSONObject save = readSave();
        assertEquals("firstrelease", save.getString("version"));
        // A new game holds 0 coins. The other keys carry values that later tests rely on: mod1 2
        // is the equipped mod, su0 0 an open set and su1 -1 a locked one.
        assertEquals(0, save.getInt("coins"));
        assertEquals(2, save.getInt("mod1"));
        assertEquals(0, save.getInt("su0"));
        assertEquals(-1, save.getInt("su1"));
        assertEquals("0", coins(entry));
    }

    @Test
    public void laterStartLoadsSave() throws Exception {
        SaveGame.Setupnewgame();
        SaveGame.setcoins(340);
        SaveGame.setunlocked[3] = 2;
        writeSave(SaveGame.puttoString());
        // Reset the in-memory game again, so the asserts below can only pass if Entry read the
        // values back from the file.
        SaveGame.Setupnewgame();
        Entry entry = startEntry();
        assertEquals("340", coins(entry));
        assertEquals(2, SaveGame.setunlocked[3]);
    }

    @Test
    public void saveOfAnotherVersionStartsNewGame() throws Exception {
        // A save with a different version string is discarded: Entry shows 0 coins and writes a
        // new firstrelease save over it.
        writeSave("{\"version\":\"beta\",\"coins\":900}");
        Entry entry = startEntry();
        assertEquals("0", coins(entry));
        assertEquals("firstrelease", readSave().getString("version"));
    }

    @Test
    public void aboutOpens() {
        Entry entry = startEntry();
        entry.findViewById(R.id.getabout).performClick();
        // Robolectric records started intents instead of opening them, so the About screen is
        // built from that intent by hand.
        Intent next = shadowOf(entry).getNextStartedActivity();
        About about = Robolectric.buildActivity(About.class, next).setup().get();
        about.findViewById(R.id.backbutton).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void rateAsksTheStoreThenTheWebPage() {
        Entry entry = startEntry();
        // With activity checks on, Robolectric refuses intents that no registered activity
        // resolves. The store and browser intents only work once a ResolveInfo has been added for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.gardenor.chemistryquiz"));
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.gardenor.chemistryquiz"));
        // At first only the web page resolves, so the click must fall back to it. Once the store
        // link resolves too, the next click prefers the store.
        shadowOf(entry.getPackageManager()).addResolveInfoForIntent(web, app("browser"));
        entry.findViewById(R.id.getrate).performClick();
        assertEquals(web.getData(), shadowOf(entry).getNextStartedActivity().getData());

        shadowOf(entry.getPackageManager()).addResolveInfoForIntent(market, app("store"));
        entry.findViewById(R.id.getrate).performClick();
        assertEquals(market.getData(), shadowOf(entry).getNextStartedActivity().getData());
    }

    private static ResolveInfo app(String name) {
        // Resolution needs activityInfo with a package and a class name; the name serves only as a
        // label here.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = name;
        info.activityInfo.name = name;
        return info;
    }

    @Test
    public void shareOffersTheStoreLink() {
        Entry entry = startEntry();
        entry.findViewById(R.id.getshare).performClick();
        Intent chooser = shadowOf(entry).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Where?", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The share intent arrives wrapped in a chooser, so the inner ACTION_SEND intent is read
        // from EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.gardenor.chemistryquiz", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
