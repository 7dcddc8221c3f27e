/*
 * Runs one quiz round for the current question set. onResume loads nine parallel raw text
 * resources in which line i of each file belongs to question i. NewQuestion draws unasked
 * questions at random, shuffles the four answers so only the correct button carries the tag "1",
 * and starts a countdown whose remaining steps become the points for a right answer. Wrong answers
 * and timeouts zero the score and burn one life; at zero lives a game-over popup opens, and after
 * the last question a results popup turns lives left into stars and coins and saves SaveGame.
 * Round state sits in static fields and is copied through the instance-state bundle so a recreated
 * activity resumes mid-question.
 */
package com.gardenor.chemistryquiz;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The activity is its own click listener, so all four answer buttons land in onClick and are told
 * apart by view id and tag.
 */
public class Questions extends AppCompatActivity implements View.OnClickListener {

    /**
     * Parallel per-question arrays filled by CrossStreams: question text, correct answer, element
     * symbol, three other answers, element number, mass number and colour code. Each must hold at
     * least NoQs lines.
     */
    public static String[] Qstream;
    public static String[] Astream;
    public static String[] picstream;
    public static String[] Bstream;
    public static String[] Cstream;
    public static String[] Dstream;
    public static String[] picnostream;
    public static String[] picmnostream;
    public static String[] piccolstream;
    /**
     * Index of the question set. It picks the raw resources by name suffix and indexes SaveGame's
     * per-set arrays (setunlocked, setreward, setbestscore).
     */
    static int set;
    /**
     * Running score. A correct answer adds the gauge steps left (0 to 10), and BadAnswer sets it
     * back to 0.
     */
    static int score;
    static int Qstobeasked; //To keep track of number of questions to be asked.
    static int currentq; //Keep track of # of question in this round
    static int fuel; //Number of mistakes player is allowed.
    /**
     * Static so that onBackPressed, onPause and BadAnswer can cancel whichever countdown
     * NewQuestion started last. It stays null until the first NewQuestion.
     */
    public static CountDownTimer timer;
    public static int getscore() {
        return score;
    }
    public static void setscore(int newscore) {score=newscore;}
    public static int getfuel() {
        return fuel;
    }
    public static void setfuel(int newfuel) {fuel=newfuel;}
    /**
     * Index of the question on screen. It is saved and restored so a resume redraws the same
     * question instead of drawing a new one.
     */
    static int activeq=0;
    private static final String TAG="Questions Activity";
    boolean firstrun;
    public static String SAVENAME = "Chemistry";
    /**
     * Size of the current set. It bounds the random draw in NewQuestion and the length of
     * quanswer.
     */
    static int NoQs;
    /**
     * One flag per question, set true once that question has been drawn this round. At class load
     * NoQs is still 0, so this starts empty until onCreate reallocates it.
     */
    static boolean[] quanswer = new boolean[NoQs];
    /**
     * Whole gauge steps left on the running countdown, updated by onTick. It is saved so a resumed
     * question restarts from the same step.
     */
    long timeintimer;
    int chanceevent=35;
    int chancead=10;
    int newstatusturns=12;
    int inquestion=0;//0 means not in question, 1 means in question
    boolean inevent = false;
    /**
     * Static, so one interstitial and its loading state outlive individual instances of this
     * activity.
     */
    static InterstitialAd inter;
    boolean connected = false;
    /**
     * Default for timeintimer when the bundle lacks it. TIMEFRACT is the length of one gauge step
     * in ms and is reset by mode in onResume, so a question's ten steps last 20 s, 15 s or 10 s.
     */
    long TIME=10000;
    long TIMEFRACT=1000;
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("Questions", "NoQs="+NoQs+" set= "+set+" Qstobeasked="+Qstobeasked);
        // quanswer is sized from NoQs as Select set it. A restore sizes it again from the restored
        // NoQs, because after the system has ended the process the static NoQs is 0 here.
        quanswer = new boolean[NoQs];
        // The restore branch reads back every key written by onSaveInstanceState. A missing key
        // falls back to the default given.
        if (savedInstanceState!=null) {//I.e. was inQUestion or saved by systems.
            inquestion = savedInstanceState.getInt("inquestion", 0);
            timeintimer = savedInstanceState.getLong("timeintimer", TIME);
            activeq = savedInstanceState.getInt("activeq", 0);
            score = savedInstanceState.getInt("score", 0);
            fuel = savedInstanceState.getInt("fuel", 3);
            // NoQs is restored before quanswer is reallocated and before the loop, so the array
            // has the saved length and the loop stays in bounds.
            NoQs=savedInstanceState.getInt("NoQs", 10);
            quanswer = new boolean[NoQs];
            Qstobeasked=savedInstanceState.getInt("Qstobeasked", 10);
            currentq=savedInstanceState.getInt("currentq", 1);
            set=savedInstanceState.getInt("set");
            Log.i("Questions", "Resuming from SavedInsatncesate");
            for (int i = 0; i < NoQs; i++) {
                quanswer[i] = savedInstanceState.getBoolean("quanswer"+i, false);
            }

        }
        else {
            // Fresh round: score 0, no questions marked as asked, and lives set by mode. Mode 0
            // gives 5, mode 2 gives 1, and any other mode gives 3.
            score = 0;
            wipequanswer();
            switch (SaveGame.activemod()) {
                case 0:
                    fuel=5;
                    break;
                case 2:
                    fuel = 1;
                    break;
                default:
                    fuel = 3;//Medium is default.
                    break;
            }
            currentq = 1;
        }
        setContentView(R.layout.activity_questions);

// Mode 3 skips ad setup. In the other modes the static ad is created once. On later creations a
// new ad is requested only when none is loaded or loading, and the close listener is reattached.
if (SaveGame.activemod()!=3){
        if (inter==null) {
            inter = new InterstitialAd(this);
            inter.setAdUnitId(getResources().getString(R.string.ad_select));
            inter.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // The listener removes itself on close and clears SaveGame.showselectad, which
                    // onBackPressed sets to true.
                    inter.setAdListener(null);
                    SaveGame.showselectad=false;

                }
            });
            requestnewinterstitial();
        }
        else {
            // The empty branch keeps an ad that is already loaded or pending rather than
            // requesting another.
            if (inter.isLoaded()||inter.isLoading()) {
            }
            else {requestnewinterstitial();}
            inter.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    inter.setAdListener(null);
                    SaveGame.showselectad=false;
                }
            });
        }
    }

        // The dimmer stays fully transparent during play and is raised to 0.8 alpha whenever a
        // result popup opens.
        FrameLayout dimmer = (FrameLayout) findViewById(R.id.dimmer);
        dimmer.setAlpha(0);
        // A round already past its last question leaves the screen at once through onBackPressed.
        if (currentq>Qstobeasked) {//Should never work. Improbable.
            onBackPressed();
        }
        TextView scoretxt = (TextView) findViewById(R.id.scoreno);
        scoretxt.setText(String.valueOf(getscore()));
        // All five life icons are cleared first. Then life1 is shown always, mode 0 shows all
        // five, mode 2 shows only life1, and other modes show three.
        ImageView fuel1 = (ImageView) findViewById(R.id.life1);
        ImageView fuel2 = (ImageView) findViewById(R.id.life2);
        ImageView fuel3 = (ImageView) findViewById(R.id.life3);
        ImageView fuel4 = (ImageView) findViewById(R.id.life4);
        ImageView fuel5 = (ImageView) findViewById(R.id.life5);
        fuel1.setVisibility(View.VISIBLE);
        fuel1.setImageDrawable(null);
        fuel2.setImageDrawable(null);
        fuel3.setImageDrawable(null);
        fuel4.setImageDrawable(null);
        fuel5.setImageDrawable(null);
        switch (SaveGame.activemod()) {
            case 0:
                fuel2.setVisibility(View.VISIBLE);
                fuel3.setVisibility(View.VISIBLE);
                fuel4.setVisibility(View.VISIBLE);
                fuel5.setVisibility(View.VISIBLE);
                break;
            case 2:
                break;
            default:
                fuel2.setVisibility(View.VISIBLE);
                fuel3.setVisibility(View.VISIBLE);

        }
        // When not restored mid-question, every visible life is drawn full. Otherwise icon k is
        // full only when fuel is above k-1; for example fuel 2 fills life1 and life2 and empties
        // life3 to life5.
        if (inquestion==0) {//use number of fuel0s as default fuel, also fuel not loaded.
            fuel1.setImageResource(R.drawable.life1);
        switch (SaveGame.activemod()) {
            case 0:

                fuel2.setImageResource(R.drawable.life1);
                fuel3.setImageResource(R.drawable.life1);
                fuel4.setImageResource(R.drawable.life1);
                fuel5.setImageResource(R.drawable.life1);
                break;
            case 2:
                break;
            default:
                fuel2.setVisibility(View.VISIBLE);
                fuel3.setVisibility(View.VISIBLE);
                fuel2.setImageResource(R.drawable.life1);
                fuel3.setImageResource(R.drawable.life1);
                break;
        }
        }
        else {
            if (fuel > 0) {
                fuel1.setImageResource(R.drawable.life1);
            } else {
                fuel1.setImageResource(R.drawable.life0);
            }
            if (fuel > 1) {
                fuel2.setImageResource(R.drawable.life1);
            } else {
                fuel2.setImageResource(R.drawable.life0);
            }
            if (fuel > 2) {
                fuel3.setImageResource(R.drawable.life1);
            } else {
                fuel3.setImageResource(R.drawable.life0);
            }
            if (fuel > 3) {
                fuel4.setImageResource(R.drawable.life1);
            } else {
                fuel4.setImageResource(R.drawable.life0);
            }
            if (fuel > 4) {
                fuel5.setImageResource(R.drawable.life1);
            } else {
                fuel5.setImageResource(R.drawable.life0);
            }
        }
        TextView cointxt = (TextView) findViewById(R.id.coinno);
        cointxt.setText(String.valueOf(SaveGame.getcoins()));
        Button answer1 = (Button) findViewById(R.id.answer1);
        Button answer2 = (Button) findViewById(R.id.answer2);
        Button answer3 = (Button) findViewById(R.id.answer3);
        Button answer4 = (Button) findViewById(R.id.answer4);
        // All four buttons share onClick. Clicks are ignored until NewQuestion sets inquestion to
        // 1.
        answer1.setOnClickListener(this);
        answer2.setOnClickListener(this);
        answer3.setOnClickListener(this);
        answer4.setOnClickListener(this);

    }

    /**
     * Clears the first NoQs flags, so quanswer must already be at least NoQs long.
     */
    public static void wipequanswer (){
        for (int i = 0; i < NoQs; i++) {
            quanswer[i] = false;
        }
        Log.i("SaveGame", "Wiped quanswer");
    }

    /**
     * Builds a request that registers the emulator and one fixed device id as test devices, then
     * starts loading it into inter. inter must be non-null before this is called.
     */
    public void requestnewinterstitial () {
        AdRequest adRequest; //This can generate smart ads, but for app development we need to use test emulator.
        adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("17D3673E8F85D533E974EF2335A70990")
                .build();
        inter.loadAd(adRequest);
    }

    /**
     * Resource ids are looked up by name plus set; for example set 3 resolves questions3, a3,
     * epic3, b3, c3, d3, epicno3, epicmno3 and epiccol3. getIdentifier returns 0 for a missing
     * name, and opening id 0 throws, so every one of the nine files must exist for the set.
     */
    public void CrossStreams(Context context) {
        int Qid = getResources().getIdentifier("questions"+set, "raw", this.getPackageName());
        int Aid = getResources().getIdentifier("a"+set, "raw", this.getPackageName());
        int picid = getResources().getIdentifier("epic"+set, "raw", this.getPackageName());
        int Bid = getResources().getIdentifier("b"+set, "raw", this.getPackageName());
        int Cid = getResources().getIdentifier("c"+set, "raw", this.getPackageName());
        int Did = getResources().getIdentifier("d"+set, "raw", this.getPackageName());
        int picnoid = getResources().getIdentifier("epicno"+set, "raw", this.getPackageName());
        int picmnoid = getResources().getIdentifier("epicmno"+set, "raw", this.getPackageName());
        int piccolid = getResources().getIdentifier("epiccol"+set, "raw", this.getPackageName());
        // The "a" file holds the correct answers, since NewQuestion tags only answers[0], taken
        // from Astream, with "1". The b, c and d files hold the wrong choices.
        Qstream = GetQuestions(Qid, context);
        Astream = GetQuestions(Aid, context);
        picstream = GetQuestions(picid, context);
        Bstream = GetQuestions(Bid, context);
        Cstream = GetQuestions(Cid, context);
        Dstream = GetQuestions(Did, context);
        picnostream = GetQuestions(picnoid, context);
        picmnostream = GetQuestions(picmnoid, context);
        piccolstream = GetQuestions(piccolid, context);
    }
    /**
     * Returns every line of the raw resource as one array element, without line terminators. If a
     * read fails, the lines read so far are kept and the error is only logged.
     */
    public static String[] GetQuestions (int fileid, Context context) {

        InputStream is = context.getResources().openRawResource(fileid);
        // The reader uses the platform default charset to decode the resource bytes.
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        List<String> list = new ArrayList<String>();
        String test;
        String[] questionstream;
        try {
            while ((test = br.readLine()) != null) {
                list.add(test);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        questionstream=list.toArray(new String[list.size()]);
        try {//Close the buffered reader/input stream reader/stream, probably the wrong order.
            // Each of the three streams is closed separately, so a failure closing one is logged
            // and the others are still closed.
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            isr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return questionstream;
    }

    /**
     * With resuming false a new question is drawn and the timer runs the full 10 steps. With
     * resuming true the question at activeq is redrawn and the gauge restarts at timeleft steps.
     */
    public void NewQuestion(boolean resuming, int resumeq, long timeleft) { //Replaces the current question, based on current active question and answer.
        int selection=0;
        boolean alreadyasked=true; //Checks if question has already been asked this cycle
         TextView qno = (TextView) findViewById(R.id.qstatus);
        // Header such as "Q 3/10", from currentq and Qstobeasked.
        qno.setText("Q "+currentq+"/"+Qstobeasked);
        if (resuming==false) {
            // Draws random indexes in [0, NoQs) until it hits one whose flag is still false. That
            // flag is then set, so no question repeats within the round.
            while (alreadyasked == true) {//try again until we find one not asked already, i.e. hasn't been asked this set.
                selection = (int) (Math.random() * NoQs);
                alreadyasked=quanswer[selection];
            }
            quanswer[selection] = true;
            activeq = selection;
        }
        else {selection=activeq;}
        // The same selection indexes all nine streams, which keeps each question aligned with its
        // answers and element tile.
        String Question = Qstream[selection];
        TextView qn = (TextView) findViewById(R.id.question);
        qn.setText(Question);
        qn.setTag(Integer.valueOf(selection));
        inquestion = 1;
        String a = Astream[selection];
        String b = Bstream[selection];
        String c = Cstream[selection];
        String d = Dstream[selection];
        // answers[k] pairs with tags[k], and only k = 0 (the correct answer) is tagged "1".
        String answers[] = new String[4];
        answers[0]=a;
        answers[1] = b;
        answers[2] = c;
        answers[3] = d;
        String codes[] = new String[4];
        codes[0]="0";
        codes[1] = "1";
        codes[2] = "2";
        codes[3] = "3";
        String tags[]=new String[4];
        tags[0]="1";
        tags[1] = "0";
        tags[2] = "0";
        tags[3] = "0";
        // Arrays.asList is backed by codes, so shuffling the list reorders codes itself. For
        // example, codes 2,0,3,1 puts c on button A with tag "0" and the correct a on button B
        // with tag "1".
        Collections.shuffle(Arrays.asList(codes));
        Button ans1 = (Button) findViewById(R.id.answer1);
        int code = Integer.valueOf(codes[0]);
        ans1.setText("A: " + answers[code]);
        ans1.setTag(tags[code]);
        // Each button gets its fixed background back, which removes the wrong-answer background
        // onClick may have set on the previous question.
        ans1.setBackgroundResource(R.drawable.telementng);
        Button ans2 = (Button) findViewById(R.id.answer2);
        code = Integer.valueOf(codes[1]);
        ans2.setText("B: " + answers[code]);
        ans2.setTag(tags[code]);
        ans2.setBackgroundResource(R.drawable.telementha);
        Button ans3 = (Button) findViewById(R.id.answer3);
        code = Integer.valueOf(codes[2]);
        ans3.setText("C: " + answers[code]);
        ans3.setTag(tags[code]);
        ans3.setBackgroundResource(R.drawable.telementmoid);
        Button ans4 = (Button) findViewById(R.id.answer4);
        code = Integer.valueOf(codes[3]);
        ans4.setText("D: " + answers[code]);
        ans4.setTag(tags[code]);
        ans4.setBackgroundResource(R.drawable.telementptm);
        TextView elementno = (TextView) findViewById(R.id.elementno);
        TextView elementsym = (TextView) findViewById(R.id.elementsym);
        TextView elementmno = (TextView) findViewById(R.id.elementmass);

        elementno.setText(picnostream[selection]);

        // A symbol containing + or - gets its charge raised and shrunk to 60%. If any digit 2 to 8
        // appears, the last two characters are styled ("Fe3+" raises "3+"); otherwise only the
        // last one is ("Na+" raises "+").
        if (picstream[selection].contains("+")||picstream[selection].contains("-")) {
            SpannableStringBuilder cs = new SpannableStringBuilder(picstream[selection]);
            if (picstream[selection].contains("2")||picstream[selection].contains("3")||picstream[selection].contains("4")||picstream[selection].contains("5")||picstream[selection].contains("6")||picstream[selection].contains("7")||picstream[selection].contains("8")){
            cs.setSpan(new SuperscriptSpan(), picstream[selection].length()-2, picstream[selection].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            cs.setSpan(new RelativeSizeSpan(0.6f), picstream[selection].length()-2, picstream[selection].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
            cs.setSpan(new SuperscriptSpan(), picstream[selection].length()-1, picstream[selection].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            cs.setSpan(new RelativeSizeSpan(0.6f), picstream[selection].length()-1, picstream[selection].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);}
            elementsym.setText(cs);}
        else {elementsym.setText(picstream[selection]);}
        elementmno.setText(picmnostream[selection]);
        FrameLayout frameele = (FrameLayout) findViewById(R.id.frameele);
        // The tile background is the drawable named "qelement" followed by this question's colour
        // code line.
        int colid=getResources().getIdentifier("qelement"+piccolstream[selection], "drawable", this.getPackageName());
        frameele.setBackgroundResource(colid);
        final ImageView speeddial= (ImageView) findViewById(R.id.speeddial);
        long timetouse;
        // A new question shows gauge10 with tag "10" and runs 10 × TIMEFRACT ms. A resumed one
        // picks the gauge image and duration from timeleft; its tag is the number, and its
        // toString gives the same digits.
        if (resuming==false) {
            int spdid = speeddial.getContext().getResources().getIdentifier("gauge"+10, "drawable", speeddial.getContext().getPackageName());
            timetouse=TIMEFRACT*10;
            speeddial.setImageDrawable(null);
            speeddial.setImageResource(spdid);
            speeddial.setTag("10");
        } else {
            int spdid = speeddial.getContext().getResources().getIdentifier("gauge"+timeleft, "drawable", speeddial.getContext().getPackageName());
            timetouse=timeleft*TIMEFRACT;
            speeddial.setImageDrawable(null);
            speeddial.setImageResource(spdid);
            speeddial.setTag(timeleft);
        }
        // Ticks every 250 ms, several times per gauge step, so the dial changes within a quarter
        // second of a step boundary.
        timer = new CountDownTimer(timetouse, 250) { //0.25s ticks
            @Override
            public void onTick(long millistogo) {
                // The long division truncates before rounding. For example, with TIMEFRACT 1500
                // and 13400 ms left this gives 8, and 8 is what a correct answer would score now.
                timeintimer = Math.round(millistogo/TIMEFRACT);
                String speeddialticks = String.valueOf(timeintimer);
                // The image is swapped only when the step number differs from the tag, so the
                // several ticks inside one step do no work.
                if (speeddial.getTag().toString().equals(speeddialticks)) {
                } else { //change tag to prevent reset being called multiple times.
                    int spdid = speeddial.getContext().getResources().getIdentifier("gauge"+speeddialticks, "drawable", speeddial.getContext().getPackageName());
                    speeddial.setImageDrawable(null);
                    speeddial.setImageResource(spdid);
                    speeddial.setTag(speeddialticks);
                }
            }
            @Override
            public void onFinish() {
                int spdid = speeddial.getContext().getResources().getIdentifier("gauge"+0, "drawable", speeddial.getContext().getPackageName());
                speeddial.setImageDrawable(null);
                speeddial.setImageResource(spdid);
                speeddial.setTag("0");
                BadAnswer();
                currentq++;
                // At fuel 0 BadAnswer has already opened the no-fuel popup, so nothing more
                // happens here.
                if (fuel>0) {
                if (currentq<=Qstobeasked) {
                    NewQuestion(false,0,0);
                }
                else {
                    // The last question timed out with lives left, so the round is complete. The
                    // results below match the correct-answer path in onClick, and both must be
                    // changed together.
                    FrameLayout dimmer = (FrameLayout) findViewById(R.id.dimmer);
                    dimmer.setAlpha(0.8f);
                    LayoutInflater inflaternt = getLayoutInflater();
                    View layoutnt = inflaternt.inflate(R.layout.layout_win, (ViewGroup) findViewById(R.id.winlayout));
                    final PopupWindow windownt = new PopupWindow(layoutnt);
                    windownt.setFocusable(true);
                    windownt.setTouchable(true);
                    windownt.setOutsideTouchable(false);
                    windownt.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                    windownt.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                    windownt.showAtLocation((View) findViewById(R.id.questionslayout), Gravity.CENTER, 0, 0);
                    TextView successtxt = layoutnt.findViewById(R.id.successtext);

                    int lifemultiplier;
                    int basestars;
                    switch (SaveGame.activemod()) { //Lives and star ceiling depend on the game mode.
                        case 0:
                            lifemultiplier=5;
                            basestars=28;
                            break;
                        case 2:
                            lifemultiplier=1;
                            basestars=40;
                            break;
                        default:
                            lifemultiplier=3;
                            basestars=30;
                            break;
                    }
                    // Stars are 1 + (basestars/10 - 1) × fuel/lifemultiplier, truncated. With 3
                    // lives max, fuel 3 gives 3, fuel 2 gives 2.33 → 2, and fuel 1 gives 1. Mode 0
                    // peaks at 2.8 → 2, and mode 2 with its one life gives 4.
                    int fuellost = lifemultiplier-fuel;
                    int unlockedness = (int) (1+(basestars/10.0-1)*((double) fuel/lifemultiplier));
                    // Only stars above the stored record count as earned, and coins paid are
                    // setreward[set] times those stars; a result at or below the record earns 0.
                    int starsearnedthistime = Math.max(0, unlockedness - SaveGame.setunlocked[set]);
                    Log.i("Questions", "Recorded " + unlockedness + " stars this time, so earned " + starsearnedthistime +" more than on record");
                    // Message choice: first completion or improvement on a record; else the record
                    // is already 4; else this mode's cap (basestars/10 in integers: 2, 3 or 4) was
                    // reached; else too many lives were lost.
                    if (unlockedness > SaveGame.setunlocked[set]) {
                        if (SaveGame.setunlocked[set]==0) {
                            successtxt.setText("You have completed this level. You lost "+String.valueOf(fuellost)+" lives along the way, earning "+String.valueOf(starsearnedthistime)+" stars and "+(String.valueOf(SaveGame.setreward[set]*starsearnedthistime)+" coins."));
                        }
                        else {
                            successtxt.setText("You have completed this level. You lost "+String.valueOf(fuellost)+" lives along the way, earning "+String.valueOf(starsearnedthistime)+" stars to bring your total for this level up to "+String.valueOf(unlockedness)+" and earning "+(String.valueOf(SaveGame.setreward[set]*starsearnedthistime)+" extra coins."));
                        }
                    }
                    else {
                       if (SaveGame.setunlocked[set]==4) {
                            successtxt.setText("You have completed this level. However, as you have already earned the maximum 4 stars, you can no longer improve earn any more stars or coins from this level.");
                        }
                        else {
                           if (unlockedness==(basestars/10)) {
                               successtxt.setText("You have completed this level. In this game mode, you cannot earn any more stars or coins from this level. Try a harder mode, you can do it!");
                           }
                           else {
                               successtxt.setText("You have completed this level. Unfortunately, you lost "+String.valueOf(fuellost)+" lives, and so didn't manage to improve on your past performance.");
                           }
                        }
                    }
                    ImageView star1 = layoutnt.findViewById(R.id.gainstar1);
                    ImageView star2 = layoutnt.findViewById(R.id.gainstar2);
                    ImageView star3 = layoutnt.findViewById(R.id.gainstar3);
                    ImageView star4 = layoutnt.findViewById(R.id.gainstar4);
                    star1.setImageDrawable(null);
                    star2.setImageDrawable(null);
                    star3.setImageDrawable(null);
                    star4.setImageDrawable(null);
                    star1.setImageResource(R.drawable.star1);
                    if (unlockedness>=2) {star2.setImageResource(R.drawable.star1);} else {star2.setImageResource(R.drawable.star0);}//position 1 is baseline, always get it.
                    if (unlockedness>=3) {star3.setImageResource(R.drawable.star1);} else {star3.setImageResource(R.drawable.star0);}
                    if (unlockedness>=4) {star4.setImageResource(R.drawable.star1);} else {star4.setImageResource(R.drawable.star0);}
                    // The stored star count only ever rises.
                    SaveGame.setunlocked[set]=Math.max(unlockedness, SaveGame.setunlocked[set]);
                    TextView coinsadd = layoutnt.findViewById(R.id.coinsadd);
                    coinsadd.setText(String.valueOf(SaveGame.setreward[set]*starsearnedthistime)); //Shows the coins earned this round.
                    SaveGame.setcoins(SaveGame.getcoins()+SaveGame.setreward[set]*starsearnedthistime); //Adds the total value of coins earned this round.
                    TextView scoreandno = layoutnt.findViewById(R.id.scoreandno);
                    scoreandno.setText("Score:"+score);
                    // The best score is replaced only by a strictly higher one. On a tie or lower
                    // score the new-highscore label is hidden.
                    if (SaveGame.setbestscore[set]<score) {
                        SaveGame.setbestscore[set]=score;
                    }
                    else {
                        TextView highscore = layoutnt.findViewById(R.id.isnewhighscore);
                        highscore.setVisibility(View.GONE);
                    }
                    // Written after every SaveGame change above (stars, coins, best score), so the
                    // file holds the round's results.
                    Savelocal();
                    Button okaybutton = layoutnt.findViewById(R.id.okaybutton);
                    // Dismissing the results popup also leaves the quiz through onBackPressed.
                    okaybutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            windownt.dismiss();
                            onBackPressed();

                        }
                    });



                }
                }

            }
        };
        timer.start();
    }

    @Override
    public void onBackPressed() {
        Log.d("Questions", "onBackPressed Called");
        timer.cancel();
        SaveGame.showselectad=true;
        super.onBackPressed();
    }

    @Override
    protected void onPause () {
        // Stops the countdown while hidden. timeintimer keeps the last tick's step, so onResume
        // restarts the question from there.
        timer.cancel();
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // Ignored between questions and after the round has ended, because inquestion stays 0
        // until NewQuestion runs again.
        if (inquestion==0) {
        }
        else {
            if (view.getId()==R.id.answer1||view.getId()==R.id.answer2||view.getId()==R.id.answer3||view.getId()==R.id.answer4) {
                ImageView speeddial= (ImageView) findViewById(R.id.speeddial);
                TextView scoretxt = (TextView) findViewById(R.id.scoreno);
                // The tag set in NewQuestion decides correctness, and "1" marks the correct
                // answer.
                String tagclicked = view.getTag().toString();
                if (tagclicked.equals("1")) {
                    inquestion=0;
                    currentq++;
                    // Points come from the gauge tag, so answering with 7 steps left adds 7.
                    int speedscore = Integer.valueOf(speeddial.getTag().toString());
                    score += speedscore;
                    scoretxt.setText(String.valueOf(score)); //Update the actual score.
                    // The old timer is cancelled before NewQuestion replaces it, so it cannot
                    // later fire onFinish and charge a life.
                    timer.cancel();
                    if (currentq<=Qstobeasked) {
                        NewQuestion(false, 0, 0);
                    }
                    else {
                        // The last question was answered correctly, and the results popup is built
                        // exactly as in NewQuestion's onFinish.
                        FrameLayout dimmer = (FrameLayout) findViewById(R.id.dimmer);
                        dimmer.setAlpha(0.8f);
                        LayoutInflater inflaternt = getLayoutInflater();
                        View layoutnt = inflaternt.inflate(R.layout.layout_win, (ViewGroup) findViewById(R.id.winlayout));
                        final PopupWindow windownt = new PopupWindow(layoutnt);
                        windownt.setFocusable(true);
                        windownt.setTouchable(true);
                        windownt.setOutsideTouchable(false);
                        windownt.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                        windownt.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                        windownt.showAtLocation((View) findViewById(R.id.questionslayout), Gravity.CENTER, 0, 0);
                        TextView successtxt = layoutnt.findViewById(R.id.successtext);

                        int lifemultiplier;
                        int basestars;
                        switch (SaveGame.activemod()) { //Lives and star ceiling depend on the game mode.
                            case 0:
                                lifemultiplier=5;
                                basestars=28;
                                break;
                            case 2:
                                lifemultiplier=1;
                                basestars=40;
                                break;
                            default:
                                lifemultiplier=3;
                                basestars=30;
                                break;
                        }
                        int fuellost = lifemultiplier-fuel;
                        int unlockedness = (int) (1+(basestars/10.0-1)*((double) fuel/lifemultiplier));
                        int starsearnedthistime = Math.max(0, unlockedness - SaveGame.setunlocked[set]);
                        Log.i("Questions", "Recorded " + unlockedness + " stars this time, so earned " + starsearnedthistime +" more than on record");
                        if (unlockedness > SaveGame.setunlocked[set]) {
                            if (SaveGame.setunlocked[set]==0) {
                                successtxt.setText("You have completed this level. You lost "+String.valueOf(fuellost)+" lives along the way, earning "+String.valueOf(starsearnedthistime)+" stars and "+(String.valueOf(SaveGame.setreward[set]*starsearnedthistime)+" coins."));
                            }
                            else {
                                successtxt.setText("You have completed this level. You lost "+String.valueOf(fuellost)+" lives along the way, earning "+String.valueOf(starsearnedthistime)+" stars to bring your total for this level up to "+String.valueOf(unlockedness)+" and earning "+(String.valueOf(SaveGame.setreward[set]*starsearnedthistime)+" extra coins."));
                            }
                        }
                        else {
                            if (SaveGame.setunlocked[set]==4) {
                                successtxt.setText("You have completed this level. However, as you have already earned the maximum 4 stars, you can no longer improve earn any more stars or coins from this level.");
                            }
                            else {
                                if (unlockedness==(basestars/10)) {
                                    successtxt.setText("You have completed this level. In this game mode, you cannot earn any more stars or coins from this level. Try a harder mode, you can do it!");
                                }
                                else {
                                    successtxt.setText("You have completed this level. Unfortunately, you lost "+String.valueOf(fuellost)+" lives, and so didn't manage to improve on your past performance.");
                                }

                            }
                        }
                        ImageView star1 = layoutnt.findViewById(R.id.gainstar1);
                        ImageView star2 = layoutnt.findViewById(R.id.gainstar2);
                        ImageView star3 = layoutnt.findViewById(R.id.gainstar3);
                        ImageView star4 = layoutnt.findViewById(R.id.gainstar4);
                        star1.setImageDrawable(null);
                        star2.setImageDrawable(null);
                        star3.setImageDrawable(null);
                        star4.setImageDrawable(null);
                        star1.setImageResource(R.drawable.star1);
                        if (unlockedness>=2) {star2.setImageResource(R.drawable.star1);} else {star2.setImageResource(R.drawable.star0);}//position 1 is baseline, always get it.
                        if (unlockedness>=3) {star3.setImageResource(R.drawable.star1);} else {star3.setImageResource(R.drawable.star0);}
                        if (unlockedness>=4) {star4.setImageResource(R.drawable.star1);} else {star4.setImageResource(R.drawable.star0);}
                        SaveGame.setunlocked[set]=Math.max(unlockedness, SaveGame.setunlocked[set]);
                        TextView coinsadd = layoutnt.findViewById(R.id.coinsadd);
                        coinsadd.setText(String.valueOf(SaveGame.setreward[set]*starsearnedthistime)); //Shows the coins earned this round.
                        SaveGame.setcoins(SaveGame.getcoins()+SaveGame.setreward[set]*starsearnedthistime); //Adds the total value of coins earned this round.
                        TextView scoreandno = layoutnt.findViewById(R.id.scoreandno);
                        scoreandno.setText("Score:"+score);
                        if (SaveGame.setbestscore[set]<score) {
                            SaveGame.setbestscore[set]=score;
                        }
                        else {
                            TextView highscore = layoutnt.findViewById(R.id.isnewhighscore);
                            highscore.setVisibility(View.GONE);
                        }
                        Savelocal();

                        Button okaybutton = layoutnt.findViewById(R.id.okaybutton);
                        okaybutton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                windownt.dismiss();
                                onBackPressed();
                            }
                        });
                    }
                }
                else {
                    // A wrong answer marks that button and costs a life. The question stays open
                    // with the timer running, so each further wrong pick costs another life.
                    view.setBackgroundResource(R.drawable.telementaem);
                    BadAnswer();
                }
            }

        }

    }

    /**
     * Zeroes the score and empties the icon for the current life count before decrementing; for
     * example fuel 3 empties life3 and leaves 2. A count of 0 or above 5 empties life1.
     */
    public void BadAnswer() {
        FrameLayout dimmer = (FrameLayout) findViewById(R.id.dimmer);
        score = 0; //Always reset
        TextView scoretxt = (TextView) findViewById(R.id.scoreno);
        scoretxt.setText(String.valueOf(score));
        ImageView fuelchanged;
        switch (fuel) {
            case 1:
                fuelchanged=(ImageView) findViewById(R.id.life1);
                break;
            case 2:
                fuelchanged=(ImageView) findViewById(R.id.life2);
                break;
            case 3:
                fuelchanged=(ImageView) findViewById(R.id.life3);
                break;
            case 4:
                fuelchanged=(ImageView) findViewById(R.id.life4);
                break;
            case 5:
                fuelchanged=(ImageView) findViewById(R.id.life5);
                break;
            default:
                fuelchanged=(ImageView) findViewById(R.id.life1);
                break;
        }
        fuelchanged.setImageDrawable(null);
        fuelchanged.setImageResource(R.drawable.life0);
        fuel--;
        // At zero lives the timer is cancelled so it cannot call onFinish and BadAnswer again. The
        // no-fuel popup then offers only a way back.
        if (fuel<=0) {
            timer.cancel();
            dimmer.setAlpha(0.8f);
            LayoutInflater inflaternt = getLayoutInflater();
            View layoutnt = inflaternt.inflate(R.layout.layout_nofuel,(ViewGroup) findViewById(R.id.nofuellayout));
            final PopupWindow windownt = new PopupWindow(layoutnt);
            windownt.setFocusable(true);
            windownt.setTouchable(true);
            windownt.setOutsideTouchable(false);
            windownt.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            windownt.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            windownt.showAtLocation((View) findViewById(R.id.questionslayout), Gravity.CENTER, 0, 0);
            Button okaybutton = layoutnt.findViewById(R.id.menubut);
            okaybutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    windownt.dismiss();
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Overwrites the private file named SAVENAME with SaveGame.puttoBytes(). Any failure is
     * rethrown as a RuntimeException, which ends the app.
     */
    public  void Savelocal( ) {
        try
        {
            FileOutputStream outputstream;
            outputstream = openFileOutput(SAVENAME, Context.MODE_PRIVATE);
            outputstream.write(SaveGame.puttoBytes());
            outputstream.close();
        }

        catch (Exception e) {
            throw new RuntimeException("Input/Output Stream failed"); //something wrong, fatal error
        }
    }
        @Override
    protected void onResume() {
        super.onResume();

            CrossStreams(this);
        try (FileInputStream inputstream = openFileInput(SAVENAME))
                {
                BufferedInputStream buf = new BufferedInputStream(inputstream);
                // available() sets the buffer length, and the whole file is read with one read
                // call.
                int leng = buf.available();
                byte[] loadeddata=new byte[leng];

                buf.read(loadeddata, 0, leng);
                SaveGame.Loadfrombyte(loadeddata);
                 inputstream.close();
                 }

        catch (FileNotFoundException e) {
            // No save file yet, so a new game is set up and written at once.
            SaveGame.Setupnewgame();
            Savelocal();
        }
        catch (Exception e) {
            // Any other read or parse failure also replaces the saved progress with a new game.
            Log.i("Questions", "Input/Output Stream failed. Resetting to new game" + e);
            SaveGame.Setupnewgame();
            Savelocal();
        }
            // Step length by mode: mode 0 uses 2000 ms (20 s per question), mode 2 uses 1000 ms
            // (10 s), and other modes use 1500 ms (15 s).
            switch (SaveGame.activemod()) {
                case 0:
                TIMEFRACT=2000;
                break;
                case 2:
                TIMEFRACT=1000;
                break;
                default:
                TIMEFRACT=1500;
                break;
            }
        if (fuel <= 0) {
            // The popup is posted so it runs after the layout is attached to a window, which
            // showing a PopupWindow needs.
            findViewById(R.id.questionslayout).post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout dimmer = (FrameLayout) findViewById(R.id.dimmer);
                    dimmer.setAlpha(0.8f);
                    LayoutInflater inflaternt = getLayoutInflater();
                    View layoutnt = inflaternt.inflate(R.layout.layout_nofuel, (ViewGroup) findViewById(R.id.nofuellayout));
                    final PopupWindow windownt = new PopupWindow(layoutnt);
                    windownt.setFocusable(true);
                    windownt.setTouchable(true);
                    windownt.setOutsideTouchable(false);
                    windownt.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                    windownt.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                    windownt.showAtLocation((View) findViewById(R.id.questionslayout), Gravity.CENTER, 0, 0);
                    Button okaybutton = layoutnt.findViewById(R.id.menubut);
                    okaybutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            windownt.dismiss();
                            onBackPressed();
                        }
                    });
                }
            });
        }
        else if (currentq<=Qstobeasked) {//A round that has ended (win popup up) draws no new question.
            firstrun = true;
            // A restored mid-question state redraws activeq with the saved steps left; otherwise a
            // new question is drawn.
            switch (inquestion) {
                case 1:
                    NewQuestion(true, activeq, timeintimer);
                    break;
                default:
                    NewQuestion(false,0,0);
                    break;
            }

        }
    }
        @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onSaveInstanceState (Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("inquestion", inquestion);
            outState.putLong("timeintimer", timeintimer);
            outState.putInt("activeq", activeq);
            outState.putInt("score", score);
            outState.putInt("fuel", fuel);
            outState.putInt("NoQs", NoQs);
            outState.putInt("Qstobeasked", Qstobeasked);
            outState.putInt("currentq", currentq);
            outState.putInt("set", set);
            Log.i("Questions", "Saviong SavedInsatncesate");
                for (int i = 0; i < NoQs; i++) {
                    outState.putBoolean("quanswer" + i, quanswer[i]);
                }
        }
    }
