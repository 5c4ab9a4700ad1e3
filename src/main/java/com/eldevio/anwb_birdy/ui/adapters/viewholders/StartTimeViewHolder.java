/*
 * Binds one bookable start time row by showing its time and price and tinting the price label by a
 * club type code. On tap, it wraps the bound start time and club in a MemberReservation and hands
 * it to the OnTeetimeSelected callback. RecyclerView reuses each holder, so every bindClub call
 * overwrites the stored start time, club and callback that onClick will use.
 */
package com.eldevio.anwb_birdy.ui.adapters.viewholders;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.models.clubs.Club;
import com.eldevio.anwb_birdy.api.models.reservation.MemberReservation;
import com.eldevio.anwb_birdy.api.models.teetimes.Course;
import com.eldevio.anwb_birdy.api.models.teetimes.Starttime;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnTeetimeSelected;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

public class StartTimeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	public final TextView priceText;
	public final TextView timeText;
	public final RelativeLayout root;
	private Starttime mStartTime;
	private Club clubModel;
	private OnTeetimeSelected onTeetimeSelected;

	public StartTimeViewHolder(View itemView) {
		super(itemView);
		// The listener is registered once here; each later tap acts on whatever the most recent
		// bindClub stored.
		itemView.setOnClickListener(this);
		priceText = (TextView) itemView.findViewById(R.id.text_price);
		timeText = (TextView) itemView.findViewById(R.id.text_time);
		root = (RelativeLayout) itemView.findViewById(R.id.starttime_item_root);
	}

	/**
	 * Only club type codes 4, 3 and 2 set a price background; any other code leaves the existing
	 * background, which on a recycled holder may come from an earlier bind.
	 */
	public void bindClub(Starttime starttime, int mCLubType, Club clubModel, OnTeetimeSelected onTeetimeSelected) {
		this.mStartTime = starttime;
		this.clubModel = clubModel;
		this.onTeetimeSelected = onTeetimeSelected;
		timeText.setText(mStartTime.getTime());
		// The price reads as the symbol Utils returns for the currency code, one space, then the
		// player price.
		priceText.setText(Utils.getCurrencySymbol(mStartTime.getCurrency()) + " " + mStartTime.getPlayerPrice());

		// background of the price label depends on the club type
		switch (mCLubType) {
			case 4:
				// View.setBackground exists from API level 16; older devices fall back to the
				// deprecated setBackgroundDrawable with the same drawable.
				if (Build.VERSION.SDK_INT >= 16)
					priceText.setBackground(priceText.getContext().getResources().getDrawable(R.drawable.starttimes_normal_round_corners));
				else
					priceText.setBackgroundDrawable(priceText.getContext().getResources().getDrawable(R.drawable.starttimes_normal_round_corners));
				break;
			case 3:
				if (Build.VERSION.SDK_INT >= 16)
					priceText.setBackground(priceText.getContext().getResources().getDrawable(R.drawable.starttimes_deals_only_round_corners));
				else
					priceText.setBackgroundDrawable(priceText.getContext().getResources().getDrawable(R.drawable.starttimes_deals_only_round_corners));
				break;
			case 2:
				if (Build.VERSION.SDK_INT >= 16)
					priceText.setBackground(priceText.getContext().getResources().getDrawable(R.drawable.starttimes_request_round_corners));
				else
					priceText.setBackgroundDrawable(priceText.getContext().getResources().getDrawable(R.drawable.starttimes_request_round_corners));
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// A tap before any bindClub call does nothing, because no start time is stored yet.
		if (mStartTime != null) {
			Course course = new Course();
			course.setName(mStartTime.getCourseName());
			course.setId(mStartTime.getCourseId());
			MemberReservation reservation = new MemberReservation();
			reservation.setStarttime(mStartTime);
			reservation.setClub(clubModel);
			onTeetimeSelected.onTeeTimeSelected(reservation);
		}
	}
}
