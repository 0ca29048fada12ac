package prinodor.weathernightdock2;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.dreams.DreamService;
import android.util.Log;
import android.widget.ImageView;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.json.JSONObject;

import prinodor.weathernightdock2.pro.R;

public class DaydreamClass extends DreamService {

    public int colorIndex = 1;
    public boolean twelveHourFormat = false;
    public AnimationDrawable animationDrawable = null;
    public float[] values = new float[2];
    public boolean extendedForecastShown = false;
    public boolean loaded = false;

    /**
     * Fetches current weather and a forecast for the stored coordinates and returns 20 display
     * strings. firstValue carries "OK" or an error text.
     */
    public class StringTask extends AsyncTask<String, Void, String[]>
    {
        public String firstValue;
        public String apiKey;

        @Override
        public void onPreExecute()
        {
            // Stops the animation left by an earlier run. When there is none, the null dereference
            // is swallowed.
            try {
                animationDrawable.stop();
                animationDrawable = null;
            } catch (Throwable ignored) {}
            BitmapDrawable upd_ = (BitmapDrawable) getResources().getDrawable(R.drawable.upd_1);
            BitmapDrawable upd_2 = (BitmapDrawable) getResources().getDrawable(R.drawable.upd_2);
            BitmapDrawable upd_3 = (BitmapDrawable) getResources().getDrawable(R.drawable.upd_3);
            // Three 500 ms frames loop every 1.5 s, with 1 s fades between them.
            animationDrawable = new AnimationDrawable();
            animationDrawable.setOneShot(false);
            animationDrawable.addFrame(upd_, 500);
            animationDrawable.addFrame(upd_2, 500);
            animationDrawable.addFrame(upd_3, 500);
            animationDrawable.setExitFadeDuration(1000);
            animationDrawable.setEnterFadeDuration(1000);
            try {
                ImageView tv100 = (ImageView) findViewById(R.id.MainWeatherIcon);
                tv100.setImageDrawable(animationDrawable);
                animationDrawable.start();
            } catch (Throwable ignored) {}
            ImageView tv = (ImageView) findViewById(R.id.MainWeatherIcon);
            tv.setVisibility(ImageView.VISIBLE);

            // Each fetch resets the extended-forecast flag and marks the dream as loaded.
            extendedForecastShown = false;
            loaded = true;
        }

        @Override
        public String[] doInBackground(String... uri) {
            // firstValue starts as "OK" and is replaced by the first failing step. Later steps run
            // only while it is still "OK".
            firstValue = "OK";
            // Only the last argument is kept as apiKey. With no arguments, apiKey keeps its
            // previous value.
            for (String u : uri)
            {
                apiKey = u;
            }

            // The flag passed to setDisabled is true when the device clock uses 12-hour format.
            // The hourly labels read it back through getDisabled, choosing "hh:mm a" or "HH:mm".
            if (!android.text.format.DateFormat.is24HourFormat(getApplicationContext())) setDisabled(DaydreamClass.this, true);
            else setDisabled(DaydreamClass.this, false);

            // Slots 8–16 hold three hourly or three daily entries, depending on "dayforecast".
            // Labels go in 8–10, temperatures in 11–13 and icons in 14–16.
            String[] weatherAll = new String[20];
            weatherAll[0]="";   //description
            weatherAll[1]="";   //weathericon
            weatherAll[2]="0";  //temp
            weatherAll[3]="0";  //feelike
            weatherAll[4]="0";  //press
            weatherAll[5]="0";  //humidity
            weatherAll[6]="0";  //windspeed
            weatherAll[7]="0.0";  //winddirection
            weatherAll[8]="";   //forecastNextDay1
            weatherAll[9]="";   //forecastNextDay2
            weatherAll[10]="";   //forecastNextDay3
            weatherAll[11]="";   //weathertemp1
            weatherAll[12]="";   //weathertemp2
            weatherAll[13]="";   //weathertemp3
            weatherAll[14]="";   //weathericon1
            weatherAll[15]="";   //weathericon2
            weatherAll[16]="";   //weathericon3
            weatherAll[17]="0";   //idfile1 wetherpogoda
            weatherAll[18]="0";   //min temp today
            weatherAll[19]="0";   //max temp today

            String language = "en";
            String localeLanguage = "en";
            try {
                localeLanguage = getResources().getConfiguration().locale.getLanguage();
            } catch (Throwable ignored) {}
            // Any language not listed here falls back to English
            switch (localeLanguage) {
                case "ru":
                    language="ru";
                    break;
                case "it":
                    language="it";
                    break;
                case "es":
                    language="es";
                    break;
                case "uk":
                    language="uk";
                    break;
                case "de":
                    language="de";
                    break;
                case "pt":
                    language="pt";
                    break;
                case "ro":
                    language="ro";
                    break;
                case "pl":
                    language="pl";
                    break;
                case "fi":
                    language="fi";
                    break;
                case "nl":
                    language="nl";
                    break;
                case "fr":
                    language="fr";
                    break;
                case "bg":
                    language="bg";
                    break;
                case "sv":
                    language="sv";
                    break;
                case "zh":
                    language="zh";
                    break;
                case "tr":
                    language="tr";
                    break;
                case "hr":
                    language="hr";
                    break;
                case "ca":
                    language="ca";
                    break;
            }
            String units;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // "gradus" set to true selects imperial units. The default is metric.
            if (prefs.getBoolean("gradus", false)) units = "imperial";
            else units = "metric";

            // Coordinates that were never stored default to 0,0.
            float latitude = prefs.getFloat("citylat",0);
            float longitude = prefs.getFloat("citylon",0);

            // A return of 0 is treated as a failed download. Any other value is stored in
            // weatherAll[17].
            long idfile1 = downloadWeatherFile("temp_pogoda","weather",String.valueOf(latitude),String.valueOf(longitude),language,units,apiKey);

            if (idfile1!=0) { weatherAll[17] = ""+idfile1;
                // A missing description, icon, temp, pressure, humidity or wind speed throws and
                // sets the error text. Fields parsed before the failure keep their values.
                try {
                    JSONObject o = new JSONObject(readFile(getFilesDir() + "/temp_pogoda"));
                    weatherAll[0] = o.getJSONArray("weather").getJSONObject(0).getString("description");    //description

                    weatherAll[1] = o.getJSONArray("weather").getJSONObject(0).getString("icon");   //weathericon

                    weatherAll[2] = o.getJSONObject("main").getString("temp");    //temperature

                    // feels_like and deg are optional. A missing feels_like shows "?" and a
                    // missing deg falls back to "0.0", without failing the whole parse.
                    try {
                        weatherAll[3] = o.getJSONObject("main").getString("feels_like");    //feellike
                    } catch (Throwable t) {
                        weatherAll[3] = "?";
                    }

                    weatherAll[4] = o.getJSONObject("main").getString("pressure");    //pressure

                    weatherAll[5] = o.getJSONObject("main").getString("humidity");    //humidity

                    weatherAll[6] = o.getJSONObject("wind").getString("speed");    //wind speed

                    try {
                        weatherAll[7] = o.getJSONObject("wind").getString("deg");    //wind direction
                    } catch (Throwable t) {
                        weatherAll[7] = "0.0";
                    }

                    if (weatherAll[0].equals(null) && weatherAll[1].equals(null)) firstValue = "No weather data";
                } catch (Throwable t) {
                    Log.e("WNDParseError1", t.getMessage()+"\n");
                    firstValue = "Error receiving the weather data from the server";
                }
            }
            else firstValue = "No weather data file loaded";

            SystemClock.sleep(100);

            // The forecast is requested only when the current weather was read. Otherwise
            // firstValue keeps the earlier message.
            if (firstValue.equals("OK")) {
                long idfile2 = downloadWeatherFile("temp_prognoz", "forecast", String.valueOf(latitude), String.valueOf(longitude), language, units, apiKey);

                if (idfile2!=0) {
                    try {
                        JSONObject o = new JSONObject(readFile(getFilesDir() + "/temp_prognoz"));
                        boolean dayforecast = prefs.getBoolean("dayforecast", true);
                        int list = o.getJSONArray("list").length();
                        int[] temperatureToday = new int[8];
                        String getData;
                        // Only list entries 1..7 are considered for today's range, and slot 0 is
                        // never read. 999 marks entries that do not fall on today's weekday.
                        for (int i=1;i<8;i++) temperatureToday[i]=999;
                        for (int i=1;i<8;i++) {
                            int aField = o.getJSONArray("list").getJSONObject(i).getInt("dt");
                            long dt = (long) aField * 1000;
                            getData = new SimpleDateFormat("EEE").format(dt);
                            // Days are matched by abbreviated weekday name in the default locale,
                            // not by full date.
                            if (new SimpleDateFormat("EEE").format(System.currentTimeMillis()).equals(getData))
                                temperatureToday[i] = (int) Math.round(o.getJSONArray("list").getJSONObject(i).getJSONObject("main").getDouble("temp"));
                        }
                        int minTemp = 999;
                        int maxTemp = -999;
                        for (int i = 1; i < 8; i++) {
                            if (temperatureToday[i]!=999) {
                                if (minTemp > temperatureToday[i]) minTemp = temperatureToday[i];
                                if (maxTemp < temperatureToday[i]) maxTemp = temperatureToday[i];
                            }
                        }
                        weatherAll[18] = ""+minTemp;
                        weatherAll[19] = ""+maxTemp;
                        // The rounded current temperature widens today's range. If today's entries
                        // give 10 and 14 and the current temperature is 15.4, max becomes "15" and
                        // min stays "10".
                        if (Integer.valueOf(Math.round(Float.parseFloat(weatherAll[2]))) > maxTemp) weatherAll[19]=""+Math.round(Float.parseFloat(weatherAll[2]));
                        if (Integer.valueOf(Math.round(Float.parseFloat(weatherAll[2]))) < minTemp) weatherAll[18]=""+Math.round(Float.parseFloat(weatherAll[2]));
                        // Min and max must differ. With no same-day forecast entries, both
                        // sentinels are replaced by the current temperature: 12.6 gives "13" and
                        // "13", so min becomes "12".
                        if (weatherAll[18].equals(weatherAll[19])) weatherAll[18]=""+ (Integer.valueOf(Math.round(Float.parseFloat(weatherAll[19])))-1);

                        int forecastOfventor = 8;

                        if (dayforecast) {
                            // Hours forecast, 3 values max
                            int firstForecast = -1;
                            int blankForecast = 0;
                            boolean timefinded = false;
                            int forecastMax = 3;
                            for (int i = 0; i < list && !timefinded; i++) {
                                long aLong = o.getJSONArray("list").getJSONObject(i).getInt("dt");
                                long dt = aLong * 1000;
                                // The hourly forecast starts with the first entry whose time is
                                // more than one hour after now. blankForecast keeps that index
                                // fixed for the rest of the loop.
                                if ((dt - (60 * 60 * 1000)) > System.currentTimeMillis() && blankForecast == 0) {
                                    firstForecast = i;
                                    blankForecast = 1;
                                }
                                if (blankForecast != 0) {
                                    // The flag is raised on the third collected entry, but that
                                    // entry is still written before the loop stops. So exactly
                                    // three entries are filled: an entry n places after
                                    // firstForecast goes to slots 8+n (time), 11+n (temperature)
                                    // and 14+n (icon).
                                    if (i - firstForecast > 1) timefinded = true;
                                    if (getDisabled(DaydreamClass.this))
                                        weatherAll[i + forecastOfventor - firstForecast] = (new SimpleDateFormat("hh:mm a").format(dt));
                                    else
                                        weatherAll[i + forecastOfventor - firstForecast] = (new SimpleDateFormat("HH:mm").format(dt));
                                    weatherAll[i + forecastOfventor + forecastMax - firstForecast] = "" + Math.round(o.getJSONArray("list").getJSONObject(i).getJSONObject("main").getDouble("temp"));
                                    // With "plusweather" on (default true), a leading "+" is added
                                    // unless the value starts with "-" or "0". So 5 becomes "+5"
                                    // and 0 stays "0".
                                    if (prefs.getBoolean("plusweather",true) && !weatherAll[i + forecastOfventor + forecastMax - firstForecast].substring(0,1).equals("-") && !weatherAll[i + forecastOfventor + forecastMax - firstForecast].substring(0,1).equals("0")) weatherAll[i + forecastOfventor + forecastMax - firstForecast] = "+" + weatherAll[i + forecastOfventor + forecastMax - firstForecast];
                                    weatherAll[i + forecastOfventor + forecastMax * 2 - firstForecast] = o.getJSONArray("list").getJSONObject(i).getJSONArray("weather").getJSONObject(0).getString("icon");
                                }
                            }
                            // Slots the loop did not reach get placeholders: "- - : - -" for a
                            // time, "?" for a temperature and "99" for an icon.
                            for (int i = 0; i < forecastMax; i++) {
                                if (weatherAll[i + forecastOfventor].equals(""))
                                    weatherAll[i + forecastOfventor] = "- - : - -";
                                if (weatherAll[i + forecastOfventor + forecastMax].equals(""))
                                    weatherAll[i + forecastOfventor + forecastMax] = "?";
                                if (weatherAll[i + forecastOfventor + forecastMax * 2].equals(""))
                                    weatherAll[i + forecastOfventor + forecastMax * 2] = "99";
                            }
                            // The hourly branch returns here with firstValue still "OK". The day
                            // labels and min/max strings below are built only in the days branch.
                            return weatherAll;
                        } else {
                            // Days forecast, 3 values max
                            int forecastMax = 3;
                            int forecastMaxFull = 8;

                            // -1 until the first entry of tomorrow is reached
                            int startday = -1;

                            int firstForecastDay = -1;
                            int blankForecastDay = 0;
                            boolean timefoundedDay = false;

                            String[][] forecastStringsDay = new String[forecastMax][forecastMaxFull];
                            int[][] forecastValuesDay = new int[forecastMax][forecastMaxFull];
                            for (int i = 0; i < forecastMax; i++)
                                for (int j = 0; j < forecastMaxFull; j++) {
                                    // 999 and "99" mark slots with no forecast entry. The min/max
                                    // scan skips 999.
                                    forecastValuesDay[i][j] = 999;
                                    forecastStringsDay[i][j] = "99";
                                }
                            // startday becomes 0, 1 and 2 on entries for tomorrow, the day after
                            // and the day after that, and 3 on the fourth day, which ends the
                            // loop. firstForecastDay moves only on the first entry of each new
                            // day, so i - firstForecastDay indexes that day's entries from 0.
                            for (int i = 0; i < list && !timefoundedDay; i++) {
                                long aLong = o.getJSONArray("list").getJSONObject(i).getInt("dt");
                                long dt = aLong * 1000;
                                String strData = new SimpleDateFormat("EEE").format(dt);
                                if (new SimpleDateFormat("EEE").format(System.currentTimeMillis() + 86400000).equals(strData)) {
                                    if (blankForecastDay == 0) {
                                        firstForecastDay = i;
                                        blankForecastDay = 1;
                                    }
                                    startday = 0;
                                }
                                if (new SimpleDateFormat("EEE").format(System.currentTimeMillis() + 86400000 * 2).equals(strData)) {
                                    if (startday == 0) firstForecastDay = i;
                                    startday = 1;
                                }
                                if (new SimpleDateFormat("EEE").format(System.currentTimeMillis() + 86400000 * 3).equals(strData)) {
                                    if (startday == 1) firstForecastDay = i;
                                    startday = 2;
                                }
                                if (new SimpleDateFormat("EEE").format(System.currentTimeMillis() + 86400000 * 4).equals(strData)) {
                                    if (startday == 2) firstForecastDay = i;
                                    startday = 3;
                                }
                                if (startday>=0 && startday<forecastMax) {
                                    forecastStringsDay[startday][i - firstForecastDay] = o.getJSONArray("list").getJSONObject(i).getJSONArray("weather").getJSONObject(0).getString("icon");
                                    forecastValuesDay[startday][i - firstForecastDay] = (int) Math.round(o.getJSONArray("list").getJSONObject(i).getJSONObject("main").getDouble("temp"));
                                }
                                else if (startday>=forecastMax) {
                                    timefoundedDay = true;
                                }
                            }
                            int[] min = new int[forecastMax];
                            int[] max = new int[forecastMax];
                            String[] mostweather = new String[forecastMax];
                            for (int i = 0; i < forecastMax; i++) {
                                String[] listweather = new String[forecastMaxFull];
                                int[] weatherrepet = new int[forecastMaxFull];
                                for (int k = 0; k < forecastMaxFull; k++) {
                                    listweather[k] = "99";
                                    weatherrepet[k] = 0;
                                }
                                int lastrep = 0;
                                int minDay = 999;
                                int maxDay = -999;
                                for (int j = 0; j < forecastMaxFull; j++) {
                                    if (forecastValuesDay[i][j]!=999) {
                                        if (minDay > forecastValuesDay[i][j]) minDay = forecastValuesDay[i][j];
                                        if (maxDay < forecastValuesDay[i][j]) maxDay = forecastValuesDay[i][j];
                                    }
                                    // listweather starts as all "99", and an icon's first sighting
                                    // only claims a slot, so weatherrepet counts repeats after the
                                    // first. For A,A,A,B,B,B,B,C the counts are A=2, B=3, C=0, and
                                    // B is chosen.
                                    if (Arrays.asList(listweather).contains(forecastStringsDay[i][j])) {
                                        for (int k = 0; k < forecastMaxFull; k++) {
                                            if (listweather[k].equals(forecastStringsDay[i][j])) {
                                                weatherrepet[k] = weatherrepet[k] + 1;
                                                break;
                                            }
                                        }
                                    } else {
                                        listweather[lastrep] = forecastStringsDay[i][j];
                                        lastrep++;
                                    }
                                }
                                int max1 = 0;
                                int k0 = 0;
                                // Only a strictly higher count replaces the leader, so on a tie
                                // the icon seen first in the day wins. When every count is 0, slot
                                // 0 (the day's first icon) is used.
                                for (int k = 0; k < forecastMaxFull; k++) {
                                    if (max1 < weatherrepet[k]) {
                                        max1 = weatherrepet[k];
                                        k0 = k;
                                    }
                                }
                                mostweather[i] = listweather[k0];
                                // With no temperatures for the day, minDay stays 999 and maxDay is
                                // lifted to 999 too, so both display as "?" below.
                                if (maxDay == -999) maxDay = 999;
                                min[i] = minDay;
                                max[i] = maxDay;
                            }

                            // Labels are uppercase abbreviated weekday names for the next three
                            // days, in the default locale.
                            weatherAll[8] = (new SimpleDateFormat("EEE").format(System.currentTimeMillis() + 86400000)).toUpperCase();
                            weatherAll[9] = (new SimpleDateFormat("EEE").format(System.currentTimeMillis() + 86400000 * 2)).toUpperCase();
                            weatherAll[10] = (new SimpleDateFormat("EEE").format(System.currentTimeMillis() + 86400000 * 3)).toUpperCase();

                            String[] minimum = new String[forecastMax];
                            String[] maximum = new String[forecastMax];

                            for (int i = 0; i < forecastMax; i++) {
                                if (min[i]==999) minimum[i] = "?";
                                else minimum[i] = min[i]+"";
                                if (max[i]==999) maximum[i] = "?";
                                else maximum[i] = max[i]+"";
                            }
                            // Each day reads "min°/max", for example "3°/9". 0x00B0 is the degree
                            // sign.
                            weatherAll[11] = minimum[0]+Character.toString((char) 0x00B0)+"/"+maximum[0];
                            weatherAll[12] = minimum[1]+Character.toString((char) 0x00B0)+"/"+maximum[1];
                            weatherAll[13] = minimum[2]+Character.toString((char) 0x00B0)+"/"+maximum[2];

                            if (!(getValues(DaydreamClass.this)[1] > 1.1)) {
                                weatherAll[14] = mostweather[0];
                                weatherAll[15] = mostweather[1];
                                weatherAll[16] = mostweather[2];
                            }
                            else {
                                weatherAll[14] = "99";
                                weatherAll[15] = "99";
                                weatherAll[16] = "99";
                            }
                        }
                    } catch (Throwable t) {
                        Log.e("WNDParseError2", t.getMessage() + "\n");
                        // Any forecast parse failure, including a "list" array shorter than eight
                        // entries, ends with "NotOK" and whatever slots were filled so far.
                        firstValue = "NotOK";
                    }
                } else {
                    firstValue = "NotOK";
                }
            }
            return weatherAll;
        }
    }
}
