/*
 * Robolectric tests of the periodic table screen: opening it from Entry, the details a tapped
 * element shows, and the raw data files behind them. Element buttons have ids made of e plus the
 * atomic number. The neutron counts shown match the rounded weight minus the protons: for chlorine
 * 35.45 rounds to 35 and 35 − 17 = 18, and for technetium 97 − 43 = 54.
 */
package com.gardenor.chemistryquiz;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.gardenor.chemistryquiz.EntryTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TableTest {
    @Test
    public void entryOpensTableAndTappingAnElementShowsItsDetails() {
        // The launch flag is set as in EntryTest, since SaveGame's static state carries over from
        // earlier tests.
        SaveGame.setlaunch(true);
        Entry entry = Robolectric.buildActivity(Entry.class).setup().get();
        entry.findViewById(R.id.gettable).performClick();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(Table.class.getName(), next.getComponent().getClassName());

        Table table = Robolectric.buildActivity(Table.class, next).setup().get();
        table.findViewById(R.id.e17).performClick();
        assertEquals("Cl", text(table, R.id.detailpic));
        assertEquals("17", text(table, R.id.detailpro));
        assertEquals("Chlorine", text(table, R.id.elementname));
        assertEquals("Protons:17", text(table, R.id.elementprotons));
        assertEquals("Neutrons:18", text(table, R.id.elementneutrons));
        assertEquals("Weight:35.45", text(table, R.id.elementwgt));
        assertEquals("Electrons:17", text(table, R.id.elementelectrons));
        assertEquals("[Ne] 3s2 3p5", text(table, R.id.elementelecdet));
        assertEquals("Halogen", text(table, R.id.elementtype));
        // The element's type also picks the background drawable of the detail panel.
        assertEquals(R.drawable.telementha, shadowOf(table.findViewById(R.id.detailelement).getBackground()).getCreatedFromResId());
    }

    @Test
    public void radioactiveWeightIsBracketedAndSelectionSurvivesRotation() {
        ActivityController<Table> controller = Robolectric.buildActivity(Table.class).setup();
        controller.get().findViewById(R.id.e43).performClick();
        // For this element the weight is bracketed, both in the small panel and in the full weight
        // line.
        assertEquals("[97]", text(controller.get(), R.id.detailwgt));
        assertEquals("Neutrons:54", text(controller.get(), R.id.elementneutrons));

        // recreate destroys and rebuilds the activity, so the chosen element must survive the
        // rebuild.
        controller.recreate();
        assertEquals("Technetium", text(controller.get(), R.id.elementname));
        assertEquals("Weight:[97]", text(controller.get(), R.id.elementwgt));
        assertEquals("Transition Metal", text(controller.get(), R.id.elementtype));
    }

    @Test
    public void dataFilesHoldAllElements() {
        // Each of the six per-element files holds 118 entries, one per element. Every weight
        // parses as a number, so the brackets are added only when a weight is displayed.
        int[] files = {R.raw.tabpic, R.raw.tabname, R.raw.tabwgt, R.raw.tabstable, R.raw.tabcol, R.raw.telecdetail};
        for (int file : files) {
            assertEquals(118, Table.GetQuestions(file, RuntimeEnvironment.getApplication()).length);
        }
        for (String weight : Table.GetQuestions(R.raw.tabwgt, RuntimeEnvironment.getApplication())) {
            Double.parseDouble(weight);
        }
    }
}
