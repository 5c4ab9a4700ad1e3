/*
 * Shows one stored dossier's image in a zoomable view, looked up by the id passed to newInstance.
 * onCreate asks DatabaseController for the dossier with this fragment as the callback.
 * onDossierLoaded stores it and runs initializeView, which binds the ImageViewTouch and loads the
 * image with Glide. That work uses the view inflated in onCreateView, so the view must exist
 * before the dossier arrives.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eldevio.anwb_birdy.api.callbacks.DbDossierCallback;
import com.eldevio.anwb_birdy.api.models.dossier.Dossier;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.golfy.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class PreviewFragment extends Fragment implements DbDossierCallback{

    private ImageViewTouch mImageView;
    private View view;

    private Dossier mDossier;

    /**
     * The id is stored under "DOSSIER_ID" and read back in onCreate.
     */
    public static PreviewFragment newInstance(int dossierID) {
        PreviewFragment fragment = new PreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("DOSSIER_ID", dossierID);
        fragment.setArguments(bundle);
        return fragment;
    }

    public PreviewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments no lookup happens and initializeView never runs.
        if (getArguments() != null) {
            DatabaseController.getInstance(getActivity()).getDossierById(getArguments().getInt("DOSSIER_ID"), this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_preview, container, false);
        return view;
    }

    private void initializeView() {
        mImageView = (ImageViewTouch)view.findViewById(R.id.iv_photo);
        // Hidden until loadOriginalImage confirms a dossier is present.
        mImageView.setVisibility(View.GONE);
        mImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        loadOriginalImage(view);
    }

    /**
     * Prefers the full download URL, fetched with disk caching off; if it is null, it falls back
     * to the thumbnail with Glide's default caching. If both are null, the view is shown but left
     * empty.
     */
    private void loadOriginalImage(View view) {
        if(mDossier != null) {
            mImageView.setVisibility(View.VISIBLE);
            if (mDossier.getDownload() != null) {
                Glide.with(this).load(mDossier.getDownload())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .animate(android.R.anim.fade_in)
                        .into(mImageView);
            } else if (mDossier.getThumbnail() != null) {
                Glide.with(this).load(mDossier.getThumbnail())
                        .animate(android.R.anim.fade_in)
                        .into(mImageView);
            }
        }
    }

    @Override
    public void onDossierLoaded(Dossier dossier) {
        mDossier = dossier;
        initializeView();
    }

    @Override
    public void onDbError() {

    }
}
