/*
 * Binds notice entries to item_info_notic rows, putting each notice's title, creation time and
 * content into three text views, with the same inflate-once, tag-cached ViewHolder reuse as the
 * other adapters here.
 */
package com.dalrarix.microteashop.module.perinfo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.entity.InfoNoticeEntity;

import java.util.List;

public class InfoNoticeAdapter extends BaseAdapter {

	private AbActivity avty;
	/**
	 * Typed as List<?>, but getView casts every item to InfoNoticeEntity, so the list must hold
	 * only those or a ClassCastException follows.
	 */
	private List<?> list;
	private int flag;

	public InfoNoticeAdapter(AbActivity avty, List<?> list) {
		this.avty = avty;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a position.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	final class ViewHolder {
		public ImageView img;
		public TextView info_success_tv;
		public TextView info_time_tv;
		public TextView teamoney_num_tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(avty).inflate(
					R.layout.item_info_notic, null);
			holder.info_success_tv = (TextView) convertView
					.findViewById(R.id.info_success_tv);
			holder.info_time_tv = (TextView) convertView
					.findViewById(R.id.info_time_tv);
			holder.teamoney_num_tv = (TextView) convertView
					.findViewById(R.id.teamoney_num_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InfoNoticeEntity info=(InfoNoticeEntity)getItem(position);		
		holder.info_success_tv.setText(info.getNotice_title());
		// The creation time is shown as the raw string from the entity, with no formatting.
		holder.info_time_tv.setText(info.getCreate_time());
		holder.teamoney_num_tv.setText(info.getNotice_content());
		return convertView;
	}

}
