/*
 * Hosts a form for creating or editing a golf distance table and sends the result to the backend.
 * If it was started with a table response it runs in edit mode: the fragment is built from that
 * table's ids, and Back compares the form with the loaded table. Without one it runs in create
 * mode. Each menu action first shows a confirmation dialog. Save and edit then check the form,
 * require at least one club and reject duplicate clubs before calling ApiManager. This activity is
 * the callback for the API calls: success hides the progress dialog and closes the screen, and an
 * error is passed to the permission check.
 */
package com.eldevio.anwb_birdy.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.eldevio.anwb_birdy.ScrollManager;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.DistanceTableCallback;
import com.eldevio.anwb_birdy.api.callbacks.DistanceTableDeleteCallback;
import com.eldevio.anwb_birdy.api.callbacks.DistanceTableUpdatedCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.distancetable.ClubResult;
import com.eldevio.anwb_birdy.api.models.distancetable.ClubResultResponse;
import com.eldevio.anwb_birdy.api.models.distancetable.DistanceTable;
import com.eldevio.anwb_birdy.api.models.distancetable.DistanceTableResponse;
import com.eldevio.anwb_birdy.helpers.GolfProSpinnerValidation;
import com.eldevio.anwb_birdy.helpers.ValidationHelper;
import com.eldevio.anwb_birdy.ui.fragments.DistanceTableFragment;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DistanceTableActivity extends BaseActivity implements DistanceTableCallback, DistanceTableDeleteCallback, DistanceTableUpdatedCallback
{
    /**
     * Set only from the start intent; the delete action reads its lesson book id and table id.
     */
    private DistanceTableResponse distanceTableResponse;
    /**
     * True only when a table response arrived in the intent; it selects the fragment variant in
     * onCreate and the branch taken in onBackPressed.
     */
    private boolean editDistanceTable;
    /**
     * Joda "YYYY" is year-of-era, which gives the same result as "yyyy" for any date AD. This
     * short form is compared against the start of the fragment's date text in checkForChanges.
     */
    DateTimeFormatter dateFormatBackend = DateTimeFormat.forPattern("YYYY-MM-dd");
    /**
     * Full timestamp pattern used to parse the backend date string of the loaded table before it
     * is cut down to its date part.
     */
    DateTimeFormatter dateFormatBackendMili = DateTimeFormat.forPattern("YYYY-MM-dd HH:mm:ss");

    /**
     * Puts the response into the extra that onCreate reads to switch to edit mode; pass null to
     * open an empty form in create mode.
     */
    public static void start(Context context, DistanceTableResponse distanceTableResponse)
    {
        Intent starter = new Intent(context, DistanceTableActivity.class);
        starter.putExtra("EXTRA_DISTANCE_TABLE", distanceTableResponse);
        context.startActivity(starter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Looked up by the tag given in onCreate, so this relies on the fragment transaction
        // having already been committed.
        final DistanceTableFragment fragment = (DistanceTableFragment) getSupportFragmentManager().findFragmentByTag("DistanceTableFragment");
        switch (item.getItemId())
        {
            case R.id.action_edit:
                onOptionItemEdit(fragment);
                break;
            case R.id.action_delete:
                onOptionItemDelete();
                break;
            case R.id.action_save:
                onOptionItemSave(fragment);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }

        // Handled items still fall through to the superclass, so its return value is what the
        // framework receives.
        return super.onOptionsItemSelected(item);
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_holder_toolbar);
        initToolbar();

        // Reset before the intent is read, so a missing extra or a null parcel both leave the
        // activity in create mode.
        editDistanceTable = false;
        if (getIntent().hasExtra("EXTRA_DISTANCE_TABLE"))
        {
            distanceTableResponse = getIntent().getParcelableExtra("EXTRA_DISTANCE_TABLE");
        }
        if (distanceTableResponse != null)
        {
            editDistanceTable = true;
            // The trailing true is passed together with the table id and lesson book id so the
            // fragment can load the existing table; the create branch passes no arguments.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, DistanceTableFragment.newInstance(distanceTableResponse.getId(), distanceTableResponse.getLessonBookId(), true), "DistanceTableFragment").commit();
        }
        else
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, DistanceTableFragment.newInstance(), "DistanceTableFragment").commit();
        }
    }

    private void initToolbar()
    {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            //Disable title
            actionBar.setDisplayShowTitleEnabled(false);
        }
        /**
         * Show and hide the toolbar
         */
        toolbar.post(new Runnable()
        {
            @Override
            public void run()
            {
                ScrollManager scrollManager = new ScrollManager();
                scrollManager.addView(toolbar, ScrollManager.Direction.UP);
            }
        });

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(getString(R.string.distance_table));
    }

    /**
     * Create, update and delete success all end the same way: drop the progress dialog and close
     * this screen.
     */
    @Override public void onDistanceTableSuccess(DistanceTableResponse distanceTableResponse)
    {
        hideProgressbar();
        finish();
    }

    @Override public void onDistancetableUpdated(DistanceTable distanceTable)
    {
        hideProgressbar();
        finish();
    }

    @Override public void onDistanceTableDeleted()
    {
        hideProgressbar();
        finish();
    }

    /**
     * The screen stays open on failure so the user keeps the form contents; only the progress
     * dialog is dismissed.
     */
    @Override public void onApiError(ApiError apiError)
    {
        hideProgressbar();
        Utils.checkUserPermission(apiError, getApplicationContext());
    }

    @Override public void onBackPressed()
    {
        if (editDistanceTable)
        {
            // Compares the form as it stands now, rebuilt by generateDistanceCard, against the
            // table the fragment loaded, distanceTableById, rather than against the intent extra.
            DistanceTableFragment fragment = (DistanceTableFragment) getSupportFragmentManager().findFragmentByTag("DistanceTableFragment");
            DistanceTable distanceTable = fragment.generateDistanceCard();
            DistanceTableResponse distanceTableResponse = fragment.distanceTableById;
            // The warning appears only when something differs; an unchanged table closes straight
            // away.
            if (checkForChanges(distanceTable, distanceTableResponse))
            {
                showDialog(
                        getString(R.string.warning),
                        getString(R.string.edit_distance_table_back_msg),
                        getString(R.string.yes),
                        getString(R.string.no),
                        new MaterialDialog.ButtonCallback()
                        {
                            @Override
                            public void onPositive(MaterialDialog dialog)
                            {
                                supportFinishAfterTransition();
                            }
                        }
                );
            }
            else
            {
                supportFinishAfterTransition();
            }
        }
        else
        {
            // In create mode there is no saved state to compare against, so leaving always asks
            // for confirmation.
            showDialog(
                    getString(R.string.warning),
                    getString(R.string.save_distance_table_back_msg),
                    getString(R.string.yes),
                    getString(R.string.no),
                    new MaterialDialog.ButtonCallback()
                    {
                        @Override
                        public void onPositive(MaterialDialog dialog)
                        {
                            super.onPositive(dialog);
                            supportFinishAfterTransition();
                        }
                    }
            );
        }
    }

    /**
     * Deletes the table whose ids came in the start intent; the progress dialog stays up until one
     * of the delete or error callbacks hides it.
     */
    private void onOptionItemDelete()
    {
        showDialog(
                getString(R.string.delete_distance_table),
                getString(R.string.delete_distance_table_msg),
                getString(R.string.yes),
                getString(R.string.no),
                new MaterialDialog.ButtonCallback()
                {
                    @Override
                    public void onPositive(MaterialDialog dialog)
                    {
                        super.onPositive(dialog);
                        showProgressbar();
                        ApiManager.getInstance().deleteDistanceTable(distanceTableResponse.getLessonBookId(), distanceTableResponse.getId(), DistanceTableActivity.this);
                    }
                }
        );
    }

    /**
     * Order after confirmation: validate the required fields, require a non-empty club list,
     * reject duplicates, and only then create. Each failed check shows an error dialog and sends
     * nothing.
     */
    private void onOptionItemSave(final DistanceTableFragment fragment)
    {
        showDialog(
                getString(R.string.create_distance_table),
                getString(R.string.create_distance_table_msg),
                getString(R.string.yes),
                getString(R.string.no),
                new MaterialDialog.ButtonCallback()
                {
                    @Override
                    public void onPositive(MaterialDialog dialog)
                    {
                        super.onPositive(dialog);
                        if (inputValid())
                        {
                            DistanceTable distanceTable = fragment.generateDistanceCard();
                            // A null list and an empty list are both treated as "no club entered".
                            if (distanceTable.getData() != null && distanceTable.getData().size() > 0)
                            {
                                if (fragment.hasDuplicate(distanceTable.getData()))
                                {
                                    showDialog(getString(R.string.error), getString(R.string.error_duplicate_club),
                                            new MaterialDialog.ButtonCallback()
                                            {
                                                @Override public void onPositive(MaterialDialog dialog)
                                                {
                                                    super.onPositive(dialog);
                                                }
                                            });
                                }
                                else
                                {
                                    showProgressbar();
                                    // The table is rebuilt from the form for the request instead
                                    // of reusing the instance that was just checked.
                                    ApiManager.getInstance().createDistanceTable(fragment.generateDistanceCard(), DistanceTableActivity.this);
                                }
                            }
                            else
                            {
                                showDialog(getString(R.string.error), getString(R.string.error_club_required),
                                        new MaterialDialog.ButtonCallback()
                                        {
                                                @Override public void onPositive(MaterialDialog dialog)
                                            {
                                                super.onPositive(dialog);
                                            }
                                        });
                            }
                        }
                    }
                }
        );
    }

    /**
     * Same checks as saving, but the lesson book id and table id for the update come from the
     * fragment's loaded table rather than from the activity field.
     */
    private void onOptionItemEdit(final DistanceTableFragment fragment)
    {
        showDialog(
                getString(R.string.change_distance_table),
                getString(R.string.change_distance_table_msg),
                getString(R.string.yes),
                getString(R.string.no),
                new MaterialDialog.ButtonCallback()
                {
                    @Override
                    public void onPositive(MaterialDialog dialog)
                    {
                        super.onPositive(dialog);
                        if (inputValid())
                        {
                            DistanceTable distanceTable = fragment.generateDistanceCard();
                            DistanceTableResponse distanceTableResponse = fragment.distanceTableById;
                            if (distanceTable.getData() != null && distanceTable.getData().size() > 0)
                            {
                                if (fragment.hasDuplicate(distanceTable.getData()))
                                {
                                    showDialog(getString(R.string.error), getString(R.string.error_duplicate_club),
                                            new MaterialDialog.ButtonCallback()
                                            {
                                                @Override public void onPositive(MaterialDialog dialog)
                                                {
                                                    super.onPositive(dialog);
                                                }
                                            });
                                }
                                else
                                {
                                    showProgressbar();
                                    ApiManager.getInstance().updateDistanceTable(distanceTableResponse.getLessonBookId(), distanceTableResponse.getId(), distanceTable, DistanceTableActivity.this);
                                }
                            }
                            else
                            {
                                showDialog(getString(R.string.error), getString(R.string.error_club_required),
                                        new MaterialDialog.ButtonCallback()
                                        {
                                            @Override public void onPositive(MaterialDialog dialog)
                                            {
                                                super.onPositive(dialog);
                                            }
                                        });
                            }
                        }
                    }
                }
        );
    }

    /**
     * Returns true as soon as the club lists differ, otherwise whether date, location or comments
     * changed. For example, with three clubs on each side where one punch value was edited, that
     * loaded club finds no equal entry and the method returns true.
     */
    private boolean checkForChanges(DistanceTable dt, DistanceTableResponse dtr)
    {
        boolean hasChanges = false;

        // A backend value of the form year-month-day hours:minutes:seconds is reduced to its
        // year-month-day part, and the form's date text only has to start with that part to count
        // as unchanged.
        DateTime dateTime = dateFormatBackendMili.parseDateTime(dtr.getDate());
        if (
                !dt.getDate().startsWith(dateFormatBackend.print(dateTime)) ||
                !dt.getLocation().equals(dtr.getLocation()) ||
                !dt.getComments().equals(dtr.getComments()))
        {
            hasChanges = true;
        }

        // Different sizes mean a club was added or removed. With equal sizes, every loaded club
        // must find an equal entry in the edited list.
        if (dt.getData().size() == dtr.getData().size())
        {
            for (ClubResultResponse cl : dtr.getData())
            {
                if (hasClub(cl, dt.getData()))
                {
                    continue;
                }
                return true;
            }
        }
        else
        {
            return true;
        }
        return hasChanges;
    }

    /**
     * Linear scan that stops at the first club in the list that clubEquals matches.
     */
    private boolean hasClub(ClubResultResponse club, List<ClubResult> clubList)
    {
        boolean hasClub = false;
        for (int i = 0, length = clubList.size(); i < length; i++)
        {
            if (clubEquals(clubList.get(i), club))
            {
                hasClub = true;
                break;
            }
        }
        return hasClub;
    }

    /**
     * Two entries match only if the club id and all three swing distances (full, three-quarter and
     * punch) are equal.
     */
    private boolean clubEquals(ClubResult clubResult, ClubResultResponse clubResultResponse)
    {
        boolean equals = false;

        if (clubResult.club.getId() == clubResultResponse.getClub().getId()
                && clubResult.getFullSwing() == clubResultResponse.getFullSwing()
                && clubResult.getThreeQuarterSwing() == clubResultResponse.getThreeQuarterSwing()
                && clubResult.getPunch() == clubResultResponse.getPunch())
        {
            equals = true;
        }
        return equals;
    }

    /**
     * Every check runs before the result is formed, so all empty fields can be marked at once. The
     * returned value depends only on date and location, and the golf-pro check runs only for its
     * effect on the form.
     */
    private boolean inputValid()
    {
        DistanceTableFragment distanceTableFragment = (DistanceTableFragment) getSupportFragmentManager().findFragmentByTag(
                "DistanceTableFragment");
        GolfProSpinnerValidation.checkEmpty(this, distanceTableFragment.golfPros, distanceTableFragment.golfProSpinnerAdapter,
                distanceTableFragment.golfProError);
        ValidationHelper.checkEmpty(this, distanceTableFragment.date);
        ValidationHelper.checkEmpty(this, distanceTableFragment.location);
        return ValidationHelper.checkEmpty(this, distanceTableFragment.date) && ValidationHelper.checkEmpty(this, distanceTableFragment.location);
    }

    /**
     * Both progress helpers wrap the base activity's dialog, with an empty title and the dossier
     * loading text.
     */
    public void showProgressbar()
    {
        showProgressDialog("", R.string.dossier_loader);
    }

    public void hideProgressbar()
    {
        dismissProgressDialog();
    }
}
