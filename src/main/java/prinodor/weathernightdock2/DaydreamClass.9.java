package prinodor.weathernightdock2;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.dreams.DreamService;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import support.util.common.helpers.PrefHelper;
import java.io.File;
import java.text.SimpleDateFormat;

import prinodor.weathernightdock2.pro.R;

public class DaydreamClass extends DreamService {
    public int colorIndex = 1;
    public boolean use24Hour = false;
    public AnimationDrawable weatherAnimation = null;
    /**
     * offsets[1] picks display variants: above 1 the temperature suffix and wind text change,
     * above 2 the main icon also uses the "_2" set.
     */
    public float[] offsets = new float[2];
    public boolean extendedForecastShown = false;
    public boolean loaded = false;
    public String currentWeather = "";
    public boolean skipAnimation = false;
    public boolean active = false;

    /**
     * Fills the dream's weather views from a result array once the task finishes. onPostExecute
     * runs on the UI thread, so the views are changed directly. arg must be set before the task
     * runs. result needs at least 20 entries, since indices 0 to 19 are read.
     */
    public class StringTask extends AsyncTask<String, Void, String[]> {
        public String fileName;
        public String arg;

        @Override
        public void onPostExecute(String[] result) {
            SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
             
            // Stops the previous animation before a new effect starts. Any failure here is
            // swallowed so the update still goes on.
            try {
                if(weatherAnimation != null)
                    weatherAnimation.stop();
            } catch(Throwable ignored) {}

            // "OK" and "NotOK" both draw the current conditions, but only "OK" fills the forecast
            // cards. Any other value hides the main icon. A null arg throws here.
            if(arg.equals("OK") || arg.equals("NotOK")) {
                String fileExtension = sPref.getBoolean("icons", false) ? "2" : "1";

                // Above 2 the "_2" icon is used whatever the "icons" setting says. Otherwise the
                // name is "w" + result[1] + "_1" or "_2".
                if(offsets[1] > 2)
                    ((ImageView) findViewById(R.id.MainWeatherIcon)).setImageResource(getResources().getIdentifier(PrefHelper.newBuilder("w").append(result[1]).append("_2").toString(), "drawable", getPackageName()));
                else
                    ((ImageView) findViewById(R.id.MainWeatherIcon)).setImageResource(getResources().getIdentifier(PrefHelper.newBuilder("w").append(result[1]).append("_").append(fileExtension).toString(), "drawable", getPackageName()));
                 // currentWeather changes only when an effect is actually shown.
                 if (sPref.getBoolean("weatheranimation", true)) {
                     if(!skipAnimation) {
                         showWeatherEffect(result[1]);
                         currentWeather = result[1];
                         // Adds the "moroz" effect one second later when the rounded feels-like
                         // value is -30 or lower. -29.5 rounds to -29 and does not trigger it,
                         // while -29.6 rounds to -30 and does.
                         if (Math.round(Float.parseFloat(result[3])) < -29) {
                             new Handler().postDelayed(new Runnable() {
                                 public void run() {
                                     try {
                                         showWeatherEffect("moroz");
                                     } catch(Throwable ignored) {}
                                 }
                             }, 1000);
                         }
                     }
                 }

                // skipAnimation is one-shot: it is cleared after every drawn result, so it
                // suppresses only one effect.
                skipAnimation = false;
                // data older than an hour: stamp the last update time on the icon
                if ((System.currentTimeMillis() - Long.valueOf(result[17]) > 1 * 60 * 60 * 1000) & !result[17].equals("0")) {
                    ImageView imageView = (ImageView) findViewById(R.id.MainWeatherIcon);
                    final String[] dateTimeResult = new String[3];
                    dateTimeResult[0] = getString(R.string.lastudatetext);
                    // check 24h format
                    if (!DateFormat.is24HourFormat(getApplicationContext()))
                        use24Hour = true;
                    else
                        use24Hour = false;


                    File file = new File(getFilesDir(), "temp_pogoda");
                    // The stamped time is the modification time of temp_pogoda, not result[17]. If
                    // the file is missing, bitmap stays null and setImageBitmap(null) leaves the
                    // icon empty.
                    long date = file.exists() ? file.lastModified() : 0;
                    Bitmap bitmap = null;
                    if (date != 0) {
                        dateTimeResult[2] = new SimpleDateFormat("EEEE").format(date);
                        if (use24Hour)
                            dateTimeResult[1] = new SimpleDateFormat("hh:mm a").format(date);
                        else
                            dateTimeResult[1] = new SimpleDateFormat("HH:mm").format(date);

                        imageView.invalidate();
                        // The cast requires the icon resource to be a bitmap drawable.
                        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                        bitmap = drawable.getBitmap();
                        Bitmap.Config bitmapConfig = bitmap.getConfig();
                        if (bitmapConfig == null) {
                            bitmapConfig = Bitmap.Config.ARGB_8888;
                        }
                        // A mutable copy is drawn on, because Canvas rejects an immutable bitmap
                        // and the resource bitmap should stay unchanged.
                        bitmap = bitmap.copy(bitmapConfig, true);
                        Canvas canvas = new Canvas(bitmap);
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setColor(Color.WHITE);
                        paint.setTextSize(16);
                        paint.setShadowLayer(3, 0, 0, Color.BLACK);
                        for (int i = 0; i < dateTimeResult.length; i++) {
                            Rect bounds = new Rect();
                            paint.getTextBounds(dateTimeResult[i], 0, dateTimeResult[i].length(), bounds);
                            // Baselines at 16, 32 and 48 match the 16 px text size. They stack the
                            // label, the time and the weekday.
                            canvas.drawText(dateTimeResult[i], 0, (i + 1) * 16, paint);
                        }

                    }
                    imageView.setImageBitmap(bitmap);

                }
                // Mode 1 keeps the description on one line. Other modes put each word on its own
                // line.
                if (PrefHelper.getIntPref(PrefHelper.newBuilder("mainweathermodification"), colorIndex, sPref, 1) == 1)
                    ((TextView) findViewById(R.id.MainWeatherDescription)).setText(result[0]);
                else
                    ((TextView) findViewById(R.id.MainWeatherDescription)).setText(result[0].replace(" ", "\n"));

                // Above 1, char 169 replaces the degree sign 0x00B0 as the suffix.
                String temp = String.valueOf(Math.round(Float.parseFloat(result[2]))) + (offsets[1] > 1 ?  Character.toString((char)169):  Character.toString((char)0x00B0));
                Boolean metrics = sPref.getBoolean("gradus", false);
                if (!metrics & sPref.getBoolean("plusweather", true)) {
                    // No plus sign is added before "-" or "0", so 0° stays "0°" and 5° becomes
                    // "+5°".
                    if (!temp.substring(0, 1).equals("-") & !temp.substring(0, 1).equals("0"))
                        temp = PrefHelper.concat("+", temp);
                }
                ((TextView) findViewById(R.id.MainWeatherTemp)).setText(temp);
                // The feels-like value always uses the degree sign, whatever offsets[1] is.
                String t = String.valueOf(Math.round(Float.parseFloat(result[3]))) + Character.toString((char) 0x00B0);
                if (!metrics & sPref.getBoolean("plusweather", true)) {
                    if (!t.substring(0, 1).equals("-") & !t.substring(0, 1).equals("0"))
                        t = PrefHelper.concat("+", t);
                }
                ((TextView) findViewById(R.id.FeelsLikeTemp)).setText(t);
                ((TextView) findViewById(R.id.Humidity)).setText(getString(R.string.tag_humidity) + " " + result[5] + "%");
                // pressure units
                String presMiscValue = getString(R.string.presssumon);
                String presValue = String.valueOf(Math.round(Float.parseFloat(result[4])));
                if (!sPref.getBoolean("press", false)) {
                    // Factor 0.7500638 turns 1013 into 760 (759.81 rounded).
                    presValue = String.valueOf(Math.round((Float.parseFloat(result[4]) * 0.7500638f)));
                    presMiscValue = getString(R.string.pressumofff);
                } else if (sPref.getBoolean("psi", false)) {
                    // Factor 0.014503774 turns 1013 into 15 (14.69 rounded).
                    presValue = String.valueOf(Math.round(Float.parseFloat(result[4]) * 0.014503774f));
                    presMiscValue = getString(R.string.presspsi);
                }
                ((TextView) findViewById(R.id.Pressure)).setText(getString(R.string.pressure) + " " + presValue + presMiscValue);
                // wind units
                String wU = getString(R.string.milesmeters1);
                if (!sPref.getBoolean("metrics", false)) {
                    wU = sPref.getBoolean("kmeters", false) ? getString(R.string.milesmeters2) : getString(R.string.milesmeters);
                }
                // convert wind to different units
                Float w = Float.parseFloat(result[6]);
                // Factor 3.6 * 0.62 turns 10 into 22 (22.32 rounded).
                if (!metrics & sPref.getBoolean("metrics", false))
                    w = Float.parseFloat(result[6]) * 3.6f * 0.62f;
                // Factor 1.609 / 3.6 turns 10 into 4 (4.47 rounded).
                if (metrics & !sPref.getBoolean("metrics", false))
                    w = (Float.parseFloat(result[6]) * 1.609f) / 3.6f;
                String wind = String.valueOf(Math.round(w));

                // This branch needs "metrics" false, so the 3.6 * 0.62 conversion never ran first.
                // Here 5 becomes 18.
                if ((sPref.getBoolean("kmeters", false)) & (!sPref.getBoolean("metrics", false))) {
                    wind = "0";
                    try {
                        wind = String.valueOf(Math.round(w * 3.6));
                    } catch(Throwable ignored) {}
                }
                // Above 1 the wind line shows noalarmtext instead of speed and direction. The
                // compass below is still set.
                if(offsets[1] > 1)
                    ((TextView) findViewById(R.id.Wind)).setText(getString(R.string.tag_wind) + getString(R.string.noalarmtext));
                else {
                    float degrees = Float.parseFloat(result[7]);
                    // one sector per 45 degrees, north repeated at the end
                    String direction = "N";
                    try {
                        // There are nine entries because rounding wraps near 360: 350 / 45 = 7.78
                        // rounds to 8, which is north again. A negative degree value gives a
                        // negative index, and the failure is caught, leaving "N".
                        direction = (new String[]{getString(R.string.north), getString(R.string.northeast),
                                getString(R.string.east), getString(R.string.southeast),
                                getString(R.string.south), getString(R.string.southwest),
                                getString(R.string.west), getString(R.string.northwest),
                                getString(R.string.north)})[Math.round(degrees % 360.0F / 45.0F)];
                    } catch(Throwable ignored) {}
                    ((TextView) findViewById(R.id.Wind)).setText(getString(R.string.tag_wind) + " " + wind + wU + " (" + direction + ")");
                }
                // wind compass
                ((TextView) findViewById(R.id.KompasText)).setText(wind);

                if (getResources().getConfiguration().locale.getLanguage().equals("ru"))
                    ((ImageView) findViewById(R.id.KompasMain)).setImageResource(getResources().getIdentifier("kompas_ru", "drawable", getPackageName()));
                else
                    ((ImageView) findViewById(R.id.KompasMain)).setImageResource(getResources().getIdentifier("kompas_en", "drawable", getPackageName()));

                float kompasDegrees = Float.parseFloat(result[7]);
                // out-of-range sectors fall back to kompas_0
                String kompasLevel = "kompas_0";
                try {
                    // There are only eight entries. Degrees of 337.5 and above round to 8, fail,
                    // and fall back to kompas_0, the same sector as 0°.
                    kompasLevel = (new String[]{"kompas_0", "kompas_1", "kompas_2", "kompas_3", "kompas_4", "kompas_5",
                            "kompas_6", "kompas_7"})[Math.round(kompasDegrees % 360.0F / 45.0F)];
                } catch(Throwable ignored) {}
                ((ImageView) findViewById(R.id.KompasValue)).setImageResource(getResources().getIdentifier(kompasLevel, "drawable", getPackageName()));

                // forecast cards
                if (!arg.equals("NotOK")) {
                    // Set only on the "OK" path and not cleared in this method.
                    extendedForecastShown = true;
                    // weatherCard
                    ((ImageView) findViewById(R.id.Weather1Image)).setImageResource(getResources().getIdentifier(PrefHelper.appendAll(PrefHelper.newBuilder("w"), result[14], "_", fileExtension), "drawable", getPackageName()));
                    ((ImageView) findViewById(R.id.Weather2Image)).setImageResource(getResources().getIdentifier(PrefHelper.appendAll(PrefHelper.newBuilder("w"), result[15], "_", fileExtension), "drawable", getPackageName()));
                    ((ImageView) findViewById(R.id.Weather3Image)).setImageResource(getResources().getIdentifier(PrefHelper.appendAll(PrefHelper.newBuilder("w"), result[16], "_", fileExtension), "drawable", getPackageName()));
                    String s1;
                    String s2;
                    String s3;
                    StringBuilder modeKey;
                    boolean twoLines;

                    // Each card pairs result[8..10] with result[11..13]. Modes 1 and 3 split the
                    // pair onto two lines. Other modes keep it on one line with two spaces.
                    s1 = result[8] + "  " + result[11];
                    modeKey = new StringBuilder();
                    PrefHelper.appendLayoutKey((GridLayout) findViewById(R.id.Weather1Lay), getResources(), modeKey, "modification");
                    twoLines = PrefHelper.getIntPref(modeKey, colorIndex, sPref, 1) == 1;
                    if (!twoLines) {
                        modeKey = new StringBuilder();
                        PrefHelper.appendLayoutKey((GridLayout) findViewById(R.id.Weather1Lay), getResources(), modeKey, "modification");
                        twoLines = PrefHelper.getIntPref(modeKey, colorIndex, sPref, 1) == 3;
                    }
                    if (twoLines)
                        s1 = result[8] + "\n" + result[11];
                    modeKey = new StringBuilder();
                    PrefHelper.appendLayoutKey((GridLayout) findViewById(R.id.Weather1Lay), getResources(), modeKey, "modification");
                    applyWeatherLayout(DaydreamClass.this, (GridLayout) findViewById(R.id.Weather1Lay), PrefHelper.getIntPref(modeKey, colorIndex, sPref, 1));

                    ((TextView) findViewById(R.id.Weather1Text)).setText(PrefHelper.newBuilder(s1).append(Character.toString((char) 0x00B0)).toString());

                    s2 = result[9] + "  " + result[12];
                    modeKey = new StringBuilder();
                    PrefHelper.appendLayoutKey((GridLayout) findViewById(R.id.Weather2Lay), getResources(), modeKey, "modification");
                    twoLines = PrefHelper.getIntPref(modeKey, colorIndex, sPref, 1) == 1;
                    if (!twoLines) {
                        modeKey = new StringBuilder();
                        PrefHelper.appendLayoutKey((GridLayout) findViewById(R.id.Weather2Lay), getResources(), modeKey, "modification");
                        twoLines = PrefHelper.getIntPref(modeKey, colorIndex, sPref, 1) == 3;
                    }
                    if (twoLines)
                        s2 = result[9] + "\n" + result[12];
                    modeKey = new StringBuilder();
                    PrefHelper.appendLayoutKey((GridLayout) findViewById(R.id.Weather2Lay), getResources(), modeKey, "modification");
                    applyWeatherLayout(DaydreamClass.this, (GridLayout) findViewById(R.id.Weather2Lay), PrefHelper.getIntPref(modeKey, colorIndex, sPref, 1));

                    ((TextView) findViewById(R.id.Weather2Text)).setText(PrefHelper.newBuilder(s2).append(Character.toString((char) 0x00B0)).toString());

                    s3 = result[10] + "  " + result[13];
                    modeKey = new StringBuilder();
                    PrefHelper.appendLayoutKey((GridLayout) findViewById(R.id.Weather3Lay), getResources(), modeKey, "modification");
                    twoLines = PrefHelper.getIntPref(modeKey, colorIndex, sPref, 1) == 1;
                    if (!twoLines) {
                        modeKey = new StringBuilder();
                        PrefHelper.appendLayoutKey((GridLayout) findViewById(R.id.Weather3Lay), getResources(), modeKey, "modification");
                        twoLines = PrefHelper.getIntPref(modeKey, colorIndex, sPref, 1) == 3;
                    }
                    if (twoLines)
                        s3 = result[10] + "\n" + result[13];
                    modeKey = new StringBuilder();
                    PrefHelper.appendLayoutKey((GridLayout) findViewById(R.id.Weather3Lay), getResources(), modeKey, "modification");
                    applyWeatherLayout(DaydreamClass.this, (GridLayout) findViewById(R.id.Weather3Lay), PrefHelper.getIntPref(modeKey, colorIndex, sPref, 1));

                    ((TextView) findViewById(R.id.Weather3Text)).setText(PrefHelper.newBuilder(s3).append(Character.toString((char) 0x00B0)).toString());

                    ((TextView) findViewById(R.id.MaxMinTemp)).setText(result[18] + Character.toString((char) 0x00B0) + "/" + result[19] + Character.toString((char) 0x00B0));

                    fadeInView(DaydreamClass.this, findViewById(R.id.Weather1Text));
                    fadeInView(DaydreamClass.this, findViewById(R.id.Weather1Image));
                    fadeInView(DaydreamClass.this, findViewById(R.id.Weather2Text));
                    fadeInView(DaydreamClass.this, findViewById(R.id.Weather2Image));
                    fadeInView(DaydreamClass.this, findViewById(R.id.Weather3Text));
                    fadeInView(DaydreamClass.this, findViewById(R.id.Weather3Image));
                    fadeInView(DaydreamClass.this, findViewById(R.id.MaxMinTemp));
                }
                // fade in the main weather views
                fadeInView(DaydreamClass.this, findViewById(R.id.MainWeatherDescription));
                fadeInView(DaydreamClass.this, findViewById(R.id.FeelsLikeTemp));
                fadeInView(DaydreamClass.this, findViewById(R.id.MainWeatherTemp));
                fadeInView(DaydreamClass.this, findViewById(R.id.Wind));
                fadeInView(DaydreamClass.this, findViewById(R.id.Humidity));
                fadeInView(DaydreamClass.this, findViewById(R.id.Pressure));
                fadeInView(DaydreamClass.this, findViewById(R.id.MainWeatherIcon));
                fadeInView(DaydreamClass.this, findViewById(R.id.Kompas));
            }
            else {
                ((ImageView) findViewById(R.id.MainWeatherIcon)).setVisibility(View.INVISIBLE);
                }
            // Cleared on every outcome, including the branch that hides the icon.
            loaded = false;
                }


    }

}
