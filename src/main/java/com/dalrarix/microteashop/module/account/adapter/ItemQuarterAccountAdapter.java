/*
 * Binds a list of ItemQuarterAccountEntity records to rows of the items_account layout, one row
 * per record in list order. getCount and getItem share the list passed to the constructor. getView
 * reuses a recycled row through the ViewHolder stored in its tag, then writes a one-based sequence
 * number, labelled sales and return quantities with their unit name, the money formatted through
 * Fmt and the goods name.
 */
package com.dalrarix.microteashop.module.account.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.entity.ItemQuarterAccountEntity;
import com.dalrarix.microteashop.utils.Fmt;

import java.util.List;

public class ItemQuarterAccountAdapter extends BaseAdapter {

    private AbActivity avty;
    private List<ItemQuarterAccountEntity> quEntities;
    /**
     * The list is kept as given, and a null list yields an adapter with no rows.
     */
    public ItemQuarterAccountAdapter(AbActivity avty,List<ItemQuarterAccountEntity> quEntities ) {
        this.avty = avty;
        this.quEntities = quEntities;
    }
    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem is not reached for it.
        return quEntities == null ? 0 : quEntities.size();
    }

    @Override
    public ItemQuarterAccountEntity getItem(int position) {
        return quEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id belongs to a position rather than to a record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder ;
        // Only a fresh row is inflated and searched for its views. Recycled rows reuse the holder
        // set as their tag below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(avty).inflate( R.layout.items_account, null);
            holder.seq_tv = (TextView) convertView.findViewById(R.id.seq_tv);
            holder.detail_cnt = (TextView) convertView.findViewById(R.id.detail_cnt_tv);
            holder.detail_refund= (TextView) convertView.findViewById(R.id.detail_refund_tv);
            holder.orderPayamt = (TextView) convertView.findViewById(R.id.orderPayamt_tv);
            holder.goods = (TextView) convertView.findViewById(R.id.accountgood_tv);
            holder.item_fl = (FrameLayout)convertView.findViewById(R.id.item_fl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ItemQuarterAccountEntity quAccountEntity = getItem(position);
        // The money string is parsed before formatting, so a null or non-numeric value throws
        // here.
        double payamt = Double.parseDouble(quAccountEntity.getMoney());
        holder.seq_tv.setText(String.valueOf(position + 1));
        // With a count of 5 and a unit name of "box", this shows "销售5box、". The trailing mark
        // separates it from the return text shown next to it.
        holder.detail_cnt.setText("销售"+quAccountEntity.getDetail_cnt()+quAccountEntity.getUnit_name()+"、");
        // The return count shares the same unit name as the sales count.
        holder.detail_refund.setText("退货"+quAccountEntity.getDetail_refund()+quAccountEntity.getUnit_name());
        holder.orderPayamt.setText(Fmt.FormatsPoint(payamt, 3));
        holder.goods.setText(quAccountEntity.getGoods_name());
        return convertView;
    }

    final class ViewHolder {
      public TextView seq_tv;
      public TextView detail_cnt;
      public TextView detail_refund;
      public TextView orderPayamt;
      public TextView goods;
      public FrameLayout item_fl;
    }
}
