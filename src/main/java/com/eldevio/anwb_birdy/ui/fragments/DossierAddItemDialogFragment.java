/*
 * Lets the user add a note, video or picture to a golf pro's dossier and send it to the server.
 * The user picks a golf pro from those stored for the current membership. Picking one fetches that
 * pro's lesson types, and picking a lesson type records its name. The action button saves a note
 * at once, while a video or picture is uploaded first and the returned file name is saved with the
 * item. A successful save runs the progress circle's final animation, and its end tells the host
 * activity and pops this fragment off the back stack.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.github.jorgecastilloprz.listeners.FABProgressListener;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.DbMemberGolfProCallback;
import com.eldevio.anwb_birdy.api.callbacks.LessonTypeCallback;
import com.eldevio.anwb_birdy.api.callbacks.SaveDossierCallback;
import com.eldevio.anwb_birdy.api.callbacks.UploadDossierCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.dossier.Dossier;
import com.eldevio.anwb_birdy.api.models.lessontype.LessonType;
import com.eldevio.anwb_birdy.api.models.user.GolfPro;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.ui.activities.VideoActivity;
import com.eldevio.anwb_birdy.ui.adapters.GolfProSpinnerAdapter;
import com.eldevio.anwb_birdy.ui.adapters.LessontypeSpinnerAdapter;
import com.eldevio.anwb_birdy.ui.callbacks.OnItemAddedListener;
import com.eldevio.anwb_birdy.utils.TypeFaces;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.io.File;
import java.util.List;

public class DossierAddItemDialogFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, FABProgressListener,
		DbMemberGolfProCallback, LessonTypeCallback, SaveDossierCallback,
		UploadDossierCallback {
	/**
	 * Static, so its value is shared by every instance. newInstance sets it, and getFromBundle
	 * overwrites it from the arguments or the saved state. 0 is a note, 1 a video and 2 a picture.
	 */
	private static int itemType;
	private EditText itemNote;
	private ImageView itemImage;
	private ImageView itemVideo;
	private Spinner golfProSpinner;
	private Spinner lessonTypeSpinner;
	private GolfProSpinnerAdapter golfProSpinnerAdapter;
	private LessontypeSpinnerAdapter lessontypeSpinnerAdapter;
	private CheckBox groupCheckBox;
	/**
	 * Local path of the video or picture to upload; with a null path the action button does
	 * nothing for those types.
	 */
	private String mFilePath;
	private OnItemAddedListener itemAddedListener;
	private FABProgressCircle fabProgressCircle;
	/**
	 * Stays null until the golf pro spinner reports a selection, and the action button does
	 * nothing while it is null.
	 */
	private GolfPro chosenGolfPro;
	/**
	 * Name of the chosen lesson type, sent with the item; it stays null if no lesson type was
	 * selected.
	 */
	private String lessonType;
	private MaterialDialog progress;
	/**
	 * Static; records which item type was sent so that the end of the animation can report it to
	 * the host.
	 */
	private static int itemTabType;
	private static int chosenStudent;

	/**
	 * Stores the type in the static field as well as in the arguments, so the value is already set
	 * before onCreate reads the arguments back.
	 */
	public static DossierAddItemDialogFragment newInstance(int type, int row,
			String filePath) {
		itemType = type;
		chosenStudent = row;
		DossierAddItemDialogFragment f = new DossierAddItemDialogFragment();
		Bundle args = new Bundle();
		args.putInt("ARG_ITEM_TYPE", itemType);
		args.putString("ARG_FILE_PATH", filePath);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onSaveInstanceState(Bundle saveBundleInstance) {
		super.onSaveInstanceState(saveBundleInstance);
		// Saved under the same keys as the arguments, so getFromBundle can read either bundle.
		saveBundleInstance.putInt("ARG_ITEM_TYPE", itemType);
		saveBundleInstance.putString("ARG_FILE_PATH", mFilePath);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = this.getArguments();
		if (b != null) {
			getFromBundle(b);
		}
	}

	private void getFromBundle(Bundle b) {
		itemType = b.getInt("ARG_ITEM_TYPE");
		mFilePath = b.getString("ARG_FILE_PATH");

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_dossier_item, container,
				false);
		// Asks the database for the membership's golf pros. The answer arrives in
		// onMemberGolfProLoaded, which fills golfProSpinner, the field assigned just below.
		DatabaseController.getInstance(getActivity())
				.getCurrentMembershipGolfPros(this);
		golfProSpinner = (Spinner) view
				.findViewById(R.id.dossier_golfpro_spinner);
		initContent(view);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Saved state is read after the arguments, so after a restore its type and path win over
		// those passed to newInstance.
		if (savedInstanceState != null) {
			getFromBundle(savedInstanceState);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement the listener; a host that does not fails here with
			// a clearer message.
			itemAddedListener = (OnItemAddedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement  OnItemAddesListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so a late progress animation callback cannot reach a detached activity;
		// onFABProgressAnimationEnd returns early when it is null.
		itemAddedListener = null;
	}

	private void initContent(View view) {
		itemNote = (EditText) view.findViewById(R.id.dossier_edit_note);
		itemNote.setTypeface(TypeFaces.robotoRegular);
		TextView titleView = (TextView) view
				.findViewById(R.id.dossier_item_title);
		lessonTypeSpinner = (Spinner) view
				.findViewById(R.id.dossier_lessontype_spinner);
		initFabButton(view);
		initCheckboxPrivate(view);
		// 0 = note, 1 = video, 2 = picture
		switch (itemType) {
		// A note needs no media view, so only the title changes.
		case 0:
			titleView.setText(R.string.addnote);
			break;
		case 1:
			titleView.setText(R.string.addvideo);
			itemVideo = (ImageView) view.findViewById(R.id.dossier_videoView);
			itemVideo.setVisibility(View.VISIBLE);

			// Tapping the preview plays the chosen file in VideoActivity; nothing happens without
			// a path.
			itemVideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateVideoView();
				}
			});

			break;
		case 2:
			ImageView imageView = (ImageView) view
					.findViewById(R.id.dossier_imageView);
			imageView.setVisibility(View.VISIBLE);
			titleView.setText(R.string.addpicture);
			itemImage = (ImageView) view.findViewById(R.id.dossier_imageView);
			// Loads the picture at mFilePath into the preview, if a path was given.
			updateImageView();
			break;
		}
	}

	private void initCheckboxPrivate(View view) {
		final RelativeLayout lessonTypeSpinnerLayout = (RelativeLayout) view
				.findViewById(R.id.lessontype_spinner_layout);
		final RelativeLayout golfproSpinnerLayout = (RelativeLayout) view
				.findViewById(R.id.dossier_golfpro_spinner_view);
		LinearLayout checkBoxRoot = (LinearLayout) view
				.findViewById(R.id.checkbox_root_1);
		groupCheckBox = (CheckBox) checkBoxRoot.findViewById(R.id.control);
		TextView allowEditingTv = (TextView) checkBoxRoot
				.findViewById(R.id.title);
		allowEditingTv.setText(getString(R.string.keep_private));
		// The whole row toggles the box. Checked means private: the lesson type and golf pro
		// pickers are hidden and the item is saved with publicItem 0.
		checkBoxRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				groupCheckBox.setChecked(!groupCheckBox.isChecked());
				if (groupCheckBox.isChecked()) {
					lessonTypeSpinnerLayout.setVisibility(View.GONE);
					golfproSpinnerLayout.setVisibility(View.GONE);
				} else {
					lessonTypeSpinnerLayout.setVisibility(View.VISIBLE);
					golfproSpinnerLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void initFabButton(View view) {
		FloatingActionButton fab = (FloatingActionButton) view
				.findViewById(R.id.fab);
		fabProgressCircle = (FABProgressCircle) view
				.findViewById(R.id.fabProgressCircle);
		fab.setOnClickListener(this);
		// The circle reports the end of its animations to onFABProgressAnimationEnd.
		fabProgressCircle.attachListener(this);
	}

	private void initGolfProSpinner(List<GolfPro> golfProList) {
		golfProSpinnerAdapter = new GolfProSpinnerAdapter(getActivity(), false,
				true);
		golfProSpinnerAdapter.addItems(golfProList);
		golfProSpinner.setAdapter(golfProSpinnerAdapter);
		golfProSpinner.setSelection(0);
		// Each pick of a pro goes through onItemSelected, which loads that pro's lesson types.
		golfProSpinner.setOnItemSelectedListener(this);
	}

	private void initLessonTypesSpinner(List<LessonType> lessonTypes) {
		lessontypeSpinnerAdapter = new LessontypeSpinnerAdapter(getActivity());
		lessontypeSpinnerAdapter.addItems(lessonTypes);
		lessonTypeSpinner.setAdapter(lessontypeSpinnerAdapter);
		lessonTypeSpinner.setSelection(0);
		lessonTypeSpinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,
			int position, long id) {
		// Both spinners share this listener, so the spinner's view id tells them apart.
		switch (adapterView.getId()) {
		case R.id.dossier_golfpro_spinner:
			chosenGolfPro = golfProSpinnerAdapter.getItem(position);
			// The blocking dialog stays up until onLessonTypesListed or onApiError hides it.
			showProgress();
			// Lesson types are fetched for the chosen pro's id with the filter "all", and the
			// result replaces the lesson type spinner's adapter.
			ApiManager.getInstance().getLessontypes(chosenGolfPro.getId(),
					"all", this);
			break;
		case R.id.dossier_lessontype_spinner:
			LessonType chosenLessonType = lessontypeSpinnerAdapter
					.getItem(position);
			lessonType = chosenLessonType.getName();
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}

	@Override
	public void onClick(View v) {
		Utils.hideKeyboard(getActivity());
		switch (v.getId()) {
		case R.id.fab:
			// With no golf pro chosen there is nothing to file the item under, so the click is
			// ignored.
			if (chosenGolfPro == null) {
				break;
			}
			switch (itemType) {
			case 0:
				fabProgressCircle.show();
				// Recorded before the request so that the end of the animation reports the right
				// tab.
				itemTabType = 0;
				Dossier dossierItem = generateDossierItem(null);
				// A note has no file, so it is saved straight away; success comes back in
				// onSaveDossierSucces.
				ApiManager.getInstance().saveItemDossier(dossierItem, this);
				break;
			case 1:
				if (mFilePath != null) {
					fabProgressCircle.show();
					itemTabType = 1;
					// The upload is the first of two requests; onUploadDossierSucces then saves
					// the item with the returned file name.
					ApiManager.getInstance().uploadVideoFileDossier(
							new File(mFilePath), this);
				}
				break;
			case 2:
				if (mFilePath != null) {
					fabProgressCircle.show();
					itemTabType = 2;
					ApiManager.getInstance().uploadImageFileDossier(
							new File(mFilePath), this);
				}
				break;
			}
			break;
		}
	}

	@Override
	public void onFABProgressAnimationEnd(@Nullable String message,
			boolean success) {
		if (itemAddedListener == null) {
			return;
		}
		// On success the host gets the pro's id, the item type and false, and the fragment leaves
		// the back stack. Otherwise the message passed to the animation is shown as a toast.
		if (success == true) {
			itemAddedListener.onItemAdded(chosenGolfPro.getId(), itemTabType,
					false);
			getFragmentManager().popBackStack();
		} else {
			Toast.makeText(getActivity().getApplicationContext(), message,
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onSaveDossierSucces(Dossier dossier) {
		// Starts the final animation; its end reaches onFABProgressAnimationEnd with success true,
		// which closes the dialog.
		fabProgressCircle.beginFinalAnimation(null, true);
	}

	@Override
	public void onUploadDossierSucces(String fileName) {
		// Second step of a media upload: the file name from the server becomes the item's file id.
		Dossier dossierItem = generateDossierItem(fileName);
		ApiManager.getInstance().saveItemDossier(dossierItem, this);
	}

	@Override
	public void onApiError(ApiError apiError) {
		hideProgress();
		fabProgressCircle.beginFailAnimation(apiError.getMessage(), false);
		Utils.checkUserPermission(apiError, getActivity());
	}

	@Override
	public void onMemberGolfProLoaded(List<GolfPro> golfProList) {
		initGolfProSpinner(golfProList);
	}

	@Override
	public void onDbError() {

	}

	@Override
	public void onLessonTypesListed(List<LessonType> lessonTypeList) {
		hideProgress();
		initLessonTypesSpinner(lessonTypeList);
	}

	/**
	 * Builds the item from the current form: the note text, the chosen pro's id as lesson book id,
	 * the lesson type name, and publicItem 1, or 0 when the private box is checked. name is the
	 * uploaded file's name, or null for a note, which leaves the file id unset.
	 */
	private Dossier generateDossierItem(String name) {
		Dossier dossierItem = new Dossier();
		dossierItem.setDescription(itemNote.getText().toString());
		dossierItem.setLessonBookId(chosenGolfPro.getId());
		dossierItem.setLessonType(lessonType);
		if (groupCheckBox.isChecked()) {
			dossierItem.setPublicItem(0);
		} else {
			dossierItem.setPublicItem(1);
		}
		if (name != null) {
			dossierItem.setDossierFileId(name);
		}
		return dossierItem;
	}

	private void updateVideoView() {
		if (mFilePath != null) {
			Intent i = new Intent(getActivity(), VideoActivity.class);
			i.putExtra(VideoActivity.EXTRA_VIDEO_PATH, mFilePath);
			startActivity(i);
			getActivity().overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	}

	private void updateImageView() {
		if (mFilePath != null) {
			Glide.with(this).load(mFilePath).animate(android.R.anim.fade_in)
					.centerCrop().into(itemImage);
		}
	}

	/**
	 * Shows an indeterminate dialog with an empty title; hideProgress dismisses the last one
	 * shown.
	 */
	private void showProgress() {
		progress = new MaterialDialog.Builder(getActivity()).title("")
				.content(R.string.dossier_item_loader)
				.progress(true, 0).show();
	}

	private void hideProgress() {
		// Null until showProgress has run once.
		if (progress != null) {
			progress.dismiss();
		}
	}
}
