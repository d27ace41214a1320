/*
 * Shows the details of one card statement passed in through the intent, and raises the screen to
 * full brightness while it is visible. createContentView keeps the window's layout params,
 * onResume saves the current brightness and overrides it, and onPause puts the saved value back.
 * onContentViewSet reads the Statement and an int type extra, and uses the type to pick which rows
 * to show. The pay-history type hides the balance rows and may draw a barcode and open a receipt
 * screen. Any other type hides the barcode, bill-number and approval rows. Both then fill the
 * shared rows from the statement.
 */
package com.talnolix.mcard.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ai.mcard.AmountFormat;
import com.ai.mcard.DateUtil;
import com.ai.mcard.SessionManager;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.data.NewStatement;
import com.talnolix.mcard.network.data.Statement;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.util.Utils;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.BarcodeEncoder;

import com.nortevia.xecure.util.XActivityIDs;

public class MyBillDetailActivity extends BaseActivity {

	/**
	 * Window attributes taken in createContentView and reused by onResume and onPause, so those
	 * two rely on createContentView having run first.
	 */
	private WindowManager.LayoutParams windowParams;

	public Statement mStatement;

	public TextView priceText, storeNameText, methodText, cardNoText, chargeDateText, chargeKindText, placeText,
			productNameText, approvedNumberText, billNoText, gubunText, usePriceText, mileageText, beforeAmountText,
			thisCapitalText, thisFeeText, balanceText, barcodeText, cancelBillText;
	public ImageView cardIcon, walletIcon, barcodeImage;
	public View barcodeLayout;

	public RelativeLayout billNoLayout  , beforeAmountLayout, thisCapitalLayout, thisFeeLayout, balanceLayout, approvedNumberLayout;
	
	public static final int TYPE_NONE = 0;
	public static final int TYPE_PAY_HISTORY = 1;
	
	public int mType;
	
	/**
	 * Brightness saved in onResume so that onPause can restore it after the full-brightness
	 * override.
	 */
	private float mScreenBrightness;

	@Override
	public void onResume() {
		mScreenBrightness = windowParams.screenBrightness;
		// Brightness maximum
		windowParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(windowParams);
		// The type extra defaults to TYPE_NONE when absent; the receipt button's click listener
		// later reads mType rather than the local type in onContentViewSet.
		mType = getIntent().getIntExtra(BarcodeEncoder.decodeString(""), TYPE_NONE);
		if(mType == TYPE_PAY_HISTORY)
			isTrackedClass(getResources().getString(R.string.pay_history_detail));
		else if(mType == 2)
			isTrackedClass(getResources().getString(R.string.main_pay_history_billing));
		super.onResume();
	}

	/** Sends a GA tracking event **/
	private void isTrackedClass(String event) {
		// The three trailing arguments are passed as empty strings.
		GAManager.getInstance(this).sendDataLogin(event, "", "", "");
	}

	@Override
	public void onPause() {
		// Restore the previous brightness
		windowParams.screenBrightness = mScreenBrightness;
		getWindow().setAttributes(windowParams);
		super.onPause();
	}

	@Override
	public View createContentView(ViewGroup container, Bundle savedInstanceState) {
		// For Brightness
		windowParams = getWindow().getAttributes();

		return getLayoutInflater().inflate(R.layout.activity_my_this_month_bill, null);
	}

	@Override
	public void onContentViewSet() {
		setImageTitle(0);

		setShowClose(true);
		
	    mStatement = (Statement)getIntent().getSerializableExtra(XActivityIDs.decodeString(""));
	    
		// Without a statement nothing below runs, so the views keep their layout defaults and the
		// fields stay null.
		if (mStatement == null) {
			return;
		}
		
		// Reads the same extra as mType in onResume, with the same TYPE_NONE default.
		int type = getIntent().getIntExtra(BarcodeEncoder.decodeString(""), TYPE_NONE);
		
		String won = getResources().getString(R.string.my_price_won);
		priceText = (TextView) findViewById(R.id.tvPrice);
		storeNameText = (TextView) findViewById(R.id.tvNamePlace);
		methodText = (TextView) findViewById(R.id.tvMethod);
		cardIcon = (ImageView) findViewById(R.id.ivIcon1);
		walletIcon = (ImageView) findViewById(R.id.ivIcon2);
		chargeDateText = (TextView) findViewById(R.id.tvChargeDate);
		chargeKindText = (TextView) findViewById(R.id.tvChargeKind);
		placeText = (TextView) findViewById(R.id.tvPlace);
		productNameText = (TextView) findViewById(R.id.tvProductName);
		approvedNumberText = (TextView) findViewById(R.id.tvApprovedNumber);
		cardNoText = (TextView) findViewById(R.id.tvCardNo);
		gubunText = (TextView) findViewById(R.id.tvGubun);
		usePriceText = (TextView) findViewById(R.id.tvUsePrice);
		mileageText = (TextView) findViewById(R.id.tvMileage);
		beforeAmountText = (TextView) findViewById(R.id.tvBeforeAmount);
		thisCapitalText = (TextView) findViewById(R.id.tvThisCapital);
		thisFeeText = (TextView) findViewById(R.id.tvThisFee);
		balanceText = (TextView) findViewById(R.id.tvBalance);
		billNoText = (TextView) findViewById(R.id.tvBillNo);
		
		billNoLayout = (RelativeLayout)findViewById(R.id.rlBillNo);
		
		beforeAmountLayout = (RelativeLayout)findViewById(R.id.rlBeforeAmount);
		thisCapitalLayout = (RelativeLayout)findViewById(R.id.rlThisCapital);
		thisFeeLayout = (RelativeLayout)findViewById(R.id.rlThisFee);
		balanceLayout = (RelativeLayout)findViewById(R.id.rlBalance);
		approvedNumberLayout = (RelativeLayout)findViewById(R.id.rlApprovedNumber);
		
		
		barcodeLayout = findViewById(R.id.llShowBarcode);
		barcodeImage = (ImageView) findViewById(R.id.ivBarcode);
		barcodeText = (TextView) findViewById(R.id.tvBarcode);
		cancelBillText = (TextView) findViewById(R.id.tvCancelBill);
		
		// 청구타입에따라서 가리기 숨기기

		
		if( type == TYPE_PAY_HISTORY)
		{
			barcodeLayout.setVisibility(View.GONE);
			
			beforeAmountLayout.setVisibility(View.GONE);
			thisFeeLayout.setVisibility(View.GONE);
			balanceLayout.setVisibility(View.GONE);
			thisCapitalLayout.setVisibility(View.GONE);	

			// The pay-history view shows the statement amount, while the other branch shows the
			// pay total amount.
			priceText.setText(AmountFormat.formatLong(mStatement.getAmount()));

			// The barcode is built only when the trimmed receipt number has at most four
			// characters; longer numbers leave the barcode layout hidden, as set above.
			if (mStatement.getReceiptNo().trim().length() <= 4) 
			{				
				// Any exception here, for example a pay date shorter than eight characters, skips
				// the visibility changes and the button setup, so the barcode stays hidden.
				try {
					// The substring(2, 8) call drops the first two characters of the pay date, so
					// "YYYYMMDD..." becomes "YYMMDD".
					String data = String.format(XActivityIDs.decodeString(""), 
							mStatement.getPayDt().substring(2, 8), 					// 거래일자
							mStatement.getPosNo().trim(), 							// POS번호
							mStatement.getReceiptNo().trim(), 						// 전표번호
							mStatement.getAmount());								// 이용금액
					
					try {
						// Encoding uses the format held in SessionManager and the pay barcode
						// dimensions from resources; a WriterException leaves the image empty but
						// still makes the layout visible below.
						Bitmap bitmap = BarcodeEncoder.encodeAsBitmap(SessionManager.barcodeFormat, data, 
								getResources().getDimensionPixelSize(R.dimen.pay_barcode_width), 
								getResources().getDimensionPixelSize(R.dimen.pay_barcode_height));

						barcodeImage.setImageBitmap(bitmap);
						// The text under the barcode is the same data string, passed through the
						// card-number formatter.
						barcodeText.setText(Utils.getFormattedCardNumber(BarcodeEncoder.decodeString(""), data));
						
					} catch (WriterException e) {
						e.printStackTrace();
					}

					barcodeImage.setVisibility(View.VISIBLE);
					barcodeText.setVisibility(View.VISIBLE);
					cancelBillText.setVisibility(View.VISIBLE);
					barcodeLayout.setVisibility(View.VISIBLE);
					
					Button showReceiptButton = (Button) findViewById(R.id.btnShowReceipt);
					showReceiptButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(MyBillDetailActivity.this, MyReceiptDetailActivity.class);
							
							intent.putExtra(BarcodeEncoder.decodeString(""), mStatement.getStoreCd().trim());
							// Passes the first eight characters of the pay date, unlike the
							// barcode, which uses characters 2 to 7.
							intent.putExtra(DateUtil.decodeXor(""), mStatement.getPayDt().substring(0, 8));
							intent.putExtra(BarcodeEncoder.decodeString(""), mStatement.getPosNo().trim());
							intent.putExtra(DateUtil.decodeXor(""), mStatement.getReceiptNo().trim());
							
							
							// Forwards the screen type so the receipt screen receives 1 or 2; for
							// any other type no extra is added.
							if(mType == TYPE_PAY_HISTORY)
							{
								intent.putExtra(BarcodeEncoder.decodeString(""), 1 );
							}
							else if(mType == 2)
							{
								intent.putExtra(DateUtil.decodeXor(""), 2);
							}
							
							startActivity(intent);
						}
					});
					
				} catch (Exception e) {
				}
			}
			
		}
		else
		{
			barcodeImage.setVisibility(View.GONE);
			barcodeText.setVisibility(View.GONE);
			cancelBillText.setVisibility(View.GONE);
			barcodeLayout.setVisibility(View.GONE);
			
			billNoLayout.setVisibility(View.GONE);
			approvedNumberLayout.setVisibility(View.GONE);

			// The non-history view shows the pay total amount instead of the statement amount.
			priceText.setText(AmountFormat.formatLong(mStatement.getPayTotalAmount()));	
		}
		
		storeNameText.setText(mStatement.getStoreName().trim());
		methodText.setText(mStatement.getCustomerName());
		
		try {
			// Joins the POS number and the receipt number with a separator; a failure here leaves
			// the bill number text unchanged.
			billNoText.setText(new StringBuilder().insert(0, mStatement.getPosNo().trim())
					.append(XActivityIDs.decodeString(""))
					.append(mStatement.getReceiptNo().trim())
					.toString());
		} 
		catch (Exception e) {
		}
		
					
		// Characters 0 to 7 of the pay date are formatted as a date and characters 8 to 11 by
		// formatMonthYear, so the pay date needs at least twelve characters or substring throws.
		chargeDateText.setText(new StringBuilder()
				.insert(0, AmountFormat.formatDate(mStatement.getPayDt().substring(0, 8), true))
				.append(BarcodeEncoder.decodeString(""))
				.append(AmountFormat.formatMonthYear(mStatement.getPayDt().substring(8, 12), true))
				.toString());
		
		// 본인 가족카드에 따른 카드 아이콘
		if (mStatement.getCardGubun() == 1) {
			// A card type of 1 gets the self icon, and every other value gets the family icon.
			cardIcon.setImageDrawable(getResources().getDrawable(R.drawable.mycard_ico_self));
		}
		else {
			cardIcon.setImageDrawable(getResources().getDrawable(R.drawable.mycard_ico_family));
		}
		cardIcon.setVisibility(View.VISIBLE);
		
		// Wallet 아이콘 (지갑일때만)
		if (Integer.parseInt(mStatement.getPayMethod()) == 2) {
			walletIcon.setImageDrawable(getResources().getDrawable(R.drawable.mycard_ico_wallet));
			walletIcon.setVisibility(View.VISIBLE);
		}
		else {
			walletIcon.setVisibility(View.GONE);
		}
		
		String old_method = "";
		// Method 1 selects the object label and method 2 the virtual label; any other value leaves
		// old_method empty, so the text becomes just the separator and the card label.
		switch (Integer.parseInt(mStatement.getPayMethod())) {
		case 1:
			old_method = getResources().getString(R.string.bill_object_string);
			break;
		
		case 2:
			old_method = getResources().getString(R.string.bill_virtual_string); 
			break;
		}
		
		String new_method = old_method + XActivityIDs.decodeString("") 
								 + getResources().getString(R.string.bill_card_string);
		
		chargeKindText.setText(new_method);
		placeText.setText(mStatement.getUseName().trim());
		productNameText.setText(mStatement.getStoreName().trim());
		approvedNumberText.setText(mStatement.getApprovedNumber().trim());
		// The card number is passed to insertSeparator with a group size of 4.
		cardNoText.setText(AmountFormat.insertSeparator(mStatement.getCardNumber(), 4));
		gubunText.setText(mStatement.getPayGubun().trim());
		
		usePriceText.setText(new StringBuilder().insert(0, AmountFormat.formatLong(mStatement.getAmount())).append(won).toString());	 
		
		// The point value is turned into a string before formatting and gets a suffix appended.
		mileageText.setText(AmountFormat.formatNumber("" + mStatement.getPoint()) + BarcodeEncoder.decodeString(""));

		// Only a NewStatement carries the previous amount, capital and fee, so plain statements
		// leave those texts at their layout defaults.
		if (mStatement instanceof NewStatement) {
			NewStatement new_statement = (NewStatement) mStatement;
			
			beforeAmountText.setText(new StringBuilder().insert(0, AmountFormat.formatNumber(new_statement.getBeforeAmount())).append(won).toString());	
			thisCapitalText.setText(new StringBuilder().insert(0, AmountFormat.formatNumber(new_statement.getThisCapital())).append(won).toString());	
			thisFeeText.setText(new StringBuilder().insert(0, AmountFormat.formatNumber(new_statement.getThisFee())).append(won).toString());	
		}
		
		// The remaining balance is filled for every type, even though the pay-history view hides
		// its row.
		balanceText.setText(new StringBuilder().insert(0, AmountFormat.formatNumber(mStatement.getRemainAmount())).append(won).toString());
		
	}
}
