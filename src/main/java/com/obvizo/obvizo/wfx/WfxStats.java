/*
 * Shows work-from-home, work-from-office and leave counts, plus today's office occupancy, in a
 * fragment. onAttach keeps the context and loads the typefaces. onCreateView binds the text views
 * and applies those typefaces. Each onResume calls getStats, which builds a JSON request from the
 * "UserPref" shared preferences and runs GetScheduleStats. That task calls the "getWFXStats" web
 * service off the main thread. Its onPostExecute either fills the count views when the status is
 * "200" or shows a toast with the error.
 */
package com.obvizo.obvizo.wfx;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obvizo.obvizo.R;
import com.obvizo.obvizo.WebServices.WebService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WFX Statistics Fragment
 */

public class WfxStats extends Fragment {

    /**
     * Set in onAttach; getStats and the task's callbacks check it for null before reading
     * preferences or showing toasts with it.
     */
    private Context context;

    private TextView labelPreference, labelToday, labelWFH, labelWFO, labelLeaves;
    private TextView valWFH, valWFO, valLeaves, valToday, valParcentage1, valParcentage2, valParcentage3;
    private Typeface regular, bold, semiBold, light, extraLight, black;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // The fragment lifecycle runs onAttach before onCreateView, so these typefaces are already
        // loaded when the views below apply them.
        regular = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Regular.otf");
        bold = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Bold.otf");
        semiBold = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Semibold.otf");
        light = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Light.otf");
        extraLight = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-ExtraLight.otf");
        black = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Black.otf");

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wfx_fragment_stats, container, false);

        labelPreference = view.findViewById(R.id.tv_label_preference);
        labelPreference.setTypeface(semiBold);

        labelToday = view.findViewById(R.id.tv_label_today);
        labelToday.setTypeface(semiBold);

        labelWFH = view.findViewById(R.id.tv_wfh_lable);
        labelWFH.setTypeface(regular);

        labelWFO = view.findViewById(R.id.tv_wfo_lable);
        labelWFO.setTypeface(regular);

        labelLeaves = view.findViewById(R.id.tv_leave_lable);
        labelLeaves.setTypeface(regular);

        valWFH = view.findViewById(R.id.tv_wfh_count);
        valWFH.setTypeface(semiBold);

        valWFO = view.findViewById(R.id.tv_wfo_count);
        valWFO.setTypeface(semiBold);

        valLeaves = view.findViewById(R.id.tv_leave_count);
        valLeaves.setTypeface(semiBold);

        valToday = view.findViewById(R.id.tv_today_count);
        valToday.setTypeface(semiBold);

        valParcentage1 = view.findViewById(R.id.tv1);
        valParcentage1.setTypeface(regular);
        // The occupancy line is built from three views: a fixed prefix, the percentage from the
        // service, and a fixed suffix, e.g. "are working at " + "45%" + " occupancy".
        valParcentage1.setText("are working at ");

        valParcentage2 = view.findViewById(R.id.tv2);
        valParcentage2.setTypeface(semiBold);

        valParcentage3 = view.findViewById(R.id.tv3);
        valParcentage3.setTypeface(regular);
        valParcentage3.setText(" occupancy");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than once at creation refreshes the counts every time the fragment
        // returns to the foreground.
        getStats();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    // -- Get Stats --//
    private void getStats(){
        if(context == null) return;
        SharedPreferences pref = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
        String apVersion = pref.getString("Version", null);
        String userid = pref.getString("EmpID", null);
        String campusId = pref.getString("CampusID", null);
        // Only the mobile number defaults to an empty string. The other preferences default to
        // null, and org.json's put with a null value drops the key, so a missing ID leaves that
        // field out of the request.
        String empMobile = pref.getString("EmpMobile","");
        try {
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("EMPID" , userid);
            jsonobj.put("CampusID", campusId);
            jsonobj.put("MOBILE", empMobile);
            jsonobj.put("VERSION", apVersion);
            // AsyncTask runs doInBackground on a worker thread and onPostExecute on the main
            // thread, where the views may be touched.
            new GetScheduleStats().execute(jsonobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private class GetScheduleStats extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return WebService.WebService_call(params[0], "getWFXStats","");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null result is reported with a generic toast, without parsing.
            if(s != null) {
                try {
                    // getString throws JSONException when a key is absent, so a reply missing any
                    // expected field ends in the catch toast.
                    JSONObject jsonObj = new JSONObject(s);
                    String statuscode = jsonObj.getString("STATUS_CODE");
                    String errormsg = jsonObj.getString("STATUS");

                    if (statuscode.equals("200")) {
                        // The view fields stay null until onCreateView has run, so each one is
                        // checked before being written.
                        if (valWFH != null)
                            valWFH.setText("" + jsonObj.getString("WFH"));

                        if (valWFO != null)
                            valWFO.setText("" + jsonObj.getString("WFO"));

                        if (valLeaves != null)
                            valLeaves.setText("" + jsonObj.getString("LEAVES"));

                        if (valToday != null)
                            valToday.setText("" + jsonObj.getString("WFOTODAY_COUNT"));

                        if (valParcentage2 != null)
                            valParcentage2.setText(jsonObj.getString("WFOTODAY_PER") + "%");

                    } else {
                        if (context == null)
                            return;

                        // An empty STATUS text falls back to the generic error message.
                        if (errormsg != null && errormsg.length() > 0)
                            Toast.makeText(context, "" + errormsg, Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(context, "getWFXStats Response Error", Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    if (context != null)
                        Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();
                }
            }else {
                if (context != null)
                    Toast.makeText(context, "Get Stats Response Error", Toast.LENGTH_LONG).show();
            }
        }
    }


}
