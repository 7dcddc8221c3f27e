/*
 * Builds a tutorial screen as an expandable list of chemistry topics: each heading in Titles opens
 * to the explanation at the same index in Contents. onCreate shows the coin count, wires the back
 * button, and calls getdata to fill the groups map. Only then does it hand that map to a
 * tutorlistadaptor on the tutorlist view. The two string arrays and groups are the only state, and
 * getdata has to finish before the adapter is created so the list has its entries.
 */
package com.gardenor.chemistryquiz;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

public class Tutor extends AppCompatActivity {

    /**
     * Maps each topic's position (0 to 8) to its listgroup. The adapter gets this same instance,
     * so the keys set in getdata decide the order topics appear in.
     */
    SparseArray<listgroup> groups = new SparseArray<>();

    /**
     * Headings for the list groups. Each one is paired by index with Contents, so adding a topic
     * means adding to both arrays at the same position.
     */
    String[] Titles = {"Elements","Protons","Neutrons","Electrons","Electron Configurations","Atomic Number","Atomic Mass",
            "Mass Number","Ions"};

    /**
     * One explanation per heading, in the same order as Titles. getdata indexes this array with
     * Titles' indices, so it needs at least as many entries as Titles. Both hold 9 now.
     */
    String[] Contents = {"A chemical element is a substance consisting of atoms with a particular number of protons in their nucleus.\nEach chemical element has a name which denotes it, and a set atomic number corresponding to the number of protons.\nA chemical element will also have neutrons (which are also in its nucleus) and electrons, which form orbit the nucleus in shells",
            "Protons are subatomic particles which reside in the nucleus of atoms with a positive electric charge and similar (though slightly smaller) mass to neutrons.\nThe number of protons is a unique identifier for each element, and serves as the atomic number.",
            "Neutrons are subatomic particles which are found in the nucleus of atoms and which have no electric charge.\nThe number of neutrons in an element can vary, and this leads to what are called isotopes. The atomic mass of a given element defines its total number of protons and neutrons",
            "Electrons are subatomic particles which reside in shells, in orbit around the nucleus of an atom and have a negative electric charge.\nFor a non-charged atom, the number of electrons is identical to the number of protons. When different elements form bonds with each other, they exchange electrons and thus the number of electrons can vary.\nWhen this happens to form charged atoms, those atoms are called ions and will either have a positive (when electrons are lost) or negative (when electrons are gained) charge.",
            "Electrons will be attracted to the lowest energy state, and so will fill up lower shells before higher level ones.\nHowever, there are also subshells, which come into play in larger atoms, wherein some subshells are filled in preference as they have a lower energy level.\nTo learn the details of this, you'll have to go beyond this app!",
            "The Atomic Number, located in the top left hand corner of a element on the periodic table is simply the number of protons in that element.\nSo Hydrogen always has an atomic number of 1, regardless of anything else which might occur. If the atom is uncharged (not an ion), then the atomic number will also represent the number of electrons.",
            "The Atomic Mass (sometimes known as Atomic Weight) of an element is shown below the element's symbol. This is the mass of that element in its most common isotope measured in atomic mass units (a standardised unit)\nAs protons and neutrons are by far the biggest impactors on the mass of an isotope, the atomic mass can be rounded to th enearest whole number to give the Mass Number.",
            "The Mass Number (obtained from the Atomic Mass) is the sum of the number of protons in the atom plus the number of neutrons in the isotope.\nSo if you know the number of protons (from the Atomic Number or the element), you can take this from the Mass Number to determine the number of neutrons in a given isotope.",
            "An ion of an element is simply that element with a positive or negative charge. This charge is shown adjacent the element symbol.\nThe number of protons in an element is fixed, so the charge can only occur by adding or removing electrons. As electrons have a negative charge, a negatively charged ion has more electrons than protons.\nSimilarly, a positively charged ion has lost electron(s) and thus has less electrons than protons. As electrons and protons have the same charge, the amount of charge on the element corresponds to the number of electrons which have been gained or lost."};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutor);
        // The coin total is read once from SaveGame here, so the label shows the count as it was
        // when this screen opened.
        TextView coinno = (TextView) findViewById(R.id.coinno);
        String coinstxt = String.valueOf(SaveGame.getcoins());
        coinno.setText(coinstxt);

        findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Runs before the adapter is built, because the adapter is given groups and needs it
        // filled to show the topics.
        getdata();

        ExpandableListView listview = (ExpandableListView) findViewById(R.id.tutorlist);
        tutorlistadaptor adaptor = new tutorlistadaptor(this, groups);
        listview.setAdapter(adaptor);

    }

    /**
     * Makes one listgroup per title, each with exactly one child, its explanation. For j = 0, the
     * "Elements" group gets Contents[0] and is stored under key 0. Keys rise with j, so append
     * adds each group at the end of the map.
     */
    public void getdata() {

        for (int j=0; j<Titles.length; j++) {
            listgroup group = new listgroup(Titles[j]);
            group.children.add(Contents[j]);
            groups.append(j, group);
        }
    }
}
