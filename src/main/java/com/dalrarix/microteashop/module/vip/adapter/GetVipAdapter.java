/*
 * Binds a list of ItemGetVipEntity records to list rows, inflating one activity_get_vip layout per
 * row. The child views of each new row are looked up once and cached in a ViewHolder stored as the
 * row's tag. When the list view hands back a recycled row, getView reuses those cached references
 * and only writes the current entity's text into them. The row count comes from the list given to
 * the two-argument constructor, and a null list shows as an empty list.
 */
package com.dalrarix.microteashop.module.vip.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.base.BaseActivity;
import com.dalrarix.microteashop.entity.ItemGetVipEntity;

import java.util.List;

public class GetVipAdapter extends BaseAdapter {
	/**
	 * Context used by getView to inflate row layouts, so it must be non-null by the time rows are
	 * drawn.
	 */
	private BaseActivity avty;
	/**
	 * Backing rows in display order; getCount treats null as zero rows.
	 */
	private List<ItemGetVipEntity> dtls;

	public GetVipAdapter(BaseActivity avt) {
	}

	public GetVipAdapter(BaseActivity avty, List<ItemGetVipEntity> dtls) {
		this.avty = avty;
		this.dtls = dtls;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view never calls getItem against it.
		return this.dtls == null ? 0 : this.dtls.size();
	}

	@Override
	public ItemGetVipEntity getItem(int position) {
		// No bounds check: position must be between 0 and getCount() - 1, or List.get throws.
		return dtls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id names a different entity after the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row to reuse, so a fresh layout is
		// inflated and its views are cached once.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(avty).inflate(R.layout.activity_get_vip, null);
			holder.vip_head_iv = (ImageView) convertView.findViewById(R.id.vip_head_iv);
			holder.vip_name_tv = (TextView) convertView.findViewById(R.id.vip_name_tv);
			holder.vip_mobile_tv = (TextView) convertView.findViewById(R.id.vip_mobile_tv);
			holder.vip_edit_btn = (TextView) convertView.findViewById(R.id.vip_edit_btn);
			holder.activity_time_tv = (TextView) convertView.findViewById(R.id.activity_time_tv);
			holder.vip_birthday_tv = (TextView) convertView.findViewById(R.id.vip_birthday_tv);
			holder.vip_addrress_tv = (TextView) convertView.findViewById(R.id.vip_addrress_tv);
			holder.vip_work_tv = (TextView) convertView.findViewById(R.id.vip_work_tv);
			holder.acct_bal_tv = (TextView) convertView.findViewById(R.id.acct_bal_tv);
			holder.pay_total_tv = (TextView) convertView.findViewById(R.id.pay_total_tv);
			holder.extend_credit_tv = (TextView) convertView.findViewById(R.id.extend_credit_tv);
			// The tag is what lets the else branch get the cached holder back for a recycled row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Log.i("position", position + "");
		// Every text is set on each call because a recycled row still shows the previous entity's
		// values until it is overwritten.
		ItemGetVipEntity dtl = getItem(position);
		holder.vip_head_iv = (ImageView) convertView.findViewById(R.id.vip_head_iv);
		holder.vip_name_tv.setText(dtl.getVip_name());
		holder.vip_mobile_tv.setText(dtl.getVip_mobile());
		holder.activity_time_tv.setText(dtl.getActive_time());
		holder.vip_birthday_tv.setText(dtl.getVip_birthday());
		holder.vip_addrress_tv.setText(dtl.getVip_address());
		holder.vip_work_tv.setText(dtl.getVip_work());
		holder.acct_bal_tv.setText(dtl.getAcct_bal());
		// The extend_credit view shows the entity's nopay total.
		holder.extend_credit_tv.setText(dtl.getNopay_total());
		return convertView;
	}

	final class ViewHolder {
		private ImageView vip_head_iv;
		private TextView vip_name_tv;
		private TextView vip_mobile_tv;
		private TextView vip_edit_btn;
		private TextView activity_time_tv;
		private TextView vip_birthday_tv;
		private TextView vip_addrress_tv;
		private TextView vip_work_tv;
		private TextView acct_bal_tv;
		private TextView pay_total_tv;
		private TextView extend_credit_tv;

	}

}
