/*
 * Binds a list of inventory entities to list rows, one row per entity. For each row, getView
 * either inflates a new row layout or reuses a recycled row. It keeps the child views in a
 * ViewHolder stored as the row's tag, then fills in the picture, name, price, sold quantity, stock
 * quantity and notice from the entity at that position.
 */
package com.dalrarix.microteashop.module.shop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.dalrarix.microteashop.App;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.entity.InventoryEntity;
import com.dalrarix.microteashop.utils.Fmt;

import java.util.List;

public class InventoryAdapter extends BaseAdapter{
	private AbActivity avty;
	private List<InventoryEntity> list;

	public InventoryAdapter(AbActivity avty, List<InventoryEntity> list){
		this.avty = avty;
		this.list = list;
	}

	@Override
	public int getCount(){
		// A null list reports zero rows, so getItem is never asked for a position.
		return list == null ? 0 : list.size();
	}

	@Override
	public InventoryEntity getItem(int position){
		return list.get(position);
	}

	@Override
	public long getItemId(int position){
		// The position doubles as the id, so ids follow list order rather than the entity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder = null;
		// Child views are looked up only when a row is first inflated; a recycled row gets its
		// holder back from the tag set below.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(avty).inflate(R.layout.items_inventory, null);
			holder.goods_iv = (ImageView)convertView.findViewById(R.id.goods_iv);
			holder.goods_name_tv = (TextView)convertView.findViewById(R.id.goods_name_tv);
			holder.goods_price_tv = (TextView)convertView.findViewById(R.id.goods_price_tv);
			holder.goods_sell_tv = (TextView)convertView.findViewById(R.id.goods_sell_tv);
			holder.goods_stock_tv = (TextView)convertView.findViewById(R.id.goods_stock_tv);
			holder.goods_notice_tv = (TextView)convertView.findViewById(R.id.goods_notice_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		InventoryEntity dtl = getItem(position);
		// A picture path containing "://" is used as a full URL; any other path is treated as
		// relative and prefixed with the shop host.
		if(dtl.getGoods_pic().contains("://")){
			App.imageLoader.displayImage(dtl.getGoods_pic(),holder.goods_iv,App.options);
		}else{
			App.imageLoader.displayImage("http://shop.example"+dtl.getGoods_pic(),holder.goods_iv,App.options);
		}
		holder.goods_name_tv.setText(dtl.getGoods_name());
		// The price string must parse as a number, since parseDouble throws on text it cannot
		// read; the value is then handed to the formatting helper with 3.
		double payamt = Double.parseDouble(dtl.getGoods_price());
		holder.goods_price_tv.setText(Fmt.FormatsPoint(payamt, 3));
		// Quantity and unit are joined with no separator, so a count of 5 with unit "box" shows
		// "5box".
		holder.goods_sell_tv.setText(dtl.getGoods_sell()+dtl.getUnit_name());
		holder.goods_stock_tv.setText(dtl.getGoods_stock()+dtl.getUnit_name());
		holder.goods_notice_tv.setText(dtl.getGoods_res());
		return convertView;
	}
	
	final class ViewHolder{
		public ImageView goods_iv;
		public TextView goods_name_tv;
		public TextView goods_price_tv;
		public TextView goods_sell_tv;
		public TextView goods_stock_tv;
		public TextView goods_notice_tv;
		
	}

}
