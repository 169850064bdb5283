/*
 * Binds a list of stored push messages to list rows, showing each message's content and a
 * formatted post time. getView inflates a row once, then caches its two TextViews in a Holder tag
 * so recycled rows skip findViewById.
 */
package com.ixrero.thea.guo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.database.PushDataRow;
import com.ixrero.thea.guo.utils.CommentUtil;

import java.util.List;

public class PushMessageAdapter extends BaseAdapter {
	private LayoutInflater mInf;
	private List<PushDataRow> data;
	private Context context;

	public PushMessageAdapter(Context context,List<PushDataRow> data) {
		this.data=data;
		mInf=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// At most 20 rows are shown. With 35 stored messages the list shows the first 20; with 7
		// it shows all 7.
		return data.size()>20?20:data.size();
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
		Holder holder=null;
		if(convertView==null){
			convertView=mInf.inflate(R.layout.adapter_push_message, null);
			holder=new Holder();
			holder.title=(TextView) convertView.findViewById(R.id.push_title);
			holder.time=(TextView) convertView.findViewById(R.id.push_time);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		PushDataRow push=data.get(position);
		// An empty content leaves the title untouched, so a recycled row keeps the text it last
		// showed.
		if(!TextUtils.isEmpty(push.content)){
			holder.title.setText(push.content);
		}
		if(!TextUtils.isEmpty(push.timeLine)){
			// Long.parseLong throws on non-numeric text. The value is divided by 1000 before
			// formatting, so 1500000000000 becomes 1500000000.
			long time=Long.parseLong(push.timeLine);
			time=time/1000;
			holder.time.setText(CommentUtil.getNewsPostTime(time));
		}
		return convertView;
	}
	class Holder{
		TextView title;
		TextView time;
	}

}
