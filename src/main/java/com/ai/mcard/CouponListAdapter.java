package com.ai.mcard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolix.mcard.R;
import com.talnolix.mcard.network.data.ECoupon;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.nortevia.xecure.ui.crypto.XecureSmartCertMgrMenu;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * List adapter whose rows come from the fragment's shared cardList; getView builds or recycles
 * each row through a view holder, then picks the icon, texts, visibilities and row click listener
 * from the coupon's gubun and card type. Expiry text is produced by parsing the raw date with one
 * pattern and rendering it with a second. Clicks on a row's transfer button all come back to this
 * adapter's onClick, which opens a confirmation dialog handled by CouponUseListener.
 */
public class CouponListAdapter extends BaseAdapter implements View.OnClickListener {
	public final CouponFragment fragment;
	/**
	 * Parses the coupon's raw expiry string; the parsed date is re-rendered with dateFormat2.
	 */
	public SimpleDateFormat dateFormat;
	public SimpleDateFormat dateFormat2 ;
	/**
	 * Resource format string that getView fills with the reformatted expiry date.
	 */
	public String expDateLabel;

	public CouponListAdapter(CouponFragment fragment) {
		this.dateFormat = new SimpleDateFormat(XecureSmartCertMgrMenu.decodeString(""));
		this.dateFormat2 = new SimpleDateFormat(CouponConstants.decode(""));

		this.fragment = fragment;
		this.expDateLabel = fragment.getResources().getString(R.string.label_coupon_expdate);
		Calendar calendar = Calendar.getInstance();
		// Field 5 is Calendar.DATE, so this moves the instance back seven days.
		calendar.add(5, -7);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder3 holder = null;
		// Recycled rows carry their holder in the view tag, so findViewById runs only once per
		// inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.list_item_coupon, null);
			holder = new ItemViewHolder3(fragment);
			holder.image = ((ImageView) convertView.findViewById(R.id.ivType));
			holder.subText = ((TextView) convertView.findViewById(R.id.tvTitle));
			holder.itemView = convertView.findViewById(R.id.tvNew);
			holder.titleText = ((TextView) convertView.findViewById(R.id.tvCondition));
			holder.countText = ((TextView) convertView.findViewById(R.id.tvExpDate));
			holder.button = ((Button) convertView.findViewById(R.id.btnTransferMobile));
			// The listener is attached once per inflated row; which coupon a click refers to comes
			// from the button tag set below, not from the row position.
			holder.button.setOnClickListener(this);
			holder.container = ((LinearLayout) convertView.findViewById(R.id.llCoupon));
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder3) convertView.getTag();
		}
		
		ECoupon e = (ECoupon) fragment.cardList.get(position);
		// Coupons whose gubun matches the decoded marker treat condition as a minute count: 135
		// gives hour 2 and min 15, each followed by a decoded unit string, and a zero part is
		// skipped. Parsing here is not wrapped in try, so a non-numeric condition throws
		// NumberFormatException out of getView.
		if (e.getGubun() != null && e.getGubun().equalsIgnoreCase(XecureSmartCertMgrMenu.decodeString(""))) {
			int min = Integer.parseInt(e.getCondition()) % 60;
			int hour = Integer.parseInt(e.getCondition()) / 60;
			String condition = CouponConstants.decode("");
			if (hour > 0) {
				condition = condition + hour + XecureSmartCertMgrMenu.decodeString("");
			}
			if (min > 0) {
				condition = condition + min + CouponConstants.decode("");
			}
		
			condition = condition + XecureSmartCertMgrMenu.decodeString("");
			holder.subText.setText(condition);
			holder.image.setImageResource(R.drawable.membership_coupon_c01);
			// 8 is View.GONE and 0 is View.VISIBLE; the 4 used further down is View.INVISIBLE,
			// which still reserves the space.
			holder.titleText.setVisibility(8);
			holder.button.setVisibility(8);
			holder.container.setOnClickListener(new OpenScreenClickListener(this));
		} else {
			int type = e.getCardType();
			// Restored because a recycled row may come from the minutes branch, which hid
			// titleText.
			holder.titleText.setVisibility(0);
			if (type == 8) {
				holder.image.setImageResource(R.drawable.membership_coupon_m01);
				holder.button.setVisibility(8);
				// Stays 0 when condition is not a number, so the 50000 check fails and the generic
				// label is used.
				int couponCond = 0;
				try {
					couponCond = Integer.parseInt(e.getCondition());
				} catch (Exception ex) {
				}
				// A matching kind with a 50000 condition gets its own label resource; both labels
				// receive condition through AmountFormat.formatUnit.
				if (CouponConstants.decode("").equals(e.getKind()) && couponCond == 50000) {
					holder.titleText.setText(fragment.getResources().getString(R.string.label_coupon_condition_01, AmountFormat.formatUnit(e.getCondition())));
				} else {
					holder.titleText.setText(fragment.getResources().getString(R.string.label_coupon_condition, AmountFormat.formatUnit(e.getCondition())));
				}
				holder.container.setOnClickListener(new ForwardClickListener(this));
			} else if (type == 16) {
				holder.image.setImageResource(R.drawable.membership_coupon_s01);
				holder.button.setVisibility(0);
				holder.titleText.setText(fragment.getResources().getString(R.string.label_coupon_condition, AmountFormat.formatUnit(e.getCondition())));
				// onClick only receives the clicked view, so the tag is how this coupon travels
				// with it to CouponUseListener.
				holder.button.setTag(e);
				holder.container.setOnClickListener(new CouponTransferClickListener(this));
			} else if (type == 4) {
				holder.image.setImageResource(R.drawable.membership_coupon_e01);
				holder.button.setVisibility(8);
				holder.titleText.setText(e.getCondition());
				holder.container.setOnClickListener(new CouponExpiredClickListener(this));
			}
		
			holder.subText.setText(e.getName());
		}
		
		// tvNew is always hidden, but as INVISIBLE it keeps its layout space.
		holder.itemView.setVisibility(4);
		if (e.isAlwaysSale()) {
			holder.countText.setVisibility(4);
		} else {
			holder.countText.setVisibility(0);
			try {
				String expDt = e.getExpDt();
				// A six-character expiry gets a decoded prefix before parsing; a null expDt or any
				// parse failure lands in the catch and leaves the text empty.
				if (expDt != null && expDt.trim().length() == 6) {
					expDt = XecureSmartCertMgrMenu.decodeString("") + e.getExpDt();
				}
				holder.countText.setText(String.format(this.expDateLabel, this.dateFormat2.format(this.dateFormat.parse(expDt))));
			} catch (Exception ex) {
				holder.countText.setText("");
			}
		}
		
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids shift when cardList changes.
		return position;
	}

	@Override
	public int getCount() {
		return this.fragment.cardList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.fragment.cardList.get(position);
	}

	@Override
	public void onClick(View v) {
		// Only the transfer button is routed here; row container clicks use their own listeners.
		switch(v.getId()) {
		case R.id.btnTransferMobile:
			HDialog.showNotice(fragment.getActivity(), fragment.getString(R.string.btn_cancel), fragment.getString(R.string.btn_transfer),
												fragment.getString(R.string.dialog_desc_coupon_transfer),
												new CouponUseListener(this, v), null);
			break;
		}
	}

}
