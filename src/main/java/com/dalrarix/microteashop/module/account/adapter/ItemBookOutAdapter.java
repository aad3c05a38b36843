/*
 * Binds a list of ItemQuarterAccountEntity2 records to rows of the items_account_spending layout,
 * one row per record in list order. getCount and getItem both read the list given to the
 * constructor. getView reuses a recycled row through the ViewHolder kept in its tag, then fills in
 * a one-based sequence number, the getOut_res text, the money formatted through Fmt and the type
 * name.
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
import com.dalrarix.microteashop.entity.ItemQuarterAccountEntity2;
import com.dalrarix.microteashop.utils.Fmt;

import java.util.List;

public class ItemBookOutAdapter extends BaseAdapter {

    private AbActivity avty;
    private List<ItemQuarterAccountEntity2> quEntities;
    /**
     * The list is stored as given. A null list is allowed and is treated as empty by getCount.
     */
    public ItemBookOutAdapter(AbActivity avty,List<ItemQuarterAccountEntity2> quEntities ) {
        this.avty = avty;
        this.quEntities = quEntities;
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view has no position to pass to getItem.
        return quEntities == null ? 0 : quEntities.size();
    }

    @Override
    public ItemQuarterAccountEntity2 getItem(int position) {
        return quEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows its position rather than its
        // record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder ;
        // Views are inflated and looked up only for a fresh row. A recycled row already carries
        // its holder in the tag set below, which the else branch depends on.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(avty).inflate( R.layout.items_account_spending, null);
            holder.seq_tv = (TextView) convertView.findViewById(R.id.seq_tv);
            holder.create_time = (TextView) convertView.findViewById(R.id.create_time_tv);
            holder.orderPayamt = (TextView) convertView.findViewById(R.id.orderPayamt_tv);
            holder.type_name = (TextView) convertView.findViewById(R.id.type_name_tv);
            holder.item_fl = (FrameLayout)convertView.findViewById(R.id.item_fl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ItemQuarterAccountEntity2 quAccountEntity = getItem(position);
        // Money arrives as a string, for example "12.5" becomes 12.5. A null or non-numeric value
        // makes parseDouble throw.
        double payamt = Double.parseDouble(quAccountEntity.getMoney());
        // Position 0 is shown as "1".
        holder.seq_tv.setText(String.valueOf(position + 1));
        holder.create_time.setText(quAccountEntity.getOut_res());
        holder.orderPayamt.setText(Fmt.FormatsPoint(payamt, 3));
        holder.type_name.setText(quAccountEntity.getType_name());
        return convertView;
    }

    final class ViewHolder {
      public TextView seq_tv;
      public TextView create_time;
      public TextView orderPayamt;
      public TextView type_name;
      public FrameLayout item_fl;
      public TextView account_type_tv;
    }

}
