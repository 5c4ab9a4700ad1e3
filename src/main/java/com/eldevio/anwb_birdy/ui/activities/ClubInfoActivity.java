/*
 * Shows a club's details. The club ID from the launch intent is fetched through ApiManager, and
 * onClubInfoRecived fills the header, gallery, facility list, map fragment, favorite toggle and
 * center button from the returned ClubInfo. Three tab-like buttons switch the lower content
 * between description, facilities and map by swapping backgrounds and visibility. A favorite
 * change calls the API, and on success the whole club is requested again so every view is rebuilt
 * from fresh data. A progress dialog shown before each request is hidden on success or on an API
 * error.
 */
package com.eldevio.anwb_birdy.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.eldevio.anwb_birdy.ScrollManager;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.ClubInfoCallback;
import com.eldevio.anwb_birdy.api.callbacks.FavoriteClubCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.clubs.ClubInfo;
import com.eldevio.anwb_birdy.api.models.clubs.Facility;
import com.eldevio.anwb_birdy.api.models.clubs.GalleryItem;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.adapters.PreviewAdater;
import com.eldevio.anwb_birdy.ui.fragments.ClubMapFragment;
import com.eldevio.anwb_birdy.ui.fragments.DealsListFragment;
import com.eldevio.anwb_birdy.utils.RoundedCornersTransform;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the tabs, map, deals and route views, and as the callback for
 * both club loading and favorite changes, so every API result comes back into this activity.
 */
public class ClubInfoActivity extends BaseActivity implements View.OnClickListener,ClubInfoCallback, FavoriteClubCallback{

    /**
     * Analytics tracker taken from App in onCreate and used to report a screen view on each
     * resume.
     */
    private Tracker mTracker;

    private TextView clubName;
    private TextView clubInfo;
    private ImageView headerImage;
    private ImageView clubImage;
    private TextView mapButton;
    private TextView clubInfoButton;
    private TextView facilitiesButton;
    private LinearLayout facilitieHolder;
    private TextView noFacilitieText;
    private ImageView staticMap;
    private Uri mapsUri;
    private TextView clubRoute;
    private TextView clubDeals;

    /**
     * Launches the screen for one club; the ID travels as the EXTRA_CLUB_ID int extra that
     * onCreate reads back.
     */
    public static void start(Context context, int clubID) {
        Intent starter = new Intent(context, ClubInfoActivity.class);
        starter.putExtra("EXTRA_CLUB_ID", clubID);
        context.startActivity(starter);
    }
    /**
     * Null until the first successful load, and replaced on every reload that follows a favorite
     * change.
     */
    private ClubInfo mClub;
    private int mClubID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App application = (App) getApplication();
        mTracker = application.getDefaultTracker();

        setContentView(R.layout.layout_club_info);

        // Without the extra, mClubID keeps its field default of 0, and that ID is still requested.
        if (getIntent().hasExtra("EXTRA_CLUB_ID"))
            mClubID = getIntent().getIntExtra("EXTRA_CLUB_ID", -1);

        // Views must be bound before requestClub, because the response callback writes straight
        // into them.
        initToolbar();
        initLayout();
        requestClub();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen reports another screen view, not
        // only the first creation.
        mTracker.setScreenName(getString(R.string.screen_club_info));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts like back; the event still falls through to super, whose
                // return value is used.
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_left_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Deferred with post so the ScrollManager registers the toolbar only after it has been
        // attached and laid out.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                ScrollManager manager = new ScrollManager();
                manager.addView(toolbar, ScrollManager.Direction.UP);
            }
        });
    }

    private void initLayout() {
        headerImage = (ImageView)findViewById(R.id.header_image);
        clubImage = (ImageView)findViewById(R.id.infoactivity_header_icon);
        clubName = (TextView)findViewById(R.id.infoactivity_header_text);
        clubInfo = (TextView)findViewById(R.id.club_info_description);
        facilitieHolder = (LinearLayout)findViewById(R.id.facilitiesholder);
        noFacilitieText = (TextView)findViewById(R.id.no_facilities_view);
        clubInfoButton = (TextView)findViewById(R.id.button_club_info);
        facilitiesButton = (TextView)findViewById(R.id.button_facilities);
        mapButton = (TextView)findViewById(R.id.button_map);
        clubDeals = (TextView) findViewById(R.id.infoactivity_maincontent_clubdeals);
        clubRoute = (TextView) findViewById(R.id.infoactivity_maincontent_clubroute);
        staticMap = (ImageView) findViewById(R.id.info_map);

        // All six views share this activity's onClick, which dispatches on the view ID.
        clubInfoButton.setOnClickListener(this);
        facilitiesButton.setOnClickListener(this);
        mapButton.setOnClickListener(this);
        staticMap.setOnClickListener(this);
        clubDeals.setOnClickListener(this);
        clubRoute.setOnClickListener(this);
    }

    private void initClub() {

        // Caps the ViewPager's offscreen page limit: with 2 gallery items 2 pages are kept alive,
        // with 7 items only 4.
        int pageLimit = 4;

        // Each image and text is set only when its field is non-null, so a missing field leaves
        // the layout's default in place.
        if (mClub.getHeaderImageUrl() != null)
            Utils.loadHeaderImage(this, mClub.getHeaderImageUrl(), headerImage);

        if (mClub.getIconImageUrl() != null)
            Utils.loadImageRoundedCorners(this, mClub.getIconImageUrl(), clubImage);

        if (mClub.getName() != null)
            clubName.setText(String.valueOf(mClub.getName()));

        if (mClub.getDescription() != null)
            clubInfo.setText(String.valueOf(mClub.getDescription()));

        //Controll Gallery
        if(mClub.getGalleryItems() != null && mClub.getGalleryItems().size() > 0) {
            // The gallery is made visible only when there is at least one item; its items are
            // copied into a new ArrayList for PreviewAdater.
            LinearLayout layoutGallery = (LinearLayout) findViewById(R.id.infoactivity_gallery);
            layoutGallery.setVisibility(View.VISIBLE);

            ArrayList<GalleryItem> galleryItems = new ArrayList<>();
            galleryItems.addAll(mClub.getGalleryItems());

            ViewPager pager = (ViewPager) findViewById(R.id.infoactivity_gallery_pager);
            PreviewAdater adapter = new PreviewAdater(this, galleryItems);
            pager.setOffscreenPageLimit(adapter.getCount() <= pageLimit ? adapter.getCount() : pageLimit);
            pager.setAdapter(adapter);
        }


        LinearLayout facilitiesHolder = (LinearLayout)findViewById(R.id.facilitiesholder);
        // Cleared first because onClubFavorited triggers a reload that runs initClub again;
        // without this, each reload would append another copy of every facility row.
        facilitiesHolder.removeAllViews();

        List<Facility> facilities = mClub.getFacilities() != null ? mClub.getFacilities() : new ArrayList<Facility>();

        for(Facility facility : facilities) {
           // One row is inflated per facility, in list order, without a parent, and is then added
           // to the holder below.
           View item = getLayoutInflater().inflate(R.layout.list_item_facility,null);
            if(item == null)
                break;

            TextView textDesc = (TextView)item.findViewById(R.id.facility_name);
            textDesc.setText(facility.getName());

            ImageView facilityIcon = (ImageView)item.findViewById(R.id.facility_icon);
            // Load image to facility icon imageview
            Glide.with(this)
                    .load(facility.getImageUrl())
                    .placeholder(R.drawable.icon_placeholder)
                    .transform(new BitmapTransformation[]{new RoundedCornersTransform(this)})
                    .animate(android.R.anim.fade_in)
                    .into(facilityIcon);
            facilitiesHolder.addView(item);
        }
    }

    private void initMapClub() {

        // Coordinates arrive as strings and are parsed here before the map fragment is built.
        if (mClub.getLatitude() == null || mClub.getLongitude() == null)
            return;
        double latitude = Double.parseDouble(mClub.getLatitude());
        double longitude = Double.parseDouble(mClub.getLongitude());
        mapsUri = Uri.parse("geo:0,0?q=" + latitude + "," + longitude + "(" + mClub.getName() + ")");

        // Uses replace, not add, so a reload swaps out the existing ClubMapFragment instead of
        // stacking another one in info_map_holder.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.info_map_holder,
                        ClubMapFragment.newInstance(mClub.getName(), latitude, longitude),
                        "ClubMapFragment")
                .commit();
    }

    /**
     * Binds the toolbar icon and the text link to the same action, chosen from the current state.
     * A favorited value of 0 gives the gray icon, and a click saves the club. Any other value
     * gives the yellow icon, and a click deletes it. Signed-out users get the login dialog
     * instead. Listeners are reassigned on every load, so after a reload the action flips with the
     * state.
     */
    private void initFavoriteButton() {
        TextView clubFavoriteTV = (TextView) findViewById(R.id.infoactivity_maincontent_add_to_favorites);
        ImageButton clubFavoriteIB = (ImageButton) findViewById(R.id.infoactivity_menu_righticon);

        if(mClub.getFavorited() == 0) {
            clubFavoriteIB.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_gray));
            clubFavoriteTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_favorite_gray, 0, 0, 0);
            clubFavoriteTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(PreferencesHelper.getInstance(ClubInfoActivity.this).isAuthenticated())
                        ApiManager.getInstance().saveClubToFavorite(mClub.getId(),ClubInfoActivity.this);
                    else
                        showLogInDialog(ClubInfoActivity.this);
                }
            });
            clubFavoriteIB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(PreferencesHelper.getInstance(ClubInfoActivity.this).isAuthenticated())
                        ApiManager.getInstance().saveClubToFavorite(mClub.getId(),ClubInfoActivity.this);
                    else
                        showLogInDialog(ClubInfoActivity.this);
                }
            });
        } else {
            clubFavoriteIB.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_yellow));
            clubFavoriteTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_favorite_yellow, 0, 0, 0);
            clubFavoriteTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(PreferencesHelper.getInstance(ClubInfoActivity.this).isAuthenticated())
                        ApiManager.getInstance().deleteClubFromFavorite(mClub.getId(),ClubInfoActivity.this);
                    else
                        showLogInDialog(ClubInfoActivity.this);
                }
            });
            clubFavoriteIB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(PreferencesHelper.getInstance(ClubInfoActivity.this).isAuthenticated())
                        ApiManager.getInstance().deleteClubFromFavorite(mClub.getId(),ClubInfoActivity.this);
                    else
                        showLogInDialog(ClubInfoActivity.this);
                }
            });
        }
    }

    /**
     * The label depends on the club type: exactly "teetimes" gives the booking text, and any other
     * type gives the request text. A click only closes this activity.
     */
    private void initCenterButton() {

        TextView centerButton = (TextView)findViewById(R.id.infoactivity_menu_centerbutton);
        centerButton.setVisibility(View.VISIBLE);

        if (mClub.getType().equals("teetimes"))
            centerButton.setText(getString(R.string.book_tee_times));
        else
            centerButton.setText(getString(R.string.request_teetime));

        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The dialog opened here is closed by onClubInfoRecived or by onApiError, whichever ApiManager
     * calls back.
     */
    private void requestClub() {
        // Show loading dialog
        showProgress("", getString(R.string.club_loading));

        // request the club info
        ApiManager.getInstance().getClubById(mClubID, this);
    }

    /************************************************
     * API CALLBACKS (ClubInfoCallback)
     ************************************************/

    @Override
    public void onClubInfoRecived(ClubInfo clubInfo) {
        // mClub must be set before the init methods run, since each reads it; the progress dialog
        // is hidden only after every section has been filled.
        this.mClub = clubInfo;
        initClub();
        initMapClub();
        initFavoriteButton();
        initCenterButton();
        hideProgress();
    }

    /************************************************
     * API CALLBACKS (FavoriteClubCallback)
     ************************************************/

    @Override
    public void onClubFavorited() {
        //replay the request to get the right favorite icon
        requestClub();
    }

    /************************************************
     * API CALLBACKS ERROR
     ************************************************/

    @Override
    public void onApiError(ApiError apiError) {
        // Hides the progress dialog for any error, whether from a club load or a favorite change;
        // the toast and the permission check run only when the error carries a message.
        hideProgress();
        if(apiError.getMessage() != null) {
            Toast.makeText(this, apiError.getMessage(), Toast.LENGTH_SHORT).show();
            Utils.checkUserPermission(apiError, this);
        }
    }

    @Override
    public void onClick(View view) {
        // The three tab buttons act as one selector: the chosen one gets starttimes_bar, the other
        // two get the not-selected background, and only its content is made visible.
        switch (view.getId()) {
            case R.id.button_club_info:
                clubInfoButton.setBackground(getResources().getDrawable(R.drawable.starttimes_bar));
                facilitiesButton.setBackground(getResources().getDrawable(R.drawable.starttimes_bar_not_selected));
                mapButton.setBackground(getResources().getDrawable(R.drawable.starttimes_bar_not_selected));
                clubInfo.setVisibility(View.VISIBLE);
                facilitieHolder.setVisibility(View.GONE);
                noFacilitieText.setVisibility(View.GONE);
                hideMap();
                break;
            case R.id.button_facilities:
                facilitiesButton.setBackground(getResources().getDrawable(R.drawable.starttimes_bar));
                clubInfoButton.setBackground(getResources().getDrawable(R.drawable.starttimes_bar_not_selected));
                mapButton.setBackground(getResources().getDrawable(R.drawable.starttimes_bar_not_selected));
                clubInfo.setVisibility(View.GONE);
                // Before the club has loaded, neither the facility list nor the empty-state text
                // is shown; afterwards, an empty or missing list shows the no-facilities text
                // instead.
                if(mClub != null) {
                    if (mClub.getFacilities() != null && mClub.getFacilities().size() > 0) {
                        facilitieHolder.setVisibility(View.VISIBLE);
                    } else {
                        noFacilitieText.setVisibility(View.VISIBLE);
                    }
                }
                hideMap();
                break;
            case R.id.button_map:
                mapButton.setBackground(getResources().getDrawable(R.drawable.starttimes_bar));
                facilitiesButton.setBackground(getResources().getDrawable(R.drawable.starttimes_bar_not_selected));
                clubInfoButton.setBackground(getResources().getDrawable(R.drawable.starttimes_bar_not_selected));
                clubInfo.setVisibility(View.GONE);
                facilitieHolder.setVisibility(View.GONE);
                noFacilitieText.setVisibility(View.GONE);
                showMap();
                break;
            case R.id.info_map:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(mapsUri);
                // If no installed app can handle the intent, the click does nothing instead of
                // startActivity throwing ActivityNotFoundException.
                if(intent.resolveActivity(getPackageManager()) != null){
                    startActivity(intent);
                }
                break;
            case R.id.infoactivity_maincontent_clubdeals:
                // Ignored until the club has loaded. The deals fragment replaces the activity root
                // and goes on the back stack, so back returns to the club details.
                if (mClub!=null) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.root, DealsListFragment.newInstance(mClub.getId(), true), "DealsListFragment").addToBackStack(null).commit();
                }
            break;
            case R.id.infoactivity_maincontent_clubroute:
                // Asks for confirmation with the club name in the message. On yes, navigation
                // starts only when both coordinates are present; otherwise a no-location toast is
                // shown.
                if (mClub == null)
                    break;
                String routeMsg =String.format(getResources().getString(R.string.club_route_msg),mClub.getName());
                Utils.showDialog(ClubInfoActivity.this,getString(R.string.club_view_route),routeMsg,getString(R.string.yes),getString(R.string.no), new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        if (mClub != null) {
                            if(mClub.getLatitude() != null && mClub.getLongitude() != null) {
                                showRoute(mClub.getLatitude(), mClub.getLongitude());
                            } else {
                                Toast.makeText(ClubInfoActivity.this, getString(R.string.club_no_location), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * Only toggles the container's visibility; the map fragment itself is placed there by
     * initMapClub.
     */
    private void showMap() {
        findViewById(R.id.info_map_holder).setVisibility(View.VISIBLE);
    }

    private void hideMap() {
        findViewById(R.id.info_map_holder).setVisibility(View.GONE);
    }

    /**
     * Builds a navigation URI from the raw coordinate strings, so "52.1" and "4.3" give
     * google.navigation:q=52.1,4.3, and opens it only if some app can resolve it.
     */
    private void showRoute(String latitude, String longitude){
        Uri uriActivity = Uri.parse("google.navigation:q=" + latitude + "," + longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uriActivity);
        if(intent.resolveActivity(getPackageManager()) != null){
            startActivity(intent);
        }
    }
}
