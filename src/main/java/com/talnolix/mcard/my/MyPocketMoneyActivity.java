/*
 * Shows a customer's pocket-money usage history as a paged list whose first row is a period menu
 * (1, 3, 6 or 12 months) and whose other rows are bills. PaymentAdapter holds the begin and end
 * dates and sends APIPocketList requests through requestHistory. The response comes back in
 * onSuccess, which fills BillItemManager and decides whether another page may be fetched.
 * Rendering the last row in getView asks for the next page, and tapping a bill row logs an event
 * and may open MyReceiptDetailActivity. BillItemManager maps list position 0 to the menu item and
 * each later position to one bill.
 */
package com.talnolix.mcard.my;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ai.mcard.DateUtil;
import com.ai.mcard.ScanLauncher;
import com.ai.mcard.AmountFormat;
import com.ai.mcard.ImageSaver;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.InitCypherException;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.api.protocol.APIPocketList;
import com.talnolix.mcard.network.data.Bill;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.retrofit.res.McardResponse;
import com.talnolix.mcard.ui.NetworkAPIActivity;
import com.talnolix.mcard.ui.dialog.HDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPocketMoneyActivity extends NetworkAPIActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Assigned the current instance in createContentView; it is a static, so it holds whichever
	 * screen was created most recently.
	 */
	public static Context activityContext;
	
	private PaymentAdapter paymentAdapter;
	private ListView listView;
	private LinearLayout emptyDescLayout;
	
	/**
	 * Bills per server page; requestHistory uses it to compute the next page number, and getView
	 * uses it to decide when a next-page request may fire.
	 */
	public static final int PAGE_SIZE = 10;
	/**
	 * Not read or written anywhere in this class.
	 */
	public Bill currentBill = null;
	
	/**
	 * Static accessor so that the inner classes reach the inherited networkProcessor field through
	 * an explicit activity reference; requestHistory passes the result to APIPocketList.
	 */
	public static NetworkProcessor getNetworkProcessor(MyPocketMoneyActivity t) {
		return t.networkProcessor;
	}

	/**
	 * Called from each BillItem constructor, so every new list item replaces the activity's
	 * processor with NetworkProcessor.getinstance for that item's context.
	 */
	public static NetworkProcessor setNetworkProcessor(MyPocketMoneyActivity t,NetworkProcessor nProcessor) {
		t.networkProcessor = nProcessor;
		return t.networkProcessor;
	}
	
	/* (non-Javadoc)
	 * @see com.talnolix.mcard.ui.NetworkAPIActivity#createContentView(android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View createContentView(ViewGroup root, Bundle savedInstanceState) 
	{
		// Keeps the empty-result layout so onSuccess can show or hide it after each response.
		View view = getLayoutInflater().inflate(R.layout.activity_my_member_ship_card, null);
		activityContext = this;
		emptyDescLayout = (LinearLayout)view.findViewById(R.id.llEmptyDesc);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();		
		// Logs a screen view on every resume, not only on first creation.
		logPayMoneyScreen();
	}

	@Override
	public void onContentViewSet() 
	{
		// 타이틀 이미지 설정
		setImageTitle(R.drawable.mycard_titlebar_pocket_uselist);
		
		listView = (ListView)findViewById(R.id.listView);
		paymentAdapter = new PaymentAdapter(this);

		// The footer is added before setAdapter, which older ListView versions require; it is not
		// counted by the adapter, so its position equals getCount().
		View v = getLayoutInflater().inflate(R.layout.cell_footer_a, null, false);
		listView.addFooterView(v);

		listView.setAdapter(paymentAdapter);
		
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Ignores taps on the footer, whose position is one past the adapter's last row.
		if (position >= paymentAdapter.getCount()) return;
		BillItem billItem = paymentAdapter.getManager().getItem(position);
		
		// Position 0 is the menu row, so only bill rows go past this check.
		if (billItem.type == BillItem.BILL_ITEM_DATA)
		{
			JSONObject data = (JSONObject) paymentAdapter.getManager().getItem(position).obj;			
			String useLocation = data.optString(ScanLauncher.decode(""));
			String cardNumber = data.optString(DateUtil.decodeXor(""));
			
			GAManager.getInstance(getApplicationContext()).sendEventDataLogin(ScanLauncher.decode(""), 
					DateUtil.decodeXor(""), ScanLauncher.decode(""), 
					useLocation + DateUtil.decodeXor("") + cardNumber + ScanLauncher.decode(""), "", "", "");
			
			// A decoded numeric field of 0 means the row has no receipt to open; the analytics
			// event above is still sent.
			if (data.optInt(DateUtil.decodeXor("")) == 0)
				return;

			// Four decoded fields of the bill are copied as string extras for the receipt detail
			// screen.
			Intent intent = new Intent(MyPocketMoneyActivity.this, MyReceiptDetailActivity.class);
			intent.putExtra(ScanLauncher.decode(""), data.optString(DateUtil.decodeXor("")));
			intent.putExtra(ScanLauncher.decode(""), data.optString(DateUtil.decodeXor("")));
			intent.putExtra(ScanLauncher.decode(""), data.optString(DateUtil.decodeXor("")));
			intent.putExtra(ScanLauncher.decode(""), data.optString(DateUtil.decodeXor("")));
			startActivity(intent);
		}
	}
	
	@Override
	public void onSuccess(JSONObject js) 
	{
		super.onSuccess(js);
		// When this response is for a fresh period (isFirst was true), the old bills are dropped;
		// a next-page response is appended to the rows already shown.
		if(!paymentAdapter.bRequestMore)
			paymentAdapter.manager.removeAllBillList();
		
		try
		{
			// A positive decoded count hides the empty message and appends each array element as a
			// bill row; any exception while reading the array is swallowed, so rows added before
			// it stay in the list.
			if(js.optInt(ScanLauncher.decode("")) > 0)
			{
				emptyDescLayout.setVisibility(View.GONE);
				JSONArray jsArr = js.optJSONArray(DateUtil.decodeXor(""));
				int count = jsArr.length();
				
				for(int i = 0; i < count; i++)
				{
					paymentAdapter.manager.addBill(jsArr.getJSONObject(i));
				}
			}
			else
			{
				emptyDescLayout.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception e)
		{}
		
		// Re-enables paging only when the decoded field is at least 10 (PAGE_SIZE). A shorter
		// result leaves requestNetwork false, so getView stops asking for more.
		if (js.optInt(ScanLauncher.decode("")) >= 10)
			paymentAdapter.setRequestNetwork(true);
		else
			paymentAdapter.setRequestNetwork(false);
		
		paymentAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onError(IProtocol api, MCardException e)
	{
		// Hides the progress dialog only if the base class showed one automatically; confirming
		// the error dialog then closes this screen.
		if (isShowAutoProgressDialog)
			hideProgressDialog();
		
		HDialog.showError(MyPocketMoneyActivity.this, e.getMessage(MyPocketMoneyActivity.this), new HDialog.OnHDialogClickListener()
		{	
			@Override
			public void onClick(DialogInterface arg0, int arg1) 
			{
				arg0.dismiss();
				finish();
			}
		});
	}
	
	private void logPayMoneyScreen() {
		GAManager.getInstance(this).sendDataLogin(this.getResources().getString(R.string.pay_money), "", "", "");
	}
	
	@Override
	public void onError(McardResponse res){
	}
	
	/**
	 * Adapter with two row types. It owns the period dates and the paging flags: bRequestMore
	 * marks whether the pending request appends, and requestNetwork gates next-page requests.
	 */
	public class PaymentAdapter extends BaseAdapter implements View.OnClickListener, DatePickerDialog.OnDateSetListener, DatePicker.OnDateChangedListener
	{
		private Context context;
		private boolean bRequestMore;
		private boolean requestNetwork;
		
		private ImageView ivMore;
		
		public BillItemManager manager;
		public LayoutInflater inflater;
		
		public String strBeginDate;
		public String strEndDate;
		
		public PaymentAdapter(Context context)
		{
			super();
			
			// The menu row always exists, so getCount() is at least 1 even before any response
			// arrives.
			manager = new BillItemManager(this.context, this);
			
			strBeginDate = new String();
			strEndDate = new String();
			
			bRequestMore = false;
			requestNetwork = true;
			
			this.context = context;
			inflater = context.getSystemService(LayoutInflater.class);
			
			// The default period is one month ending today, and the first page is requested as
			// soon as the adapter is built.
			setEndDay();
			setBeginDay(-1);
			
			requestHistory(true);
		}
		
		public boolean isRequestNetwork() {
			return requestNetwork;
		}

		public void setRequestNetwork(boolean networkRequestable) {
			this.requestNetwork = networkRequestable;
		}

		@Override
		public int getViewTypeCount() {
			// Must match the two type values in BillItem (0 and 1), because getItemViewType
			// returns the item's type directly.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return manager.getItem(position).type;
		}

		@Override
		public int getCount() {
			return manager.getSum();
		}

		@Override
		public Object getItem(int position) {
			return manager.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * 오늘 기준 최근
		 * @param MonthNum
		 */
		private void setBeginDay(int MonthNum)
		{
			// Moves back MonthNum months from today and then forward one day. For -3 the period
			// starts one day after the same day three months ago, which gives a three-month span
			// ending today.
			Calendar begin_cal = new GregorianCalendar();
			begin_cal.setTime(new Date());
			begin_cal.add(Calendar.MONTH, MonthNum);
			begin_cal.add(Calendar.DAY_OF_MONTH, 1);
			
			strBeginDate = new SimpleDateFormat(ScanLauncher.decode("")).format(begin_cal.getTime());
			notifyDataSetChanged();
		}
		
		private void setEndDay()
		{
			Calendar end_cal = new GregorianCalendar();
			end_cal.setTime(new Date());
			strEndDate = new SimpleDateFormat(ImageSaver.decodeString("")).format(end_cal.getTime());
			notifyDataSetChanged();
		}
		
		/**
		 * Limits the period to one year. If begin plus one year is still before the end date, the
		 * end is moved to begin plus one year, with month and day padded to two digits. Both
		 * strings must hold a four-digit year at 0-4, a month at 5-7 and a day at 8-10.
		 */
		public void resetEndDate(){
			Calendar begin_cal = Calendar.getInstance();
			// Calendar months are 0-based, so the parsed month is reduced by one. The time of day
			// stays at the current time on both calendars, so only the dates decide the
			// comparison.
			begin_cal.set(Integer.parseInt(strBeginDate.substring(0, 4)),Integer.parseInt(strBeginDate.substring(5, 7))-1,Integer.parseInt(strBeginDate.substring(8, 10)));
			begin_cal.add(Calendar.YEAR, 1);
			
			Calendar end_cal = Calendar.getInstance();
			end_cal.set(Integer.parseInt(strEndDate.substring(0, 4)),Integer.parseInt(strEndDate.substring(5, 7))-1,Integer.parseInt(strEndDate.substring(8, 10)));
			if(begin_cal.compareTo(end_cal) == -1){
				int nYear = begin_cal.get(Calendar.YEAR);
				int nMonth = begin_cal.get(Calendar.MONTH)+1;
				int nDay   = begin_cal.get(Calendar.DAY_OF_MONTH);
				
				String strYear;
				String strMonth;
				String strDay;
				
				strYear = "" + nYear;
			
				strMonth = "" + nMonth;
				if(strMonth.length() ==1)
					strMonth = ScanLauncher.decode("") + strMonth;

				strDay = "" + nDay;
				if(strDay.length() ==1)
					strDay = ImageSaver.decodeString("") + strDay;
				
				strEndDate = strYear + ScanLauncher.decode("") + strMonth + ImageSaver.decodeString("") + strDay;
			}
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{	
			// Because of getItemViewType, the ListView recycles only views of the same row type,
			// so the layout is inflated only when no view is passed in.
			View v = convertView;		
			BillItem item = manager.getItem(position);
			
			if (item.type == BillItem.BILL_ITEM_MENU)
			{
				if (v == null)
				{
					v = inflater.inflate(R.layout.cell_my_pocket_money_top_menu, null);
				}
				
				TextView tv1Month = (TextView)v.findViewById(R.id.tv1Month);
				TextView tv3Month = (TextView)v.findViewById(R.id.tv3Month);
				TextView tv6Month = (TextView)v.findViewById(R.id.tv6Month);
				TextView tv12Month = (TextView)v.findViewById(R.id.tv12Month);
				TextView tvBeginDate = (TextView)v.findViewById(R.id.tvBeginDate);
				TextView tvEndDate = (TextView)v.findViewById(R.id.tvEndDate);
				
				// All six menu labels send clicks to this adapter, but only the four month ids are
				// handled in onClick.
				tv1Month.setOnClickListener(this);
				tv3Month.setOnClickListener(this);
				tv6Month.setOnClickListener(this);
				tv12Month.setOnClickListener(this);
				tvBeginDate.setOnClickListener(this);
				tvEndDate.setOnClickListener(this);
				
				tvEndDate.setText(strEndDate);
				tvBeginDate.setText(strBeginDate);
			}
			else if (item.type == BillItem.BILL_ITEM_DATA)
			{
				if (v == null)
				{
					v = inflater.inflate(R.layout.cell_my_pocket_money_item, null);
				}					
				
				TextView tvDate = (TextView)v.findViewById(R.id.tvDate);
				TextView tvLabel = (TextView)v.findViewById(R.id.tvLabel);
				ImageView ivIcon1 = (ImageView)v.findViewById(R.id.ivIcon1);
				TextView tvPrice = (TextView)v.findViewById(R.id.tvPrice);
				TextView tvPriceType = (TextView)v.findViewById(R.id.tvPriceType);
				View vSeparator = v.findViewById(R.id.vSeparator);
				ImageView ivReceiptInfo = (ImageView)v.findViewById(R.id.ivReceiptInfo);
				
				
				ivIcon1.setImageDrawable(this.context.getResources().getDrawable(R.drawable.mycard_ico_receipt));
				JSONObject data = (JSONObject)manager.getItem(position).obj;
				if(data != null && data.length() != 0)
				{
					String Str=AmountFormat.formatDate(data.optString(ScanLauncher.decode("")),true);
					tvDate.setText(Str);
					
					String strStore = data.optString(ImageSaver.decodeString(""));
					String strCardCompany = data.optString(ScanLauncher.decode(""));
					// With no card company the label is just the store; otherwise the company is
					// appended between two decoded separators.
					if("".equals(strCardCompany) == true)
						tvLabel.setText(strStore);
					else
						tvLabel.setText(strStore + ImageSaver.decodeString("") + strCardCompany + ScanLauncher.decode(""));
					tvPriceType.setText(data.optString(ImageSaver.decodeString("")));
	
					// If either of two decoded amounts is positive, the price uses the point
					// colour; otherwise it uses the red colour. Inside each branch, one decoded
					// field chooses which amount is shown and whether the receipt icons are
					// visible.
					if(data.optInt(ScanLauncher.decode("")) > 0 || data.optInt(ImageSaver.decodeString("")) > 0)
					{
						if(data.optInt(ScanLauncher.decode("")) > 0)
						{
							tvPrice.setText(AmountFormat.formatNumber(data.optString(ImageSaver.decodeString(""))));
							ivIcon1.setVisibility(View.VISIBLE);
							ivReceiptInfo.setVisibility(View.VISIBLE);
						}
						else
						{
							tvPrice.setText(AmountFormat.formatNumber(data.optString(ScanLauncher.decode(""))));
							ivIcon1.setVisibility(View.INVISIBLE);
							ivReceiptInfo.setVisibility(View.INVISIBLE);
						}
						tvPrice.setText(tvPrice.getText() + ImageSaver.decodeString(""));
						tvPrice.setTextColor(getResources().getColor(R.color.point));
						tvPriceType.setTextColor(getResources().getColor(R.color.point));
					}
					else
					{
						if(data.optInt(ScanLauncher.decode("")) < 0)
						{
							tvPrice.setText(AmountFormat.formatNumber(data.optString(ImageSaver.decodeString(""))));
							ivIcon1.setVisibility(View.VISIBLE);
							ivReceiptInfo.setVisibility(View.VISIBLE);
						}
						else
						{
							tvPrice.setText(AmountFormat.formatNumber(data.optString(ScanLauncher.decode(""))));
							ivIcon1.setVisibility(View.INVISIBLE);
							ivReceiptInfo.setVisibility(View.INVISIBLE);
						}
						tvPrice.setText(tvPrice.getText() + ImageSaver.decodeString(""));
						tvPrice.setTextColor(getResources().getColor(R.color.point_red_color));
						tvPriceType.setTextColor(getResources().getColor(R.color.point_red_color));
					}
					
					// Only the last bill row shows its separator.
					if(getCount() -1 == position)
						vSeparator.setVisibility(View.VISIBLE);
					else
						vSeparator.setVisibility(View.INVISIBLE);
				}
			}		
			
			// Fires when the last row is drawn and the list holds more than one page. With 10
			// bills the count is 11 and position 10 gives 11 >= 11 and 11 > 10, so page 2 is
			// requested. requestHistory itself blocks repeats until onSuccess re-enables paging.
			if (position+1 >= getCount() && position+1 > PAGE_SIZE) 
			{
				requestHistory(false);
			}
			
			return v;
		}

		@Override
		public void onClick(View v) 
		{
			switch(v.getId())
			{
			case R.id.tv1Month:
				{
					// Each month option resets the end to today, moves the begin back by that many
					// months and reloads from page 1, replacing the current rows.
					setEndDay();
					setBeginDay(-1);
					requestHistory(true);
				}
				break;
				
			case R.id.tv3Month:
				{
					setEndDay();
					setBeginDay(-3);
					requestHistory(true);
				}
				break;
				
			case R.id.tv6Month:
				{
					setEndDay();
					setBeginDay(-6);
					requestHistory(true);
				}
				break;
				
			case R.id.tv12Month:
				{
					setEndDay();
					setBeginDay(-12);
					requestHistory(true);
				}
				break;
			}
		}
		
		public BillItemManager getManager()
		{
			return manager;
		}
		
		public void setManager(BillItemManager manager)
		{
			this.manager = manager;
		}	
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		{	
			String date = year + ScanLauncher.decode("") + String.format(ImageSaver.decodeString(""), (monthOfYear + 1)) + ScanLauncher.decode("") + String.format(ImageSaver.decodeString(""), dayOfMonth);
			// A picker with id 0 sets the begin date and then clamps the end date through
			// resetEndDate; any other picker sets the end date. No request is sent here, and only
			// the menu row's text is refreshed.
			if (view.getId() == 0)
			{
				strBeginDate = date;
				resetEndDate();
			}	
			else
				strEndDate = date;
			
			notifyDataSetChanged();
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) 
		{
			String date = year + ScanLauncher.decode("") + String.format(ImageSaver.decodeString(""), (monthOfYear + 1)) + ScanLauncher.decode("") + String.format(ImageSaver.decodeString(""), dayOfMonth);
			if (view.getId() == 0)
				strBeginDate = date;
			else
				strEndDate = date;
			
			notifyDataSetChanged();
		}
		
		public void requestHistory(boolean isFirst)
		{
			// A fresh request always goes ahead; a next-page request needs requestNetwork, which
			// is cleared below before sending. Repeated getView calls therefore cannot send the
			// same page twice.
			if(!(isFirst == true || requestNetwork == true)){
				return;
			}
			
			int pageNum = 1;
			if(isFirst == true)
			{
				bRequestMore = false;
			}
			else
			{
				bRequestMore = true;				
				// The next page is derived from the bills already held: 10 bills give page 2 and
				// 20 give page 3, but 15 bills give page 2 again.
				pageNum = 1 + manager.getBillCount()/PAGE_SIZE;				
			}
			requestNetwork = false;
			Calendar c = null;
			
			Date d = null;
			String dateFormat = ScanLauncher.decode("");
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
			d = new Date(System.currentTimeMillis());
			
			
			c = Calendar.getInstance();
			c.setTime(d);
			c.add(Calendar.MONTH, 0);
			sdf.format(c.getTime());
			
			// Strips a decoded separator from both dates before they are sent with the customer
			// number from Preference.
			String tState = strBeginDate.replace(ImageSaver.decodeString(""), "");
			String tEnd = strEndDate.replace(ScanLauncher.decode(""), "");
			
			request(new APIPocketList(getNetworkProcessor(MyPocketMoneyActivity.this), Preference.getCustNo(MyPocketMoneyActivity.this), tState, tEnd, Integer.toString(pageNum)));
		}	
	}
	
	/**
	 * Keeps the menu item apart from the bill list, so clearing bills never removes the menu row.
	 */
	public class BillItemManager
	{
		private Context context;
		public PaymentAdapter adapter;
		
		public BillItem itemMenu;
		public ArrayList<BillItem> billList;
		
		public BillItemManager(Context context, PaymentAdapter adapter)
		{			
			itemMenu = new BillItem(BillItem.BILL_ITEM_MENU, this.context, this.adapter, null);
			billList = new ArrayList<BillItem>();
			this.context = context;
			this.adapter = adapter;
		}
		
		/**
		 * Position 0 is the menu; position n maps to billList[n-1]. A position beyond getSum()-1
		 * throws from ArrayList.get.
		 */
		public BillItem getItem(int position)
		{
			if (position == 0)
				return itemMenu;
			
			position = position - 1;
			return billList.get(position);
		}
		
		public int getSum()
		{
			// +1 는 메뉴
			return 1 + billList.size();
		}	
		
		/**
		 * Wraps each response element as a data item; BillItem's constructor also resets the
		 * activity's network processor.
		 */
		public void addBill(JSONObject json)
		{
			// 빌이 들어왔을 경우
			BillItem item = new BillItem(BillItem.BILL_ITEM_DATA, context, adapter, json);
			billList.add(item);
		}
		
		public int getBillCount()
		{
			return billList.size();
		}
		
		public void removeAllBillList()
		{
			billList.clear();
		}
	}
	
	/**
	 * One list row. Its type selects the layout and click handling, and obj holds the bill's
	 * JSONObject for data rows or null for the menu row.
	 */
	public class BillItem
	{
		public static final int BILL_ITEM_MENU = 0;
		public static final int BILL_ITEM_DATA = 1;
		
		public int type;
		public PaymentAdapter adapter;
		
		public Object obj;
		
		public BillItem(int type, Context context, PaymentAdapter adapter, Object obj)
		{
			this.type = type;
			this.obj = obj;
			this.adapter = adapter;
			try {
				// If the processor cannot be created, the exception is printed and the activity
				// keeps its previous processor.
				setNetworkProcessor(MyPocketMoneyActivity.this,NetworkProcessor.getinstance(context));
			} catch (InitCypherException e) {
				e.printStackTrace();
			}
		}
	}
}
