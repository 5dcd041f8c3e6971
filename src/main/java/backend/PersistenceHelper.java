/*
 * Wraps the app's private SharedPreferences file, named after the package, behind one eagerly
 * created instance. Every method looks up the preferences again from the Context it is given, then
 * reads or writes a single key. Writes use commit, which writes to disk before returning. Reads
 * fall back to 0, false or the empty string for missing keys, and User objects are stored as Gson
 * JSON strings.
 */
package backend;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import models.User;

public class PersistenceHelper {

    /**
     * Every method overwrites this right before using it, so it carries no state from one call to
     * the next.
     */
    private static SharedPreferences privateSharedPref;

    /**
     * Created when the class loads, and the private constructor keeps it the only instance.
     */
    private static PersistenceHelper INSTANCE = new PersistenceHelper();

    public static String KEY_TERMS_ACCEPTED = "KEY_TERMS_ACCEPTED";
    public static String KEY_SHOW_NOTIFICATIONS = "KEY_SHOW_NOTIFICATIONS";
    public static String KEY_SET_NEW_DEFAULTS = "KEY_SET_NEW_DEFAULTS";
    /**
     * Counts player setups for the rating prompt; once KEY_RATE_BUTTON_HIT is set, that prompt
     * stops.
     */
    public static String KEY_PLAYER_OPEN_TIMES = "KEY_PLAYER_OPEN_TIMES";
    public static String KEY_RATE_BUTTON_HIT = "KEY_RATE_BUTTON_HIT";
    /**
     * Holds the auth token, and callers treat an empty string as logged out.
     */
    public static String KEY_USER_TOKEN = "KEY_USER_TOKEN";
    public static String KEY_USER_DATA = "KEY_USER_DATA";

    public static PersistenceHelper getInstance() {
        return INSTANCE;
    }

    private PersistenceHelper() {

    }

    /**
     * Serializes the user to JSON and stores it as a string, to be read back through
     * getObjectValue with User.class.
     */
    public void putUserValue(String prefKey, User user, Context context) {
        privateSharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = privateSharedPref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(user);
        prefsPrivateEditor.putString(prefKey, json);
        prefsPrivateEditor.commit();
    }

    public Object getObjectValue(Context context, String prefKey, Class clazz) {
        privateSharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // A missing key yields "", which Gson turns into null, so callers get null rather than an
        // exception.
        String json = privateSharedPref.getString(prefKey, "");
        Gson gson = new Gson();
        Object object = gson.fromJson(json, clazz);
        return object;
    }

    public void putLongValue(String prefKey, long value, Context context) {
        privateSharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = privateSharedPref.edit();
        prefsPrivateEditor.putLong(prefKey, value);
        prefsPrivateEditor.commit();
    }

    public void putBooleanValue(String prefKey, boolean value, Context context) {
        privateSharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = privateSharedPref.edit();
        prefsPrivateEditor.putBoolean(prefKey, value);
        prefsPrivateEditor.commit();
    }

    public void putFloatValue(String prefKey, float value, Context context) {
        privateSharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = privateSharedPref.edit();
        prefsPrivateEditor.putFloat(prefKey, value);
        prefsPrivateEditor.commit();
    }

    public void putIntValue(String prefKey, int value, Context context) {
        privateSharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = privateSharedPref.edit();
        prefsPrivateEditor.putInt(prefKey, value);
        prefsPrivateEditor.commit();
    }

    public void putStringValue(String prefKey, String value, Context context) {
        privateSharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = privateSharedPref.edit();
        // A null value throws NullPointerException at toString, before anything is written.
        prefsPrivateEditor.putString(prefKey, value.toString());
        prefsPrivateEditor.commit();
    }

    public long getLongValue(String prefKey, Context context) {
        privateSharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return privateSharedPref.getLong(prefKey, 0);
    }

    public String getStringValue(String prefKey, Context context) {
        try {
            privateSharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            return privateSharedPref.getString(prefKey, "");
        } catch (ClassCastException e) {
            // A non-string value is stored under this key: reset it to an empty string
            putStringValue(prefKey, "", context);
            // The reset stored a string, so this second read succeeds and the recursion goes only
            // one level deep.
            return getStringValue(prefKey, context);
        }
    }

    public boolean getBooleanValue(String prefKey, Context context) {
        privateSharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return privateSharedPref.getBoolean(prefKey, false);
    }

    public float getFloatValue(String prefKey, Context context) {
        privateSharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return privateSharedPref.getFloat(prefKey, 0);
    }

    public int getIntValue(String prefKey, Context context) {
        privateSharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return privateSharedPref.getInt(prefKey, 0);
    }
}
