/*
 * Feeds the member levels to the pop-up used when adding or editing a member, with each row
 * showing a level name and its discount. Recycled rows keep both text views in a holder stored in
 * the tag, so both lookups run only when a row is inflated.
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
 * 添加、编辑会员时选择会员等级的弹出列表，每行显示等级名称和折扣。
 */
public class VipgradeApapter extends BaseAdapter {
	private Context context;
	private List<VipSetEntity> list;

	public VipgradeApapter(Context context, List<VipSetEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public VipSetEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as IDs.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// vip_set_grade must provide both vip_name_set_tv and vip_discount_tv for the holder
			// to be filled.
			convertView = LayoutInflater.from(context).inflate(R.layout.vip_set_grade, parent, false);
			holder.vip_name_set_tv = (TextView) convertView.findViewById(R.id.vip_name_set_tv);
			holder.vip_discount_tv = (TextView) convertView.findViewById(R.id.vip_discount_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The entity is fetched once so that both text views read the same one.
		VipSetEntity grade = getItem(position);
		holder.vip_name_set_tv.setText(grade.getLevel_name());
		holder.vip_discount_tv.setText(grade.getLevel_discount());
		return convertView;
	}

	final class ViewHolder {
		public TextView vip_name_set_tv;// 等级名称
		public TextView vip_discount_tv;// 折扣
	}

}
