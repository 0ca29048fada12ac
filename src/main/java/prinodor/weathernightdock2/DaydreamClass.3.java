package prinodor.weathernightdock2;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.service.dreams.DreamService;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.util.prefs.helper.PrefHelper;
import app.ui.DigitalDotBlinker2;
import java.text.SimpleDateFormat;
import java.util.Date;

import prinodor.weathernightdock2.pro.R;

public class DaydreamClass extends DreamService {

    public Handler handler;

    public MediaPlayer mediaPlayer;

    public int screenWidth;
    public int screenHeight;

    /**
     * The value comes from Configuration.orientation and is appended to layout preference keys, so
     * portrait and landscape keep separate layouts.
     */
    public int colorIndex = 1; // 1=portrait 2=landscape

    public boolean use24Hour = false;

    public int lastUpdateMinute = 0;

    public boolean updateEnabled = false;

    /**
     * Both entries are set to 1.0 at start. offsets[1] decides the city separator, the seconds
     * size ratio and whether a custom background is decoded.
     */
    public float[] offsets = new float[2];
    public boolean active = false;

    @SuppressWarnings("deprecation")
    @Override
    public void onDreamingStarted() {
        super.onDreamingStarted();
        // The first call sets only hide-navigation. The second replaces the whole flag set, so it
        // wins when it succeeds. Each call is wrapped so that a failure cannot stop the dream from
        // starting.
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Throwable ignored) {}
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }catch (Throwable ignored){}

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // This must come first: every per-orientation key below gets this value appended as its
        // suffix.
        colorIndex  = getResources().getConfiguration().orientation;

        // A missing "firsrun" value for this orientation defaults to 1, which shows the toast and
        // calls finish(). The method does not return here, so the setup below still runs.
        if(PrefHelper.getInt(PrefHelper.keyBuilder("firsrun"),colorIndex,prefs,1)==1) {
            Drawable dr = getDrawable(R.drawable.warning_sign);
            String message = getString(R.string.mainappfirst);
            LayoutInflater inflater = getWindow().getLayoutInflater();
            @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
            ImageView image = layout.findViewById(R.id.image);
            image.setImageDrawable(dr);
            TextView text = layout.findViewById(R.id.text);
            text.setText(message);
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
            finish();
        }

        mediaPlayer = new MediaPlayer();

        offsets[0] = 1.0f;
        offsets[1] = 1.0f;
        getDimension("width",true);

		//Set initial last update time to now
        SimpleDateFormat SDF = new SimpleDateFormat("mm");
        Date now = new Date();
        lastUpdateMinute = Integer.valueOf(SDF.format(now));


        //Turn off update if no city was set
        if (prefs.getString("city","0").equals("0")){
            updateEnabled=false;
        }else{
            updateEnabled = prefs.getBoolean("weather",true);//Check for weather update
        }

        Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!DateFormat.is24HourFormat(getApplicationContext())){
            use24Hour = true;
        }else{
            use24Hour = false;
        }

        screenWidth = PrefHelper.getInt(PrefHelper.keyBuilder("swidth"),colorIndex,prefs,0);
        screenHeight = PrefHelper.getInt(PrefHelper.keyBuilder("sheight"),colorIndex,prefs,0);

        // The default 1 shows the city as stored. Otherwise spaces are replaced: "New York"
        // becomes "New\nYork" when offsets[1] is above 1, else "New>York".
        if (PrefHelper.getInt(PrefHelper.keyBuilder("citymodification"),colorIndex,prefs,1)==1){
            ((TextView)findViewById(R.id.City)).setText(prefs.getString("city", getString(R.string.citynotfound)));
        }
        else {
            if (offsets[1]>1){
                ((TextView)findViewById(R.id.City)).setText(prefs.getString("city", getString(R.string.citynotfound)).replace(" ", "\n"));
            }
            else{
                ((TextView)findViewById(R.id.City)).setText(prefs.getString("city", getString(R.string.citynotfound)).replace(" ", ">"));
            }
        }

		if (prefs.getBoolean("seconds",false)){
            updateClock();
		}

        // ACTION_TIME_TICK fires once a minute and reaches only receivers registered in code.
        // ACTION_BATTERY_CHANGED is sticky, so the current battery state is delivered right after
        // registering.
        registerReceiver(minuteReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		updateClock2();

        SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        if (!DateFormat.is24HourFormat(getApplicationContext())){
            use24Hour = true;
        }else{
            use24Hour = false;
        }

        RelativeLayout compLay = findViewById(R.id.CompLay);
        int childcount = compLay.getChildCount();
        // Each direct child of CompLay gets its saved settings, keyed by PrefHelper.appendKey plus
        // a suffix plus colorIndex. With nothing saved, the view keeps its layout values,
        // elevation 10 and alpha 1.
        for (int i=0; i < childcount; i++){
            final View v = compLay.getChildAt(i);

            StringBuilder hideKey = new StringBuilder();
            PrefHelper.appendKey(v,getResources(),hideKey,"hide");
            if (prefs2.getBoolean(hideKey.append(colorIndex).toString(),false)){
                // INVISIBLE keeps the view's space, so the positions of the other views are
                // unchanged.
                v.setVisibility(View.INVISIBLE);

            }else {
                v.setVisibility(View.VISIBLE);
            }

            StringBuilder elevationKey = new StringBuilder();
            PrefHelper.appendKey(v,getResources(),elevationKey,"elevation");
            v.setElevation(prefs2.getFloat(elevationKey.append(colorIndex).toString(),10));
            StringBuilder alphaKey = new StringBuilder();
            PrefHelper.appendKey(v,getResources(),alphaKey,"alpha");
            v.setAlpha(prefs2.getFloat(alphaKey.append(colorIndex).toString(),1));

            // The cast holds because every direct child of a RelativeLayout carries RelativeLayout
            // params.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
            StringBuilder positionXKey = new StringBuilder();
            PrefHelper.appendKey(v,getResources(),positionXKey,"positionx");
            lp.leftMargin = prefs2.getInt(positionXKey.append(colorIndex).toString(),lp.leftMargin);
            StringBuilder positionYKey = new StringBuilder();
            PrefHelper.appendKey(v,getResources(),positionYKey,"positiony");
            lp.topMargin = prefs2.getInt(positionYKey.append(colorIndex).toString(),lp.topMargin);

            // The instanceof checks are independent, so one view can match several branches.
            if (v instanceof ImageView){
                StringBuilder widthKey = new StringBuilder();
                PrefHelper.appendKey(v,getResources(),widthKey,"width");
                lp.width = prefs2.getInt(widthKey.append(colorIndex).toString(),lp.width);
                StringBuilder heightKey = new StringBuilder();
                PrefHelper.appendKey(v,getResources(),heightKey,"height");
                lp.height = prefs2.getInt(heightKey.append(colorIndex).toString(),lp.height);
            }

            if (v instanceof TextView) {
                TextView t = (TextView)v;
                StringBuilder colorKey = new StringBuilder();
                PrefHelper.appendKey(v,getResources(),colorKey,"color");
                t.setTextColor(prefs2.getInt(colorKey.append(colorIndex).toString(), t.getCurrentTextColor()));
                StringBuilder textSizeKey = new StringBuilder();
                PrefHelper.appendKey(v,getResources(),textSizeKey,"textsize");
                // Sizes are stored in pixels. COMPLEX_UNIT_PX keeps a saved value and
                // getTextSize(), which also returns pixels, on the same scale.
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, prefs2.getFloat(textSizeKey.append(colorIndex).toString(), t.getTextSize()));
                try {
                    // The "textfont" value is used as a file path. The default is a relative asset
                    // name, which normally fails as a file path. Any failure throws, and the catch
                    // loads the bundled asset instead.
                    Typeface tf = Typeface.createFromFile(prefs2.getString(("textfont" + colorIndex), "fonts/PTSansB.ttf"));
                    ((TextView)v).setTypeface(tf);
                } catch (Throwable t2) {
                    Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/PTSansB.ttf");
                    t.setTypeface(tf);
                }
            }

            if (v instanceof FrameLayout) {
                StringBuilder colorKey = new StringBuilder();
                PrefHelper.appendKey(v,getResources(),colorKey,"color");
                ((TextView)findViewById(R.id.KompasText)).setTextColor(prefs2.getInt(colorKey.append(colorIndex).toString(), ((TextView)findViewById(R.id.KompasText)).getCurrentTextColor()));
                StringBuilder textSizeKey = new StringBuilder();
                PrefHelper.appendKey(v,getResources(),textSizeKey,"textsize");
                ((TextView)findViewById(R.id.KompasText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, prefs2.getFloat(textSizeKey.append(colorIndex).toString(),50));
                try {
                    Typeface tf = Typeface.createFromFile(prefs2.getString(("textfont"+colorIndex), "fonts/PTSansB.ttf"));
                    ((TextView)findViewById(R.id.KompasText)).setTypeface(tf);
                } catch (Throwable t) {
                    Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/PTSansB.ttf");
                    ((TextView)findViewById(R.id.KompasText)).setTypeface(tf);
                }
                StringBuilder widthKey = new StringBuilder();
                PrefHelper.appendKey(v,getResources(),widthKey,"width");
                lp.width = PrefHelper.getInt(widthKey,colorIndex,prefs2,400);
                StringBuilder heightKey = new StringBuilder();
                PrefHelper.appendKey(v,getResources(),heightKey,"height");
                lp.height = PrefHelper.getInt(heightKey,colorIndex,prefs2,400);
            }

            if(v instanceof  TableLayout){
                TableLayout.LayoutParams lp2 = (TableLayout.LayoutParams) findViewById(R.id.ClockRow).getLayoutParams();

                findViewById(R.id.ClockRow).setLayoutParams(lp2);
                StringBuilder colorKey = new StringBuilder();
                PrefHelper.appendKey(v,getResources(),colorKey,"color");
                String colorPrefKey = colorKey.append(colorIndex).toString();
                // GREEN is used only if ClockRow holds no TextView. Otherwise the first TextView's
                // color is the default, and the saved or default color goes on every digit.
                int defaultColor = Color.GREEN;
                TableRow compLay2 = findViewById(R.id.ClockRow);
                int childcount2 = compLay2.getChildCount();
                for (int i2=0; i2 < childcount2; i2++){
                    View v2 = compLay2.getChildAt(i2);
                    if (v2 instanceof TextView){
                        defaultColor = ((TextView) v2).getCurrentTextColor();
                        break;
                    }
                }

                int digitalClockColor = prefs2.getInt(colorPrefKey, defaultColor);

                compLay2 = findViewById(R.id.ClockRow);
                childcount2 = compLay2.getChildCount();
                for (int i2=0; i2 < childcount2; i2++){
                    View v2 = compLay2.getChildAt(i2);
                    if (v2 instanceof TextView){
                        ((TextView) v2).setTextColor(digitalClockColor);
                    }
                }
                StringBuilder sizeKey = new StringBuilder();
                PrefHelper.appendKey(v,getResources(),sizeKey,"size");
                // The default is the current DigitalHour size in px. Below, only values above 50
                // px and below the screen height are applied; anything else keeps the layout
                // sizes.
                float digitalClockSize = prefs2.getFloat(sizeKey.append(colorIndex).toString(),((TextView)findViewById(R.id.DigitalHour)).getTextSize());

                Boolean showSeconds = false;
                if (!DateFormat.is24HourFormat(getApplicationContext())){
                    use24Hour = true;
                }else{
                    use24Hour = false;
                }

                if (showSeconds){
                    digitalClockSize+=((TextView)findViewById(R.id.DigitalMin)).getTextSize();
                }
                //Set clock size
                if (digitalClockSize>50 && digitalClockSize< getDimension("height",true)){
                    ((TextView)findViewById(R.id.DigitalHour)).setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(digitalClockSize));
                    ((TextView)findViewById(R.id.DigitalDot)).setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(digitalClockSize));
                    ((TextView)findViewById(R.id.DigitalMin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(digitalClockSize));
                    // Seconds size is the clock size divided by 0.9 or by 1.5. Example: for a 150
                    // px clock, 150/0.9 rounds to 167 px and 150/1.5 is 100 px.
                    if (offsets[1]>1.1){
                        ((TextView)findViewById(R.id.DigitalSec)).setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(digitalClockSize/0.9));
                    }else{
                        ((TextView)findViewById(R.id.DigitalSec)).setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(digitalClockSize/1.5));
                    }
                    TableRow.LayoutParams hourWidth = ((TableRow.LayoutParams) ((TextView)findViewById(R.id.DigitalHour)).getLayoutParams());
                    Typeface tf;
                    int clockSize = Math.round(digitalClockSize);
                    SharedPreferences prefsxx = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    try {
                        tf = Typeface.createFromFile(prefsxx.getString(("clockfont"+colorIndex), "fonts/PrinoDor_NightDock_Bold.ttf"));
                    } catch (Throwable ignored) {
                        tf = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/PrinoDor_NightDock_Bold.ttf");
                    }
                    // The hour cell is sized to the width of "00" in the clock font at the clock
                    // size, plus a 2 px gap. The cell therefore has a fixed width, whatever digits
                    // it shows.
                    TextView t2 = new TextView(getApplicationContext());//use bold size to find in physical length
                    t2.setPadding(0, 0, 0, 0);
                    t2.setTypeface(tf);
                    t2.setText("00", TextView.BufferType.SPANNABLE);
                    t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, clockSize);//font size
                    // AT_MOST caps the measured width at the screen width, and the height is left
                    // unconstrained.
                    t2.measure(View.MeasureSpec.makeMeasureSpec(getDimension("width",true), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int gap = 2;//Add small gap
                    hourWidth.width = (t2.getMeasuredWidth()+gap);
                    ((TextView)findViewById(R.id.DigitalHour)).setLayoutParams(hourWidth);

                    TableRow.LayoutParams secondsWidth2 = ((TableRow.LayoutParams) ((TextView)findViewById(R.id.DigitalSec)).getLayoutParams());

                    // The seconds cell is collapsed only when "seconds" is off and use24Hour is
                    // false. Given how use24Hour is set above, that means the system is in 24-hour
                    // format.
                    if ((!prefsxx.getBoolean("seconds",false))&&!use24Hour){
                        secondsWidth2.width=0;
                    }
                    else {
                        // The seconds text is measured as ".00" at two thirds of the clock size.
                        // Example: 150 px gives 100 px.
                        clockSize = (int) Math.round(digitalClockSize / 1.5);
                        prefsxx = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        try {
                            tf = Typeface.createFromFile(prefsxx.getString(("clockfont" + colorIndex), "fonts/PrinoDor_NightDock_Bold.ttf"));
                        } catch (Throwable ignored) {
                            tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/PrinoDor_NightDock_Bold.ttf");
                        }
                        t2 = new TextView(getApplicationContext());//use bold size to find in physical length
                        t2.setPadding(0, 0, 0, 0);
                        t2.setTypeface(tf);
                        t2.setText(".00", TextView.BufferType.SPANNABLE);
                        t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, clockSize);//font size
                        t2.measure(View.MeasureSpec.makeMeasureSpec(getDimension("width",true), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        gap = 2;//Add small gap
                        secondsWidth2.width = (t2.getMeasuredWidth() + gap);
                    }
                    ((TextView)findViewById(R.id.DigitalSec)).setLayoutParams(secondsWidth2);
                }
                // The clock font is applied even when the saved size was rejected above.
                try {
                    Typeface tf = Typeface.createFromFile(prefs2.getString(("clockfont"+colorIndex), "fonts/PrinoDor_NightDock_Bold.ttf"));
                    ((TextView)findViewById(R.id.DigitalHour)).setTypeface(tf);
                    ((TextView)findViewById(R.id.DigitalDot)).setTypeface(tf);
                    ((TextView)findViewById(R.id.DigitalMin)).setTypeface(tf);
                    ((TextView)findViewById(R.id.DigitalSec)).setTypeface(tf);
                } catch (Throwable t) {
                    Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/PrinoDor_NightDock_Bold.ttf");
                    ((TextView)findViewById(R.id.DigitalHour)).setTypeface(tf);
                    ((TextView)findViewById(R.id.DigitalDot)).setTypeface(tf);
                    ((TextView)findViewById(R.id.DigitalMin)).setTypeface(tf);
                    ((TextView)findViewById(R.id.DigitalSec)).setTypeface(tf);
                }

            }

            //special for weather grid
            if (v instanceof GridLayout){
                // The grids are matched by full resource name, including the
                // "prinodor.weathernightdock2.pro" package. If that package name changes, no name
                // matches and every grid falls back to the Weather1 views chosen above.
                TextView TempTextView = findViewById(R.id.Weather1Text);
                ImageView IconImageView =findViewById(R.id.Weather1Image);
                GridLayout weatherGrid = findViewById(R.id.Weather1Lay);
                if (PrefHelper.isNamed(v,getResources(),"prinodor.weathernightdock2.pro:id/Weather1Lay")){
                    weatherGrid = findViewById(R.id.Weather1Lay);
                    TempTextView = findViewById(R.id.Weather1Text);
                    IconImageView =findViewById(R.id.Weather1Image);
                }
                if (PrefHelper.isNamed(v,getResources(),"prinodor.weathernightdock2.pro:id/Weather2Lay")){
                    weatherGrid = findViewById(R.id.Weather2Lay);
                    TempTextView = findViewById(R.id.Weather2Text);
                    IconImageView =findViewById(R.id.Weather2Image);
                }
                if (PrefHelper.isNamed(v,getResources(),"prinodor.weathernightdock2.pro:id/Weather3Lay")){
                    weatherGrid = findViewById(R.id.Weather3Lay);
                    TempTextView = findViewById(R.id.Weather3Text);
                    IconImageView =findViewById(R.id.Weather3Image);
                }
                // Icon size keys come from the grid view v. With nothing saved, the icon takes the
                // grid's own RelativeLayout width and height, not the icon's.
                GridLayout.LayoutParams lp2 = (GridLayout.LayoutParams) IconImageView.getLayoutParams();

                StringBuilder widthKey = new StringBuilder();
                PrefHelper.appendKey(v,getResources(),widthKey,"width");
                lp2.width = prefs2.getInt(widthKey.append(colorIndex).toString(),lp.width);
                StringBuilder heightKey = new StringBuilder();
                PrefHelper.appendKey(v,getResources(),heightKey,"height");
                lp2.height = prefs2.getInt(heightKey.append(colorIndex).toString(),lp.height);
                IconImageView.setLayoutParams(lp2);

                StringBuilder colorKey = new StringBuilder();
                PrefHelper.appendKey(weatherGrid,getResources(),colorKey,"color");
                TempTextView.setTextColor(prefs2.getInt(colorKey.append(colorIndex).toString(), TempTextView.getCurrentTextColor()));
                StringBuilder textSizeKey = new StringBuilder();
                PrefHelper.appendKey(weatherGrid,getResources(),textSizeKey,"textsize");
                TempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, prefs2.getFloat(textSizeKey.append(colorIndex).toString(), TempTextView.getTextSize()));
                try {
                    Typeface tf = Typeface.createFromFile(prefs2.getString(("textfont"+colorIndex), "fonts/PTSansB.ttf"));
                    TempTextView.setTypeface(tf);
                } catch (Throwable t) {
                    Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/PTSansB.ttf");
                    TempTextView.setTypeface(tf);
                }

            }
        }

        showDate(prefs2.getInt(PrefHelper.keyBuilder("datemodification").append(colorIndex).toString(),1));

        int WindKompassOrde = PrefHelper.getInt(new StringBuilder().append("windmodification"),colorIndex,prefs2,1);
        SharedPreferences windPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // This runs when at least one of Kompas and Wind is not hidden, and leaves exactly one of
        // them visible. The hide keys are built by hand as resource name + "hide" + colorIndex, so
        // they must match the keys PrefHelper.appendKey builds in the loop above. commit() writes
        // them at once, before the views are read again.
        if ((!windPrefs.getBoolean(getResources().getResourceName(findViewById(R.id.Kompas).getId())+"hide"+colorIndex,false))||(!windPrefs.getBoolean(getResources().getResourceName(findViewById(R.id.Wind).getId())+"hide"+colorIndex,false))) {
            StringBuilder shownKey = new StringBuilder();
            if (WindKompassOrde == 1) {//0= Compass 1=Wind
                findViewById(R.id.Wind).setVisibility(View.VISIBLE);
                findViewById(R.id.Kompas).setVisibility(View.INVISIBLE);
                windPrefs.edit().putBoolean(getResources().getResourceName(findViewById(R.id.Kompas).getId())+"hide"+colorIndex,true).commit();
                PrefHelper.appendKey(findViewById(R.id.Wind),getResources(),shownKey,"hide");
                windPrefs.edit().putBoolean(shownKey.append(colorIndex).toString(),false).commit();
            } else {
                findViewById(R.id.Wind).setVisibility(View.INVISIBLE);
                findViewById(R.id.Kompas).setVisibility(View.VISIBLE);
                windPrefs.edit().putBoolean(getResources().getResourceName(findViewById(R.id.Wind).getId())+"hide"+colorIndex,true).commit();
                PrefHelper.appendKey(findViewById(R.id.Kompas),getResources(),shownKey,"hide");
                windPrefs.edit().putBoolean(shownKey.append(colorIndex).toString(),false).commit();
            }
        }

        updateSunTimes();

        //Clock Blinker

        if (prefs2.getBoolean("blinkclockdot",false)) {
            ((TextView)findViewById(R.id.DigitalDot)).setVisibility(View.INVISIBLE);
            Handler h = new Handler();
            // The dot starts hidden, and the blinker first runs after 1000 ms.
            h.postDelayed(new DigitalDotBlinker2(this), 1000);
        } else {
            try{
                ((TextView)findViewById(R.id.DigitalDot)).setAnimation(null);
                ((TextView)findViewById(R.id.DigitalDot)).setVisibility(View.VISIBLE);
            }catch (Throwable ignored){}
        }

        // This runs after the layout loop and replaces the DigitalSec width measured there.
        // WRAP_CONTENT discards the ".00" measurement, and 0 by 0 collapses the cell.
        if ((!prefs2.getBoolean("seconds",false))&&!use24Hour){
            TableRow.LayoutParams secondsWidth2 = ((TableRow.LayoutParams) ((TextView)findViewById(R.id.DigitalSec)).getLayoutParams());
            secondsWidth2.width = 0;
            secondsWidth2.height = 0;
            ((TextView)findViewById(R.id.DigitalSec)).setLayoutParams(secondsWidth2);
        }
        else {
            TableRow.LayoutParams secondsWidth2 = ((TableRow.LayoutParams) ((TextView)findViewById(R.id.DigitalSec)).getLayoutParams());
            secondsWidth2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            secondsWidth2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ((TextView)findViewById(R.id.DigitalSec)).setLayoutParams(secondsWidth2);
        }

        //Background Image
        if (!(prefs2.getString(PrefHelper.keyBuilder("backgroundimage").append(colorIndex).toString(),"default")).equals("default")){
            // A custom background is decoded only while offsets[1] is below 2. Exceptions fall
            // back to the wallpaper drawable. A file that cannot be decoded gives a null bitmap
            // instead of reaching the catch, so the view is left without an image.
            try {
                if (offsets[1] < 2f) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    Bitmap bmp = BitmapFactory.decodeFile((prefs2.getString("backgroundimage" + colorIndex, "default")), options);
                    ((ImageView) findViewById(R.id.BackgroundImage)).setImageBitmap(bmp);
                } else {
                    ((ImageView) findViewById(R.id.BackgroundImage)).setImageDrawable(getDrawable(R.drawable.wallpaper));
                }
            }catch (Throwable t){
                ((ImageView)findViewById(R.id.BackgroundImage)).setImageDrawable(getDrawable(R.drawable.wallpaper));
            }
        }
        else {
            ((ImageView)findViewById(R.id.BackgroundImage)).setImageDrawable(getDrawable(R.drawable.wallpaper));
        }
        //Background Image End

        //Background color
        ((FrameLayout)findViewById(R.id.BackgroundColorLay)).setBackgroundColor(prefs2.getInt(PrefHelper.keyBuilder("backcolor").append(colorIndex).toString(), Color.parseColor("#55000000")));
        //Background color end

        ImageView powerB = findViewById(R.id.PowerButton);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)powerB.getLayoutParams();
        // The button side is a quarter of the width in portrait, or of the height otherwise, using
        // integer division. The margins place it in the bottom-right corner. Example: a width of
        // 1080 gives a 270 px square.
        param.width = (colorIndex==1?getDimension("width",true):getDimension("height",true))/4;
        param.height = param.width;
        param.leftMargin = getDimension("width",true)-param.width;
        param.topMargin = getDimension("height",true)-param.height;
        powerB.setLayoutParams(param);

        RelativeLayout proglay = findViewById(R.id.ProgLay);

        FrameLayout fullscreenlay = findViewById(R.id.FullscreenContent);
        RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams)fullscreenlay.getLayoutParams();
        param1.leftMargin = 0;
        param1.topMargin = 0;
        param1.width=getDimension("width",true);
        param1.height=getDimension("height",true);
        fullscreenlay.setLayoutParams(param1);

        FrameLayout settingsLay = findViewById(R.id.SettingsLayout);
        FrameLayout.LayoutParams paramSettingsLay = (FrameLayout.LayoutParams)settingsLay.getLayoutParams();
        paramSettingsLay.width = getDimension("width",true);
        paramSettingsLay.height = getDimension("heigt",true);
        settingsLay.setLayoutParams(paramSettingsLay);

        FrameLayout settingButtonsLay = findViewById(R.id.SettingsButtonsLay);
        FrameLayout.LayoutParams param2 = (FrameLayout.LayoutParams)settingButtonsLay.getLayoutParams();


        // The buttons get half the width, centered. Example: a width of 1080 gives 540 px with a
        // left margin of 540 - 270 = 270.
        param2.width= Math.round(getDimension("width",true)/2f);
        param2.leftMargin = Math.round((getDimension("width",true)/2)-(param2.width/2));

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The navigation bar height is the real height minus the usable height, and 0 when the
        // real height is not larger. Example: 2400 - 2274 = 126. It becomes a bottom margin only
        // in portrait.
        int _usableHeight = metrics.heightPixels;
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int _realHeight = metrics.heightPixels;
        int navbarHeight;
        if(_realHeight > _usableHeight) {
            navbarHeight = _realHeight - _usableHeight;
        } else {
            navbarHeight = 0;
        }

        param2.bottomMargin = colorIndex==2?0:navbarHeight;


        settingButtonsLay.setLayoutParams(param2);

        ImageView exitEdit = findViewById(R.id.ExitEditButton);
        RelativeLayout.LayoutParams param3 = (RelativeLayout.LayoutParams)exitEdit.getLayoutParams();
        // The side is one sixth of the width or height, chosen as for the power button. Example:
        // 1080 / 6 = 180 px.
        param3.width = (colorIndex==1?getDimension("width",true):getDimension("height",true))/6;
        param3.height = param3.width;
        param3.leftMargin = getDimension("width",true)-param3.width;
        param3.topMargin = getDimension("height",true)-param3.height;
        exitEdit.setLayoutParams(param3);
        exitEdit.setVisibility(View.INVISIBLE);

        TextView alarmText = findViewById(R.id.AlarmTime);

        //Invisible Startup
        (findViewById(R.id.Weather1Text)).setVisibility(View.INVISIBLE);
        (findViewById(R.id.Weather1Image)).setVisibility(View.INVISIBLE);

        (findViewById(R.id.Weather2Text)).setVisibility(View.INVISIBLE);
        (findViewById(R.id.Weather2Image)).setVisibility(View.INVISIBLE);

        (findViewById(R.id.Weather3Text)).setVisibility(View.INVISIBLE);
        (findViewById(R.id.Weather3Image)).setVisibility(View.INVISIBLE);

        (findViewById(R.id.MainWeatherTemp)).setVisibility(View.INVISIBLE);
        (findViewById(R.id.MainWeatherIcon)).setVisibility(View.INVISIBLE);
        (findViewById(R.id.MainWeatherDescription)).setVisibility(View.INVISIBLE);
        (findViewById(R.id.FeelsLikeTemp)).setVisibility(View.INVISIBLE);
        (findViewById(R.id.Wind)).setVisibility(View.INVISIBLE);
        (findViewById(R.id.Humidity)).setVisibility(View.INVISIBLE);
        (findViewById(R.id.Pressure)).setVisibility(View.INVISIBLE);
        (findViewById(R.id.MaxMinTemp)).setVisibility(View.INVISIBLE);
        (findViewById(R.id.Kompas)).setVisibility(View.INVISIBLE);


        // The weather task starts only when a city is set and weather updates are on.
        if (updateEnabled){
            new WeatherUpdateTask().execute("update");
        }

        //Slideshow
        if (prefs.getBoolean("slideshow", false)) {
            showSlideshowImage();
        }
    }

}
