/*
 * Shows the two achievement lists in tabs under a banner ad and refreshes them from the user's
 * Steam community page. onCreate reads the static lists in Achievement as they stand, so they must
 * already be filled when the activity starts. Tab titles subtract one from each list size to leave
 * out the trailing ad entry. Tapping a row shows a toast with the remaining count or the unlock
 * time. The refresh menu item fetches the page with Volley, rebuilds the lists, and restarts the
 * activity so the tabs and adapters are built again from the new data.
 */
package com.belbetia.pubgachievements;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class ListActivity extends AppCompatActivity {

    private ListView listProgressing, listCompleted;
    private ProgressDialog progressDialog;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        // The Mobile Ads SDK is initialised before the banner requests its first ad.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        TabHost host = findViewById(R.id.tabHost);
        host.setup();

        //Tab 1
        TabHost.TabSpec spec = host.newTabSpec("Progressing");
        spec.setContent(R.id.tabProgressing);
        // The trailing ad entry is not counted: a list of 8 entries shows "PROGRESSING (7)".
        spec.setIndicator("PROGRESSING ("+Integer.toString(Achievement.achievementListProgressing.size() - 1)+")");
        host.addTab(spec);

        //Tab 2
        spec = host.newTabSpec("Completed");
        spec.setContent(R.id.tabCompleted);
        spec.setIndicator("COMPLETED ("+ Integer.toString(Achievement.achievementListCompleted.size() - 1)+")");
        host.addTab(spec);


        listProgressing = findViewById(R.id.listProgressing);
        CustomListAdapter adapter = new CustomListAdapter(ListActivity.this, Achievement.achievementListProgressing);
        listProgressing.setAdapter(adapter);
        listProgressing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                String text;
                // The last position is the ad entry. Any other row shows max minus current, so 3
                // of 10 gives "Remaining: 7".
                if(position != Achievement.achievementListProgressing.size()-1) {
                    text = "Remaining: "+Integer.toString(Achievement.achievementListProgressing.get(position).maximumPosition - Achievement.achievementListProgressing.get(position).currentPosition);
                }else
                {
                    text = "Thank you for your support :)";
                }

                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });


        listCompleted = findViewById(R.id.listCompleted);
        adapter = new CustomListAdapter(ListActivity.this, Achievement.achievementListCompleted);
        listCompleted.setAdapter(adapter);
        listCompleted.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                String text;
                if(position != Achievement.achievementListCompleted.size()-1) {
                    // A completed row shows its unlock time as scraped from the page.
                    text = Achievement.achievementListCompleted.get(position).unlockTime;
                }else
                {
                    text = "Thank you for your support :)";
                }

                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.refresh){
            refresh();
        }
        // The superclass result is returned even when refresh was handled.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows a blocking spinner, downloads the achievements page for MainActivity.steamId, and on
     * success replaces the list contents and restarts this activity.
     */
    private void refresh() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Analyzing Your Data");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cannot be dismissed by the user, so no second refresh starts while the request is
        // pending; both listeners dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // A new queue is created for every refresh and stopped once the request has answered.
        final RequestQueue queue = Volley.newRequestQueue(this);
        final String url = String.format("https://steamcommunity.com/id/%s/stats/578080/achievements/?l=english", MainActivity.steamId);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Result handling
                if(response.contains("The specified profile could not be found")){
                    Toast.makeText(getApplicationContext(), "Steam ID can not be found!", Toast.LENGTH_SHORT).show();
                }else if(response.contains("There was a failure loading user game stats")){
                    Toast.makeText(getApplicationContext(), "Privacy Failure!", Toast.LENGTH_SHORT).show();
                }else{
                    // Clearing first matters, because the constructor appends; without it, the new
                    // entries and a second ad entry would follow the old ones.
                    Achievement.clear();
                    Achievement.AchievementCreator(response);
                }

                progressDialog.dismiss();
                queue.stop();
                // Restarting reruns onCreate, which rebuilds the tab counts and adapters from the
                // refreshed lists. This also happens after an error page.
                finish();
                startActivity(getIntent());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error handling
                Toast.makeText(getApplicationContext(), "Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                // On a network error, the activity is not restarted, so the current lists stay on
                // screen.
                queue.stop();
            }
        });

        // Each attempt gets a 5000 ms timeout, with up to 2 retries. Volley's default backoff
        // multiplier of 1 doubles the timeout each time: 5 s, 10 s, then 20 s.
        RetryPolicy policy = new DefaultRetryPolicy(5000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        queue.add(stringRequest);
    }
}
