/*
 * Robolectric tests of a quiz round on set 0, plus a check of every set's question files.
 * startSetZero opens set 0 through the Select screen, as the app does, then runs the main looper
 * so the first question is shown. A right answer adds the gauge's current value to the score, and
 * the gauge drops as time passes. Questions keeps lives, score and counters in static fields, so
 * the restored round is checked against overwritten statics.
 */
package com.gardenor.chemistryquiz;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {
    static final int[] ANSWERS = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4};
    ActivityController<Questions> round;

    @Before
    public void startSetZero() throws Exception {
        // The interstitial ad is static and outlives a test, so it is cleared before each round.
        Questions.inter = null;
        Select select = SelectTest.startSelect(0);
        round = Robolectric.buildActivity(Questions.class, SelectTest.open(select, 0)).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    Questions q() {
        return round.get();
    }

    String text(int id) {
        return EntryTest.text(q(), id);
    }

    int gauge() {
        // The speeddial's tag holds the gauge's current value, which is what a right answer earns
        // now.
        return Integer.parseInt(q().findViewById(R.id.speeddial).getTag().toString());
    }

    void answer(boolean right) {
        for (int id : ANSWERS) {
            View button = q().findViewById(id);
            // Answer buttons carry tag "1" for the right answer and "0" for a wrong one. The first
            // match is clicked; if nothing matches, nothing is clicked.
            if (button.getTag().equals(right ? "1" : "0")) {
                button.performClick();
                return;
            }
        }
    }

    static PopupWindow popup() {
        // This stays null until the round shows a popup, which is how the end of a round is
        // detected.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void rightAnswerScoresTheGaugeAndMovesOn() {
        assertEquals("Q 1/10", text(R.id.qstatus));
        Object first = q().findViewById(R.id.question).getTag();
        int steps = gauge();
        assertTrue(steps >= 9);
        answer(true);
        assertEquals(String.valueOf(steps), text(R.id.scoreno));
        assertEquals("Q 2/10", text(R.id.qstatus));
        assertNotEquals(first, q().findViewById(R.id.question).getTag());
    }

    @Test
    public void wrongAnswerCostsALifeAndWipesTheScore() {
        answer(true);
        answer(false);
        // The wrong answer wipes the earned score, costs one of three lives, turns life3's icon to
        // life0 and leaves the counter at Q 2/10.
        assertEquals("0", text(R.id.scoreno));
        assertEquals(2, Questions.getfuel());
        assertEquals(R.drawable.life0, shadowOf(((ImageView) q().findViewById(R.id.life3)).getDrawable()).getCreatedFromResId());
        assertEquals("Q 2/10", text(R.id.qstatus));
    }

    @Test
    public void timeoutCountsAsWrongAndMovesOn() {
        // After 8 seconds the gauge has fallen to 4. After 16 seconds the question has timed out,
        // costing a life like a wrong answer and moving to question 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(4, gauge());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(2, Questions.getfuel());
        assertEquals("Q 2/10", text(R.id.qstatus));
    }

    @Test
    public void losingTheLastLifeShowsOutOfFuel() {
        answer(false);
        answer(false);
        // Two lost lives leave one, so there is no popup yet. The third shows the out-of-fuel
        // popup, whose menu button ends the round.
        assertNull(popup());
        answer(false);
        assertNotNull(popup().getContentView().findViewById(R.id.menubut));
        popup().getContentView().findViewById(R.id.menubut).performClick();
        assertTrue(q().isFinishing());
    }

    @Test
    public void lastAnswerWinsStarsAndCoinsAndShowsTheAdBackOnSelect() throws Exception {
        Set<Object> asked = new HashSet<>();
        int score = 0;
        for (int i = 0; i < 10; i++) {
            asked.add(q().findViewById(R.id.question).getTag());
            score += gauge();
            answer(true);
        }
        // Ten distinct question tags show that each question was asked once.
        assertEquals(10, asked.size());
        View win = popup().getContentView();
        assertEquals("Score:" + score, ((TextView) win.findViewById(R.id.scoreandno)).getText().toString());
        // Ten right answers win three stars (star3 lit, star4 dark) and 150 coins. These are saved
        // together with the score as su0 3, coins and ss0.
        assertEquals(R.drawable.star1, shadowOf(((ImageView) win.findViewById(R.id.gainstar3)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.star0, shadowOf(((ImageView) win.findViewById(R.id.gainstar4)).getDrawable()).getCreatedFromResId());
        assertEquals("150", ((TextView) win.findViewById(R.id.coinsadd)).getText().toString());
        JSONObject save = EntryTest.readSave();
        assertEquals(3, save.getInt("su0"));
        assertEquals(150, save.getInt("coins"));
        assertEquals(score, save.getInt("ss0"));
        // Pausing and resuming after the win keeps the round at its last question with all three
        // lives.
        round.pause().resume();
        assertEquals("Q 10/10", text(R.id.qstatus));
        assertEquals(3, Questions.getfuel());

        win.findViewById(R.id.okaybutton).performClick();
        assertTrue(q().isFinishing());
        // Finishing the round leaves the loaded ad in Questions.inter; the next Select shows it
        // and clears the field.
        assertTrue(Questions.inter.isLoaded());
        Robolectric.buildActivity(Select.class).setup();
        assertNull(Questions.inter);
    }

    @Test
    public void roundRestoredAfterTheProcessEndedGoesOn() {
        answer(true);
        int score = Questions.getscore();
        Object shown = q().findViewById(R.id.question).getTag();
        Bundle state = new Bundle();
        round.pause().saveInstanceState(state).stop().destroy();
        // Overwrite the static round state, so only the saved Bundle can bring the round back.
        Questions.NoQs = 0;
        Questions.Qstobeasked = 0;
        Questions.set = 5;

        // The rebuilt round shows the same question and counter, and it keeps adding to the score
        // it had.
        round = Robolectric.buildActivity(Questions.class).setup(state);
        assertEquals(shown, q().findViewById(R.id.question).getTag());
        assertEquals("Q 2/10", text(R.id.qstatus));
        score += gauge();
        answer(true);
        assertEquals("Q 3/10", text(R.id.qstatus));
        assertEquals(String.valueOf(score), text(R.id.scoreno));
    }

    @Test
    public void everySetHasItsQuestionsWithFourDistinctAnswers() {
        Context context = RuntimeEnvironment.getApplication();
        String[] symbols = Table.GetQuestions(R.raw.tabpic, context);
        String[] types = Table.GetQuestions(R.raw.tabcol, context);
        String[] names = {"questions", "a", "b", "c", "d", "epic", "epicno", "epicmno", "epiccol"};
        // Each set has nine raw files named after the set number, such as questions0 and a0. Each
        // file holds setqstotal[set] entries, and files a to d hold four different answers per
        // question.
        for (int set = 0; set < SaveGame.NoSets; set++) {
            String[][] files = new String[names.length][];
            for (int f = 0; f < names.length; f++) {
                int id = context.getResources().getIdentifier(names[f] + set, "raw", context.getPackageName());
                files[f] = Questions.GetQuestions(id, context);
                assertEquals(names[f] + set, SaveGame.setqstotal[set], files[f].length);
            }
            for (int k = 0; k < files[0].length; k++) {
                Set<String> answers = new HashSet<>();
                for (int f = 1; f <= 4; f++) {
                    answers.add(files[f][k]);
                }
                assertEquals("set " + set + " question " + k, 4, answers.size());
                // epicno is a 1-based element number into the table files. epic with any trailing
                // digits and sign removed must be that element's symbol (Fe3+ becomes Fe), and
                // epiccol must be its type. epicmno is only length-checked.
                int number = Integer.parseInt(files[6][k]);
                assertEquals(symbols[number - 1], files[5][k].replaceAll("[0-9]*[+-]$", ""));
                assertEquals(types[number - 1], files[8][k]);
            }
        }
    }
}
