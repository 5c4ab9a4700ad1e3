/*
 * A process-wide singleton that holds the application context and persists recent deal searches in
 * SharedPreferences as one JSON array string. It also keeps an in-memory list of all deals that
 * callers set and the search screen scans. getRecentSearches must be called before
 * addAddressToAutoCompletititonAddresses, because only it creates arrayAutoCompletion. The adding
 * method moves or inserts a deal at the front, caps the list at 20 and writes it back.
 */
package com.eldevio.anwb_birdy.ui.fragments.search.deal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.eldevio.anwb_birdy.api.models.deal.Deal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealSearchController {

    private static DealSearchController instance;
    /**
     * Replaced on every getRecentSearches call, so the list returned last is the one later
     * additions mutate and persist.
     */
    private ArrayList<Deal> arrayAutoCompletion;
    private Context context;
    private List<Deal> allDeals = new ArrayList<>();


    private DealSearchController(Context context) {
        this.context = context;
    }

    public static DealSearchController getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used, reduced to its application context so that
            // no activity is retained.
            instance = new DealSearchController(context.getApplicationContext());
        }
        return instance;
    }

    public ArrayList<Deal> getRecentSearches() {
        SharedPreferences appSharedPrefs = context.getSharedPreferences("search_prefs", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        arrayAutoCompletion = new ArrayList<>();
        try {
            String dealsJson = appSharedPrefs.getString("search_prefs.search.deals", "");
            // A missing or empty preference yields an empty list.
            if (!TextUtils.isEmpty(dealsJson)) {
                JSONArray jsonArray = new JSONArray(dealsJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String json = jsonArray.getString(i);
                    // Each stored element's JSON text is parsed back into a Deal by Gson.
                    Deal dealModel = gson.fromJson(json, Deal.class);
                    boolean shouldAddIt = false;
                    // Entries without a name or with id 0 are dropped.
                    if (dealModel.getName() != null && dealModel.getId() != 0) {
                        shouldAddIt = true;
                    }
                    if (shouldAddIt) {
                        arrayAutoCompletion.add(dealModel);
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error ends the loop, but the entries read so far are still returned.
            e.printStackTrace();
        }
        return arrayAutoCompletion;
    }

    public void setRecentSearches(ArrayList<Deal> array) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences("search_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        Gson gson = new Gson();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < array.size(); i++) {
            String json = gson.toJson(array.get(i));
            try {
                // Re-parsed so that the array holds JSON objects rather than quoted strings;
                // entries that fail to parse are skipped.
                JSONObject jsonObject = new JSONObject(json);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        prefsEditor.putString("search_prefs.search.deals", jsonArray.toString());
        // apply() writes in the background; later reads still see the new value at once.
        prefsEditor.apply();
    }

    public void addAddressToAutoCompletititonAddresses(Deal addressToAdd) {

        // Only the first entry with the same name is removed, so re-selecting a deal moves it to
        // the front instead of duplicating it.
        for (int i = 0; i < arrayAutoCompletion.size(); i++) {
            if (arrayAutoCompletion.get(i).getName().equals(addressToAdd.getName())) {
                arrayAutoCompletion.remove(i);
                break;
            }
        }
        arrayAutoCompletion.add(0, addressToAdd);
        // Keeps at most 20 entries: a 21st new name pushes the oldest off the end.
        if (arrayAutoCompletion.size() > 20) {
            arrayAutoCompletion.remove(arrayAutoCompletion.size() - 1);
        }
        setRecentSearches(arrayAutoCompletion);
    }

    /**
     * Returns the stored reference itself, which may be null if setAllDeals was given null.
     */
    public List<Deal> getAllDeals() {
        return allDeals;
    }

    public void setAllDeals(List<Deal> allDeals) {
        this.allDeals = allDeals;
    }
}
