/*
 * Shows courses as rows in a RecyclerView and reports a tapped course to a listener. Each
 * position's Course goes to a ViewHolder, which puts the course name in the row and forwards
 * clicks on the root layout. It uses the same item layout and the same flow as the country list.
 */
package com.eldevio.anwb_birdy.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.models.course.Course;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnCourseSelectedListener;
import com.eldevio.golfy.R;

import java.util.List;

public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.ViewHolder> {
    private List<Course> mCourse;
    private OnCourseSelectedListener onCourseSelectedListener;

    /**
     * Stores the given list by reference, so the rows follow the caller's later changes to it once
     * the adapter is notified.
     */
    public CourseListAdapter(List<Course> Course, OnCourseSelectedListener onCourseSelectedListener) {
        this.onCourseSelectedListener = onCourseSelectedListener;
        this.mCourse = Course;
    }

    @Override
    public CourseListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course, parent, false);
        ViewHolder viewHolder = new ViewHolder(v, onCourseSelectedListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CourseListAdapter.ViewHolder viewHolder, int position) {
        viewHolder.bindView(mCourse.get(position));
    }

    @Override
    public int getItemCount() {
        return mCourse.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Context context;
        private TextView clubNameTV;
        private OnCourseSelectedListener onCourseSelectedListener;
        private Course course;
        private View divider;
        private RelativeLayout root;

        public ViewHolder(View itemView, OnCourseSelectedListener onCourseSelectedListener) {
            super(itemView);
            this.context = itemView.getContext();
            this.onCourseSelectedListener = onCourseSelectedListener;
        }

        /**
         * Looks up the row views on each bind and remembers the course so the click handler can
         * pass it on. The divider is made visible on every bind.
         */
        public void bindView(Course object) {
            this.course = object;
            divider = itemView.findViewById(R.id.divider);
            clubNameTV = (TextView) itemView.findViewById(R.id.name);
            root = (RelativeLayout) itemView.findViewById(R.id.root);
            root.setOnClickListener(this);

            clubNameTV.setText(course.getName());

            divider.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Clicks are acted on only for the root layout and only when a listener was
                // supplied. The course passed on is the one from the latest bind.
                case R.id.root:
                    if (onCourseSelectedListener != null) {
                        onCourseSelectedListener.onCourseSelected(course);
                    }
                    break;
            }
        }
    }
}
