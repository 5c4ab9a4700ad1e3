/*
 * Lists golf pros, drawing header entries in the same row layout but marking them with a visible
 * divider. The adapter keeps the caller's list itself rather than a copy, so changes to that list
 * show once the adapter is notified. Each holder looks up its views and attaches its click
 * listener during bind. A click on the row's root passes the bound GolfPro, header or not, to the
 * listener.
 */
package com.eldevio.anwb_birdy.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.models.user.GolfPro;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnGolfProSelectedListener;
import com.eldevio.anwb_birdy.utils.TypeFaces;
import com.eldevio.golfy.R;

import java.util.List;

public class GolfProListAdapter extends RecyclerView.Adapter<GolfProListAdapter.ViewHolder> {

    private List<GolfPro> mGolfPros;
    private OnGolfProSelectedListener onGolfProSelectedListener;
    private int mInstructorId;

    public GolfProListAdapter(List<GolfPro> golfProList, OnGolfProSelectedListener onGolfProSelectedListener) {
        this.onGolfProSelectedListener = onGolfProSelectedListener;
        mGolfPros = golfProList;
    }

    private boolean isHeader(int position) {
        return mGolfPros.get(position).isHeader();
    }

    @Override
    public int getItemViewType(int position) {
        // Header entries get type 0 and others get 1, which keeps them in separate recycling pools
        // even though both use item_course.
        return isHeader(position) ? 0 : 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_course, parent, false), onGolfProSelectedListener, mInstructorId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindView(mGolfPros.get(position));
    }

    @Override
    public int getItemCount() {
        return mGolfPros.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout root;
        private Context context;
        private TextView golfProNameTv;
        private ImageView golfProImage;
        private OnGolfProSelectedListener onGolfProSelectedListener;
        private GolfPro golfPro;
        private View divider;

        public ViewHolder(View itemView, OnGolfProSelectedListener onGolfProSelectedListener, int instructorId) {
            super(itemView);
            context = itemView.getContext();
            this.onGolfProSelectedListener = onGolfProSelectedListener;
        }

        public void bindView(GolfPro golfPro) {
            this.golfPro = golfPro;
            // The views are looked up again on every bind rather than in the constructor, and the
            // root's listener is set again each time, replacing itself.
            divider = itemView.findViewById(R.id.divider);
            golfProNameTv = (TextView) itemView.findViewById(R.id.name);
            golfProNameTv.setTypeface(TypeFaces.robotoRegular);
            golfProImage = (ImageView) itemView.findViewById(R.id.image);
            root = (RelativeLayout) itemView.findViewById(R.id.root);
            root.setOnClickListener(this);
            golfProNameTv.setText(golfPro.getLabel());
            // INVISIBLE rather than GONE keeps the divider's space in the layout on rows that are
            // not headers.
            if (golfPro.isHeader()) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            // Only clicks on the root view pass through, and the root is the only view that bind
            // gives this listener.
            if (view.getId() == R.id.root) {
                if (onGolfProSelectedListener != null)
                    onGolfProSelectedListener.onGolfProSelected(golfPro);
            }
        }
    }
}
