/*
 * Binds vote options to list rows, each showing the option text, its share as a percentage and a
 * progress bar. A marker appears on the option this user voted for. Row views are inflated once
 * and their widgets cached in a HolderView tag for reuse.
 */
package com.ixrero.thea.guo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.entity.CommonEntity;

import java.util.List;

public class VoteResultAdapter extends BaseAdapter {
	private LayoutInflater mInf;
	private List<CommonEntity> data;

	public VoteResultAdapter(Context context,List<CommonEntity> data) {
		mInf=LayoutInflater.from(context);
		this.data=data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder=null;
		if(convertView==null){
			holder=new HolderView();
			convertView=mInf.inflate(R.layout.adapter_result_vote_layout, null);
			holder.title=(TextView) convertView.findViewById(R.id.vote_result_title);
			holder.bar=(ProgressBar) convertView.findViewById(R.id.vote_progressbar);
			holder.percent=(TextView) convertView.findViewById(R.id.vote_result_percent);
			holder.isSel=(ImageView) convertView.findViewById(R.id.vote_sel);
			convertView.setTag(holder);
		}else{
			holder=(HolderView) convertView.getTag();
		}
		CommonEntity en=data.get(position);
		holder.title.setText(en.option);
		// scale is a fraction, so 0.5 becomes 50.0 and shows as "50.0%".
		float percent=en.scale*100;
		holder.percent.setText(percent+"%");
		// The cast drops the fraction, so 33.7 sets progress 33.
		holder.bar.setProgress((int)percent);
		// Only is_vote equal to 1 shows the marker; GONE removes it from layout, so a recycled row
		// never keeps a stale marker.
		holder.isSel.setVisibility(en.is_vote==1?ImageView.VISIBLE:ImageView.GONE);
		return convertView;
	}
	class HolderView{
		TextView title;
		TextView percent;
		ProgressBar bar;
		ImageView isSel;
	}
}
