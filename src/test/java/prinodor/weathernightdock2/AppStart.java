package prinodor.weathernightdock2;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IRemoteCallback;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.dreams.DreamActivity;
import android.service.dreams.DreamService;
import android.service.dreams.IDreamManager;
import android.service.dreams.IDreamService;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app in its host, Robolectric. It launches the launcher activity with
 * a MAIN intent as the system does, hands each activity the app starts on to Robolectric, lets the
 * main looper run, then prints the texts of the shown screen and writes a PNG of it under target/.
 * With -Dstart=dream it then starts the dream (DaydreamClass) as the system does, with the same output.
 * The weather server stand-in (stubs/weather) is started on loopback and the app's "weatherserver"
 * setting points at it; -Dcity=Name,lat,lon stores a chosen city first. As on a device, where the
 * download takes real time, each AsyncTask's background work waits for the main looper's next frame,
 * so the screen is laid out before the weather answers. Not part of the default test run:
 * mvn test -Dtest=AppStart -Drobolectric.graphicsMode=NATIVE [-Dstart=dream] (native graphics draw the PNG).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** The app's AsyncTasks whose background work has not yet finished. */
    private static final AtomicInteger working = new AtomicInteger();

    @Test
    public void start() throws Exception {
        HttpServer server = weather.WeatherStubServer.start(0);
        ShadowPausedAsyncTask.overrideExecutor(work -> {
            working.incrementAndGet();
            new Handler(Looper.getMainLooper()).post(() -> Choreographer.getInstance().postFrameCallback(frame ->
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                        try {
                            work.run();
                        } finally {
                            working.decrementAndGet();
                        }
                    })));
        });
        try {
            Application app = RuntimeEnvironment.getApplication();
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("weatherserver", weather.WeatherStubServer.baseUrl(server))
                    .commit();
            // the battery state a device always has, as the system's sticky broadcast
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                    .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
            String[] city = System.getProperty("city", "").split(",");
            if (city.length == 3) {
                PreferenceManager.getDefaultSharedPreferences(app).edit().putString("city", city[0])
                        .putFloat("citylat", Float.parseFloat(city[1])).putFloat("citylon", Float.parseFloat(city[2])).commit();
            }
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
            main.setClassName(app, launchers.get(0).activityInfo.name);
            Activity shown = launch(main);
            String name = "screen";
            View root = shown.getWindow().getDecorView();
            if ("dream".equals(System.getProperty("start"))) {
                DaydreamClass dream = startDream();
                name = "dream";
                root = dream.getWindow().getDecorView();
                System.out.println("== shown: " + DaydreamClass.class.getName());
            } else {
                System.out.println("== shown: " + shown.getClass().getName());
            }
            print(root);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
                root = dialog.getWindow().getDecorView();
            }
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
            }
            png(root, new File("target/start-" + name + ".png"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Starts the dream as the system does: binds the service and attaches it; the dream manager's
     * part, starting the dream's window activity, is handed to Robolectric.
     */
    public static DaydreamClass startDream() throws Exception {
        DaydreamClass dream = Robolectric.setupService(DaydreamClass.class);
        Field manager = DreamService.class.getDeclaredField("mDreamManager");
        manager.setAccessible(true);
        manager.set(dream, Proxy.newProxyInstance(IDreamManager.class.getClassLoader(), new Class<?>[] {IDreamManager.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("startDreamActivity")) {
                        Robolectric.buildActivity(DreamActivity.class, (Intent) args[0]).setup();
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));
        IDreamService.Stub.asInterface(dream.onBind(new Intent(DreamService.SERVICE_INTERFACE)))
                .attach(new Binder(), false, false, new IRemoteCallback.Stub() {
                    @Override
                    public void sendResult(Bundle data) {
                        // the system's note that the dream has started
                    }
                });
        run(Duration.ofSeconds(4));
        return dream;
    }

    /** Starts the activity, then each activity it starts in turn, as the system would. */
    private static Activity launch(Intent intent) throws Exception {
        Activity shown = null;
        while (intent != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity next = Robolectric.buildActivity(cls, intent).setup().get();
            if (shown == null || !next.isFinishing()) shown = next;
            run(Duration.ofSeconds(3));
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) intent = null;
        }
        return shown;
    }

    /** Lets the main looper run for the given time, then until the background work has answered. */
    private static void run(Duration time) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        while (working.get() > 0) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
                System.out.println(id + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }

    private static void png(View root, File file) throws Exception {
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== png: " + file.getAbsolutePath());
    }
}
