/*
 * Keeps session tokens, API settings, the club filter, the chosen golf pro and the score card
 * being built in one private SharedPreferences file. Objects go through putJson and getJson, which
 * store Gson JSON strings and treat a null value as removing the key, so getters return null for
 * anything never saved or since cleared. Every write uses apply, which updates the in-memory
 * values at once and writes to disk in the background. getInstance shares one object built on the
 * application context, while the public constructor makes separate objects over the same file.
 */
package com.eldevio.anwb_birdy.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldevio.anwb_birdy.api.models.ScoreHole;
import com.eldevio.anwb_birdy.api.models.apisettings.ApiSettings;
import com.eldevio.anwb_birdy.api.models.course.Course;
import com.eldevio.anwb_birdy.api.models.course.CourseTee;
import com.eldevio.anwb_birdy.api.models.filter.FilterModel;
import com.eldevio.anwb_birdy.api.models.scorecard.ScoreCard;
import com.eldevio.anwb_birdy.api.models.user.GolfPro;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

/**
 * App settings and session state in one preferences file; objects are stored as Gson JSON.
 */
public class PreferencesHelper {

    /** Used until the settings file has named the API address. */
    private static final String DEFAULT_BASE_URL = "http://settings.example";

    /**
     * These strings are the stored key names; renaming one leaves values already saved on a device
     * under the old name, where nothing reads them.
     */
    private static final String KEY_OAUTH_TOKEN = "oauth_token";
    private static final String KEY_OAUTH_SECRET = "oauth_secret";
    private static final String KEY_API_SETTINGS = "api_settings";
    private static final String KEY_FILTER_COUNTRIES = "filter_countries";
    private static final String KEY_FILTER = "filter";
    private static final String KEY_GOLF_PRO = "golf_pro";
    private static final String KEY_COURSE = "scorecard_course";
    private static final String KEY_COURSE_TEE = "scorecard_course_tee";
    private static final String KEY_SCORE_HOLES = "scorecard_holes";
    private static final String KEY_SCORECARD = "scorecard_model";
    private static final String KEY_MARKER_NAME = "scorecard_marker_name";

    private static PreferencesHelper instance;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public PreferencesHelper(Context context) {
        prefs = context.getSharedPreferences("golfy_prefs", Context.MODE_PRIVATE);
    }

    public static PreferencesHelper getInstance(Context context) {
        if (instance == null) {
            // Uses the application context, so the shared instance keeps no reference to an
            // activity.
            instance = new PreferencesHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Null removes the key instead of storing the JSON text "null", so the matching getter returns
     * null afterwards.
     */
    private void putJson(String key, Object value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, gson.toJson(value)).apply();
        }
    }

    /**
     * Takes a Type so generic targets such as a TreeMap keep their element types. Stored text that
     * is not valid JSON for the type makes Gson throw.
     */
    private <T> T getJson(String key, Type type) {
        String json = prefs.getString(key, null);
        return json == null ? null : gson.<T>fromJson(json, type);
    }

    // Session

    public boolean isAuthenticated() {
        // Both the token and the secret must be present and non-empty; an empty string counts as
        // logged out.
        return !isEmpty(getOAuthToken()) && !isEmpty(getOAuthTSecret());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Passing null to putString removes the key, which also makes isAuthenticated false.
     */
    public void setOAuthToken(String token) {
        prefs.edit().putString(KEY_OAUTH_TOKEN, token).apply();
    }

    public void setOAuthSecret(String secret) {
        prefs.edit().putString(KEY_OAUTH_SECRET, secret).apply();
    }

    public String getOAuthToken() {
        return prefs.getString(KEY_OAUTH_TOKEN, null);
    }

    public String getOAuthTSecret() {
        return prefs.getString(KEY_OAUTH_SECRET, null);
    }

    // Settings

    public void saveApiSettings(ApiSettings apiSettings) {
        putJson(KEY_API_SETTINGS, apiSettings);
    }

    public ApiSettings getApiSettings() {
        return getJson(KEY_API_SETTINGS, ApiSettings.class);
    }

    /**
     * The API address from the stored settings, else the default; never null or empty.
     */
    public String getBaseUrl() {
        ApiSettings settings = getApiSettings();
        // With no stored settings, or a null or empty API address in them, DEFAULT_BASE_URL is
        // returned; otherwise the stored address is returned as it is.
        return settings == null || isEmpty(settings.getApiUrl()) ? DEFAULT_BASE_URL : settings.getApiUrl();
    }

    // Filter

    public void saveFilterCountries(String countriesJson) {
        // Stored as the given string without parsing; this class has no getter for it.
        prefs.edit().putString(KEY_FILTER_COUNTRIES, countriesJson).apply();
    }

    /**
     * Never null: with nothing stored a filter with the default values is returned.
     */
    public FilterModel getFilterFromPrefs() {
        FilterModel filterModel = getJson(KEY_FILTER, FilterModel.class);
        if (filterModel == null) {
            // The default filter is only returned, not saved, so the key stays absent until
            // saveFilterToPrefs is called.
            filterModel = new FilterModel();
            filterModel.setDefaults();
        }
        return filterModel;
    }

    public void saveFilterToPrefs(FilterModel filterModel) {
        putJson(KEY_FILTER, filterModel);
    }

    // Lessons

    public GolfPro getGolfPro() {
        return getJson(KEY_GOLF_PRO, GolfPro.class);
    }

    public void saveGolfPro(GolfPro golfPro) {
        putJson(KEY_GOLF_PRO, golfPro);
    }

    // Score card being composed or viewed

    public Course getCourse() {
        return getJson(KEY_COURSE, Course.class);
    }

    public void saveCourse(Course course) {
        putJson(KEY_COURSE, course);
    }

    public CourseTee getCourseTee() {
        return getJson(KEY_COURSE_TEE, CourseTee.class);
    }

    public void saveCourseTee(CourseTee courseTee) {
        putJson(KEY_COURSE_TEE, courseTee);
    }

    /**
     * Holes keyed by hole number, in hole order; never null.
     */
    public Map<Integer, ScoreHole> getScrorecard() {
        // The TypeToken keeps the TreeMap and Integer key types through erasure. Gson turns the
        // JSON object's string keys back into Integers, and the TreeMap keeps them in ascending
        // hole order.
        Map<Integer, ScoreHole> holes = getJson(KEY_SCORE_HOLES, new TypeToken<TreeMap<Integer, ScoreHole>>() {}.getType());
        // A fresh empty map on each call that is not stored; changes to it persist only through
        // saveScoreCard.
        return holes == null ? new TreeMap<Integer, ScoreHole>() : holes;
    }

    public void saveScoreCard(Map<Integer, ScoreHole> holes) {
        putJson(KEY_SCORE_HOLES, holes);
    }

    public ScoreCard getScorecardModel() {
        return getJson(KEY_SCORECARD, ScoreCard.class);
    }

    public void saveScorecardModel(ScoreCard scoreCard) {
        putJson(KEY_SCORECARD, scoreCard);
    }

    public String getMarkerName() {
        return prefs.getString(KEY_MARKER_NAME, null);
    }

    public void saveMarkerName(String markerName) {
        prefs.edit().putString(KEY_MARKER_NAME, markerName).apply();
    }

    public void clearScoreCard() {
        // Removes the holes, the score card model, the tee and the marker name in one edit, but
        // keeps the saved course.
        prefs.edit().remove(KEY_SCORE_HOLES).remove(KEY_SCORECARD).remove(KEY_COURSE_TEE).remove(KEY_MARKER_NAME).apply();
    }

    /**
     * Logout: drops the session and the user's data; settings and the filter stay.
     */
    public void clearPreferences() {
        // Also removes the course, which clearScoreCard keeps, then clears the score card in a
        // second edit.
        prefs.edit().remove(KEY_OAUTH_TOKEN).remove(KEY_OAUTH_SECRET).remove(KEY_GOLF_PRO).remove(KEY_COURSE).apply();
        clearScoreCard();
    }
}
