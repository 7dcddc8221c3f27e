package com.gardenor.chemistryquiz;

import android.util.Log;

import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game state for the whole process, held in static fields, plus its JSON save format.
 */
public class SaveGame {
    /**
     * Every save stores this as "version". A load with any other value is rejected.
     */
    public static String SAVE_FORMAT = "firstrelease";
    static boolean showentryad = false;
    static boolean showselectad = false;

    public static InterstitialAd interstite;
    //total number of question sets packaged with this release of game
    static int NoSets = 14;
    //Unlock state and best score per set
    static int [] setunlocked = new int[NoSets];
    static int [] setbestscore = new int[NoSets];
    //Total mods
    static int NoMods = 4;
    //info on mods: 0=locked, 1=unlocked, 2=unlocked+active
    static int [] mods = new int[NoMods];
    //IDs for the individual products
    public static String SKU_1COIN = "com.gardenor.chemistryquiz.purchase.500";
    public static String SKU_2COIN = "com.gardenor.chemistryquiz.purchase.1000";
    public static String SKU_3COIN = "com.gardenor.chemistryquiz.purchase.1500";
    public static String SKU_4COIN = "com.gardenor.chemistryquiz.purchase.2000";
    //Cost of each Level in coins
    static int [] setunlockcost = {0,50,200,300,100,200,100,200,300,150,200,200,300,400};
    //Reward for completing each level in coins
    static int [] setreward = {50,50,80,115,50,80,50,80,115,65,80,75,110,150};
    //Number of questions asked per set:
    static int [] setqsasked = {10,10,15,20,10,15,10,15,15,10,15,15,20,25};
    //Number of questions in each set
    static int [] setqstotal= {15,15,20,25,15,20,15,20,20,15,20,20,25,30};


    static int coins;
    static boolean firstlaunch = true;

    public static boolean getlaunch(){
        return firstlaunch;
    }
    public static void setlaunch(boolean newlaunch){
        firstlaunch = newlaunch;
    }
    //Getter for coin number
    public static int getcoins(){
        return coins;
    }
    //setter for coin number
    public static void setcoins(int newcoins){
        coins = newcoins;
    }
    //Getter for mods
    public static int getmodi(int i){
        return mods[i];
    }
    //setter for mods
    public static void setmodi(int i, int set){
        mods[i] = set;
    }
    //Get the active mod id, 99 if none is active
    public static int activemod(){
        for(int i = 0; i < NoMods; i++)
        {
            if(getmodi(i) == 2){
                return i;
            }
        }
        return 99;
    }

    /**
     * A new game has mod 1 equipped, the other mods locked and 0 coins. Set 0 is marked 0, the
     * other sets -1 (locked), and all best scores are 0.
     */
    public static void Setupnewgame(){
        //start with mod 1
        setmodi(1,2);
        setmodi(0,0);
        //mods 2 and up: locked
        for(int i = 2; i < NoMods; i++){
            setmodi(i, 0);
        }
        //Start with 0 coins
        coins = 0;
        //First mission unlocked
        setunlocked[0] = 0;
        //-1 = locked
        for(int i = 1; i < NoSets; i++)
        {
            setunlocked[i] = -1;
        }
        for(int i = 0; i < NoSets; i++)
        {
            setbestscore[i] = 0;
        }
    }

    /**
     * null data resets to a new game but returns false, so Entry does not write it back.
     */
    public static boolean Loadfrombyte(byte[] data) {
        boolean loaded;
        if (data == null) {
            Log.i("SaveGame", "null data bytes");
            Setupnewgame();
            loaded = false;
        }else{
            loaded = loadfromJson(new String(data));
        }

        return loaded;
    }

    public static boolean loadfromJson(String json){
        boolean loaded = false;
        // Empty or whitespace-only text counts as no save. It starts a new game and returns true
        // so the caller saves it.
        if(json == null || json.trim().equals("")) {
            Log.i("SaveGame", "null data JSON");
            Setupnewgame();
            loaded = true;
        }else {
            try{
                JSONObject obj = new JSONObject(json);
                String format = obj.getString("version");
                if (format.equals(SAVE_FORMAT)){
                    // A missing coins or modN key jumps to the outer JSONException catch, which
                    // throws so that the caller starts a new game.
                    coins = obj.getInt("coins");
                    for(int i = 0; i < NoMods; i++){
                        mods[i] = obj.getInt("mod" + i);
                    }
                    for(int i = 0; i < NoSets; i++){
                        // A missing su or ss key only locks that set with score 0, e.g. in a save
                        // holding fewer sets than NoSets.
                        try {
                            setunlocked[i] = obj.getInt("su" + i);
                            setbestscore[i] = obj.getInt("ss" + i);
                        }
                        catch (JSONException e){
                            setunlocked[i] = -1;
                            setbestscore[i] = 0;
                        }
                    }
                }else{
                    // Unchecked, so it passes the JSONException catch. Entry.Loadlocal catches it
                    // and starts a new game.
                    throw new RuntimeException("invalid save format" + format);
                }
            } catch (JSONException ex){
                Log.e("SaveGame", "Save Game JSON Exception: " + json ,ex);
                throw new RuntimeException("Save data is damaged: " + json, ex);
            } catch (NumberFormatException ex){
                ex.printStackTrace();
                throw new RuntimeException("Save data has an invalid number in it: "+ json, ex);
            }
        }
        return loaded;
    }

    public static byte[] puttoBytes(){
        // Writing here and reading in Loadfrombyte both use the platform default charset.
        return puttoString().getBytes();
    }

    /**
     * Keys are version, coins, mod0..mod3, su0..su13 and ss0..ss13, the same keys loadfromJson
     * reads.
     */
    public static String puttoString(){
        try{
            JSONObject obj = new JSONObject();
            obj.put("version" , SAVE_FORMAT);
            obj.put("coins", coins);
            for(int i = 0; i < NoMods; i++){
                obj.put("mod" + i, mods[i]);
            }

            for(int i = 0; i < NoSets; i++){
                obj.put("su" + i, setunlocked[i]);
                obj.put("ss" + i, setbestscore[i]);
            }
            return obj.toString();
        }catch (JSONException ex){
            ex.printStackTrace();
            throw new RuntimeException("Error converting Save to JSON", ex);
        }
    }
}
