/*
 * Shows the list of question sets with each set's best score, star count and lock state, and lets
 * the player open an unlocked set or spend coins to unlock one. On every resume it first shows the
 * shared interstitial ad held in Questions.inter if it is loaded and SaveGame.showselectad allows
 * it. It then reloads the save file into the static SaveGame state and redraws every set row from
 * that data. Each row's index is stored as its view tag, and the three click listeners read that
 * tag back. Opening a set copies its settings into static fields of Questions before that activity
 * starts. Unlocking changes SaveGame, writes the file and redraws the rows.
 */
package com.gardenor.chemistryquiz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class Select extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        // The on-screen back button just delegates to onBackPressed, so it behaves exactly like
        // the system back key.
        findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Select.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onResume(){
        super.onResume();
        //Show Ads
        //-----------------------------------------------------------------------------
        if(Questions.inter!=null) {
            Log.i("Select","Ad not null");
            if(Questions.inter.isLoaded()&&SaveGame.showselectad) {
                Log.i("Select","Ad loaded and can be shown");
                Questions.inter.setAdListener(new AdListener(){
                    @Override
                    public void onAdClosed(){
                        // Once the ad closes, the listener is detached, the shared ad reference is
                        // dropped and the flag is cleared. A later resume of this screen then
                        // skips the ad block entirely.
                        Questions.inter.setAdListener(null);
                        Questions.inter=null;
                        SaveGame.showselectad=false;
                    }
                });
                Questions.inter.show();
            }
        }
        //-----------------------------------------------------------------------------
        Loadlocal();
        SetupStars();
    }

    /**
     * Rebuilds one row for each set index from 0 to SaveGame.NoSets minus one, looking up its
     * views by generated resource names. For index i the layout must define but{i}, score{i} and
     * star{i}n1 through star{i}n4, so adding a set requires adding those ids too.
     */
    public void SetupStars(){
        //Set up current coins
        TextView coinno=(TextView)findViewById(R.id.coinno);
        String coinstxt=String.valueOf(SaveGame.getcoins());
        coinno.setText(coinstxt);

        //Set up Question Sets
        for(int i=0;i<SaveGame.NoSets;i++){
            int tempid=getResources().getIdentifier("but"+i,"id",getPackageName()); //Get LinearLayout ID
            LinearLayout templayout=(LinearLayout)findViewById(tempid);                 //Obtain LinearLayout part of button
            // The index stored here is the only link between a clicked row and its set. SelectSet
            // and UnlockAffordable parse it back with Integer.parseInt.
            templayout.setTag(i);                                                       //Set tag of LinearLayout

            //Obtain the views of the various stars and scores.
            int tempscoreid=getResources().getIdentifier("score"+i,"id",getPackageName()); //get id for score text view
            TextView tempscore=(TextView)findViewById(tempscoreid);                        //Obtain score text view

            int tempstar1id=getResources().getIdentifier("star"+i+"n1","id",getPackageName());//get image1 ids for each set
            ImageView tempstar1=(ImageView)findViewById(tempstar1id);                          //get image1 for each set
            int tempstar2id=getResources().getIdentifier("star" +i+"n2","id",getPackageName());//get image2 ids for each set
            ImageView tempstar2=(ImageView)findViewById(tempstar2id);                          //get image2 for each set
            int tempstar3id=getResources().getIdentifier("star" +i+"n3","id",getPackageName());//get image3 ids for each set
            ImageView tempstar3=(ImageView)findViewById(tempstar3id);                          //get image3 for each set
            int tempstar4id=getResources().getIdentifier("star"+i+"n4","id",getPackageName());//get image4 ids for each set
            ImageView tempstar4=(ImageView)findViewById(tempstar4id);                          //get image4 for each set

            //Reset the stars and text.
            tempstar1.setImageDrawable(null);
            tempstar2.setImageDrawable(null);
            tempstar3.setImageDrawable(null);
            tempstar4.setImageDrawable(null);

            // setunlocked holds -1 for a locked set and 1 to 4 for the number of filled stars; any
            // other value, including the 0 written on unlock, draws four empty stars but stays
            // playable. For 2 stars the background is "cleared" only when activemod() is 0. For 3
            // stars it stays "selectable" only when activemod() is 2 or above 3, so modes 0, 1 and
            // 3 show "cleared". Four stars are always "cleared".
            switch(SaveGame.setunlocked[i]){
                case 1:
                    tempscore.setText("Score: "+String.valueOf(SaveGame.setbestscore[i]));
                    tempstar1.setImageResource(R.drawable.star1);
                    tempstar2.setImageResource(R.drawable.star0);
                    tempstar3.setImageResource(R.drawable.star0);
                    tempstar4.setImageResource(R.drawable.star0);
                    templayout.setOnClickListener(SelectSet);
                    templayout.setBackgroundResource(R.drawable.selectable);
                    break;
                case 2:
                    tempscore.setText("Score: "+String.valueOf(SaveGame.setbestscore[i]));
                    tempstar1.setImageResource(R.drawable.star1);
                    tempstar2.setImageResource(R.drawable.star1);
                    tempstar3.setImageResource(R.drawable.star0);
                    tempstar4.setImageResource(R.drawable.star0);
                    templayout.setOnClickListener(SelectSet);
                    if(SaveGame.activemod()==0) {
                        templayout.setBackgroundResource(R.drawable.cleared);
                    }else
                        templayout.setBackgroundResource(R.drawable.selectable);
                    break;
                case 3:
                    tempscore.setText("Score: "+String.valueOf(SaveGame.setbestscore[i]));
                    tempstar1.setImageResource(R.drawable.star1);
                    tempstar2.setImageResource(R.drawable.star1);
                    tempstar3.setImageResource(R.drawable.star1);
                    tempstar4.setImageResource(R.drawable.star0);
                    templayout.setOnClickListener(SelectSet);
                    if(SaveGame.activemod()>1&&SaveGame.activemod()!=3){
                        templayout.setBackgroundResource(R.drawable.selectable);
                    }else templayout.setBackgroundResource(R.drawable.cleared);

                    break;
                case 4:
                    tempscore.setText("Score: "+String.valueOf(SaveGame.setbestscore[i]));
                    tempstar1.setImageResource(R.drawable.star1);
                    tempstar2.setImageResource(R.drawable.star1);
                    tempstar3.setImageResource(R.drawable.star1);
                    tempstar4.setImageResource(R.drawable.star1);
                    templayout.setOnClickListener(SelectSet);
                    templayout.setBackgroundResource(R.drawable.cleared);
                    break;
                case -1:
                    // A locked row shows its unlock cost in place of a score, and all four stars
                    // use the locked star image.
                    tempscore.setText(String.valueOf(SaveGame.setunlockcost[i])+" to unlock");
                    tempstar1.setImageResource(R.drawable.star2);
                    tempstar2.setImageResource(R.drawable.star2);
                    tempstar3.setImageResource(R.drawable.star2);
                    tempstar4.setImageResource(R.drawable.star2);
                    // Affordability is judged against the coins held at this redraw. With a cost
                    // of 300 and 250 coins the row gets the Locked listener; with 300 or more
                    // coins it gets UnlockAffordable.
                    if(SaveGame.setunlockcost[i]<=SaveGame.getcoins()){
                        templayout.setOnClickListener(UnlockAffordable);
                        templayout.setBackgroundResource(R.drawable.affordable);
                    }
                    else {
                        templayout.setOnClickListener(Locked);
                        templayout.setBackgroundResource(R.drawable.locked);
                    }
                    break;
                default:
                    tempscore.setText("Score: "+String.valueOf(SaveGame.setbestscore[i]));
                    tempstar1.setImageResource(R.drawable.star0);
                    tempstar2.setImageResource(R.drawable.star0);
                    tempstar3.setImageResource(R.drawable.star0);
                    tempstar4.setImageResource(R.drawable.star0);
                    templayout.setOnClickListener(SelectSet);
                    templayout.setBackgroundResource(R.drawable.selectable);
                    break;
            }
        }
    }
    //onClick listeners for each sets
    View.OnClickListener SelectSet=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The three static fields are filled before startActivity so that they are already in
            // place when the Questions activity starts.
            int tag=Integer.parseInt(view.getTag().toString());
            //Store the tag of the button so the proceeding activity will know
            //which questions set is being loaded
            Questions.set=tag;
            Questions.Qstobeasked=SaveGame.setqsasked[tag];
            Questions.NoQs=SaveGame.setqstotal[tag];
            //Begin the questions activity
            startActivity(new Intent(getApplicationContext(),Questions.class));
        }
    };
    View.OnClickListener Locked=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Toast.makeText(Select.this,"Earn more coins to unlock",Toast.LENGTH_SHORT).show();
        }
    };
    View.OnClickListener UnlockAffordable= new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This listener is attached only when the cost was affordable at the last redraw, so
            // the unlock itself does not recheck coins. Setting the state to 0 makes SetupStars
            // draw the set through its default case, with zero stars and selectable. For example,
            // 500 coins and a cost of 300 leave 200 coins.
            int tag=Integer.parseInt(view.getTag().toString());
            SaveGame.setunlocked[tag]=0;
            SaveGame.setcoins(SaveGame.getcoins()-SaveGame.setunlockcost[tag]);
            // The save is written before the rows are redrawn, so the file already holds the new
            // coin count and unlock when the row switches to the SelectSet listener.
            Savelocal(); //Overwrite the old save file
            Toast.makeText(Select.this, "New questions unlocked", Toast.LENGTH_SHORT).show();
            SetupStars();
        }
    };

    /**
     * Reads the whole save file into a byte array, sized by available() on the buffered stream,
     * and hands it to SaveGame.Loadfrombyte. When that call reports a new game, the result is
     * written straight back to disk. A missing file, or any other exception while reading, resets
     * SaveGame to a new game and creates the file.
     */
    public void Loadlocal(){
        //Get the input as a byte array from the SaveGame file.
        try (FileInputStream inputstream=openFileInput(Entry.SAVENAME)) {
            BufferedInputStream buf=new BufferedInputStream(inputstream);
            int leng=buf.available();
            byte[] loadeddata= new byte[leng];
            buf.read(loadeddata,0,leng);
            //Input the array of loaded data into SaveGame by Loadfrombyte
            boolean isnewgame=SaveGame.Loadfrombyte(loadeddata);
            inputstream.close();    //Close the Input Stream
            if(isnewgame){
                Savelocal();
            }

        } catch (FileNotFoundException ex) {//File does not exist, first time opening app; so create a file.
            SaveGame.Setupnewgame();
            Savelocal();
        }
        catch(Exception ex){
            Log.i("Questions","Input/Output Stream failed. Resetting to new game"+ex);
            SaveGame.Setupnewgame();
            Savelocal();
        }
    }

    /**
     * Opens the file in MODE_PRIVATE, which replaces its previous contents with the current
     * SaveGame bytes. Any failure here is rethrown as an unchecked RuntimeException instead of
     * being handled.
     */
    public void Savelocal(){
        //Write the save data to the local file
        try {
            FileOutputStream outputstream=openFileOutput(Entry.SAVENAME,MODE_PRIVATE);
            outputstream.write(SaveGame.puttoBytes());
            outputstream.close();
        }catch(Exception ex){
            throw new RuntimeException("Input/Output Stream failed");
        }
    }
}
