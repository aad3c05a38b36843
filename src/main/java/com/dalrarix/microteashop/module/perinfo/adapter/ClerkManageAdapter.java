/*
 * Fills each items_clerk row from a ClerkEntity with an avatar image, name, mobile, shop name and
 * a role label. getView inflates a row only when no recycled view is passed in, and caches the
 * child views in a ViewHolder stored as the view's tag, so reused rows skip the lookups.
 */
package com.dalrarix.microteashop.module.perinfo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrarix.microteashop.App;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.entity.ClerkEntity;

import java.util.List;

public class ClerkManageAdapter extends BaseAdapter{
	
	private Activity avty;
    private List<ClerkEntity> clerkList;

    public ClerkManageAdapter(Activity avty, List<ClerkEntity> clerkList ) {
        this.avty = avty;
        this.clerkList = clerkList ;
    }

    @Override
    public int getCount() {
       // A null list shows no rows, but getItem still assumes a non-null list and a valid
       // position.
       return clerkList  == null ? 0 : clerkList.size();
    }

    @Override
    public ClerkEntity getItem(int position) {
        return clerkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the clerk.
        return position;
    }

    final class ViewHolder {
        private ImageView head;
        public TextView man_name;
        public TextView man_mobile;
        public TextView shop_name;
        public TextView man_level;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(avty).inflate(
					R.layout.items_clerk, null);

            holder.head = (ImageView) convertView.findViewById(R.id.clerk_head);
            holder.man_name = (TextView) convertView.findViewById(R.id.man_name);
            holder.man_mobile = (TextView) convertView.findViewById(R.id.man_mobile);
            holder.man_level = (TextView) convertView.findViewById(R.id.man_flag);
            holder.shop_name=(TextView)convertView.findViewById(R.id.shop_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClerkEntity man = getItem(position);
        // relative head paths are resolved against the image host
        if(man.getHead().contains("://")){
    		App.imageLoader.displayImage((man.getHead()),
    				holder.head,App.options );
    	}else{
    		App.imageLoader.displayImage(("http://img.shop.example" + man.getHead()),
    				holder.head,App.options );
    	}
        holder.man_name.setText(man.getUsername());
        holder.man_mobile.setText(man.getMobile());
        holder.shop_name.setText(man.getShop_name());
        String man_flag=man.getMan_flag();
        // Flag "1" gives the store-manager label and "2" the clerk label. Any other value clears
        // the text, so a recycled row does not keep the previous label. The flag must be non-null.
        if(man_flag.equals("1")){
        	holder.man_level.setText("店长");
        }else if(man_flag.equals("2")){
        	holder.man_level.setText("店员");
        }else{
        	holder.man_level.setText("");
        }
        return convertView;
    }
}
