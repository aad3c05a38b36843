/*
 * Feeds a list of expense types to a list widget, one text row per type. Recycled row views keep
 * their text view in a holder stored in the tag, so findViewById runs only when a row is first
 * inflated.
 */
package com.dalrarix.microteashop.module.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.entity.OutTypeEntity;

import java.util.List;

/**
 * 记录支出时选择支出类型的弹出列表，每行显示类型名称。
 */
public class OutTypeAdapter extends BaseAdapter {
	private Context context;
	private List<OutTypeEntity> list;

	public OutTypeAdapter(Context context, List<OutTypeEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the widget shows no rows instead of throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public OutTypeEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// item_unit must contain a view with id type_name_tv for the holder to be filled.
			// Passing false sizes the row from the parent's layout params without attaching it.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_unit, parent, false);
			holder.type_name_tv = (TextView) convertView.findViewById(R.id.type_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.type_name_tv.setText(getItem(position).getType_name());
		return convertView;
	}

	final class ViewHolder {
		public TextView type_name_tv;// 支出类型名称
	}

}
