/*
 * Wraps Android SharedPreferences so callers store and read single values by key in one call.
 * Every method opens the same private preference file, named after the app's package, so all keys
 * share one namespace and clear removes every one of them. Writes use commit, which saves before
 * returning, so a value set here is visible to the next getString, getInt or getBoolean.
 */
package obvovia.com.ECT.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    public static void clear(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        // commit writes synchronously on the calling thread; its boolean success result is not
        // used.
        editor.commit();
    }

    public static void delete(Context context, String string) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(string);
        editor.commit();
    }

    public static void set(Context context, String string, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(string, value);
        editor.commit();
    }

    public static String getString(Context context, String string) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // An absent key gives the empty string, so a stored empty value and no value look the
        // same.
        return sharedPreferences.getString(string, "");
    }

    public static void set(Context context, String string, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(string, value);
        editor.commit();
    }

    public static int getInt(Context context, String string) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // An absent key reads as 0; a key stored with another type, e.g. a String, makes
        // SharedPreferences throw ClassCastException.
        return sharedPreferences.getInt(string, 0);
    }

    public static void set(Context context, String string, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(string, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String string) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(string, false);
    }

    /**
     * The long keeps its own type in the file, so reading that key with getInt would throw
     * ClassCastException.
     */
    public static void set(Context context, String string, long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(string, value);
        editor.commit();
    }


}
