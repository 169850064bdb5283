package com.ixrero.thea.guo.activity;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixrero.thea.guo.R;

/**
 * Base of the fragments: context (the host activity), gs and options as in BaseActivity, set in
 * onAttach so they exist before the subclasses' onCreate code runs.
 */
public class BaseFragment extends Fragment {
	protected Context context;
	protected Gson gs;
	protected DisplayImageOptions options;

	@Override
	public void onAttach(Context ctx) {
		super.onAttach(ctx);
		context = getActivity();
		gs = new Gson();
		//UIL配置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_default)
				.showImageForEmptyUri(R.drawable.image_default)
				.showImageOnFail(R.drawable.image_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
	}
}
