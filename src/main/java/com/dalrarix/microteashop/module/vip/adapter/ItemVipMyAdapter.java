/*
 * Fills a list of ItemVipMyEntity members into item_vip_my rows, caching each row's child views in
 * a ViewHolder kept as the row's tag. For each bind, the member's head image is loaded through the
 * shared App.imageLoader with App.options. The order amount is parsed to a double and formatted
 * with Fmt, and the level name is wrapped in parentheses.
 */
package com.dalrarix.microteashop.module.vip.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.dalrarix.microteashop.App;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.entity.ItemVipMyEntity;
import com.dalrarix.microteashop.utils.Fmt;

import java.util.List;

public class ItemVipMyAdapter extends BaseAdapter {
	private AbActivity avty;
	/**
	 * Rows to display; null counts as zero rows.
	 */
	private List<ItemVipMyEntity> myViplist;
	
	public ItemVipMyAdapter(List<ItemVipMyEntity> itemVipMylist){
		this.myViplist=itemVipMylist;
	}
	public ItemVipMyAdapter(AbActivity avty, List<ItemVipMyEntity> myVip) {
		this.avty = avty;
		this.myViplist = myVip;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem is never reached for it.
		return myViplist == null ? 0 : myViplist.size();
	}

	@Override
	public ItemVipMyEntity getItem(final int position) {
		return myViplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
 
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Without a recycled row, the layout is inflated from avty and its views are cached once
		// in the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(avty).inflate(R.layout.item_vip_my, null);
			holder.vip_head = (ImageView) convertView.findViewById(R.id.vip_head);
			holder.vip_name = (TextView) convertView.findViewById(R.id.vip_name);
			holder.vip_mobile = (TextView) convertView.findViewById(R.id.vip_mobile);
			holder.activity_time = (TextView) convertView.findViewById(R.id.activity_time);
			holder.vip_level = (TextView) convertView.findViewById(R.id.vip_level);
			holder.pay_total = (TextView) convertView.findViewById(R.id.pay_total);
			holder.item_vip_lin = (LinearLayout) convertView.findViewById(R.id.item_vip_lin);
			holder.vip_remark = (TextView) convertView.findViewById(R.id.vip_remark);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ItemVipMyEntity vipEntity=getItem(position);
		// A head value containing "://" is passed as a complete URL, while anything else, such as
		// "/img/a.png", is appended to a fixed host prefix. getHead must not return null here.
		if(vipEntity.getHead().contains("://")){
			App.imageLoader.displayImage(vipEntity.getHead(), holder.vip_head, App.options);
		}else{
			App.imageLoader.displayImage("http://tea.teashop.example"+vipEntity.getHead(), holder.vip_head, App.options);
		}
		// parseDouble throws NumberFormatException for a null or non-numeric amount, so order_amt
		// must be a numeric string such as "12.5".
		double payamt=Double.parseDouble(vipEntity.getOrder_amt());
		holder.vip_name.setText(vipEntity.getUsername());
		holder.vip_mobile.setText(vipEntity.getMobile());
		holder.activity_time.setText(vipEntity.getActive_date());
		holder.pay_total.setText(Fmt.FormatsPoint(payamt, 3));
		holder.vip_remark.setText(vipEntity.getVip_res());
		// For example, the level name Gold is shown as "(Gold)".
		holder.vip_level.setText("("+vipEntity.getLevel_name()+")");

		return convertView;
	}

	final class ViewHolder {
		TextView vip_name;
		TextView vip_mobile;
		TextView activity_time;
		TextView vip_level;
		ImageView vip_head;
		TextView pay_total;
		LinearLayout item_vip_lin;
		TextView vip_remark;
	}

}
