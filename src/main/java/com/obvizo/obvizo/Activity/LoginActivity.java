/*
 * Runs a two-step sign-in: a submit with employee ID, mobile number and client code, then an OTP
 * step. On submit, the fields are checked, the shared static WebService.URL is reset to
 * WebService.Constant_URL, and the client code is sent as a "getClientURL" request. On a 200
 * reply, result_getClientURL points WebService.URL at the returned client URL, starts a background
 * download of the client image into app-private storage, and sends "ValidateUser" with the
 * sUsername and sMobileNo captured at submit. result_save opens the OTP step on a 200 reply, and
 * the register button sends "ValidateOTP". result_register then saves the user, URL and versions
 * to "UserPref", writes "LogPref", and opens MainActivity.
 */
package com.obvizo.obvizo.Activity;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.obvizo.obvizo.Context.Acontext;
import com.obvizo.obvizo.Models.ConstantVariable;
import com.obvizo.obvizo.R;
import com.obvizo.obvizo.WebServices.AsyncT;
import com.obvizo.obvizo.WebServices.WebService;
import com.obvizo.obvizo.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every result_ method parses its reply as JSON. A STATUS_CODE of "200" is success. Any other code
 * shows the STATUS text in a toast, and a parse failure or a missing key toasts the exception text
 * instead.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * initUI binds these fields to this activity's views.
     */
    EditText et_clientcode, et_username, et_mobilenumber, et_otp;
    ImageButton ib_submit, ib_register;
    LinearLayout ll_otp, ll_ib_register;
    TextInputLayout input_et_clientcode, input_et_username, input_et_mobilenumber, input_et_otp;
    /**
     * Request code that createPermissions passes to requestPermissions; the permission result
     * callback receives this same value.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Captured on each submit and read later by result_getClientURL, so ValidateUser carries the
     * values typed at submit time even if the fields change while the client URL lookup is
     * pending. Both are empty until the first submit.
     */
    private String sUsername = "";
    private String sMobileNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // finish() only marks the activity to close; onCreate carries on, so initUI still binds
        // the views either way.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }
        initUI();
    }

    private void initUI() {
        // Acontext.setC receives this activity before any request is built.
        Acontext.setC(LoginActivity.this);
        input_et_clientcode = findViewById(R.id.input_et_clientcode);
        input_et_username = findViewById(R.id.input_et_username);
        input_et_mobilenumber = findViewById(R.id.input_et_mobilenumber);
        input_et_otp = findViewById(R.id.input_et_otp);
        et_clientcode = findViewById(R.id.et_clientcode);
        et_username = findViewById(R.id.et_username);
        et_mobilenumber = findViewById(R.id.et_mobilenumber);
        et_otp = findViewById(R.id.et_otp);
        ll_otp = findViewById(R.id.ll_otp);
        ib_submit = findViewById(R.id.ib_submit);
        ib_submit.setOnClickListener(this);
        ll_ib_register = findViewById(R.id.ll_ib_register);
        ib_register = findViewById(R.id.ib_register);
        ib_register.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Only the two image buttons register this listener, so the default branch does nothing.
        switch (view.getId()) {
            case R.id.ib_register:
                // The register branch uses fresh trimmed copies of the fields rather than
                // sUsername and sMobileNo.
                String username = et_username.getText().toString().trim();
                String mobile = et_mobilenumber.getText().toString().trim();
                String otp = et_otp.getText().toString().trim();
                // The && chain short-circuits at the first empty field, so only that field shows
                // an error and takes focus.
                if (Et_IsFilled(et_username, "Enter Username") && Et_IsFilled(et_mobilenumber, "Enter Password")
                        && Et_IsFilled(et_otp, "Enter OTP")) {
                    // accumulate on a key the object does not yet hold stores the value as a plain
                    // put, so each key below holds one string.
                    JSONObject jsonObject = new JSONObject();
                    if (isValidMobile(mobile)) {
                        try {
                            jsonObject.accumulate("EMPID", username);
                            jsonObject.accumulate("MOBILE", mobile);
                            jsonObject.accumulate("OTP", otp);
                            // The payload is a JSON object with EMPID, MOBILE and OTP keys, for
                            // example a mobile of "9876500001" and an OTP of "4321".
                            AsyncT asyncT = new AsyncT(jsonObject.toString(),
                                    "ValidateOTP", 2);
                            asyncT.setObject(this);
                            asyncT.execute();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case R.id.ib_submit:

                sUsername = et_username.getText().toString().trim();
                sMobileNo = et_mobilenumber.getText().toString().trim();
                // Checks run in this order, so when both the ID and client code are empty, only
                // the ID field gets an error. The mobile format is checked only once all three are
                // filled; the client code has no format check.
                if (Et_IsFilled(et_username, "Enter Employee ID") && Et_IsFilled(et_mobilenumber, "Enter Password")
                        && Et_IsFilled(et_clientcode, "Enter Client Code")) {
                    JSONObject jsonObject = new JSONObject();
                    if (isValidMobile(sMobileNo)) {
                        try {
                            // WebService.URL is reset to WebService.Constant_URL before the
                            // lookup. result_getClientURL replaces it with the client's own URL on
                            // success.
                            WebService.URL = WebService.Constant_URL;
                            // Unlike the other requests, this one passes the raw trimmed client
                            // code rather than a JSON string, and it takes a fourth string
                            // argument.
                            AsyncT asyncT = new AsyncT(et_clientcode.getText().toString().trim(),
                                    "getClientURL", 0, "http://tempuri.org");
                            asyncT.setObject(this);
                            asyncT.execute();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;

        }


    }

    @Override
    public void onBackPressed() {
        // Back press sends a HOME intent instead of calling super, so this activity is not
        // finished and stays in its task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Returns false when the field is empty. The comparison uses
     * trimmed text, as the callers send it, so a field holding only spaces counts as empty.
     */
    public boolean Et_IsFilled(EditText editText, String Msg) {
        boolean isFilled = true;
        if (editText.getText().toString().trim().equals("")) {
            editText.requestFocus();
            editText.setError(Msg);
            isFilled = false;
        }
        return isFilled;
    }

    /**
     * Accepts only a string of 10 digits. For example, "9876500001" passes and "98765abcde"
     * fails. Every failure puts the same error on the mobile number field.
     */
    private boolean isValidMobile(String phone) {
        boolean check = false;
        // Pattern.matches must match the whole string, so "" fails the regex. "+919876500001"
        // fails on the plus sign, and "98765" passes the regex but fails the length test.
        if (Pattern.matches("[0-9]+", phone)) {
            if (phone.length() == 10) {
                check = true;
            } else {
                check = false;
                et_mobilenumber.setError("Enter Valid 10 digit mobile number");
            }
        } else {
            check = false;
            et_mobilenumber.setError("Enter Valid 10 digit mobile number");
        }
        return check;
    }

    /**
     * Puts the given message into the OTP field and toasts it. Exceptions are only logged. The ""
     * + message concatenation turns a null message into the text "null".
     */
    public void recivedSms(String message) {
        try {
            et_otp.setText("" + message);
            Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("result", "Res" + e.toString());
        }
    }

    public void result_getClientURL(String res, Context context) {
        try {
            // getString throws JSONException when STATUS_CODE, CLIENT_URL or CLIENT_IMG_URL is
            // absent; the catch below then toasts it and no ValidateUser request is sent.
            JSONObject jsonObject = new JSONObject(res);

            if (jsonObject.getString("STATUS_CODE").equals("200")) {
                String s_clientUrl = jsonObject.getString("CLIENT_URL");
                String s_clientImgUrl = jsonObject.getString("CLIENT_IMG_URL");
                // The image download starts only for a non-empty image URL. It is not awaited, and
                // the ValidateUser request is sent right after.
                if (!s_clientImgUrl.equals("")) {
                    new GetImages(s_clientImgUrl).execute();
                }
                // Both URLs are logged only when ConstantVariable.sDevelopmentmode is "Y".
                if (ConstantVariable.sDevelopmentmode.equals("Y")) {
                    Log.e("url", "url" + s_clientUrl);
                    Log.e("url", "CLIENT_IMG_URL" + s_clientImgUrl);
                }
                // From here on the shared WebService.URL holds the client URL; result_register
                // later saves this value under "URL".
                WebService.URL = s_clientUrl;
                JSONObject jsonObjectsave = new JSONObject();
                try {
                    jsonObjectsave.accumulate("EMPID", sUsername);
                    jsonObjectsave.accumulate("MOBILE", sMobileNo);
                    // PRODUCT_NAME is a fixed value sent with every ValidateUser request.
                    jsonObjectsave.accumulate("PRODUCT_NAME", "PRO_TMS");
                    // The toast appears before the request is sent, whatever its outcome.
                    Toast.makeText(LoginActivity.this, "Please Enter the OTP sent to your registered phone number to "
                            + "login to the Pro-Tms application", Toast.LENGTH_LONG).show();
                    AsyncT asyncT = new AsyncT(jsonObjectsave.toString(), "ValidateUser", 1, "");
                    asyncT.setObject(this);
                    asyncT.execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(context, "" + jsonObject.getString("STATUS"),
                        Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "" + e.toString(),
                    Toast.LENGTH_LONG).show();
        }
    }

    public void result_save(String res, Context context) {
        try {
            JSONObject jsonObject = new JSONObject(res);
            if (jsonObject.getString("STATUS_CODE").equals("200")) {
                // On success the form switches to the OTP step. Submit is hidden, and ID and
                // mobile are disabled so they cannot change before ValidateOTP. The client code
                // field stays enabled.
                ib_submit.setVisibility(View.GONE);
                et_username.setEnabled(false);
                et_mobilenumber.setEnabled(false);
                ll_otp.setVisibility(View.VISIBLE);
                ib_register.setVisibility(View.VISIBLE);
                ll_ib_register.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(context, "" + jsonObject.getString("STATUS"),
                        Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "" + e.toString(),
                    Toast.LENGTH_LONG).show();
        }
    }

    public void result_register(String res, Context context) {
        try {
            JSONObject jsonObject = new JSONObject(res);
            if (jsonObject.getString("STATUS_CODE").equals("200")) {
                // A missing VERSION_NO throws before any preference is written, so nothing is
                // saved and MainActivity is not opened.
                String sVersion_no_new = jsonObject.getString("VERSION_NO");
                SharedPreferences sharedPreferences = getApplicationContext().
                        getSharedPreferences("UserPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The editable text is read here and trimmed. It was locked by result_save, so it
                // matches what was sent in the request.
                editor.putString("EmpID", et_username.getText().toString().trim());
                editor.putString("EmpMobile", et_mobilenumber.getText().toString().trim());
                editor.putString("URL", WebService.URL);
                editor.putString("Version", Constants.VERSION);
                editor.putString("WebVersion", sVersion_no_new);
                // Dialog_Show_time is reset to 0 on every successful login.
                editor.putLong("Dialog_Show_time", 0);
                // commit writes synchronously, so the values are on disk before MainActivity is
                // started.
                editor.commit();

                SharedPreferences logPrefs = getApplicationContext().
                        getSharedPreferences("LogPref", MODE_PRIVATE);
                SharedPreferences.Editor logEditor = logPrefs.edit();
                // logstatus is set to "logout" on every successful login, in the separate
                // "LogPref" file.
                logEditor.putString("logstatus", "logout");
                logEditor.commit();

                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                // finish() takes the login screen off the back stack after MainActivity starts.
                finish();
            } else {
                Toast.makeText(context, "" + jsonObject.getString("STATUS"),
                        Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "" + e.toString(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks eight permissions and collects every one not yet granted into a single request
     * dialog. Returns true only when all eight are already granted. False means a request was just
     * shown and its result arrives asynchronously.
     */
    public boolean createPermissions() {
        int smspermission = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);
        int location = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int internet = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
        int writestorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int coarse_location = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int rec_sms = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS);
        int read_sms = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
        int camera_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        List<String> permissions = new ArrayList<>();
        if (location != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (smspermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.SEND_SMS);
        }
        if (internet != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.INTERNET);
        }
        if (writestorage != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (coarse_location != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (rec_sms != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECEIVE_SMS);
        }
        if (read_sms != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_SMS);
        }
        if (camera_permission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }


        // The array keeps the add order; for example, with only READ_SMS and CAMERA missing it is
        // [READ_SMS, CAMERA].
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new
                    String[permissions.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    /**
     * Validating form
     */


    private void requestFocus(View view) {
        // The soft keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * These validators trim their input, unlike Et_IsFilled. A valid value clears the
     * TextInputLayout error state.
     */
    private boolean validateClientCode() {
        // Each validator sets its error on the TextInputLayout, not the EditText, and moves focus
        // to the field. setErrorEnabled(false) removes both the message and the space kept for it.
        if (et_clientcode.getText().toString().trim().isEmpty()) {
            input_et_clientcode.setError("Client Code");
            requestFocus(et_clientcode);
            return false;
        } else {
            input_et_clientcode.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateEmpID() {
        if (et_username.getText().toString().trim().isEmpty()) {
            input_et_username.setError("Employee ID");
            requestFocus(et_username);
            return false;
        } else {
            input_et_username.setErrorEnabled(false);
        }
        return true;

    }

    private boolean validateMobNo() {
        if (et_mobilenumber.getText().toString().trim().isEmpty()) {
            input_et_mobilenumber.setError("Mobile Number");
            requestFocus(et_mobilenumber);
            return false;
        } else {
            input_et_mobilenumber.setErrorEnabled(false);
        }
        return true;

    }

    private boolean validateOTP() {
        if (et_otp.getText().toString().trim().isEmpty()) {
            input_et_otp.setError("OTP");
            requestFocus(et_otp);
            return false;
        } else {
            input_et_otp.setErrorEnabled(false);
        }
        return true;
    }


    /**
     * Re-runs one validator after every edit, picking it by the id of the view given at
     * construction. The cases are TextInputLayout ids, so it must be built with the layout view;
     * built with an EditText, no case matches and nothing runs.
     */
    class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        /**
         * beforeTextChanged and onTextChanged are empty because validation needs only the final
         * text.
         */
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.input_et_clientcode:
                    validateClientCode();
                    break;
                case R.id.input_et_username:
                    validateEmpID();
                    break;
                case R.id.input_et_mobilenumber:
                    validateMobNo();
                    break;
                case R.id.input_et_otp:
                    validateOTP();
                    break;
            }
        }
    }


    /**
     * Downloads the client image off the UI thread in doInBackground, then saves it on the UI
     * thread in onPostExecute.
     */
    private class GetImages extends AsyncTask<Object, Object, Object> {
        private Bitmap bitmap;
        private String imagename_;
        private FileOutputStream fos;
        private String requestUrl;

        private GetImages(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // try-with-resources closes the stream. Any failure, such as a malformed URL, a
            // network error or undecodable data, leaves bitmap null, because decodeStream returns
            // null on bad data and exceptions are swallowed.
            try (InputStream in = new URL(requestUrl).openConnection().getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object image) {
            // A failed download keeps the image saved before.
            if (bitmap != null) {
                saveToInternalStorage(bitmap);
            }
        }
    }

    /**
     * Writes the bitmap to profile.jpg inside the private image directory, replacing any earlier
     * file. It returns the directory path, not the file path, and the caller ignores it.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // app-private directory "app_imageDir", created if missing
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, "profile.jpg");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Quality 100 has no effect for PNG, which is lossless.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

}
