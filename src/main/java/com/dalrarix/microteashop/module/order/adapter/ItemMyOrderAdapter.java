/*
 * Adapter that supplies a list of order entities to a list widget, one row per entity, each
 * showing a 1-based sequence number, the order time, the pay amount formatted through Fmt, the
 * shop name and a fixed remark. Rows are recycled through convertView, with a ViewHolder kept in
 * the view tag so the id lookups happen once per inflated row.
 */
package com.dalrarix.microteashop.module.order.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.base.BaseActivity;
import com.dalrarix.microteashop.entity.ItemMyOrderEntity;
import com.dalrarix.microteashop.utils.Fmt;

import java.util.List;

public class ItemMyOrderAdapter extends BaseAdapter {
    private BaseActivity avty ;

    /**
     * The list is held by reference; getCount reads its size on each call, and a null list shows
     * as empty.
     */
    private List<ItemMyOrderEntity> dtls ;

    public ItemMyOrderAdapter (BaseActivity avty) {

    }

    public ItemMyOrderAdapter (BaseActivity avty, List<ItemMyOrderEntity> dtls) {
        this.avty = avty ;
        this.dtls = dtls ;
    }

    @Override
    public int getCount () {
        return (dtls == null) ? 0 : dtls.size() ;
    }

    @Override
    public ItemMyOrderEntity getItem (int position) {
        // No bounds check; the list widget supplies positions from 0 to getCount() - 1.
        return dtls.get(position) ;
    }

    @Override
    public long getItemId (int position) {
        // The row id is simply the position.
        return position ;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder ;
        // A null convertView means there is no recycled row, so one is inflated and its views are
        // cached in a new holder; otherwise the holder is read back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder() ;
            convertView = LayoutInflater.from(avty).inflate(R.layout.item_vip_sell_list,
                    null) ;
            viewHolder.seq_tv = (TextView) convertView.findViewById(R.id.seq_tv) ;
            viewHolder.orderTime_tv = (TextView) convertView.findViewById(R.id.orderTime_tv) ;
            viewHolder.orderPayamt_tv = (TextView) convertView.findViewById(R.id.orderPayamt_tv) ;
            viewHolder.shopName_tv = (TextView) convertView.findViewById(R.id.shopName_tv) ;
            viewHolder.remark_tv = (TextView) convertView.findViewById(R.id.remark_tv) ;
            viewHolder.item_fl = (FrameLayout) convertView.findViewById(R.id.item_fl) ;
            convertView.setTag(viewHolder) ;
        } else {
            viewHolder = (ViewHolder) convertView.getTag() ;
        }
        // Set on every bind, so recycled rows always show the same remark text.
        viewHolder.remark_tv.setText("备注:赊账") ;
        Log.i("position", position + "") ;
        ItemMyOrderEntity dtl = getItem(position) ;
        // The amount arrives as a string and must parse as a double; for example, "12.5" becomes
        // 12.5, while a non-numeric string throws NumberFormatException.
        double payamt = Double.parseDouble(dtl.getOrderPayamt()) ;

        // Sequence numbers start at 1, so position 0 shows "1".
        viewHolder.seq_tv.setText(String.valueOf(position + 1)) ;
        viewHolder.orderTime_tv.setText(dtl.getOrderTime()) ;

        viewHolder.orderPayamt_tv.setText(Fmt.FormatsPoint(payamt, 3)) ;
        viewHolder.shopName_tv.setText(dtl.getShopName()) ;
        return convertView ;
    }

    final class ViewHolder {
        public TextView seq_tv ; //序号
        public TextView orderTime_tv ;//下单时间
        public TextView orderPayamt_tv ;//钱数
        public TextView remark_tv ;//备注
        public TextView shopName_tv ;//小店名称
        public FrameLayout item_fl ;
    }

}
