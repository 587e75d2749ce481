/*
 * Base ArrayAdapter of Track items that holds an inflater, the app's image loader and the context
 * cast to BaseActivity for subclasses. The two constructors differ only in whether the adapter
 * starts empty or backed by the given list. Both pass resource 0, leaving row creation to a
 * subclass's getView.
 */
package com.telrilio.y_v_player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import com.telrilio.y_v_player.activity.BaseActivity;
import com.telrilio.y_v_player.app.MyApp;
import com.telrilio.y_v_player.model.Track;
import com.telrilio.y_v_player.utils.MyImageUtil;

import java.util.ArrayList;

public class MyBaseAdapter extends ArrayAdapter<Track> {

	protected BaseActivity ctx;
	protected LayoutInflater mInflater;
	protected MyImageUtil mImageUtil;
	protected MyApp app;

	protected static final String TAG = "MyBaseAdapter";

	public MyBaseAdapter(Context context) {

		super(context, 0);

		// Throws ClassCastException if the context is not a BaseActivity; the same holds in the
		// other constructor.
		ctx = (BaseActivity) context;
		mInflater = LayoutInflater.from(context);
		app = MyApp.getInstance();
		mImageUtil = app.getMyImageUtil();

	}

	public MyBaseAdapter(Context context, ArrayList<Track> list) {

		super(context, 0, list);

		ctx = (BaseActivity) context;
		mInflater = LayoutInflater.from(context);
		app = MyApp.getInstance();
		mImageUtil = app.getMyImageUtil();

	}

}
