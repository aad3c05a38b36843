/*
 * Binds a list of shop entities to list rows showing the logo, name, phone, address and a badge
 * for the shop type. getView inflates a row the first time and otherwise reuses a recycled row,
 * keeping its child views in a ViewHolder stored as the row's tag. The image loader and display
 * options come from the App class.
 */
package com.dalrarix.microteashop.module.shop.adapter;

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
import com.dalrarix.microteashop.entity.ItemMyShopEntity;

import java.util.List;

public class MyShopAdapter extends BaseAdapter{
	private AbActivity avty;
	private List<ItemMyShopEntity> list;
	private int flag;
	
	public MyShopAdapter(AbActivity avty, List<ItemMyShopEntity> list){
			this.avty = avty;
		this.list = list;
		
	}

	@Override
	public int getCount(){
		// A null list reports zero rows, so getItem is never asked for a position.
		return list == null ? 0 : list.size();
	}

	@Override
	public ItemMyShopEntity getItem(int position){
		return list.get(position);
	}

	@Override
	public long getItemId(int position){
		// The position doubles as the id, so ids follow list order rather than the shop.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder = null;
		// Child views are looked up once per inflated row; a recycled row gets its holder back
		// from the tag set below.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(avty).inflate(R.layout.item_myshop, null);
			holder.shop_img = (ImageView)convertView.findViewById(R.id.shop_img);
			holder.shop_type_iv = (TextView) convertView.findViewById(R.id.shop_type_iv);
			holder.shop_tv = (TextView)convertView.findViewById(R.id.shop_tv);
			holder.item_phone_tv = (TextView)convertView.findViewById(R.id.item_phone_tv);
			holder.item_address_tv = (TextView)convertView.findViewById(R.id.item_address_tv);
			holder.item_fl = (LinearLayout)convertView.findViewById(R.id.item_fl);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ItemMyShopEntity dtl = getItem(position);
		// A logo containing "://" is loaded as a full URL; any other value is treated as a
		// relative path on the shop host.
		if(dtl.getShop_logo().contains("://")){
			App.imageLoader.displayImage(dtl.getShop_logo(),holder.shop_img,App.options);
		}else{
			App.imageLoader.displayImage("http://shop.example"+dtl.getShop_logo(),holder.shop_img,App.options);
		}
		holder.shop_tv.setText(dtl.getShop_name());
		holder.item_phone_tv.setText(dtl.getShop_tel());
		
		// Flag "0" and flag "1" each pick their own badge background; any other flag value leaves
		// the badge background untouched here.
		if("0".equals(dtl.getShop_flag())){
			holder.shop_type_iv.setBackgroundResource(R.drawable.wcd_sum_shop);
		}else if("1".equals(dtl.getShop_flag())){
			holder.shop_type_iv.setBackgroundResource(R.drawable.wcd_fen_shop);
		}
		holder.item_address_tv.setText(dtl.getAreaname_str());
		return convertView;
	}
	
	/**
	 * Holds the row's child views so a reused row needs no further findViewById calls.
	 */
	final class ViewHolder{
		public ImageView shop_img;
		public TextView shop_type_iv;
		public TextView shop_tv;
		public TextView item_phone_tv;
		public TextView item_address_tv;
		public LinearLayout item_fl;
	}

}
