/*
 * Binds a list of activity entities to the rows of a list view. getCount and getItem read the list
 * given to the constructor, which is stored by reference and not copied. getView inflates a row
 * layout only when no recycled row is offered and caches its child views in a ViewHolder kept as
 * the row's tag. It then fills the title, shop name, picture, type label, star image and time
 * range from the entity at that position.
 */
package com.dalrarix.microteashop.module.weiactivite.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.sample.AbNetworkImageView;
import com.dalrarix.microteashop.App;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.entity.ItemActiveEntity;

import java.util.List;

public class ItemWeiboEventAdapter extends BaseAdapter
{
	/**
	 * Used only as the context for inflating rows.
	 */
	private AbActivity activity;
	/**
	 * Backing rows, indexed by list position; it may be null.
	 */
	private List<ItemActiveEntity> activearr;

	public ItemWeiboEventAdapter(AbActivity activity, List<ItemActiveEntity> activearr)
	{
		this.activity = activity;
		this.activearr = activearr;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return (activearr == null) ? 0 : activearr.size();
	}

	@Override
	public Object getItem(int position)
	{
		return activearr.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Row ids are the positions themselves, so an id follows the slot and not the entity in
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;

		// Only a fresh row pays for inflation and the findViewById lookups; a recycled row reuses
		// the holder attached as its tag below.
		if (convertView == null)
		{
			holder = new ViewHolder();
			// Inflated with a null parent, so the root's layout_ attributes are not resolved
			// against the list view.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_main_home_active, null);
			holder.active_title_txt = (TextView) convertView.findViewById(R.id.active_title);
			holder.active_type_txt = (TextView) convertView.findViewById(R.id.active_type);
			holder.create_time_txt = (TextView) convertView.findViewById(R.id.create_time_tv);
			holder.host_company_txt = (TextView) convertView.findViewById(R.id.host_company);
			holder.active_pic_img1 = (ImageView) convertView.findViewById(R.id.active_pic1);
			holder.host_star_img = (ImageView) convertView.findViewById(R.id.host_star);
			holder.active_more_iv = (TextView) convertView.findViewById(R.id.active_more_iv);

			convertView.setTag(holder);
		}
		else
		{
			// Recycled rows must come from this method, because the tag is cast straight to
			// ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}

		final ItemActiveEntity activeobject = (ItemActiveEntity) getItem(position);
		holder.active_title_txt.setText(activeobject.getActive_title());
		holder.host_company_txt.setText(activeobject.getShop_name());
		// A picture path that already contains a scheme separator is loaded as given. Any other
		// path is treated as relative and appended to the fixed media host, so "/a.jpg" becomes
		// the host followed by "/a.jpg".
		if (activeobject.getActive_pic().contains("://"))
			App.imageLoader.displayImage(activeobject.getActive_pic(), holder.active_pic_img1, App.options);
		else
			App.imageLoader.displayImage(("http://media.example" + activeobject.getActive_pic()), holder.active_pic_img1,
					App.options);
		// Type codes "2" and "1" each select a fixed label; other codes set no label here.
		if ("2".equals(activeobject.getActive_type()))
		{
			holder.active_type_txt.setText("新品上市");
		}
		else if ("1".equals(activeobject.getActive_type()))
		{
			holder.active_type_txt.setText("促销");
		}
		// Star codes "1" to "5" map to drawables star1 to star5; any other code sets no image
		// here.
		if ("1".equals(activeobject.getHost_star()))
		{
			holder.host_star_img.setImageResource(R.drawable.star1);
		}
		else if ("2".equals(activeobject.getHost_star()))
		{
			holder.host_star_img.setImageResource(R.drawable.star2);
		}
		else if ("3".equals(activeobject.getHost_star()))
		{
			holder.host_star_img.setImageResource(R.drawable.star3);
		}
		else if ("4".equals(activeobject.getHost_star()))
		{
			holder.host_star_img.setImageResource(R.drawable.star4);
		}
		else if ("5".equals(activeobject.getHost_star()))
		{
			holder.host_star_img.setImageResource(R.drawable.star5);
		}

		// Shows the begin and end values joined by a tilde with no spaces.
		holder.create_time_txt.setText(activeobject.getBegin_time() + "~" + activeobject.getEnd_time());

		return convertView;
	}

	/**
	 * 存放控件
	 * 
	 */
	final class ViewHolder
	{

		public ImageView active_pic_img1;
		public ImageView host_star_img;
		public TextView active_title_txt;

		public TextView active_type_txt;
		public TextView create_time_txt;
		public TextView host_company_txt;
		public AbNetworkImageView head_img;
		public TextView active_content_txt;
		public TextView active_more_iv;

	}
}
