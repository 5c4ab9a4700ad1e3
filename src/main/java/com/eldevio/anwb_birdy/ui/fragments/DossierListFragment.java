/*
 * Shows one kind of dossier item, or the distance tables, in a list. For a dossier kind it fetches
 * the first page from the API, stores it in the local database, then builds the list from the
 * database rows of that kind. Scrolling near the end fetches further pages straight into the
 * adapter. For the "distance" kind it fetches all distance tables, orders them newest first and
 * pairs them with the membership's golf pros before listing them. An empty result shows the empty
 * view instead of the list, and tapping a video or image item opens it full screen.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.AllDistanceTablesCallback;
import com.eldevio.anwb_birdy.api.callbacks.DbDossierListCallback;
import com.eldevio.anwb_birdy.api.callbacks.DbMemberGolfProCallback;
import com.eldevio.anwb_birdy.api.callbacks.DossierCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.distancetable.DistanceTableResponse;
import com.eldevio.anwb_birdy.api.models.dossier.Dossier;
import com.eldevio.anwb_birdy.api.models.user.GolfPro;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.db.callbacks.DbInsertCallback;
import com.eldevio.anwb_birdy.ui.activities.DistanceTableActivity;
import com.eldevio.anwb_birdy.ui.activities.PreviewActivity;
import com.eldevio.anwb_birdy.ui.activities.VideoActivity;
import com.eldevio.anwb_birdy.ui.adapters.DistanceTableListAdapter;
import com.eldevio.anwb_birdy.ui.adapters.DossierListAdapter;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnDistanceTableSelectedListener;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnDossierSelectedListener;
import com.eldevio.anwb_birdy.utils.EndlessRecyclerOnScrollListener;
import com.eldevio.anwb_birdy.utils.TypeFaces;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DossierListFragment extends Fragment implements
		AllDistanceTablesCallback, DbDossierListCallback, DossierCallback,
		OnDossierSelectedListener {
	private View mView;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	/**
	 * Either "distance" or a dossier kind. It picks the data source, and it is the only key put
	 * into typeOptions.
	 */
	private String mType;
	private RelativeLayout emptyLayout;
	private TextView emptyViewTitle;
	private TextView emptyViewSubTitle;
	private MaterialDialog progress;
	private OnDossierSelectedListener onDossierSelectedListener;
	private DossierListAdapter adapter;
	/**
	 * Filter sent with every page request; it holds mType mapped to true.
	 */
	private Map<String, Boolean> typeOptions = new HashMap<String, Boolean>();

	public static DossierListFragment newInstance(String type) {
		DossierListFragment f = new DossierListFragment();
		Bundle args = new Bundle();
		args.putString("ARG_TYPE", type);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter built in onDossierListLoaded takes its tap listener from this field.
		onDossierSelectedListener = this;
		Bundle b = this.getArguments();
		if (b != null) {
			getFromBundle(b);
		}
	}

	private void getFromBundle(Bundle b) {
		mType = b.getString("ARG_TYPE");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the list on every resume once the view exists. For dossier kinds this reads the
		// database; for distance tables it fetches them again.
		if (mView != null) {
			setupRecyclerView(mView);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_dossier_list, container,
				false);
		return mView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getDossierItem(view);
	}

	private void setupRecyclerView(View view) {
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		initEmptyLayout(view);
		if (mType.equals("distance")) {
			getAllDistanceTables();
		} else {
			getAllDossiers();
		}
	}

	private void initEmptyLayout(View view) {
		emptyLayout = (RelativeLayout) view.findViewById(R.id.empty_view_root);
		emptyViewTitle = (TextView) view.findViewById(R.id.empty_view_title);
		emptyViewSubTitle = (TextView) view
				.findViewById(R.id.empty_view_subtitle);
		emptyViewTitle.setTypeface(TypeFaces.robotoRegular);
		emptyViewSubTitle.setTypeface(TypeFaces.robotoRegular);
		emptyViewTitle.setText(R.string.empty_view_title_general);
		emptyViewSubTitle.setText(R.string.NoFilesAvailable);
	}

	/**
	 * Dossier kinds first refresh the database from the API, and setupRecyclerView runs only after
	 * the rows are stored. Distance tables skip that step.
	 */
	private void getDossierItem(View view) {
		if (mType.equals("distance")) {
			setupRecyclerView(view);
		} else {
			typeOptions.put(mType, true);
			showProgress();
			// Offset 0 asks for the first page; the answer arrives in onDossierListed.
			ApiManager.getInstance().getMyDossierItems(typeOptions, 0, this);
		}
	}

	private void getAllDistanceTables() {
		ApiManager.getInstance().getAllDistanceTables(this);
	}

	private void getAllDossiers() {
		DatabaseController.getInstance(getActivity()).getAllDossiers(mType,
				this);
	}

	private void onLoadMoreListData(int currentPos) {
		// The page belongs to the list that asked for it; a list reloaded since then holds it already.
		final DossierListAdapter requestingAdapter = adapter;
		// currentPos is the item count, so with 20 rows shown the request starts at position 20.
		// The page is appended to the adapter but not stored in the database.
		ApiManager.getInstance().getMyDossierItems(typeOptions, currentPos,
				new DossierCallback() {
					@Override
					public void onDossierListed(List<Dossier> dossiers) {
						Log.v("HomeFragment", "onBookingsReceived"
								+ dossiers.toString());
						requestingAdapter.addDossierItems(dossiers);
					}

					@Override
					public void onApiError(ApiError apiError) {
						if (apiError.getMessage() != null) {
							Log.v("HomeFragment", "onApiError: "
									+ apiError.getMessage());
							Utils.checkUserPermission(apiError, getActivity());
						}
					}
				});
	}

	@Override
	public void onDossierListed(List<Dossier> dossierList) {
		// Database writes use the application context. Whether the insert succeeds or fails, the
		// dialog closes and the list is built from what the database holds.
		DatabaseController.getInstance(App.get()).addDossierListToDb(
				dossierList, new DbInsertCallback() {
					@Override
					public void onInsertComplete() {
						hideProgress();
						setupRecyclerView(mView);
					}

					@Override
					public void onDbError() {
						hideProgress();
						setupRecyclerView(mView);
					}
				});
	}

	@Override
	public void onDistanceTablesReceived(
			final List<DistanceTableResponse> distanceTableResponseList) {

		try {
			// A date that fails to parse aborts both the sort and the reversal; the tables are
			// still listed, but not in date order.
			sortDistanceTableByDate(distanceTableResponseList);
		} catch (Exception e) {

			e.printStackTrace();
		}

		// The adapter takes both the tables and the membership's golf pros, so it is built only
		// once the pros are loaded.
		DatabaseController.getInstance(getActivity())
				.getCurrentMembershipGolfPros(new DbMemberGolfProCallback() {
					@Override
					public void onMemberGolfProLoaded(List<GolfPro> golfProList) {
						DistanceTableListAdapter adapter = new DistanceTableListAdapter(
								distanceTableResponseList, golfProList,
								new OnDistanceTableSelectedListener() {
									@Override
									public void onDistanceTableSelected(
											DistanceTableResponse distanceTable) {
										DistanceTableActivity.start(
												getActivity(), distanceTable);
									}
								});
						recyclerView.setAdapter(adapter);
						// An empty table list swaps the list for the empty view.
						if (adapter.getItemCount() == 0) {
							recyclerView.setVisibility(View.GONE);
							emptyLayout.setVisibility(View.VISIBLE);
						} else {
							emptyLayout.setVisibility(View.GONE);
							recyclerView.setVisibility(View.VISIBLE);

						}
					}

					@Override
					public void onDbError() {
						// The tables are listed without their pros' names.
						onMemberGolfProLoaded(Collections.<GolfPro>emptyList());
					}
				});
	}

	@Override
	public void onApiError(ApiError apiError) {
		// Only the first-page and distance table requests report here; a failed later page is
		// handled in its own callback.
		hideProgress();
		Utils.checkUserPermission(apiError, getActivity());
	}

	@Override
	public void onDossierListLoaded(List<Dossier> dossierList) {
		adapter = new DossierListAdapter(dossierList,
				onDossierSelectedListener);
		recyclerView.setAdapter(adapter);
		if (adapter.getItemCount() == 0) {
			recyclerView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			// adapter was just assigned, so populateView takes its update branch and hands it the
			// same list again.
			populateView(dossierList, recyclerView);
			// Replaces the scroll listener on every load, so only one asks for the next page.
			setEndlessScrolling(true, recyclerView, layoutManager);

		}
	}

	@Override
	public void onDbError() {

	}

	@Override
	public void onDossierSelected(Dossier dossier) {
		// The kind comes from the mime type. Videos play from their download address, images open
		// in PreviewActivity by id, and any other kind does nothing.
		if (dossier.getType(dossier.getMimetype()).equals("videos")) {
			Intent i = new Intent(getActivity(), VideoActivity.class);
			i.putExtra(VideoActivity.EXTRA_VIDEO_PATH, dossier.getDownload());
			startActivity(i);
			getActivity().overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} else if (dossier.getType(dossier.getMimetype()).equals("images")) {
			Intent i = new Intent(getActivity(), PreviewActivity.class);
			i.putExtra("EXTRA_DOSSIER_ID", dossier.getId());
			i.putExtra("EXTRA_DOSSIER_TYPE",
					dossier.getType(dossier.getMimetype()));
			startActivity(i);
			getActivity().overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	}

	private void populateView(List<Dossier> dossierList, RecyclerView recyclerView) {

		if (adapter == null) {
			adapter = new DossierListAdapter(dossierList, this);
			recyclerView.setAdapter(adapter);
		} else {
			adapter.setDossierList(dossierList);
			adapter.notifyDataSetChanged();
		}
	}

	private void setEndlessScrolling(boolean isEndless,
			RecyclerView recyclerView, LinearLayoutManager layoutManager) {
		if (isEndless)
			recyclerView
					.setOnScrollListener(new EndlessRecyclerOnScrollListener(
							layoutManager) {
						// totalItems, the number of rows already loaded, becomes the start
						// position of the next request.
						@Override
						public void onLoadMore(int current_page, int totalItems) {
							onLoadMoreListData(totalItems);
						}
					});
		else
			recyclerView.setOnScrollListener(null);
	}

	private void sortDistanceTableByDate(
			List<DistanceTableResponse> distanceTableResponses) throws Exception {
		Collections.sort(distanceTableResponses,
				new Comparator<DistanceTableResponse>() {
					// Joda pattern for timestamps with seconds; a string in another form makes
					// parseDateTime throw.
					DateTimeFormatter dateFormatBackendMili = DateTimeFormat
							.forPattern("YYYY-MM-dd HH:mm:ss");

					@Override
					public int compare(DistanceTableResponse o1,
							DistanceTableResponse o2) {

						try {
							// Orders the tables oldest first; the reversal after the sort turns
							// this into newest first.
							return dateFormatBackendMili.parseDateTime(
									o1.getDate()).compareTo(
									dateFormatBackendMili.parseDateTime(o2
											.getDate()));
						} catch (Exception e) {

							// The parse error is rethrown, so the sort stops and the caller's
							// catch handles it.
							throw e;
						}
					}
				});
		// Newest tables first
		Collections.reverse(distanceTableResponses);
	}

	/**
	 * Shows an indeterminate dialog with an empty title; hideProgress dismisses the last one
	 * shown.
	 */
	private void showProgress() {
		progress = new MaterialDialog.Builder(getActivity()).title("")
				.content(R.string.dossier_loader)
				.progress(true, 0).show();
	}

	private void hideProgress() {
		if (progress != null) {
			progress.dismiss();
		}
	}
}
