package com.eldevio.anwb_birdy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.activities.LoginActivity;
import com.eldevio.anwb_birdy.views.CircleTransform;
import com.eldevio.golfy.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * dateformatUS is a shared SimpleDateFormat, which is not thread safe; calls should stay on one
 * thread.
 */
public class Utils {

    private final static SimpleDateFormat dateformatUS = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Loads an image in an imageview using glide
     * @param context Context of the application
     * @param url Url of the image that needs to be loaded
     * @param image Imageview which shows the image
     */
    public static void loadImage(Context context, String url, ImageView image){
        // Glide ties the load to the context's lifecycle; the placeholder shows until the image
        // arrives or if it fails.
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.icon_placeholder)
                .animate(android.R.anim.fade_in)
                .into(image);
    }

    /**
     * Loads an image in an imageview using glide
     * @param context Context of the application
     * @param url Url of the image that needs to be loaded
     * @param image Imageview which shows the image
     */
    public static void loadHeaderImage(Context context, String url, ImageView image){
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.header_placeholder)
                .animate(android.R.anim.fade_in)
                .into(image);
    }


    public static void loadRoundImage(Context context, String url, ImageView image){
        // The circle crop happens before the fade, so the placeholder itself is not cropped.
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.profile_placeholder)
                .transform(new BitmapTransformation[]{new CircleTransform(context)})
                .animate(android.R.anim.fade_in)
                .into(image);
    }
    public static void loadImageRoundedCorners(Context context, String url, ImageView image){
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.icon_placeholder)
                .transform(new BitmapTransformation[]{new RoundedCornersTransform(context)})
                .animate(android.R.anim.fade_in)
                .into(image);
    }

    /**
     * The caller receives the positive and negative button clicks.
     */
    public static void showDialog(Context context, String title, String msg, String posText, String negText, @NonNull MaterialDialog.ButtonCallback callback){
        new MaterialDialog.Builder(context)
                .title(title)
                .content(msg)
                .positiveText(posText)
                .negativeText(negText)
                .callback(callback)
                .show();
    }

    public static void showDialog(Context context, String title, String msg){
        new MaterialDialog.Builder(context)
                .title(title)
                .positiveText(R.string.ok)
                .content(msg)
                .show();
    }

    public static void showDialog(Context context, String title, String msg, @NonNull MaterialDialog.ButtonCallback callback){
        new MaterialDialog.Builder(context)
                .title(title)
                .positiveText(R.string.ok)
                .content(msg)
                .callback(callback)
                .show();
    }

    /**
     * Method which checks if the user has no sufficient permissions. (code: 71)
     * If it is, logout and go to login page.
     * @param apiError Error returned from api
     * @param context Current context
     */
    public static void checkUserPermission(ApiError apiError, Context context){
        // Only code 71 logs out; clearing preferences first means the login screen starts with no
        // stored session.
        if (apiError.getError() == 71){
            PreferencesHelper.getInstance(context).clearPreferences();
            // As in the logout flow, the stored membership goes too, or the next login still shows it.
            DatabaseController db = DatabaseController.getInstance(context);
            db.deleteDossierData();
            if (db.getCurrentMembership() != null) db.deleteCurrentMembership(db.getCurrentMembership(), null);
            Utils.goToLoginActivity(context);
        }
    }

    /**
     * Method to go to login activity in a new, cleared task.
     * @param context Current context
     */
    public static void goToLoginActivity(Context context){
        Intent loginIntent = new Intent(context, LoginActivity.class);
        // Tells the login screen to return into the app after signing in.
        loginIntent.putExtra("EXTRA_RETURN_TO_APP", true);
        // NEW_TASK lets this start from a non-activity context; together with CLEAR_TASK it
        // removes the existing back stack.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(loginIntent);
    }

    public static String getTodayUS(){
        Date date = new Date();
        return dateformatUS.format(date);
    }

    public static String getTomorrowUS(){
        Calendar cal = Calendar.getInstance();
        // Adding to the day of year rolls over month and year ends correctly, such as 31 December
        // to 1 January.
        cal.add(Calendar.DAY_OF_YEAR, 1);
        Date tomorrow = cal.getTime();
        return dateformatUS.format(tomorrow);
    }

    /**
     * Null or an unknown code falls back to the euro sign.
     */
    public static String getCurrencySymbol(String currency) {
        String currencySymbol = "€";
        if(currency != null){
            if(currency.equals("GBP")){
                currencySymbol = "£";
            }else if(currency.equals("USD")){
                currencySymbol = "$";
            }else if(currency.equals("EUR")){
                currencySymbol = "€";
            }
        }
        return currencySymbol;
    }


    /**
     * Method that will hide the keyboard from the users screen.
     *
     * @param activity of the screen of which the keyboard needs to be hidden.
     */
    public static void hideKeyboard(Activity activity) {
        // Check if no view has focus:
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token, so the keyboard is left alone.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
