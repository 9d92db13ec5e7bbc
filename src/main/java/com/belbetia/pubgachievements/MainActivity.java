/*
 * Stores the typed Steam ID in the shared static steamId, then sends one GET for that ID's
 * achievements page for app 578080 through a new Volley queue, with a blocking spinner shown
 * meanwhile. Both listeners dismiss the spinner and stop the queue. A body holding either of two
 * error phrases only shows a toast. Any other body rebuilds Achievement's lists in the order
 * iconMapMaker, clear, AchievementCreator, and then ListActivity opens.
 */
package com.belbetia.pubgachievements;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * Asks for a Steam ID, fills Achievement's lists from that player's achievements page and then
 * starts ListActivity, which reads steamId again for a refresh.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Holds the last typed text as is, untrimmed and unescaped, and String.format puts it straight
     * into the URL path.
     */
    public static String steamId;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                steamId = ((EditText) findViewById(R.id.steamIdText)).getText().toString();
                search();
            }
        });
    }

    private void search() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Analyzing Your Data");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the user waits until one of the two listeners dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Each search makes a new queue, and each listener stops it once the answer arrives, so
        // repeated searches don't leave its threads running.
        final RequestQueue queue = Volley.newRequestQueue(this);
        final String url = String.format("https://steamcommunity.com/id/%s/stats/578080/achievements/?l=english", steamId);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                queue.stop();
                // Both failures arrive as ordinary page bodies, so only these phrases tell them
                // apart, and the lists are left as they were.
                if(response.contains("The specified profile could not be found")){
                    Toast.makeText(getApplicationContext(), "Steam ID can not be found!", Toast.LENGTH_SHORT).show();
                }else if(response.contains("There was a failure loading user game stats")){
                    Toast.makeText(getApplicationContext(), "Privacy Failure!", Toast.LENGTH_SHORT).show();
                }else{
                    // The icon map is built first so the creator can look up icons by name. clear
                    // then keeps a second search from adding its rows after the last one's.
                    Achievement.iconMapMaker();
                    Achievement.clear();
                    Achievement.AchievementCreator(response);
                    startActivity(new Intent(MainActivity.this, ListActivity.class));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley routes network failures, timeouts after the retries and non-success
                // statuses such as 404 here, so all of them get this one message.
                Toast.makeText(getApplicationContext(), "Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                queue.stop();
            }
        });

        // The first timeout is 5000 ms and there are up to 2 retries. With a backoff multiplier of
        // 1, Volley doubles the timeout on each retry: 5 s, 10 s, then 20 s. That is about 35 s
        // before this toast.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
}
