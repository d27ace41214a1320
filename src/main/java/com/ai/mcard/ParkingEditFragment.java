/*
 * Lets the user edit up to three car numbers, shown as rows of a list that is sized to fit its
 * content. Rows come from the fragment arguments on each resume, or from an MC23 response, and one
 * blank flagged row is added when there are none. On confirm, each row's spinner and three text
 * fields are read into ParkingVO objects and checked by validateCars, then each car whose
 * flag-derived entry date matches is sent as its own MC24 request. An MC24 success shows a
 * completion dialog. The list, its adapter and the ListView are replaced together on every
 * rebuild.
 */
package com.ai.mcard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.R;
import com.talnolix.mcard.db.HDbHelper;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.ParkingInfoDetailVO;
import com.talnolix.mcard.network.data.ParkingInfoVO;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MC23;
import com.talnolix.mcard.network.protocol.MC24;
import com.talnolix.mcard.network.protocol.MC25;
import com.talnolix.mcard.parking.ParkingVO;
import com.talnolix.mcard.ui.DragSortListView;
import com.talnolix.mcard.ui.NetworkFragment;
import com.talnolix.mcard.ui.dialog.HDialog;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ParkingEditFragment extends NetworkFragment implements DragSortListView.OnClickRemoveListener, View.OnClickListener {

	private HDbHelper dbHelper;

	Context context;

	/**
	 * Read in onDestroyView to decide whether onCleanup runs.
	 */
	private boolean dirty = false;

	/**
	 * Backs the adapter; every add, remove or rebuild changes this list and then refits the
	 * ListView height.
	 */
	private ArrayList<ParkingInfoDetailVO> parkingInfoList;
	private ParkingListAdapter adapter;
	private ListView carInfoList;
	private Button addCarButton;
	private Button confirmButton;

	/**
	 * Kept so showEditCompleteDialog can cancel a notice that is still open before showing
	 * another.
	 */
	private Dialog currentDialog;


	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		// The helper is created with the view and closed in onDestroyView, so it lives only as
		// long as the view.
		dbHelper = new HDbHelper(getActivity());
		View v = inflater.inflate(R.layout.fragment_parking_edit, container, false);
		context = getActivity();

		carInfoList = (ListView) v.findViewById(R.id.car_info_list);
		addCarButton = (Button) v.findViewById(R.id.add_car_info_btn);
		confirmButton = (Button) v.findViewById(R.id.add_car_info_confirm_btn);
		addCarButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		return v;
	}


	@Override
	public void onResume() {
		super.onResume();
		trackScreen();
		// Runs on every resume, so the list and adapter are rebuilt from the arguments each time.
		initParkingList();
	}


	@Override
	public void onDestroyView() {
		// Cleanup runs before super.onDestroyView while the views still exist, and the database is
		// closed only after it.
		if ( dirty ) {
			onCleanup();
		}

		super.onDestroyView();

		dbHelper.close();
	}

	@Override
	public boolean onBackPressed() {


		trackEvent(StringDecoder.decode(""), TextDecoder.decode(""));

		return super.onBackPressed();
	}

	private void initParkingList(){
		// getParcelableArrayList returns null when the key is absent, and the size() call below
		// would then throw.
		parkingInfoList =getArguments().getParcelableArrayList(StringDecoder.decode(""));

		// An empty list gets one blank flagged row, so the user always has a row to fill in.
		if(parkingInfoList.size() == 0){
			ParkingInfoDetailVO parkingInfoDetailVO = new ParkingInfoDetailVO();
			parkingInfoDetailVO.setFlag(TextDecoder.decode(""));
			parkingInfoList.add(parkingInfoDetailVO);
		}

		adapter = new ParkingListAdapter(this, parkingInfoList);
		carInfoList.setAdapter(adapter);
		fitListViewHeight(carInfoList);
	}

	/**
	 * Sets the ListView height to the sum of all row heights plus dividers, so every row is laid
	 * out at once. For example, three rows measured at 120 px with a 2 px divider give 3*120 + 2*2
	 * = 364.
	 */
	private void fitListViewHeight(ListView listView) {

		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;

		int totalHeight = 0;
		View view = null;

		for (int i = 0; i < adapter.getCount(); i++) {
			view = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both axes, so each row reports its natural
			// size.
			view.measure(0, 0);
			totalHeight += view.getMeasuredHeight();
		}

		// Dividers sit only between rows, hence count - 1.
		totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1);

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.add_car_info_btn:
			// At three rows the add button only shows a notice, which caps the list at three cars.
			if(parkingInfoList.size() == 3){
				HDialog.showNotice(getActivity(),R.string.alert_parking_maximum,null);
				return;
			}

			trackEvent(TextDecoder.decode(""), StringDecoder.decode(""));
			ParkingInfoDetailVO parkingInfoDetailVO = new ParkingInfoDetailVO();
			parkingInfoDetailVO.setFlag(TextDecoder.decode(""));

			parkingInfoList.add(parkingInfoDetailVO);
			// The height is refitted after the notify so that the new row is counted.
			adapter.notifyDataSetChanged();

			fitListViewHeight(carInfoList);

			break;



		case R.id.add_car_info_confirm_btn:

			trackEvent(StringDecoder.decode(""), TextDecoder.decode(""));
			ArrayList<ParkingVO> parkList = new ArrayList<ParkingVO>();

			ParkingVO parkingVO;

			View convertView = null;
			EditText carNo_first = null;
			EditText carNo_mid = null;
			EditText carNo_last = null;
			Spinner carNo_area = null;

			for(int i = 0; i<parkingInfoList.size(); i++){
				StringBuffer stringBuffer = new StringBuffer();

				parkingVO = new ParkingVO();
				// getChildAt indexes laid-out row views, so row i matches list item i only while
				// all rows are laid out, which fitListViewHeight arranges.
				convertView  = carInfoList.getChildAt(i);
				carNo_area = (Spinner) convertView.findViewById(R.id.car_info_area);
				carNo_first = (EditText) convertView.findViewById(R.id.car_info_first);
				carNo_mid = (EditText) convertView.findViewById(R.id.car_info_mid);
				carNo_last = (EditText) convertView.findViewById(R.id.car_info_last);

				// 차량번호
				parkingVO.setParkingNo(stringBuffer.append(carNo_area.getSelectedItem().toString()).append(carNo_first.getText().toString()).append(carNo_mid.getText().toString()).append(carNo_last.getText().toString()).toString());

				// The other fields carry the four plate parts separately: exit date holds the
				// area, service name the first part, ticket number the middle part and parking fee
				// the last part. validateCars and the request loop read them under these names.
				parkingVO.setExitDate(carNo_area.getSelectedItem().toString());
				parkingVO.setServiceName(carNo_first.getText().toString());
				parkingVO.setTicketNo(carNo_mid.getText().toString());
				parkingVO.setParkingFee(carNo_last.getText().toString());

				// The row's flag picks the entry date value, and that value later decides which
				// cars are sent.
				if(StringDecoder.decode("").equals(parkingInfoList.get(i).getFlag())){
					parkingVO.setEntryDate(TextDecoder.decode(""));
				}else {
					parkingVO.setEntryDate(StringDecoder.decode(""));
				}
				parkList.add(parkingVO);
			}



			// 차량번호 정규표현식 //
			if(!validateCars(parkList)){
				// One invalid car cancels the whole submit, and no request is sent.
				HDialog.showNotice(getActivity(),getResources().getString(R.string.dialog_desc_car_cancel_join),null);
				return;
			}

			StringBuffer stringBuffer = new StringBuffer();
			for(ParkingVO mobileStampVO : parkList){

				if(TextDecoder.decode("").equals(mobileStampVO.getEntryDate())) {
					// The buffer is shared across cars, so it is cleared for each one.
					stringBuffer.setLength(0);

					// substring(0, 2) needs an area of at least two characters. When those two
					// characters match, the area is left out of the sent number.
					if(StringDecoder.decode("").equals( mobileStampVO.getExitDate().substring(0,2))){
						mobileStampVO.setExitDate("");
					}
					stringBuffer.append(mobileStampVO.getExitDate().toString());
					stringBuffer.append(mobileStampVO.getServiceName().toString());
					stringBuffer.append(mobileStampVO.getTicketNo().toString());
					stringBuffer.append(mobileStampVO.getParkingFee().toString());

					// Each qualifying car is a separate MC24 request, so several successes each
					// reach onSuccess and reopen the completion dialog.
					request(new MC24(networkProcessor,stringBuffer.toString()));
				}
			}

			break;
		}
	}

	/**
	 * Returns false at the first car that breaks a rule. The first part must be two characters
	 * unless the area equals the decoded marker, in which case two or three are allowed. The
	 * middle part must be one character and the last part four, and each part must also match its
	 * pattern. Lengths are checked on trimmed text, but patterns on the untrimmed text.
	 */
	private boolean validateCars(ArrayList<ParkingVO> carList) {

		for (ParkingVO vo : carList) {

			if (!StringDecoder.decode("").equals(vo.getExitDate().trim())
					&& vo.getServiceName().trim().length() != 2) {
				return false;
			}

			if (!Pattern.matches(TextDecoder.decode(""), vo.getServiceName())) {
				return false;
			}


			if (StringDecoder.decode("").equals(vo.getExitDate().trim())
					&& vo.getServiceName().trim().length() != 2 && vo.getServiceName().trim().length() != 3) {
				return false;
			}

			if (!Pattern.matches(TextDecoder.decode(""), vo.getServiceName())) {
				return false;
			}

			// 주차권 번호, 주차요금
			if(vo.getTicketNo().trim().length() != 1){
				return false;
			}
			if(!Pattern.matches(StringDecoder.decode(""), vo.getTicketNo())){
				return false;
			}
			if(vo.getParkingFee().trim().length() != 4){
				return false;
			}
			if(!Pattern.matches(TextDecoder.decode(""),vo.getParkingFee())){
				return false;

			}




		}
		return true;
	}
	public static NetworkProcessor getNetworkProcessorAlt(ParkingEditFragment instance) {
		return instance.networkProcessor;
	}
	/**
	 * Returns the index of area in the area string array, or 0 when it is absent, so a missing
	 * name and the first entry give the same result.
	 */
	private int isTrackClassName(String area){
		String[] parkingAreaName = getResources().getStringArray(R.array.area);
		for(int i=0; i<parkingAreaName.length; i++){
			if(area.equals(parkingAreaName[i])){
				return i;
			}
		}
		return 0;
	}

	/**
	 * Static accessor that hands other classes this fragment's inherited networkProcessor.
	 */
	public static NetworkProcessor getNetworkProcessor(ParkingEditFragment instance) {
		return instance.networkProcessor;
	}

	@Override
	public void onSuccess(IProtocol protocol) {
		// super runs first, so NetworkFragment handles the response before the type-specific
		// steps.
		super.onSuccess(protocol);

		if (protocol instanceof MC24) {
			showEditCompleteDialog();
		}else if (protocol instanceof MC25){
			// An MC25 success is followed by a new MC23 request, so the list is reloaded through
			// the MC23 branch below.
			request(new MC23(networkProcessor, ""));
		}else if (protocol instanceof MC23) {

			ParkingInfoVO parkingDetailVO = ((MC23) protocol).getReceiveData().parkingInfoVO;
			parkingInfoList = new ArrayList<ParkingInfoDetailVO>();
			// The count arrives as a string; Integer.parseInt throws NumberFormatException if it
			// is not numeric.
			if (Integer.parseInt(parkingDetailVO.getCount()) > 0) {
				parkingInfoList = parkingDetailVO.getParkingInfoList();

			} else {
				parkingInfoList = new ArrayList<ParkingInfoDetailVO>();
				ParkingInfoDetailVO info = new ParkingInfoDetailVO();
				info.setFlag(StringDecoder.decode(""));
				parkingInfoList.add(info);
			}

			// A new adapter replaces the old one, so rows added locally before this response are
			// dropped.
			adapter = new ParkingListAdapter(this, parkingInfoList);
			carInfoList.setAdapter(adapter);

			fitListViewHeight(carInfoList);
		}



	}

	@Override
	public void onClickRemove(int position, float x) {
	}
	/**
	 * Removes a row and refits the height; position must be inside the list, or remove throws.
	 */
	private void removeParkingInfo(int position){
		parkingInfoList.remove(position);
		adapter.notifyDataSetChanged();

		fitListViewHeight(carInfoList);
	}


	public void showEditCompleteDialog() {

		if(currentDialog != null) {
			currentDialog.cancel();
		}

		// The returned dialog is kept so the next call can cancel it.
		currentDialog = HDialog.showNotice(getActivity(), getResources().getString(R.string.dialog_desc_car_edit_complete), new ConfirmRequestListener2(this));
	}

	@Override
	public int getTitleImageResId(){
		return R.drawable.parking_titlebar_management;
	}


	private void onCleanup() {
	}




	private void trackEvent(String action, String label){
		// Every event uses the free-parking setting string as its first value, and its last three
		// values are empty strings.
		GAManager.getInstance(getContext()).sendEventDataLogin(getResources().getString(R.string.main_benefit_free_parking_setting), TextDecoder.decode(""), action, label, "", "", "");
	}

	private void trackScreen(){
		GAManager.getInstance(getContext()).sendDataLogin(getResources().getString(R.string.main_benefit_free_parking_setting), "", "", "");
	}

}
