package com.eldevio.anwb_birdy.ui.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldevio.golfy.R;

/**
 * Handles displaying of club course titles in StartTimes view
 * Usage - RecyclerView
 */
public class CourseTitle extends RecyclerView.ViewHolder {

	public TextView textView;

	public CourseTitle(View itemView) {
		super(itemView);
		// Looked up once here so binding only sets text and does not search the view tree again.
		textView = (TextView) itemView.findViewById(R.id.text);
	}
}
