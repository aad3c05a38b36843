/*
 * Adapts a list of shops to a pop-up list, one row per shop showing its name. Rows are recycled
 * through a holder kept in the view's tag, so lookups happen only on first inflation.
 */
package com.dalrarix.microteashop.module.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.entity.ShopEntity;

import java.util.List;

/**
 * 弹出框里的门店列表，每行显示门店名称。
 */
public class PupAddDoodsAdapter extends BaseAdapter {
	private Context context;
	private List<ShopEntity> list;

	public PupAddDoodsAdapter(Context context, List<ShopEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list reads as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public ShopEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so an ID is not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.items_shop, parent, false);
			holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getItem does no range check; it relies on the widget passing positions below getCount.
		holder.shop_name.setText(getItem(position).getShop_name());
		return convertView;
	}

	final class ViewHolder {
		public TextView shop_name;// 门店名称
	}

}
