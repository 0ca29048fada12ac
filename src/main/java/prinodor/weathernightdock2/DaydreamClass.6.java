package prinodor.weathernightdock2;
import android.os.Handler;
import android.os.SystemClock;
import android.service.dreams.DreamService;
import android.text.format.DateFormat;
import android.widget.TextView;

import common.text.util.helper.PrefHelper;
import java.text.SimpleDateFormat;
import java.util.Date;

import prinodor.weathernightdock2.pro.R;

/**
 * Daydream screen that shows a clock ticking every second and a date whose layout is picked by a
 * numeric format code.
 */
public class DaydreamClass extends DreamService {

    public Handler handler;
    public Runnable handlerRunnable;

    public boolean use24Hour = false;
    public float[] offsets = new float[2];

    public boolean active = false;

    public final void updateClock() {

        // This flag is the negation of the system setting, and the runnable pairs true with
        // pattern "h", so the hour always follows the system's 12- or 24-hour choice.
        use24Hour = DateFormat.is24HourFormat(getApplicationContext()) == false;

        try {
            // Clears the previous handler's pending ticks so that calling this again does not
            // leave two self-rescheduling chains running.
            handler.removeCallbacksAndMessages(null);
        } catch (Throwable t) {
            // no handler yet on the first call
        }
        handler = new Handler();

        handlerRunnable = new Runnable() {
            @Override
            public void run() {

                // "h" gives 1 to 12 and "H" gives 0 to 23.
                final SimpleDateFormat sdfh = use24Hour ? new SimpleDateFormat("h") : new SimpleDateFormat("H");
                final String strHour = sdfh.format(System.currentTimeMillis() + 1000);
                ((TextView)findViewById(R.id.DigitalSec)).setText(PrefHelper.builderOf(".").append(new SimpleDateFormat("ss").format(System.currentTimeMillis() + 1000)).toString());
                ((TextView)findViewById(R.id.DigitalHour)).setText(strHour);
                ((TextView)findViewById(R.id.DigitalMin)).setText(new SimpleDateFormat("mm").format(System.currentTimeMillis() + 1000));

                // schedule the next tick at the start of the next whole second
                long newCurrentTime = SystemClock.uptimeMillis();
                // Rounds up to the next multiple of 1000 ms of uptime. For example, at uptime
                // 12345 the delay is 655 and the next run is posted for 13000. This runnable
                // reposts itself forever, so only removeCallbacksAndMessages stops it.
                long delay = 1000L - newCurrentTime % 1000L;
                handler.postAtTime(handlerRunnable, delay + newCurrentTime);
            }
        };

        // Runs the first tick immediately, so the views are filled without waiting up to a second.
        handlerRunnable.run();
    }

    /**
     * Format codes 1 to 18 select a pattern, and any other value falls back to the locale's
     * default date format, as code 1 does. Day and month names come from the default locale. The
     * pattern also requires the CurrentDate view to exist in the current layout.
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
                // Codes 3, 5, 7, 9 and 18 repeat the preceding pattern but move the text after the
                // first ", " onto a second line, below the weekday.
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
                // The doubled single quote prints a literal apostrophe before the two-digit year.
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

}
