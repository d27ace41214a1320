/*
 * Click handler for one row of a statement list that opens MyBillDetailActivity for the statement
 * at its stored position, passing that statement and two integer extras.
 */
package com.ai.mcard;

import android.content.Intent;
import android.view.View;

import com.talnolix.mcard.my.MyBillDetailActivity;

public class BillDetailClickListener implements View.OnClickListener {
	public final StatementAdapter list;
	public final int position;

	public BillDetailClickListener(StatementAdapter list, int position) {
		this.list = list;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(list.owner.getActivity(), MyBillDetailActivity.class);
        // The statement is looked up when the click happens, so position must still be a valid
        // index into list.owner.statements then.
        i.putExtra(ProgressDialogHelper.decode(""), list.owner.statements.get(position));
        i.putExtra(NetworkHelper.decodeString(""), 1);
        i.putExtra(ProgressDialogHelper.decode(""), 2);
        list.owner.startActivity(i);
	}
}
