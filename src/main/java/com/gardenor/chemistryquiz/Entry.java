/*
 * Runs the main menu: it restores saved progress once per process, keeps one shared interstitial
 * ad loaded, and sends each button tap to another screen or to an outside app. Progress and the ad
 * live in static SaveGame fields, so they outlive any single instance of this activity. onCreate
 * loads the save and sets up the ad before onResume reads the coin count and binds the buttons. A
 * tap on the table button either opens Table at once or shows the ad, and the ad's close listener
 * then opens Table.
 */
package com.gardenor.chemistryquiz;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class Entry extends AppCompatActivity implements View.OnClickListener{
    public static String SAVENAME = "Chemistry";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_entry);

        // firstlaunch is static, so the file is read only on the first creation in a process;
        // clearing it stops a recreated menu from replacing in-memory progress with the file's
        // contents.
        if(SaveGame.getlaunch()){
            Loadlocal();
            SaveGame.setlaunch(false);
        }

        // The ad object is created only once and kept in SaveGame; its close listener requests the
        // next ad and opens Table, because showing the ad took the place of that navigation in
        // onClick.
        if(SaveGame.interstite == null){
            SaveGame.interstite = new InterstitialAd(getApplicationContext());
            SaveGame.interstite.setAdUnitId(getResources().getString(R.string.ad_entry));
            SaveGame.interstite.setAdListener(new AdListener(){
                @Override
                public void onAdClosed(){
                    requestnewinterstitial();
                    SaveGame.showentryad = false;
                    startActivity(new Intent(getApplicationContext(), Table.class));
                }
            });
            requestnewinterstitial();
        }
        else{
            // A load is started only when neither a loaded ad nor a pending load exists, so repeat
            // visits don't stack requests. The listener is installed again because onDestroy
            // cleared it.
            if(!SaveGame.interstite.isLoaded() && !SaveGame.interstite.isLoading()){
                requestnewinterstitial();
            }
            // Like the first listener, this one requests a fresh ad once the shown one closes.
            SaveGame.interstite.setAdListener(new AdListener(){
                @Override
                public void onAdClosed(){
                    requestnewinterstitial();
                    SaveGame.showentryad = false;
                    startActivity(new Intent(getApplicationContext(), Table.class));
                }
            });
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        FrameLayout framelayout = (FrameLayout) findViewById(R.id.dimmer);
        framelayout.setAlpha(0.0f);

        findViewById(R.id.getshop).setOnClickListener(this);
        findViewById(R.id.getgarage).setOnClickListener(this);
        findViewById(R.id.getshare).setOnClickListener(this);
        findViewById(R.id.getabout).setOnClickListener(this);
        findViewById(R.id.getrate).setOnClickListener(this);
        findViewById(R.id.getselect).setOnClickListener(this);
        findViewById(R.id.gettable).setOnClickListener(this);
        findViewById(R.id.gettutor).setOnClickListener(this);
        // The coin count is refreshed here rather than in onCreate, so that coins spent in Shop or
        // Garage show when the player returns.
        TextView coinno = (TextView)findViewById(R.id.coinno);
        String coinstxt = String.valueOf(SaveGame.getcoins());
        coinno.setText(coinstxt);

    }

    public void requestnewinterstitial(){
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("17D3673E8F85D533E974EF2335A70990").build();
        SaveGame.interstite.loadAd(adRequest);
    }

    //Reloads pre-saved data
    public void Loadlocal(){
        // The buffer is sized by available() and filled in one read. Loadfrombyte returns true
        // only for blank content, after it has set up a new game, and that game is then written so
        // the file holds full JSON. A missing file also starts and saves a new game. Any other
        // exception resets and overwrites the file, including the RuntimeException that
        // loadfromJson throws for damaged data or a different version string.
        try (FileInputStream inputstream = openFileInput(SAVENAME)) {
            BufferedInputStream buf = new BufferedInputStream(inputstream);
            int leng = buf.available();
            byte[] loadeddata = new byte[leng];
            buf.read(loadeddata,0, leng);
            boolean isnewgame = SaveGame.Loadfrombyte(loadeddata);
            inputstream.close();
            if(isnewgame) {
                Savelocal();
            }
        } catch (FileNotFoundException e){
            SaveGame.Setupnewgame();
            Savelocal();
        } catch (Exception e){
            Log.i("Questions", "Input/Output Stream failed. Resetting to new game"+ e);
            SaveGame.Setupnewgame();
            Savelocal();
        }
    }

    //Saves local data
    public void Savelocal(){
        // MODE_PRIVATE replaces the whole file with the current SaveGame JSON. Any failure is
        // rethrown as an unchecked exception to the caller instead of being ignored.
        try {
            FileOutputStream outputstream = openFileOutput(SAVENAME, MODE_PRIVATE);
            outputstream.write(SaveGame.puttoBytes());
            outputstream.close();
        } catch (Exception e){
            throw new RuntimeException("Input/Output Stream failed");
        }
    }

    @Override
    public void onClick(View view) {
        String appPackageName= getPackageName();
        switch(view.getId()){
            case R.id.getselect:
                startActivity(new Intent(getApplicationContext(), Select.class));
                break;
            case R.id.gettable:
                SaveGame.showentryad = true;
                //Check if inter ad is loaded and do probability
                if(SaveGame.interstite.isLoaded() && SaveGame.showentryad && Math.random() < 0.1){
                    SaveGame.interstite.show();
                }else{
                    startActivity(new Intent(getApplicationContext(), Table.class));
                }
                break;
            case R.id.getshop:
                startActivity(new Intent(getApplicationContext(), Shop.class));
                break;
            case R.id.getgarage:
                startActivity(new Intent(getApplicationContext(), Garage.class));
                break;
            case R.id.gettutor:
                startActivity(new Intent(getApplicationContext(), Tutor.class));
                break;
            case R.id.getabout:
                startActivity(new Intent(getApplicationContext(), About.class));
                break;
            case R.id.getrate:
                // The store app's market URI is tried first; if no activity handles that scheme,
                // the web details page is opened instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
            case R.id.getshare:
                // The chooser lets the user pick any app that accepts a plain-text send with the
                // link and subject.
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                String shareBodyText = "https://play.google.com/store/apps/details?id="+appPackageName;
                share.putExtra(Intent.EXTRA_TEXT, shareBodyText);
                share.putExtra(Intent.EXTRA_SUBJECT, "Check out Periodic Table Chemistry Quiz, the app that makes learning chemistry fun!");
                startActivity(Intent.createChooser(share, "Share Where?"));
                break;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause(){
        super.onPause();

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static ad would otherwise keep a listener that refers to this destroyed activity;
        // the next onCreate installs a fresh one.
        SaveGame.interstite.setAdListener(null);
    }

    private void unbinddrawables(View view) {
        if(view.getBackground() != null){
            view.getBackground().setCallback(null);
        }
        if(view instanceof ViewGroup && !(view instanceof AdapterView)){
            for(int i =0;i < ((ViewGroup)view).getChildCount(); i++){
                unbinddrawables(((ViewGroup)view).getChildAt(i));
            }
            ((ViewGroup)view).removeAllViews();
        }
    }
}
