/*
 * Shows the four mod buttons and lets the player equip an unlocked mod. Each button's look follows
 * its state in SaveGame.mods: 0 locked, 1 unlocked, 2 equipped. Tapping a locked mod only shows
 * its lock text. Tapping an unlocked mod moves the equipped state from the current mod to the
 * picked one, redraws both buttons and writes the save file. The shared text panel describes
 * whichever mod was last drawn as equipped or tapped while locked.
 */
package com.gardenor.chemistryquiz;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.FileOutputStream;

public class Garage extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "Garage Activity";
    ImageButton tempbutton;
    /**
     * Index i holds the button for mod i; onCreate walks this array up to SaveGame.NoMods, so it
     * needs at least that many entries.
     */
    int[] bmodidstack = {R.id.bmod0 , R.id.bmod1, R.id.bmod2, R.id.bmod3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garage);

        for(int i = 0; i < SaveGame.NoMods; i++) {
            tempbutton = (ImageButton)findViewById(bmodidstack[i]);
            setupmodbutton(tempbutton, i);
        }
        findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Garage.this.onBackPressed();
            }

        });
        TextView currentcoins = (TextView)findViewById(R.id.coinno);
        String coinstxt = String.valueOf(SaveGame.getcoins());
        currentcoins.setText(coinstxt);

    }

    public void setupmodbutton(ImageButton bmod, int i){
        // Images are found by name, so mod 2 uses the drawable "mod2". Locked buttons still get
        // the listener, because tapping one shows why it is locked.
        switch(SaveGame.getmodi(i)){
            //locked
            case 0:
                bmod.setImageResource(R.drawable.modlock);
                bmod.setOnClickListener(this);
                break;
            //unlocked
            case 1:{
                bmod.setOnClickListener(this);
                bmod.setBackgroundResource(R.drawable.trim_button);
                int modpicid = bmod.getContext().getResources().getIdentifier("mod" + i, "drawable", bmod.getContext().getPackageName());
                bmod.setImageResource(modpicid);
                break;
            }
            //unlocked and equipped
            case 2:{
                bmod.setOnClickListener(this);
                bmod.setBackgroundResource(R.drawable.trim_button_green);
                int modpicid = bmod.getContext().getResources().getIdentifier("mod" + i, "drawable", bmod.getContext().getPackageName());
                bmod.setImageResource(modpicid);
                // Only the equipped mod fills the text panel, so when the screen opens the panel
                // describes the active mod.
                setmodtext(i, false);
                break;
            }
            default:{
                Log.i("Garage", "How in the fuck do you have not 0,1,2 for mod case?" + i);
                break;
            }
        }
    }

    /**
     * String names are built from the index. For mod 3 unlocked, the names are modname3, modpos3
     * and modneg3. For mod 3 locked, the shared modlocktitle is used with modlockpos3 and
     * modlockneg3.
     */
    public void setmodtext(int i, boolean locked){
        TextView modtitle = (TextView)findViewById(R.id.modnam);
        TextView modplus = (TextView)findViewById(R.id.modplus);
        TextView modneg = (TextView)findViewById(R.id.modneg);
        int modtitleid, modposid, modnegid;
        if(!locked){
            modtitleid = modtitle.getContext().getResources().getIdentifier("modname" + i, "string", modtitle.getContext().getPackageName());
            modposid = modplus.getContext().getResources().getIdentifier("modpos" + i, "string", modplus.getContext().getPackageName());
            modnegid = modneg.getContext().getResources().getIdentifier("modneg" + i, "string", modneg.getContext().getPackageName());
        }
        else{
            modtitleid = modtitle.getContext().getResources().getIdentifier("modlocktitle" , "string", modtitle.getContext().getPackageName());
            modposid = modplus.getContext().getResources().getIdentifier("modlockpos" + i, "string", modplus.getContext().getPackageName());
            modnegid = modneg.getContext().getResources().getIdentifier("modlockneg" + i, "string", modneg.getContext().getPackageName());
        }
        modtitle.setText(modtitleid);
        modplus.setText(modposid);

        modneg.setText(modnegid);
    }

    public void Savelocal(){
        try {
            // The whole SaveGame JSON replaces the file named by Questions.SAVENAME. Any write
            // failure is rethrown unchecked.
            FileOutputStream outputstream = openFileOutput(Questions.SAVENAME, MODE_PRIVATE);
            outputstream.write(SaveGame.puttoBytes());
            outputstream.close();
        } catch (Exception e){
            throw new RuntimeException("Input/Output Stream failed");
        }
    }

    @Override
    public void onClick(View view) {
        // Only the four mod buttons are handled here; the switch turns a button id into its mod
        // index.
        if(view.getId() == R.id.bmod0 || view.getId() == R.id.bmod1 || view.getId() == R.id.bmod2 || view.getId() == R.id.bmod3){
            int pickedmod;
            switch(view.getId()){
                case R.id.bmod0:
                    pickedmod = 0;
                    break;
                case R.id.bmod1:
                    pickedmod =1;
                    break;
                case R.id.bmod2:
                    pickedmod = 2;
                    break;
                case R.id.bmod3:
                    pickedmod = 3;
                    break;
                default:
                    pickedmod = 1;
                    break;
            }
            if(SaveGame.getmodi(pickedmod) == 0){
                setmodtext(pickedmod, true);

            }
            else{
                // The current mod is demoted before the picked one is promoted. If the player taps
                // the already equipped mod, it goes 2→1→2 and stays equipped. Redrawing the picked
                // button in state 2 also refreshes the text panel. The change is saved at once so
                // it survives a restart.
                int activemod = SaveGame.activemod();
                SaveGame.setmodi(activemod,1);
                tempbutton = (ImageButton)findViewById(bmodidstack[activemod]);
                setupmodbutton(tempbutton, activemod);
                SaveGame.setmodi(pickedmod,2);
                tempbutton = (ImageButton)findViewById(bmodidstack[pickedmod]);
                setupmodbutton(tempbutton, pickedmod);
                //Save the new mod;
                Savelocal();

            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
