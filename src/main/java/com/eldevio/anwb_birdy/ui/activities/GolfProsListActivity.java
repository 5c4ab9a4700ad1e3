/*
 * Opens the golf pro list screen and also requests the full list of pros from the API. The
 * received list is only logged here, and API errors go to the permission check. The list shown to
 * the user is left to GolfProsListFragment.
 */
package com.eldevio.anwb_birdy.ui.activities;

import android.os.Bundle;

import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.GolfProsCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.user.GolfPro;
import com.eldevio.anwb_birdy.ui.fragments.GolfProsListFragment;
import com.eldevio.anwb_birdy.utils.Log;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.List;

public class GolfProsListActivity extends BaseActivity implements GolfProsCallback
{
    /**
     * Nothing in this class assigns this field, so it is false when handed to the fragment.
     */
    boolean fromLogin;
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The request is sent before the layout is set; its result arrives later through
        // onGolfProsReceived.
        ApiManager.getInstance().getAllGolfProsList(this);

        setContentView(R.layout.layout_bottomsheet_with_frame);

        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, GolfProsListFragment.newInstance(true, fromLogin)).commit();
    }

    @Override public void onGolfProsReceived(List<GolfPro> golfpros)
    {
        Log.v("PROLIST", golfpros.toString());
        Log.v("PROLIST", golfpros.size() + " aantallen");
    }

    @Override public void onApiError(ApiError apiError)
    {
        Utils.checkUserPermission(apiError, getApplicationContext());
    }
}
