/*
 * Shows tee start times in a RecyclerView, grouped by course. The constructor flattens the course
 * list into one list in which a header entry comes before each course's start times.
 * getItemViewType reads the header flag to choose a title row or a start-time row.
 * onCreateViewHolder and onBindViewHolder use the same flag, so each position gets a holder of the
 * matching class.
 */
package com.eldevio.anwb_birdy.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldevio.anwb_birdy.api.models.clubs.Club;
import com.eldevio.anwb_birdy.api.models.teetimes.Course;
import com.eldevio.anwb_birdy.api.models.teetimes.Starttime;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnTeetimeSelected;
import com.eldevio.anwb_birdy.ui.adapters.viewholders.CourseTitle;
import com.eldevio.anwb_birdy.ui.adapters.viewholders.StartTimeViewHolder;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.List;

public class StarttimesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Filled once by the constructor and never changed afterwards, so positions stay fixed. Header
     * rows are plain Starttime objects with the header flag set.
     */
    private final List<Starttime> mStartTimes = new ArrayList<>();

    private Club mClub;
    private int mCLubType;

    private OnTeetimeSelected onTeetimeSelected;

    /**
     * clubModel must not be null, since its club type and id are read here. mClub is assigned
     * before setStartTimes because that call reads mClub.getId().
     */
    public StarttimesAdapter(List<Course> courses, Club clubModel, OnTeetimeSelected onTeetimeSelected) {
        this.mClub = clubModel;
        this.mCLubType = clubModel.getClubType();
        setStartTimes(courses, mClub.getId());
        this.onTeetimeSelected = onTeetimeSelected;
    }

    /**
     * For example, course A with two times and course B with one give [header A, A1, A2, header B,
     * B1], five rows. A course with no start times still gets its header row. The given Starttime
     * objects are changed in place: each is stamped with its course name, course id and club id.
     */
    private void setStartTimes(List<Course> courses, int clubID) {
        for (Course course : courses) {
            Starttime starttimeHeader = new Starttime();
            starttimeHeader.setHeader(true);
            starttimeHeader.setHeaderString(course.getName());
            mStartTimes.add(starttimeHeader);

            for (Starttime starttime : course.getStarttimes()) {
                starttime.setCourseName(course.getName());
                starttime.setClubId(clubID);
                starttime.setCourseId(course.getId());
                mStartTimes.add(starttime);
            }
        }
    }
    public boolean isHeader(int position) {
        return mStartTimes.get(position).isHeader();
    }

    private static final int ROW_TYPE_HEADER = 0;
    private static final int ROW_TYPE_STARTTIME = 1;

    @Override
    public int getItemViewType(int position) {
        // The two row types are kept apart by the value of this flag alone.
        return isHeader(position) ? ROW_TYPE_HEADER : ROW_TYPE_STARTTIME;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Header rows use the auto_fit_header layout in a CourseTitle holder; every other row uses
        // the start-time layout.
        if (viewType == ROW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_fit_header, parent, false);
            holder = new CourseTitle(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_starttime, parent, false);
            holder = new StartTimeViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Starttime starttime = mStartTimes.get(position);
        // The casts are valid only because onCreateViewHolder picked the holder class from the
        // same isHeader check on this position.
        if (isHeader(position)) {
            ((CourseTitle) holder).textView.setText(starttime.getHeaderString());
        } else {
            ((StartTimeViewHolder) holder).bindClub(starttime,mCLubType, mClub,onTeetimeSelected);
        }
    }

    @Override
    public int getItemCount() {
        return mStartTimes.size();
    }
}
