/*
 * Wraps the map view built by SupportMapFragment in a TouchableWrapper and returns the wrapper as
 * the fragment's content.
 */
package com.obvizo.obvizo.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

public class MySupportMapFragment extends SupportMapFragment {

	public View mOriginalContentView;
	public TouchableWrapper mTouchView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		mOriginalContentView = super.onCreateView(inflater, parent, savedInstanceState);
		mTouchView = new TouchableWrapper(getActivity());
		mTouchView.addView(mOriginalContentView);
		return mTouchView;
	}

	/**
	 * Returns the inner map view rather than the wrapper, so callers get the map itself.
	 */
	@Override
	public View getView() {
		return mOriginalContentView;
	}
}
