package prinodor.weathernightdock2;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.service.dreams.DreamService;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import app.ui.BurnEffect1Finish;
import app.ui.BurnEffect1Restore;
import app.ui.BurnEffect2Finish;
import app.ui.BurnEffect2Restore;
import app.ui.BurnEffect3Finish;
import app.ui.BurnEffect3Restore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import prinodor.weathernightdock2.pro.R;

@SuppressLint("NewApi")
public class DaydreamClass extends DreamService  {
	
	public int colorIndex=1;
	public boolean use24Hour=false;
	public AnimationDrawable animationDrawable = null;
	public int lastUpdateMinute=0;
    public boolean updateEnabled=false;
    public int screenWidth, screenHeight;
    public float[] offsets=new float[]{0, 0};
    public MediaPlayer mediaPlayer;
	public Handler handler;
	public Runnable handlerRunnable;
	public boolean extendedForecastShown = false;
	public boolean loaded = false;
	public String currentWeather = "";
	public boolean skipAnimation = false;
	
	public BroadcastReceiver minuteReceiver=new BroadcastReceiver(){
	    	
			@SuppressLint({ "SimpleDateFormat", "NewApi" })
			@Override
			public void onReceive(Context context, Intent intent) {
				
			    Context applicationContext = getApplicationContext();
			 	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(applicationContext);
			    
			    refreshDisplay(DaydreamClass.this);
			    
			    updateSunTimes();
			 	SimpleDateFormat simpleformat = new SimpleDateFormat("mm");
			    int currentMinute=Integer.valueOf(simpleformat.format(new Date()));
			    	
			    // Burn-in protection runs one minute before each interval boundary: with
			    // burninterval 30 it fires at minutes 29 and 59. A burneffect of 0 turns it off.
			    if(prefs.getInt("burneffect", 1)!=0 && (currentMinute+1)%prefs.getInt("burninterval", 30)==0){
			    	DaydreamClass dc = DaydreamClass.this;
			    	int burnEffect = prefs.getInt("burneffect", 1);
			    	// the battery receiver is paused while the burn-in animation runs
			    	try {
			    		// unregisterReceiver throws if the receiver is not registered. The catch
			    		// lets the burn effect run anyway.
			    		dc.unregisterReceiver(dc.batteryReceiver);
			    		dc.findViewById(R.id.Battery).clearAnimation();
			    	} catch (Throwable e) {}
			    	try {
			    		ImageView wallpaper = (ImageView) dc.findViewById(R.id.BackgroundImage);
			    		RelativeLayout compLay = (RelativeLayout) dc.findViewById(R.id.CompLay);
			    		TableLayout clockLay = (TableLayout) dc.findViewById(R.id.ClockLay);
			    		RelativeLayout.LayoutParams clockParams = (RelativeLayout.LayoutParams) clockLay.getLayoutParams();
			    		int cnt = compLay.getChildCount();
			    		if(burnEffect == 1){
			    			clockLay.startAnimation(AnimationUtils.loadAnimation(dc, R.anim.burn1_1));
			    			wallpaper.startAnimation(AnimationUtils.loadAnimation(dc, R.anim.burn1_2));
			    			Animation elementAnim = AnimationUtils.loadAnimation(dc.getApplicationContext(), R.anim.burn1_4);
			    			for(int i=0; i<cnt; i++){
			    				View v = compLay.getChildAt(i);
			    				// TableLayout children are skipped because the clock layout gets
			    				// its own animation above.
			    				if(!(v instanceof TableLayout) && v.getVisibility()==View.VISIBLE){
			    					v.startAnimation(elementAnim);
			    				}
			    			}
			    			// The restore runs 20 s after the effect starts and the finish runs 40
			    			// s after it, so each step is timed from the start of the effect.
			    			new Handler().postDelayed(new BurnEffect1Restore(dc, wallpaper, cnt, compLay), 20000L);
			    			new Handler().postDelayed(new BurnEffect1Finish(dc), 40000L);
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
			    			new Handler().postDelayed(new BurnEffect2Restore(dc, wallpaper, clockLay, cnt, compLay), 20000L);
			    			new Handler().postDelayed(new BurnEffect2Finish(dc), 40000L);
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
			    			new Handler().postDelayed(new BurnEffect3Restore(dc, wallpaper, clockLay, cnt, compLay), 20000L);
			    			new Handler().postDelayed(new BurnEffect3Finish(dc), 40000L);
			    		}
			    	} catch (Throwable e) {
			    		Log.e("WNDBurn", "" + e.getMessage());
			    	}
			    }
			    if(currentMinute==0 && prefs.getBoolean("hourgong", false)){
		    		
		    		Uri sound = null;
		    		sound = DaydreamClass.resourceUri(DaydreamClass.this, R.raw.chimes);
		    		try{
		    	        // MediaPlayer must be back in the Idle state before setDataSource can be
		    	        // called again. Without stop and reset, the second hourly chime would
		    	        // throw.
		    	        if (mediaPlayer != null) {
		    	            mediaPlayer.stop();
		    	            mediaPlayer.reset();
		    	        }
		    	        try {
		    	        	mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			    	        mediaPlayer.setDataSource(DaydreamClass.this, sound);
			    	        mediaPlayer.setLooping(false);
			    	        mediaPlayer.prepare();
			    	        mediaPlayer.start();
		    	        } catch (Throwable e) {
		    	        	// The same chime is tried once more. A second failure is only logged.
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
			    
			    // lastUpdateMinute sets the phase. With lastUpdateMinute 10 and updateperiod 15,
			    // updates run at minutes 10, 25, 40 and 55. A negative difference still works: (5
			    // - 50) % 15 is 0.
			    if(((currentMinute-lastUpdateMinute)%prefs.getInt("updateperiod", 60)) == 0 && updateEnabled){
			    	new WeatherUpdateTask().execute("update");
			    }
			    // The slideshow is skipped in the burn-in minute, so a new wallpaper does not
			    // replace the one the burn animation is running on.
			    if(prefs.getBoolean("slideshow", false) && ((currentMinute-lastUpdateMinute)%prefs.getInt("slideperiod", 60)) == 0 && (currentMinute+1)%prefs.getInt("burninterval", 30)!=0){
			    	showSlideshowImage();
			    }
			    if(!extendedForecastShown){
			    	if(!loaded && updateEnabled){
			    		new WeatherUpdateTask().execute("update");		
					}
			  		
			  	}
			    if(prefs.getBoolean("weatheranimation", true) && !skipAnimation && prefs.getBoolean("minuteweatheranimation", false)){
	    		    showWeatherEffect(DaydreamClass.this.currentWeather);
		    	}
			}
		};
	    
	public BroadcastReceiver batteryReceiver=new BroadcastReceiver(){
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
		    Context applicationContext = getApplicationContext();
		 	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		 	
		 	    boolean charging;
		 	    TextView battery;

		 	    try {
			    		// Full counts as charging, so the blink goes on at 100% while still
			    		// plugged in. Other statuses than charging, full and discharging leave the
			    		// current animation as it is.
			    		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,-1);
			    		charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
			                      status == BatteryManager.BATTERY_STATUS_FULL;
			    		battery = (TextView) DaydreamClass.this.findViewById(R.id.Battery);
			    		
			    		if(charging){
			    			if(prefs.getBoolean("blinkbattery", false)){
			    				Animation blink=new AlphaAnimation(1.0f, 0.2f);
			    				blink.setDuration(1000);
			    				// Each cycle holds full brightness for 2 s, then fades to 20% over
			    				// 1 s, and repeats until cleared.
			    				blink.setStartOffset(2000);
		    		     	    blink.setRepeatCount(Animation.INFINITE);
		    		     	    
		    		     	    battery.startAnimation(blink);
			    			}else{
			    				battery.clearAnimation();
			    			}
			    		}else{
		    				if(status==BatteryManager.BATTERY_STATUS_DISCHARGING){
			    				battery.clearAnimation();
			    			}
			    		}
			    		
		 	    }catch(Exception e){
		 	    	// Returning here means the level code below never runs without a battery view.
		 	    	return;
		 	    }
		        try{
		        	int level = 0;
		        	int scale = 0;
		        	try{
		        		level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		        		scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		        	}catch(Throwable ex){}
		            // The level is shown as a whole percentage: level 150 with scale 200 gives
		            // 75%.
		            int arb = Math.round((float)level/scale*100f);
		            
		            // The base colour is looked up by the view's resource name plus "color" plus
		            // colorIndex. The checks below must stay in this order so the under-20 colour
		            // wins over the under-40 colour.
		            battery.setTextColor(prefs.getInt(DaydreamClass.this.getResources().getResourceName(battery.getId())+"color"+colorIndex,Color.parseColor("#FFFFFF")));
		            if(arb<40){
		            	battery.setTextColor(prefs.getInt("color_bat2",Color.parseColor("#FFD500")));
		            }
		            if(arb<20){
			            battery.setTextColor(prefs.getInt("color_bat3",Color.parseColor("#FF661F")));
		            }
		            battery.setText(arb+"%");
		            
		        }catch(Exception e){}
			}
	};

	public boolean stateFlag = false;
	
	/**
	 * A "\n" is added after every line, including the last one, so any original line endings
	 * become "\n".
	 */
	public static String readFile(String path) throws IOException {
		File fl = new File(path);
		FileInputStream fis = new FileInputStream(fl);
	    BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
	    StringBuilder stringBuilder = new StringBuilder();
	    String line = null;
	    while ( (line = reader.readLine()) != null ) {
	        stringBuilder.append(line).append("\n");
	    }
	    
	    reader.close();
	    String ret = stringBuilder.toString();
	    fis.close();
	    return ret;
	}
	
	public boolean showSlideshowImage(){
		Context applicationContext = getApplicationContext();
	 	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(applicationContext);
	 	// An empty slideshowid returns false without querying the media store.
	 	if(prefs.getString("slideshowid", "").length()==0)return false;
	 	String[] projection = new String[] {
				MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.DATA	
		};
		Uri imgloc = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor;
		cursor = DaydreamClass.this.getApplicationContext().getContentResolver().query(imgloc, projection,
				"bucket_id=?", new String[] { prefs.getString("slideshowid", "") }, MediaStore.Images.ImageColumns.DATE_MODIFIED);
		if(cursor != null && cursor.getCount()>0) {
			
			
			int pos = prefs.getInt("sposition", 0);
			// If the bucket shrank since the last run, the position wraps to the first image.
			if(pos>=cursor.getCount()){
				prefs.edit().putInt("sposition", 0).apply();
				pos=0;
			}
			cursor.moveToPosition(pos);
			String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			try {
				Bitmap bm=null;
		        BitmapFactory.Options btmpOptions = new BitmapFactory.Options();
		        btmpOptions.inSampleSize=1;
		        btmpOptions.inJustDecodeBounds=true;
		        BitmapFactory.decodeFile(path, btmpOptions); // Decode just the bounds and not the entire image in memory.
		        int height = btmpOptions.outHeight;
		        int width = btmpOptions.outWidth;
		        // Portrait screens scale by height and landscape screens by width. The sample size
		        // doubles while half the image is still at least the screen size. For example,
		        // height 4000 on a 1920 screen gives half 2000, which ends at sample size 2, so
		        // the decoded image is 2000 pixels tall and still covers the screen.
		        if(this.screenHeight> this.screenWidth){
		        	if(height>this.screenHeight){
			        	final int half = (int) btmpOptions.outHeight/2;
			            int sampleSize = 1;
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
		        btmpOptions.inJustDecodeBounds=false;
				bm = BitmapFactory.decodeFile(path, btmpOptions);
	            BitmapDrawable d = new BitmapDrawable(bm);
	            ImageView wallpaper = (ImageView) DaydreamClass.this.findViewById(R.id.BackgroundImage);
	            
		    	Animation a = AnimationUtils.loadAnimation(applicationContext, R.anim.slideshow);
		    	wallpaper.startAnimation(a);
		    	wallpaper.setImageDrawable(d);
			} catch (Throwable e){
				// A failed decode does not advance sposition, so the same image is tried on the
				// next slide.
				return false;
			}
			// The next slide starts from the following image.
			prefs.edit().putInt("sposition", pos+1).commit();
			cursor.close();
		}else{
			return false;
		}
		return true;
	}
	
	/**
	 * The text and image views default to the Weather1 pair. They change only when the layout's
	 * full resource name matches one of the three weather layouts.
	 */
	public static void applyWeatherLayout(DaydreamClass DaydreamClass, GridLayout layout, int placeTemp){
	    TextView tv1 = (TextView) DaydreamClass.findViewById(R.id.Weather1Text);
	    ImageView iv1 = (ImageView) DaydreamClass.findViewById(R.id.Weather1Image);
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
		
		// placeTemp 1 and 3 put the text in row 2, in column 1 or 3, sized to the image height.
		// Cases 2 and 4 put it in column 2, in row 1 or 3, sized to the image width. Any other
		// value keeps the current params. getHeight and getWidth return 0 if the image has not
		// been laid out yet.
		switch(placeTemp){
			case 1:
				p.columnSpec=GridLayout.spec(1);
				p.rowSpec=GridLayout.spec(2);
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
}
