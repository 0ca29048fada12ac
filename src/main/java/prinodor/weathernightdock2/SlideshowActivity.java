/*
 * Shows the settings screen for the image slideshow: a checkbox turns it on, a seek bar sets its
 * period, and a list shows the image folders (buckets) found in MediaStore. Every choice is
 * written straight to the default SharedPreferences under keys such as "slideshow", "slideperiod",
 * "slideshowid" and "slideshowdir". Turning the slideshow on checks both storage permissions; if
 * they are missing it requests them with code 105. onRequestPermissionsResult then restarts this
 * activity in a cleared task with the action "Permission". When started with that action, picking
 * a folder or going back opens SettingsActivity in a new task instead of finishing.
 */
package prinodor.weathernightdock2;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.util.PrefHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prinodor.weathernightdock2.pro.R;

public class SlideshowActivity extends AppCompatActivity {

    /**
     * Sets up the window, restores the controls from preferences, wires their listeners, then
     * queries MediaStore to fill the folder list. Window features are requested before
     * setContentView because requestFeature must run before content is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each window tweak sits in its own try block, so a feature or flag a device rejects does
        // not stop the ones after it.
        try {
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        }catch (Throwable t){
        }
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }catch (Throwable t){
        }

        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }catch (Throwable t){
        }
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }catch (Throwable t){}

        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }catch (Throwable t){}


        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }catch (Throwable t){}

        // With the "statusbar" preference off (the default) the status bar is hidden; with it on,
        // the status bar stays visible.
        if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("statusbar", false)) {
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }catch (Throwable t){}
        }

        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }catch (Throwable t){}


        if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("statusbar", false)) {
            try {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }catch (Throwable t){}
        }
        // Each setSystemUiVisibility call replaces the whole flag set rather than adding to it, so
        // the immersive combination in the next block is what stays in effect.
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }catch (Throwable t){}
        try {

            // Both branches hide the navigation bar in sticky immersive mode; only the branch
            // without "statusbar" also hides the status bar and lays content out under it.
            if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("statusbar", false)) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }catch (Throwable t){}

        setContentView(R.layout.activity_slideshow);
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        final  CheckBox cbox=(CheckBox)findViewById(R.id.useSlideChb);
        final ListView foldersLst=(ListView)findViewById(R.id.DirsList);
        final SeekBar periodBar=(SeekBar)findViewById(R.id.SlidePeriod);
        final TextView periodText=(TextView)findViewById(R.id.SlidePeriodText);

        // The period is restored before the listener below is attached, so this first setProgress
        // does not write the preference back; it defaults to 60 when never saved.
        periodBar.setProgress(pref.getInt("slideperiod", 60));
        periodText.setText(getText(R.string.period)+": "+periodBar.getProgress()+" "+getText(R.string.mintext));
        // While the slideshow is off, every control except the checkbox is disabled and dimmed to
        // 0.6 alpha; the checkbox listener keeps this state in step.
        if (!pref.getBoolean("slideshow", false)) {

            cbox.setChecked(false);
            foldersLst.setEnabled(false);
            foldersLst.setAlpha(0.6f);
            periodBar.setEnabled(false);
            periodBar.setAlpha(0.6f);
            periodText.setAlpha(0.6f);
        } else {
            cbox.setChecked(true);
            foldersLst.setEnabled(true);
            foldersLst.setAlpha(1.0f);
            periodBar.setEnabled(true);
            periodBar.setAlpha(1.0f);
            periodText.setAlpha(1.0f);
        }

        // Each drag step saves the new period at once, so nothing needs saving when the screen is
        // left.
        periodBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                periodText.setText(getText(R.string.period)+": "+progress+" "+getText(R.string.mintext));
                PrefHelper.saveIntPref(pref, "slideperiod", progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A period of 0 is not kept: on release it is raised to 1, which fires
                // onProgressChanged again and stores 1.
                if (seekBar.getProgress()==0){
                seekBar.setProgress(1);
                }
            }
        });

        cbox.setOnCheckedChangeListener(
                new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,boolean value) {
                        final SharedPreferences.Editor edit = pref.edit();
                        if (value) {
                            // The flag is switched on here only when both storage permissions are
                            // already held; otherwise it is left unchanged and the permission
                            // result decides.
                            boolean write = ((checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));

                            if (!write) {

                                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                // Request code 105 is matched in onRequestPermissionsResult; the
                                // checkbox stays checked until that result arrives.
                                requestPermissions(permissions, 105);
                                edit.commit();
                            } else {

                                pref.edit().putBoolean("slideshow", true).commit();
                                foldersLst.setEnabled(true);
                                foldersLst.setAlpha(1.0f);
                                periodBar.setEnabled(true);
                                periodBar.setAlpha(1.0f);
                                periodText.setAlpha(1.0f);
                                edit.commit();
                            }
                        } else {

                            // Unchecking always turns the flag off and dims the controls,
                            // including when onRequestPermissionsResult unchecks the box after a
                            // denial.
                            pref.edit().putBoolean("slideshow", false).commit();
                            foldersLst.setEnabled(false);
                            foldersLst.setAlpha(0.6f);
                            periodBar.setEnabled(false);
                            periodBar.setAlpha(0.6f);
                            periodText.setAlpha(0.6f);
                            edit.commit();
                        }


                    }
                }

        );



         try {
           // Each row holds display name, bucket id and image count, for at most 100 folders.
           // Unused rows keep an empty name and id "-1", and buildFolderList treats the first
           // empty name as the end of the list.
           final String[][] folders = new String[100][3];
           folders[0][0]="not found";
            folders[0][1]="no images folders";
            for (int i=0; i<100; i++){
                folders[i][0]="";
                folders[i][1]="-1";
            }
            String[] columns= {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Rows come sorted by bucket display name, so rows of the same bucket are mostly
            // adjacent. A null cursor makes moveToFirst throw, which lands in the catch below.
            Cursor cursor = getApplicationContext().getContentResolver().query(uri , columns , null , null , MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int fcounter=0;
            String prevFolder="0";
            if (cursor.moveToFirst()) {
                int displayNameIndex =
                        cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int idIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                do {
                    String displayName = cursor.getString(displayNameIndex);
                    String idColumn = cursor.getString(idIndex);
                    // A row from the bucket just added is skipped at once. In a do-while, continue
                    // still evaluates the loop condition, so the cursor advances.
                    if (prevFolder.equals(idColumn)){
                        continue;
                    }
                    boolean found = false;
                    // The linear scan catches a bucket whose rows are not adjacent, for example
                    // two folders with the same display name interleaved in the sort order.
                    for (int i=0; i<fcounter; i++){
                        if (folders[i][1].equals(idColumn)){
                           found=true;
                        }
                    }
                    if (!found){
                        String[] columnsCount= {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID};
                        // A second query for each new bucket counts its images; that cursor's row
                        // count is stored as text in column 2.
                        Cursor cursorCount = getApplicationContext().getContentResolver().query(uri, columnsCount , MediaStore.Images.Media.BUCKET_ID + "=" + idColumn, null , null);
                        folders[fcounter][2] = ""+cursorCount.getCount();
                        folders[fcounter][0] = displayName;
                        folders[fcounter][1] = idColumn;
                        fcounter++;
                        prevFolder = idColumn;
                        cursorCount.close();
                    }
                } while (cursor.moveToNext()&&fcounter<100);
            }
            cursor.close();

            // The keys "city" and "coordinates" only tie each map's two strings to text1 and text2
            // of the built-in two-line row layout.
            SimpleAdapter folderslistAdapter = new SimpleAdapter(SlideshowActivity.this, buildFolderList(folders), android.R.layout.simple_list_item_2 , new String[] {"city","coordinates"}, new int[] {android.R.id.text1,android.R.id.text2});
            foldersLst.setAdapter(folderslistAdapter);

            // Filled rows run contiguously from index 0 and buildFolderList stops at the first
            // empty one, so the clicked position i is also the row index in folders.
            foldersLst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (folders[i][1].equals("-1")){
                        return;
                    }
                    if (folders[i][1]==null){
                        return;
                    }
                    // The bucket id and its name are stored together. A toast confirms the choice,
                    // or reports missing access if storing throws.
                    try {//try to check folder
                        final SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        pref.putString("slideshowid", folders[i][1]);
                        pref.putString("slideshowdir", folders[i][0]);
                        pref.commit();
                        showToast(prinodor.weathernightdock2.SlideshowActivity.this, getDrawable(R.drawable.info_sign), getString(R.string.foldersummary) + " " + folders[i][0],0);
                    }catch (Throwable t) {
                        showToast(prinodor.weathernightdock2.SlideshowActivity.this, getDrawable(R.drawable.warning_sign), getString(R.string.noacesstofolder),0);
                    }

                    // In the "Permission" flow the restart cleared the task, so the settings
                    // screen is started anew instead of simply finishing.
                    if ((getIntent().getAction() != null ? getIntent().getAction(): "").equals("Permission")) {
                        Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setAction("Permission");
                        getApplicationContext().startActivity(intent);
                        overridePendingTransition(R.anim.alpha2,R.anim.alpha1);
                    }else {
                        finish();}


                }
            });
        }catch (Throwable t){
            // Any failure while loading folders, such as a missing cursor without storage access,
            // turns the slideshow flag off and disables the list.
            final SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean("slideshow", false);
            foldersLst.setEnabled(false);
            edit.commit();
        }
        ((View)findViewById(R.id.backSettings5)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((getIntent().getAction() != null ? getIntent().getAction(): "").equals("Permission")) {
                    Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setAction("Permission");
                    getApplicationContext().startActivity(intent);
                    overridePendingTransition(R.anim.alpha2,R.anim.alpha1);
                }else {
                goBack(SlideshowActivity.this);}
            }
        });
    }
    /**
     * Converts the folder table to the maps SimpleAdapter needs. The second line is "(" plus the
     * count plus the images_count string, e.g. a count of 12 gives "(12" followed by that text.
     */
    public final List<Map<String, ?>> buildFolderList(String[][] folders){
        List<Map<String,?>> list = new ArrayList<Map<String,?>>();
        int i=0;
        // Stops at row 100 or at the first row with an empty name, whichever comes first.
        while ((i<100)&&(folders[i][0].length() > 0 )) {
           if (folders[i][1].equals("-1")){
               i++;
               continue;
           }
            Map map = new HashMap<String,Object>();
            map.put("city", folders[i][0]);
            map.put("coordinates",  "("+folders[i][2]+getString(R.string.images_count));
            list.add(map);
            i++;
        }
        return list;
    }

    /**
     * Shows a toast at the bottom of the screen using a custom layout with an icon and a text.
     * Callers here pass length 0, which is Toast.LENGTH_SHORT.
     */
    public static void showToast(android.app.Activity activity, Drawable image, String text, int length){

        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast,
                (ViewGroup) activity.findViewById(R.id.toast_layout_root));

        ImageView imageV = (ImageView) layout.findViewById(R.id.image);
        imageV.setImageDrawable(image);
        TextView text_layout = (TextView) layout.findViewById(R.id.text);
        text_layout.setText(text);

        Toast toast = new Toast(activity.getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(length);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Handles the answer to request 105. If either storage permission is now granted, the flag is
     * set and the activity restarts in a cleared task with the action "Permission", so the folder
     * query runs again with access. Otherwise the checkbox is unchecked, and its listener stores
     * the flag as off.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

           if (requestCode == 105){
               if (grantResults != null) {
                   if ((checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) || (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                       final SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                       pref.putBoolean("slideshow", true).commit();
                       Intent intent = new Intent(getApplicationContext(), SlideshowActivity.class);
                       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                       intent.setAction("Permission");
                       getApplicationContext().startActivity(intent);
                       overridePendingTransition(R.anim.alpha2,R.anim.alpha1);
                   } else {
                       CheckBox cbox = (CheckBox) findViewById(R.id.useSlideChb);
                       cbox.setChecked(false);
                   }
               }
           }
            }

    /**
     * Sends a back action through the activity's OnBackPressedDispatcher; the on-screen back
     * button uses it outside the "Permission" flow.
     */
    public static void goBack(prinodor.weathernightdock2.SlideshowActivity context) {
        context.getOnBackPressedDispatcher().onBackPressed();
    }
    @Override
    public void onBackPressed() {
        // After a permission restart the task holds no earlier screen, so back opens
        // SettingsActivity with the same action.
        if ((getIntent().getAction() != null ? getIntent().getAction() : "").equals("Permission")) {
            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction("Permission");
            getApplicationContext().startActivity(intent);
            overridePendingTransition(R.anim.alpha2, R.anim.alpha1);
        } else {
            // hand the back press to the base activity's handler
            getOnBackPressedDispatcher().onBackPressed();
        }
    }
}
