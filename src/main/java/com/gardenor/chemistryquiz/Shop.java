/*
 * Runs the shop screen: coins buy power-ups, and real money buys coins through the in-app billing
 * helper. onCreate fills a spinner with coin amounts and starts billing setup, which on success
 * queries prices for four SKUs; the returned prices fill dollarprices, and updateInterface shows
 * the one for the current spinner choice. For a coin exchange, the player picks one of three buy
 * buttons, which sets selectedbuy, then presses exchange; this deducts coins, updates modifier
 * states, hides owned items and saves. A money purchase launches the billing flow for the
 * spinner's SKU, routes the result through onActivityResult, consumes the purchase and credits
 * coins in the consume callback. The billing helper is held in a static field that onDestroy
 * disposes and nulls, and each callback checks it for null.
 */
package com.gardenor.chemistryquiz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gardenor.chemistryquiz.services.IabHelper;
import com.gardenor.chemistryquiz.services.IabResult;
import com.gardenor.chemistryquiz.services.Inventory;
import com.gardenor.chemistryquiz.services.Purchase;

import java.io.FileOutputStream;
import java.util.ArrayList;

//Power ups are bought with coins; coins bought through in app billing are consumed
public class Shop extends AppCompatActivity implements View.OnClickListener{
    /**
     * Holds the last button painted green by setbuyhighlight.
     */
    ImageButton tempbutton;             //Currently highlighted buy button
    int selectedbuy=6;                  //selectedbuy= "0/1/2" integer determines selected item | 6 means no buy is selected
    /**
     * The array is indexed by selectedbuy: entries 0 to 2 price the three power-ups. Entry 6 is 0,
     * so the "nothing selected" state shows a cost of "-0".
     */
    static int[] buyprices={250,500,1000,0,0,0,0};
    /**
     * Maps selectedbuy values 0 to 2 to their button ids for highlighting, so selectedbuy 6 must
     * never index it.
     */
    int[] bbuyidstack={R.id.bbuy0,R.id.bbuy1,R.id.bbuy2};
    /**
     * Spinner position i serves as the label, the number of coins credited, and the index into
     * dollarprices. It also matches SKU_(i+1)COIN in both the purchase launch and the consume
     * callback.
     */
    String[] coinsoptions={"500","1000","1500","2000"};
    /**
     * These placeholders stay visible until the inventory query returns prices.
     */
    String[] dollarprices={"N/A","N/A","N/A","N/A"};

    //In App Billing Helper
    private static final String TAG = "Shop Activity";
    /**
     * Static so getIAB can reach it. It is replaced on each onCreate and set to null in onDestroy.
     */
    private static IabHelper mAbHelper;

    public static IabHelper getIAB() {
        return mAbHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        Spinner picknocoins=(Spinner)findViewById(R.id.coinstobuyamt);
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,coinsoptions);
        picknocoins.setAdapter(adapter);

        findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                Shop.this.onBackPressed();
            }
        });

        //In App Billing
        mAbHelper=new IabHelper(this,"YOUR_BASE64_ENCODED_PUBLIC_KEY");
        //Async Query purchase prices
        //determine if the services are available for IAB
        mAbHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            // If setup fails, no query is made and every price stays "N/A".
            public void onIabSetupFinished(IabResult result){
                if(result.isSuccess()){
                    ArrayList<String> moreSkus = new ArrayList<>();
                    moreSkus.add(SaveGame.SKU_1COIN);
                    moreSkus.add(SaveGame.SKU_2COIN);
                    moreSkus.add(SaveGame.SKU_3COIN);
                    moreSkus.add(SaveGame.SKU_4COIN);

                    // The true argument asks for item details as well, which is where getPrice in
                    // mGotInventoryListener gets its values.
                    mAbHelper.queryInventoryAsync(true,moreSkus,mGotInventoryListener);
                }
            }
        });

        // Every change of coin amount refreshes the price label, so the label always matches the
        // spinner position.
        picknocoins.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,long id){
                updateInterface();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent){

            }
        });

        setupcoinbuttons();

        TextView coinno=(TextView)findViewById(R.id.coinno);
        String coinstxt=String.valueOf(SaveGame.getcoins());
        coinno.setText(coinstxt);

        //Button Listeners:
        Button buttonexchange;
        buttonexchange=(Button)findViewById(R.id.buttonexchange);
        buttonexchange.setOnClickListener(this);

        Button purchasebutton=(Button)findViewById(R.id.purchasebutton);
        purchasebutton.setOnClickListener(this);

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(mAbHelper!=null) {
            mAbHelper.dispose();
        }
        mAbHelper=null;
    }



    /**
     * Buy button 0 maps to modifier 0, button 1 to modifier 2 and button 2 to modifier 3. A
     * modifier status of 1 or more means the item is owned, so its button is hidden and gets no
     * listener, which keeps it from being selected.
     */
    public void setupcoinbuttons(){
        ImageButton bbuy0=(ImageButton)findViewById(R.id.bbuy0);
        ImageButton bbuy1=(ImageButton)findViewById(R.id.bbuy1);
        ImageButton bbuy2=(ImageButton)findViewById(R.id.bbuy2);
        //Do not allow the player to buy a power up that they already have
        int status0=SaveGame.getmodi(0);
        if(status0>=1) {
            bbuy0.setVisibility(View.INVISIBLE);
        }else bbuy0.setOnClickListener(this);
        int status1=SaveGame.getmodi(2);
        if(status1>=1){
            bbuy1.setVisibility(View.INVISIBLE);
        } else bbuy1.setOnClickListener(this);
        int status2=SaveGame.getmodi(3);
        if(status2>=1){
            bbuy2.setVisibility(View.INVISIBLE);
        }else bbuy2.setOnClickListener(this);

        setbuytext(selectedbuy);
    }

    /**
     * Looks up the title and description strings named buytitle{i} and buydesc{i}, so the strings
     * buytitle6 and buydesc6 must exist for the "nothing selected" state. It then shows
     * buyprices[i] as a negative cost and repaints the highlight.
     */
    public void setbuytext(int i){
        TextView buytitle=(TextView)findViewById(R.id.buytitle);
        TextView buyabout=(TextView)findViewById(R.id.buyabout);

        //Extract title
        int buytitleid=buytitle.getContext().getResources().getIdentifier("buytitle"+i,"string",buytitle.getContext().getPackageName());
        int buyaboutid=buyabout.getContext().getResources().getIdentifier("buydesc"+i,"string",buyabout.getContext().getPackageName());

        buytitle.setText(buytitleid);
        buyabout.setText(buyaboutid);

        TextView cost =(TextView)findViewById(R.id.costspend);
        cost.setText("-"+buyprices[i]);
        setbuyhighlight(selectedbuy);
    }

    /**
     * All three buttons are reset to the plain drawable first, so only the current selection ends
     * up green. The value 6 leaves them all plain.
     */
    public void setbuyhighlight(int selected){
        ImageButton bbuy0=(ImageButton)findViewById(R.id.bbuy0);
        ImageButton bbuy1=(ImageButton)findViewById(R.id.bbuy1);
        ImageButton bbuy2=(ImageButton)findViewById(R.id.bbuy2);

        bbuy0.setBackgroundResource(R.drawable.trim_button);
        bbuy1.setBackgroundResource(R.drawable.trim_button);
        bbuy2.setBackgroundResource(R.drawable.trim_button);
        //Set selectedbuy item button drawable to trim_button_green to signify it is selected
        if(selected!=6) {
            tempbutton = (ImageButton) findViewById(bbuyidstack[selected]);
            tempbutton.setBackgroundResource(R.drawable.trim_button_green);
        }

    }

    /**
     * Overwrites the save file in MODE_PRIVATE with the current SaveGame bytes, and turns any
     * failure into an unchecked RuntimeException.
     */
    public void Savelocal(){
        //Write the save data to the local file
        try {
            FileOutputStream outputstream=openFileOutput(Questions.SAVENAME,MODE_PRIVATE);
            outputstream.write(SaveGame.puttoBytes());
            outputstream.close();
        }catch(Exception ex){
            throw new RuntimeException("Input/Output Stream failed");
        }
    }

    @Override
    public void onClick(View view){
        // A tap on any buy button only changes the selection and the text shown. No coins are
        // spent until the exchange button is pressed.
        if(view.getId()==R.id.bbuy0||view.getId()==R.id.bbuy1||view.getId()==R.id.bbuy2){
            //Selected new Coin buy.
            switch(view.getId()){
                case R.id.bbuy0:
                    selectedbuy=0;
                    break;
                case R.id.bbuy1:
                    selectedbuy=1;
                    break;
                case R.id.bbuy2:
                    selectedbuy=2;
                    break;
                default:
                    selectedbuy=6;
                    break;
            }
            setbuytext(selectedbuy);
        }
        // Spinner positions 0 to 3 launch the flow for SKU_1COIN to SKU_4COIN, with request codes
        // 6661 to 6664. Any exception thrown while launching is reported as a generic toast.
        if(view.getId()==R.id.purchasebutton){
            try{
                Spinner spinner=(Spinner)findViewById(R.id.coinstobuyamt);
                int noofcoinsindex=spinner.getSelectedItemPosition();
                Log.i("Shop","noofcoinsindex is="+noofcoinsindex);
                switch(noofcoinsindex){
                    case 0:
                        getIAB().launchPurchaseFlow(this,SaveGame.SKU_1COIN,6661,mPurchaseFinishedListener,"");
                        break;
                    case 1:
                        getIAB().launchPurchaseFlow(this,SaveGame.SKU_2COIN,6662,mPurchaseFinishedListener,"");
                        break;
                    case 2:
                        getIAB().launchPurchaseFlow(this,SaveGame.SKU_3COIN,6663,mPurchaseFinishedListener,"");
                        break;
                    case 3:
                        getIAB().launchPurchaseFlow(this,SaveGame.SKU_4COIN,6664,mPurchaseFinishedListener,"");
                        break;
                    default:
                        Toast.makeText(this,"An error occured",Toast.LENGTH_SHORT).show();
                        break;
                }
            } catch(Exception ex){
                Toast.makeText(this,"An error occured",Toast.LENGTH_SHORT).show();
            }
        }
        // The exchange needs a selection and enough coins. For example, 600 coins with selectedbuy
        // 1 costs 500 and leaves 100. Whatever activemod() reports is set to status 1 before the
        // bought item's modifier is set to 2. setupcoinbuttons then hides the bought button,
        // because its status is now at least 1.
        if(view.getId()==R.id.buttonexchange){
            if(selectedbuy==6){
                Toast.makeText(this,"Please select your item before making a coin exchange",Toast.LENGTH_SHORT).show();
            }else if(SaveGame.getcoins()<buyprices[selectedbuy]){
                Toast.makeText(this,"You do not have enough coins to buy the selected item",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this,"Exchange Successful!",Toast.LENGTH_SHORT).show();
                SaveGame.setcoins(SaveGame.getcoins()-buyprices[selectedbuy]); //Update coin count
                SaveGame.setmodi(SaveGame.activemod(),1);
                switch(selectedbuy){
                    case 0:
                        SaveGame.setmodi(0,2);
                        break;
                    case 1:
                        SaveGame.setmodi(2,2);
                        break;
                    case 2:
                        SaveGame.setmodi(3,2);
                        break;
                }
                setupcoinbuttons();
                // The save is written right after the coin and modifier changes, so leaving the
                // shop cannot lose the exchange.
                Savelocal(); //Save the local changes
                //Overwrite the old save file
                TextView coinno=(TextView)findViewById(R.id.coinno);
                String coinstxt=String.valueOf(SaveGame.getcoins());
                coinno.setText(coinstxt);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
    }

    //InApp Purchase Functions -----------------------------------------------------------------------------------------
    //Google payment in app billing
    //Coins bought through IAB are consumed
    //Consuming will be done here, so the app will not do any checks from bought items in IAB
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        //Pass on the purchase result to the inAppBillingHelper class
        if(mAbHelper!=null){
            // handleActivityResult returns true when the helper recognizes the result as its own
            // purchase flow, and only other results go to the superclass. When mAbHelper is null,
            // neither the helper nor the superclass receives the result.
            boolean itemused=mAbHelper.handleActivityResult(requestCode,resultCode,data);
            if(!itemused){
                    //Purchase was not a Google In App Purchase, use super function
                    super.onActivityResult(requestCode,resultCode,data);
            }
        }
    }
    //Run this when the purchase flow finishes
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener=new IabHelper.OnIabPurchaseFinishedListener(){
        // A failed purchase returns without crediting anything. A successful one is consumed
        // first, and the coins are added only in mConsumeFinishedListener.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase){
            if(result.isFailure()){
                return;
            }
            //Consume the purchase so it can be bought again
            mAbHelper.consumeAsync(purchase,mConsumeFinishedListener);
        }
    };
    //When item is consumed, run this:
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener=new IabHelper.OnConsumeFinishedListener(){
        // The purchased SKU is matched to its spinner index so that the amount credited comes from
        // coinsoptions. The null check covers a consume that finishes after onDestroy has cleared
        // the helper.
        public void onConsumeFinished(Purchase purchase,IabResult result){
            Log.i("Shop","consumed");
            if(mAbHelper==null)return;//make sure no crashes happen due to calling onDestroy
            int nopurchase=-1;
            if(purchase.getSku().equals(SaveGame.SKU_1COIN)){
                nopurchase=0;
            }
            if(purchase.getSku().equals(SaveGame.SKU_2COIN)){
                nopurchase=1;
            }
            if(purchase.getSku().equals(SaveGame.SKU_3COIN)){
                nopurchase=2;
            }
            if(purchase.getSku().equals(SaveGame.SKU_4COIN)){
                nopurchase=3;
            }
            if(nopurchase==-1){
                Log.i("Shop","Shits fucked.");
            }else{
                // For example, SKU_3COIN gives index 2, whose entry "1500" adds 1500 coins before
                // the save and the label refresh.
                SaveGame.setcoins(SaveGame.getcoins()+Integer.valueOf(coinsoptions[nopurchase])); //Update coin count
                Savelocal(); //Save the local changes
                //Update the displayed coin count
                TextView coinno=(TextView)findViewById(R.id.coinno);
                String coinstxt=String.valueOf(SaveGame.getcoins());
                coinno.setText(coinstxt);

            }
        }
    };
    //Refresh item prices from google
    //If the prices were successfully obtained, show them next to the selected coin amount
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener=new IabHelper.QueryInventoryFinishedListener(){
        // A missing helper, a missing inventory or a failed query leaves every price as "N/A".
        public void onQueryInventoryFinished(IabResult result,Inventory inventory){
            if(mAbHelper==null||inventory==null){
                Log.i("Entry","IAPHelper or Inventory is null, cancelling inventory query");
                return;
            }
            if(result.isFailure()){
                return;
            }
            try{
                // If any of the four SKUs has no details, getPrice throws on null and the catch
                // stops the assignments there. For example, if SKU_3COIN is missing, entries 0 and
                // 1 are updated while entries 2 and 3 keep "N/A".
                dollarprices[0]=inventory.getSkuDetails(SaveGame.SKU_1COIN).getPrice();
                dollarprices[1]=inventory.getSkuDetails(SaveGame.SKU_2COIN).getPrice();
                dollarprices[2]=inventory.getSkuDetails(SaveGame.SKU_3COIN).getPrice();
                dollarprices[3]=inventory.getSkuDetails(SaveGame.SKU_4COIN).getPrice();
            }catch(NullPointerException ex){
                Log.i("Entry","NullPointer Exception when querying for prices");
            }
            updateInterface();
        }
    };
    //Updates the price text for the currently selected coin amount
    public void updateInterface(){
        // The spinner's selected position indexes dollarprices directly, relying on that array
        // running parallel to coinsoptions.
        Spinner picknocoins=(Spinner)findViewById(R.id.coinstobuyamt);
        TextView dollarsforcoins=(TextView)findViewById(R.id.coinprice);
        dollarsforcoins.setText("for "+dollarprices[picknocoins.getSelectedItemPosition()]);
    }
}
