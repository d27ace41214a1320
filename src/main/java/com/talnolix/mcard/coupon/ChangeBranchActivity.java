/*
 * Lets the user pick branches from three store grids, filled from a store-list API response, and
 * returns the picked names to the caller as one '|'-separated string. createContentView wires the
 * views, reads the intent extra that becomes the analytics category, and starts loadStores. When
 * the response arrives, bindStores gives each grid its own StoreAdapter, and all three share one
 * selection listener that keeps the "all" button in step with the selections. Pressing OK builds
 * the string in buildBranchCodes and finishes with RESULT_OK, so the adapters must be bound before
 * a real result is possible.
 */
package com.talnolix.mcard.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.mcard.HideProgressCallback;
import com.ai.mcard.ImageSaver;
import com.ai.mcard.ItemSelectionListener;
import com.ai.mcard.PointMapper;
import com.ai.mcard.StoreAdapter;
import com.ai.mcard.StoreUtils;
import com.ai.mcard.TransKeyIntents;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.data.StoreList;
import com.talnolix.mcard.network.retrofit.RetrofitBuilder;
import com.talnolix.mcard.network.retrofit.res.ResStoreList;
import com.talnolix.mcard.ui.BaseActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 지점변경 화면
 *
 */
public class ChangeBranchActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set by buildBranchCodes when OK is pressed and sent back as the result extra.
	 */
	private String branchCodes = "";

	/**
	 * Column count used by all three grid layout managers.
	 */
	private static final int SPAN_COUNT = 3;

	private RecyclerView storeMainGrid;
	private RecyclerView premiumGrid;
	private RecyclerView cityGrid;

	/**
	 * These stay null until bindStores runs; onClick and buildBranchCodes test storeMainAdapter to
	 * tell whether the stores have been bound.
	 */
	public StoreAdapter storeMainAdapter;
	public StoreAdapter premiumAdapter;
	public StoreAdapter cityAdapter;

	public TextView btnAll, btnOk;

	/** Selection listener - notifies when selection state changes */
	private ItemSelectionListener selectionListener;

	/**
	 * Read from the launching intent and passed as the first argument of every analytics event
	 * sent from this screen.
	 */
	private String selectedType;

	private TextView[] premiumButtons;
	private TextView[] allButtons;

	@Override
	public View createContentView(ViewGroup parent, Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
		View view = inflater.inflate(R.layout.activity_change_branch, null);

		storeMainGrid = (RecyclerView) view.findViewById(R.id.store_main_grid_layout);
		premiumGrid = (RecyclerView) view.findViewById(R.id.outlet_premium_grid_layout);
		cityGrid = (RecyclerView) view.findViewById(R.id.outlet_city_grid_layout);

		btnAll = (TextView) view.findViewById(R.id.btn_branch_all);
		btnOk = (TextView) view.findViewById(R.id.llBtnOk);

		btnAll.setOnClickListener(this);
		btnOk.setOnClickListener(this);

		// Shared by all three adapters. Checking an item clears the "all" button; unchecking sets
		// it again only when storeMainAdapter has no selection, and the other two adapters are not
		// consulted.
		selectionListener = new ItemSelectionListener() {
			@Override
			public void onItemSelected(boolean isCheckState, String name) {
				sendGaEvent(TransKeyIntents.decodeXorString(""), name);
				if (isCheckState) {
					btnAll.setSelected(false);
				} else {
					if (!storeMainAdapter.hasSelection())
						btnAll.setSelected(true);
				}
			}
		};

		// Starts in the "all" state because nothing is selected yet.
		btnAll.setSelected(true);

		Intent intent = getIntent();
		selectedType = intent.getStringExtra(PointMapper.decodeXorString(""));

		// The request is asynchronous, so the grids stay empty until bindStores runs.
		loadStores();

		return view;
	}

	/**
	 * Linear scan that returns the first entry whose store type equals region, or null when none
	 * matches; getStoreType must be non-null for the equals call.
	 */
	private StoreList findStoreByType(ArrayList<StoreList> storeList, String region) {
		for (StoreList item : storeList) {
			if (item.getStoreType().equals(region)) {
				return item;
			}
		}

		return null;
	}

	/**
	 * 매장 리스트 조회( Store List )
	 */
	private void loadStores() {
		Call<ResStoreList> call = RetrofitBuilder.createApi().getStoreList();
		call.enqueue(new HideProgressCallback<ResStoreList>() {
			@Override
			public void onResponse(Call<ResStoreList> call, Response<ResStoreList> response) {
				super.onResponse(call, response);
				// A non-successful HTTP status leaves the grids unbound and shows nothing.
				if (response.isSuccessful()) {
					ResStoreList storeListResult = response.body();
					final ArrayList<StoreList> storeList = storeListResult.getStoreList();
					bindStores(storeList);
				}
			}

			@Override
			public void onFailure(Call<ResStoreList> call, Throwable t) {
				BaseActivity.hideProgress();
			}
		});
	}

	/**
	 * 매장 출력
	 */
	private void bindStores(ArrayList<StoreList> storeList) {
		// Each lookup picks one group from the response by its store type, and each group feeds
		// one grid.
		final StoreList region1 = findStoreByType(storeList, ImageSaver.decodeString(""));
		final StoreList region2 = findStoreByType(storeList, PointMapper.decodeXorString(""));
		final StoreList region3 = findStoreByType(storeList, ImageSaver.decodeString(""));

		// The application context and the shared selectionListener go to every adapter, so a tap
		// in any grid updates the "all" button.
		storeMainAdapter = new StoreAdapter(getApplicationContext(), StoreUtils.toItems(region1.getList()), selectionListener);
		storeMainGrid.setAdapter(storeMainAdapter);
		storeMainGrid.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));

		premiumAdapter = new StoreAdapter(getApplicationContext(), StoreUtils.toItems(region2.getList()), selectionListener);
		premiumGrid.setAdapter(premiumAdapter);
		premiumGrid.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));

		cityAdapter = new StoreAdapter(getApplicationContext(), StoreUtils.toItems(region3.getList()), selectionListener);
		cityGrid.setAdapter(cityAdapter);
		cityGrid.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
	}

	@Override
	public void onContentViewSet() {
		super.onContentViewSet();
		setShowTextTitle(true);
		setTextTitle(getResources().getString(R.string.change_branch_title));

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The caller sees a cancel with no data.
		setResult(RESULT_CANCELED);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Build branch codes string from selected items
	 */
	private String buildBranchCodes() {
		// Before the stores load there is nothing to join, so an empty result is returned.
		if (storeMainAdapter == null) {
			return "";
		}

		// Joins the selected names of the three grids in a fixed order, with a separator between
		// each pair of groups.
		String combinedNames = new StringBuilder()
			.insert(0, storeMainAdapter.getSelectedNames())
			.append(PointMapper.decodeXorString(""))
			.append(premiumAdapter.getSelectedNames())
			.append(ImageSaver.decodeString(""))
			.append(cityAdapter.getSelectedNames())
			.toString();

		// Results this short are treated as no selection.
		if (combinedNames.length() < 3) {
			return "";
		}

		// Rewrites the group separator into the per-item form so that the whole string uses one
		// delimiter.
		String branchCodesResult = combinedNames.replace(PointMapper.decodeXorString(""), ImageSaver.decodeString(""));

		// Trims at most one trailing '|', for example "A|B|" becomes "A|B"; the next check trims
		// one leading '|', so "|C" becomes "C".
		if(branchCodesResult.charAt(branchCodesResult.length() - 1) == '|'){
			branchCodesResult = branchCodesResult.substring(0, branchCodesResult.length() - 1);
		}
		if(branchCodesResult.charAt(0) == '|'){
			branchCodesResult = branchCodesResult.substring(1, branchCodesResult.length());
		}

		return branchCodesResult;
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_branch_all:
				sendGaEvent(PointMapper.decodeXorString(""), ImageSaver.decodeString(""));
				// Forces the "all" state, then clears every grid; the null check skips the
				// clearing when the stores are not yet loaded.
				btnAll.setSelected(true);
				if (btnAll.isSelected() && storeMainAdapter != null) {
					storeMainAdapter.deselectAll();
					premiumAdapter.deselectAll();
					cityAdapter.deselectAll();
				}
				break;

			case R.id.llBtnOk:
				sendGaEvent(PointMapper.decodeXorString(""), ImageSaver.decodeString(""));

				final Intent result = new Intent();
				// Kept in the field and also returned as the intent extra.
				branchCodes = buildBranchCodes();

				result.putExtra(PointMapper.decodeXorString(""), branchCodes);
				finishWithResult(result);
				break;
		}
	}

	/**
	 * Send Google Analytics event
	 */
	private void sendGaEvent(String actionName, String label) {
		GAManager gaManager = GAManager.getInstance(getApplicationContext());
		gaManager.sendEventDataLogin(
				selectedType,
				ImageSaver.decodeString(""),
				actionName,
				label,
				"",
				"",
				""
		);
	}

	/**
	 * Finish activity with result and close animation
	 */
	private void finishWithResult(Intent result) {
		// The result is set before finish so the caller receives it, and the slide animation
		// replaces the default close.
		setResult(RESULT_OK, result);
		overridePendingTransition(R.anim.hold, R.anim.slide_right);
		finish();
	}
}
