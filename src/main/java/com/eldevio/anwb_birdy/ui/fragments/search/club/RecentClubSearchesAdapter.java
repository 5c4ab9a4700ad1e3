/*
 * Lists recently chosen clubs as rows showing only a title. The constructor wraps each club in a
 * map tagged with a type, and getView, getItem and getCount all read that map list instead of the
 * superclass's list.
 */
package com.eldevio.anwb_birdy.ui.fragments.search.club;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.models.clubs.Club;
import com.eldevio.anwb_birdy.utils.TypeFaces;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles showing recent searched clubs
 */
public class RecentClubSearchesAdapter extends ArrayAdapter<Club> {

	/**
	 * Built once in the constructor, so later changes to the passed list do not change the rows or
	 * the count.
	 */
	private List<HashMap<String, Object>> dataSource = new ArrayList<>();

	/**
	 * Each club becomes one map, with "type" always set to "TYPE_ADDRESS_OTHER" and "value" set to
	 * the club.
	 */
	public RecentClubSearchesAdapter(Context context, int resource, ArrayList<Club> objects) {
		super(context, resource, objects);

		for (Club anAddress : objects) {
			HashMap<String, Object> tempMap = new HashMap<>();
			tempMap.put("type", "TYPE_ADDRESS_OTHER");
			tempMap.put("value", anAddress);
			dataSource.add(tempMap);
		}

	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		HashMap<String, Object> mapData = dataSource.get(position);
		String iconName = "";
		switch ((String) mapData.get("type")) {
			case "TYPE_ADDRESS_SEARCH":
				iconName = "ic_magnify_grey";
				break;
		}

		Club club = (Club) mapData.get("value");

		View rowLayout = inflater.inflate(R.layout.list_search_item, parent, false);
		ImageView image = (ImageView) rowLayout.findViewById(R.id.image_addresstype);
		TextView textTitle = (TextView) rowLayout.findViewById(R.id.address_cell_title);
		textTitle.setTypeface(TypeFaces.robotoMedium);
		TextView textContent = (TextView) rowLayout.findViewById(R.id.address_cell_subtitle);
		textContent.setTypeface(TypeFaces.robotoLight);

		// Every row gets the same magnifier icon, whatever the type entry says.
		image.setImageResource(R.drawable.ic_magnify_grey600_24dp);

		// A club without a name shows an empty title rather than keeping the layout's default
		// text.
		String title = "";

		if (club.getName() != null) {
			title = club.getName();
		}

		if (club.getName() != null) {
			textTitle.setText(club.getName());
		}
		StringBuilder subtitle = new StringBuilder();

		textTitle.setText(title);
		// The subtitle is always hidden, so a row shows only the club name.
		textContent.setVisibility(View.GONE);

		return rowLayout;
	}

	@Override
	public Club getItem(int position) {

		// Reads from the map list, so positions match the rows that getView draws.
		Object obj = dataSource.get(position).get("value");

		if (obj instanceof Club) {
			return (Club) obj;
		}

		return null;
	}

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
