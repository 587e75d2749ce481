/*
 * Base for list screens whose items come from a subclass's blocking search() call. onCreateView
 * builds the list, attaches either an endless-scroll listener or a ten-button page bar, and
 * restarts a SearchLoader that runs search() off the main thread. onLoadFinished adds the results
 * to the adapter, adds their count to mCountItems, and hides page buttons that cannot hold more
 * results. The progress bar and retry text are made once in onCreate and re-attached to each new
 * root view. The progress bar's visibility also serves as the "loading" flag that blocks page
 * taps.
 */
package com.telrilio.y_v_player.search;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.adapter.MyBaseAdapter;
import com.telrilio.y_v_player.adapter.SearchAdapter;
import com.telrilio.y_v_player.app.MySettings;
import com.telrilio.y_v_player.fragment_db.BaseFragment;
import com.telrilio.y_v_player.model.Track;
import com.telrilio.y_v_player.utils.EndlessScrollListener;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	protected static final String TAG = SearchFragment.class.getSimpleName();

	protected boolean isForceLoad = true;
	protected boolean isPagination = false;
	protected String mQuery;
	protected int mOrder;
	protected AbsListView mList;
	protected int mLimit = 1000;
	protected MyBaseAdapter mAdapter;
	protected ProgressBar mProgress;
	protected TextView mFailLoad;
	protected String mId;
	protected String videoType;
	protected int mLayout;
	protected View mRootView;
	protected RelativeLayout.LayoutParams mLayoutParams;
	protected String mVideoId;
	/**
	 * This is a running total of items delivered by all loads, not the size of the last load,
	 * because setCountItems adds to it.
	 */
	protected volatile int mCountItems = 0;

	protected Class<?> clz = getClass();
	protected static int LOADER_ID_STATIC = 4567;
	/**
	 * getClass() returns the runtime subclass, so each subclass gets its own loader id from its
	 * class name.
	 */
	protected int LOADER_ID = clz.getSimpleName().hashCode();

	protected int mCurrentPage = 1;
	protected int mTotalVideos = 0;
	protected boolean isHasNext;

	protected LoaderManager.LoaderCallbacks<List<Track>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<Track>>() {
		@Override
		public Loader<List<Track>> onCreateLoader(int id, Bundle args) {
			// The progress bar is shown here and hidden in onLoadFinished or onLoaderReset. Page
			// taps check this visibility to refuse a new load while one is running.
			mProgress.setVisibility(View.VISIBLE);
			return new SearchLoader(getActivity(), SearchFragment.this);
		}


		@Override
		public void onLoadFinished(Loader<List<Track>> loader, List<Track> list) {
			if(list != null) {
				if(mAdapter != null) {
					// Results are appended, so with endless scroll each load makes the list
					// longer. Page taps clear the adapter before loading.
					mAdapter.addAll(list);
					mAdapter.notifyDataSetChanged();
				}

				int size = list.size();
				setCountItems(size);
				Log.i("onLoadFinished()", ""+size);
				if(isPagination) {

					// If the first page is empty, every page button is hidden, since no later page
					// can have results.
					if(size == 0 && countPaginationPage == 1) { //first Page
						Toast.makeText(getActivity(), R.string.nothing_found, Toast.LENGTH_SHORT).show();
						for(int i = 0; i < mPaginationList.size(); i++) {
							TextView tv = mPaginationList.get(i);
							tv.setVisibility(View.GONE);
						}
					} else if(size > 0 && size < MySettings.ITEMS_COUNT) {
						if(countPaginationPage == 1) { //single page
							// With a single short page, the bar is removed and the list's 65-pixel
							// top margin from initPagination is reset to 0.
							mPagination.setVisibility(View.GONE);
							RelativeLayout.LayoutParams gridLP = (RelativeLayout.LayoutParams) mList.getLayoutParams();
							gridLP.setMargins(0,0,0,0);
							mList.setLayoutParams(gridLP);
						} else {
							// Index i holds button i+1, so starting at countPaginationPage hides
							// only the buttons after the current page. For example, a short page 3
							// hides buttons four through ten (indices 3 to 9).
							for(int i = countPaginationPage; i < mPaginationList.size(); i++) {
								TextView tv = mPaginationList.get(i);
								tv.setVisibility(View.GONE);
							}
						}
					} 
				}
			} else {
				mFailLoad.setVisibility(View.VISIBLE);
			}


			mProgress.setVisibility(View.GONE);
			// The hook runs for null results too, after the progress bar is hidden.
			onLoadFinishedHook(list);
		}

		@Override
		public void onLoaderReset(Loader<List<Track>> loader) {
			mProgress.setVisibility(View.GONE);
		}
	};

	protected int getLayoutID() {
		return getLayout();
	}

	public int getCountItems() {
		return mCountItems;
	}

	public String getIds() {
		return mId;
	}

	/**
	 * This adds instead of replacing, so loads of 25 and then 10 items give 35. onLoadFinished
	 * calls it once per non-null result.
	 */
	public void setCountItems(int count) {
		mCountItems += count;
	}

	public String getType() {
		return videoType;
	}

	public void setHasNext(boolean isHasNext) {
		this.isHasNext = isHasNext;
	}

	protected int getOrder() {
		return mOrder;
	}

	protected String getQuery() {
		return mQuery;
	}

	/**
	 * search() runs on the loader's worker thread through SearchLoader, so it must not touch
	 * views. Returning null makes onLoadFinished show the retry text.
	 */
	protected abstract List<Track> search();

	/**
	 * Called on the main thread after every load with the same list, which may be null.
	 */
	protected void onLoadFinishedHook(List<Track> list) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are optional; without them, query, order and id keep their default values.
		Bundle b = getArguments();
		if(b != null) {
			mQuery = b.getString("EXTRA_QUERY");
			mOrder = b.getInt("EXTRA_ORDER");
			mVideoId = b.getString("EXTRA_ID");
		}

		// These views are created here, not in onCreateView, so the same instances are reused each
		// time the view is rebuilt.
		mProgress = new ProgressBar(getActivity());
		mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mProgress.setLayoutParams(mLayoutParams);

		mFailLoad = new TextView(getActivity());
		mFailLoad.setText(R.string.dialog_fail_load);
		mFailLoad.setTextColor(getResources().getColor(android.R.color.white));
		mFailLoad.setPadding(20,10,20,10);
		mFailLoad.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		mFailLoad.setBackgroundResource(R.color.blue);
		mFailLoad.setLayoutParams(mLayoutParams);
		mFailLoad.setVisibility(View.GONE);
		// Tapping the retry text hides it and runs the same search again with the current page
		// settings.
		mFailLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFailLoad.setVisibility(View.GONE);
				getLoaderManager().restartLoader(LOADER_ID, null, loaderCallbacks).forceLoad();
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(getLayoutID(), container, false);

		// A view can have only one parent. If the shared views still sit in an earlier root,
		// clearing that root frees them, because addView would otherwise throw.
		ViewGroup vg = (ViewGroup) mFailLoad.getParent();
		if(vg != null)
			vg.removeAllViews();	

		((ViewGroup) mRootView).addView(mFailLoad);
		((ViewGroup) mRootView).addView(mProgress);
		// The layout from getLayoutID must contain an AbsListView with the id grid.
		mList = (AbsListView) mRootView.findViewById(R.id.grid);
		mList.setOnItemClickListener(this);

		//Initialize Pagination or EndlessScrollListener
		if(isEndlessScroll) {
			if(isPagination) {
				initPagination(mRootView);
			} else {
				mList.setOnScrollListener(getOnScrollListener());
			}
		}

		mAdapter = new SearchAdapter(getActivity());
		mList.setAdapter(mAdapter);


		// forceLoad is required because AsyncTaskLoader does nothing on startLoading unless
		// onStartLoading is overridden, and SearchLoader does not override it.
		getActivity().getSupportLoaderManager().
		restartLoader(LOADER_ID, null, loaderCallbacks).forceLoad();

		return mRootView;
	}

	public void setCurrentPage(int page) {
		mCurrentPage = page;
	}

	public void setTotalVideos(int total) {
		mTotalVideos = total;
	}

	protected AbsListView.OnScrollListener getOnScrollListener() {
		return new EndlessScrollListener() {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				// More items load only while the adapter holds fewer than mLimit items and the
				// running count is below mTotalVideos. mTotalVideos starts at 0, so nothing more
				// loads until setTotalVideos reports a total.
				if(totalItemsCount < mLimit && getCountItems() < mTotalVideos) {
					getLoaderManager()
					.restartLoader(LOADER_ID, null, loaderCallbacks).forceLoad();
				} else {
					// Once no more loads are allowed, the list switches to always showing the
					// over-scroll effect.
					mList.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
				}
			}
		};
	}

	protected boolean isEndlessScroll = true;
	protected int countPagination = 0;
	/**
	 * This is the 1-based page number that subclasses such as VimeoByCategory pass to their
	 * search. countPagination holds the matching item offset.
	 */
	protected int countPaginationPage = 1;
	private View mPagination;
	protected ArrayList<TextView> mPaginationList = new ArrayList<TextView>();
	protected void initPagination(View v) {
		final Activity ctx = getActivity();
		LayoutInflater li = LayoutInflater.from(ctx);
		// The bar is inflated without a parent, so its size comes from the params given to addView
		// at the end.
		mPagination = li.inflate(R.layout.pagination, null);

		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A visible progress bar means a load is running, so the tap is refused with a
				// toast instead of starting an overlapping load.
				if(mProgress.getVisibility() != View.VISIBLE) {
					mFailLoad.setVisibility(View.GONE);
					TextView tv = (TextView) v;
					switch(v.getId()) {
					// The offset is (page - 1) * 25. For example, button four gives offset 75 and
					// page 4.
					case R.id.one : countPagination = 0; countPaginationPage = 1; 
					break;
					case R.id.two : countPagination = 25; 	 countPaginationPage = 2; 
					break;
					case R.id.three : countPagination = 50;  countPaginationPage = 3; 
					break;
					case R.id.four : countPagination = 75; 	 countPaginationPage = 4; 
					break;
					case R.id.five : countPagination = 100; countPaginationPage = 5; 
					break;
					case R.id.six : countPagination = 125; countPaginationPage = 6; 
					break;
					case R.id.seven : countPagination = 150; countPaginationPage = 7; 
					break;
					case R.id.eight : countPagination = 175; countPaginationPage = 8; 
					break;
					case R.id.nine : countPagination = 200; countPaginationPage = 9; 
					break;
					case R.id.ten : countPagination = 225; countPaginationPage = 10; 
					break;
					}
					for(TextView tv1 : mPaginationList) {						
						tv1.setTextColor(Color.BLACK);
						tv1.setTypeface(null, Typeface.NORMAL);
					}
					tv.setTextColor(Color.RED);
					tv.setTypeface(null, Typeface.BOLD);

					// Clearing first makes the chosen page replace the list instead of being added
					// after the old items.
					mAdapter.clear();
					getActivity().getSupportLoaderManager().restartLoader(LOADER_ID, null, loaderCallbacks).forceLoad();
				} else {
					Toast.makeText(ctx, R.string.please_wait, Toast.LENGTH_SHORT).show();
				}
			}
		};

		TextView one = (TextView) mPagination.findViewById(R.id.one);
		TextView tvTwo = (TextView) mPagination.findViewById(R.id.two);
		TextView tvThree = (TextView) mPagination.findViewById(R.id.three);
		TextView tvFour = (TextView) mPagination.findViewById(R.id.four);
		TextView tvFive = (TextView) mPagination.findViewById(R.id.five);
		TextView tvSix = (TextView) mPagination.findViewById(R.id.six);
		TextView tvSeven = (TextView) mPagination.findViewById(R.id.seven);
		TextView tvEight = (TextView) mPagination.findViewById(R.id.eight);
		TextView tvNine = (TextView) mPagination.findViewById(R.id.nine);
		TextView tvTen = (TextView) mPagination.findViewById(R.id.ten);

		// The order matters: index page-1 must hold that page's button, because onLoadFinished
		// hides buttons by index.
		mPaginationList.clear();
		mPaginationList.add(one);
		mPaginationList.add(tvTwo);
		mPaginationList.add(tvThree);
		mPaginationList.add(tvFour);
		mPaginationList.add(tvFive);
		mPaginationList.add(tvSix);
		mPaginationList.add(tvSeven);
		mPaginationList.add(tvEight);
		mPaginationList.add(tvNine);
		mPaginationList.add(tvTen);

		one.setOnClickListener(onClick);
		tvTwo.setOnClickListener(onClick);
		tvThree.setOnClickListener(onClick);
		tvFour.setOnClickListener(onClick);
		tvFive.setOnClickListener(onClick);
		tvSix.setOnClickListener(onClick);
		tvSeven.setOnClickListener(onClick);
		tvEight.setOnClickListener(onClick);
		tvNine.setOnClickListener(onClick);
		tvTen.setOnClickListener(onClick);

		one.setTextColor(Color.RED);
		one.setTypeface(null, Typeface.BOLD);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams gridLP = (RelativeLayout.LayoutParams) mList.getLayoutParams();
		// This pushes the list down 65 pixels so the bar added at the top does not cover its first
		// rows.
		gridLP.setMargins(0,65,0,0);
		mList.setLayoutParams(gridLP);

		// consume clicks so they don't reach the list below
		mPagination.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		((ViewGroup) v).addView(mPagination, lp);
	}





}
