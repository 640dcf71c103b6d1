/*
 * Shows one zodiac sign's horoscope, fetched over HTTP with Volley and split into four texts (Sun,
 * Health, Love, Money) that tabs switch between. onCreate builds the header from the sign passed
 * in the launching intent, loads the ad, sets up a blocking progress dialog and the listeners,
 * then requests day "1". ChangeDay queues each request, PutData parses a reply into the shared
 * horoscope map, and changeTab copies a map entry into the text view. The first successful reply
 * also runs a two-step tutorial overlay, remembered through a preferences flag. A performance
 * trace runs from creation until a horoscope is first shown.
 */
package valrivex.plus2019;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.HashMap;
import java.util.Map;

import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;
import me.toptas.fancyshowcase.listener.OnViewInflateListener;

public class DailyHoroscope extends AppCompatActivity {
    /**
     * Maps lowercase sign names to the numbers 1–12, which index signsDate.
     */
    Map <String, Integer> signs = new HashMap<String, Integer>();
    RequestQueue reqQueue;
    StringRequest stringRequest;
    AdView mAdView;
    ProgressDialog progress;
    SharedPreferences prefs = null;
    Trace myTrace;
    long launch_count;
    /**
     * Spinner position of the day last requested. It starts at 1 to match the initial "1" request
     * and the Today entry that PutData selects, so that selection does not start a second request.
     */
    int currentDay=1;
    FancyShowCaseView fancy;
    String sign="virgo";
    Boolean show=true;
    String general="";
    String health="";
    String love="";
    String money="";
    String horoscopeDate = "";
    String[] tabs = {"Sun","Health","Love","Money"};
    /**
     * Date ranges by sign number. Entry 0 is blank so that the numbers 1–12 from signs index it
     * directly.
     */
    String[] signsDate = {"","21/03 - 19/04","20/04 - 20/05","21/05 - 20/06","21/06 - 22/07","23/07 - 22/08","23/08 - 22/09","23/09 - 22/10","23/10 - 21/11","22/11 - 21/12","22/12 - 19/01","20/01 - 18/02","19/02 - 20/03"};
    /**
     * Horoscope texts keyed by tab title. PutData fills all four, a failed request sets only Sun,
     * and changeTab reads them.
     */
    Map <String, String> horoscope = new HashMap<String, String>();

    public DailyHoroscope() {
        signs.put("aries",1);
        signs.put("taurus",2);
        signs.put("gemini",3);
        signs.put("cancer",4);
        signs.put("leo",5);
        signs.put("virgo",6);
        signs.put("libra",7);
        signs.put("scorpio",8);
        signs.put("sagittarius",9);
        signs.put("capricorn",10);
        signs.put("aquarius",11);
        signs.put("pisces",12);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myTrace = FirebasePerformance.getInstance().newTrace("test_trace");
        myTrace.start();

        // The "first" preferences file also holds the firstrun flag that ChangeDay checks.
        prefs = getSharedPreferences("first", MODE_PRIVATE);
        launch_count = prefs.getLong("launch_count", 0);
        setContentView(R.layout.daily_horoscope);

        // The sign must be a lowercase key of signs and also a drawable name. Any other value
        // makes signs.get return null, which fails when unboxed for the signsDate index below.
        sign = getIntent().getStringExtra("key");

        ImageView image = findViewById(R.id.signImageView);
        image.setImageResource(getResources().getIdentifier(sign, "drawable", getPackageName()));
        TextView text = findViewById(R.id.signTextView);
        // Capitalises the first letter, so "virgo" becomes "Virgo".
        text.setText(sign.substring(0,1).toUpperCase()+sign.substring(1));
        TextView date = findViewById(R.id.signDate);
        date.setText(signsDate[signs.get(sign)]);

        reqQueue = Volley.newRequestQueue(this);

        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.anunt);
        mAdView.loadAd(new AdRequest.Builder().build());

        // The dialog cannot be cancelled. It stays until StopSplash dismisses it after a reply or
        // error, or until the Cancel button finishes the activity.
        progress =  new ProgressDialog(this,R.style.prog);
        progress.setCancelable(false);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading horoscope.\n" +
                "Check connection if takes longer than 10 seconds!");
        progress.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialogInterface,int which){
                finish();
            }
        });

        Spinner mydropdown = findViewById(R.id.dateView);

        mydropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is sent unchanged as the day segment of the URL. Reselecting the
                // current day fetches nothing.
                if(currentDay != i) {
                    ChangeDay(Integer.toString(i));
                    currentDay = i;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        TabLayout t = findViewById(R.id.tab);
        t.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab's title text is the key into horoscope, so the titles must read exactly
                // Sun, Health, Love and Money.
                changeTab(tab.getText().toString());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        ImageView rate = findViewById(R.id.rateImageView);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store app's page for this package. If no app handles market: links, it
                // falls back to the web store page.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
            }
        });

        progress.show();
        myTrace.incrementMetric("starting_request", 1);
        // Day "1" is the Today entry, and its reply also fills the spinner in PutData.
        ChangeDay("1");
    }

    /**
     * Moves to the first tab, shows the progress dialog and queues an asynchronous GET for this
     * sign and day. With no connected network it only shows a toast.
     */
    public void ChangeDay(final String day) {
        if(isNetworkAvailable()) {
            String url = "http://horoscope-api.example/api/dailyhoroscope/"+sign+"/"+day;
            TabLayout t = findViewById(R.id.tab);
            t.getTabAt(0).select();
            progress.show();
            stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The flag defaults to true, so the tutorial runs on the first successful
                    // reply. commit writes false synchronously so that it does not run again.
                    if(prefs.getBoolean("firstrun",true)) {
                        ShowSwipe();
                        prefs.edit().putBoolean("firstrun",false).commit();
                    }
                    // Trace calls are wrapped so that a trace exception cannot stop the text from
                    // being shown.
                    try {
                        myTrace.incrementMetric("got_response", 1);
                    }
                    catch (Exception e) {}
                    PutData(response,day);
                    StopSplash();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only Sun is set, so the other tabs keep whatever an earlier reply stored.
                    horoscope.put("Sun","No response from server! Try again!");
                    changeTab("Sun");
                    StopSplash();
                }

            });
            reqQueue.add(stringRequest);
        }
        else {
            Toast.makeText(getApplicationContext(),"No Internet Connection...",2000).show();
        }
    }

    /**
     * Splits the reply on underscores and keeps the last four pieces in tab order, so the reply
     * needs at least four pieces. For example, "x_a_b_c_d" has length 5 and gives Sun = a, Health
     * = b, Love = c and Money = d. Leading pieces are ignored.
     */
    public void PutData(String res, String day) {
        String[] result = res.split("_");
        int length = result.length;
        // The spinner is filled only after a day-1 reply. Position 1 equals currentDay's starting
        // value, so setSelection(1) does not trigger a refetch.
        if(day.equals("1")){
            Spinner mydropdown = findViewById(R.id.dateView);
            String []dates = {"Tomorow","Today","Yesterday","Weekly"};
            ArrayAdapter<String> myadapter = new ArrayAdapter<String>(this,R.layout.spinner_text,dates);
            myadapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
            mydropdown.setAdapter(myadapter);
            mydropdown.setSelection(1);
        }
        horoscope.put("Sun",result[length-4]);
        horoscope.put("Health",result[length-3]);
        horoscope.put("Love",result[length-2]);
        horoscope.put("Money",result[length-1]);
        TextView tv = findViewById(R.id.horoscopeEditText);
        tv.setText(horoscope.get("Sun"));
        // Stops the trace started in onCreate once the text is on screen.
        try {
            myTrace.incrementMetric("showed_horoscope", 1);
            myTrace.stop();
        }
        catch (Exception e) {}
    }

    public void changeTab(String tab) {
        TextView tv = findViewById(R.id.horoscopeEditText);
        tv.setText(horoscope.get(tab));
    }

    /**
     * Swallows any exception from dismiss, so both response callbacks can call it without checking
     * the dialog.
     */
    public void StopSplash(){
        try{
            progress.dismiss();
        }
        catch (Exception e){}
    }

    /**
     * Returns true when any network the system reports has the type name WIFI or MOBILE and is
     * connected. Other types, such as ethernet, do not count.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo[] networks = cm.getAllNetworkInfo();
        boolean isWiFi = false;
        boolean isMobile = false;
        for(NetworkInfo netInfo: networks ){
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInfo.isConnected())
                    isWiFi = true;
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected())
                    isMobile = true;
        }
        return  isWiFi||isMobile;
    }

    /**
     * First tutorial step: highlights the scroll view with a custom layout. closeOnTouch(false)
     * leaves the close button as the only way out, and that button removes this overlay and starts
     * ShowChooseDay.
     */
    public void ShowSwipe(){
        fancy = new FancyShowCaseView.Builder(this)
                .focusOn(findViewById(R.id.myScrollView))
                .customView(R.layout.custom_view, new OnViewInflateListener() {
                    @Override
                    public void onViewInflated(View view) {
                        // fancy still holds this overlay when the button is clicked, so removeView
                        // runs before ShowChooseDay replaces the field.
                        Button but = findViewById(R.id.close);
                        but.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                fancy.removeView();
                                ShowChooseDay();
                            }
                        });

                    }
                })
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .closeOnTouch(false)
                .build();
        fancy.show();
    }

    /**
     * Second tutorial step: outlines the day spinner and places the title at the bottom centre.
     */
    public void ShowChooseDay(){
        fancy = new FancyShowCaseView.Builder(this)
                .title("Choose the day! \n\n\n")
                .titleStyle(0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                .focusOn(findViewById(R.id.dateView))
                .focusBorderColor(Color.parseColor("#273f5a"))
                .focusBorderSize(15)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .build();
        fancy.show();
    }
}
