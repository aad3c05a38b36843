/*
 * Shows the member levels on the member settings page, one text row each. Row views are recycled
 * through a holder stored in the tag, so the text view is looked up once per inflated row.
 */
package com.dalrarix.microteashop.module.vipset.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.entity.VipSetEntity;

import java.util.List;

/**
 * 会员设置页的会员等级列表，每行显示等级名称。
 */
public class VipSetApapter extends BaseAdapter {
	private Context context;
	private List<VipSetEntity> list;

	public VipSetApapter(Context context, List<VipSetEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list means zero rows rather than an exception.
		return list == null ? 0 : list.size();
	}

	@Override
	public VipSetEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the ID.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_set, parent, false);
			holder.vip_name_set = (TextView) convertView.findViewById(R.id.vip_name_set);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the level name is shown here; VipgradeApapter shows the name together with the
		// discount.
		holder.vip_name_set.setText(getItem(position).getLevel_name());
		return convertView;
	}

	final class ViewHolder {
		public TextView vip_name_set;// 等级名称
	}

}
