/*
 * Renders each ItemActiveEntity as an item_main_home_active row: title, shop name, a picture
 * loaded through App.imageLoader, a type label, a star-rating image and a begin~end time range.
 * Row views are inflated once and reused through a ViewHolder kept in the view's tag, so fields
 * set in getView overwrite what the recycled row showed before.
 */
package com.dalrarix.microteashop.module.perinfo.adapter;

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

public class PrivateActiveAdapter extends BaseAdapter {

	private AbActivity activity;
	private List<ItemActiveEntity> activearr;

	public PrivateActiveAdapter(AbActivity activity, List<ItemActiveEntity> activearr) {
		this.activity = activity;
		this.activearr=activearr;
	}
	
	
	@Override
	public int getCount() {
		// A null list means no rows; getItem does not check for null itself.
		return activearr == null ? 0 : activearr.size();
	}

	@Override
	public Object getItem(int position) {
		return activearr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	final class ViewHolder {
		public ImageView active_pic_img1;//图片1
		public ImageView host_star_img;//星级评价展示
		public AbNetworkImageView head_img;//店铺LOGO
		public TextView host_company_txt;//店铺名字
		public TextView active_title_txt;//活动标题
		public TextView active_content_txt;//活动内容
		public TextView active_type_txt;//活动类型
		public TextView create_time_txt;//创建时间
		public TextView active_more_iv;//查看更多
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_main_home_active, null);
			holder.active_title_txt = (TextView) convertView.findViewById(R.id.active_title);
			holder.active_type_txt = (TextView) convertView.findViewById(R.id.active_type);
			holder.create_time_txt = (TextView) convertView.findViewById(R.id.create_time_tv);
			holder.host_company_txt=(TextView)convertView.findViewById(R.id.host_company);
			holder.active_pic_img1 = (ImageView) convertView.findViewById(R.id.active_pic1);
			holder.host_star_img = (ImageView) convertView.findViewById(R.id.host_star);
			holder.active_more_iv = (TextView) convertView.findViewById(R.id.active_more_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ItemActiveEntity activeobject=(ItemActiveEntity)getItem(position);
		holder.active_title_txt.setText(activeobject.getActive_title());
		holder.host_company_txt.setText(activeobject.getShop_name());
		// The picture string is passed to the loader as-is, without the host prefix that
		// ClerkManageAdapter adds for relative heads.
		App.imageLoader.displayImage((activeobject.getActive_pic()),
				holder.active_pic_img1,App.options );
		// Type "2" maps to the promotion label and "1" to the new-product label. For any other
		// value the text is not set, so a reused row keeps its previous label.
		if("2".equals(activeobject.getActive_type())){
			holder.active_type_txt.setText("活动促销");
		}else if("1".equals(activeobject.getActive_type())){
			holder.active_type_txt.setText("新品上市");
		}
		// Star values "1" to "5" pick star1 to star5. Any other value, including null, leaves the
		// image the reused row already had, since equals is called on the literal.
		if("1".equals(activeobject.getHost_star())){
			holder.host_star_img.setImageResource(R.drawable.star1);
		}else if("2".equals(activeobject.getHost_star())){
			holder.host_star_img.setImageResource(R.drawable.star2);
		}else if("3".equals(activeobject.getHost_star())){
			holder.host_star_img.setImageResource(R.drawable.star3);
		}else if("4".equals(activeobject.getHost_star())){
			holder.host_star_img.setImageResource(R.drawable.star4);
		}else if("5".equals(activeobject.getHost_star())){
			holder.host_star_img.setImageResource(R.drawable.star5);
		}
		// Begin and end are joined with "~", e.g. "a" and "b" give "a~b"; a null part is printed
		// as "null" by string concatenation.
		holder.create_time_txt.setText(activeobject.getBegin_time()+"~"+activeobject.getEnd_time());
		return convertView;
	}

}
