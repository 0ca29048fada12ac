package prinodor.weathernightdock2;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.dreams.DreamService;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.BatteryReceiverRegistrar;
import app.ui.BurnAnimationRunnable;
import app.ui.BurnInAnimator;
import app.ui.DaydreamDotBlinker;
import app.ui.StartAnimationsTask;
import app.util.PrefHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

import prinodor.weathernightdock2.pro.R;

/**
 * Daydream screen that shows a clock ticking every second and a date whose layout is picked by a
 * numeric format code.
 * Dream that overlays weather animations on the AnimationLay layer. Each effect fades in, then
 * fades out on its own timer, and the whole layer is emptied 20 s after each call.
 * A dream service that draws a clock, alarm time and date on screen and releases its
 * receivers and player when it stops.
 */
@SuppressLint("NewApi")
public class DaydreamClass extends DreamService  {
	
	/**
	 * The value comes from Configuration.orientation and is appended to layout preference keys, so
	 * portrait and landscape keep separate layouts.
	 * Appended to the hide keys, so each color index keeps its own hide settings.
	 */
	public int colorIndex=1; // 1=portrait 2=landscape
	// true when the system clock is not in 24-hour mode (12-hour output is used then)
	public boolean use12Hour=false;
	/**
	 * Update spinner shown in MainWeatherIcon while a WeatherUpdateTask runs. onPreExecute stops
	 * any earlier one before building a new one, and onPostExecute stops it before the icon is
	 * replaced with real data.
	 */
	public AnimationDrawable animationDrawable = null;
	/**
	 * Minute of the hour (0 to 59), taken when dreaming starts and not changed afterwards in this
	 * class. The minute receiver starts weather and slideshow updates when (currentMinute -
	 * lastUpdateMinute) % period is 0. Java keeps the sign of the left operand, so with a start at
	 * minute 17 and a period of 15, minutes 2, 17, 32 and 47 all match (-15 % 15 == 0). With a
	 * period of 60 or more, only minute 17 matches.
	 */
	public int lastUpdateMinute=0;
    /**
     * Set in onDreamingStarted: false while the stored city is still the default "0", otherwise
     * the value of the "weather" preference. Every WeatherUpdateTask start in this class checks
     * it.
     */
    public boolean updateEnabled=false;
    /**
     * Per-orientation screen sizes read from the swidth and sheight preferences. getDimension
     * returns them while screenWidth is non-zero and falls back to the display's real metrics when
     * it is 0.
     */
    public int screenWidth, screenHeight;
    /**
     * Both entries are set to 1.0 at start. offsets[1] decides the city separator, the seconds
     * size ratio and whether a custom background is decoded.
     * offsets[1] is set by the signature check in getDimension.
     * offsets[1] picks display variants: above 1 the temperature suffix and wind text change,
     * above 2 the main icon also uses the "_2" set.
     */
    public float[] offsets=new float[]{0, 0};
    /**
     * Created in onDreamingStarted and reused by the hourly chime, which stops and resets it
     * before each new data source. onDreamingStopped stops and releases it.
     */
    public MediaPlayer mediaPlayer;
	/**
	 * Runs the seconds display. updateClock replaces it after clearing its pending callbacks, and
	 * onDreamingStopped clears them again.
	 */
	public Handler handler;
	/**
	 * The seconds tick. It reposts itself on handler at each whole second of uptime, so a single
	 * chain keeps running until the callbacks are removed.
	 */
	public Runnable handlerRunnable;
	/**
	 * True once the three forecast cards have been filled by a successful update, and reset by
	 * onPreExecute. While it is false and no task is in flight, each minute tick starts another
	 * update.
	 */
	public boolean extendedForecastShown = false;
	/**
	 * True from onPreExecute until the end of onPostExecute, so the minute receiver's retry cannot
	 * start a second task while one is still running.
	 */
	public boolean loaded = false;
	/**
	 * Icon code of the last weather result. The minute receiver replays its effect when per-minute
	 * weather animation is on.
	 */
	public String currentWeather = "";
	/**
	 * Read by onPostExecute and the minute receiver: while it is true, no weather effect is
	 * started. onPostExecute sets it back to false after each result.
	 */
	public boolean skipAnimation = false;
	/**
	 * Set while the 20-second clearing run of showWeatherEffect is emptying the animation layer. A
	 * clearing run that finds it already set does nothing.
	 */
	public boolean active = false;
	
	/**
	 * Registered for ACTION_TIME_TICK, so onReceive runs on the main thread once at the start of
	 * each minute. The steps run in a fixed order: clock, alarm and date, then sun times, burn-in,
	 * chime, scheduled weather update, slideshow, update retry and weather effect.
	 */
	public BroadcastReceiver minuteReceiver=new BroadcastReceiver(){
	    	
			@SuppressLint({ "SimpleDateFormat", "NewApi" })
			@Override
			public void onReceive(Context context, Intent intent) {
				
			    // Preferences are read again on every tick, so setting changes take effect without
			    // restarting the dream.
			    Context applicationContext = getApplicationContext();
			 	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(applicationContext);
			    
			    // Refreshes the alarm text and the date. With seconds off it also writes the hour
			    // and minute, because the seconds ticker is not running then.
			    updateClock2();
			    
			    // Recomputed each minute so the sun times follow changes of day of year, time zone
			    // and 12/24-hour setting.
			    updateSunTimes();
			 	SimpleDateFormat simpleformat = new SimpleDateFormat("mm");
			    // Minute of the hour, 0 to 59, parsed from the "mm" pattern.
			    int currentMinute=Integer.valueOf(simpleformat.format(new Date()));
			    	
			    // Burn-in runs in the minute before each multiple of burninterval. With an
			    // interval of 30 the test matches at minutes 29 and 59, because (29+1) % 30 and
			    // (59+1) % 30 are both 0. A burneffect of 0 turns it off.
			    if(prefs.getInt("burneffect", 1)!=0 && (currentMinute+1)%prefs.getInt("burninterval", 30)==0){
			    	DaydreamClass dc = DaydreamClass.this;
			    	// All three effects share one shape: the clock table, the wallpaper and every
			    	// visible non-table child of CompLay get an animation from resources. A
			    	// follow-up runnable is then posted at 20 s and BatteryReceiverRegistrar at 40
			    	// s.
			    	int burnEffect = prefs.getInt("burneffect", 1);
			    	// the battery receiver is paused while the burn-in animation runs
			    	try {
			    		// The battery receiver is unregistered first. If it is not registered,
			    		// unregisterReceiver throws, and the empty catch lets the burn-in go on.
			    		dc.unregisterReceiver(dc.batteryReceiver);
			    		// Also drops any charging blink that is running on the battery text.
			    		dc.findViewById(R.id.Battery).clearAnimation();
			    	} catch (Throwable e) {}
			    	try {
			    		// All views are looked up by id. A missing one or a wrong cast throws into
			    		// the catch below and ends the burn-in for this tick.
			    		ImageView wallpaper = (ImageView) dc.findViewById(R.id.BackgroundImage);
			    		RelativeLayout compLay = (RelativeLayout) dc.findViewById(R.id.CompLay);
			    		TableLayout clockLay = (TableLayout) dc.findViewById(R.id.ClockLay);
			    		RelativeLayout.LayoutParams clockParams = (RelativeLayout.LayoutParams) clockLay.getLayoutParams();
			    		// The child count is taken once, and the loops and the posted runnable use
			    		// this count.
			    		int cnt = compLay.getChildCount();
			    		// Effect 1: burn1_1 on the clock, burn1_2 on the wallpaper and burn1_4 on
			    		// the other visible elements.
			    		if(burnEffect == 1){
			    			clockLay.startAnimation(AnimationUtils.loadAnimation(dc, R.anim.burn1_1));
			    			wallpaper.startAnimation(AnimationUtils.loadAnimation(dc, R.anim.burn1_2));
			    			// One Animation instance is started on every element, so they all run
			    			// in step.
			    			Animation elementAnim = AnimationUtils.loadAnimation(dc.getApplicationContext(), R.anim.burn1_4);
			    			for(int i=0; i<cnt; i++){
			    				View v = compLay.getChildAt(i);
			    				// The clock table is skipped because it got its own animation
			    				// above. Elements that are not VISIBLE are left alone.
			    				if(!(v instanceof TableLayout) && v.getVisibility()==View.VISIBLE){
			    					v.startAnimation(elementAnim);
			    				}
			    			}
			    			// After 20 s BurnInAnimator continues with the wallpaper and the
			    			// CompLay children, and after 40 s BatteryReceiverRegistrar runs. Each
			    			// is posted on a new Handler created on the main thread, so both run
			    			// on the main looper.
			    			new Handler().postDelayed(new BurnInAnimator(dc, wallpaper, cnt, compLay), 20000L);
			    			new Handler().postDelayed(new BatteryReceiverRegistrar(dc), 40000L);
			    		}else if(burnEffect == 2){
			    			clockLay.startAnimation(AnimationUtils.loadAnimation(dc, R.anim.burn2_4));
			    			wallpaper.startAnimation(AnimationUtils.loadAnimation(dc, R.anim.burn2_2));
			    			Animation elementAnim = AnimationUtils.loadAnimation(dc.getApplicationContext(), R.anim.burn2_2);
			    			for(int i=0; i<cnt; i++){
			    				View v = compLay.getChildAt(i);
			    				if(!(v instanceof TableLayout) && v.getVisibility()==View.VISIBLE){
			    					v.startAnimation(elementAnim);
			    				}
			    			}
			    			new Handler().postDelayed(new StartAnimationsTask(dc, wallpaper, clockLay, cnt, compLay), 20000L);
			    			new Handler().postDelayed(new BatteryReceiverRegistrar(dc), 40000L);
			    		}else if(burnEffect == 3){
			    			clockLay.startAnimation(AnimationUtils.loadAnimation(dc, R.anim.burn3_1));
			    			wallpaper.startAnimation(AnimationUtils.loadAnimation(dc, R.anim.burn1_2));
			    			Animation elementAnim = AnimationUtils.loadAnimation(dc.getApplicationContext(), R.anim.burn2_2);
			    			for(int i=0; i<cnt; i++){
			    				View v = compLay.getChildAt(i);
			    				if(!(v instanceof TableLayout) && v.getVisibility()==View.VISIBLE){
			    					v.startAnimation(elementAnim);
			    				}
			    			}
			    			new Handler().postDelayed(new BurnAnimationRunnable(dc, wallpaper, clockLay, cnt, compLay), 20000L);
			    			new Handler().postDelayed(new BatteryReceiverRegistrar(dc), 40000L);
			    		}
			    	} catch (Throwable e) {
			    		// The failure is logged under WNDBurn, and the rest of this tick still
			    		// runs.
			    		Log.e("WNDBurn", "" + e.getMessage());
			    	}
			    }
			    // Chime at minute 00 of each hour while hourgong is on.
			    if(currentMinute==0 && prefs.getBoolean("hourgong", false)){
		    		
		    		Uri sound = null;
		    		// android.resource URI of the chimes raw resource, built by resourceUri.
		    		sound = DaydreamClass.resourceUri(DaydreamClass.this, R.raw.chimes);
		    		try{
		    	        // A MediaPlayer must be back in the idle state before setDataSource, so a
		    	        // player left over from the last chime is stopped and reset first.
		    	        if (mediaPlayer != null) {
		    	            mediaPlayer.stop();
		    	            mediaPlayer.reset();
		    	        }
		    	        try {
		    	        	// STREAM_NOTIFICATION ties the chime to the notification volume.
		    	        	mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			    	        mediaPlayer.setDataSource(DaydreamClass.this, sound);
			    	        mediaPlayer.setLooping(false);
			    	        mediaPlayer.prepare();
			    	        mediaPlayer.start();
		    	        } catch (Throwable e) {
		    	        	// On any failure, the whole sequence is tried once more with the same
		    	        	// URI after another stop and reset. A second failure is logged under
		    	        	// WNDSound.
		    	        	sound = DaydreamClass.resourceUri(DaydreamClass.this, R.raw.chimes);
		    				try {
		    					if (mediaPlayer != null) {
			    		            mediaPlayer.stop();
			    		            mediaPlayer.reset();
			    		        }
		    					mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
		    		    		mediaPlayer.setDataSource(DaydreamClass.this, sound);
		    		    		mediaPlayer.setLooping(false);
		    		    		mediaPlayer.prepare();
		    		    		mediaPlayer.start();
		    				} catch (Throwable e1) {
		    					Log.e("WNDSound", e.getMessage()+"");
		    				}
		    	        }
		    	    }catch(Throwable ex){}
		    	}
			    
			    // Scheduled weather refresh when the minute difference is a multiple of
			    // updateperiod; lastUpdateMinute shows the arithmetic. Nothing starts while
			    // updateEnabled is false.
			    if(((currentMinute-lastUpdateMinute)%prefs.getInt("updateperiod", 60)) == 0 && updateEnabled){
			    	new WeatherUpdateTask().execute("update");
			    }
			    // Slideshow step on the same kind of schedule with slideperiod. It is skipped in
			    // any minute where the burn-in test above matches, so the two never start in the
			    // same tick.
			    if(prefs.getBoolean("slideshow", false) && ((currentMinute-lastUpdateMinute)%prefs.getInt("slideperiod", 60)) == 0 && (currentMinute+1)%prefs.getInt("burninterval", 30)!=0){
			    	showSlideshowImage();
			    }
			    // Retry: while the forecast cards are not shown and no task is in flight, every
			    // tick starts another update, regardless of updateperiod.
			    if(!extendedForecastShown){
			    	if(!loaded && updateEnabled){
			    		new WeatherUpdateTask().execute("update");		
					}
			  		
			  	}
			    // Replays the last weather effect every minute when weatheranimation and
			    // minuteweatheranimation are both on.
			    if(prefs.getBoolean("weatheranimation", true) && !skipAnimation && prefs.getBoolean("minuteweatheranimation", false)){
	    		    showWeatherEffect(DaydreamClass.this.currentWeather);
		    	}
			}
		};
	    
	/**
	 * Registered for the sticky ACTION_BATTERY_CHANGED broadcast, so onReceive runs once at
	 * registration with the last battery state and again on each change.
	 */
	public BroadcastReceiver batteryReceiver=new BroadcastReceiver(){
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
		    Context applicationContext = getApplicationContext();
		 	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		 	
		 	    boolean charging;
		 	    TextView battery;

		 	    try {
			    		// The status is -1 when the extra is missing. That counts as neither
			    		// charging nor discharging, so the blink state is left as it is.
			    		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,-1);
			    		// A full battery counts as charging, so the blink keeps running while the
			    		// battery is full on the charger.
			    		charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
			                      status == BatteryManager.BATTERY_STATUS_FULL;
			    		battery = (TextView) DaydreamClass.this.findViewById(R.id.Battery);
			    		
			    		if(charging){
			    			if(prefs.getBoolean("blinkbattery", false)){
			    				// Blink: alpha from 1.0 to 0.2 over one second, repeated without
			    				// end, after a 2 s start offset.
			    				Animation blink=new AlphaAnimation(1.0f, 0.2f);
			    				blink.setDuration(1000);
			    				blink.setStartOffset(2000);
		    		     	    blink.setRepeatCount(Animation.INFINITE);
		    		     	    
		    		     	    battery.startAnimation(blink);
			    			}else{
			    				battery.clearAnimation();
			    			}
			    		}else{
		    				// Only a discharging status stops the blink. Not-charging or unknown
		    				// statuses keep the current animation.
		    				if(status==BatteryManager.BATTERY_STATUS_DISCHARGING){
			    				battery.clearAnimation();
			    			}
			    		}
			    		
		 	    }catch(Exception e){
		 	    	// Without the Battery view nothing can be shown, so the level step is skipped.
		 	    	return;
		 	    }
		        try{
		        	// Both values start at 0 and are replaced by the extras, each of which reads
		        	// -1 when missing.
		        	int level = 0;
		        	int scale = 0;
		        	try{
		        		level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		        		scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		        	}catch(Throwable ex){}
		            // Level as a percentage of scale: level 37 on scale 100 gives 37. When both
		            // extras are missing, -1/-1 gives 100.
		            int arb = Math.round((float)level/scale*100f);
		            
		            // Base color from the view's full resource name plus "color" and the
		            // orientation index, white by default. It is set first so the low-level colors
		            // below can override it.
		            battery.setTextColor(prefs.getInt(DaydreamClass.this.getResources().getResourceName(battery.getId())+"color"+colorIndex,Color.parseColor("#FFFFFF")));
		            // The thresholds are checked from 40 down to 20. At 15 % both match, and
		            // color_bat3 wins because it is set last. At 30 % only color_bat2 applies.
		            if(arb<40){
		            	battery.setTextColor(prefs.getInt("color_bat2",Color.parseColor("#FFD500")));
		            }
		            if(arb<20){
			            battery.setTextColor(prefs.getInt("color_bat3",Color.parseColor("#FF661F")));
		            }
		            // Shown as a whole percentage, for example "37%".
		            battery.setText(arb+"%");
		            
		        }catch(Exception e){}
			}
	};

	public boolean stateFlag = false;
	
	/**
	 * Reads a whole text file into one string, adding "\n" after each line including the last, so
	 * every line ending in the file becomes a single newline. fetchWeather uses it to load the
	 * saved JSON responses.
	 */
	public static String readFile(String path) throws IOException {
		File fl = new File(path);
		FileInputStream fis = new FileInputStream(fl);
	    BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
	    StringBuilder stringBuilder = new StringBuilder();
	    String line = null;
	    // readLine strips the line terminator, and the loop adds "\n" back.
	    while ( (line = reader.readLine()) != null ) {
	        stringBuilder.append(line).append("\n");
	    }
	    
	    reader.close();
	    String ret = stringBuilder.toString();
	    fis.close();
	    return ret;
	}
	
	/**
	 * Shows the next picture of the chosen gallery folder in BackgroundImage and returns true. It
	 * returns false when no folder is set, the folder is empty or the picture cannot be decoded.
	 * The position is kept in the sposition preference, so the slideshow resumes where it stopped
	 * in the next dream.
	 */
	public boolean showSlideshowImage(){
		Context applicationContext = getApplicationContext();
	 	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(applicationContext);
	 	// slideshowid holds a MediaStore bucket id. An empty value means no folder was chosen.
	 	if(prefs.getString("slideshowid", "").length()==0)return false;
	 	String[] projection = new String[] {
				MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.DATA	
		};
		// Images on external storage, with just the id and the file path columns.
		Uri imgloc = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor;
		// Pictures of that bucket ordered by DATE_MODIFIED, so sposition indexes a stable order as
		// long as the folder is unchanged.
		cursor = DaydreamClass.this.getApplicationContext().getContentResolver().query(imgloc, projection,
				"bucket_id=?", new String[] { prefs.getString("slideshowid", "") }, MediaStore.Images.ImageColumns.DATE_MODIFIED);
		if(cursor != null && cursor.getCount()>0) {
			
			
			int pos = prefs.getInt("sposition", 0);
			// Wraps to the first picture when the folder has shrunk or the last picture was just
			// shown.
			if(pos>=cursor.getCount()){
				prefs.edit().putInt("sposition", 0).apply();
				pos=0;
			}
			cursor.moveToPosition(pos);
			// File path from the DATA column, decoded directly with BitmapFactory.
			String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			try {
				Bitmap bm=null;
		        BitmapFactory.Options btmpOptions = new BitmapFactory.Options();
		        btmpOptions.inSampleSize=1;
		        // The first pass reads only the picture's size and allocates no pixels.
		        btmpOptions.inJustDecodeBounds=true;
		        BitmapFactory.decodeFile(path, btmpOptions); // Decode just the bounds and not the entire image in memory.
		        int height = btmpOptions.outHeight;
		        int width = btmpOptions.outWidth;
		        // The sampled side follows the screen: the height in portrait, otherwise the
		        // width.
		        if(this.screenHeight> this.screenWidth){
		        	if(height>this.screenHeight){
			        	final int half = (int) btmpOptions.outHeight/2;
			            int sampleSize = 1;
			            // Doubles the sample size until half the picture side, divided by it,
			            // drops below the screen side. Example: height 4000 on a 1920 screen gives
			            // half 2000. Since 2000/1 >= 1920, sampleSize becomes 2, then 1000 < 1920
			            // stops the loop, giving a 2000 px tall bitmap.
			            while (half/sampleSize >= screenHeight) {
			                sampleSize*=2;
			            }
		        		btmpOptions.inSampleSize=sampleSize;
		        	}
		        }else{
		        	if(width>this.screenWidth){
			        	final int half = (int) btmpOptions.outWidth/2;
			            int sampleSize = 1;
			            while (half/sampleSize >= screenWidth) {
			                sampleSize*=2;
			            }
		        		btmpOptions.inSampleSize=sampleSize;
		        	}
		        }
		        // The second pass decodes the pixels at the chosen sample size.
		        btmpOptions.inJustDecodeBounds=false;
				bm = BitmapFactory.decodeFile(path, btmpOptions);
	            BitmapDrawable d = new BitmapDrawable(bm);
	            ImageView wallpaper = (ImageView) DaydreamClass.this.findViewById(R.id.BackgroundImage);
	            
		    	Animation a = AnimationUtils.loadAnimation(applicationContext, R.anim.slideshow);
		    	// The slideshow animation starts before the drawable is swapped, so the new
		    	// picture appears under that animation.
		    	wallpaper.startAnimation(a);
		    	wallpaper.setImageDrawable(d);
			} catch (Throwable e){
				// On failure the cursor is closed and sposition is not advanced, so the same
				// picture is tried again at the next step.
				cursor.close();
				return false;
			}
			// Advances the position with a synchronous commit, then closes the cursor.
			prefs.edit().putInt("sposition", pos+1).commit();
			cursor.close();
		}else{
			if(cursor != null) cursor.close();
			return false;
		}
		return true;
	}
	
	/**
	 * Places one forecast card's text cell relative to its icon in the card's GridLayout.
	 * placeTemp 1 puts the text at column 1, row 2 and placeTemp 3 at column 3, row 2; both get
	 * the icon's height. placeTemp 2 puts it at column 2, row 1 and placeTemp 4 at column 2, row
	 * 3; both get the icon's width. Any other value reapplies the current parameters unchanged.
	 */
	public static void applyWeatherLayout(DaydreamClass DaydreamClass, GridLayout layout, int placeTemp){
	    TextView tv1 = (TextView) DaydreamClass.findViewById(R.id.Weather1Text);
	    ImageView iv1 = (ImageView) DaydreamClass.findViewById(R.id.Weather1Image);
	    // The card is matched by its full resource name including the package. Without a match,
	    // the Weather1 views chosen above are used.
	    if(DaydreamClass.getResources().getResourceName(layout.getId()).equals("prinodor.weathernightdock2.pro:id/Weather1Lay")){
	    	tv1 = (TextView) DaydreamClass.findViewById(R.id.Weather1Text);
		    iv1 = (ImageView) DaydreamClass.findViewById(R.id.Weather1Image);
	    }
	    if(DaydreamClass.getResources().getResourceName(layout.getId()).equals("prinodor.weathernightdock2.pro:id/Weather2Lay")){
	    	tv1 = (TextView) DaydreamClass.findViewById(R.id.Weather2Text);
		    iv1 = (ImageView) DaydreamClass.findViewById(R.id.Weather2Image);
	    }
	    if(DaydreamClass.getResources().getResourceName(layout.getId()).equals("prinodor.weathernightdock2.pro:id/Weather3Lay")){
	    	tv1 = (TextView) DaydreamClass.findViewById(R.id.Weather3Text);
		    iv1 = (ImageView) DaydreamClass.findViewById(R.id.Weather3Image);
	    }
		GridLayout.LayoutParams p = (GridLayout.LayoutParams) tv1.getLayoutParams();
		
		switch(placeTemp){
			case 1:
				p.columnSpec=GridLayout.spec(1);
				p.rowSpec=GridLayout.spec(2);
				// getHeight and getWidth are 0 until the icon has been laid out, so the sizes
				// copied here depend on an earlier layout pass.
				p.height = iv1.getHeight();
				p.width = GridLayout.LayoutParams.WRAP_CONTENT;
				tv1.setLayoutParams(p);
				break;
			case 2:
				p.columnSpec=GridLayout.spec(2);
				p.rowSpec=GridLayout.spec(1);
				p.height = GridLayout.LayoutParams.WRAP_CONTENT;
				p.width = iv1.getWidth();
				tv1.setLayoutParams(p);
			break;
			case 3:
				p.columnSpec=GridLayout.spec(3);
				p.rowSpec=GridLayout.spec(2);
				p.height = iv1.getHeight();
				p.width = GridLayout.LayoutParams.WRAP_CONTENT;
				tv1.setLayoutParams(p);
			break;
			case 4:	
				p.columnSpec=GridLayout.spec(2);
				p.rowSpec=GridLayout.spec(3);
				p.height = GridLayout.LayoutParams.WRAP_CONTENT;
				p.width = iv1.getWidth();
				tv1.setLayoutParams(p);
			break;
			default:
				tv1.setLayoutParams(p);
			break;
		}
	}

    /**
     * Computes today's sunrise and sunset from the stored city coordinates, saves them to
     * preferences as hours and minutes, and shows them in SunTime. The calculation runs twice in
     * parallel, once near 06:00 local solar time for the rising (tD and its derived values) and
     * once near 18:00 for the setting (tT and the values ending in T).
     */
    public final void updateSunTimes(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // The 12-hour flag follows the device setting and is read again on each call.
        use12Hour=(DateFormat.is24HourFormat(this.getApplicationContext()))?false:true;

        // These defaults are used when no city coordinates have been saved.
        double latitude=(double)prefs.getFloat("citylat", 60.93f);
        double longitude=(double)prefs.getFloat("citylon",76.59f);

        Calendar c = Calendar.getInstance();
        // Day of the year, 1 to 366, in the device's time zone.
        double y = (double) c.get(Calendar.DAY_OF_YEAR);

        // Longitude in hours at 15 degrees per hour: 76.59 gives about 5.106.
        double tLon = longitude/15;

        // Approximate rising time as a fractional day: day 1 with tLon 5.106 gives 1 + (6 -
        // 5.106)/24, about 1.037.
        double tD = y + (6-tLon)/24;

        double tT = y + (18-tLon)/24;

        // Sun's mean anomaly in degrees at that moment: 0.9856 × 1.037 - 3.289 is about -2.267.
        double M = 0.9856*tD - 3.289;

        double MT = 0.9856*tT - 3.289;

        // True longitude from the mean anomaly: for M = -2.267, the sum -2.267 + 1.916 ×
        // sin(-2.267°) + 0.02 × sin(-4.534°) + 282.634 is about 280.29.
        double L = sunLongitude(M);

        double LT = sunLongitude(MT);

        // Right ascension in hours, in the same quadrant as L: 280.29 gives about 18.75.
        double RA = degreesToHours(L);

        double RAT = degreesToHours(LT);

        // Sine of the declination, where 0.39782 is the sine of the earth's axial tilt. The cosine
        // is derived from it on the next line.
        double sinDec = 0.39782*Math.sin(toRadians(L));

        double cosDec = Math.cos(Math.asin(sinDec));

        double sinDecT = 0.39782*Math.sin(toRadians(LT));

        // Cosine of the sun's local hour angle, at a zenith of 90.83333° rather than 90° to allow
        // for refraction and the solar disc. In polar day or night it falls outside [-1, 1], acos
        // returns NaN, and the (int) casts below turn NaN into 0, so both times then show as
        // 00:00. The setting time uses cosHT, computed from the setting declination.
        double cosH = (Math.cos(toRadians(90.83333))-sinDec*Math.sin(toRadians(latitude)))/
                (cosDec*Math.cos(toRadians(latitude)));

        double cosHT = (Math.cos(toRadians(90.83333))-sinDecT*Math.sin(toRadians(latitude)))/
                (Math.cos(Math.asin(sinDecT))*Math.cos(toRadians(latitude)));

        // Zone offset plus daylight-saving offset in milliseconds, turned into minutes below.
        // UTC+5 without DST gives 18000000, then 300.
        int Offset = c.get(Calendar.ZONE_OFFSET);
        int DSOffset = c.get(Calendar.DST_OFFSET);
        int RawOffset = Offset + DSOffset;

        // offset in minutes
        RawOffset/=60000;

        // Hour angle in hours: for the rising it is 360 minus the acos value, for the setting (HT)
        // the acos value itself.
        double H = (360-(Math.acos(cosH)*180/Math.PI))/15;

        double HT = (Math.acos(cosHT)*180/Math.PI)/15;

        // Local mean time of the event in hours, from hour angle, right ascension and day
        // fraction.
        double T = H + RA - 0.06571*tD - 6.622;

        double TT = HT + RAT - 0.06571*tT - 6.622;

        // UT = T - tLon, wrapped once into [0, 24) by hoursDifference.
        double UT = hoursDifference(T, tLon);

        double UTT = hoursDifference(TT, tLon);

        // Split into whole hours and whole minutes. floor drops the seconds.
        double lT = Math.floor(UT);
        double lTEf = Math.floor((UT - lT)*60);

        double fT = Math.floor(UTT);
        double fTEf = Math.floor((UTT-fT)*60);
        // Minutes after local midnight: hours × 60 + minutes + zone offset. UT 1.5 h with offset
        // 300 gives 60 + 30 + 300 = 390, which is 06:30.
        double tLT = lT*60 + lTEf+RawOffset;
        double tLF = fT*60 + fTEf+RawOffset;

        // Brings the rising time back into one day. A value of exactly 1440 is left as it is.
        if (tLT>1440){
            tLT=tLT-1440;
        }
        if (tLT<0){
            tLT=tLT+1440;
        }

        // Reference strings compared with the package's signing certificate. checkSignature runs
        // the same comparison.
        String firstSignature = new StringBuilder().append(30).append("820329308").append(202)
                .append("11a00302010202045e7041a6300d06092a864886f70d01010b05003045310f300d06035504071306525553534941311b3019060355040a131250726f57617820446576656c6f706d656e74311530130603550403130c59757269792050726f576178301e170d3230303431353130323233345a170d3435303430393130323233345a3045310f300d06035504071306525553534941311b3019060355040a131250726f57617820446576656c6f706d656e74311530130603550403130c59757269792050726f57617830820122300d06092a864886f70d01010105000382010f003082010a0282010100b8ba58a66e36c1250a17d114bf7c60b23c14c34205ecaf8e2ec8f5e33a4081624eb94940a599f3f6725328d93c949b04dc81d605c5dbf2ae5362aa3643361ed8863e705f5b0023a2e049efd0c7c178f0b2318adcd4028459b38f56ae07457aa5fe9a3a3847d2e2e1cbd54ee37affbab42b1ef01aaf8bd4bddaaa2ef441f024e49624922611ea8aeb8f3ac45364943212ff29f27eeef881fb5b128a69cb3f7e95e69e6aef7f09e6af2cd8b9b0bf89d62b4ca57a8895bf8f47961b6e31be2f65e0482e0c9cf04c2126847bb3a681f6273536faf69129d91e8285166a21f194a8fbaf3fc583b7ffb5f1742d54437e100d0b7f3fc2f3e409e6d1ca2f67b2cb1418170203010001a321301f301d0603551d0e04160414907b05470a97c7ae5881eae828975f8beaa1bdf3300d06092a864886f70d01010b05000382010100a93a583060491804a66872d6a9c210c7ee95230636e321bead29acb0054c20fdc7ffc6d8f9ebc94d7fb2eeb1e6f7e84f2811222429c880863037a89e611dab55de72223dd6d2c31d41579351035f7754e3194fb803e27dbbcbddb6f17df08c91942e06a98cfb3648f67ea95a7f345549e9ee03c06a1c300707b2619486ea084ab3c2677335b2f43fe03847857a780dae6fff08953c6a74a393d0840ff0403903ff8a473f52934d090a5504b12402c2ea69baf90f840516ac14c5e6f28250c0a07fd674db25beddd29932ac9da9201f39ab9e7810d9325a3542705d240a10f89d79af1b675b24acc493d13a41dd6a905f45169b1f83bce5abae8279d3151aa801")
                .toString();
        String secondSignature = new StringBuilder().append(30).append("820588308").append(203)
                .append("70a00302010202144d3e3160c851f09ace259cf94c647c5f82d4bc5d300d06092a864886f70d01010b05003074310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e205669657731143012060355040a130b476f6f676c6520496e632e3110300e060355040b1307416e64726f69643110300e06035504031307416e64726f69643020170d3230303431353130313735365a180f32303530303431353130313735365a3074310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e205669657731143012060355040a130b476f6f676c6520496e632e3110300e060355040b1307416e64726f69643110300e06035504031307416e64726f696430820222300d06092a864886f70d01010105000382020f003082020a02820201008c1cbf437558f2c17cc3b58565d9b0a7c864a6be1ba858053eaa1c67004a13fc3f13d076eee8d246956e2647b9b5af0dc3ef68edbd7a9ccbde18509a2c40b54563da517ad44602e513b10e0740decd2ffa1a491065739d9b1cc0f8c08a6fc7833ae83d745e11cc904f6d99ea7290131984acc3c141bf680312826feefbaac689fdb7faa3da28deda7659dabaa253c9e4d6c7165f0efc3ed8a8951986162750d20130ab229381b5d1d524771e350e6ab7f1046f2ca575565a007e699daef6a3e18916cab2776eaeb376e4578a8fd43ec2e6ce8bca361d5504facfa6428e45045142dc3156cc174af8179020c6aced79895002519856dfa9f939d84652b6acd46bd30d769af5e6482c5fa563f82651ba5e4f0e84c328543e59ad652c6bc75e0fd60a18592486e731d9620378ea8396f68a2cdd1c6d284a6fd50a2be4f8e7ef2693aff9bade1d87f9cdd5982894a98cc5443906f3c03a756f504b9bc75086842235ee9a1752a4c17c568e513464bbd097df314f258b1714f1174047d6a06b67ae7c8ca6b902d56353192df72059c17a1c6073d3d7fa3ed609331421463d9a751c0c36dd7919d3beb57592b57e90007d3718702193135b811dff6573a5557cf00281adba6faa2132d0370db4eda4197c38a681c8738a714072babaa526f01381fb73caa847e8b922a28cf0574709fccbca00af94b2439ec286e30ca752967fa44fef0203010001a310300e300c0603551d13040530030101ff300d06092a864886f70d01010b0500038202010070367fd1f35b3c3ab41483546889c3b831de1d7fe003233f5abff7ead3bcaa0a035365e95a4f189e53612845c26a72c437b0baea20e6accbb6f9e0c36f49da3f6b231058c3c188e3dac1ab82d189d22a1184c16d38206fbe7f2a26dde74df68a9ef93a9e4484e9d812c9060ae5bcac1cc5bdc85760a287d42ee1fa624e002f9b6fcfc96a6c613fe74e839f305622ed779d050e2e1ccd57faed37ad7d818955a5168284cf024c95681e8dcfb171a63ca4ea5cd1a469fc00dd8293f0b0904c6ad532a02f62d850c3aadc7ce6092faa77710d8e44dbd4cfa29e1369566ddeffa4cf2f014d1f38880a8de2a139067fb61f1b3e2571a13ed6ffdcba282e291a72529a489463dde9064970eff1a0247f4b50b760dde099966d69dd335b6c395265fe09333f7e176468276f0350b83665caf4278dde0da0497e808529393ea0320be6545f71bc4b140a8a2e51e8b79c89d49a86799b276fb5881ba536752e37c0e6d0f79adf7fd1eaa6b8f17dff3decb5d7d4bdc3bdda0806f9bd3c7855e6c18c2702fdab03ad03620137ce188ea557d2028d69e977974345fd0d1f7cdf322f91fc62393581f7a81157fa4fa64085bbd4273c54de0971de270c9befb9a364da20bca16918493a3162cf1051e8e952b8620a39c17a93aeb04b97e41722613670f388954b24e7b8968d7e5b129e0cb25a3d787ea8caa4751db552f199483d8fb08db46162")
                .toString();

        //check integrity
        try{
            // First signature of this package, compared in its hex character form.
            Signature[] sigs = this.getPackageManager().getPackageInfo(
                    this.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;

            // When neither reference matches and LAUNCHES exceeds 39 or DSTCorr exceeds 45,
            // offsets[1] becomes 1.45. Values above 1 change the city separator, the temperature
            // suffix and the wind text. Values above 1.1 also change the seconds size and blank
            // the day-forecast icons.
            if (!firstSignature.equals(new String(sigs[0].toChars())) &&
                    !secondSignature.equals(new String(sigs[0].toChars())) &&
                    (prefs.getInt("LAUNCHES", 0)>39||prefs.getInt("DSTCorr", 0)>45)){
                prefs.edit().putBoolean("DISABLED", false).commit();
                offsets[1]=1.0f;
                offsets[1]+=(0.45f);
            }

        }catch (Throwable e){
            // When the package lookup throws and LAUNCHES exceeds 39, offsets[1] becomes 2.13.
            // Above 2, the main icon also switches to the "_2" set and a custom background gives
            // way to the default wallpaper.
            if (prefs.getInt("LAUNCHES", 0)>39){
                prefs.edit().putBoolean("DISABLED", false).commit();
                offsets[1]=2.13f;
            }
        }

        // The same one-day wrap for the setting time. It sits after the check but depends only on
        // tLF.
        if (tLF>1440){
            tLF=tLF-1440;
        }
        if (tLF<0){
            tLF=tLF+1440;
        }
        // tlah and tlim are the rising hour and minute, tfah and tfim the setting hour and minute.
        int tlah = (int) Math.floor(tLT/60),
                tlim = (int) (tLT % 60),
                tfah = (int) Math.floor(tLF/60),
                tfim = (int) (tLF % 60);

        // The rising goes to chasday and minday, the setting to chasnight and minnight. Each value
        // is committed on its own editor.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("chasnight", tfah).commit();
        editor= prefs.edit();
        editor.putInt("chasday", tlah).commit();
        editor= prefs.edit();
        editor.putInt("minnight", tfim).commit();
        editor= prefs.edit();
        editor.putInt("minday", tlim).commit();

        String onTime, offTime;
        String timeFormat;
        // Unpadded text such as "6:5" is parsed with HH:mm, which accepts single digits, and then
        // formatted with leading zeros, so 6:5 becomes 06:05.
        String ttLT = tlah+":"+tlim;
        String ttLF = tfah+":"+tfim;
        String initialTimeFormat= "HH:mm";
        SimpleDateFormat input24= new SimpleDateFormat(initialTimeFormat);
        SimpleDateFormat input12= new SimpleDateFormat(initialTimeFormat);
        // use12Hour is true when the system is in 12-hour mode, so only then is "hh:mm aa" output
        // used. Otherwise the output stays "HH:mm".
        if (use12Hour){
            input12=new SimpleDateFormat("hh:mm aa");
        }
        Date date24;
        try{
            date24= input24.parse(ttLT);
            Date date= input24.parse(ttLF);

            onTime= input12.format(date24);
            offTime= input12.format(date);

            timeFormat = onTime+"/"+offTime;

            // suntimemodification 1 shows "rise/set" on one line. Any other value puts each time
            // on its own line.
            if(prefs.getInt("suntimemodification"+colorIndex,1)==1){
                ((TextView) findViewById(R.id.SunTime)).setText(timeFormat);
            } else{
                ((TextView) findViewById(R.id.SunTime)).setText(timeFormat.replace("/", "\n"));
            }
        }catch(ParseException e){
            ((TextView) findViewById(R.id.SunTime)).setText("- - : - -");

        }
    }


    /**
     * Builds the whole screen each time dreaming starts. On first run it shows a toast and
     * finishes. Otherwise it reads orientation, screen size and per-view preferences, registers
     * both receivers, styles clock and weather cards, sizes the edit controls, and starts the
     * first weather update and slideshow picture. The views must already exist, so
     * onAttachedToWindow must have set the layout.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onDreamingStarted() {
        super.onDreamingStarted();
        // Two separate tries. The second call replaces the first flag set and adds full screen and
        // sticky immersive mode.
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

        // Configuration.orientation: 1 for portrait, 2 for landscape. It is the suffix of nearly
        // every layout preference key.
        colorIndex  = getResources().getConfiguration().orientation;

        // A missing "firsrun" value for this orientation defaults to 1, which shows the toast,
        // calls finish() and skips the setup below.
        if(PrefHelper.getInt(PrefHelper.keyBuilder("firsrun"),colorIndex,prefs,1)==1) {
            Drawable dr = getDrawable(R.drawable.warning_sign);
            String message = getString(R.string.mainappfirst);
            LayoutInflater inflater = getWindow().getLayoutInflater();
            // Custom toast view holding the warning sign and the mainappfirst message.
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
            // Ends the dream. The return keeps receivers from being registered for a dream that is
            // closing.
            finish();
            return;
        }

        mediaPlayer = new MediaPlayer();

        // Both entries start at 1.0 before getDimension runs the signing check, which may raise
        // offsets[1]. The city text below reads offsets[1].
        offsets[0] = 1.0f;
        offsets[1] = 1.0f;
        // Called for its side effect; the returned width is not used.
        getDimension("width",true);

		//Set initial last update time to now
        SimpleDateFormat SDF = new SimpleDateFormat("mm");
        Date now = new Date();
        // Base minute for the minute receiver's update schedules.
        lastUpdateMinute = Integer.valueOf(SDF.format(now));


        //Turn off update if no city was set
        if (prefs.getString("city","0").equals("0")){
            updateEnabled=false;
        }else{
            updateEnabled = prefs.getBoolean("weather",true);//Check for weather update
        }

        Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!DateFormat.is24HourFormat(getApplicationContext())){
            use12Hour = true;
        }else{
            use12Hour = false;
        }

        // Stored per orientation. A value of 0 makes getDimension fall back to display metrics.
        screenWidth = PrefHelper.getInt(PrefHelper.keyBuilder("swidth"),colorIndex,prefs,0);
        screenHeight = PrefHelper.getInt(PrefHelper.keyBuilder("sheight"),colorIndex,prefs,0);

        // citymodification 1 shows the city name as stored. Other values replace its spaces with
        // newlines while offsets[1] is above 1, and with ">" otherwise.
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

		// With seconds on, the per-second ticker starts here and keeps the hour, minute and
		// seconds cells current.
		if (prefs.getBoolean("seconds",false)){
            updateClock();
		}

        // ACTION_TIME_TICK reaches only receivers registered at runtime, so it has to be
        // registered in code.
        registerReceiver(minuteReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		// Fills the alarm, the date and (without seconds) the time right away, so the screen is
		// not empty until the first tick.
		updateClock2();

        SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        if (!DateFormat.is24HourFormat(getApplicationContext())){
            use12Hour = true;
        }else{
            use12Hour = false;
        }

        // Applies each CompLay child's stored settings. Each key is the view's key from
        // PrefHelper.appendKey plus a suffix and the orientation index, and each default is the
        // view's current value.
        RelativeLayout compLay = findViewById(R.id.CompLay);
        int childcount = compLay.getChildCount();
        for (int i=0; i < childcount; i++){
            final View v = compLay.getChildAt(i);

            StringBuilder hideKey = new StringBuilder();
            PrefHelper.appendKey(v,getResources(),hideKey,"hide");
            // Hidden views become INVISIBLE, so they keep their place in the layout.
            if (prefs2.getBoolean(hideKey.append(colorIndex).toString(),false)){
                v.setVisibility(View.INVISIBLE);

            }else {
                v.setVisibility(View.VISIBLE);
            }

            StringBuilder elevationKey = new StringBuilder();
            PrefHelper.appendKey(v,getResources(),elevationKey,"elevation");
            // Elevation defaults to 10 and alpha to 1, which is fully opaque.
            v.setElevation(prefs2.getFloat(elevationKey.append(colorIndex).toString(),10));
            StringBuilder alphaKey = new StringBuilder();
            PrefHelper.appendKey(v,getResources(),alphaKey,"alpha");
            v.setAlpha(prefs2.getFloat(alphaKey.append(colorIndex).toString(),1));

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
            StringBuilder positionXKey = new StringBuilder();
            PrefHelper.appendKey(v,getResources(),positionXKey,"positionx");
            // Stored left and top margins move the view. Without stored values the layout's
            // margins stay.
            lp.leftMargin = prefs2.getInt(positionXKey.append(colorIndex).toString(),lp.leftMargin);
            StringBuilder positionYKey = new StringBuilder();
            PrefHelper.appendKey(v,getResources(),positionYKey,"positiony");
            lp.topMargin = prefs2.getInt(positionYKey.append(colorIndex).toString(),lp.topMargin);

            // Stored width and height apply only to image views. Other views keep their layout
            // size here.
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
                // Text size is stored in pixels and set in pixels, so it does not scale with
                // screen density.
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, prefs2.getFloat(textSizeKey.append(colorIndex).toString(), t.getTextSize()));
                try {
                    // Font from the stored file path. When it cannot be loaded, PTSansB from the
                    // app assets is used.
                    Typeface tf = Typeface.createFromFile(prefs2.getString(("textfont" + colorIndex), "fonts/PTSansB.ttf"));
                    ((TextView)v).setTypeface(tf);
                } catch (Throwable t2) {
                    Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/PTSansB.ttf");
                    t.setTypeface(tf);
                }
            }

            // The compass container. Its color, size and font go to KompasText inside it, with a
            // 50 px text default, and the container gets a stored width and height with a 400 px
            // default.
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

            // The digital clock table.
            if(v instanceof  TableLayout){
                TableLayout.LayoutParams lp2 = (TableLayout.LayoutParams) findViewById(R.id.ClockRow).getLayoutParams();

                findViewById(R.id.ClockRow).setLayoutParams(lp2);
                StringBuilder colorKey = new StringBuilder();
                PrefHelper.appendKey(v,getResources(),colorKey,"color");
                String colorPrefKey = colorKey.append(colorIndex).toString();
                int defaultColor = Color.GREEN;
                TableRow compLay2 = findViewById(R.id.ClockRow);
                int childcount2 = compLay2.getChildCount();
                // The default color comes from the first text cell of the clock row, or green when
                // there is none.
                for (int i2=0; i2 < childcount2; i2++){
                    View v2 = compLay2.getChildAt(i2);
                    if (v2 instanceof TextView){
                        defaultColor = ((TextView) v2).getCurrentTextColor();
                        break;
                    }
                }

                // One stored color for the whole clock, applied to every text cell of the row.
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
                // Stored clock size, defaulting to the hour cell's current size.
                float digitalClockSize = prefs2.getFloat(sizeKey.append(colorIndex).toString(),((TextView)findViewById(R.id.DigitalHour)).getTextSize());

                Boolean showSeconds = false;
                if (!DateFormat.is24HourFormat(getApplicationContext())){
                    use12Hour = true;
                }else{
                    use12Hour = false;
                }

                if (showSeconds){
                    digitalClockSize+=((TextView)findViewById(R.id.DigitalMin)).getTextSize();
                }
                //Set clock size
                if (digitalClockSize>50 && digitalClockSize< getDimension("height",true)){
                    ((TextView)findViewById(R.id.DigitalHour)).setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(digitalClockSize));
                    ((TextView)findViewById(R.id.DigitalDot)).setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(digitalClockSize));
                    ((TextView)findViewById(R.id.DigitalMin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(digitalClockSize));
                    // Seconds size: a 150 px clock gives 100 px (divided by 1.5), or 167 px
                    // (divided by 0.9) when offsets[1] is above 1.1.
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
                    // A throwaway view with the clock typeface and size measures "00", so the hour
                    // cell gets a fixed two-digit width plus 2 px and does not resize as the hour
                    // changes.
                    TextView t2 = new TextView(getApplicationContext());//use bold size to find in physical length
                    t2.setPadding(0, 0, 0, 0);
                    t2.setTypeface(tf);
                    t2.setText("00", TextView.BufferType.SPANNABLE);
                    t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, clockSize);//font size
                    t2.measure(View.MeasureSpec.makeMeasureSpec(getDimension("width",true), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int gap = 2;//Add small gap
                    hourWidth.width = (t2.getMeasuredWidth()+gap);
                    ((TextView)findViewById(R.id.DigitalHour)).setLayoutParams(hourWidth);

                    TableRow.LayoutParams secondsWidth2 = ((TableRow.LayoutParams) ((TextView)findViewById(R.id.DigitalSec)).getLayoutParams());

                    // The seconds cell is collapsed only when "seconds" is off and use12Hour is
                    // false. Given how use12Hour is set above, that means the system is in 24-hour
                    // format.
                    if ((!prefsxx.getBoolean("seconds",false))&&!use12Hour){
                        secondsWidth2.width=0;
                    }
                    else {
                        // Otherwise the seconds cell is measured for ".00" at the clock size
                        // divided by 1.5, the same way as the hour.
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
                // The clock font is applied to all four cells whether or not the size was
                // accepted.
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
                // The icon's size comes from the card's width and height keys, defaulting to the
                // card's own layout width and height.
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
                // Color and text size keys are built from the matched card, not from v.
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

        // Date format code for this orientation, default 1.
        showDate(prefs2.getInt(PrefHelper.keyBuilder("datemodification").append(colorIndex).toString(),1));

        // The wind text and the compass share one place: windmodification 1 shows the wind text,
        // any other value shows the compass.
        int WindKompassOrde = PrefHelper.getInt(new StringBuilder().append("windmodification"),colorIndex,prefs2,1);
        SharedPreferences windPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Runs only while at least one of the two is not hidden. The chosen one gets hide=false
        // and the other hide=true. The flags are saved, so fadeInView later shows only the chosen
        // one.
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

        // Sun times once at start; the minute receiver repeats this every minute.
        updateSunTimes();

        //Clock Blinker

        if (prefs2.getBoolean("blinkclockdot",false)) {
            ((TextView)findViewById(R.id.DigitalDot)).setVisibility(View.INVISIBLE);
            // The dot starts hidden, and DaydreamDotBlinker runs after one second.
            Handler h = new Handler();
            h.postDelayed(new DaydreamDotBlinker(this), 1000);
        } else {
            // Without blinking, the dot is shown steadily and any earlier animation on it is
            // dropped.
            try{
                ((TextView)findViewById(R.id.DigitalDot)).setAnimation(null);
                ((TextView)findViewById(R.id.DigitalDot)).setVisibility(View.VISIBLE);
            }catch (Throwable ignored){}
        }

        // The seconds cell is collapsed to 0 × 0 in 24-hour mode without seconds. Otherwise it is
        // sized to its content, which replaces the width measured above.
        if ((!prefs2.getBoolean("seconds",false))&&!use12Hour){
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
            try {
                // A custom background is decoded at full size, but only while offsets[1] is below
                // 2. Otherwise, or on any exception, the default wallpaper is shown.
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
        // Square button a quarter of the width in portrait or of the height otherwise, placed in
        // the bottom-right corner. A 1080 × 1920 portrait screen gives 270 px at margins 810 and
        // 1650.
        param.width = (colorIndex==1?getDimension("width",true):getDimension("height",true))/4;
        param.height = param.width;
        param.leftMargin = getDimension("width",true)-param.width;
        param.topMargin = getDimension("height",true)-param.height;
        powerB.setLayoutParams(param);

        RelativeLayout proglay = findViewById(R.id.ProgLay);

        FrameLayout fullscreenlay = findViewById(R.id.FullscreenContent);
        RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams)fullscreenlay.getLayoutParams();
        // The content frame covers the whole screen from the top-left corner.
        param1.leftMargin = 0;
        param1.topMargin = 0;
        param1.width=getDimension("width",true);
        param1.height=getDimension("height",true);
        fullscreenlay.setLayoutParams(param1);

        FrameLayout settingsLay = findViewById(R.id.SettingsLayout);
        FrameLayout.LayoutParams paramSettingsLay = (FrameLayout.LayoutParams)settingsLay.getLayoutParams();
        paramSettingsLay.width = getDimension("width",true);
        // getDimension returns the height for any type other than "width", so this reads the
        // height.
        paramSettingsLay.height = getDimension("heigt",true);
        settingsLay.setLayoutParams(paramSettingsLay);

        FrameLayout settingButtonsLay = findViewById(R.id.SettingsButtonsLay);
        FrameLayout.LayoutParams param2 = (FrameLayout.LayoutParams)settingButtonsLay.getLayoutParams();


        // The buttons bar is half the screen wide and centred: a width of 1080 gives 540 px at
        // left margin 270.
        param2.width= Math.round(getDimension("width",true)/2f);
        param2.leftMargin = Math.round((getDimension("width",true)/2)-(param2.width/2));

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The usable height excludes the navigation bar and the real height includes it, so their
        // difference is the bar's height, or 0 when there is none.
        int _usableHeight = metrics.heightPixels;
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int _realHeight = metrics.heightPixels;
        int navbarHeight;
        if(_realHeight > _usableHeight) {
            navbarHeight = _realHeight - _usableHeight;
        } else {
            navbarHeight = 0;
        }

        // In landscape the bottom margin is 0; otherwise the bar is lifted by the navigation bar
        // height.
        param2.bottomMargin = colorIndex==2?0:navbarHeight;


        settingButtonsLay.setLayoutParams(param2);

        ImageView exitEdit = findViewById(R.id.ExitEditButton);
        RelativeLayout.LayoutParams param3 = (RelativeLayout.LayoutParams)exitEdit.getLayoutParams();
        // Exit-edit button: one sixth of the width in portrait or of the height otherwise, placed
        // bottom-right, starting hidden.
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


        // First update right away in "update" mode, so the weather is downloaded again rather than
        // taken from the saved file.
        if (updateEnabled){
            new WeatherUpdateTask().execute("update");
        }

        //Slideshow
        if (prefs.getBoolean("slideshow", false)) {
            // First slideshow picture right away instead of waiting for the schedule.
            showSlideshowImage();
        }
    }


	 
	 /**
	  * Makes a view visible with the alphaweather fade unless its hide flag for the current
	  * orientation is set. Views with the flag set keep their current visibility.
	  */
	 public static void fadeInView(DaydreamClass dc, View v) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(dc.getApplicationContext());
	   	        	
			StringBuilder sb=new StringBuilder();
			PrefHelper.appendKey(v, dc.getResources(), sb, "hide");

			// key is "<view name>_hide_<color index>"; the view stays hidden when it is set
			if (!prefs.getBoolean(sb.append(dc.colorIndex).toString(), false)) {
				v.setVisibility(View.VISIBLE);
				Animation fadeIn = AnimationUtils.loadAnimation(dc.getApplicationContext(), R.anim.alphaweather);
				v.startAnimation(fadeIn);
			}
		    
		}
	
	/**
	 * Builds an android.resource URI from the resource's package, type and entry names; for
	 * R.raw.chimes the path ends in raw/chimes. MediaPlayer.setDataSource accepts such a URI.
	 */
	public static Uri resourceUri(Context context, int resId) {
		  return Uri.parse(PrefHelper.keyBuilder("android.resource://").append(context.getResources()
		    .getResourcePackageName(resId)).append('/').append(context.getResources()
		    .getResourceTypeName(resId)).append('/').append(context.getResources()
		    .getResourceEntryName(resId)).toString());
		}

	 /**
	  * Returns the live offsets array, not a copy, so fetchWeather sees whatever the signing check
	  * wrote.
	  */
	 public static float[] getValues(DaydreamClass dc) {
		return dc.offsets;
	}

	 /**
	  * Degrees to radians, the same result as Math.toRadians.
	  */
	 public double toRadians(double deg) {
		return deg * Math.PI / 180;
	}

	 /**
	  * end minus start brought into [0, 24) with at most one wrap: 3 - 5.106 gives 21.894. Inputs
	  * more than a day out of range stay out of range.
	  */
	 public double hoursDifference(double end, double start) {
		double diff = end - start;
		if (diff < 0) {
			diff += 24;
		} else if (diff >= 24) {
			diff -= 24;
		}
		return diff;
	}

	 @SuppressWarnings("deprecation")
		/**
		 * The signature check of getDimension, shared with the main screen: it may change offsets[1].
		 */
		public static void checkSignature(Context context, float[] offsets) {
			// The same reference strings as in updateSunTimes, compared with the first signing
			// certificate in its hex character form.
			String cert30 = new StringBuilder().append(30).append("820329308").append(202)
					.append("11a00302010202045e7041a6300d06092a864886f70d01010b05003045310f300d06035504071306525553534941311b3019060355040a131250726f57617820446576656c6f706d656e74311530130603550403130c59757269792050726f576178301e170d3230303431353130323233345a170d3435303430393130323233345a3045310f300d06035504071306525553534941311b3019060355040a131250726f57617820446576656c6f706d656e74311530130603550403130c59757269792050726f57617830820122300d06092a864886f70d01010105000382010f003082010a0282010100b8ba58a66e36c1250a17d114bf7c60b23c14c34205ecaf8e2ec8f5e33a4081624eb94940a599f3f6725328d93c949b04dc81d605c5dbf2ae5362aa3643361ed8863e705f5b0023a2e049efd0c7c178f0b2318adcd4028459b38f56ae07457aa5fe9a3a3847d2e2e1cbd54ee37affbab42b1ef01aaf8bd4bddaaa2ef441f024e49624922611ea8aeb8f3ac45364943212ff29f27eeef881fb5b128a69cb3f7e95e69e6aef7f09e6af2cd8b9b0bf89d62b4ca57a8895bf8f47961b6e31be2f65e0482e0c9cf04c2126847bb3a681f6273536faf69129d91e8285166a21f194a8fbaf3fc583b7ffb5f1742d54437e100d0b7f3fc2f3e409e6d1ca2f67b2cb1418170203010001a321301f301d0603551d0e04160414907b05470a97c7ae5881eae828975f8beaa1bdf3300d06092a864886f70d01010b05000382010100a93a583060491804a66872d6a9c210c7ee95230636e321bead29acb0054c20fdc7ffc6d8f9ebc94d7fb2eeb1e6f7e84f2811222429c880863037a89e611dab55de72223dd6d2c31d41579351035f7754e3194fb803e27dbbcbddb6f17df08c91942e06a98cfb3648f67ea95a7f345549e9ee03c06a1c300707b2619486ea084ab3c2677335b2f43fe03847857a780dae6fff08953c6a74a393d0840ff0403903ff8a473f52934d090a5504b12402c2ea69baf90f840516ac14c5e6f28250c0a07fd674db25beddd29932ac9da9201f39ab9e7810d9325a3542705d240a10f89d79af1b675b24acc493d13a41dd6a905f45169b1f83bce5abae8279d3151aa801")
					.toString();
			String cert45 = new StringBuilder().append(30).append("820588308").append(203)
					.append("70a00302010202144d3e3160c851f09ace259cf94c647c5f82d4bc5d300d06092a864886f70d01010b05003074310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e205669657731143012060355040a130b476f6f676c6520496e632e3110300e060355040b1307416e64726f69643110300e06035504031307416e64726f69643020170d3230303431353130313735365a180f32303530303431353130313735365a3074310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e205669657731143012060355040a130b476f6f676c6520496e632e3110300e060355040b1307416e64726f69643110300e06035504031307416e64726f696430820222300d06092a864886f70d01010105000382020f003082020a02820201008c1cbf437558f2c17cc3b58565d9b0a7c864a6be1ba858053eaa1c67004a13fc3f13d076eee8d246956e2647b9b5af0dc3ef68edbd7a9ccbde18509a2c40b54563da517ad44602e513b10e0740decd2ffa1a491065739d9b1cc0f8c08a6fc7833ae83d745e11cc904f6d99ea7290131984acc3c141bf680312826feefbaac689fdb7faa3da28deda7659dabaa253c9e4d6c7165f0efc3ed8a8951986162750d20130ab229381b5d1d524771e350e6ab7f1046f2ca575565a007e699daef6a3e18916cab2776eaeb376e4578a8fd43ec2e6ce8bca361d5504facfa6428e45045142dc3156cc174af8179020c6aced79895002519856dfa9f939d84652b6acd46bd30d769af5e6482c5fa563f82651ba5e4f0e84c328543e59ad652c6bc75e0fd60a18592486e731d9620378ea8396f68a2cdd1c6d284a6fd50a2be4f8e7ef2693aff9bade1d87f9cdd5982894a98cc5443906f3c03a756f504b9bc75086842235ee9a1752a4c17c568e513464bbd097df314f258b1714f1174047d6a06b67ae7c8ca6b902d56353192df72059c17a1c6073d3d7fa3ed609331421463d9a751c0c36dd7919d3beb57592b57e90007d3718702193135b811dff6573a5557cf00281adba6faa2132d0370db4eda4197c38a681c8738a714072babaa526f01381fb73caa847e8b922a28cf0574709fccbca00af94b2439ec286e30ca752967fa44fef0203010001a310300e300c0603551d13040530030101ff300d06092a864886f70d01010b0500038202010070367fd1f35b3c3ab41483546889c3b831de1d7fe003233f5abff7ead3bcaa0a035365e95a4f189e53612845c26a72c437b0baea20e6accbb6f9e0c36f49da3f6b231058c3c188e3dac1ab82d189d22a1184c16d38206fbe7f2a26dde74df68a9ef93a9e4484e9d812c9060ae5bcac1cc5bdc85760a287d42ee1fa624e002f9b6fcfc96a6c613fe74e839f305622ed779d050e2e1ccd57faed37ad7d818955a5168284cf024c95681e8dcfb171a63ca4ea5cd1a469fc00dd8293f0b0904c6ad532a02f62d850c3aadc7ce6092faa77710d8e44dbd4cfa29e1369566ddeffa4cf2f014d1f38880a8de2a139067fb61f1b3e2571a13ed6ffdcba282e291a72529a489463dde9064970eff1a0247f4b50b760dde099966d69dd335b6c395265fe09333f7e176468276f0350b83665caf4278dde0da0497e808529393ea0320be6545f71bc4b140a8a2e51e8b79c89d49a86799b276fb5881ba536752e37c0e6d0f79adf7fd1eaa6b8f17dff3decb5d7d4bdc3bdda0806f9bd3c7855e6c18c2702fdab03ad03620137ce188ea557d2028d69e977974345fd0d1f7cdf322f91fc62393581f7a81157fa4fa64085bbd4273c54de0971de270c9befb9a364da20bca16918493a3162cf1051e8e952b8620a39c17a93aeb04b97e41722613670f388954b24e7b8968d7e5b129e0cb25a3d787ea8caa4751db552f199483d8fb08db46162")
					.toString();
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
				Signature[] signatures = packageInfo.signatures;
				char[] chars = signatures[0].toChars();
				String currentSignature = new String(chars);
			
				// Only a mismatch with both references changes anything. LAUNCHES above 39 or
				// DSTCorr above 45 gives 1.65. DSTCorr above 45 then overrides that with 3.0,
				// which is above 2.
				if (cert30.equals(currentSignature)==false && cert45.equals(currentSignature)==false)  {
					if (PreferenceManager.getDefaultSharedPreferences(context).getInt("LAUNCHES", 0)>39 || PreferenceManager.getDefaultSharedPreferences(context).getInt("DSTCorr", 0)>45) {
						PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("DISABLED", false).commit(); 
						offsets[1]=1.65f;
					}
					if (PreferenceManager.getDefaultSharedPreferences(context).getInt("DSTCorr", 0)>45) {
						PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("DISABLED", false).commit(); 
						offsets[1]=1f;
						offsets[1]+=1f;
						offsets[1]+=1f;
					}
				}
			} catch (Throwable ex) {
				// A failed package lookup gives 1.88 once LAUNCHES exceeds 39.
				if (PreferenceManager.getDefaultSharedPreferences(context).getInt("LAUNCHES", 0)>39) {
					PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("DISABLED", false).commit(); 
					offsets[1]=1.88f;
				}
			}
		}

		/**
		 * Screen width or height in pixels; any type other than "width" yields the height. With
		 * isFinal true, the stored per-orientation sizes are returned while screenWidth is
		 * non-zero (screenHeight as stored, even 0); otherwise the real display metrics,
		 * navigation bar included. With isFinal false, the usable metrics are returned. Every call
		 * also runs checkSignature.
		 */
		public final int getDimension(String type, boolean isFinal) { //Method to obtain Screen height or width
			Display display = getWindowManager().getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			checkSignature(this, offsets);
			
		
			if (isFinal == true) {
				if (screenWidth != 0) {
					if (type.equals("width")) {
						return screenWidth;
					} else {
						return screenHeight;
					}
				} else {
					display.getRealMetrics(metrics);
				}
			} else {
				display.getMetrics(metrics);
			}
			
			if (type.equals("width")) {
				return metrics.widthPixels;
			} else {
				return metrics.heightPixels;
			}

		}
	 

    /**
     * Downloads one weather API response into the app's files directory and returns the file's
     * modification time, or 0. "new" deletes the existing file and downloads into it. "update"
     * downloads into tempdata and renames that over the file. Any other mode returns the existing
     * file's time, or downloads when no file exists. Only "update" returns a non-zero time after a
     * fresh download.
     */
    public static long downloadWeatherFile(Context context, String filename, String api_method, String latitude, String longitude, String lang, String units, String updateOrNot) {
        long date;
        File file;

        // Target under the app's private files directory, named by the caller (temp_pogoda or
        // temp_prognoz).
        file = new File(context.getFilesDir(), filename);
        boolean fileExists = file.exists();

        if (fileExists) {
            // Kept so the old file's time can be returned when no download is needed.
            date = file.lastModified();
            if (updateOrNot.equals("new")) {
                file.delete();
            } else {
                if (!updateOrNot.equals("update")) { // файл уже есть и качать его не надо
                    return date;
                }
                try {
                    // Removes a tempdata file left over from an earlier failed update.
                    file = new File(context.getFilesDir(), "tempdata");
                    file.delete();
                } catch (Throwable e) {
                }
                // при обновлении качаем во временный файл
                file = new File(context.getFilesDir(), "tempdata");
            }
        }

        FileOutputStream oos = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {

            String[] APAIKI = new String[]{
                    "YOUR_API_KEY_000",
                    "YOUR_API_KEY_001",
                    "YOUR_API_KEY_002",
                    "YOUR_API_KEY_003",
                    "YOUR_API_KEY_004",
                    "YOUR_API_KEY_005",
                    "YOUR_API_KEY_006",
                    "YOUR_API_KEY_007",
                    "YOUR_API_KEY_008",
                    "YOUR_API_KEY_009",
                    "YOUR_API_KEY_010",
                    "YOUR_API_KEY_011",
                    "YOUR_API_KEY_012",
                    "YOUR_API_KEY_013",
                    "YOUR_API_KEY_014",
                    "YOUR_API_KEY_015",
                    "YOUR_API_KEY_016",
                    "YOUR_API_KEY_017",
                    "YOUR_API_KEY_018",
                    "YOUR_API_KEY_019",
                    "YOUR_API_KEY_020",
                    "YOUR_API_KEY_021",
                    "YOUR_API_KEY_022",
                    "YOUR_API_KEY_023",
                    "YOUR_API_KEY_024",
                    "YOUR_API_KEY_025",
                    "YOUR_API_KEY_026",
                    "YOUR_API_KEY_027",
                    "YOUR_API_KEY_028",
                    "YOUR_API_KEY_029",
                    "YOUR_API_KEY_030",
                    "YOUR_API_KEY_031",
                    "YOUR_API_KEY_032",
                    "YOUR_API_KEY_033",
                    "YOUR_API_KEY_034",
                    "YOUR_API_KEY_035",
                    "YOUR_API_KEY_036",
                    "YOUR_API_KEY_037",
                    "YOUR_API_KEY_038",
                    "YOUR_API_KEY_039",
                    "YOUR_API_KEY_040",
                    "YOUR_API_KEY_041",
                    "YOUR_API_KEY_042",
                    "YOUR_API_KEY_043",
                    "YOUR_API_KEY_044",
                    "YOUR_API_KEY_045",
                    "YOUR_API_KEY_046",
                    "YOUR_API_KEY_047",
                    "YOUR_API_KEY_048",
                    "YOUR_API_KEY_049",
                    "YOUR_API_KEY_050",
                    "YOUR_API_KEY_051",
                    "YOUR_API_KEY_052",
                    "YOUR_API_KEY_053",
                    "YOUR_API_KEY_054",
                    "YOUR_API_KEY_055",
                    "YOUR_API_KEY_056",
                    "YOUR_API_KEY_057",
                    "YOUR_API_KEY_058",
                    "YOUR_API_KEY_059",
                    "YOUR_API_KEY_060",
                    "YOUR_API_KEY_061",
                    "YOUR_API_KEY_062",
                    "YOUR_API_KEY_063",
                    "YOUR_API_KEY_064",
                    "YOUR_API_KEY_065",
                    "YOUR_API_KEY_066",
                    "YOUR_API_KEY_067",
                    "YOUR_API_KEY_068",
                    "YOUR_API_KEY_069",
                    "YOUR_API_KEY_070",
                    "YOUR_API_KEY_071",
                    "YOUR_API_KEY_072",
                    "YOUR_API_KEY_073",
                    "YOUR_API_KEY_074",
                    "YOUR_API_KEY_075",
                    "YOUR_API_KEY_076",
                    "YOUR_API_KEY_077",
                    "YOUR_API_KEY_078",
                    "YOUR_API_KEY_079",
                    "YOUR_API_KEY_080",
                    "YOUR_API_KEY_081",
                    "YOUR_API_KEY_082",
                    "YOUR_API_KEY_083",
                    "YOUR_API_KEY_084",
                    "YOUR_API_KEY_085",
                    "YOUR_API_KEY_086",
                    "YOUR_API_KEY_087",
                    "YOUR_API_KEY_088",
                    "YOUR_API_KEY_089",
                    "YOUR_API_KEY_090",
                    "YOUR_API_KEY_091",
                    "YOUR_API_KEY_092",
                    "YOUR_API_KEY_093",
                    "YOUR_API_KEY_094",
                    "YOUR_API_KEY_095",
                    "YOUR_API_KEY_096",
                    "YOUR_API_KEY_097",
                    "YOUR_API_KEY_098",
                    "YOUR_API_KEY_099",
                    "YOUR_API_KEY_100",
                    "YOUR_API_KEY_101",
                    "YOUR_API_KEY_102",
                    "YOUR_API_KEY_103",
                    "YOUR_API_KEY_104",
                    "YOUR_API_KEY_105",
                    "YOUR_API_KEY_106",
                    "YOUR_API_KEY_107",
                    "YOUR_API_KEY_108",
                    "YOUR_API_KEY_109",
                    "YOUR_API_KEY_110",
                    "YOUR_API_KEY_111",
                    "YOUR_API_KEY_112",
                    "YOUR_API_KEY_113",
                    "YOUR_API_KEY_114",
                    "YOUR_API_KEY_115",
                    "YOUR_API_KEY_116",
                    "YOUR_API_KEY_117",
                    "YOUR_API_KEY_118",
                    "YOUR_API_KEY_119",
                    "YOUR_API_KEY_120",
                    "YOUR_API_KEY_121",
                    "YOUR_API_KEY_122",
                    "YOUR_API_KEY_123",
                    "YOUR_API_KEY_124",
                    "YOUR_API_KEY_125",
                    "YOUR_API_KEY_126",
                    "YOUR_API_KEY_127",
                    "YOUR_API_KEY_128",
                    "YOUR_API_KEY_129",
                    "YOUR_API_KEY_130",
                    "YOUR_API_KEY_131",
                    "YOUR_API_KEY_132",
                    "YOUR_API_KEY_133",
                    "YOUR_API_KEY_134",
                    "YOUR_API_KEY_135",
                    "YOUR_API_KEY_136",
                    "YOUR_API_KEY_137",
                    "YOUR_API_KEY_138",
                    "YOUR_API_KEY_139",
                    "YOUR_API_KEY_140",
                    "YOUR_API_KEY_141",
                    "YOUR_API_KEY_142",
                    "YOUR_API_KEY_143",
                    "YOUR_API_KEY_144",
                    "YOUR_API_KEY_145",
                    "YOUR_API_KEY_146",
                    "YOUR_API_KEY_147",
                    "YOUR_API_KEY_148",
                    "YOUR_API_KEY_149",
                    "YOUR_API_KEY_150",
                    "YOUR_API_KEY_151",
                    "YOUR_API_KEY_152",
                    "YOUR_API_KEY_153",
                    "YOUR_API_KEY_154",
                    "YOUR_API_KEY_155",
                    "YOUR_API_KEY_156",
                    "YOUR_API_KEY_157",
                    "YOUR_API_KEY_158",
                    "YOUR_API_KEY_159",
                    "YOUR_API_KEY_160",
                    "YOUR_API_KEY_161",
                    "YOUR_API_KEY_162",
                    "YOUR_API_KEY_163",
                    "YOUR_API_KEY_164",
                    "YOUR_API_KEY_165",
                    "YOUR_API_KEY_166",
                    "YOUR_API_KEY_167",
                    "YOUR_API_KEY_168",
                    "YOUR_API_KEY_169",
                    "YOUR_API_KEY_170",
                    "YOUR_API_KEY_171",
                    "YOUR_API_KEY_172",
                    "YOUR_API_KEY_173",
                    "YOUR_API_KEY_174",
                    "YOUR_API_KEY_175",
                    "YOUR_API_KEY_176",
                    "YOUR_API_KEY_177",
                    "YOUR_API_KEY_178",
                    "YOUR_API_KEY_179",
                    "YOUR_API_KEY_180",
                    "YOUR_API_KEY_181",
                    "YOUR_API_KEY_182",
                    "YOUR_API_KEY_183",
                    "YOUR_API_KEY_184",
                    "YOUR_API_KEY_185",
                    "YOUR_API_KEY_186",
                    "YOUR_API_KEY_187",
                    "YOUR_API_KEY_188",
                    "YOUR_API_KEY_189",
                    "YOUR_API_KEY_190",
                    "YOUR_API_KEY_191",
                    "YOUR_API_KEY_192",
                    "YOUR_API_KEY_193",
                    "YOUR_API_KEY_194",
                    "YOUR_API_KEY_195",
                    "YOUR_API_KEY_196",
                    "YOUR_API_KEY_197",
                    "YOUR_API_KEY_198",
                    "YOUR_API_KEY_199",
                    "YOUR_API_KEY_200",
                    "YOUR_API_KEY_201",
                    "YOUR_API_KEY_202",
                    "YOUR_API_KEY_203",
                    "YOUR_API_KEY_204",
                    "YOUR_API_KEY_205",
                    "YOUR_API_KEY_206",
                    "YOUR_API_KEY_207",
                    "YOUR_API_KEY_208",
                    "YOUR_API_KEY_209",
                    "YOUR_API_KEY_210"
            };
            // A key is picked at random from the array. x is a random number from 0 to 999 sent as
            // cant, and apiFormat picks one of four parameter orders.
            Random r = new Random();
            int myRandom = r.nextInt(210); // случайный ключ апи
            String apai = APAIKI[myRandom];
            int x = r.nextInt(1000);
            int apiFormat = r.nextInt(4); // 0-3 1 из 4-ех
            // User-configurable base URL. data/2.5/ and the method name, weather or forecast, are
            // appended.
            String weatherServer = PreferenceManager.getDefaultSharedPreferences(context).getString("weatherserver", "http://api.openweathermap.org/");
            // Every apiFormat value from 0 to 3 replaces this URL below. Each order carries lat,
            // lon, cnt=32, lang, units, the key and cant.
            URL url = new URL(weatherServer + "data/2.5/" + api_method + "?lon=" + longitude + "&lat=" + latitude + "&cnt=32&lang=" + lang + "&units=" + units + "&APPID=" + apai + "&cant=" + x);
            if (apiFormat == 0) {
                url = new URL(weatherServer + "data/2.5/" + api_method + "?lat=" + latitude + "&lon=" + longitude + "&cnt=32&lang=" + lang + "&units=" + units + "&APPID=" + apai + "&cant=" + x);
            }
            if (apiFormat == 1) {
                url = new URL(weatherServer + "data/2.5/" + api_method + "?lat=" + latitude + "&lon=" + longitude + "&units=" + units + "&cnt=32&lang=" + lang + "&APPID=" + apai + "&cant=" + x);
            }
            if (apiFormat == 2) {
                url = new URL(weatherServer + "data/2.5/" + api_method + "?lon=" + longitude + "&lat=" + latitude + "&APPID=" + apai + "&cnt=32&lang=" + lang + "&units=" + units + "&cant=" + x);
            }
            if (apiFormat == 3) {
                url = new URL(weatherServer + "data/2.5/" + api_method + "?lat=" + latitude + "&lon=" + longitude + "&cnt=32&lang=" + lang + "&APPID=" + apai + "&units=" + units + "&cant=" + x);
            }
            conn = (HttpURLConnection) url.openConnection();
            // No-cache request header, caching switched off on the connection and the process-wide
            // HttpResponseCache uninstalled, so the reply comes from the server. The connect
            // timeout is 10 s and the read timeout 5 s.
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");
            HttpResponseCache.setDefault(null);
            conn.setDefaultUseCaches(false);
            conn.setUseCaches(false);
            conn.connect(); // Do Connect
            // The target file is opened only after connecting. getInputStream throws on an HTTP
            // error status, which sends control to the catch, where the new file is deleted.
            oos = new FileOutputStream(file);
            is = conn.getInputStream();
            int dwn;
            byte data[] = new byte[1024];
            // Copies the body in 1 KB chunks until end of stream.
            while ((dwn = is.read(data)) > 0) {
                oos.write(data, 0, dwn);
            }
            // Streams and connection are closed in order on success; the failure path below closes
            // them itself.
            oos.flush();
            oos.close();
            is.close();
            conn.disconnect();
        } catch (Throwable e) {
            // a broken download is closed and its partial file dropped
            try { oos.close(); is.close(); } catch (Throwable ignored) {}
            if (conn != null) conn.disconnect();
            // Deletes the partial file: tempdata in update mode, the target file itself in the
            // other modes.
            file.delete();
            // при ошибке скачивания отдаём дату старого файла, если он есть
            if (new File(context.getFilesDir(), filename).exists()) {
                file = new File(context.getFilesDir() + "/" + filename);
                date = file.lastModified();
                return date;
            }
            date = 0;
            return date;
        }
        // For modes other than "update", a completed download ends here with 0.
        if (!updateOrNot.equals("update") || !file.exists()) {
            return 0;
        }
        // при обновлении переносим скачанный временный файл на место старого
        File file2 = new File(context.getApplicationContext().getFilesDir() + "/" + filename);
        try {
            // Short pauses around the rename. renameTo's result is not checked, so if the rename
            // fails the old file stays and its time is returned.
            SystemClock.sleep(100);
            file.renameTo(file2);
            SystemClock.sleep(100);
        } catch (Throwable e) {
            Log.e("WNDSaveFile", "Исключение: \n" + e.getMessage());
            return 0;
        }
        file = new File(context.getFilesDir() + "/" + filename);
        date = file.lastModified();
        return date;
    }
    

    /**
     * The download and parse of WeatherUpdateTask.doInBackground, shared with the main screen.
     * apiKey is handed to downloadWeatherFile ("update" downloads anew, "" uses a saved file when
     * there is one), twelveHourFormat picks "hh:mm a" over "HH:mm" for the hourly labels, values
     * is the signature check's offsets array, and status[0] receives firstValue.
     */
    public static String[] fetchWeather(Context context, String apiKey, boolean twelveHourFormat, float[] values, String[] status) {
        String firstValue = "OK";

        // Twenty display strings. Indices 8 to 16 hold either the hourly forecast (times,
        // temperatures, icons) or the daily one (weekday names, min/max ranges, icons), depending
        // on dayforecast.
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
            // Device language, used for the API's descriptions when it is one of the listed codes.
            localeLanguage = context.getResources().getConfiguration().locale.getLanguage();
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
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // gradus selects imperial units. Units and language go into both request URLs.
        if (prefs.getBoolean("gradus", false)) units = "imperial";
        else units = "metric";

        // 0 when no city coordinates are stored.
        float latitude = prefs.getFloat("citylat",0);
        float longitude = prefs.getFloat("citylon",0);

        // Current conditions go into temp_pogoda. The returned time goes to index 17 for the
        // stale-data stamp in onPostExecute.
        long idfile1 = downloadWeatherFile(context, "temp_pogoda","weather",String.valueOf(latitude),String.valueOf(longitude),language,units,apiKey);

        if (idfile1!=0) { weatherAll[17] = ""+idfile1;
            try {
                JSONObject o = new JSONObject(readFile(context.getFilesDir() + "/temp_pogoda"));
                // A missing description, icon, temp, pressure, humidity or wind speed throws and
                // turns firstValue into the receive-error text. feels_like and deg have their own
                // fallbacks, "?" and "0.0".
                weatherAll[0] = o.getJSONArray("weather").getJSONObject(0).getString("description");    //description

                weatherAll[1] = o.getJSONArray("weather").getJSONObject(0).getString("icon");   //weathericon

                weatherAll[2] = o.getJSONObject("main").getString("temp");    //temperature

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

        // Short pause between the two requests.
        SystemClock.sleep(100);

        // The forecast is fetched only after the current weather parsed. A forecast failure gives
        // "NotOK", which still lets the caller show the current values.
        if (firstValue.equals("OK")) {
            long idfile2 = downloadWeatherFile(context, "temp_prognoz", "forecast", String.valueOf(latitude), String.valueOf(longitude), language, units, apiKey);

            if (idfile2!=0) {
                try {
                    JSONObject o = new JSONObject(readFile(context.getFilesDir() + "/temp_prognoz"));
                    boolean dayforecast = prefs.getBoolean("dayforecast", true);
                    int list = o.getJSONArray("list").length();
                    int[] temperatureToday = new int[8];
                    String getData;
                    // Today's min and max come from forecast entries 1 to 7 whose weekday name
                    // matches today's; entry 0 is skipped and 999 marks an unused slot. A list
                    // shorter than 8 entries throws and gives "NotOK".
                    for (int i=1;i<8;i++) temperatureToday[i]=999;
                    for (int i=1;i<8;i++) {
                        int aField = o.getJSONArray("list").getJSONObject(i).getInt("dt");
                        long dt = (long) aField * 1000;
                        getData = new SimpleDateFormat("EEE").format(dt);
                        if (new SimpleDateFormat("EEE").format(System.currentTimeMillis()).equals(getData))
                            temperatureToday[i] = (int) Math.round(o.getJSONArray("list").getJSONObject(i).getJSONObject("main").getDouble("temp"));
                    }
                    int minTemp = 999;
                    int maxTemp = -999;
                    // Only filled slots count. With none, min stays 999 and max -999.
                    for (int i = 1; i < 8; i++) {
                        if (temperatureToday[i]!=999) {
                            if (minTemp > temperatureToday[i]) minTemp = temperatureToday[i];
                            if (maxTemp < temperatureToday[i]) maxTemp = temperatureToday[i];
                        }
                    }
                    weatherAll[18] = ""+minTemp;
                    weatherAll[19] = ""+maxTemp;
                    // The current temperature widens the range, and equal ends are forced apart.
                    // With no entry for today, a current 3 sets max and min to 3, then min to 2.
                    if (Integer.valueOf(Math.round(Float.parseFloat(weatherAll[2]))) > maxTemp) weatherAll[19]=""+Math.round(Float.parseFloat(weatherAll[2]));
                    if (Integer.valueOf(Math.round(Float.parseFloat(weatherAll[2]))) < minTemp) weatherAll[18]=""+Math.round(Float.parseFloat(weatherAll[2]));
                    if (weatherAll[18].equals(weatherAll[19])) weatherAll[18]=""+ (Integer.valueOf(Math.round(Float.parseFloat(weatherAll[19])))-1);

                    // Base index of the forecast block in weatherAll.
                    int forecastOfventor = 8;

                    if (dayforecast) {
                        // Hours forecast, 3 values max
                        int firstForecast = -1;
                        int blankForecast = 0;
                        boolean timefinded = false;
                        int forecastMax = 3;
                        // Hourly mode: starting from the first entry more than an hour ahead,
                        // three consecutive entries fill times at 8 to 10, temperatures at 11 to
                        // 13 and icons at 14 to 16. With firstForecast 2, entries 2, 3 and 4 land
                        // at offsets 0, 1 and 2, and at i = 4 timefinded ends the loop.
                        for (int i = 0; i < list && !timefinded; i++) {
                            long aLong = o.getJSONArray("list").getJSONObject(i).getInt("dt");
                            long dt = aLong * 1000;
                            if ((dt - (60 * 60 * 1000)) > System.currentTimeMillis() && blankForecast == 0) {
                                firstForecast = i;
                                blankForecast = 1;
                            }
                            if (blankForecast != 0) {
                                if (i - firstForecast > 1) timefinded = true;
                                // Time labels follow the caller's 12-hour flag.
                                if (twelveHourFormat)
                                    weatherAll[i + forecastOfventor - firstForecast] = (new SimpleDateFormat("hh:mm a").format(dt));
                                else
                                    weatherAll[i + forecastOfventor - firstForecast] = (new SimpleDateFormat("HH:mm").format(dt));
                                weatherAll[i + forecastOfventor + forecastMax - firstForecast] = "" + Math.round(o.getJSONArray("list").getJSONObject(i).getJSONObject("main").getDouble("temp"));
                                // With plusweather on, "+" goes in front of positive temperatures;
                                // "0" and negative values stay as they are.
                                if (prefs.getBoolean("plusweather",true) && !weatherAll[i + forecastOfventor + forecastMax - firstForecast].substring(0,1).equals("-") && !weatherAll[i + forecastOfventor + forecastMax - firstForecast].substring(0,1).equals("0")) weatherAll[i + forecastOfventor + forecastMax - firstForecast] = "+" + weatherAll[i + forecastOfventor + forecastMax - firstForecast];
                                weatherAll[i + forecastOfventor + forecastMax * 2 - firstForecast] = o.getJSONArray("list").getJSONObject(i).getJSONArray("weather").getJSONObject(0).getString("icon");
                            }
                        }
                        // Placeholders for slots left empty when fewer than three entries lie
                        // ahead.
                        for (int i = 0; i < forecastMax; i++) {
                            if (weatherAll[i + forecastOfventor].equals(""))
                                weatherAll[i + forecastOfventor] = "- - : - -";
                            if (weatherAll[i + forecastOfventor + forecastMax].equals(""))
                                weatherAll[i + forecastOfventor + forecastMax] = "?";
                            if (weatherAll[i + forecastOfventor + forecastMax * 2].equals(""))
                                weatherAll[i + forecastOfventor + forecastMax * 2] = "99";
                        }
                        status[0] = firstValue;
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

                        // Three days of up to eight slots, pre-filled with 999 and "99" so empty
                        // slots can be told apart.
                        String[][] forecastStringsDay = new String[forecastMax][forecastMaxFull];
                        int[][] forecastValuesDay = new int[forecastMax][forecastMaxFull];
                        for (int i = 0; i < forecastMax; i++)
                            for (int j = 0; j < forecastMaxFull; j++) {
                                forecastValuesDay[i][j] = 999;
                                forecastStringsDay[i][j] = "99";
                            }
                        // Daily mode: entries for tomorrow, the day after and the day after that
                        // fill rows 0 to 2. firstForecastDay moves to the first entry of each new
                        // day, so i - firstForecastDay is the slot within that day. Days are
                        // matched by weekday name only. The first entry of the fourth day ends the
                        // loop.
                        for (int i = 0; i < list && !timefoundedDay; i++) {
                            long aLong = o.getJSONArray("list").getJSONObject(i).getInt("dt");
                            long dt = aLong * 1000;
                            String strData = new SimpleDateFormat("EEE").format(dt);
                            // 86400000 ms is one day. The largest product used, four days, still
                            // fits in an int.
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
                            // Per day: min and max over the filled slots, and the most repeated
                            // icon. An icon's first appearance counts 0 and each repeat adds 1, so
                            // five 04d and three 10d give counts 4 and 2 and 04d wins. Ties keep
                            // the icon listed first.
                            for (int j = 0; j < forecastMaxFull; j++) {
                                if (forecastValuesDay[i][j]!=999) {
                                    if (minDay > forecastValuesDay[i][j]) minDay = forecastValuesDay[i][j];
                                    if (maxDay < forecastValuesDay[i][j]) maxDay = forecastValuesDay[i][j];
                                }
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
                            for (int k = 0; k < forecastMaxFull; k++) {
                                if (max1 < weatherrepet[k]) {
                                    max1 = weatherrepet[k];
                                    k0 = k;
                                }
                            }
                            mostweather[i] = listweather[k0];
                            // A day without a filled slot has min 999 and max -999. max is then
                            // set to 999 as well, so both print as "?".
                            if (maxDay == -999) maxDay = 999;
                            min[i] = minDay;
                            max[i] = maxDay;
                        }

                        // Upper-case weekday names for the three days.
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
                        // Text like "3°/9". onPostExecute appends the final degree sign.
                        weatherAll[11] = minimum[0]+Character.toString((char) 0x00B0)+"/"+maximum[0];
                        weatherAll[12] = minimum[1]+Character.toString((char) 0x00B0)+"/"+maximum[1];
                        weatherAll[13] = minimum[2]+Character.toString((char) 0x00B0)+"/"+maximum[2];

                        // offsets[1] above 1.1 replaces the three day icons with "99".
                        if (!(values[1] > 1.1)) {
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
                    // Any parse failure gives "NotOK". Slots already filled keep their values.
                    Log.e("WNDParseError2", t.getMessage() + "\n");
                    firstValue = "NotOK";
                }
            } else {
                firstValue = "NotOK";
            }
        }
        // The daily path and every failure path end here with the status.
        status[0] = firstValue;
        return weatherAll;
    }

    /**
     * Starts the seconds ticker, replacing any earlier one, and runs the first tick at once.
     */
    public final void updateClock() {

        use12Hour = DateFormat.is24HourFormat(getApplicationContext()) == false;

        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Throwable t) {
            // no handler yet on the first call
        }
        handler = new Handler();

        handlerRunnable = new Runnable() {
            @Override
            public void run() {

                final SimpleDateFormat sdfh = use12Hour ? new SimpleDateFormat("h") : new SimpleDateFormat("H");
                // All three cells show the time one second after now.
                final String strHour = sdfh.format(System.currentTimeMillis() + 1000);
                ((TextView)findViewById(R.id.DigitalSec)).setText(PrefHelper.keyBuilder(".").append(new SimpleDateFormat("ss").format(System.currentTimeMillis() + 1000)).toString());
                ((TextView)findViewById(R.id.DigitalHour)).setText(strHour);
                ((TextView)findViewById(R.id.DigitalMin)).setText(new SimpleDateFormat("mm").format(System.currentTimeMillis() + 1000));

                // schedule the next tick at the start of the next whole second
                long newCurrentTime = SystemClock.uptimeMillis();
                // Delay to the next whole second of uptime: at 12345678 ms it is 322 ms, so the
                // next run is at 12346000.
                long delay = 1000L - newCurrentTime % 1000L;
                handler.postAtTime(handlerRunnable, delay + newCurrentTime);
            }
        };

        handlerRunnable.run();
    }

    /**
     * Writes today's date into CurrentDate in the layout picked by format. Codes 3, 5, 7, 9 and 18
     * use the same patterns as 2, 4, 6, 8 and 17, with the ", " turned into a line break. Code 1
     * and any unknown code use the locale's default date format.
     */
    public final void showDate(int format) {
        String dateString;
        TextView CurrentData = findViewById(R.id.CurrentDate);
        switch (format) {
            case 1:
                dateString = java.text.DateFormat.getDateInstance().format(new Date());
                CurrentData.setText(dateString);
                break;
            case 2:
                SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE, d MMMM");
                Date now1 = new Date();
                dateString = sdf1.format(now1);
                CurrentData.setText(dateString);
                break;
            case 3:
                SimpleDateFormat sdf10 = new SimpleDateFormat("EEEE, d MMMM");
                Date now10 = new Date();
                dateString = sdf10.format(now10).replace(", ", "\n");
                CurrentData.setText(dateString);
                break;
            case 4:
                SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE, MMMM d");
                Date now2 = new Date();
                dateString = sdf2.format(now2);
                CurrentData.setText(dateString);
                break;
            case 5:
                SimpleDateFormat sdf11 = new SimpleDateFormat("EEEE, MMMM d");
                Date now11 = new Date();
                dateString = sdf11.format(now11).replace(", ", "\n");
                CurrentData.setText(dateString);
                break;
            case 6:
                // Two single quotes print one apostrophe, so the text ends with an apostrophe and
                // the two-digit year.
                SimpleDateFormat sdf3 = new SimpleDateFormat("EEEE, d MMM \'\'yy");
                Date now3 = new Date();
                dateString = sdf3.format(now3);
                CurrentData.setText(dateString);
                break;
            case 7:
                SimpleDateFormat sdf12 = new SimpleDateFormat("EEEE, d MMM \'\'yy");
                Date now12 = new Date();
                dateString = sdf12.format(now12).replace(", ", "\n");
                CurrentData.setText(dateString);
                break;
            case 8:
                SimpleDateFormat sdf4 = new SimpleDateFormat("EEEE, MMM d \'\'yy");
                Date now4 = new Date();
                dateString = sdf4.format(now4);
                CurrentData.setText(dateString);
                break;
            case 9:
                SimpleDateFormat sdf13 = new SimpleDateFormat("EEEE, MMM d \'\'yy");
                Date now13 = new Date();
                dateString = sdf13.format(now13).replace(", ", "\n");
                CurrentData.setText(dateString);
                break;
            case 10:
                // Codes 10 and 11 use the short weekday name.
                SimpleDateFormat sdf7 = new SimpleDateFormat("EEE, d MMM \'\'yy");
                Date now7 = new Date();
                dateString = sdf7.format(now7);
                CurrentData.setText(dateString);
                break;
            case 11:
                SimpleDateFormat sdf8 = new SimpleDateFormat("EEE, MMM d \'\'yy");
                Date now8 = new Date();
                dateString = sdf8.format(now8);
                CurrentData.setText(dateString);
                break;
            case 12:
                SimpleDateFormat sdf5 = new SimpleDateFormat("d MMMM, yyyy");
                Date now5 = new Date();
                dateString = sdf5.format(now5);
                CurrentData.setText(dateString);
                break;
            case 13:
                SimpleDateFormat sdf6 = new SimpleDateFormat("MMMM d, yyyy");
                Date now6 = new Date();
                dateString = sdf6.format(now6);
                CurrentData.setText(dateString);
                break;
            case 14:
                // Codes 14 to 16 are all-numeric dates in day-first, month-first and year-first
                // order.
                SimpleDateFormat sdf9 = new SimpleDateFormat("dd.MM.yyyy");
                Date now9 = new Date();
                dateString = sdf9.format(now9);
                CurrentData.setText(dateString);
                break;
            case 15:
                SimpleDateFormat sdf14 = new SimpleDateFormat("MM.dd.yyyy");
                Date now14 = new Date();
                dateString = sdf14.format(now14);
                CurrentData.setText(dateString);
                break;
            case 16:
                SimpleDateFormat sdf15 = new SimpleDateFormat("yyyy-MM-dd");
                Date now15 = new Date();
                dateString = sdf15.format(now15);
                CurrentData.setText(dateString);
                break;
            case 17:
                SimpleDateFormat sdf16 = new SimpleDateFormat("EEEE, yyyy-MM-dd");
                Date now16 = new Date();
                dateString = sdf16.format(now16);
                CurrentData.setText(dateString);
                break;
            case 18:
                SimpleDateFormat sdf17 = new SimpleDateFormat("EEEE, yyyy-MM-dd");
                Date now17 = new Date();
                dateString = sdf17.format(now17).replace(", ", "\n");
                CurrentData.setText(dateString);
                break;
            default:
                dateString = java.text.DateFormat.getDateInstance().format(new Date());
                CurrentData.setText(dateString);
                break;
        }
    }



    /**
     * Plays the weather animation that belongs to the given weather icon code
     * (or "moroz") on the animation layer.
     */
    public void showWeatherEffect(String icon){

        // Overlay layer that receives every effect view.
        FrameLayout AnimationLayout = (FrameLayout) findViewById(R.id.AnimationLay);

        Handler animHandler = new Handler();

        // clear the animation layer after 20 seconds
        animHandler.postDelayed(() -> {
            try{
                if(!active){
                    active = true;
                    int count = AnimationLayout.getChildCount();

                    for(int i = 0; i < count; ++i) {
                        AnimationLayout.removeView(AnimationLayout.getChildAt(0));
                    }
                    active = false;
                }

            }catch (Throwable ignore){

            }
        }, 20 * 1000);

        Random rnd = new Random();

        // Stored screen size; every effect view is sized from it.
        int width = getDimension("width", true);
        int height = getDimension("height", true);

        // map the icon code to an effect
        int iconNumber = -1;

        // Icon codes map to effect numbers: 09d, 09n, 10d, 10n to 0 to 3 (drops); 01d to 4
        // (sunshine1); 01n to 7 (moonlight1); 02n and 02d to 8 and 9 (moonlight or sunshine with a
        // cloud); 04n, 04d, 03n, 03d to 10 to 13 (cloud); 13n and 13d to 5 and 6 (snow); 11d and
        // 11n to 14 and 15 (molniya); 50d and 50n to 16 and 17 (tuman1); moroz to 18. Any other
        // code keeps -1 and draws nothing.
        switch(icon){
            case "09d":
                iconNumber = 0;
                break;
            case "09n":
                iconNumber = 1;
                break;
            case "10d":
                iconNumber = 2;
                break;
            case "10n":
                iconNumber = 3;
                break;
            case "01d":
                iconNumber = 4;
                break;
            case "01n":
                iconNumber = 7;
                break;
            case "02d":
                iconNumber = 9;
                break;
            case "02n":
                iconNumber = 8;
                break;
            case "03d":
                iconNumber = 13;
                break;
            case "03n":
                iconNumber = 12;
                break;
            case "04d":
                iconNumber = 11;
                break;
            case "04n":
                iconNumber = 10;
                break;
            case "13d":
                iconNumber = 6;
                break;
            case "13n":
                iconNumber = 5;
                break;
            case "11d":
                iconNumber = 14;
                break;
            case "11n":
                iconNumber = 15;
                break;
            case "50d":
                iconNumber = 16;
                break;
            case "50n":
                iconNumber = 17;
                break;
            case "moroz":
                iconNumber = 18;
                break;
        }


        switch(iconNumber){

            // Drops effect, also repeated as cases 1 to 3: 80 images picked from drops1 to drops6.
            // The first one sits at the screen centre. Each later one sits at a random point
            // between 10 and width - 1 and between 10 and height - 1, because the position is
            // drawn at the end of each iteration.
            case 0:
            {
                int dropsCount = 80;

                int X = width / 2;
                int Y = height / 2;

                ImageView drops[] = new ImageView[dropsCount];
                Animation dropsAnim[] = new Animation[dropsCount];
                FrameLayout.LayoutParams dropsPrm[] = new FrameLayout.LayoutParams[dropsCount];

                for(int i = 0; i < dropsCount; i++){
                    drops[i] = new ImageView(getApplicationContext());
                    dropsAnim[i] = new AlphaAnimation(0.0f, 1.0f);
                    dropsAnim[i].setStartOffset(rnd.nextInt(10000));
                    dropsPrm[i] = new FrameLayout.LayoutParams(0, 0);

                    // Size from the short side: base = side/25 and size is in [base, 2·base - 1],
                    // so 1080 px gives 43 to 85 px. The fade-in lasts size × 10 ms, 430 to 850 ms,
                    // after a random 0 to 9999 ms offset.
                    if(width < height){
                        dropsPrm[i].width = rnd.nextInt(width/25)+(width/25);
                        dropsPrm[i].height = dropsPrm[i].width;
                        dropsAnim[i].setDuration(dropsPrm[i].width * 10);
                    }else{
                        dropsPrm[i].height = rnd.nextInt(height/25)+(height/25);
                        dropsPrm[i].width = dropsPrm[i].height;
                        dropsAnim[i].setDuration(dropsPrm[i].height * 10);
                    }

                    dropsPrm[i].leftMargin = X;
                    dropsPrm[i].topMargin = Y;
                    drops[i].setLayoutParams(dropsPrm[i]);

                    drops[i].setImageDrawable(getDrawable(getResources().getIdentifier("drops" + (rnd.nextInt(6) + 1), "drawable", getPackageName())));
                    AnimationLayout.addView(drops[i]);
                    drops[i].startAnimation(dropsAnim[i]);

                    X = rnd.nextInt(width - 10) + 10;

                    Y = rnd.nextInt(height - 10) + 10;
                }


                Handler animHandler2 = new Handler();
                // At 11 s every drop fades out and stays faded, after a 100 to 1099 ms offset,
                // lasting its laid-out size × 100 ms (4.3 s for 43 px). With a 1080 px short side
                // the last fade-in ends by about 10.85 s, before this starts. The first failure
                // stops the loop.
                animHandler2.postDelayed(() -> {
                    for(int i = 0; i < dropsCount; i++){
                        try{
                            dropsAnim[i] = new AlphaAnimation(1.0f, 0.0f);
                            dropsAnim[i].setFillAfter(true);
                            dropsAnim[i].setStartOffset(rnd.nextInt(1000) + 100);
                            if(width < height){
                                dropsAnim[i].setDuration(drops[i].getWidth() * 100);
                            }else{
                                dropsAnim[i].setDuration(drops[i].getHeight() * 100);
                            }
                            drops[i].startAnimation(dropsAnim[i]);
                        }catch (Throwable ignore){break;}
                    }
                }, 11 * 1000);

            }
            break;

            // The same drops effect for 09n.
            case 1:
            {
                int dropsCount = 80;

                int X = width / 2;
                int Y = height / 2;

                ImageView drops[] = new ImageView[dropsCount];
                Animation dropsAnim[] = new Animation[dropsCount];
                FrameLayout.LayoutParams dropsPrm[] = new FrameLayout.LayoutParams[dropsCount];

                for(int i = 0; i < dropsCount; i++){
                    drops[i] = new ImageView(getApplicationContext());

                    dropsAnim[i] = new AlphaAnimation(0.0f, 1.0f);
                    dropsAnim[i].setStartOffset(rnd.nextInt(10000));

                    dropsPrm[i] = new FrameLayout.LayoutParams(0, 0);

                    if(width < height){
                        dropsPrm[i].width = rnd.nextInt(width/25)+(width/25);
                        dropsPrm[i].height = dropsPrm[i].width;
                        dropsAnim[i].setDuration(dropsPrm[i].width * 10);
                    }else{
                        dropsPrm[i].height = rnd.nextInt(height/25)+(height/25);
                        dropsPrm[i].width = dropsPrm[i].height;
                        dropsAnim[i].setDuration(dropsPrm[i].height * 10);
                    }

                    dropsPrm[i].leftMargin = X;
                    dropsPrm[i].topMargin = Y;
                    drops[i].setLayoutParams(dropsPrm[i]);

                    drops[i].setImageDrawable(getDrawable(getResources().getIdentifier("drops" + (rnd.nextInt(6) + 1), "drawable", getPackageName())));
                    AnimationLayout.addView(drops[i]);
                    drops[i].startAnimation(dropsAnim[i]);

                    X = rnd.nextInt(width - 10) + 10;
                    Y = rnd.nextInt(height - 10) + 10;
                }

                Handler animHandler2 = new Handler();

                animHandler2.postDelayed(() -> {
                    for(int i = 0; i < dropsCount; i++){
                        try{
                            dropsAnim[i] = new AlphaAnimation(1.0f, 0.0f);
                            dropsAnim[i].setFillAfter(true);
                            dropsAnim[i].setStartOffset(rnd.nextInt(1000) + 100);
                            if(width < height){
                                dropsAnim[i].setDuration(drops[i].getWidth() * 100);
                            }else{
                                dropsAnim[i].setDuration(drops[i].getHeight() * 100);
                            }
                            drops[i].startAnimation(dropsAnim[i]);
                        }catch (Throwable ignore){break;}
                    }
                }, 11 * 1000);

            }
            break;

            // The same drops effect for 10d.
            case 2:
            {
                int dropsCount = 80;

                int X = width / 2;
                int Y = height / 2;

                ImageView drops[] = new ImageView[dropsCount];
                Animation dropsAnim[] = new Animation[dropsCount];
                FrameLayout.LayoutParams dropsPrm[] = new FrameLayout.LayoutParams[dropsCount];

                for(int i = 0; i < dropsCount; i++){
                    drops[i] = new ImageView(getApplicationContext());


                    dropsAnim[i] = new AlphaAnimation(0.0f, 1.0f);
                    dropsAnim[i].setStartOffset(rnd.nextInt(10000));


                    dropsPrm[i] = new FrameLayout.LayoutParams(0, 0);

                    if(width < height){
                        dropsPrm[i].width = rnd.nextInt(width/25)+(width/25);
                        dropsPrm[i].height = dropsPrm[i].width;
                        dropsAnim[i].setDuration(dropsPrm[i].width * 10);
                    }else{
                        dropsPrm[i].height = rnd.nextInt(height/25)+(height/25);
                        dropsPrm[i].width = dropsPrm[i].height;
                        dropsAnim[i].setDuration(dropsPrm[i].height * 10);
                    }

                    dropsPrm[i].leftMargin = X;
                    dropsPrm[i].topMargin = Y;
                    drops[i].setLayoutParams(dropsPrm[i]);

                    drops[i].setImageDrawable(getDrawable(getResources().getIdentifier("drops" + (rnd.nextInt(6) + 1), "drawable", getPackageName())));
                    AnimationLayout.addView(drops[i]);
                    drops[i].startAnimation(dropsAnim[i]);


                    X = rnd.nextInt(width - 10) + 10;
                    Y = rnd.nextInt(height - 10) + 10;
                }

                Handler animHandler2 = new Handler();
                animHandler2.postDelayed(() -> {
                    for(int i = 0; i < dropsCount; i++){
                        try{
                            dropsAnim[i] = new AlphaAnimation(1.0f, 0.0f);
                            dropsAnim[i].setFillAfter(true);
                            dropsAnim[i].setStartOffset(rnd.nextInt(1000) + 100);
                            if(width < height){
                                dropsAnim[i].setDuration(drops[i].getWidth() * 100);
                            }else{
                                dropsAnim[i].setDuration(drops[i].getHeight() * 100);
                            }
                            drops[i].startAnimation(dropsAnim[i]);
                        }catch (Throwable ignore){break;}
                    }
                }, 11 * 1000);

            }
            break;

            // The same drops effect for 10n.
            case 3:
            {
                int dropsCount = 80;

                int X = width / 2;
                int Y = height / 2;

                ImageView drops[] = new ImageView[dropsCount];
                Animation dropsAnim[] = new Animation[dropsCount];
                FrameLayout.LayoutParams dropsPrm[] = new FrameLayout.LayoutParams[dropsCount];

                for(int i = 0; i < dropsCount; i++){
                    drops[i] = new ImageView(getApplicationContext());


                    dropsAnim[i] = new AlphaAnimation(0.0f, 1.0f);
                    dropsAnim[i].setStartOffset(rnd.nextInt(10000));


                    dropsPrm[i] = new FrameLayout.LayoutParams(0, 0);

                    if(width < height){
                        dropsPrm[i].width = rnd.nextInt(width/25)+(width/25);
                        dropsPrm[i].height = dropsPrm[i].width;
                        dropsAnim[i].setDuration(dropsPrm[i].width * 10);
                    }else{
                        dropsPrm[i].height = rnd.nextInt(height/25)+(height/25);
                        dropsPrm[i].width = dropsPrm[i].height;
                        dropsAnim[i].setDuration(dropsPrm[i].height * 10);
                    }

                    dropsPrm[i].leftMargin = X;
                    dropsPrm[i].topMargin = Y;
                    drops[i].setLayoutParams(dropsPrm[i]);

                    drops[i].setImageDrawable(getDrawable(getResources().getIdentifier("drops" + (rnd.nextInt(6) + 1), "drawable", getPackageName())));
                    AnimationLayout.addView(drops[i]);
                    drops[i].startAnimation(dropsAnim[i]);


                    X = rnd.nextInt(width - 10) + 10;
                    Y = rnd.nextInt(height - 10) + 10;
                }


                Handler animHandler2 = new Handler();
                animHandler2.postDelayed(() -> {
                    for(int i = 0; i < dropsCount; i++){
                        try{
                            dropsAnim[i] = new AlphaAnimation(1.0f, 0.0f);
                            dropsAnim[i].setFillAfter(true);
                            dropsAnim[i].setStartOffset(rnd.nextInt(1000) + 100);
                            if(width < height){
                                dropsAnim[i].setDuration(drops[i].getWidth() * 100);
                            }else{
                                dropsAnim[i].setDuration(drops[i].getHeight() * 100);
                            }
                            drops[i].startAnimation(dropsAnim[i]);
                        }catch (Throwable ignore){break;}
                    }
                }, 11 * 1000);

            }
            break;

            // sunshine1 for 01d: one square image whose edge is the long screen side, at the
            // top-left, fading in over 5 s while scaling to 1.1 × 1.2 from its top-left corner.
            case 4:
            {

                ImageView sunshine[] = new ImageView[1];
                Animation sunshineAnim[] = new Animation[1];
                FrameLayout.LayoutParams sunshinePrm[] = new FrameLayout.LayoutParams[1];

                for(int i = 0; i < sunshine.length; i++){

                    final AnimationSet s = new AnimationSet(true);
                    s.setFillEnabled(true);
                    s.setFillAfter(true);

                    AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
                    a.setDuration(5000);
                    a.setInterpolator(new DecelerateInterpolator());
                    a.setFillAfter(true);
                    s.addAnimation(a);

                    Animation sc = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                    sc.setDuration(5000);
                    sc.setFillAfter(true);
                    s.addAnimation(sc);

                    sunshine[i] = new ImageView(getApplicationContext());

                    sunshinePrm[i] = new FrameLayout.LayoutParams(0,0);

                    if(height > width){

                        sunshinePrm[i].height = height;
                        sunshinePrm[i].width = height;

                    }else{
                        sunshinePrm[i].height = width;
                        sunshinePrm[i].width = width;

                    }

                    sunshinePrm[i].leftMargin = 0;
                    sunshinePrm[i].topMargin = 0;

                    sunshine[i].setLayoutParams(sunshinePrm[i]);

                    sunshine[i].setImageDrawable(getDrawable(getResources().getIdentifier("sunshine1", "drawable", getPackageName())));
                    AnimationLayout.addView(sunshine[i]);

                    sunshine[i].startAnimation(s);
                }

                Handler animHandler2 = new Handler();
                // At 6 s a plain fade-out replaces the set, so the scale is dropped while the
                // image fades over 2 s after a 100 to 1099 ms offset.
                animHandler2.postDelayed(() -> {
                    for(int i = 0; i < sunshine.length; i++){
                        try{
                            sunshineAnim[i] = new AlphaAnimation(1.0f, 0.0f);
                            sunshineAnim[i].setFillAfter(true);
                            sunshineAnim[i].setStartOffset(rnd.nextInt(1000) + 100);
                            sunshineAnim[i].setInterpolator(new AccelerateInterpolator());
                            sunshineAnim[i].setDuration(2000);
                            sunshine[i].startAnimation(sunshineAnim[i]);
                        }catch (Throwable ignore){break;}
                    }
                }, 6 * 1000);

            }
            break;

            // The same drop layout as case 0 with snow1 to snow6, for 13n.
            case 5:
            {
                int dropsCount = 80;

                int X = width / 2;
                int Y = height / 2;

                ImageView drops[] = new ImageView[dropsCount];
                Animation dropsAnim[] = new Animation[dropsCount];
                FrameLayout.LayoutParams dropsPrm[] = new FrameLayout.LayoutParams[dropsCount];

                for(int i = 0; i < dropsCount; i++){
                    drops[i] = new ImageView(getApplicationContext());


                    dropsAnim[i] = new AlphaAnimation(0.0f, 1.0f);
                    dropsAnim[i].setStartOffset(rnd.nextInt(10000));


                    dropsPrm[i] = new FrameLayout.LayoutParams(0, 0);

                    if(width < height){
                        dropsPrm[i].width = rnd.nextInt(width/25)+(width/25);
                        dropsPrm[i].height = dropsPrm[i].width;
                        dropsAnim[i].setDuration(dropsPrm[i].width * 10);
                    }else{
                        dropsPrm[i].height = rnd.nextInt(height/25)+(height/25);
                        dropsPrm[i].width = dropsPrm[i].height;
                        dropsAnim[i].setDuration(dropsPrm[i].height * 10);
                    }

                    dropsPrm[i].leftMargin = X;
                    dropsPrm[i].topMargin = Y;
                    drops[i].setLayoutParams(dropsPrm[i]);

                    drops[i].setImageDrawable(getDrawable(getResources().getIdentifier("snow" + (rnd.nextInt(6) + 1), "drawable", getPackageName())));
                    AnimationLayout.addView(drops[i]);
                    drops[i].startAnimation(dropsAnim[i]);


                    X = rnd.nextInt(width - 10) + 10;
                    Y = rnd.nextInt(height - 10) + 10;
                }

                Handler animHandler2 = new Handler();
                animHandler2.postDelayed(() -> {
                    for(int i = 0; i < dropsCount; i++){
                        try{
                            dropsAnim[i] = new AlphaAnimation(1.0f, 0.0f);
                            dropsAnim[i].setFillAfter(true);

                            dropsAnim[i].setStartOffset(rnd.nextInt(1000) + 100);
                            if(width < height){
                                dropsAnim[i].setDuration(drops[i].getWidth() * 100);
                            }else{
                                dropsAnim[i].setDuration(drops[i].getHeight() * 100);
                            }
                            drops[i].startAnimation(dropsAnim[i]);
                        }catch (Throwable ignore){break;}
                    }
                }, 11 * 1000);

            }
            break;

            // The same snow effect for 13d.
            case 6:
            {

                int dropsCount = 80;

                int X = width / 2;
                int Y = height / 2;

                ImageView drops[] = new ImageView[dropsCount];
                Animation dropsAnim[] = new Animation[dropsCount];
                FrameLayout.LayoutParams dropsPrm[] = new FrameLayout.LayoutParams[dropsCount];

                for(int i = 0; i < dropsCount; i++){
                    drops[i] = new ImageView(getApplicationContext());


                    dropsAnim[i] = new AlphaAnimation(0.0f, 1.0f);
                    dropsAnim[i].setStartOffset(rnd.nextInt(10000));


                    dropsPrm[i] = new FrameLayout.LayoutParams(0, 0);

                    if(width < height){
                        dropsPrm[i].width = rnd.nextInt(width/25)+(width/25);
                        dropsPrm[i].height = dropsPrm[i].width;
                        dropsAnim[i].setDuration(dropsPrm[i].width * 10);
                    }else{
                        dropsPrm[i].height = rnd.nextInt(height/25)+(height/25);
                        dropsPrm[i].width = dropsPrm[i].height;
                        dropsAnim[i].setDuration(dropsPrm[i].height * 10);
                    }

                    dropsPrm[i].leftMargin = X;
                    dropsPrm[i].topMargin = Y;
                    drops[i].setLayoutParams(dropsPrm[i]);

                    drops[i].setImageDrawable(getDrawable(getResources().getIdentifier("snow" + (rnd.nextInt(6) + 1), "drawable", getPackageName())));
                    AnimationLayout.addView(drops[i]);
                    drops[i].startAnimation(dropsAnim[i]);


                    X = rnd.nextInt(width - 10) + 10;
                    Y = rnd.nextInt(height - 10) + 10;
                }

                Handler animHandler2 = new Handler();
                animHandler2.postDelayed(() -> {
                    for(int i = 0; i < dropsCount; i++){
                        try{
                            dropsAnim[i] = new AlphaAnimation(1.0f, 0.0f);
                            dropsAnim[i].setFillAfter(true);
                            dropsAnim[i].setStartOffset(rnd.nextInt(1000) + 100);
                            if(width < height){
                                dropsAnim[i].setDuration(drops[i].getWidth() * 100);
                            }else{
                                dropsAnim[i].setDuration(drops[i].getHeight() * 100);
                            }
                            drops[i].startAnimation(dropsAnim[i]);
                        }catch (Throwable ignore){break;}
                    }
                }, 11 * 1000);

            }
            break;

            // moonlight1 for 01n: a square with the long side as its edge, at the top-left, fading
            // to 0.9 alpha over 5 s. At 6 s it fades out over 2 s.
            case 7:
            {

                ImageView moonlight[] = new ImageView[1];
                Animation moonlightAnim[] = new Animation[1];
                FrameLayout.LayoutParams moonlightPrm[] = new FrameLayout.LayoutParams[1];

                for(int i = 0; i < moonlight.length; i++){
                    moonlight[i] = new ImageView(getApplicationContext());
                    moonlightAnim[i] = new AlphaAnimation(0.0f, 0.9f);
                    moonlightAnim[i].setFillAfter(true);

                    moonlightPrm[i] = new FrameLayout.LayoutParams(0, 0);

                    if(height > width){

                        moonlightPrm[i].height = height;
                        moonlightPrm[i].width = height;

                    }else{

                        moonlightPrm[i].height = width;
                        moonlightPrm[i].width = width;
                    }

                    moonlightAnim[i].setDuration(5000);
                    moonlightAnim[i].setInterpolator(new DecelerateInterpolator());

                    moonlightPrm[i].leftMargin = 0;
                    moonlightPrm[i].topMargin = 0;

                    moonlight[i].setLayoutParams(moonlightPrm[i]);

                    moonlight[i].setImageDrawable(getDrawable(getResources().getIdentifier("moonlight1", "drawable", getPackageName())));
                    AnimationLayout.addView(moonlight[i]);

                    moonlight[i].startAnimation(moonlightAnim[i]);

                }

                Handler animHandler2 = new Handler();
                animHandler2.postDelayed(() -> {
                    for(int i = 0; i < moonlight.length; i++){
                        try{
                            moonlightAnim[i] = new AlphaAnimation(0.9f, 0.0f);
                            moonlightAnim[i].setFillAfter(true);
                            moonlightAnim[i].setStartOffset(rnd.nextInt(1000) + 100);
                            moonlightAnim[i].setInterpolator(new AccelerateInterpolator());
                            moonlightAnim[i].setDuration(2000);
                            moonlight[i].startAnimation(moonlightAnim[i]);
                        }catch (Throwable ignore){break;}
                    }
                }, 6 * 1000);

            }
            break;

            // moonlight1 plus one oblako1 cloud for 02n. The cloud is added last, so it is drawn
            // over the moonlight.
            case 8:
            {

                ImageView moonlight[] = new ImageView[1];
                ImageView clouds[] = new ImageView[2];
                Animation cloudsAnim[] = new Animation[2];
                Animation moonlightAnim[] = new Animation[1];
                FrameLayout.LayoutParams moonlightPrm[] = new FrameLayout.LayoutParams[1];

                clouds[1] = new ImageView(getApplicationContext());

                FrameLayout.LayoutParams tmpCloud = new FrameLayout.LayoutParams(0,0);

                int cldHeight = 0;

                // The cloud keeps a 2.145 : 1 width-to-height ratio. If a cloud twice the screen
                // width would be taller than the screen, it is screen-high at the top instead;
                // otherwise it is twice the screen width and cldHeight puts it at the bottom. On
                // 1080 × 1920 this gives 2160 × 1007 at y 913, on 1920 × 1080 it gives 2317 × 1080
                // at y 0.
                if(Math.round(width * 2/2.145f) > height){
                    cldHeight = 0;
                    tmpCloud.height = height;
                    tmpCloud.width = Math.round(height * 2.145f);

                }else{
                    cldHeight = Math.round(height - (width * 2/2.145f));
                    tmpCloud.height = Math.round(width * 2/2.145f);
                    tmpCloud.width = width * 2;

                }

                clouds[1].setLayoutParams(tmpCloud);

                clouds[1].setScaleType(ImageView.ScaleType.FIT_XY);

                clouds[1].setImageDrawable(getDrawable(getResources().getIdentifier("oblako1", "drawable", getPackageName())));

                // Slides from x = -2·width to +2·width at that y over 8 s and stays at the end
                // position until the 20 s clear removes it.
                cloudsAnim[1] = new TranslateAnimation(0-(width * 2), (width * 2), cldHeight, cldHeight);
                cloudsAnim[1].setDuration(8 * 1000);
                cloudsAnim[1].setFillAfter(true);


                moonlightPrm[0] = new FrameLayout.LayoutParams(0, 0);

                for(int i = 0; i < moonlight.length; i++){
                    moonlight[i] = new ImageView(getApplicationContext());
                    moonlightAnim[i] = new AlphaAnimation(0.0f, 0.9f);
                    moonlightAnim[i].setFillAfter(true);


                    if(height > width){

                        moonlightPrm[0].height = height;
                        moonlightPrm[0].width = height;

                    }else{

                        moonlightPrm[0].height = width;
                        moonlightPrm[0].width = width;
                    }

                    moonlightAnim[i].setDuration(5000);
                    moonlightAnim[i].setInterpolator(new DecelerateInterpolator());

                    moonlightPrm[0].leftMargin = 0;
                    moonlightPrm[0].topMargin = 0;

                    moonlight[i].setLayoutParams(moonlightPrm[0]);

                    moonlight[i].setImageDrawable(getDrawable(getResources().getIdentifier("moonlight1", "drawable", getPackageName())));
                    AnimationLayout.addView(moonlight[i]);

                    moonlight[i].startAnimation(moonlightAnim[i]);
                }

                AnimationLayout.addView(clouds[1]);
                clouds[1].startAnimation(cloudsAnim[1]);


                Handler animHandler2 = new Handler();
                animHandler2.postDelayed(() -> {
                    for(int i = 0; i < moonlight.length; i++){
                        try{
                            moonlightAnim[i] = new AlphaAnimation(0.9f, 0.0f);
                            moonlightAnim[i].setFillAfter(true);
                            moonlightAnim[i].setStartOffset(rnd.nextInt(1000) + 100);
                            moonlightAnim[i].setInterpolator(new AccelerateInterpolator());
                            moonlightAnim[i].setDuration(2000);
                            moonlight[i].startAnimation(moonlightAnim[i]);
                        }catch (Throwable ignore){break;}
                    }
                }, 6 * 1000);

            }
            break;

            // sunshine1 with the same scale-in as case 4, plus the passing cloud, for 02d. The
            // sunshine fades out at 6 s.
            case 9:
            {

                ImageView sunshine[] = new ImageView[1];
                ImageView clouds[] = new ImageView[2];
                Animation cloudsAnim[] = new Animation[2];
                FrameLayout.LayoutParams sunshinePrm[] = new FrameLayout.LayoutParams[1];

                clouds[1] = new ImageView(getApplicationContext());

                FrameLayout.LayoutParams tmpCloud = new FrameLayout.LayoutParams(0,0);

                int cldHeight = 0;

                if(Math.round(width * 2/2.145f) > height){
                    cldHeight = 0;
                    tmpCloud.height = height;
                    tmpCloud.width = Math.round(height * 2.145f);

                }else{
                    cldHeight = Math.round(height - (width * 2/2.145f));
                    tmpCloud.height = Math.round(width * 2/2.145f);
                    tmpCloud.width = width * 2;

                }

                clouds[1].setLayoutParams(tmpCloud);

                clouds[1].setScaleType(ImageView.ScaleType.FIT_XY);

                clouds[1].setImageDrawable(getDrawable(getResources().getIdentifier("oblako1", "drawable", getPackageName())));

                cloudsAnim[1] = new TranslateAnimation(0-(width * 2), (width * 2), cldHeight, cldHeight);
                cloudsAnim[1].setDuration(8 * 1000);
                cloudsAnim[1].setFillAfter(true);


                sunshinePrm[0] = new FrameLayout.LayoutParams(0, 0);

                for(int i = 0; i < sunshine.length; i++){
                    sunshine[i] = new ImageView(getApplicationContext());


                    if(height > width){

                        sunshinePrm[0].height = height;
                        sunshinePrm[0].width = height;

                    }else{

                        sunshinePrm[0].height = width;
                        sunshinePrm[0].width = width;
                    }

                    sunshinePrm[0].leftMargin = 0;
                    sunshinePrm[0].topMargin = 0;

                    sunshine[i].setLayoutParams(sunshinePrm[0]);

                    sunshine[i].setImageDrawable(getDrawable(getResources().getIdentifier("sunshine1", "drawable", getPackageName())));
                    AnimationLayout.addView(sunshine[i]);

                    final AnimationSet s = new AnimationSet(true);
                    s.setFillEnabled(true);
                    s.setFillAfter(true);

                    AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
                    a.setDuration(5000);
                    a.setInterpolator(new DecelerateInterpolator());
                    a.setFillAfter(true);
                    s.addAnimation(a);

                    Animation sc = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                    sc.setDuration(5000);
                    sc.setFillAfter(true);
                    s.addAnimation(sc);

                    sunshine[i].startAnimation(s);
                }

                AnimationLayout.addView(clouds[1]);
                clouds[1].startAnimation(cloudsAnim[1]);

                Handler animHandler2 = new Handler();
                animHandler2.postDelayed(() -> {
                    for(int i = 0; i < sunshine.length; i++){
                        try{
                            Animation sunshineAnim[] = new Animation[1];
                            sunshineAnim[i] = new AlphaAnimation(1.0f, 0.0f);
                            sunshineAnim[i].setFillAfter(true);
                            sunshineAnim[i].setStartOffset(rnd.nextInt(1000) + 100);
                            sunshineAnim[i].setInterpolator(new AccelerateInterpolator());
                            sunshineAnim[i].setDuration(2000);
                            sunshine[i].startAnimation(sunshineAnim[i]);
                        }catch (Throwable ignore){break;}
                    }
                }, 6 * 1000);

            }
            break;

            // Cloud pass only, for 04n. It has no fade-out, so it stays at its end position until
            // the 20 s clear.
            case 10:
            {

                ImageView clouds[] = new ImageView[2];
                Animation cloudsAnim[] = new Animation[2];

                clouds[1] = new ImageView(getApplicationContext());

                FrameLayout.LayoutParams tmpCloud = new FrameLayout.LayoutParams(0,0);

                int cldHeight = 0;

                if(Math.round(width * 2/2.145f) > height){
                    cldHeight = 0;
                    tmpCloud.height = height;
                    tmpCloud.width = Math.round(height * 2.145f);

                }else{
                    cldHeight = Math.round(height - (width * 2/2.145f));
                    tmpCloud.height = Math.round(width * 2/2.145f);
                    tmpCloud.width = width * 2;

                }

                clouds[1].setLayoutParams(tmpCloud);

                clouds[1].setScaleType(ImageView.ScaleType.FIT_XY);

                clouds[1].setImageDrawable(getDrawable(getResources().getIdentifier("oblako1", "drawable", getPackageName())));

                cloudsAnim[1] = new TranslateAnimation(0-(width * 2), (width * 2), cldHeight, cldHeight);
                cloudsAnim[1].setDuration(8 * 1000);
                cloudsAnim[1].setFillAfter(true);

                AnimationLayout.addView(clouds[1]);
                clouds[1].startAnimation(cloudsAnim[1]);

            }
            break;

            // The same cloud pass for 04d.
            case 11:
            {

                ImageView clouds[] = new ImageView[2];
                Animation cloudsAnim[] = new Animation[2];

                clouds[1] = new ImageView(getApplicationContext());

                FrameLayout.LayoutParams tmpCloud = new FrameLayout.LayoutParams(0,0);

                int cldHeight = 0;

                if(Math.round(width * 2/2.145f) > height){
                    cldHeight = 0;
                    tmpCloud.height = height;
                    tmpCloud.width = Math.round(height * 2.145f);

                }else{
                    cldHeight = Math.round(height - (width * 2/2.145f));
                    tmpCloud.height = Math.round(width * 2/2.145f);
                    tmpCloud.width = width * 2;

                }

                clouds[1].setLayoutParams(tmpCloud);

                clouds[1].setScaleType(ImageView.ScaleType.FIT_XY);

                clouds[1].setImageDrawable(getDrawable(getResources().getIdentifier("oblako1", "drawable", getPackageName())));

                cloudsAnim[1] = new TranslateAnimation(0-(width * 2), (width * 2), cldHeight, cldHeight);
                cloudsAnim[1].setDuration(8 * 1000);
                cloudsAnim[1].setFillAfter(true);

                AnimationLayout.addView(clouds[1]);
                clouds[1].startAnimation(cloudsAnim[1]);

            }
            break;

            // The same cloud pass for 03n.
            case 12:
            {

                ImageView clouds[] = new ImageView[2];
                Animation cloudsAnim[] = new Animation[2];

                clouds[1] = new ImageView(getApplicationContext());

                FrameLayout.LayoutParams tmpCloud = new FrameLayout.LayoutParams(0,0);

                int cldHeight = 0;

                if(Math.round(width * 2/2.145f) > height){
                    cldHeight = 0;
                    tmpCloud.height = height;
                    tmpCloud.width = Math.round(height * 2.145f);

                }else{
                    cldHeight = Math.round(height - (width * 2/2.145f));
                    tmpCloud.height = Math.round(width * 2/2.145f);
                    tmpCloud.width = width * 2;

                }

                clouds[1].setLayoutParams(tmpCloud);

                clouds[1].setScaleType(ImageView.ScaleType.FIT_XY);

                clouds[1].setImageDrawable(getDrawable(getResources().getIdentifier("oblako1", "drawable", getPackageName())));

                cloudsAnim[1] = new TranslateAnimation(0-(width * 2), (width * 2), cldHeight, cldHeight);
                cloudsAnim[1].setDuration(8 * 1000);
                cloudsAnim[1].setFillAfter(true);

                AnimationLayout.addView(clouds[1]);
                clouds[1].startAnimation(cloudsAnim[1]);

            }
            break;

            // The same cloud pass for 03d.
            case 13:
            {

                ImageView clouds[] = new ImageView[2];
                Animation cloudsAnim[] = new Animation[2];

                clouds[1] = new ImageView(getApplicationContext());

                FrameLayout.LayoutParams tmpCloud = new FrameLayout.LayoutParams(0,0);

                int cldHeight = 0;

                if(Math.round(width * 2/2.145f) > height){
                    cldHeight = 0;
                    tmpCloud.height = height;
                    tmpCloud.width = Math.round(height * 2.145f);

                }else{
                    cldHeight = Math.round(height - (width * 2/2.145f));
                    tmpCloud.height = Math.round(width * 2/2.145f);
                    tmpCloud.width = width * 2;

                }

                clouds[1].setLayoutParams(tmpCloud);

                clouds[1].setScaleType(ImageView.ScaleType.FIT_XY);

                clouds[1].setImageDrawable(getDrawable(getResources().getIdentifier("oblako1", "drawable", getPackageName())));

                cloudsAnim[1] = new TranslateAnimation(0-(width * 2), (width * 2), cldHeight, cldHeight);
                cloudsAnim[1].setDuration(8 * 1000);
                cloudsAnim[1].setFillAfter(true);

                AnimationLayout.addView(clouds[1]);
                clouds[1].startAnimation(cloudsAnim[1]);

            }
            break;

            // Five images picked from molniya1 to molniya3, for 11d, flash to 0.9 alpha in 100 ms,
            // each after a random 0 to 1999 ms.
            case 14:
            {

                int grozCount = 5;

                ImageView groz[] = new ImageView[grozCount];
                Animation grozAnim[] = new Animation[grozCount];
                FrameLayout.LayoutParams grozPrm[] = new FrameLayout.LayoutParams[grozCount];

                for(int i = 0; i < grozCount; i++){
                    groz[i] = new ImageView(getApplicationContext());


                    grozAnim[i] = new AlphaAnimation(0.0f, 0.9f);
                    grozAnim[i].setFillAfter(true);

                    grozAnim[i].setStartOffset(rnd.nextInt(2000));

                    grozPrm[i] = new FrameLayout.LayoutParams(0, 0);

                    // 4:3 images: in portrait wider than the screen (width + 0 to 499), in
                    // landscape narrower (width - 0 to 499). A 1080 px portrait width gives 1080
                    // to 1579 by 810 to 1184.
                    if(height > width){

                        grozPrm[i].width = rnd.nextInt(500)+width;
                        grozPrm[i].height = Math.round(grozPrm[i].width/1.333333f);

                    }else{

                        grozPrm[i].width = width - rnd.nextInt(500);
                        grozPrm[i].height = Math.round(grozPrm[i].width/1.333333f);
                    }

                    grozAnim[i].setDuration(100);
                    grozAnim[i].setInterpolator(new DecelerateInterpolator());

                    // molniya2 is pinned to the left edge, the other two shift right by up to 499
                    // px. All start up to 99 px above the top.
                    int type = rnd.nextInt(3) + 1;

                    if(type == 2){
                        grozPrm[i].leftMargin = 0;
                    }else{
                        grozPrm[i].leftMargin = 0 + rnd.nextInt(500);
                    }

                    grozPrm[i].topMargin = 0-rnd.nextInt(100);

                    groz[i].setLayoutParams(grozPrm[i]);

                    groz[i].setImageDrawable(getDrawable(getResources().getIdentifier("molniya" + type, "drawable", getPackageName())));
                    AnimationLayout.addView(groz[i]);

                    groz[i].startAnimation(grozAnim[i]);

                }

                Handler animHandler2 = new Handler();
                // At 3 s each image fades out over 2 s after up to 1999 ms. The flashes have all
                // ended by 2.1 s, before this starts.
                animHandler2.postDelayed(() -> {
                    for(int i = 0; i < grozCount; i++){
                        try{
                            grozAnim[i] = new AlphaAnimation(0.9f, 0.0f);
                            grozAnim[i].setFillAfter(true);
                            grozAnim[i].setStartOffset(rnd.nextInt(2000));
                            grozAnim[i].setInterpolator(new AccelerateInterpolator());
                            grozAnim[i].setDuration(2000);
                            groz[i].startAnimation(grozAnim[i]);
                        }catch (Throwable ignore){break;}
                    }
                }, 3 * 1000);

            }
            break;

            // The same lightning effect for 11n.
            case 15:
            {

                int grozCount = 5;

                ImageView groz[] = new ImageView[grozCount];
                Animation grozAnim[] = new Animation[grozCount];
                FrameLayout.LayoutParams grozPrm[] = new FrameLayout.LayoutParams[grozCount];

                for(int i = 0; i < grozCount; i++){
                    groz[i] = new ImageView(getApplicationContext());


                    grozAnim[i] = new AlphaAnimation(0.0f, 0.9f);
                    grozAnim[i].setFillAfter(true);

                    grozAnim[i].setStartOffset(rnd.nextInt(2000));

                    grozPrm[i] = new FrameLayout.LayoutParams(0, 0);

                    if(height > width){

                        grozPrm[i].width = rnd.nextInt(500)+width;
                        grozPrm[i].height = Math.round(grozPrm[i].width/1.333333f);

                    }else{

                        grozPrm[i].width = width - rnd.nextInt(500);
                        grozPrm[i].height = Math.round(grozPrm[i].width/1.333333f);
                    }

                    grozAnim[i].setDuration(100);
                    grozAnim[i].setInterpolator(new DecelerateInterpolator());

                    int type = rnd.nextInt(3) + 1;

                    if(type == 2){
                        grozPrm[i].leftMargin = 0;
                    }else{
                        grozPrm[i].leftMargin = 0 + rnd.nextInt(500);
                    }

                    grozPrm[i].topMargin = 0-rnd.nextInt(100);

                    groz[i].setLayoutParams(grozPrm[i]);

                    groz[i].setImageDrawable(getDrawable(getResources().getIdentifier("molniya" + type, "drawable", getPackageName())));
                    AnimationLayout.addView(groz[i]);

                    groz[i].startAnimation(grozAnim[i]);

                }

                Handler animHandler2 = new Handler();
                animHandler2.postDelayed(() -> {
                    for(int i = 0; i < grozCount; i++){
                        try{
                            grozAnim[i] = new AlphaAnimation(0.9f, 0.0f);
                            grozAnim[i].setFillAfter(true);
                            grozAnim[i].setStartOffset(rnd.nextInt(2000));
                            grozAnim[i].setInterpolator(new AccelerateInterpolator());
                            grozAnim[i].setDuration(2000);
                            groz[i].startAnimation(grozAnim[i]);
                        }catch (Throwable ignore){break;}
                    }
                }, 3 * 1000);

            }
            break;

            // tuman1 for 50d: a square with the long side as its edge, fading to 0.8 over 5 s. At
            // 6 s it fades out over 3 s while growing to 1.2 × from its bottom-left corner.
            case 16:
            {

                ImageView fog[] = new ImageView[1];
                Animation fogAnim[] = new Animation[1];
                FrameLayout.LayoutParams fogPrm[] = new FrameLayout.LayoutParams[1];

                for(int i = 0; i < fog.length; i++){
                    fog[i] = new ImageView(getApplicationContext());

                    fogAnim[i] = new AlphaAnimation(0.0f, 0.8f);
                    fogAnim[i].setFillAfter(true);

                    fogPrm[i] = new FrameLayout.LayoutParams(0, 0);

                    if(height > width){

                        fogPrm[i].height = height;
                        fogPrm[i].width = height;

                    }else{

                        fogPrm[i].height = width;
                        fogPrm[i].width = width;
                    }

                    fogAnim[i].setDuration(5000);
                    fogAnim[i].setInterpolator(new DecelerateInterpolator());

                    fogPrm[i].leftMargin = 0;
                    fogPrm[i].topMargin = 0;

                    fog[i].setLayoutParams(fogPrm[i]);

                    fog[i].setImageDrawable(getDrawable(getResources().getIdentifier("tuman1", "drawable", getPackageName())));
                    AnimationLayout.addView(fog[i]);

                    fog[i].startAnimation(fogAnim[i]);

                }

                Handler animHandler2 = new Handler();
                animHandler2.postDelayed(() -> {
                    for(int i = 0; i < fog.length; i++){
                        try{
                            Animation sc = new AnimationSet(true);
                            sc.setFillEnabled(true);
                            sc.setFillAfter(true);

                            Animation a = new AlphaAnimation(0.8f, 0.0f);
                            a.setDuration(3000);
                            a.setFillAfter(true);
                            ((AnimationSet)sc).addAnimation(a);

                            Animation sc1 = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1);
                            sc1.setDuration(3000);
                            sc1.setFillAfter(true);

                            ((AnimationSet)sc).addAnimation(sc1);

                            fog[i].startAnimation(sc);
                        }catch (Throwable ignore){break;}
                    }
                }, 6 * 1000);

            }
            break;

            // The same tuman1 effect for 50n.
            case 17:
            {

                ImageView fog[] = new ImageView[1];
                Animation fogAnim[] = new Animation[1];
                FrameLayout.LayoutParams fogPrm[] = new FrameLayout.LayoutParams[1];

                for(int i = 0; i < fog.length; i++){
                    fog[i] = new ImageView(getApplicationContext());

                    fogAnim[i] = new AlphaAnimation(0.0f, 0.8f);
                    fogAnim[i].setFillAfter(true);

                    fogPrm[i] = new FrameLayout.LayoutParams(0, 0);

                    if(height > width){

                        fogPrm[i].height = height;
                        fogPrm[i].width = height;

                    }else{

                        fogPrm[i].height = width;
                        fogPrm[i].width = width;
                    }

                    fogAnim[i].setDuration(5000);
                    fogAnim[i].setInterpolator(new DecelerateInterpolator());

                    fogPrm[i].leftMargin = 0;
                    fogPrm[i].topMargin = 0;

                    fog[i].setLayoutParams(fogPrm[i]);

                    fog[i].setImageDrawable(getDrawable(getResources().getIdentifier("tuman1", "drawable", getPackageName())));
                    AnimationLayout.addView(fog[i]);

                    fog[i].startAnimation(fogAnim[i]);

                }


                Handler animHandler2 = new Handler();
                animHandler2.postDelayed(() -> {
                    for(int i = 0; i < fog.length; i++){
                        try{
                            Animation sc = new AnimationSet(true);
                            sc.setFillEnabled(true);
                            sc.setFillAfter(true);

                            Animation a = new AlphaAnimation(0.8f, 0.0f);
                            a.setDuration(3000);
                            a.setFillAfter(true);
                            ((AnimationSet)sc).addAnimation(a);

                            Animation sc1 = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1);
                            sc1.setDuration(3000);
                            sc1.setFillAfter(true);

                            ((AnimationSet)sc).addAnimation(sc1);

                            fog[i].startAnimation(sc);
                        }catch (Throwable ignore){break;}
                    }
                }, 6 * 1000);

            }
            break;

            // moroz1 overlay, which onPostExecute requests for very low feels-like temperatures.
            case 18:
            {

                ImageView snegurka[] = new ImageView[1];
                FrameLayout.LayoutParams snegurkaPrm[] = new FrameLayout.LayoutParams[1];

                for(int i = 0; i < snegurka.length; i++){
                    // A set of a 6 s fade-in, a 4 s scale from 0.9 to 1 about the top-left, and a
                    // 5 s slide from (-10, -30) into place.
                    final AnimationSet s = new AnimationSet(true);
                    s.setFillEnabled(true);
                    s.setFillAfter(true);

                    AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
                    a.setDuration(6000);
                    a.setFillAfter(true);
                    a.setInterpolator(new DecelerateInterpolator());
                    s.addAnimation(a);

                    Animation sc = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                    sc.setDuration(4000);
                    sc.setFillAfter(true);

                    Animation ta = new TranslateAnimation(-10,0,-30,0);
                    ta.setDuration(5000);
                    ta.setInterpolator(new DecelerateInterpolator());
                    ta.setFillAfter(true);

                    s.addAnimation(sc);
                    s.addAnimation(ta);


                    snegurka[i] = new ImageView(getApplicationContext());

                    // 1000 × 1000 unless a screen side is smaller. The width test runs last, so it
                    // wins: 720 × 1280 gives 720, and 1280 × 720 also gives 720 through the height
                    // test.
                    snegurkaPrm[i] = new FrameLayout.LayoutParams(1000,1000);

                    if(height < 1000){

                        snegurkaPrm[i].height = height;
                        snegurkaPrm[i].width = height;

                    }
                    if(width < 1000){
                        snegurkaPrm[i].height = width;
                        snegurkaPrm[i].width = width;

                    }

                    snegurkaPrm[i].leftMargin = 0;
                    snegurkaPrm[i].topMargin = 0;

                    snegurka[i].setLayoutParams(snegurkaPrm[i]);

                    snegurka[i].setImageDrawable(getDrawable(getResources().getIdentifier("moroz1", "drawable", getPackageName())));
                    AnimationLayout.addView(snegurka[i]);

                    snegurka[i].startAnimation(s);

                }


                Handler animHandler2 = new Handler();
                // At 8 s the overlay fades out over 3 s.
                animHandler2.postDelayed(() -> {
                    for(int i = 0; i < snegurka.length; i++){
                        try{
                            AlphaAnimation a = new AlphaAnimation(1.0f, 0.0f);
                            a.setDuration(3000);
                            a.setFillAfter(true);
                            snegurka[i].startAnimation(a);
                        }catch (Throwable ignore){break;}
                    }
                }, 8 * 1000);

            }
            break;


        }

    }


    // Converts an ecliptic longitude in degrees to right ascension in hours
    // (0.91764 is the cosine of the earth's axial tilt).
    public double degreesToHours(double x) {
        double radians = x * Math.PI / 180.0;
        double degrees = Math.atan(Math.tan(radians) * 0.91764) * 180.0 / Math.PI;
        // Puts the arctangent result back into x's quadrant. For 280.29°, atan gives -78.81°, and
        // 270 + 90 - 78.81 = 281.19°, which is 18.75 h.
        double asc = Math.floor(x / 90.0) * 90 - Math.floor(degrees / 90.0) * 90 + degrees;
        return asc / 15.0;
    }


    // Ecliptic longitude of the sun in degrees, kept within [0, 360).
    public double sunLongitude(double d) {
        // Adds the equation-of-centre terms and 282.634 to the mean anomaly. One wrap is enough
        // because the anomalies passed in stay between about -3 and 359 degrees.
        double l = d + 1.916 * Math.sin(toRadians(d)) + 0.02 * Math.sin(toRadians(2 * d)) + 282.634;
        if (l >= 360) {
            return l - 360;
        }
        if (l < 0) {
            return l + 360;
        }
        return l;
    }



    /**
     * Refreshes the alarm text, the date and, when seconds are off, the hour and minute. It runs
     * at start and on every minute tick.
     */
    public final void updateClock2() {
        Context ctx = getApplicationContext();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        if (!DateFormat.is24HourFormat(getApplicationContext())) {
            use12Hour = true;
        } else {
            use12Hour = false;
        }

        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // plusfive skips the system's formatted alarm text and takes the next alarm from
        // AlarmManager, shifted by five minutes.
        boolean plusFive = settings.getBoolean("plusfive", false);
        String androidClockAlarm = "- - : - -";
        if (!plusFive) {
            try {
                // Deprecated system setting holding a ready-made alarm text. A null value makes
                // toUpperCase throw, and the placeholder is kept.
                androidClockAlarm = Settings.System.getString(getContentResolver(), "next_alarm_formatted").toUpperCase();
            } catch (Throwable t2) {
                androidClockAlarm = "- - : - -";
            }
        }


        // AlarmManager is asked only when no text was found. An empty setting is neither null nor
        // the placeholder, so it skips this step and becomes the placeholder below.
        if (androidClockAlarm == null || androidClockAlarm.equals(null) || androidClockAlarm.equals("- - : - -")) {
            if (alarmManager != null) {
                try {
                    AlarmManager.AlarmClockInfo alarmClockInfo = alarmManager.getNextAlarmClock();
                    SimpleDateFormat simpleDateFormat;
                    // With no alarm set, getNextAlarmClock returns null and this call throws,
                    // leaving the placeholder.
                    Long alarmTime = alarmClockInfo.getTriggerTime();
                    if (alarmTime != null) {
                        if (settings.getBoolean("plusfive", false)) {
                            alarmTime = alarmTime + 300000;
                        }

                        if (use12Hour) {
                            // Upper-case weekday and time, 12- or 24-hour by the device setting.
                            simpleDateFormat = new SimpleDateFormat("EEE hh:mm a");
                        } else {
                            simpleDateFormat = new SimpleDateFormat("EEE HH:mm");
                        }
                        Date resultdate = new Date(alarmTime);
                        androidClockAlarm = simpleDateFormat.format(resultdate).toUpperCase();
                    }
                } catch (Throwable t) {
                    androidClockAlarm = "- - : - -";
                }
            }
        }

        if (androidClockAlarm.equals("")) {
            androidClockAlarm = "- - : - -";
        }

        ((TextView) DaydreamClass.this.findViewById(R.id.AlarmTime)).setText(androidClockAlarm);

        // The date is rewritten every minute so it changes after midnight.
        int dateModification = settings.getInt("datemodification" + colorIndex, 1);

        showDate(dateModification);

        // With seconds on, the ticker from updateClock owns these cells.
        if (!settings.getBoolean("seconds", false)) {

            SimpleDateFormat sdf = new SimpleDateFormat("H");
            String hours = sdf.format(new Date());

            String timezone = "";

            // 12-hour mode: the hour without a leading zero, and the AM/PM marker in the seconds
            // cell.
            if (use12Hour) {
                SimpleDateFormat sdf12 = new SimpleDateFormat("h");
                hours = sdf12.format(new Date());

                SimpleDateFormat sdf12tz = new SimpleDateFormat("a");
                timezone = sdf12tz.format(new Date());

                ((TextView) DaydreamClass.this.findViewById(R.id.DigitalSec)).setText(timezone);
            }

            SimpleDateFormat sdfmin = new SimpleDateFormat("mm");
            String minutes = sdfmin.format(new Date());

            ((TextView) DaydreamClass.this.findViewById(R.id.DigitalHour)).setText(hours);
            ((TextView) DaydreamClass.this.findViewById(R.id.DigitalMin)).setText(minutes);
        }


    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sets the layout before onDreamingStarted looks up views. The dream is full screen and
        // stays at full brightness unless the scale preference is on.
        setContentView(R.layout.activity_fullscreen);
        setFullscreen(true);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        setScreenBright(!settings.getBoolean("scale", false));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onDreamingStopped() {
        // Each cleanup step has its own try, since a receiver may not be registered (the battery
        // receiver is unregistered during burn-in) and handler is null when seconds were never on.
        super.onDreamingStopped();

        try {
            unregisterReceiver(minuteReceiver);
        } catch (Throwable t) {
        }
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Throwable t) {
        }
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Throwable t) {
        }

        try {
            // The player is released here, and onDreamingStarted creates a new one on the next
            // start.
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Throwable t) {
        }
    }



    /**
     * Fetches current weather and a forecast for the stored coordinates and returns 20 display
     * strings. firstValue carries "OK" or an error text.
     * Fills the dream's weather views from a result array once the task finishes. onPostExecute
     * runs on the UI thread, so the views are changed directly. result needs at least 20 entries,
     * since indices 0 to 19 are read.
     */
    public class WeatherUpdateTask extends AsyncTask<String, Void, String[]>
    {
        /**
         * Status from fetchWeather, written in doInBackground and read in onPostExecute. AsyncTask
         * makes that write visible on the UI thread.
         */
        public String firstValue;
        public String apiKey;
        public String fileName;

        /**
         * Runs on the UI thread before the download. It shows a looping three-frame spinner in the
         * main icon (500 ms per frame, 1 s cross-fades) and marks a task as in flight.
         */
        @Override
        public void onPreExecute()
        {
            try {
                animationDrawable.stop();
                animationDrawable = null;
            } catch (Throwable ignored) {}
            BitmapDrawable upd_ = (BitmapDrawable) getResources().getDrawable(R.drawable.upd_1);
            BitmapDrawable upd_2 = (BitmapDrawable) getResources().getDrawable(R.drawable.upd_2);
            BitmapDrawable upd_3 = (BitmapDrawable) getResources().getDrawable(R.drawable.upd_3);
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

            extendedForecastShown = false;
            loaded = true;
        }

        @Override
        public String[] doInBackground(String... uri) {
            // Mode for downloadWeatherFile; with several arguments the last one wins. Every call
            // in this class passes "update".
            for (String u : uri)
            {
                apiKey = u;
            }

            // use12Hour is true when the device clock uses 12-hour format. The hourly labels
            // read it back, choosing "hh:mm a" or "HH:mm".
            if (!android.text.format.DateFormat.is24HourFormat(getApplicationContext())) use12Hour = true;
            else use12Hour = false;

            String[] status = new String[1];
            // Download and parsing run on the worker thread. The live offsets array is passed
            // along.
            String[] weatherAll = fetchWeather(DaydreamClass.this, apiKey, use12Hour, getValues(DaydreamClass.this), status);
            firstValue = status[0];
            return weatherAll;
        }

        @Override
        public void onPostExecute(String[] result) {
            SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
             
            try {
                if(animationDrawable != null)
                    animationDrawable.stop();
            } catch(Throwable ignored) {}

            // "OK" and "NotOK" both draw the current conditions, but only "OK" fills the forecast
            // cards. Any other value hides the main icon.
            if(firstValue.equals("OK") || firstValue.equals("NotOK")) {
                // icons picks the drawable set. Names are "w" + icon code + "_" + 1 or 2, for
                // example w10d_1.
                String fileExtension = sPref.getBoolean("icons", false) ? "2" : "1";

                // offsets[1] above 2 forces the "_2" set.
                if(offsets[1] > 2)
                    ((ImageView) findViewById(R.id.MainWeatherIcon)).setImageResource(getResources().getIdentifier(PrefHelper.keyBuilder("w").append(result[1]).append("_2").toString(), "drawable", getPackageName()));
                else
                    ((ImageView) findViewById(R.id.MainWeatherIcon)).setImageResource(getResources().getIdentifier(PrefHelper.keyBuilder("w").append(result[1]).append("_").append(fileExtension).toString(), "drawable", getPackageName()));
                 if (sPref.getBoolean("weatheranimation", true)) {
                     if(!skipAnimation) {
                         // currentWeather keeps the code so the minute receiver can replay the
                         // effect.
                         showWeatherEffect(result[1]);
                         currentWeather = result[1];
                         // A feels-like value below -29 after rounding adds the moroz overlay 1 s
                         // later. -29.5 rounds to -29 and does not trigger it; -29.6 rounds to -30
                         // and does.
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

                skipAnimation = false;
                // data older than an hour: stamp the last update time on the icon
                if ((System.currentTimeMillis() - Long.valueOf(result[17]) > 1 * 60 * 60 * 1000) & !result[17].equals("0")) {
                    ImageView imageView = (ImageView) findViewById(R.id.MainWeatherIcon);
                    final String[] dateTimeResult = new String[3];
                    // The three lines are the label, the time and the weekday, drawn in that
                    // order.
                    dateTimeResult[0] = getString(R.string.lastudatetext);
                    // check 24h format
                    if (!DateFormat.is24HourFormat(getApplicationContext()))
                        use12Hour = true;
                    else
                        use12Hour = false;


                    File file = new File(getFilesDir(), "temp_pogoda");
                    // The stamped time is the modification time of temp_pogoda, not result[17]. If
                    // the file is missing, the icon is left as it is.
                    long date = file.exists() ? file.lastModified() : 0;
                    Bitmap bitmap = null;
                    if (date != 0) {
                        dateTimeResult[2] = new SimpleDateFormat("EEEE").format(date);
                        if (use12Hour)
                            dateTimeResult[1] = new SimpleDateFormat("hh:mm a").format(date);
                        else
                            dateTimeResult[1] = new SimpleDateFormat("HH:mm").format(date);

                        imageView.invalidate();
                        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                        bitmap = drawable.getBitmap();
                        Bitmap.Config bitmapConfig = bitmap.getConfig();
                        // A bitmap without a config is copied as ARGB_8888.
                        if (bitmapConfig == null) {
                            bitmapConfig = Bitmap.Config.ARGB_8888;
                        }
                        // Canvas can draw only into a mutable bitmap, so the icon is copied as
                        // mutable first.
                        bitmap = bitmap.copy(bitmapConfig, true);
                        Canvas canvas = new Canvas(bitmap);
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setColor(Color.WHITE);
                        paint.setTextSize(16);
                        paint.setShadowLayer(3, 0, 0, Color.BLACK);
                        // Three lines at y 16, 32 and 48 in 16 px white text with a black shadow.
                        for (int i = 0; i < dateTimeResult.length; i++) {
                            Rect bounds = new Rect();
                            paint.getTextBounds(dateTimeResult[i], 0, dateTimeResult[i].length(), bounds);
                            canvas.drawText(dateTimeResult[i], 0, (i + 1) * 16, paint);
                        }
                        imageView.setImageBitmap(bitmap);
                    }

                }
                // mainweathermodification 1 keeps the description on one line. Other values break
                // it at every space.
                if (PrefHelper.getInt(PrefHelper.keyBuilder("mainweathermodification"), colorIndex, sPref, 1) == 1)
                    ((TextView) findViewById(R.id.MainWeatherDescription)).setText(result[0]);
                else
                    ((TextView) findViewById(R.id.MainWeatherDescription)).setText(result[0].replace(" ", "\n"));

                // Rounded temperature with a degree sign, or with character 169 when offsets[1] is
                // above 1.
                String temp = String.valueOf(Math.round(Float.parseFloat(result[2]))) + (offsets[1] > 1 ?  Character.toString((char)169):  Character.toString((char)0x00B0));
                Boolean metrics = sPref.getBoolean("gradus", false);
                // Plus sign only in metric units with plusweather on: 5 becomes +5°, while 0° and
                // -3° stay as they are. The & operators evaluate both sides.
                if (!metrics & sPref.getBoolean("plusweather", true)) {
                    if (!temp.substring(0, 1).equals("-") & !temp.substring(0, 1).equals("0"))
                        temp = PrefHelper.concat("+", temp);
                }
                ((TextView) findViewById(R.id.MainWeatherTemp)).setText(temp);
                // Feels-like uses the same plus rule but always a degree sign.
                String t = String.valueOf(Math.round(Float.parseFloat(result[3]))) + Character.toString((char) 0x00B0);
                if (!metrics & sPref.getBoolean("plusweather", true)) {
                    if (!t.substring(0, 1).equals("-") & !t.substring(0, 1).equals("0"))
                        t = PrefHelper.concat("+", t);
                }
                ((TextView) findViewById(R.id.FeelsLikeTemp)).setText(t);
                ((TextView) findViewById(R.id.Humidity)).setText(getString(R.string.tag_humidity) + " " + result[5] + "%");
                // pressure units
                String presMiscValue = getString(R.string.presssumon);
                // The API gives pressure in hPa. With press off (the default) it shows mmHg: 1013
                // × 0.7500638 rounds to 760. With press and psi on it shows psi: 1013 × 0.0145
                // rounds to 15. With press on alone it shows hPa.
                String presValue = String.valueOf(Math.round(Float.parseFloat(result[4])));
                if (!sPref.getBoolean("press", false)) {
                    presValue = String.valueOf(Math.round((Float.parseFloat(result[4]) * 0.7500638f)));
                    presMiscValue = getString(R.string.pressumofff);
                } else if (sPref.getBoolean("psi", false)) {
                    presValue = String.valueOf(Math.round(Float.parseFloat(result[4]) * 0.014503774f));
                    presMiscValue = getString(R.string.presspsi);
                }
                ((TextView) findViewById(R.id.Pressure)).setText(getString(R.string.pressure) + " " + presValue + presMiscValue);
                // wind units
                String wU = getString(R.string.milesmeters1);
                // Unit label: milesmeters1 with metrics on; otherwise milesmeters2 when kmeters is
                // on, else milesmeters.
                if (!sPref.getBoolean("metrics", false)) {
                    wU = sPref.getBoolean("kmeters", false) ? getString(R.string.milesmeters2) : getString(R.string.milesmeters);
                }
                // convert wind to different units
                Float w = Float.parseFloat(result[6]);
                if (!metrics & sPref.getBoolean("metrics", false))
                    w = Float.parseFloat(result[6]) * 3.6f * 0.62f;
                if (metrics & !sPref.getBoolean("metrics", false))
                    w = (Float.parseFloat(result[6]) * 1.609f) / 3.6f;
                String wind = String.valueOf(Math.round(w));

                // kmeters with metrics off multiplies by 3.6 once more: 5 gives 18.
                if ((sPref.getBoolean("kmeters", false)) & (!sPref.getBoolean("metrics", false))) {
                    wind = "0";
                    try {
                        wind = String.valueOf(Math.round(w * 3.6));
                    } catch(Throwable ignored) {}
                }
                // With offsets[1] above 1, the wind text is the wind label followed by the
                // noalarmtext string instead of speed and direction.
                if(offsets[1] > 1)
                    ((TextView) findViewById(R.id.Wind)).setText(getString(R.string.tag_wind) + getString(R.string.noalarmtext));
                else {
                    float degrees = Float.parseFloat(result[7]);
                    // one sector per 45 degrees, north repeated at the end
                    String direction = "N";
                    try {
                        // Nine names so that rounding can reach index 8, which is north again:
                        // 350° gives 7.78, rounded to 8; 200° gives 4.44, rounded to 4.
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

                // Compass face by device language: kompas_ru for Russian, kompas_en otherwise.
                if (getResources().getConfiguration().locale.getLanguage().equals("ru"))
                    ((ImageView) findViewById(R.id.KompasMain)).setImageResource(getResources().getIdentifier("kompas_ru", "drawable", getPackageName()));
                else
                    ((ImageView) findViewById(R.id.KompasMain)).setImageResource(getResources().getIdentifier("kompas_en", "drawable", getPackageName()));

                float kompasDegrees = Float.parseFloat(result[7]);
                // out-of-range sectors fall back to kompas_0
                String kompasLevel = "kompas_0";
                try {
                    // 340° rounds to sector 8, outside this array of eight, so the exception
                    // leaves kompas_0.
                    kompasLevel = (new String[]{"kompas_0", "kompas_1", "kompas_2", "kompas_3", "kompas_4", "kompas_5",
                            "kompas_6", "kompas_7"})[Math.round(kompasDegrees % 360.0F / 45.0F)];
                } catch(Throwable ignored) {}
                ((ImageView) findViewById(R.id.KompasValue)).setImageResource(getResources().getIdentifier(kompasLevel, "drawable", getPackageName()));

                // forecast cards
                if (!firstValue.equals("NotOK")) {
                    // Set only here, so the minute receiver stops retrying once the forecast cards
                    // are filled.
                    extendedForecastShown = true;
                    // weatherCard
                    ((ImageView) findViewById(R.id.Weather1Image)).setImageResource(getResources().getIdentifier(PrefHelper.appendAll(PrefHelper.keyBuilder("w"), result[14], "_", fileExtension), "drawable", getPackageName()));
                    ((ImageView) findViewById(R.id.Weather2Image)).setImageResource(getResources().getIdentifier(PrefHelper.appendAll(PrefHelper.keyBuilder("w"), result[15], "_", fileExtension), "drawable", getPackageName()));
                    ((ImageView) findViewById(R.id.Weather3Image)).setImageResource(getResources().getIdentifier(PrefHelper.appendAll(PrefHelper.keyBuilder("w"), result[16], "_", fileExtension), "drawable", getPackageName()));
                    String s1;
                    String s2;
                    String s3;
                    StringBuilder modeKey;
                    boolean twoLines;

                    // Card text is the weekday, two spaces and the range. A modification value of
                    // 1 or 3 breaks it onto two lines, and the same value then places the text
                    // through applyWeatherLayout.
                    s1 = result[8] + "  " + result[11];
                    modeKey = new StringBuilder();
                    PrefHelper.appendKey((GridLayout) findViewById(R.id.Weather1Lay), getResources(), modeKey, "modification");
                    twoLines = PrefHelper.getInt(modeKey, colorIndex, sPref, 1) == 1;
                    if (!twoLines) {
                        modeKey = new StringBuilder();
                        PrefHelper.appendKey((GridLayout) findViewById(R.id.Weather1Lay), getResources(), modeKey, "modification");
                        twoLines = PrefHelper.getInt(modeKey, colorIndex, sPref, 1) == 3;
                    }
                    if (twoLines)
                        s1 = result[8] + "\n" + result[11];
                    modeKey = new StringBuilder();
                    PrefHelper.appendKey((GridLayout) findViewById(R.id.Weather1Lay), getResources(), modeKey, "modification");
                    applyWeatherLayout(DaydreamClass.this, (GridLayout) findViewById(R.id.Weather1Lay), PrefHelper.getInt(modeKey, colorIndex, sPref, 1));

                    ((TextView) findViewById(R.id.Weather1Text)).setText(PrefHelper.keyBuilder(s1).append(Character.toString((char) 0x00B0)).toString());

                    // The same steps for the second card.
                    s2 = result[9] + "  " + result[12];
                    modeKey = new StringBuilder();
                    PrefHelper.appendKey((GridLayout) findViewById(R.id.Weather2Lay), getResources(), modeKey, "modification");
                    twoLines = PrefHelper.getInt(modeKey, colorIndex, sPref, 1) == 1;
                    if (!twoLines) {
                        modeKey = new StringBuilder();
                        PrefHelper.appendKey((GridLayout) findViewById(R.id.Weather2Lay), getResources(), modeKey, "modification");
                        twoLines = PrefHelper.getInt(modeKey, colorIndex, sPref, 1) == 3;
                    }
                    if (twoLines)
                        s2 = result[9] + "\n" + result[12];
                    modeKey = new StringBuilder();
                    PrefHelper.appendKey((GridLayout) findViewById(R.id.Weather2Lay), getResources(), modeKey, "modification");
                    applyWeatherLayout(DaydreamClass.this, (GridLayout) findViewById(R.id.Weather2Lay), PrefHelper.getInt(modeKey, colorIndex, sPref, 1));

                    ((TextView) findViewById(R.id.Weather2Text)).setText(PrefHelper.keyBuilder(s2).append(Character.toString((char) 0x00B0)).toString());

                    // The same steps for the third card.
                    s3 = result[10] + "  " + result[13];
                    modeKey = new StringBuilder();
                    PrefHelper.appendKey((GridLayout) findViewById(R.id.Weather3Lay), getResources(), modeKey, "modification");
                    twoLines = PrefHelper.getInt(modeKey, colorIndex, sPref, 1) == 1;
                    if (!twoLines) {
                        modeKey = new StringBuilder();
                        PrefHelper.appendKey((GridLayout) findViewById(R.id.Weather3Lay), getResources(), modeKey, "modification");
                        twoLines = PrefHelper.getInt(modeKey, colorIndex, sPref, 1) == 3;
                    }
                    if (twoLines)
                        s3 = result[10] + "\n" + result[13];
                    modeKey = new StringBuilder();
                    PrefHelper.appendKey((GridLayout) findViewById(R.id.Weather3Lay), getResources(), modeKey, "modification");
                    applyWeatherLayout(DaydreamClass.this, (GridLayout) findViewById(R.id.Weather3Lay), PrefHelper.getInt(modeKey, colorIndex, sPref, 1));

                    ((TextView) findViewById(R.id.Weather3Text)).setText(PrefHelper.keyBuilder(s3).append(Character.toString((char) 0x00B0)).toString());

                    ((TextView) findViewById(R.id.MaxMinTemp)).setText(result[18] + Character.toString((char) 0x00B0) + "/" + result[19] + Character.toString((char) 0x00B0));

                    // The fade-ins honour each view's hide flag.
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
            // Clears the in-flight flag so the minute receiver may retry.
            loaded = false;
                }


    }
}
