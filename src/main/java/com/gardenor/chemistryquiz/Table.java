package com.gardenor.chemistryquiz;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Table extends AppCompatActivity {

    /**
     * Each array below is sized from this count, but CrossStreams replaces every array with one
     * sized by its raw file's line count.
     */
    int noelements = 118;
    /**
     * Zero means no element is shown. Real IDs run from 1 upward because they are atomic numbers.
     */
    int selected = 0; // selected represents the currently selected element's ID

    /**
     * SetUpDetail reads line n-1 of each file for element n, so every raw file needs a line for
     * each of the 118 elements, in atomic-number order.
     */
    String[] colstream = new String[noelements]; // colstream will hold the background colours for each element
    String[] picstream = new String[noelements]; // picstream will hold the symbols for each element
    String[] stablestream = new String[noelements]; // stablestream will define whether the element is stable or proper radioactive
    String[] wgtstream = new String[noelements]; // wgtstream will define the typical weight for each isotope
    String[] namestream = new String[noelements]; // namestream will hold the element names
    String[] elecdetail = new String[noelements]; // elecdetail will describe the electron configuration of each element

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // This only restores the number. The detail panel is redrawn at the end of onCreate,
            // once the streams and views exist.
            selected = savedInstanceState.getInt("selected");
        }
        SaveGame.showentryad = false;

        // build up the basic layout based upon the XML file
        setContentView(R.layout.activity_table);

        // the datastreams will be formed from the raw text files
        CrossStreams(this);

        findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // now, if we are in landscape mode, the element layout will be beyond the screen width. If in portrait, we
        // want to adjust the width to fit the screen

        float indiwidth = 60;
        int orientation = getResources().getConfiguration().orientation;

        // In portrait, each square is a tenth of the screen height left after a 90dip border and
        // the tablebigtxt dimension. For example, a height of 1920px at density 3 with tablebigtxt
        // of 90px gives (1920 - 270 - 90) / 10 = 156px.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            Display mDisplay = getWindowManager().getDefaultDisplay();
            Point xy = new Point();
            mDisplay.getSize(xy);
            float screenheight = xy.y; // get the dimensionless height of the display
            float bottombit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics()); // bottombit is the intrinsic border, in dip, converted to dimensionless
            float topbit = getResources().getDimension(R.dimen.tablebigtxt); // need to get the element height
            indiwidth = (screenheight - bottombit - topbit) / 10; // this represents the square width available
            Log.i("Table","indiwidth="+indiwidth);
        }

        // now, loop through the elements and implement their details
        for (int i = 1; i <= noelements; i++) {
            // The layout must have views with IDs e1 to e118. A missing one gives identifier 0, so
            // findViewById returns null and the next line throws.
            int tempid = getResources().getIdentifier("e" + String.valueOf(i), "id", getPackageName());
            TextView temptext = (TextView) findViewById(tempid);
            temptext.setOnClickListener(Edetails);
            temptext.setFocusableInTouchMode(false);
            // The tag carries the atomic number that Edetails reads back.
            temptext.setTag(i);

            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                // These params assume each element view sits directly in a LinearLayout.
                temptext.setLayoutParams(new LinearLayout.LayoutParams((int) indiwidth, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        // if we're in portrait, then the lanthanides and actinides will need adjusting to fit the width

        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            TextView temptext = (TextView) findViewById(R.id.lans);
            temptext.setLayoutParams(new LinearLayout.LayoutParams((int) indiwidth, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView temptext1 = (TextView) findViewById(R.id.acts);
            temptext1.setLayoutParams(new LinearLayout.LayoutParams((int) indiwidth, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // if the previous state was that the user had selected an element, use Setupdetail to redo that

        if (selected > 0) {
            // This must come after CrossStreams, because SetUpDetail indexes the loaded streams.
            SetUpDetail(String.valueOf(selected));
        }
    }

    View.OnClickListener Edetails = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // the ID will hold the atomic number of the atom
            String eyedee = v.getTag().toString();
            Log.i("Table", "ID is=" + eyedee);

            // The selection is kept so onSaveInstanceState can restore it after rotation.
            selected = Integer.valueOf(eyedee);

            SetUpDetail(eyedee);

        }
    };

    /**
     * The value of eyedee must be a decimal atomic number from 1 to the length of the shortest
     * stream. Anything else throws.
     */
    public void SetUpDetail (String eyedee) {
        // store the integer
        int protons = Integer.valueOf(eyedee);
        int electrons = protons;

        // pull information from the data frames
        String mass = wgtstream[protons - 1];
        String sym = picstream[protons - 1];

        // determine how many neutrons there are
        long neutrons = Math.round(Double.valueOf(mass) - protons);

        // if the stablestream entry is '0', then the atom is radioactive and this is represented by square brackets around the typical atom
        if (stablestream[protons - 1].equals("0")) {
            // Only the displayed mass gets brackets. The neutron count already used the bare
            // number.
            mass = "[" + mass + "]";
        }

        String elecdetails = elecdetail[protons - 1];

        // pull the type / colour out of the colour stream
        String col = colstream[protons - 1];
        String name = namestream[protons - 1];

        // convert that colour into a local resource number and determine the element type name
        int colid = getResources().getIdentifier("telement" + col, "drawable", getPackageName());
        String type;
        switch (col) {
            case "ha":
                type = "Halogen";
                break;
            case "am":
                type = "Alkali Metal";
                break;
            case "ng":
                type = "Noble Gas";
                break;
            case "aem":
                type = "Alkaline Earth Metal";
                break;
            case "la":
                type = "Lanthanoid";
                break;
            case "ac":
                type = "Actinoid";
                break;
            case "nm":
                type = "Nonmetal";
                break;
            case "ptm":
                type = "Post-transition Metal";
                break;
            case "moid":
                type = "Metalloid";
                break;
            // Any code not listed here, including a misspelt one, is shown as a transition metal.
            default:
                type = "Transition Metal";
                break;
        }

        // now display the details section
        FrameLayout detail = (FrameLayout) findViewById(R.id.detailelement);

        TextView detpic = (TextView) findViewById(R.id.detailpic);
        TextView detpro = (TextView) findViewById(R.id.detailpro);
        TextView detwgt = (TextView) findViewById(R.id.detailwgt);

        TextView elename = (TextView) findViewById(R.id.elementname);
        TextView eleprotons = (TextView) findViewById(R.id.elementprotons);
        TextView eleneutrons = (TextView) findViewById(R.id.elementneutrons);
        TextView elewgt = (TextView) findViewById(R.id.elementwgt);
        TextView eleelectrons = (TextView) findViewById(R.id.elementelectrons);
        TextView eleelecdet = (TextView) findViewById(R.id.elementelecdet);
        TextView eletype = (TextView) findViewById(R.id.elementtype);

        detail.setBackgroundResource(colid);
        detpic.setText(sym);
        detpro.setText(String.valueOf(protons));
        detwgt.setText(mass);

        elename.setText(name);
        eleprotons.setText("Protons:" + String.valueOf(protons));
        eleneutrons.setText("Neutrons:" + String.valueOf(neutrons));
        elewgt.setText("Weight:" + mass);
        eleelectrons.setText("Electrons:" + String.valueOf(electrons));
        eleelecdet.setText(elecdetails);
        eletype.setText(type);

    }

    public void CrossStreams (Context context) {
        colstream = GetQuestions(R.raw.tabcol, context);
        picstream = GetQuestions(R.raw.tabpic, context);
        stablestream = GetQuestions(R.raw.tabstable, context);
        wgtstream = GetQuestions(R.raw.tabwgt, context);
        namestream = GetQuestions(R.raw.tabname, context);
        elecdetail = GetQuestions(R.raw.telecdetail, context);
    }

    /**
     * Each line of the resource becomes one entry, blank lines included. If reading fails partway,
     * the lines read so far are returned.
     */
    public static String[] GetQuestions (int fileid, Context context) {

// qlist will build up an ArrayList of the lines from the resource

        InputStream is = context.getResources().openRawResource(fileid);
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        String test;
        List<String> qlist = new ArrayList<>();

        try {
            while ((test = br.readLine()) != null) {
                qlist.add(test);
            }
        }

        catch (IOException e) {
            e.printStackTrace();
        }

        // now need to convert the qlist array list into a String array for returning

        String[] questionstream = qlist.toArray(new String[qlist.size()]);

        // Each close is tried separately, so a failure in one still lets the others run.
        try {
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

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // The key "selected" must match the one read in onCreate.
        super.onSaveInstanceState(savedInstanceState);
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        savedInstanceState.putInt("selected", selected);
    }
}
