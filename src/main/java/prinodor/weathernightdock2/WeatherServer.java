/*
 * Entry activity that runs a license check before moving on. onCreate builds the checker from the
 * device's ANDROID_ID, the package name and the salt, and hands it a LicenseCallback. The
 * callback's outcomes either call proceed, relaunch this activity with the "licenseerror" action,
 * or show a purchase dialog. Failures are let through up to a count kept in the "colors"
 * preference. proceed either locks the device and posts WeatherServerRunnable, or forwards the
 * launching action to FullscreenActivity.
 */
package prinodor.weathernightdock2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import d.b.a.c.a.a_2;
import d.b.a.c.a.c_2;
import d.b.a.c.a.e_2;
import d.b.a.c.a.k;

import app.ui.WeatherServerRunnable;

import prinodor.weathernightdock2.pro.R;

public class WeatherServer extends Activity  {

    /**
     * Kept as a field so onDestroy can call b on it.
     */
    public c_2 licenseChecker;
    public e_2 callback;

    // Placeholder salt for the license obfuscator
    public static final byte[] salt = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {getWindow().setFlags(LayoutParams.FLAG_DISMISS_KEYGUARD, LayoutParams.FLAG_DISMISS_KEYGUARD);} catch(Throwable th){}
        try {getWindow().addFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED);} catch(Throwable th){}
        try {getWindow().addFlags(2097152);} catch(Throwable th){}


        setContentView(R.layout.server_activity);

        // An instance launched with "licenseerror" shows the error text and finishes itself after
        // 5000 ms; the license check below still runs for it.
        if (getIntent().getAction()!=null) {
            if (getIntent().getAction().equals("licenseerror")) {
                try {((TextView)findViewById(R.id.ServerText)).setText(R.string.servererror);} catch (Throwable th){}
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        if (!isFinishing()) {
                            try{finish();}catch(Throwable th){}
                        }
                    }
                }, 5000);
            }
        }
        try {
            // Any failure while building or starting the checker is logged, and the activity
            // closes instead of crashing.
            final String androidId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
            callback = new LicenseCallback();
            licenseChecker = new c_2(this, new k(this, new a_2(salt, getPackageName(), androidId)), "BASE64_PUBLIC_KEY_PLACEHOLDER");
            licenseChecker.a(callback);
        } catch(Throwable th) {
            Log.e("WND2Pro", "Error create weatherserver:\n" + th.getMessage());
            finish();
        }


    }

    public class LicenseCallback implements e_2 {
        /**
         * a goes straight to proceed unless the activity is already finishing, and leaves the
         * "colors" counter unchanged.
         */
        public void a(int reason) {
            if (isFinishing()) {
                finish();
            } else {
                proceed(WeatherServer.this);
            }
        }
        public void b(final int errorCode) {
            if (isFinishing()) {
                finish();
            } else {
                // "colors" counts failed checks; the first few are let through
                if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("colors",0)<3) {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("colors",  PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("colors",0)+1).commit();
                    proceed(WeatherServer.this);
                } else {
                    // The counter is reset to a random 1 to 4; for example, 0.6 times 4 is 2.4,
                    // truncated to 2, plus 1 gives 3. A reset to 1 lets two more failures pass, 2
                    // lets one pass, and 3 or 4 send the next failure straight back here.
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("colors",  (int)(Math.random()*4)+1 ).commit();
                    Context mContext = getApplicationContext();
                    Intent i = new Intent(mContext, WeatherServer.class);
                    i.addFlags(268435456);
                    i.addFlags(32768);
                    // The relaunched instance sees "licenseerror" in onCreate and shows the error
                    // before closing itself.
                    i.setAction("licenseerror");
                    mContext.startActivity(i);
                    overridePendingTransition(R.anim.alpha2, R.anim.alpha1);
                }
            }
        }
        /**
         * c uses the same counter as b, but when the count runs out it shows dialog 0 instead of
         * relaunching; unlike a and b, it does nothing at all when the activity is already
         * finishing.
         */
        public void c(int reason) {
            if (isFinishing()) {
            } else {
                if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("colors",0)<3) {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("colors",  PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("colors",0)+1).commit();
                    proceed(WeatherServer.this);
                } else {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("colors",  (int)(Math.random()*4)+1 ).commit();
                    showDialog(0);
                }
            }
        }
    }
    @Override
    public Dialog onCreateDialog(int id) {
        // The dialog cannot be cancelled, so the user must pick a button, and both buttons end the
        // activity.
        return new AlertDialog.Builder(this)
                .setTitle(R.string.nolicensetitle)
                .setCancelable(false)
                .setMessage(R.string.nolicensetext)
                .setPositiveButton(R.string.buyappbutton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // If no app handles the market URI, startActivity throws and the web store
                        // page is opened instead.
                        try{startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));
                        } catch(Throwable th) {startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));}
                        finish();
                    }
                })
                .setNegativeButton(R.string.buyappnobutton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Guarded because licenseChecker stays null when its construction in onCreate threw.
        try{licenseChecker.b();}catch(Throwable th){}
    }
    @Override
    public void onPause() {
        super.onPause();
    }


    public static void proceed(WeatherServer server) {

        Context mContext;
        String action;

        action="";
        // A null action and an empty action both count as no action.
        if (!(server.getIntent().getAction()==null)) {
            if (!server.getIntent().getAction().equals("")) {
                action=server.getIntent().getAction();
            }
        }
        // A plain launch first locks the screen when "lockdevice" is on (default true); lockNow
        // throws without device admin rights, and that is ignored. After 1000 ms it runs
        // WeatherServerRunnable with this activity, which stays open.
        if (action.equals("") || action.equals("android.intent.action.MAIN")) {
            if (PreferenceManager.getDefaultSharedPreferences(server.getApplicationContext()).getBoolean("lockdevice",true)) {
                try{((DevicePolicyManager)server.getSystemService("device_policy")).lockNow();}catch(Throwable th){}
            }

            new Handler().postDelayed(new WeatherServerRunnable(server), 1000);
            return;
        }

        // Any other action is forwarded unchanged to FullscreenActivity, started from the
        // application context. This activity then finishes with the alpha2/alpha1 transition.
        mContext = server.getApplicationContext();
        Intent i = new Intent(mContext, FullscreenActivity.class);
        i.addFlags(268435456);
        i.addFlags(32768);
        i.setAction(action);
        mContext.startActivity(i);
        server.finish();
        server.overridePendingTransition(R.anim.alpha2, R.anim.alpha1);

    }

}
