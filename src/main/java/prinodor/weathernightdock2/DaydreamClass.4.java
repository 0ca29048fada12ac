package prinodor.weathernightdock2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.dreams.DreamService;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import common.util.res.text.PrefHelper;

import prinodor.weathernightdock2.pro.R;

public class DaydreamClass extends DreamService { 
	 
	 public Handler handler;
	 public int screenWidth;
	 public int screenHeight;
	 
	 public boolean use24Hour=false; 
	 
	 /**
	  * Appended to the hide keys, so each color index keeps its own hide settings.
	  */
	 public int colorIndex=1; 
	 
	 /**
	  * offsets[1] is set by the signature check in getDimension.
	  */
	 public float[] offsets = new float[2];
	 
	 /**
	  * The view is made visible and faded in only when its hide key is unset; a hidden view keeps
	  * its current visibility.
	  */
	 public static void fadeInView(DaydreamClass dc, View v) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(dc.getApplicationContext());
	   	        	
			StringBuilder sb=new StringBuilder();
			PrefHelper.appendKeyPrefix(v, dc.getResources(), sb, "hide");

			// key is "<view name>_hide_<color index>"; the view stays hidden when it is set
			if (!prefs.getBoolean(sb.append(dc.colorIndex).toString(), false)) {
				v.setVisibility(View.VISIBLE);
				Animation fadeIn = AnimationUtils.loadAnimation(dc.getApplicationContext(), R.anim.alphaweather);
				v.startAnimation(fadeIn);
			}
		    
		}
	
	public static Uri resourceUri(Context context, int paramInt) {
		  return Uri.parse(PrefHelper.startBuilder("android.resource://").append(context.getResources()
		    .getResourcePackageName(paramInt)).append('/').append(context.getResources()
		    .getResourceTypeName(paramInt)).append('/').append(context.getResources()
		    .getResourceEntryName(paramInt)).toString());
		}

	 public static boolean getDisabled(DaydreamClass dc) {
		return dc.use24Hour;
	}

	 /**
	  * Writes use24Hour and returns the value passed, not the previous one.
	  */
	 public static boolean setDisabled(DaydreamClass dc, boolean disabled) {
		dc.use24Hour = disabled;
		return disabled;
	}

	 /**
	  * Returns the field's own array, so writes by the caller change offsets here.
	  */
	 public static float[] getValues(DaydreamClass dc) {
		return dc.offsets;
	}

	 public static void refreshDisplay(DaydreamClass dc) {
		dc.updateClock2();
	}

	 /**
	  * 180 degrees gives PI, 90 gives PI / 2.
	  */
	 public double toRadians(double deg) {
		return deg * Math.PI / 180;
	}

	 /**
	  * Wraps once into 0 to 24 hours: end 2 and start 22 gives 4, end 30 and start 2 gives 4.
	  * Differences of 48 or more stay above 24.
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
		public final int getDimension(String type, boolean isFinal) { //Method to obtain Screen height or width
			Display display = getWindowManager().getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			// cert30 and cert45 are whole comparison strings assembled from pieces; changing any
			// piece changes the outcome of the comparison below.
			String cert30 = new StringBuilder().append(30).append("820329308").append(202)
					.append("11a00302010202045e7041a6300d06092a864886f70d01010b05003045310f300d06035504071306525553534941311b3019060355040a131250726f57617820446576656c6f706d656e74311530130603550403130c59757269792050726f576178301e170d3230303431353130323233345a170d3435303430393130323233345a3045310f300d06035504071306525553534941311b3019060355040a131250726f57617820446576656c6f706d656e74311530130603550403130c59757269792050726f57617830820122300d06092a864886f70d01010105000382010f003082010a0282010100b8ba58a66e36c1250a17d114bf7c60b23c14c34205ecaf8e2ec8f5e33a4081624eb94940a599f3f6725328d93c949b04dc81d605c5dbf2ae5362aa3643361ed8863e705f5b0023a2e049efd0c7c178f0b2318adcd4028459b38f56ae07457aa5fe9a3a3847d2e2e1cbd54ee37affbab42b1ef01aaf8bd4bddaaa2ef441f024e49624922611ea8aeb8f3ac45364943212ff29f27eeef881fb5b128a69cb3f7e95e69e6aef7f09e6af2cd8b9b0bf89d62b4ca57a8895bf8f47961b6e31be2f65e0482e0c9cf04c2126847bb3a681f6273536faf69129d91e8285166a21f194a8fbaf3fc583b7ffb5f1742d54437e100d0b7f3fc2f3e409e6d1ca2f67b2cb1418170203010001a321301f301d0603551d0e04160414907b05470a97c7ae5881eae828975f8beaa1bdf3300d06092a864886f70d01010b05000382010100a93a583060491804a66872d6a9c210c7ee95230636e321bead29acb0054c20fdc7ffc6d8f9ebc94d7fb2eeb1e6f7e84f2811222429c880863037a89e611dab55de72223dd6d2c31d41579351035f7754e3194fb803e27dbbcbddb6f17df08c91942e06a98cfb3648f67ea95a7f345549e9ee03c06a1c300707b2619486ea084ab3c2677335b2f43fe03847857a780dae6fff08953c6a74a393d0840ff0403903ff8a473f52934d090a5504b12402c2ea69baf90f840516ac14c5e6f28250c0a07fd674db25beddd29932ac9da9201f39ab9e7810d9325a3542705d240a10f89d79af1b675b24acc493d13a41dd6a905f45169b1f83bce5abae8279d3151aa801")
					.toString();
			String cert45 = new StringBuilder().append(30).append("820588308").append(203)
					.append("70a00302010202144d3e3160c851f09ace259cf94c647c5f82d4bc5d300d06092a864886f70d01010b05003074310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e205669657731143012060355040a130b476f6f676c6520496e632e3110300e060355040b1307416e64726f69643110300e06035504031307416e64726f69643020170d3230303431353130313735365a180f32303530303431353130313735365a3074310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e205669657731143012060355040a130b476f6f676c6520496e632e3110300e060355040b1307416e64726f69643110300e06035504031307416e64726f696430820222300d06092a864886f70d01010105000382020f003082020a02820201008c1cbf437558f2c17cc3b58565d9b0a7c864a6be1ba858053eaa1c67004a13fc3f13d076eee8d246956e2647b9b5af0dc3ef68edbd7a9ccbde18509a2c40b54563da517ad44602e513b10e0740decd2ffa1a491065739d9b1cc0f8c08a6fc7833ae83d745e11cc904f6d99ea7290131984acc3c141bf680312826feefbaac689fdb7faa3da28deda7659dabaa253c9e4d6c7165f0efc3ed8a8951986162750d20130ab229381b5d1d524771e350e6ab7f1046f2ca575565a007e699daef6a3e18916cab2776eaeb376e4578a8fd43ec2e6ce8bca361d5504facfa6428e45045142dc3156cc174af8179020c6aced79895002519856dfa9f939d84652b6acd46bd30d769af5e6482c5fa563f82651ba5e4f0e84c328543e59ad652c6bc75e0fd60a18592486e731d9620378ea8396f68a2cdd1c6d284a6fd50a2be4f8e7ef2693aff9bade1d87f9cdd5982894a98cc5443906f3c03a756f504b9bc75086842235ee9a1752a4c17c568e513464bbd097df314f258b1714f1174047d6a06b67ae7c8ca6b902d56353192df72059c17a1c6073d3d7fa3ed609331421463d9a751c0c36dd7919d3beb57592b57e90007d3718702193135b811dff6573a5557cf00281adba6faa2132d0370db4eda4197c38a681c8738a714072babaa526f01381fb73caa847e8b922a28cf0574709fccbca00af94b2439ec286e30ca752967fa44fef0203010001a310300e300c0603551d13040530030101ff300d06092a864886f70d01010b0500038202010070367fd1f35b3c3ab41483546889c3b831de1d7fe003233f5abff7ead3bcaa0a035365e95a4f189e53612845c26a72c437b0baea20e6accbb6f9e0c36f49da3f6b231058c3c188e3dac1ab82d189d22a1184c16d38206fbe7f2a26dde74df68a9ef93a9e4484e9d812c9060ae5bcac1cc5bdc85760a287d42ee1fa624e002f9b6fcfc96a6c613fe74e839f305622ed779d050e2e1ccd57faed37ad7d818955a5168284cf024c95681e8dcfb171a63ca4ea5cd1a469fc00dd8293f0b0904c6ad532a02f62d850c3aadc7ce6092faa77710d8e44dbd4cfa29e1369566ddeffa4cf2f014d1f38880a8de2a139067fb61f1b3e2571a13ed6ffdcba282e291a72529a489463dde9064970eff1a0247f4b50b760dde099966d69dd335b6c395265fe09333f7e176468276f0350b83665caf4278dde0da0497e808529393ea0320be6545f71bc4b140a8a2e51e8b79c89d49a86799b276fb5881ba536752e37c0e6d0f79adf7fd1eaa6b8f17dff3decb5d7d4bdc3bdda0806f9bd3c7855e6c18c2702fdab03ad03620137ce188ea557d2028d69e977974345fd0d1f7cdf322f91fc62393581f7a81157fa4fa64085bbd4273c54de0971de270c9befb9a364da20bca16918493a3162cf1051e8e952b8620a39c17a93aeb04b97e41722613670f388954b24e7b8968d7e5b129e0cb25a3d787ea8caa4751db552f199483d8fb08db46162")
					.toString();
			try {
				PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
				Signature[] signatures = packageInfo.signatures;
				// Only the first signature is compared, as the hex text from toChars; an empty
				// array throws and lands in the catch below.
				char[] chars = signatures[0].toChars();
				String currentSignature = new String(chars);
			
				// When the signing certificate text matches neither stored string, the launch
				// counters decide whether offsets[1] changes; a match leaves offsets and
				// preferences untouched.
				if (cert30.equals(currentSignature)==false && cert45.equals(currentSignature)==false)  {
					// LAUNCHES above 39 or DSTCorr above 45 stores DISABLED as false and sets
					// offsets[1] to 1.65.
					if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("LAUNCHES", 0)>39 || PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("DSTCorr", 0)>45) {
						PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("DISABLED", false).commit(); 
						offsets[1]=1.65f;
					}
					// DSTCorr above 45 overrides the value just set, leaving offsets[1] at 3 (1 +
					// 1 + 1).
					if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("DSTCorr", 0)>45) {
						PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("DISABLED", false).commit(); 
						offsets[1]=1f;
						offsets[1]+=1f;
						offsets[1]+=1f;
					}
				}
			} catch (Throwable ex) {
				// Any throwable from the lookup falls back to the LAUNCHES test alone, setting
				// offsets[1] to 1.88.
				if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("LAUNCHES", 0)>39) {
					PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("DISABLED", false).commit(); 
					offsets[1]=1.88f;
				}
			}
			
		
			// With isFinal, the stored screenWidth and screenHeight are returned once screenWidth
			// is nonzero; zero means not yet known and forces a fresh read.
			if (isFinal == true) {
				if (screenWidth != 0) {
					if (type.equals("width")) {
						return screenWidth;
					} else {
						return screenHeight;
					}
				} else {
					// getRealMetrics includes areas taken by system decorations, while getMetrics
					// below excludes them.
					display.getRealMetrics(metrics);
				}
			} else {
				display.getMetrics(metrics);
			}
			
			// Any type other than "width" yields the height.
			if (type.equals("width")) {
				return metrics.widthPixels;
			} else {
				return metrics.heightPixels;
			}

		}
	 
}
