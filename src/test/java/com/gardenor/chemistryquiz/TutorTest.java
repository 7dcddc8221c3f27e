/*
 * Checks that the Tutor screen lists nine topics and that tapping one expands it to its whole
 * text, which is the matching entry of tutor.Contents.
 */
package com.gardenor.chemistryquiz;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TutorTest {
    @Test
    public void nineTopicsEachOpensToItsText() {
        Tutor tutor = Robolectric.buildActivity(Tutor.class).setup().get();
        ExpandableListView list = (ExpandableListView) tutor.findViewById(R.id.tutorlist);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(9, adapter.getGroupCount());
        // The list only creates its row views during layout, so it is laid out before the rows are
        // read and again after expanding.
        lay(list);
        assertEquals("Neutrons", ((TextView) list.getChildAt(2).findViewById(android.R.id.text1)).getText().toString());

        shadowOf(list).performItemClick(2);
        assertTrue(list.isGroupExpanded(2));
        lay(list);
        // With group 2 expanded, row 3 is its first child.
        String text = ((TextView) list.getChildAt(3).findViewById(android.R.id.text1)).getText().toString();
        assertTrue(text.startsWith("Neutrons are subatomic particles"));
        assertEquals(tutor.Contents[2], text);
    }

    private static void lay(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
