/*
 * Shows a member's sales orders as item_vip_sell_list rows, one ItemVipSellListEntity per row,
 * with child views cached in a ViewHolder tag. Each bind writes the text fields and formats the
 * amount with Fmt. It labels the order source and picks a status icon from order_status. An order
 * whose type is "1" then overrides both the icon and the amount colour. Colours are read from the
 * resources of the activity held in avty, so getView needs avty to be set.
 */
package com.dalrarix.microteashop.module.vip.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.entity.ItemVipSellListEntity;
import com.dalrarix.microteashop.utils.Fmt;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class ItemVipSellListAdapter extends BaseAdapter {
	private AbActivity avty;
	private List<ItemVipSellListEntity> dtls;

	/**
	 * The list stays null here, so the adapter reports zero rows until one is supplied through the
	 * other constructor.
	 */
	public ItemVipSellListAdapter(AbActivity avt) {
		this.avty = avt;
	}

	public AbActivity getAvty() {
		return avty;
	}

	public void setAvty(AbActivity avty) {
		this.avty = avty;
	}
	public ItemVipSellListAdapter(AbActivity avty, List<ItemVipSellListEntity> dtls) {
		this.avty = avty;
		this.dtls = dtls;
	}

	@Override
	public int getCount() {
		return this.dtls == null ? 0 : this.dtls.size();
	}

	@Override
	public ItemVipSellListEntity getItem(int position) {
		return dtls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a missing convertView causes inflation and lookup; recycled rows reuse the cached
		// holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(avty).inflate(R.layout.item_vip_sell_list, null);
			holder.vip_name = (TextView) convertView.findViewById(R.id.ordervip_name_tv);
			holder.order_status = (ImageView) convertView.findViewById(R.id.order_status_iv);
			holder.create_time = (TextView) convertView.findViewById(R.id.ordercreate_time_tv);
			holder.money = (TextView) convertView.findViewById(R.id.money_tv);
			holder.goods_str = (TextView) convertView.findViewById(R.id.goods_str_tv);
			holder.order_res = (TextView) convertView.findViewById(R.id.order_res_tv);
			holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name_tv);
			holder.order_source = (TextView) convertView.findViewById(R.id.order_source_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ItemVipSellListEntity dtl = getItem(position);
		// parseDouble throws for a null or non-numeric money string, so getMoney must hold a
		// number such as "30.00".
		double payamt = Double.parseDouble(dtl.getMoney());
		holder.vip_name.setText(dtl.getVip_name());
		holder.create_time.setText(dtl.getCreate_time());
		holder.money.setText(Fmt.FormatsPoint(payamt, 3));
		holder.shop_name.setText(dtl.getShop_name());
		holder.goods_str.setText(dtl.getGoods_str());
		holder.order_res.setText(dtl.getOrder_res());
		// Source "0" shows the in-store label in gray and "1" shows the online label. Any other
		// value sets no text.
		if ("0".equals(dtl.getOrder_source())) {
			holder.order_source.setText("(门店)");
			holder.order_source.setTextColor(getAvty().getResources().getColor(R.color.txt_gray));

		} else {
			if ("1".equals(dtl.getOrder_source())) {
				holder.order_source.setText("(线上)");

			}
		}
		// The amount colour is reset on every bind because a recycled row may still carry the
		// colour set for a type "1" order.
		holder.money.setTextColor(getAvty().getResources().getColor(R.color.account_day));
		// Integer.valueOf throws on a null or non-numeric status. Statuses 0 and 4 share one icon,
		// and any other value, such as 3, leaves the image as it was.
		switch (Integer.valueOf(dtl.getOrder_status())) {
		case 0:
			holder.order_status.setImageResource(R.drawable.wcd_order_w);
			break;
		case 1:
			holder.order_status.setImageResource(R.drawable.wcd_order_s);
			break;
		case 2:
			holder.order_status.setImageResource(R.drawable.wcd_order_d);
			break;
		case 4:
			holder.order_status.setImageResource(R.drawable.wcd_order_w);
		}
		// This check comes after the switch so that a type "1" order's icon replaces whatever the
		// status chose, and its amount is recoloured.
		if ("1".equals(dtl.getOrder_type())) {
			holder.order_status.setImageResource(R.drawable.wcd_order_t);
			holder.money.setTextColor(getAvty().getResources().getColor(R.color.account_year));
		}
		return convertView;
	}

	final class ViewHolder {
		public TextView create_time;
		public TextView vip_name;
		public TextView money;
		public TextView goods_str;
		public TextView shop_name;
		public TextView order_res;
		public TextView order_source;
		public ImageView order_status;
		public FrameLayout item_fl;

	}
}
