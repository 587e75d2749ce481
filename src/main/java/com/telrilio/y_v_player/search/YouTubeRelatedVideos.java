/*
 * Fragment that lists videos related to one video. It builds a YouTubeApi bound to itself, and its
 * search() asks that API for videos related to the inherited mVideoId. Its scroll listener keeps
 * requesting more rows through the inherited loader until the list reaches mLimit items or no
 * further page is reported. Tapping a row plays the adapter's videos starting at that position.
 */
package com.telrilio.y_v_player.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.telrilio.y_v_player.api.YouTubeApi;
import com.telrilio.y_v_player.model.Track;
import com.telrilio.y_v_player.utils.EndlessScrollListener;
import com.telrilio.y_v_player.utils.MyUtils;

import java.util.List;

public class YouTubeRelatedVideos extends SearchFragment implements SearchInterface {

    private YouTubeApi mYouTubeAPI;

    public YouTubeRelatedVideos(){
        // Cap on how many items endless scrolling will load; onLoadMore stops requesting once the
        // list holds this many.
        mLimit = 50;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyUtils.playVideos(getActivity(), mAdapter, position);
    }

    public static YouTubeRelatedVideos newInstance(String id){
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_ID", id);
        YouTubeRelatedVideos searchFragment = new YouTubeRelatedVideos();
        searchFragment.setArguments(bundle);
        return searchFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before delegating to super.onCreate, so the API already exists if anything
        // started there calls search().
        mYouTubeAPI = new YouTubeApi(getActivity(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected List<Track> search() {
        return mYouTubeAPI.getRelatedVideos(getCountItems(), mVideoId);
    }

    @Override
    protected AbsListView.OnScrollListener getOnScrollListener() {
        return new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Example: with 30 items and more pages available, the loader is restarted and
                // forced to fetch again. At 50 items, or when isHasNext is false, loading stops
                // and overscroll is switched on instead.
                if(totalItemsCount < mLimit && isHasNext)
                    getLoaderManager().restartLoader(LOADER_ID, null, loaderCallbacks).forceLoad();
                else
                    mList.setOverScrollMode(AbsListView.OVER_SCROLL_ALWAYS);
            }
        };
    }
}
