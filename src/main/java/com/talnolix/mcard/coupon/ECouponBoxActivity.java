/*
 * Shows the signed-in customer's e-coupons in a list and starts a payment from that screen.
 * createContentView wires up the views and starts an asynchronous payment-auth lookup; its
 * callback sets useFastPayment and useBioCert. Each onResume requests the coupon list through
 * MC15, and onSuccess maps the reply into CouponInfo rows, rebuilds the adapter and switches the
 * empty layout. The payment button reads the two flags to choose one of three paths: an MA21
 * request whose success opens the offline payment screen, a fingerprint activity started for a
 * result, or the card-based auth fragment. Both flags start false, so a tap before the lookup
 * answers takes the auth fragment path.
 */
package com.talnolix.mcard.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ai.mcard.CouponMapper;
import com.ai.mcard.PaymentAuthFragment;
import com.ai.mcard.TextUtil;
import com.ai.mcard.StringDecoder;
import com.ai.mcard.PushNotifier;
import com.ai.mcard.DimensionUtils;
import com.ai.mcard.OfflinePaymentFragment;
import com.ai.mcard.ValueDecoder;
import com.ai.mcard.CouponInfo;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.fingerprint.FingerPrintAuthActivity;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.network.data.Card;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MA21;
import com.talnolix.mcard.network.protocol.MC15;
import com.talnolix.mcard.network.retrofit.RetrofitBuilder;
import com.talnolix.mcard.network.retrofit.res.McardResponse;
import com.talnolix.mcard.network.retrofit.res.PaymentAuth;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.NetworkAPIActivity;

import java.util.ArrayList;
import java.util.List;

public class ECouponBoxActivity extends NetworkAPIActivity {
	/**
	 * Request code passed to startActivityForResult when the fingerprint path is chosen.
	 */
	public static final int REQUEST_FINGERPRINT_AUTH = 101;

	public Context context;
	public ListView couponListView;
	public CouponAdapter couponAdapter;
	/**
	 * Rows shown in the list, rebuilt from couponList on each MC15 success; null until the first
	 * reply arrives.
	 */
	public ArrayList<CouponInfo> couponInfos;
	private ArrayList<MC15.Coupon> couponList;
	private int selectedCount = 0;

	private boolean isProcessing = false;

	public Button paymentButton;
	private String grade;
	private String paramValue;

	/**
	 * Set from the payment-auth response and false until it arrives. When both flags are true, the
	 * button checks this one first, so it wins over useBioCert.
	 */
	private boolean useFastPayment = false;
	private boolean useBioCert = false;
	public LinearLayout emptyCouponLayout;
	public LinearLayout couponContentLayout;

	@Override
	public View createContentView(ViewGroup container, Bundle savedInstanceState) {
		View v = getLayoutInflater().inflate(R.layout.activity_ecoupon_box, null);
		setShowClose(false);
		setShowNavigation(true, true, true);

		context = this;

		grade = Preference.getGrade(this);

		couponListView = (ListView)v.findViewById(R.id.ecoupon_item_list_lv);
		paymentButton = (Button)v.findViewById(R.id.ecoupon_payment_btn);
		emptyCouponLayout = (LinearLayout)v.findViewById(R.id.llEmptyCoupon);
		couponContentLayout = (LinearLayout)v.findViewById(R.id.llCb);
		// Runs asynchronously, and its callback sets the two flags the payment button reads, so
		// the button can be tapped before they are known.
		fetchPaymentAuth(Preference.getCustNo(this));

		paymentButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendPaymentEvent(ValueDecoder.decode(""), paymentButton.getText().toString());
				Card card = HomeActivity.getOwnerCard();
				// Nothing happens without an owner card. Fast payment is checked before
				// fingerprint auth, and the auth fragment is the fallback when neither flag is
				// set.
				if ( card != null ) {
					if(useFastPayment){
						requestPayment(HomeActivity.getOwnerCard());
					} else if(useBioCert) {
						Intent intent = new Intent(ECouponBoxActivity.this, FingerPrintAuthActivity.class);
						intent.putExtra(StringDecoder.decode(""), ValueDecoder.decode(""));
						startActivityForResult(intent, REQUEST_FINGERPRINT_AUTH);
					} else {
						PaymentAuthFragment.startWithCard((Context) ECouponBoxActivity.this, HomeActivity.getOwnerCard());
					}
				}
			}
		});
		
		return v;
	}

	/**
	 * Sends MA21 for this customer and card. The last argument joins customer number and card id,
	 * e.g. customer "C1" and card "42" give "C142". The reply is handled in onSuccess.
	 */
	public void requestPayment(Card card) {
		MA21 protocol = new MA21(networkProcessor, true,
				Preference.getCustNo(this), card.getId(), Preference.getCustNo(this)+card.getId());
		request(protocol);
	}

	@Override
	public void onContentViewSet() {
		setImageTitle(R.drawable.title_31);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		sendScreenLog();

		// Reset on every resume, and the coupon list is requested again, so returning to the
		// screen always reloads it.
		isProcessing = false;
		MC15 p = new MC15(networkProcessor, PushNotifier.decode(""),
				TextUtil.xorDecode(""), PushNotifier.decode(""), "");
		request(p);
	}

	@Override
	public void onError(McardResponse protocol) {
	}

	@Override
	public void onSuccess(IProtocol protocol) {
		// The base class sees the response first; then the protocol type decides whether this is
		// the coupon list or a payment token.
		super.onSuccess(protocol);
		if (protocol instanceof MC15) {
			couponList = ((MC15) protocol).getCouponList();
			couponInfos = CouponMapper.toCouponItems(couponList);
			refreshCouponList();
			updateEmptyState(couponInfos);
		} else if(protocol instanceof MA21){
			MA21 ma = (MA21) protocol;
			Bundle args = new Bundle();
	    	// Hands the MA21 pay token to the offline payment fragment through its argument
	    	// bundle, then marks this activity's result as OK for its caller.
	    	args.putString(TextUtil.xorDecode(""), ma.getPayToken());
	    	HFragmentActivity.startFragmentActivity(this, OfflinePaymentFragment.class.getName(), BaseActivity.getMenuParams(true, true, false), args);
			setResult(RESULT_OK);
		}
	}

	/**
	 * Copies couponInfos into a new list and installs a fresh adapter, so the adapter does not
	 * hold the list that the next MC15 reply replaces.
	 */
	public void refreshCouponList() {
		List<CouponInfo> list = new ArrayList<CouponInfo>();
		for (CouponInfo item : couponInfos) {
			list.add(item);
		}
		couponAdapter = new CouponAdapter(list);
		couponListView.setAdapter(couponAdapter);
		couponAdapter.notifyDataSetChanged();
	}
	
	private void fetchPaymentAuth(String userNo) {
		retrofit2.Call<PaymentAuth> call = RetrofitBuilder.createApi().getPaymentAuth(userNo);
		call.enqueue(new retrofit2.Callback<PaymentAuth>() {
			@Override
			public void onResponse(retrofit2.Call<PaymentAuth> call, retrofit2.Response<PaymentAuth> response) {
				// Only a successful HTTP response changes the flags; a non-2xx response or
				// onFailure leaves them as they were, false on first load.
				if (response.isSuccessful()) {
					String fastPay = response.body().getUseFastPayment();
					String fingerPrint = response.body().getUseBioCert();
					useFastPayment = fastPay.equals(DimensionUtils.unscramble(""));
					useBioCert = fingerPrint.equals(ValueDecoder.decode(""));
				}
			}

			@Override
			public void onFailure(retrofit2.Call<PaymentAuth> call, Throwable t) {

			}
		});
	}

	/**
	 * Adapter over a snapshot list of CouponInfo that reuses rows through the Holder stored as
	 * each view's tag.
	 */
	private class CouponAdapter extends BaseAdapter implements View.OnClickListener {

		public List<CouponInfo> list;

		public CouponAdapter(List<CouponInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			Holder holder = null;

			// A new row is inflated and its child views cached in a Holder; a recycled row reuses
			// the Holder from its tag, which avoids repeated findViewById lookups.
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				v = inflater.inflate(R.layout.list_item_ecouponbox, null);

				holder = new Holder();
				holder.ecoupon_item_dpts_tv = (TextView) v.findViewById(R.id.ecoupon_item_dpts_tv);
				holder.ecoupon_item_name_tv = (TextView) v.findViewById(R.id.ecoupon_item_name_tv);
				holder.ecoupon_item_exp_tv = (TextView) v.findViewById(R.id.ecoupon_item_exp_tv);
				holder.ecoupon_item_kind_ll = (LinearLayout) v
						.findViewById(R.id.ecoupon_item_kind_ll);
				holder.ecoupon_item_kind_tv = (TextView) v
						.findViewById(R.id.ecoupon_item_kind_tv);

				v.setTag(holder);
			} else {
				v = convertView;
				holder = (Holder) v.getTag();
			}

			holder.ecoupon_item_dpts_tv.setText(list.get(position).getUseArea());
			holder.ecoupon_item_name_tv.setText(list.get(position).getTitle());
			holder.ecoupon_item_exp_tv.setText(list.get(position).getExpDt());
			// getColor must return a string that Color.parseColor accepts, such as "#FF8800".
			holder.ecoupon_item_kind_ll.setBackgroundColor(Color.parseColor(list.get(position).getColor()));
			holder.ecoupon_item_kind_tv.setText(list.get(position).getPhrases());
			return v;
		}

		@Override
		public void onClick(View v) {
		}
	}

	private class Holder {
		public TextView ecoupon_item_dpts_tv;
		public TextView ecoupon_item_name_tv;
		public TextView ecoupon_item_exp_tv;
		public LinearLayout ecoupon_item_kind_ll;
		public TextView ecoupon_item_kind_tv;
	}
	
	/**
	 * Shows one of the coupon content and the empty placeholder, depending on whether the mapped
	 * list has any entries.
	 */
	public void updateEmptyState(ArrayList<CouponInfo> couponInfos) {
		if(couponInfos.isEmpty()) {
			couponContentLayout.setVisibility(View.GONE);
			emptyCouponLayout.setVisibility(View.VISIBLE);
		} else {
			couponContentLayout.setVisibility(View.VISIBLE);
			emptyCouponLayout.setVisibility(View.GONE);
		}
	}

	private void sendScreenLog(){
		GAManager.getInstance(this).sendDataLogin(getResources().getString(R.string.pay_discount_coupon), "", "", "");
	}
	/**
	 * Logs the payment button tap under the discount-coupon screen name, with the button label as
	 * sendInfo.
	 */
	private void sendPaymentEvent(String cardId, String sendInfo) {
		GAManager.getInstance(getApplicationContext()).sendEventDataLogin(getResources().getString(R.string.pay_discount_coupon), PushNotifier.decode(""),
				cardId, sendInfo, "", "", "");
	}
}
