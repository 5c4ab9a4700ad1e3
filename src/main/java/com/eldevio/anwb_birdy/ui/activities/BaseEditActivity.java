/*
 * Base screen for editing the signed-in member's profile. It loads the stored membership from the
 * local database and the NGF card names from the server, fills a form, and on save validates the
 * input, optionally uploads a newly picked avatar, and then sends a rebuilt Membership to the API.
 * Country and home-club choices come back from list fragments through the selection callbacks, and
 * the birth date comes back from a date-picker dialog through onDateTimeRecurrenceSet. Subclasses
 * supply screen-specific parts through the abstract hooks, which the base calls at fixed points:
 * view setup, field filling, NGF filling, building the request, clicks, country selection, and
 * locking or unlocking the form.
 */
package com.eldevio.anwb_birdy.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.bumptech.glide.Glide;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.github.jorgecastilloprz.listeners.FABProgressListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.EditProfileCallback;
import com.eldevio.anwb_birdy.api.callbacks.ImageIploadCallback;
import com.eldevio.anwb_birdy.api.callbacks.ProfileCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.ImageUploadResponse;
import com.eldevio.anwb_birdy.api.models.clubs.Club;
import com.eldevio.anwb_birdy.api.models.user.Country.Country;
import com.eldevio.anwb_birdy.api.models.user.Membership;
import com.eldevio.anwb_birdy.api.models.user.Ngf;
import com.eldevio.anwb_birdy.api.models.user.PersonalInfo;
import com.eldevio.anwb_birdy.api.models.user.ProfileResponse;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.db.callbacks.DbMemberLoadingCallback;
import com.eldevio.anwb_birdy.helpers.ValidationHelper;
import com.eldevio.anwb_birdy.ui.adapters.StringArraySpinnerAdapter;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnClubSelectedListener;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnCountrySelectedListener;
import com.eldevio.anwb_birdy.ui.fragments.ClubListFragment;
import com.eldevio.anwb_birdy.ui.fragments.CountryListFragment;
import com.eldevio.anwb_birdy.ui.fragments.SublimePickerFragment;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.anwb_birdy.views.CircleTransform;
import com.eldevio.golfy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Acts as its own click, FAB-progress, database, club, country and date-picker listener, so the
 * widgets, fragments and dialogs it opens report straight back into these methods.
 */
public abstract class BaseEditActivity extends BaseActivity implements View.OnClickListener,
		FABProgressListener,
		DbMemberLoadingCallback, OnClubSelectedListener, OnCountrySelectedListener, SublimePickerFragment.Callback {

	//region Konstanta
	//===============================================================================================
	private static final String CLUB_FRAGMENT_TAG = "ClubListFragment";
	private static final String COUNTRY_FRAGMENT_TAG = "CountryListFragment";
	//===============================================================================================
	//endregion

	//region Promenljive
	//===============================================================================================
	private View mView;
	private Spinner salutionSpinner, genderSpinner;
	private StringArraySpinnerAdapter salutionSpinnerAdapter, genderSpinnerAdapter;
	private FloatingActionButton fab;
	private FABProgressCircle fabProgressCircle;
	/**
	 * Paths returned by the image selector; only index 0 is ever uploaded or shown, and null or
	 * empty means no new avatar was picked.
	 */
	private ArrayList<String> mSelectPath;
	/**
	 * The save callbacks set dataUpdated and imageUploaded and nothing here clears them, so they
	 * stay true after the first save; nationality decides in onCountrySelected whether a picked
	 * country goes to the subclass or to countryET.
	 */
	private boolean dataUpdated, imageUploaded, nationality;
	private Tracker mTracker;
	/**
	 * Date the picker opens on; it starts as the current moment and only changes when a date is
	 * chosen, not when a stored birth date is loaded.
	 */
	private DateTime mChosenDateTime;
	/**
	 * Strings sent as salutation and gender; they stay null until a stored value is loaded or the
	 * spinner reports a selection.
	 */
	private String mChosenSalution, mChosenGender;
	/**
	 * Membership loaded from the database; generateEditUser reads its correspondence address when
	 * it is set.
	 */
	private Membership mMembership;
	/**
	 * Stays 0 until a stored home club id above zero is loaded or a club is picked.
	 */
	private int mHomeCourseID;

	// Widgeti
	// ==============================================================================================
	private ImageView avatarIV;
	/**
	 * homeCourseET and countryET are TextViews that open list fragments on click rather than
	 * taking typed input.
	 */
	private TextView avatarTextTV, dateOfBirthTV, homeCourseET, countryET;
	private EditText initialsET, firstnameET, infixET, surnameET, emailET, streetET, houseNumberET,
			suffixET, postalCodeET, cityET, mobileET, cardName1ET, cardName2ET;
	// ==============================================================================================

	// Formater
	// ==============================================================================================
	DateTimeFormatter dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd");
	// ==============================================================================================
	//===============================================================================================
	//endregion

	//region Life Cycle
	//===============================================================================================
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inicijalizuje "Google analytics" objekat
		App application = (App) getApplication();
		// The tracker is kept so onResume can report a screen view each time the screen returns to
		// the foreground.
		mTracker = application.getDefaultTracker();

		setContentView(R.layout.activity_edit_profile);
		mView = findViewById(R.id.edit_profile_root);
		mChosenDateTime = new DateTime();

		// Order matters: initView must find the widgets before chooseDateOfBirth attaches to
		// dateOfBirthTV, and getMember's callbacks write into those widgets, so it runs last.
		initToolbar();
		initView();
		chooseDateOfBirth();
		getMember();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The screen name is set before send so the hit is attributed to the edit-profile screen.
		mTracker.setScreenName(getString(R.string.screen_edit_profile));
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	//===============================================================================================
	//endregion

	//region Podesavanje pogleda, toolbara-a, IMG choose library, spiner-a, Api pozivi...
	//===============================================================================================

	/**
	 * Učitava trenutno članstvo iz baze i profil sa servera, pa postavlja podatke u view.
	 */
	private void getMember() {
		// Two independent async loads: the database replies through onMemberLoaded or
		// onMemberNotFound, and the API reply fills only the NGF fields; neither waits for the
		// other, so they may finish in either order.
		DatabaseController.getInstance(this).getCurrentMembership(this);
		ApiManager.getInstance().getProfile(new ProfileCallback() {
			// Only the NGF list of the current membership is used from the server profile; the
			// rest of the form comes from the database copy.
			@Override
			public void onProfileListed(ProfileResponse profileResponse) {
				// Inicijalizuje NGF
				initNgfs(profileResponse.getCurrentMembership().getNgfs());
			}

			@Override
			public void onApiError(final ApiError apiError) {
				// On failure only the permission check runs, and the NGF fields stay as they were.
				Utils.checkUserPermission(apiError, getApplicationContext());
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing the menu before the superclass call leaves the toolbar with no option items,
		// only the up arrow.
		menu.clear();

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			// The up arrow set in initToolbar arrives as android.R.id.home and behaves like the
			// back button.
			case android.R.id.home:
				onBackPressed();
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
		// Each base case runs its action and then falls through to onClickSpecific, which sees
		// every click, including ids the base already handled, so subclasses can react to their
		// own views.
		switch (v.getId()) {
			case R.id.edit_profile_image:
				changeProfileImage();
				break;
			case R.id.edit_profile_image_text:
				changeProfileImage();
				break;
			// The club list replaces main_content and is put on the back stack, so back returns to
			// the form without a choice; onClubSelected removes it after a pick.
			case R.id.edit_home_course:
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.main_content, ClubListFragment.newInstance(false), CLUB_FRAGMENT_TAG)
						.addToBackStack(null)
						.commit();
				break;
			// Clearing nationality marks this pick as the residence country, so onCountrySelected
			// writes into countryET; the country list replaces the whole edit_profile_root, unlike
			// the club list.
			case R.id.edit_country:
				nationality = false;
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.edit_profile_root, CountryListFragment.newInstance(), COUNTRY_FRAGMENT_TAG)
						.addToBackStack(null)
						.commit();
				break;
			case R.id.fab_edit_profile:
				saveProfile();
				break;
			default:
				nationality = true;
				break;

		}
		// Receives the flag's current value on every click, whatever view was tapped.
		onClickSpecific(v, nationality);
	}
	//===============================================================================================
	//endregion

	//region Forma-Validation, čuvanje i enable-disable forme i polja
	//===============================================================================================

	/**
	 * Metoda je zadužena za update podataka i image-a korisnika
	 */
	private void saveProfile() {
		// Provjera validnosti unesenih podataka
		if (inputValid()) {
			// Reached only when inputValid passes; the form is locked and the progress circle
			// shown until one of the callbacks below re-enables it, and a failed validation leaves
			// everything untouched.
			disableFields();
			fabProgressCircle.show();
			// Ukoliko je korisnik na ekranu odabrao sliku profila
			if (hasUploadImage()) {
				// Image first, then data: the upload's returned name becomes the icon id in the
				// edit request, so the edit can only be sent from inside the upload callback.
				ApiManager.getInstance().uploadProfileImage(new File(mSelectPath.get(0)), new ImageIploadCallback() {
					@Override
					public void onImageUploaded(final ImageUploadResponse response) {
						// Set before the edit call; the success animation still waits for the edit
						// callback below.
						imageUploaded = true;
						ApiManager.getInstance().editProfile(generateEditUser(response), new EditProfileCallback() {

							@Override
							public void onProfileEdited(final Membership editedUser) {
								dataUpdated = true;
								profileUpdatedSuccessFlow();
							}

							@Override
							public void onApiError(final ApiError apiError) {
								// Any edit failure unlocks the form; the fail animation and
								// permission check only run when the error carries a message, so a
								// message-less error just re-enables the fields.
								enableFields();
								if (apiError.getMessage() != null) {
									fabProgressCircle.beginFailAnimation(apiError.getMessage(), false);
									Utils.checkUserPermission(apiError, getApplicationContext());
								}
							}
						});
					}

					@Override
					public void onApiError(final ApiError apiError) {
						// An upload failure shows its error but still sends the profile data
						// without an image id, so typed changes are saved anyway; if that edit
						// succeeds, the success animation follows the fail animation.
						enableFields();
						if (apiError.getMessage() != null) {
							fabProgressCircle.beginFailAnimation(apiError.getMessage(), false);
							Utils.checkUserPermission(apiError, getApplicationContext());
						}
						// cuvamo podatke i ukoliko upload slike nije uspeo
						imageUploaded = true;
						// The no-argument builder leaves the icon id unset, so the avatar on the
						// server stays as it was.
						ApiManager.getInstance().editProfile(generateEditUser(), new EditProfileCallback() {
							@Override
							public void onProfileEdited(final Membership editedUser) {
								dataUpdated = true;
								profileUpdatedSuccessFlow();
							}

							@Override
							public void onApiError(final ApiError apiError) {
								enableFields();
								if (apiError.getMessage() != null) {
									fabProgressCircle.beginFailAnimation(apiError.getMessage(), false);
									Utils.checkUserPermission(apiError, getApplicationContext());
								}
							}
						});
					}
				});
			}
			// Ukoliko korisnik nije menjao sliku profila update-ujemo samo podatke.
			else {
				// Without a new image only the form data is sent, and imageUploaded is left as it
				// was.
				ApiManager.getInstance().editProfile(generateEditUser(), new EditProfileCallback() {
					@Override
					public void onProfileEdited(final Membership editedUser) {
						dataUpdated = true;
						profileUpdatedSuccessFlow();
					}

					@Override
					public void onApiError(final ApiError apiError) {
						enableFields();
						if (apiError.getMessage() != null) {
							fabProgressCircle.beginFailAnimation(apiError.getMessage(), false);
							Utils.checkUserPermission(apiError, getApplicationContext());
						}

					}
				});
			}
		}

	}

	/**
	 * Metoda sadrzi u sebi implementaciju koja se poziva onda kada je promena profila uspesno
	 * zavrsena.
	 */
	private void profileUpdatedSuccessFlow() {
		// Every caller sets dataUpdated to true first, so the check passes on each successful edit
		// and the form is unlocked together with the final animation.
		if ((dataUpdated || imageUploaded)) {
			enableFields();
			fabProgressCircle.beginFinalAnimation(null, true);
		}
	}

	/**
	 * Metoda je zadužena za inicijalizaciju toolbar-a
	 */
	private void initToolbar() {
		// inicijalizacija toolbar komponenti
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// getSupportActionBar below returns this toolbar only after it has been set as the support
		// action bar.
		setSupportActionBar(toolbar);

		// postavljanje podataka za toolbar
		ActionBar actionBar = getSupportActionBar();
		TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
		toolbarTitle.setVisibility(View.VISIBLE);
		// The title is drawn by the custom toolbar_title view; the built-in title is hidden below
		// so it does not appear twice.
		toolbarTitle.setText(getString(R.string.edit_profile));
		// getSupportActionBar may return null, in which case the up arrow is simply not
		// configured.
		if (actionBar != null) {
			actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_left_24dp);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
		}
	}

	/**
	 * Metoda je zadužena za inicijalizaciju i dodeljivanje listenera fab dugmetu.
	 */
	private void initFab() {
		fabProgressCircle = (FABProgressCircle) findViewById(R.id.fabProgressCircle);
		// The circle reports its animation events to this activity; fab clicks go to onClick's
		// fab_edit_profile case, which starts saveProfile.
		fabProgressCircle.attachListener(this);

		fab = (FloatingActionButton) findViewById(R.id.fab_edit_profile);
		fab.setOnClickListener(this);
	}

	/**
	 * Metoda je zadužena za instanciranje i setovanje view elemenata (TextView-a, EditText-a,
	 * ImageView-a i Spinner-a).
	 */
	private void initView() {
		// inicijalizacija view elemenata
		avatarIV = (ImageView) findViewById(R.id.edit_profile_image);
		// Both the avatar image and its caption are wired to onClick and open the image selector.
		avatarTextTV = (TextView) findViewById(R.id.edit_profile_image_text);

		salutionSpinner = (Spinner) findViewById(R.id.edit_salutation);
		initialsET = (EditText) findViewById(R.id.edit_initials);
		firstnameET = (EditText) findViewById(R.id.edit_firstname);
		infixET = (EditText) findViewById(R.id.edit_infix);
		surnameET = (EditText) findViewById(R.id.edit_surname);
		emailET = (EditText) findViewById(R.id.edit_email);
		dateOfBirthTV = (TextView) findViewById(R.id.edit_dob);

		genderSpinner = (Spinner) findViewById(R.id.edit_sex);
		homeCourseET = (TextView) findViewById(R.id.edit_home_course);
		streetET = (EditText) findViewById(R.id.edit_street);
		houseNumberET = (EditText) findViewById(R.id.edit_house_number);
		suffixET = (EditText) findViewById(R.id.edit_suffix);
		postalCodeET = (EditText) findViewById(R.id.edit_postal_code);
		cityET = (EditText) findViewById(R.id.edit_city);
		countryET = (TextView) findViewById(R.id.edit_country);
		mobileET = (EditText) findViewById(R.id.edit_mobile);
		cardName1ET = (EditText) findViewById(R.id.edit_card1);
		cardName2ET = (EditText) findViewById(R.id.edit_card2);

		// postavljanje listenera na edit
		countryET.setOnClickListener(this);
		homeCourseET.setOnClickListener(this);
		avatarIV.setOnClickListener(this);
		avatarTextTV.setOnClickListener(this);

		// postavljanje ikonice
		countryET.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_grey600_24dp, 0);
		homeCourseET.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_grey600_24dp, 0);

		// inicijalizacija specifičnih view elemenata
		initViewSpecific();

		// inicijalizacija fab dugmeta
		initFab();
	}

	/**
	 * Omogućuje korisniku da unese datum rodjenja klikom na odgovarajući {@link TextView}. Klikom
	 * se prikazuje {@link SublimePickerFragment} dialog sa kalendarom u kojem biramo željeni datum.
	 */
	private void chooseDateOfBirth() {
		// Each tap builds a fresh picker fragment seeded with mChosenDateTime, so it opens on the
		// last picked date, or on today before any pick.
		dateOfBirthTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				SublimePickerFragment pickerFrag = new SublimePickerFragment();
				pickerFrag.setCallback(BaseEditActivity.this);
				// Joda months run from 1 to 12 while the picker takes 0-based months, hence minus
				// 1: March is passed as 2, and onDateTimeRecurrenceSet adds 1 back.
				Pair<Boolean, SublimeOptions> optionsPair = getOptionsDatePicker(false,
						mChosenDateTime.getHourOfDay(),
						mChosenDateTime.getMinuteOfHour(),
						mChosenDateTime.getYear(),
						mChosenDateTime.getMonthOfYear() - 1,
						mChosenDateTime.getDayOfMonth(),
						false);

				// Postavljam opcije
				Bundle bundle = new Bundle();
				// SublimePickerFragment reads its options from this argument key; only the second
				// element of the pair is used.
				bundle.putParcelable("SUBLIME_OPTIONS", optionsPair.second);
				pickerFrag.setArguments(bundle);


				pickerFrag.setStyle(SublimePickerFragment.STYLE_NO_TITLE, 0);
				// Shown as a dialog with no title; the result arrives in onDateTimeRecurrenceSet
				// or onCancelled.
				pickerFrag.show(getSupportFragmentManager(), "SUBLIME_PICKER");

			}
		});

	}

	/**
	 * Builds picker options that activate only the date picker; time parameters are still passed
	 * in, but no time-picker flag is set. The Boolean in the pair reports whether any display flag
	 * is set, and with the date flag always set it is always true.
	 */
	Pair<Boolean, SublimeOptions> getOptionsDatePicker(boolean displayPickerOptions,
													   int initialDisplayHOD,
													   int initialDisplayMinByDiv,
													   int initialDisplayYear,
													   int initialDisplayMonth,
													   int initialDisplayDayOfMonth,
													   final boolean timePickerUse24hrFormat) {

		SublimeOptions options = new SublimeOptions();
		int displayOptions = 0;

		// postavljanje kalendara kao picker koji će biti prikazan.
		displayOptions |= SublimeOptions.ACTIVATE_DATE_PICKER;
		options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);

		// postavljanje opcija za vreme
		{
			options.setTimeParams(initialDisplayHOD, initialDisplayMinByDiv, timePickerUse24hrFormat);
		}

		// postavljanje opcija za datum
		{
			// Receives the 0-based month already prepared by the caller.
			options.setDateParams(initialDisplayYear, initialDisplayMonth, initialDisplayDayOfMonth);
		}
		// postavljanje opcija prikaza
		options.setDisplayOptions(displayOptions);

		return new Pair<Boolean, SublimeOptions>(displayOptions != 0, options);
	}

	/**
	 * Cancelling leaves mChosenDateTime and the date text unchanged.
	 */
	@Override // dijalog zatvoren
	public void onCancelled() {
	}

	@Override // izabran datum
	public void onDateTimeRecurrenceSet(int year, int monthOfyear, int dayOfMonth,
										int hourOfDay, int minute,
										SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
										String recurrenceRule, int requestCode) {
		// Hour, minute and recurrence from the picker are ignored; the date is stored at midnight,
		// with the month shifted back to the 1 to 12 range.
		mChosenDateTime = new DateTime(year, monthOfyear + 1, dayOfMonth, 0, 0, 0, 0);
		// This text is what generateEditUser sends as the birth date.
		dateOfBirthTV.setText(dateFormat.print(mChosenDateTime));
	}

	/**
	 * Metoda je zadužena za odabir novog profil slike, koja će postati aktuelna pod uslovom da
	 * promena slike bude izvršena uspešno.
	 */
	private void changeProfileImage() {
		// Launches the selector with request code 2, which onActivityResult matches to read the
		// chosen paths.
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		// whether show camera
		intent.putExtra("show_camera", true);
		// select mode
		intent.putExtra("select_count_mode", 0);
		// Passing the earlier selection lets the selector show it as already chosen.
		if (mSelectPath != null && mSelectPath.size() > 0) {
			intent.putExtra("default_list", mSelectPath);
		}
		startActivityForResult(intent, 2);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
								 final Intent data) {
		// Only a successful result with code 2 replaces mSelectPath; a cancelled pick keeps the
		// previous selection, and an OK result without data clears it.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			mSelectPath = data != null
					? data.getStringArrayListExtra("select_result")
					: null;
			System.gc();
		}

		// Runs on every result but only loads an image when hasUploadImage finds a path, so an
		// unrelated result just reloads the current pick.
		updateProfileImage();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Metoda je zadužena za postavljanje odabrane slike u ImageView.
	 */
	private void updateProfileImage() {
		if (hasUploadImage()) {
			// Shows the local file with the same placeholder and circle crop used for the server
			// avatar in initFields.
			Glide.with(this)
					.load(mSelectPath.get(0))
					.placeholder(R.drawable.profile_placeholder)
					.transform(new CircleTransform(this))
					.animate(android.R.anim.fade_in)
					.into(avatarIV);
		}
	}

	/**
	 * Metoda proverava da li je korisnik odabrao sliku, tj. da li mSelectPath sadrži putanju.
	 *
	 * @return true ili false
	 */
	private boolean hasUploadImage() {
		// All three checks are needed because the list may be null, empty, or hold a null first
		// entry, and index 0 is the only path used.
		return mSelectPath != null && mSelectPath.size() > 0 && mSelectPath.get(0) != null;
	}

	@Override
	public void onMemberLoaded(Membership membership) {
		// Stored for generateEditUser, which copies the correspondence address from it.
		mMembership = membership;
		initFields(membership);
	}

	/**
	 * With no stored member the form stays blank and mMembership stays null.
	 */
	@Override
	public void onMemberNotFound() {

	}


	@Override
	public void onCountrySelected(Country country) {
		// nationality chooses the target: true hands the country to the subclass, false writes its
		// common name into the residence field.
		if (nationality) {
			onCountrySelectedSpecific(country);
		} else {
			countryET.setText(country.getName().getCommon());
		}

		// Looked up by the tag used in onClick; if the fragment is already gone, nothing is
		// removed.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(COUNTRY_FRAGMENT_TAG);
		if (fragment != null) {

			getSupportFragmentManager()
					.beginTransaction()
					.remove(fragment)
					.commit();
		}
	}

	@Override
	public void onClubSelected(Club club) {
		// A null club leaves the shown name and mHomeCourseID unchanged, but the list is still
		// closed below.
		if (club != null) {
			homeCourseET.setText(club.getName());
			mHomeCourseID = club.getId();
		}

		Fragment fragment = getSupportFragmentManager().findFragmentByTag(CLUB_FRAGMENT_TAG);
		if (fragment != null) {

			getSupportFragmentManager()
					.beginTransaction()
					.remove(fragment)
					.commit();
		}

	}

	/**
	 * Fills the form from the stored membership; each text field is set only when its value is
	 * non-null, so a missing value leaves the field's current text, and getPersonalInfo is
	 * expected to be non-null.
	 */
	private void initFields(Membership membership) {
		// Postavljanje slike
		Glide.with(this)
				.load(membership.getIconImageUrl())
				.placeholder(R.drawable.profile_placeholder)
				.transform(new CircleTransform(this))
				.animate(android.R.anim.fade_in)
				.into(avatarIV);

		//izbor spiner-a salucija
		salutionSpinnerAdapter = new StringArraySpinnerAdapter(this);
		// Position 0 is sir and position 1 is madam; setupSalutionSpinner relies on this order
		// when selecting the stored value.
		String[] salutionTypes = new String[]{getString(R.string.sir), getString(R.string.madam)};
		setupSalutionSpinner(salutionTypes, membership);

		//izbor spiner-a spola
		genderSpinnerAdapter = new StringArraySpinnerAdapter(this);
		// Position 0 is male and position 1 is female; setupGenderSpinner selects by these
		// positions.
		String[] genderTypes = new String[]{getString(R.string.male), getString(R.string.female)};
		setupGenderSpinner(genderTypes, membership);


		if (membership.getPersonalInfo().getInitials() != null) {
			initialsET.setText(membership.getPersonalInfo().getInitials());
		}

		if (membership.getPersonalInfo().getFirstName() != null) {
			firstnameET.setText(membership.getPersonalInfo().getFirstName());
		}

		if (membership.getPersonalInfo().getInfix() != null) {
			infixET.setText(membership.getPersonalInfo().getInfix());
		}

		if (membership.getPersonalInfo().getLastName() != null) {
			surnameET.setText(membership.getPersonalInfo().getLastName());
		}

		if (membership.getPersonalInfo().getEmail() != null) {
			emailET.setText(membership.getPersonalInfo().getEmail());
		}
		if (membership.getPersonalInfo().getBirthDate() != null) {
			// The stored birth date string is shown as is and is sent back unchanged unless a new
			// date is picked.
			dateOfBirthTV.setText(membership.getPersonalInfo().getBirthDate());
		}

		if (membership.getHomeclub() != null) {
			homeCourseET.setText(membership.getHomeclub());
		}

		// Ids of 0 or below count as no home club and leave mHomeCourseID as it was.
		if (membership.getHomeclubId() > 0) {
			mHomeCourseID = membership.getHomeclubId();
		}

		if (membership.getPersonalInfo().getAddress() != null) {
			streetET.setText(membership.getPersonalInfo().getAddress());
		}
		if (membership.getPersonalInfo().getAddressNumber() != null) {
			houseNumberET.setText(membership.getPersonalInfo().getAddressNumber());
		}
		if (membership.getPersonalInfo().getAddressNumberSuffix() != null) {
			suffixET.setText(membership.getPersonalInfo().getAddressNumberSuffix());
		}
		if (membership.getPersonalInfo().getPostalCode() != null) {
			postalCodeET.setText(membership.getPersonalInfo().getPostalCode());
		}
		if (membership.getPersonalInfo().getCity() != null) {
			cityET.setText(membership.getPersonalInfo().getCity());
		}
		if (membership.getPersonalInfo().getCountry() != null) {
			countryET.setText(membership.getPersonalInfo().getCountry());
		}
		if (membership.getPersonalInfo().getPhoneMobile() != null) {
			mobileET.setText(membership.getPersonalInfo().getPhoneMobile());
		}

		// Subclass fields are filled last, after all shared fields.
		initFieldsSpecific(membership);

	}

	/**
	 * U okviru ove metode inicijalizujem spinner za izbor salutacije. Takodje, ukoliko je mČlan već
	 * odabrao salutaciju postavljamo ga u zapis na pogledu spinera.
	 *
	 * @param salutionTypes
	 * @param membership
	 */
	private void setupSalutionSpinner(String[] salutionTypes, Membership membership) {
		salutionSpinnerAdapter.addItems(salutionTypes);
		salutionSpinner.setAdapter(salutionSpinnerAdapter);
		// Any stored salutation that is not exactly the sir string selects position 1, while
		// mChosenSalution keeps the raw stored text until the spinner reports a selection.
		if (membership.getPersonalInfo().getSalutation() != null) {

			mChosenSalution = membership.getPersonalInfo().getSalutation();
			if (mChosenSalution.equals(getString(R.string.sir))) {
				salutionSpinner.setSelection(0);
			} else {
				salutionSpinner.setSelection(1);
			}
		}

		// akcija koja se izvrsava nakon izbora salutacije
		salutionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {

				if (salutionSpinnerAdapter.getItem(position).equals(getString(R.string.sir))) {
					mChosenSalution = getString(R.string.sir);
				} else {
					mChosenSalution = getString(R.string.madam);
				}
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {

			}
		});
	}

	/**
	 * U okviru ove metode inicijalizujem spinner za izbor pola. Takodje, ukoliko je mČlan već
	 * odabrao pol postavljamo ga u zapis na pogledu spinera.
	 *
	 * @param genderTypes
	 * @param membership
	 */
	private void setupGenderSpinner(String[] genderTypes, Membership membership) {
		genderSpinnerAdapter.addItems(genderTypes);
		genderSpinner.setAdapter(genderSpinnerAdapter);

		// Same rule as for salutation: any stored gender other than the male string selects
		// position 1.
		if (membership.getPersonalInfo().getGender() != null) {
			mChosenGender = membership.getPersonalInfo().getGender();
			if (mChosenGender.equals(getString(R.string.male))) {
				genderSpinner.setSelection(0);
			} else {
				genderSpinner.setSelection(1);
			}
		}

		// akcija koja se izvrsava nakon izbora pola
		genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {

				if (genderSpinnerAdapter.getItem(position).equals(getString(R.string.male))) {
					mChosenGender = getString(R.string.male);
				} else {
					mChosenGender = getString(R.string.female);
				}
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {

			}
		});

	}
	//===============================================================================================
	//endregion

	/**
	 * Metoda kreira objekat Membership za slanje, na osnovu podataka korisnika i uploadovane slike
	 *
	 * @param response model odgovora nakon uploada slike
	 * @return Membership sa podacima iz forme i id-jem slike
	 */
	private Membership generateEditUser(ImageUploadResponse response) {
		// Builds the normal form payload, then adds the uploaded image's name as the icon image
		// id.
		Membership editUser = generateEditUser();

		editUser.setIconImageId(response.getName());

		return editUser;
	}

	/**
	 * Metoda kreira objekat Membership za slanje, na osnovu podataka korisnika
	 *
	 * @return Membership sa podacima iz forme
	 */
	private Membership generateEditUser() {
		// Every call builds a new Membership from the current widget contents, so whatever is on
		// screen at save time is sent, with blank fields sent as empty strings.
		Membership editUser = new Membership();
		PersonalInfo personalInfo = new PersonalInfo();

		// Postavljamo podatke iz EditText-ova
		{
			personalInfo.setSalutation(mChosenSalution);
			// String.valueOf on a String returns the same text, so each field is sent exactly as
			// typed.
			personalInfo.setInitials(String.valueOf(initialsET.getText().toString()));
			personalInfo.setFirstName(String.valueOf(firstnameET.getText().toString()));
			personalInfo.setInfix(String.valueOf(infixET.getText().toString()));
			personalInfo.setLastName(String.valueOf(surnameET.getText().toString()));
			personalInfo.setEmail(String.valueOf(emailET.getText().toString()));
			personalInfo.setBirthDate(String.valueOf(dateOfBirthTV.getText().toString()));
			personalInfo.setGender(mChosenGender);
			// Language is fixed to NL, and the correspondence address is copied from mMembership
			// when onMemberLoaded has run.
			personalInfo.setLanguage("NL");
			personalInfo.setCorrespondenceAddress(mMembership != null ? mMembership.getPersonalInfo().getCorrespondenceAddress() : null);

			// Home club name and id come from separate sources: the shown text, and the id set by
			// initFields or onClubSelected.
			editUser.setHomeclub(String.valueOf(homeCourseET.getText().toString()));
			editUser.setHomeclubId(mHomeCourseID);

			personalInfo.setAddress(String.valueOf(streetET.getText().toString()));
			personalInfo.setAddressNumber(String.valueOf(houseNumberET.getText().toString()));
			personalInfo.setAddressNumberSuffix(String.valueOf(suffixET.getText().toString()));
			personalInfo.setPostalCode(String.valueOf(postalCodeET.getText().toString()));
			personalInfo.setCity(String.valueOf(cityET.getText().toString()));
			personalInfo.setCountry(String.valueOf(countryET.getText().toString()));
			personalInfo.setPhoneMobile(String.valueOf(mobileET.getText().toString()));
		}

		// Postavljamo podatke za NGF od EditText-ova
		List<Ngf> allNgf = new ArrayList<>();
		{
			// Only one Ngf is built from the two card name fields; generateEditUserSpecific
			// receives the list and may change or extend it.
			Ngf ngf = new Ngf();
			ngf.setCardName1(String.valueOf(cardName1ET.getText().toString()));
			ngf.setCardName2(String.valueOf(cardName2ET.getText().toString()));

			allNgf.add(ngf);
		}

		// Podaci koji sadže specificne elemente određenog pogeda
		generateEditUserSpecific(personalInfo, editUser, allNgf
		);

		// Podešavam template za editovanje korisnika
		editUser.setNgfs(allNgf);
		editUser.setId(1);
		// The NGF list and personal info are attached after the subclass hook, so its changes to
		// them are included.
		editUser.setPersonalInfo(personalInfo);

		return editUser;
	}

	/**
	 * Metoda kreira na ekranu podatke za NGF
	 *
	 * @param allNgfs lista NGF-ova
	 */
	private void initNgfs(final List<Ngf> allNgfs) {
		// Only the first NGF fills the card fields; a null or empty list leaves them unchanged,
		// yet the subclass hook still gets the list, which may be null.
		if (allNgfs != null && allNgfs.size() > 0 && allNgfs.get(0) != null) {
			cardName1ET.setText(allNgfs.get(0).getCardName1());
			cardName2ET.setText(allNgfs.get(0).getCardName2());
		}

		// Podaci koji sadže specificne elemente određenog pogeda
		initNgfSpecific(allNgfs);
	}

	/**
	 * Validacija koja vrsi zeljene provere za unos u activity classu
	 *
	 * @return tačno ili netačno ako je validacija uspešna ili ne
	 */
	private boolean inputValid() {
		// Each field is checked once here, so every one is validated even if an earlier one fails;
		// the return expression then checks them again with short-circuit && and stops at the
		// first failure. With only initials and email empty, both are checked here, but the return
		// stops at initialsET.
		ValidationHelper.checkEmpty(this, countryET);
		ValidationHelper.checkEmpty(this, homeCourseET);
		ValidationHelper.checkEmpty(this, houseNumberET);
		ValidationHelper.checkEmpty(this, initialsET);
		ValidationHelper.checkEmpty(this, firstnameET);
		ValidationHelper.checkEmpty(this, surnameET);
		ValidationHelper.checkEmpty(this, emailET);
		ValidationHelper.checkEmpty(this, mobileET);
		ValidationHelper.checkEmailForEditText(this, emailET);
		return ValidationHelper.checkEmpty(this, homeCourseET) && ValidationHelper.checkEmpty(this, countryET) && ValidationHelper.checkEmpty(this, houseNumberET) && ValidationHelper.checkEmpty(this, initialsET) && ValidationHelper.checkEmpty(this, firstnameET)
				&& ValidationHelper.checkEmpty(this, surnameET) && ValidationHelper.checkEmpty(this, emailET) && ValidationHelper.checkEmpty(this, mobileET) && ValidationHelper.checkEmailForEditText(this, emailET);
	}

	/**
	 * Metoda je zadužena za onemogućavanje svih polja forme, kako korisnik ne bi menjao podatke
	 * dok traje čuvanje.
	 */
	private void disableFields() {
		// Locks every shared input, including the avatar, date, club and country tap targets, so
		// nothing can change the form while a save is running.
		avatarIV.setEnabled(false);
		avatarTextTV.setEnabled(false);
		initialsET.setEnabled(false);
		firstnameET.setEnabled(false);
		infixET.setEnabled(false);
		surnameET.setEnabled(false);
		emailET.setEnabled(false);
		dateOfBirthTV.setEnabled(false);
		homeCourseET.setEnabled(false);
		streetET.setEnabled(false);
		houseNumberET.setEnabled(false);
		suffixET.setEnabled(false);
		postalCodeET.setEnabled(false);
		cityET.setEnabled(false);
		countryET.setEnabled(false);
		mobileET.setEnabled(false);
		cardName1ET.setEnabled(false);
		cardName2ET.setEnabled(false);
		salutionSpinner.setEnabled(false);
		genderSpinner.setEnabled(false);

		// Subclass inputs are locked after the shared ones; enableFields mirrors this list.
		disableFieldsSpecific();
	}

	/**
	 * Metoda je zadužena za ponovno omogućavanje svih polja forme.
	 */
	private void enableFields() {
		// Called from every failure path and from profileUpdatedSuccessFlow, so the form is
		// unlocked however a save ends.
		avatarIV.setEnabled(true);
		avatarTextTV.setEnabled(true);
		initialsET.setEnabled(true);
		firstnameET.setEnabled(true);
		infixET.setEnabled(true);
		surnameET.setEnabled(true);
		emailET.setEnabled(true);
		dateOfBirthTV.setEnabled(true);
		homeCourseET.setEnabled(true);
		streetET.setEnabled(true);
		houseNumberET.setEnabled(true);
		suffixET.setEnabled(true);
		postalCodeET.setEnabled(true);
		cityET.setEnabled(true);
		countryET.setEnabled(true);
		mobileET.setEnabled(true);
		cardName1ET.setEnabled(true);
		cardName2ET.setEnabled(true);
		salutionSpinner.setEnabled(true);
		genderSpinner.setEnabled(true);

		// Must undo whatever disableFieldsSpecific locked, since this is the only place the form
		// is unlocked.
		enableFieldsSpecific();
	}


	//region Metode zahtevaju implementaciju unutar konkretnog pogleda
	//===============================================================================================

	/**
	 * Metoda je zaudžena za inicijalizovanje atributa specifičnih za pogled
	 */
	public abstract void initViewSpecific();

	/**
	 * Metoda je zadužena za rad sa ekranskim elementima (klik).
	 *
	 * @param view    objekat koji je napravio akciju
	 * @param country da li se bira nacionalnost
	 */
	public abstract void onClickSpecific(View view, boolean country);

	/**
	 * Metoda je zadužena za obradu odabrane zemlje kada se bira nacionalnost.
	 *
	 * @param country odabrana zemlja
	 */
	public abstract void onCountrySelectedSpecific(Country country);

	/**
	 * Metoda je zadužena za postavljanje podataka na odgovarajuće UI elemente.
	 *
	 * @param membership model objekat korisnika
	 */
	public abstract void initFieldsSpecific(Membership membership);

	/**
	 * Metoda je zadužena za postavljanje NGF podataka na odgovarajuće UI elemente.
	 *
	 * @param allNgfs lista NGF-ova
	 */
	public abstract void initNgfSpecific(final List<Ngf> allNgfs);

	/**
	 * Metoda je zadužena za dopunu objekta Membership podacima specifičnim za konkretan pogled
	 *
	 * @param personalInfo lični podaci
	 * @param editUser     model korisnika
	 * @param allNgfs      lista NGF-ova
	 */
	public abstract void generateEditUserSpecific(final PersonalInfo personalInfo, final Membership editUser, final List<Ngf> allNgfs);

	/**
	 * Metoda je zaudžena za onemogućavanje komponenti specifičnih za pogled
	 */
	public abstract void disableFieldsSpecific();

	/**
	 * Metoda je zaudžena za omogućavanje komponenti specifičnih za pogled
	 */
	public abstract void enableFieldsSpecific();

	//===============================================================================================
	//endregion


}
