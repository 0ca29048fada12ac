package prinodor.weathernightdock2;

import android.os.Handler;
import android.service.dreams.DreamService;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

import prinodor.weathernightdock2.pro.R;

/**
 * Dream that overlays weather animations on the AnimationLay layer. Each effect fades in, then
 * fades out on its own timer, and the whole layer is emptied 20 s after each call.
 */
public class DaydreamClass extends DreamService {

    /**
     * Guards the layer-clearing loop in showWeatherEffect. It is true only while that loop runs
     * and false otherwise.
     */
    public boolean active = false;


    /**
     * Plays the weather animation that belongs to the given weather icon code
     * (or "moroz") on the animation layer.
     */
    public void showWeatherEffect(String icon){

        // The content view holding AnimationLay must already be set when this is called, since
        // every addView below goes through this lookup.
        FrameLayout AnimationLayout = (FrameLayout) findViewById(R.id.AnimationLay);

        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, and every delayed step below runs on that same thread. This clear empties
        // the whole layer, including views added by a later call that is still running. It is
        // posted before the icon is checked, so it is scheduled even when no effect is drawn.
        Handler animHandler = new Handler();

        // clear the animation layer after 20 seconds
        animHandler.postDelayed(() -> {
            try{
                // active is true only while the removal loop runs. A clear that finds it set skips
                // its turn instead of removing children mid-loop.
                if(!active){
                    active = true;
                    int count = AnimationLayout.getChildCount();

                    for(int i = 0; i < count; ++i) {
                        // Always removes index 0, because each removal shifts the remaining
                        // children down. Stepping i through getChildAt(i) would skip every other
                        // child. count is read once, before the loop, for the same reason.
                        AnimationLayout.removeView(AnimationLayout.getChildAt(0));
                    }
                    active = false;
                }

            }catch (Throwable ignore){

            }
        }, 20 * 1000);

        Random rnd = new Random();

        int width = getDimension("width", true);
        int height = getDimension("height", true);

        // map the icon code to an effect
        int iconNumber = -1;

        // A null icon throws NullPointerException here, after the clear is already posted. An
        // unknown code leaves iconNumber at -1, which matches no case below, so nothing is drawn.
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


        // Cases 0-3 draw drops, 5-6 snow, 4 and 9 sun, 7 and 8 moonlight, 8-13 a passing cloud,
        // 14-15 lightning, 16-17 fog and 18 the moroz image.
        switch(iconNumber){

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
                    // Fade-ins are spread over the first 10 s. With a 1080 px shorter side the
                    // last drop is fully visible by 9999 + 850 = 10849 ms, just before the
                    // fade-out posted at 11 s.
                    dropsAnim[i].setStartOffset(rnd.nextInt(10000));
                    dropsPrm[i] = new FrameLayout.LayoutParams(0, 0);

                    if(width < height){
                        // width/25 must be at least 1, because Random.nextInt needs a positive
                        // bound, so the shorter side needs at least 25 px. The drop is square and
                        // sized from the shorter side. For 1080 px that is 43 plus 0..42, so
                        // 43..85 px, and its fade-in lasts ten times that: 430..850 ms.
                        dropsPrm[i].width = rnd.nextInt(width/25)+(width/25);
                        dropsPrm[i].height = dropsPrm[i].width;
                        dropsAnim[i].setDuration(dropsPrm[i].width * 10);
                    }else{
                        dropsPrm[i].height = rnd.nextInt(height/25)+(height/25);
                        dropsPrm[i].width = dropsPrm[i].height;
                        dropsAnim[i].setDuration(dropsPrm[i].height * 10);
                    }

                    // The first drop always sits at the centre. X and Y are randomised only after
                    // it is placed, for the next drop.
                    dropsPrm[i].leftMargin = X;
                    dropsPrm[i].topMargin = Y;
                    drops[i].setLayoutParams(dropsPrm[i]);

                    // Picks one of drops1..drops6, since nextInt(6) + 1 gives 1..6. getIdentifier
                    // returns 0 for a missing name and getDrawable then throws
                    // Resources.NotFoundException, so all six must exist.
                    drops[i].setImageDrawable(getDrawable(getResources().getIdentifier("drops" + (rnd.nextInt(6) + 1), "drawable", getPackageName())));
                    AnimationLayout.addView(drops[i]);
                    drops[i].startAnimation(dropsAnim[i]);

                    // Gives 10..width-1. width must exceed 10, or nextInt gets a non-positive
                    // bound.
                    X = rnd.nextInt(width - 10) + 10;

                    Y = rnd.nextInt(height - 10) + 10;
                }


                Handler animHandler2 = new Handler();
                // The lambda replaces entries of dropsAnim instead of reusing the fade-in objects.
                // The arrays are captured by reference, so the array variables must stay
                // effectively final.
                animHandler2.postDelayed(() -> {
                    for(int i = 0; i < dropsCount; i++){
                        // Any failure breaks out of the loop, so the remaining drops keep their
                        // current state.
                        try{
                            dropsAnim[i] = new AlphaAnimation(1.0f, 0.0f);
                            // Fill-after keeps the drop at alpha 0 once its fade ends, until the
                            // 20 s clear removes the view.
                            dropsAnim[i].setFillAfter(true);
                            dropsAnim[i].setStartOffset(rnd.nextInt(1000) + 100);
                            if(width < height){
                                // Uses the laid-out size, not the params; a view not yet measured
                                // reports 0, which gives a zero-length fade. The fade lasts 100 ms
                                // per pixel: a 43 px drop fades over 4.3 s and an 85 px drop over
                                // 8.5 s. With the offset of up to 1.1 s, a drop can still be
                                // fading at 11 + 1.1 + 8.5 = 20.6 s, after the 20 s clear has
                                // removed it.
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

            case 1:
            {
                // Same layout and timing as case 0.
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

            case 2:
            {
                // Same layout and timing as case 0.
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

            case 3:
            {
                // Same layout and timing as case 0.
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

            case 4:
            {

                ImageView sunshine[] = new ImageView[1];
                Animation sunshineAnim[] = new Animation[1];
                FrameLayout.LayoutParams sunshinePrm[] = new FrameLayout.LayoutParams[1];

                for(int i = 0; i < sunshine.length; i++){

                    final AnimationSet s = new AnimationSet(true);
                    // Fill-after on the set holds the grown, fully opaque end state after 5 s
                    // until the fade-out.
                    s.setFillEnabled(true);
                    s.setFillAfter(true);

                    AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
                    a.setDuration(5000);
                    a.setInterpolator(new DecelerateInterpolator());
                    a.setFillAfter(true);
                    s.addAnimation(a);

                    // Pivot is the view's top-left corner, so growth goes right and down: 10 %
                    // wider and 20 % taller over 5 s.
                    Animation sc = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                    sc.setDuration(5000);
                    sc.setFillAfter(true);
                    s.addAnimation(sc);

                    sunshine[i] = new ImageView(getApplicationContext());

                    sunshinePrm[i] = new FrameLayout.LayoutParams(0,0);

                    // Square sized to the longer side so the image covers the screen. For
                    // 1080x1920 the box is 1920x1920, reaching past the right edge.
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
                // Runs at 6 s, after the 5 s fade-in has ended. startAnimation replaces the set,
                // so the held scale is dropped and the fade runs at the original size. With an
                // offset of up to 1.1 s and a 2 s duration it ends by about 9.1 s.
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

            case 5:
            {
                // Same layout and timing as case 0.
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

                    // Picks one of snow1..snow6. All six must exist, since a missing name gives id
                    // 0 and getDrawable throws.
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

            case 6:
            {

                // Same as case 5: snow with the timing of case 0.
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

            case 7:
            {

                ImageView moonlight[] = new ImageView[1];
                Animation moonlightAnim[] = new Animation[1];
                FrameLayout.LayoutParams moonlightPrm[] = new FrameLayout.LayoutParams[1];

                for(int i = 0; i < moonlight.length; i++){
                    moonlight[i] = new ImageView(getApplicationContext());
                    // Fades only to 0.9. The fade-out at 6 s starts from the same 0.9, so there is
                    // no jump.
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

                // width * 2 / 2.145f is the cloud's height when it is twice the screen width,
                // keeping a 2.145 width-to-height ratio. Portrait 1080x1920: 2160 / 2.145 = 1007,
                // below 1920, so the else branch gives a 2160x1007 cloud shifted down by 1920 -
                // 1007 = 913 to rest on the bottom edge. Landscape 1920x1080: 3840 / 2.145 = 1790,
                // over 1080, so the cloud takes the full height, width round(1080 * 2.145) = 2317,
                // with no shift.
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

                // FIT_XY stretches the drawable to exactly the box computed above.
                clouds[1].setScaleType(ImageView.ScaleType.FIT_XY);

                clouds[1].setImageDrawable(getDrawable(getResources().getIdentifier("oblako1", "drawable", getPackageName())));

                // Slides from -2*width to +2*width over 8 s, four screen widths in all. For width
                // 1080 that is -2160 to 2160 px, 540 px/s. The Y delta stays at cldHeight for the
                // whole run, so this translate also places the cloud vertically; the layout top
                // margin is 0.
                cloudsAnim[1] = new TranslateAnimation(0-(width * 2), (width * 2), cldHeight, cldHeight);
                cloudsAnim[1].setDuration(8 * 1000);
                // Fill-after leaves the cloud at +2*width, off the right edge, until the 20 s
                // clear.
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

                // Added after the moonlight so it draws above it, since FrameLayout draws later
                // children on top.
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

                    // Same sun animation as case 4, started after the view is added.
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

                // Added after the sun so it passes in front of it.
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

            case 10:
            {

                ImageView clouds[] = new ImageView[2];
                Animation cloudsAnim[] = new Animation[2];

                // Cloud only, with no fade. It passes once in 8 s and stays off-screen to the
                // right until the 20 s clear.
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

            case 11:
            {

                // Same as case 10.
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

            case 12:
            {

                // Same as case 10.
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

            case 13:
            {

                // Same as case 10.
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

            case 14:
            {

                int grozCount = 5;

                ImageView groz[] = new ImageView[grozCount];
                Animation grozAnim[] = new Animation[grozCount];
                FrameLayout.LayoutParams grozPrm[] = new FrameLayout.LayoutParams[grozCount];

                for(int i = 0; i < grozCount; i++){
                    groz[i] = new ImageView(getApplicationContext());


                    // Each bolt flashes to 0.9 alpha at a random moment in the first 2 s.
                    grozAnim[i] = new AlphaAnimation(0.0f, 0.9f);
                    grozAnim[i].setFillAfter(true);

                    grozAnim[i].setStartOffset(rnd.nextInt(2000));

                    grozPrm[i] = new FrameLayout.LayoutParams(0, 0);

                    // Bolt boxes are 4:3 (height = width / 1.333333). Portrait adds 0..499 px to
                    // the width, so a 1080 px wide screen gets bolts 1080..1579 px wide and
                    // 810..1184 px tall, wider than the screen. Landscape subtracts 0..499, so
                    // width must be at least 500 for the size to stay positive.
                    if(height > width){

                        grozPrm[i].width = rnd.nextInt(500)+width;
                        grozPrm[i].height = Math.round(grozPrm[i].width/1.333333f);

                    }else{

                        grozPrm[i].width = width - rnd.nextInt(500);
                        grozPrm[i].height = Math.round(grozPrm[i].width/1.333333f);
                    }

                    // With an offset of up to 1999 ms and 100 ms to light, every bolt is lit by
                    // about 2.1 s, before the fade-out posted at 3 s.
                    grozAnim[i].setDuration(100);
                    grozAnim[i].setInterpolator(new DecelerateInterpolator());

                    int type = rnd.nextInt(3) + 1;

                    // Type 2 is always pinned to the left edge, while types 1 and 3 shift right by
                    // 0..499 px. type also selects molniya1..molniya3.
                    if(type == 2){
                        grozPrm[i].leftMargin = 0;
                    }else{
                        grozPrm[i].leftMargin = 0 + rnd.nextInt(500);
                    }

                    // Places the bolt 0..99 px above the top edge.
                    grozPrm[i].topMargin = 0-rnd.nextInt(100);

                    groz[i].setLayoutParams(grozPrm[i]);

                    groz[i].setImageDrawable(getDrawable(getResources().getIdentifier("molniya" + type, "drawable", getPackageName())));
                    AnimationLayout.addView(groz[i]);

                    groz[i].startAnimation(grozAnim[i]);

                }

                Handler animHandler2 = new Handler();
                // From 3 s each bolt fades from 0.9 over 2 s after an offset of up to 2 s, so all
                // are gone by about 7 s.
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

            case 15:
            {

                // Same as case 14.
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

            case 16:
            {

                ImageView fog[] = new ImageView[1];
                Animation fogAnim[] = new Animation[1];
                FrameLayout.LayoutParams fogPrm[] = new FrameLayout.LayoutParams[1];

                for(int i = 0; i < fog.length; i++){
                    fog[i] = new ImageView(getApplicationContext());

                    // Fades in to 0.8 over 5 s and holds. The fade-out at 6 s starts from the same
                    // 0.8.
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
                            // Built as a set so the fade and the scale run together. Starting it
                            // replaces the held fade-in.
                            Animation sc = new AnimationSet(true);
                            sc.setFillEnabled(true);
                            sc.setFillAfter(true);

                            Animation a = new AlphaAnimation(0.8f, 0.0f);
                            a.setDuration(3000);
                            a.setFillAfter(true);
                            ((AnimationSet)sc).addAnimation(a);

                            // Pivot is the left edge at the bottom (relative x 0, y 1), so the fog
                            // grows 20 % rightward and upward while fading over 3 s, finishing by
                            // 9 s.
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

            case 17:
            {

                // Same as case 16.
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

            case 18:
            {

                ImageView snegurka[] = new ImageView[1];
                FrameLayout.LayoutParams snegurkaPrm[] = new FrameLayout.LayoutParams[1];

                for(int i = 0; i < snegurka.length; i++){
                    final AnimationSet s = new AnimationSet(true);
                    s.setFillEnabled(true);
                    s.setFillAfter(true);

                    AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
                    a.setDuration(6000);
                    a.setFillAfter(true);
                    a.setInterpolator(new DecelerateInterpolator());
                    s.addAnimation(a);

                    // Pivot is top-left; grows from 90 % to full size over 4 s. All three parts
                    // finish by 6 s, before the fade-out posted at 8 s.
                    Animation sc = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                    sc.setDuration(4000);
                    sc.setFillAfter(true);

                    // Absolute pixels: starts 10 px left and 30 px up and settles at the top-left
                    // corner over 5 s.
                    Animation ta = new TranslateAnimation(-10,0,-30,0);
                    ta.setDuration(5000);
                    ta.setInterpolator(new DecelerateInterpolator());
                    ta.setFillAfter(true);

                    s.addAnimation(sc);
                    s.addAnimation(ta);


                    snegurka[i] = new ImageView(getApplicationContext());

                    // Starts as a 1000x1000 px box and shrinks to a square on a side under 1000.
                    // The width check runs last, so when both sides are under 1000 the width wins:
                    // 720x900 gives 900, then 720, a 720x720 box.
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
                // Fades from full opacity over 3 s, ending at 11 s. It replaces the set, whose end
                // state (full size, no offset) matches the view's untransformed state, so there is
                // no jump.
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

}
