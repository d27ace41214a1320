/*
 * Binds the owner fragment's statements list to history rows, reading count, items and every shown
 * field from that list rather than from ArrayAdapter storage. Each row is inflated once and reused
 * through a StatementViewHolder kept as the view's tag, and each bind attaches a click listener
 * carrying the row's position.
 */
package com.ai.mcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolix.mcard.R;
import com.talnolix.mcard.network.data.NewStatement;
import com.talnolix.mcard.network.data.Statement;
import com.google.zxing.client.android.Intents;

public class StatementAdapter extends ArrayAdapter<Statement> {
	
	private Context context;
	private LayoutInflater inflater;
	public final PaymentHistoryFragment owner;
	
	public StatementAdapter(PaymentHistoryFragment paymentHistoryFragment, Context context, Integer resource) {
		super(context, resource.intValue());
		owner = paymentHistoryFragment;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return owner.statements.size();
	}
	
	@Override
	public Statement getItem(int position) {
		return owner.statements.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when the owner's list changes.
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		Context ctx = parent.getContext();
		StatementViewHolder holder;
		
		// Child views are looked up only for a new row; a recycled row reuses the holder stored as
		// its tag.
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_history, parent, false);
			holder = new StatementViewHolder(this);
			holder.date = (TextView) view.findViewById(R.id.tvBillListDate);
			holder.shop = (TextView) view.findViewById(R.id.tvBillListShop);
			holder.name = (TextView) view.findViewById(R.id.tvBillListName);
			holder.icon1 = (ImageView) view.findViewById(R.id.ivIcon1);
			holder.icon2 = (ImageView) view.findViewById(R.id.ivIcon2);
			holder.amount = (TextView) view.findViewById(R.id.tvBillListAmount);
			holder.payType = (TextView) view.findViewById(R.id.tvBillListPayType);
			holder.nextLayout = (LinearLayout) view.findViewById(R.id.llNext);
			holder.rowLayout = (LinearLayout) view.findViewById(R.id.llRow);
			
			view.setTag(holder);
		} else {
			holder = (StatementViewHolder) view.getTag();
		}
		
		holder.date.setText(DateUtil.formatDateTrimmed(owner.statements.get(position).getPayDt()));
		
		String shop = owner.statements.get(position).getStoreName();
		// Names longer than 8 characters are cut to the first 8 plus a suffix, e.g. a 10-character
		// name shows 8 characters and the suffix.
		if (shop.length() > 8){
			shop = shop.substring(0, 8) + TextDecoder.decodeText("");
		}
		holder.shop.setText(shop);
		
		String cardno = owner.statements.get(position).getCardNumber();
		// Numbers shorter than 4 characters are shown as they are; otherwise indexes length-4 to
		// length-2 are kept plus a suffix, e.g. 12 to 14 for 16 characters.
		if (cardno.length() >= 4) {
			cardno = cardno.subSequence(cardno.length()-4, cardno.length()-1) + Intents.decodeString("");
		}
		
		holder.name.setText(owner.statements.get(position).getCustomerName() + TextDecoder.decodeText("") + cardno);
		String amountText = TextUtil.formatNumberParts(owner.statements.get(position).getAmount() + "");
		holder.amount.setText(amountText);
		
		// Only NewStatement rows vary the pay type text: eppGubun 1 or 2 appends one of two
		// suffixes, and any other value shows the plain pay type.
		if (owner.statements.get(position) instanceof NewStatement) {
			NewStatement stmt = (NewStatement) owner.statements.get(position);
			String payType;
			if (stmt.getEppGubun()== 1) {
				payType = owner.statements.get(position).getPayGubun() + Intents.decodeString("");
			} else if (stmt.getEppGubun()== 2) {
				payType = owner.statements.get(position).getPayGubun() + TextDecoder.decodeText("");
			} else {
				payType = owner.statements.get(position).getPayGubun();
			}
			holder.payType.setText(payType);
		} else {
			holder.payType.setText(owner.statements.get(position).getPayGubun());
		}
		
		// Card kind 1 gets the self icon, every other value the family icon.
		if (owner.statements.get(position).getCardGubun() == 1) {
			holder.icon1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.mycard_ico_self));
		} else {
			holder.icon1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.mycard_ico_family));
		}
		
		holder.icon1.setVisibility(View.VISIBLE);
		
		// parseInt throws NumberFormatException on non-numeric text; value 2 shows the wallet
		// icon, and other values hide it so a recycled row does not keep an earlier icon.
		int payMethod = Integer.parseInt(owner.statements.get(position).getPayMethod());
		if (payMethod == 2) {
			holder.icon2.setImageDrawable(ctx.getResources().getDrawable(R.drawable.mycard_ico_wallet));
			holder.icon2.setVisibility(View.VISIBLE);
		} else {
			holder.icon2.setVisibility(View.GONE);
		}
		
		// A new listener is attached on every bind, so a recycled row never keeps the position of
		// the item it showed before.
		holder.rowLayout.setOnClickListener(new BillDetailClickListener(this, position));
		
		owner.statements.size();
		
		return view;
	}
}
