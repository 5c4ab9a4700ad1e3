/*
 * Main drawer screen: each drawer choice swaps a fragment into main_content on the back stack, and
 * onCurrentFragmentChanged uses the same tag strings to keep the matching drawer item checked.
 * Bookings, golf pros, scorecards, events and the dossier need a login from PreferencesHelper;
 * lessons and the dossier also need the withIGolf flag, which checkAccountIGolf loads from
 * AppStateHelper. Logout goes through the Facebook SDK or ApiManager, then doLogoutFlow clears
 * preferences and database data, and onDeleteComplete restarts the app. The activity also receives
 * the booking, cancel and dossier callbacks from its fragments, and it tracks the bottom sheet
 * state so back presses close the sheet first.
 */
package com.eldevio.anwb_birdy.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.BookingCallback;
import com.eldevio.anwb_birdy.api.callbacks.LogoutCallback;
import com.eldevio.anwb_birdy.api.callbacks.SaveEventCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.helpers.AppStateHelper;
import com.eldevio.anwb_birdy.api.models.clubs.Club;
import com.eldevio.anwb_birdy.api.models.filter.FilterTypeEnum;
import com.eldevio.anwb_birdy.api.models.schedule.TimeBlock;
import com.eldevio.anwb_birdy.api.models.schedule.appointment.BookingResponse;
import com.eldevio.anwb_birdy.api.models.user.Membership;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.db.callbacks.DbDeleteCallback;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnClubSelectedListener;
import com.eldevio.anwb_birdy.ui.callbacks.BookingCreatedListener;
import com.eldevio.anwb_birdy.ui.callbacks.CancelBookingListener;
import com.eldevio.anwb_birdy.ui.callbacks.OnItemAddedListener;
import com.eldevio.anwb_birdy.ui.fragments.AboutFragment;
import com.eldevio.anwb_birdy.ui.fragments.BookLessonDialogFragment;
import com.eldevio.anwb_birdy.ui.fragments.BookLessonFragment;
import com.eldevio.anwb_birdy.ui.fragments.CalendarFragment;
import com.eldevio.anwb_birdy.ui.fragments.DealsListFragment;
import com.eldevio.anwb_birdy.ui.fragments.DossierAddItemDialogFragment;
import com.eldevio.anwb_birdy.ui.fragments.DossierFragment;
import com.eldevio.anwb_birdy.ui.fragments.GolfProsListFragment;
import com.eldevio.anwb_birdy.ui.fragments.HomeFragment;
import com.eldevio.anwb_birdy.ui.fragments.MyBookingsFragment;
import com.eldevio.anwb_birdy.ui.fragments.MyEventsFragment;
import com.eldevio.anwb_birdy.ui.fragments.ScoreCardListFragment;
import com.eldevio.anwb_birdy.ui.fragments.SettingsFragment;
import com.eldevio.anwb_birdy.ui.fragments.callbacks.DossierItemAddedCallback;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Fragments hand their results back through the listener interfaces it implements: bookings
 * created or cancelled, dossier items chosen or added, and database deletions.
 */
public class MainActivity extends BaseNavigationActivity
        implements BottomSheetLayout.OnSheetStateChangeListener, DbDeleteCallback, OnClubSelectedListener,
        BookingCreatedListener, CancelBookingListener, OnItemAddedListener, DossierItemAddedCallback {

	private BottomSheetLayout bottomSheetLayout;

	private CallbackManager callbackManager;

	/**
	 * Holds the last state the bottom sheet reported, 0 until the first report; onBackPressed
	 * reads it to decide between closing the sheet and normal back navigation.
	 */
	private int mCurrentState;

	/**
	 * A cached copy that checkAccountIGolf refreshes right before each read, so a change made in
	 * ConnectAccountActivity is seen on the next drawer tap.
	 */
	private boolean withIGolf;

	/**
	 * Parses the backend's start timestamps, which carry no zone, so the parsed DateTime is in the
	 * device's default zone; Joda formatters are immutable, so one static instance can be shared.
	 */
	static DateTimeFormatter dateFormatBackend = DateTimeFormat.forPattern("YYYY-MM-dd'T'HH:mm:ss");

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The lookup runs straight after super.onCreate, so the base class must already have set a
		// layout containing bottomsheet_main; otherwise the next line fails on null.
		bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomsheet_main);

		bottomSheetLayout.setShouldDimContentView(false);

		// Registering this activity keeps mCurrentState current for onBackPressed.
		bottomSheetLayout.setOnSheetStateChangeListener(this);
	}

	/**
	 * Fragment cases use replace plus addToBackStack, so back returns to the previous screen; each
	 * tag string must match a case in onCurrentFragmentChanged for the drawer check mark to
	 * follow.
	 */
	@Override public void onDrawerNavigationItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			case R.id.drawer_home:
				getSupportFragmentManager().beginTransaction()
				        .replace(R.id.main_content, HomeFragment.newInstance(), "BaseHomeFragment")
				        .addToBackStack(null)
				        .commit();
				break;

			case R.id.drawer_search_tee_times:
				Intent intent = new Intent(this, FilterActivity.class);
				intent.putExtra("FILTER_TYPE", FilterTypeEnum.CLUBS);
				// Request code 111 is matched in onActivityResult, which opens club selection when
				// the filter finishes with RESULT_OK.
				startActivityForResult(intent, 111);
				break;

			case R.id.drawer_book_golf_lessons:
				// A logged-out user gets the login dialog instead of the screen; the same gate
				// guards every case that calls isAuthenticated.
				if (!PreferencesHelper.getInstance(this).isAuthenticated()) {
					showLogInDialog(this);
				} else {
					// The flag is reloaded first, because the withIGolf field may still hold a
					// value from an earlier tap.
					checkAccountIGolf();
					if (!withIGolf) {
						dialogIfNotIGolf();
					} else {
						getSupportFragmentManager().beginTransaction()
						        .replace(R.id.main_content, BookLessonFragment.newInstance(), "BookLessonFragment")
						        .addToBackStack(null)
						        .commit();
					}
				}
				break;

			case R.id.drawer_my_bookings:
				if (!PreferencesHelper.getInstance(this).isAuthenticated()) {
					showLogInDialog(this);
				} else {
					getSupportFragmentManager().beginTransaction()
					        .replace(R.id.main_content, MyBookingsFragment.newInstance(), "MyBookingsFragment")
					        .addToBackStack(null)
					        .commit();
				}

				break;

			case R.id.drawer_golf_pros:
				if (!PreferencesHelper.getInstance(this).isAuthenticated()) {
					showLogInDialog(this);
				} else {
					getSupportFragmentManager().beginTransaction()
					        .replace(R.id.main_content, GolfProsListFragment.newInstance(false, false),
					                "GolfProsListFragment")
					        .addToBackStack(null)
					        .commit();
				}
				break;

			case R.id.drawer_scorecards:
				if (!PreferencesHelper.getInstance(this).isAuthenticated()) {
					showLogInDialog(this);
				} else {
					getSupportFragmentManager().beginTransaction()
					        .replace(R.id.main_content, ScoreCardListFragment.newInstance(),
					                "ScoreCardFragment")
					        .addToBackStack(null)
					        .commit();
				}
				break;

			case R.id.drawer_golf_deals:
				getSupportFragmentManager().beginTransaction()
				        .replace(R.id.main_content, DealsListFragment.newInstance(false),
				                "DealsListFragment")
				        .addToBackStack(null)
				        .commit();
				break;

			case R.id.drawer_calendar:
				getSupportFragmentManager().beginTransaction()
				        .replace(R.id.main_content, CalendarFragment.newInstance(), "CalendarFragment")
				        .addToBackStack(null)
				        .commit();
				break;

			case R.id.drawer_my_events:
				if (!PreferencesHelper.getInstance(this).isAuthenticated()) {
					showLogInDialog(this);
				} else {
					getSupportFragmentManager().beginTransaction()
					        .replace(R.id.main_content, MyEventsFragment.newInstance(),
					                "MyEventsFragment")
					        .addToBackStack(null)
					        .commit();
				}
				break;

			case R.id.drawer_my_golf_dossier:
				if (!PreferencesHelper.getInstance(this).isAuthenticated()) {
					showLogInDialog(this);
				} else {
					checkAccountIGolf();
					if (!withIGolf) {
						dialogIfNotIGolf();
					} else {

						// open the dossier unless it is already shown
						Membership currentMembership =
						        DatabaseController.getInstance(this).getCurrentMembership();
						// The dossier is found by its tag so that a second tap while it is
						// attached does not stack another copy.
						DossierFragment fragment = (DossierFragment) getSupportFragmentManager()
						        .findFragmentByTag("DossierFragment");
						if (currentMembership != null && (fragment == null || !fragment.isAdded())) {
							// getCurrentMembership can return null, as doLogoutFlow's check shows,
							// and the dossier is then not opened.
							getSupportFragmentManager().beginTransaction().replace(R.id.main_content,
							        DossierFragment.newInstance(currentMembership.getId()),
							        "DossierFragment").addToBackStack(null).commit();
						}
					}
				}
				break;

			case R.id.drawer_settings:
				getSupportFragmentManager().beginTransaction()
				        .replace(R.id.main_content, SettingsFragment.newInstance(), "SettingsFragment")
				        .addToBackStack(null)
				        .commit();
				break;

			case R.id.drawer_about:
				getSupportFragmentManager().beginTransaction()
				        .replace(R.id.main_content, AboutFragment.newInstance(), "AboutFragment")
				        .addToBackStack(null)
				        .commit();
				break;

            case R.id.drawer_logout:
                // The Facebook SDK is initialised here so that AccessToken and LoginManager can be
                // used in the dialog callback below.
                FacebookSdk.sdkInitialize(getApplicationContext());
                callbackManager = CallbackManager.Factory.create();
                Utils.showDialog(this, getString(R.string.profile_logout), getString(R.string.logout_msg), getString(R.string.yes), getString(R.string.no), new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // A Facebook session is only logged out locally, with no API call;
                        // otherwise the server logout has to succeed before local data is cleared,
                        // and on an error the user stays logged in.
                        if (AccessToken.getCurrentAccessToken() != null) {
                            LoginManager.getInstance().logOut();
                            doLogoutFlow();
                        } else {
                            ApiManager.getInstance().logout(new LogoutCallback() {
                                @Override
                                public void onLogout() {
                                    doLogoutFlow();
                                }

                                @Override
                                public void onApiError(ApiError apiError) {
                                    // Both the toast and the permission check run only when the
                                    // error has a message; an error without one is dropped
                                    // silently.
                                    if (apiError.getMessage() != null) {
                                        Toast.makeText(MainActivity.this, apiError.getMessage(), Toast.LENGTH_SHORT).show();
                                        Utils.checkUserPermission(apiError, getApplication());
                                    }
                                }
                            });
                        }
                    }
                });
                break;
			default:
				break;
		}
	}

	/**
	 * With no default case, a tag not listed here, such as SettingsFragment, leaves the drawer's
	 * checked item unchanged.
	 */
	@Override public void onCurrentFragmentChanged(String tag) {
		switch (tag) {
			// mark the drawer item of the shown fragment as checked
			case "BaseHomeFragment":
				navView.getMenu()
				       .findItem(R.id.drawer_home)
				       .setChecked(true);
				break;

			case "BookLessonFragment":
				navView.getMenu()
				       .findItem(R.id.drawer_book_golf_lessons)
				       .setChecked(true);
				break;
			case "MyBookingsFragment":
				navView.getMenu()
				       .findItem(R.id.drawer_my_bookings)
				       .setChecked(true);
				break;
			case "GolfProsListFragment":
				navView.getMenu()
				       .findItem(R.id.drawer_golf_pros)
				       .setChecked(true);
				break;
			case "MyEventsFragment":
				navView.getMenu()
				       .findItem(R.id.drawer_my_events)
				       .setChecked(true);
				break;
			case "ScoreCardFragment":
				navView.getMenu()
				       .findItem(R.id.drawer_scorecards)
				       .setChecked(true);
				break;
			case "DealsListFragment":
				navView.getMenu()
				       .findItem(R.id.drawer_golf_deals)
				       .setChecked(true);
				break;
			case "CalendarFragment":
				navView.getMenu()
				       .findItem(R.id.drawer_calendar)
				       .setChecked(true);
				break;
			case "DossierFragment":
				navView.getMenu()
						.findItem(R.id.drawer_my_golf_dossier)
						.setChecked(true);
					break;

			case "AboutFragment":
				navView.getMenu()
				       .findItem(R.id.drawer_about)
				       .setChecked(true);
				break;
		}
	}

	/**
	 * Sets up the drawer header for a logged-out user: the name line becomes a register link, and
	 * both it and the avatar open LoginActivity; INVISIBLE hides the email but keeps its space in
	 * the layout.
	 */
	@Override
	public void setUpHeaderNoAccount(TextView drawerUsername, TextView drawerEmail,
	        ImageView avatar) {
		drawerUsername.setText(getString(R.string.register));
		drawerUsername.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
		drawerEmail.setVisibility(View.INVISIBLE);

		avatar.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Hides logout while nobody is logged in; invalidateOptionsMenu makes the options menu get
	 * rebuilt.
	 */
	@Override public void setUpNavMenuNoAccount() {
		navView.getMenu()
		       .findItem(R.id.drawer_logout)
		       .setVisible(false);
		invalidateOptionsMenu();
	}

	/**
	 * Club selection needs no handling in this activity.
	 */
	@Override public void onClubSelected(Club club) {
	}

	@Override public void onSheetStateChanged(int state) {
		mCurrentState = state;
	}

	/**
	 * Back is resolved in order: an open BookLessonDialogFragment takes the normal path, an open
	 * sheet is closed, and only then does normal back navigation happen.
	 */
	@Override public void onBackPressed() {

		BookLessonDialogFragment dialogFragment =
		        (BookLessonDialogFragment) getSupportFragmentManager().findFragmentByTag(
		                "BookLessonDialogFragment");
		// Whenever the dialog fragment exists, the normal back path is taken, whatever state the
		// sheet reports.
		if (dialogFragment != null) {
			super.onBackPressed();
		} else {
			// a bottom sheet is shown (states 1 and 2): close it instead of going back
			if (mCurrentState == 1
			        || mCurrentState == 2) {
				BookLessonFragment bookLessonFragment =
				        (BookLessonFragment) getSupportFragmentManager().findFragmentByTag(
				                "BookLessonFragment");
				CalendarFragment calendarBookingFragment = (CalendarFragment)
				        getSupportFragmentManager().findFragmentByTag("CalendarFragment");
				if (bookLessonFragment != null) {
					// Each fragment that is present gets its own bottom view closed before the
					// shared sheet is dismissed; the listener then updates mCurrentState.
					bookLessonFragment.dismissBottomView();
				}
				if (calendarBookingFragment != null) {
					calendarBookingFragment.dismissBottomView();
				}
				bottomSheetLayout.dismissSheet();
			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * Opens the booking details first, then parses the start date; a start date that does not fit
	 * the pattern makes parseDateTime throw after BookingInfoActivity has already been started.
	 */
	@Override public void onBookingCreated(BookingResponse booking) {
		BookingInfoActivity.start(this, booking.getId(), "igolf_lesson");
		DateTime startDate = dateFormatBackend.parseDateTime(booking.getStartDate());
		refreshBottomSheet(startDate);
	}



	/**
	 * Cancelling takes two calls: the appointment id is used to look up its booking, and then that
	 * booking id is cancelled together with golfproId; a null block or appointment does nothing.
	 */
	@Override public void onCancelBooking(TimeBlock timeBlock, int golfproId) {

		if (timeBlock != null && timeBlock.getAppointment() != null) {
			ApiManager.getInstance()
			          .getBookingByAppointmentId(timeBlock.getAppointment()
			                                              .getId(), new BookingCallback() {

				          @Override public void onBookingMade(BookingResponse bookingResponse) {

					          // The cancel runs only inside the lookup's success callback, because
					          // it needs the booking id the lookup returns.
					          ApiManager.getInstance()
					                    .cancelBooking(new SaveEventCallback() {

						          @Override public void onDealEvent() {
							          showDialog(getString(R.string.success),
							                  getString(R.string.cancel_success));
							          BookLessonFragment calendarFragment =
							                  (BookLessonFragment) getSupportFragmentManager().findFragmentByTag(
							                          "BookLessonFragment");
							          // BookLessonFragment may no longer be attached when the
							          // cancel succeeds, so its sheet is closed only if present.
							          if (calendarFragment != null) {
								          calendarFragment.dismissBottomSheet();
							          }
						          }

						          @Override public void onApiError(ApiError apiError) {
                                      if (apiError.getMessage() != null) {
                                          Toast.makeText(MainActivity.this, apiError.getMessage(), Toast.LENGTH_SHORT).show();
                                          Utils.checkUserPermission(apiError, getApplication());
                                      }
					          }
				          }, golfproId, bookingResponse.getId());
				          }

				@Override
				public void onApiError(ApiError apiError) {
					if (apiError.getMessage() != null) {
						Toast.makeText(MainActivity.this, apiError.getMessage(), Toast.LENGTH_SHORT).show();
						Utils.checkUserPermission(apiError, getApplication());
					}
				}
			});
		}
	}

	/**
	 * Database errors are ignored here.
	 */
	@Override public void onDbError() {

	}

	// Dossiers
	@Override public void onDossierItemChosen(int itemType, int studentID, String filePath) {

		DossierAddItemDialogFragment addItemDialogFragment = (DossierAddItemDialogFragment)
				getSupportFragmentManager().findFragmentByTag("DossierAddItemDialogFragment");
		if (addItemDialogFragment == null || !addItemDialogFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.popup_enter,
					R.anim.popup_exit, R.anim.popup_enter, R.anim.popup_exit).add(R.id.main_content,
					DossierAddItemDialogFragment.newInstance(itemType, studentID, filePath),
					"DossierAddItemDialogFragment").addToBackStack(null).commit();
		}
	}

	/**
	 * Reloads the dossier list for the item's type and switches to the matching tab; the lookup
	 * assumes DossierFragment is attached under its tag.
	 */
	@Override public void onItemAdded(int proId, int itemType, boolean isPro) {

		// refresh list
		DossierFragment dossierFragment = (DossierFragment) getSupportFragmentManager().findFragmentByTag("DossierFragment");
		dossierFragment.getDossierOnProSelected(itemType);
		dossierFragment.setTabLayout(itemType);

	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 111 with RESULT_OK leads on to ClubSelectActivity; super still runs for
		// every request, so fragments get their results too.
		if (requestCode == 111) {
			if (resultCode == Activity.RESULT_OK) {
				ClubSelectActivity.start(this, true);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * This is the last step of logout, reached after deleteCurrentMembership reports back to this
	 * activity.
	 */
	@Override public void onDeleteComplete() {
		restartApp();
	}

	/**
	 * Checks the flag again itself, so it can be called on its own; the positive button opens the
	 * account connection screen.
	 */
	private void dialogIfNotIGolf() {
		checkAccountIGolf();
		if (!withIGolf) {
			showDialog(getString(R.string.iGolfinstructor_dialog_title),
					getString(R.string.iGolfinstructor_dialog_msg),
					getString(R.string.iGolfinstructor_dialog_connect),
					getString(R.string.iGolfinstructor_dialog_cancel),
					new MaterialDialog.ButtonCallback() {
						@Override public void onPositive(MaterialDialog dialog) {
							super.onPositive(dialog);
							Intent starter = new Intent(getBaseContext(), ConnectAccountActivity.class);
							// The base context is not an Activity, so starting an activity from it
							// needs FLAG_ACTIVITY_NEW_TASK.
							starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getBaseContext().startActivity(starter);
							dialog.dismiss();
						}

						@Override public void onNegative(MaterialDialog dialog) {
							super.onNegative(dialog);
							dialog.dismiss();
						}
					});
		}
	}

	private void checkAccountIGolf() {
		// The flag is read from AppStateHelper storage each time rather than kept in this activity
		// between screens.
		withIGolf = AppStateHelper.getInstance(getBaseContext()).getWithIGolfAccount();
	}

	/**
	 * Preferences and dossier data are cleared first; the membership is deleted last with this
	 * activity as the callback, and that callback leads to the restart in onDeleteComplete.
	 */
	private void doLogoutFlow() {
		PreferencesHelper prefs = PreferencesHelper.getInstance(this);
		prefs.clearPreferences();
		DatabaseController.getInstance(this).deleteDossierData();
		if (DatabaseController.getInstance(this).getCurrentMembership() != null) {
			Membership currentMembership = DatabaseController.getInstance(this).getCurrentMembership();
			DatabaseController.getInstance(this).deleteCurrentMembership(currentMembership, this);
		}
	}

	/**
	 * Closes the BookLessonFragment sheet only when that fragment is present and the date parsed
	 * to a non-null value; the date is not used for anything else.
	 */
	private void refreshBottomSheet(DateTime dateTime) {
		BookLessonFragment calendarFragment =
				(BookLessonFragment) getSupportFragmentManager().findFragmentByTag(
						"BookLessonFragment");
		if (calendarFragment != null) {
			if (dateTime != null) {
				calendarFragment.dismissBottomSheet();
			}
		}
	}
}
