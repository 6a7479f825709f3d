/*
 * Shared helpers for the app's screens: one-button Thai dialogs, number and phone formatting, Thai
 * Buddhist-calendar date strings, token storage on SPUtils, a connectivity check and logout.
 * Logout resets the stored token and the static UnitDetail before returning to ActivityLogin.
 */
package obvovia.com.ECT.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import obvovia.com.ECT.Activity.ActivityLogin;
import obvovia.com.ECT.Model.UnitDetail2;

public class UtilApps {
	
	/**
	 * The listener is empty because AlertDialog closes on a button press, so tapping it just
	 * dismisses the message.
	 */
	public static  void alerDialog(Context context,String message){
		new AlertDialog.Builder(context)
				.setMessage(message)
				
				.setPositiveButton("ตกลง", new DialogInterface.OnClickListener(){
			           public void onClick(DialogInterface dialog, int whichButton) {
				          }
				      }).show();
	    

		
		
	}

    public static  void alerDialogOpenClose(Context context,String message){
        new AlertDialog.Builder(context)
                .setMessage(message)

                .setPositiveButton("เรียบร้อย", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();



    }
	
	public static String formattedString(Long Value){
		DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		// Locale.US fixes the separator to a comma on any device, e.g. 1234567 becomes 1,234,567.
		formatter.applyPattern("#,###,###,###");

		return formatter.format(Value);
	}

	public static String getDateBuddha(String dateCreated) {
		String formatted;
		try {
		// Drops a trailing +hh:mm offset before parsing; a null input throws here and falls back
		// to the current time.
		String[] aa = dateCreated.split("\\+");
			formatted = aa[0];
		} catch (Exception ex) {
			return getDateBuddha();
		}
		int birthYearDB = Calendar.getInstance().get(Calendar.YEAR);
		// Adding 543 gives the Buddhist Era year printed after พ.ศ.
		birthYearDB = 543 + birthYearDB;
		Format df = new SimpleDateFormat("d MMMM พ.ศ. ", new Locale("th","TH"));
		Format dft = new SimpleDateFormat(" ,HH:mm น.", new Locale("th","TH"));
		// Tried first with fractional seconds, then without; parsing uses the device's default
		// time zone, and if neither pattern matches, the stripped string is returned.
		SimpleDateFormat datePattern = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS");
		SimpleDateFormat datePattern2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		try {
			Date d = datePattern.parse(formatted);
			return  df.format(d) + birthYearDB + dft.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
			try {
				Date d = datePattern2.parse(formatted);
				return  df.format(d) + birthYearDB + dft.format(d);
			} catch (ParseException e1) {
				e1.printStackTrace();
				return formatted;
			}

		}

	}
	public static String getDateBuddha() {

		int birthYearDB = Calendar.getInstance().get(Calendar.YEAR);
		birthYearDB = 543 + birthYearDB;
		Format df = new SimpleDateFormat("d MMMM พ.ศ. ", new Locale("th","TH"));
		Format dft = new SimpleDateFormat(" ,HH:mm น.", new Locale("th","TH"));


		return df.format(new Date()) + birthYearDB + dft.format(new Date());

	}
	public static void setToken(Context context, String token){
		SPUtils.set(context, "Token" ,token);
	}

	public static String getToken(Context context){
		return SPUtils.getString(context, "Token");


	}

	public static void setTokenModel(Context context,String TokenModel){
		SPUtils.set(context,"TokenModel",TokenModel);
	}

	public static String getTokenModel(Context context){
		return  SPUtils.getString(context,"TokenModel");
	}

	public static String setPhone(String phone){
		String phoneReturn = phone;
		// Only exactly ten characters are split 3-3-4, e.g. 0123456789 becomes 012-345-6789; other
		// lengths come back unchanged.
		if (phone.length() == 10){
			String aa = phone.substring(0,3);
			String bb = phone.substring(3,6);
			String cc = phone.substring(6,10);
			phoneReturn = aa + "-" + bb + "-" + cc;
		}
		return phoneReturn;

	}

	public static void logout(Activity context){
		/*
		ClearData
		 */
		SharedPreferences sharedPreferences = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		// This clears the file named Preferences, not the package-named file SPUtils writes, so
		// the token is reset separately below.
		editor.clear();

		editor.commit();

		UtilApps.setToken(context,"");
		UtilApps.UnitDetail = null;
		Intent i = new Intent(context,ActivityLogin.class);
		// CLEAR_TASK with NEW_TASK removes every activity in the task, so Back cannot reach the
		// logged-out screens.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(i);
		context.finish();
	}

	/**
	 * Process-wide cache of the current unit's details; logout sets it to null, so readers must
	 * handle null.
	 */
	public static UnitDetail2 UnitDetail;

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any active network counts, even one without working internet access.
		return cm.getActiveNetworkInfo() != null;
	}
}
