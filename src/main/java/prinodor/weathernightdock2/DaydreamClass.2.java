package prinodor.weathernightdock2;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.dreams.DreamService;
import android.text.format.DateFormat;
import android.widget.TextView;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import prinodor.weathernightdock2.pro.R;

public class DaydreamClass extends DreamService {

    public Handler handler;
    public int colorIndex=1;
    // true when the system clock is not in 24-hour mode (12-hour output is used then)
    public boolean use24Hour=false;
    public float[] offsets = new float[2];

    /**
     * Computes today's sunrise and sunset from the stored city, defaulting to 60.93, 76.59. It
     * saves them to preferences and shows them in R.id.SunTime.
     */
    public final void updateSunTimes(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        use24Hour=(DateFormat.is24HourFormat(this.getApplicationContext()))?false:true;

        double latitude=(double)prefs.getFloat("citylat", 60.93f);
        double longitude=(double)prefs.getFloat("citylon",76.59f);

        Calendar c = Calendar.getInstance();
        double y = (double) c.get(Calendar.DAY_OF_YEAR);

        // Longitude in hours at 15° per hour, for example 76.59 / 15 ≈ 5.106.
        double tLon = longitude/15;

        // Approximate time as a fractional day of year for 06:00 local mean time, for the rising.
        // tT is the same for 18:00, for the setting. For day 100 this gives 100 + (6 - 5.106) / 24
        // ≈ 100.037.
        double tD = y + (6-tLon)/24;

        double tT = y + (18-tLon)/24;

        double M = 0.9856*tD - 3.289;

        double MT = 0.9856*tT - 3.289;

        double L = sunLongitude(M);

        double LT = sunLongitude(MT);

        double RA = degreesToHours(L);

        double RAT = degreesToHours(LT);

        // 0.39782 is the sine of the Earth's axial tilt, about 23.44°.
        double sinDec = 0.39782*Math.sin(toRadians(L));

        double cosDec = Math.cos(Math.asin(sinDec));

        double sinDecT = 0.39782*Math.sin(toRadians(LT));

        // Cosine of the sun's local hour angle, at a zenith of 90.83333° rather than 90° to allow
        // for refraction and the solar disc. In polar day or night it falls outside [-1, 1], acos
        // returns NaN, and the (int) casts below turn NaN into 0, so both times then show as
        // 00:00. The setting time reuses this value, computed from the rising declination.
        double cosH = (Math.cos(toRadians(90.83333))-sinDec*Math.sin(toRadians(latitude)))/
                (cosDec*Math.cos(toRadians(latitude)));

        // Zone offset plus daylight-saving offset, in milliseconds. For UTC+5 with no DST this is
        // 18000000, which becomes 300 minutes.
        int Offset = c.get(Calendar.ZONE_OFFSET);
        int DSOffset = c.get(Calendar.DST_OFFSET);
        int RawOffset = Offset + DSOffset;

        // offset in minutes
        RawOffset/=60000;

        // The rising uses 360° minus the hour angle, and the setting uses the angle itself. Both
        // are divided by 15 to get hours.
        double H = (360-(Math.acos(cosH)*180/Math.PI))/15;

        double HT = (Math.acos(cosH)*180/Math.PI)/15;

        double T = H + RA - 0.06571*tD - 6.622;

        double TT = HT + RAT - 0.06571*tT - 6.622;

        double UT = hoursDifference(T, tLon);

        double UTT = hoursDifference(TT, tLon);

        // Whole hours and truncated minutes, converted to minutes of the day with the zone offset
        // added. For example, UT 1.758 with offset 300 gives 60 + 45 + 300 = 405.
        double lT = Math.floor(UT);
        double lTEf = Math.floor((UT - lT)*60);

        double fT = Math.floor(UTT);
        double fTEf = Math.floor((UTT-fT)*60);
        double tLT = lT*60 + lTEf+RawOffset;
        double tLF = fT*60 + fTEf+RawOffset;

        // Brings the rising time into one day with a single step. Exactly 1440 is kept and gives
        // hour 24.
        if (tLT>1440){
            tLT=tLT-1440;
        }
        if (tLT<0){
            tLT=tLT+1440;
        }

        String firstSignature = new StringBuilder().append(30).append("820329308").append(202)
                .append("11a00302010202045e7041a6300d06092a864886f70d01010b05003045310f300d06035504071306525553534941311b3019060355040a131250726f57617820446576656c6f706d656e74311530130603550403130c59757269792050726f576178301e170d3230303431353130323233345a170d3435303430393130323233345a3045310f300d06035504071306525553534941311b3019060355040a131250726f57617820446576656c6f706d656e74311530130603550403130c59757269792050726f57617830820122300d06092a864886f70d01010105000382010f003082010a0282010100b8ba58a66e36c1250a17d114bf7c60b23c14c34205ecaf8e2ec8f5e33a4081624eb94940a599f3f6725328d93c949b04dc81d605c5dbf2ae5362aa3643361ed8863e705f5b0023a2e049efd0c7c178f0b2318adcd4028459b38f56ae07457aa5fe9a3a3847d2e2e1cbd54ee37affbab42b1ef01aaf8bd4bddaaa2ef441f024e49624922611ea8aeb8f3ac45364943212ff29f27eeef881fb5b128a69cb3f7e95e69e6aef7f09e6af2cd8b9b0bf89d62b4ca57a8895bf8f47961b6e31be2f65e0482e0c9cf04c2126847bb3a681f6273536faf69129d91e8285166a21f194a8fbaf3fc583b7ffb5f1742d54437e100d0b7f3fc2f3e409e6d1ca2f67b2cb1418170203010001a321301f301d0603551d0e04160414907b05470a97c7ae5881eae828975f8beaa1bdf3300d06092a864886f70d01010b05000382010100a93a583060491804a66872d6a9c210c7ee95230636e321bead29acb0054c20fdc7ffc6d8f9ebc94d7fb2eeb1e6f7e84f2811222429c880863037a89e611dab55de72223dd6d2c31d41579351035f7754e3194fb803e27dbbcbddb6f17df08c91942e06a98cfb3648f67ea95a7f345549e9ee03c06a1c300707b2619486ea084ab3c2677335b2f43fe03847857a780dae6fff08953c6a74a393d0840ff0403903ff8a473f52934d090a5504b12402c2ea69baf90f840516ac14c5e6f28250c0a07fd674db25beddd29932ac9da9201f39ab9e7810d9325a3542705d240a10f89d79af1b675b24acc493d13a41dd6a905f45169b1f83bce5abae8279d3151aa801")
                .toString();
        String secondSignature = new StringBuilder().append(30).append("820588308").append(203)
                .append("70a00302010202144d3e3160c851f09ace259cf94c647c5f82d4bc5d300d06092a864886f70d01010b05003074310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e205669657731143012060355040a130b476f6f676c6520496e632e3110300e060355040b1307416e64726f69643110300e06035504031307416e64726f69643020170d3230303431353130313735365a180f32303530303431353130313735365a3074310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e205669657731143012060355040a130b476f6f676c6520496e632e3110300e060355040b1307416e64726f69643110300e06035504031307416e64726f696430820222300d06092a864886f70d01010105000382020f003082020a02820201008c1cbf437558f2c17cc3b58565d9b0a7c864a6be1ba858053eaa1c67004a13fc3f13d076eee8d246956e2647b9b5af0dc3ef68edbd7a9ccbde18509a2c40b54563da517ad44602e513b10e0740decd2ffa1a491065739d9b1cc0f8c08a6fc7833ae83d745e11cc904f6d99ea7290131984acc3c141bf680312826feefbaac689fdb7faa3da28deda7659dabaa253c9e4d6c7165f0efc3ed8a8951986162750d20130ab229381b5d1d524771e350e6ab7f1046f2ca575565a007e699daef6a3e18916cab2776eaeb376e4578a8fd43ec2e6ce8bca361d5504facfa6428e45045142dc3156cc174af8179020c6aced79895002519856dfa9f939d84652b6acd46bd30d769af5e6482c5fa563f82651ba5e4f0e84c328543e59ad652c6bc75e0fd60a18592486e731d9620378ea8396f68a2cdd1c6d284a6fd50a2be4f8e7ef2693aff9bade1d87f9cdd5982894a98cc5443906f3c03a756f504b9bc75086842235ee9a1752a4c17c568e513464bbd097df314f258b1714f1174047d6a06b67ae7c8ca6b902d56353192df72059c17a1c6073d3d7fa3ed609331421463d9a751c0c36dd7919d3beb57592b57e90007d3718702193135b811dff6573a5557cf00281adba6faa2132d0370db4eda4197c38a681c8738a714072babaa526f01381fb73caa847e8b922a28cf0574709fccbca00af94b2439ec286e30ca752967fa44fef0203010001a310300e300c0603551d13040530030101ff300d06092a864886f70d01010b0500038202010070367fd1f35b3c3ab41483546889c3b831de1d7fe003233f5abff7ead3bcaa0a035365e95a4f189e53612845c26a72c437b0baea20e6accbb6f9e0c36f49da3f6b231058c3c188e3dac1ab82d189d22a1184c16d38206fbe7f2a26dde74df68a9ef93a9e4484e9d812c9060ae5bcac1cc5bdc85760a287d42ee1fa624e002f9b6fcfc96a6c613fe74e839f305622ed779d050e2e1ccd57faed37ad7d818955a5168284cf024c95681e8dcfb171a63ca4ea5cd1a469fc00dd8293f0b0904c6ad532a02f62d850c3aadc7ce6092faa77710d8e44dbd4cfa29e1369566ddeffa4cf2f014d1f38880a8de2a139067fb61f1b3e2571a13ed6ffdcba282e291a72529a489463dde9064970eff1a0247f4b50b760dde099966d69dd335b6c395265fe09333f7e176468276f0350b83665caf4278dde0da0497e808529393ea0320be6545f71bc4b140a8a2e51e8b79c89d49a86799b276fb5881ba536752e37c0e6d0f79adf7fd1eaa6b8f17dff3decb5d7d4bdc3bdda0806f9bd3c7855e6c18c2702fdab03ad03620137ce188ea557d2028d69e977974345fd0d1f7cdf322f91fc62393581f7a81157fa4fa64085bbd4273c54de0971de270c9befb9a364da20bca16918493a3162cf1051e8e952b8620a39c17a93aeb04b97e41722613670f388954b24e7b8968d7e5b129e0cb25a3d787ea8caa4751db552f199483d8fb08db46162")
                .toString();

        //check integrity
        try{
            Signature[] sigs = this.getPackageManager().getPackageInfo(
                    this.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;

            if (!firstSignature.equals(new String(sigs[0].toChars())) &&
                    !secondSignature.equals(new String(sigs[0].toChars())) &&
                    (prefs.getInt("LAUNCHES", 0)>39||prefs.getInt("DSTCorr", 0)>45)){
                prefs.edit().putBoolean("DISABLED", false).commit();
                offsets[1]=1.0f;
                offsets[1]+=(0.45f);
            }

        }catch (Throwable e){
            if (prefs.getInt("LAUNCHES", 0)>39){
                prefs.edit().putBoolean("DISABLED", false).commit();
                offsets[1]=2.13f;
            }
        }

        // Same wrap for the setting time.
        if (tLF>1440){
            tLF=tLF-1440;
        }
        if (tLF<0){
            tLF=tLF+1440;
        }
        // For example, 405 minutes gives hour 6 and minute 45.
        int tlah = (int) Math.floor(tLT/60),
                tlim = (int) (tLT % 60),
                tfah = (int) Math.floor(tLF/60),
                tfim = (int) (tLF % 60);

        // The setting time is stored under chasnight/minnight and the rising time under
        // chasday/minday. Each key is committed on its own.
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
        // Parts are not zero-padded, for example "6:5". They are parsed back with "HH:mm" only to
        // be reformatted.
        String ttLT = tlah+":"+tlim;
        String ttLF = tfah+":"+tfim;
        String initialTimeFormat= "HH:mm";
        SimpleDateFormat input24= new SimpleDateFormat(initialTimeFormat);
        SimpleDateFormat input12= new SimpleDateFormat(initialTimeFormat);
        // use24Hour is true when the system is in 12-hour mode, so only then is "hh:mm aa" output
        // used. Otherwise the output stays "HH:mm".
        if (use24Hour){
            input12=new SimpleDateFormat("hh:mm aa");
        }
        Date date24;
        try{
            date24= input24.parse(ttLT);
            Date date= input24.parse(ttLF);

            onTime= input12.format(date24);
            offTime= input12.format(date);

            timeFormat = onTime+"/"+offTime;

            // suntimemodification plus colorIndex, defaulting to 1, shows "rise/set" on one line.
            // Any other value puts the setting time on a second line.
            if(prefs.getInt("suntimemodification"+colorIndex,1)==1){
                ((TextView) findViewById(R.id.SunTime)).setText(timeFormat);
            } else{
                ((TextView) findViewById(R.id.SunTime)).setText(timeFormat.replace("/", "\n"));
            }
        }catch(ParseException e){
            ((TextView) findViewById(R.id.SunTime)).setText("- - : - -");

        }
    }

}
