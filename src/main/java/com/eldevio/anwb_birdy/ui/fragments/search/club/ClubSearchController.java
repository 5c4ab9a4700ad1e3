package com.eldevio.anwb_birdy.ui.fragments.search.club;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.eldevio.anwb_birdy.api.models.clubs.Club;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton to hold address data for club searching
 */
public class ClubSearchController {
	/**
	 * Process-wide single instance; not synchronised, so first use is expected on one thread.
	 */
	private static ClubSearchController instance;
	private Context context;
	private ArrayList<Club> arrayAutoCompletion;
	private List<Club> allClubs = new ArrayList<>();


	private ClubSearchController(Context context) {
		this.context = context;
	}

	public static ClubSearchController getInstance(Context context) {

		if (instance == null) {
			// Holds the application context so no activity is kept alive by the singleton.
			instance = new ClubSearchController(context.getApplicationContext());
		}

		return instance;
	}


	/**
	 * Reloads from preferences each call and replaces the cached list used by
	 * addAddressToAutoCompletititonAddresses.
	 */
	public ArrayList<Club> getRecentSearches() {
		//Get the shared preference object
		SharedPreferences appSharedPrefs = context.getSharedPreferences("search_prefs", Context.MODE_PRIVATE);

		Gson gson = new Gson();

		//Set the ArrayList for the autocompletion addresses
		 arrayAutoCompletion = new ArrayList<>();

		try {
			//Get the saved JSONArray as a String and change it into JSONArray
			String saved = appSharedPrefs.getString("search_prefs.search.clubs", "");
			// An absent or empty value yields an empty list.
			if (!TextUtils.isEmpty(saved)) {
				JSONArray addresses = new JSONArray(saved);

				//Loop through the saved Search suggestions
				for (int i = 0; i < addresses.length(); i++) {
					// get address
					String json = addresses.getString(i);
					Club clubModel = gson.fromJson(json, Club.class);

					//Add the club to the ArrayList if it has a name and an id
					if (clubModel.getName() != null && clubModel.getId() != 0) {
						arrayAutoCompletion.add(clubModel);
					}
				}
			}
		} catch (JSONException e) {
			// Malformed stored JSON stops the loop; clubs read before the error are still
			// returned.
			e.printStackTrace();
		}
		return arrayAutoCompletion;

	}

	public void setRecentSearches(ArrayList<Club> array) {
		//Get the shared preference object
		SharedPreferences appSharedPrefs = context.getSharedPreferences("search_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();

		// Gson for easy conversion from and to Object
		Gson gson = new Gson();

		// Initialize JSONArray for address
		JSONArray jsonArray = new JSONArray();

		// A club whose JSON fails to parse is skipped, not saved.
		for (int i = 0; i < array.size(); i++) {
			String json = gson.toJson(array.get(i));

			try {
				JSONObject obj = new JSONObject(json);
				jsonArray.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		prefsEditor.putString("search_prefs.search.clubs", jsonArray.toString());
		// Written asynchronously; an immediate read in this process still sees the new value.
		prefsEditor.apply();

	}

	//Adds the club to the top of the recent searches and saves them
	public void addAddressToAutoCompletititonAddresses(Club addressToAdd) {

		//Loop through all the addresses
		for (int i = 0; i < arrayAutoCompletion.size(); i++) {

			//If the address matches an address in the singleton, remove it from the Singleton
			//The address will be readded to the top of the list
			if (arrayAutoCompletion.get(i).getName().equals(addressToAdd.getName())) {
				arrayAutoCompletion.remove(i);
				break;
			}
		}

		// Add the new address to the top of the ArrayList
		arrayAutoCompletion.add(0, addressToAdd);

		//Keep a limit on 20 autocompletion addresses
		if (arrayAutoCompletion.size() > 20) {
			arrayAutoCompletion.remove(arrayAutoCompletion.size() - 1);
		}

		//Save the changes to SharedPrefs
		setRecentSearches(arrayAutoCompletion);

	}

	public List<Club> getAllClubs() {
		return allClubs;
	}

	/**
	 * Stores the given list itself, so later changes by the caller show through getAllClubs.
	 */
	public void setAllGolfpros(List<Club> allGolfpros) {
		allClubs = allGolfpros;
	}

}
