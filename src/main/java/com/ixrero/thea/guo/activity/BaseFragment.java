package com.ixrero.thea.guo.activity;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Base of the fragments: context (the host activity), gs and options taken from the host
 * BaseActivity in onAttach, so they exist before the subclasses' onCreate code runs.
 */
public class BaseFragment extends Fragment {
	protected Context context;
	protected Gson gs;
	protected DisplayImageOptions options;

	@Override
	public void onAttach(Context ctx) {
		super.onAttach(ctx);
		BaseActivity host = (BaseActivity) getActivity();
		context = host;
		gs = host.gs;
		options = host.options;
	}
}
