package prinodor.weathernightdock2;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list preference whose chosen value is stored as an int, for the keys the code reads with
 * getInt (burneffect, burninterval, updateperiod, color_bat2, color_bat3). The entry values are
 * decimal ints.
 */
public class IntListPreference extends ListPreference {

    public IntListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean persistString(String value) {
        return persistInt(Integer.parseInt(value));
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        if (getSharedPreferences() != null && getSharedPreferences().contains(getKey())) {
            return String.valueOf(getPersistedInt(0));
        }
        return defaultReturnValue;
    }
}
