/*
 * Shows family apps in three grids, one per category. onCreateView inflates the layout and sends a
 * FamillyAppList request; onSuccess stores the returned list and calls layoutGrids. That method
 * gives each grid a fresh adapter, files every app into a grid by its type, then sizes each
 * non-empty grid to fit its rows and hides the cells of empty categories. gridIds, gridAdapters
 * and cellIds share the same index, so category i always means grid i, adapter i and cell i.
 */
package com.ai.mcard;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;

import com.talnolix.mcard.R;
import com.talnolix.mcard.network.api.protocol.FamillyAppList;
import com.talnolix.mcard.network.api.protocol.IAPIProtocol;
import com.talnolix.mcard.network.data.FamillyApp;
import com.talnolix.mcard.ui.NetworkAPIFragment;

import java.util.ArrayList;

public class FamilyGuideFragment extends NetworkAPIFragment {
	private static int[] gridIds = {R.id.gvGuide0, R.id.gvGuide1, R.id.gvGuide2};
	
	private ArrayList<FamillyApp> familyApps = new ArrayList<FamillyApp>();
	private View rootView;
	/**
	 * Indexed like gridIds; layoutGrids fills each slot again on every call.
	 */
	private FamilyAppAdapter[] gridAdapters = new FamilyAppAdapter[gridIds.length];
	private ArrayList<GridView> gridViews = new ArrayList<GridView>();
		
	@Override
	public int getTitleImageResId() {
		return R.drawable.infor_use_titlebar_family;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(
				R.layout.fragment_guide_family, container,
				false);
		
		requestFamilyApps();
		
		return rootView;
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void layoutGrids() {	
		// Cleared first so that a repeated layout still leaves gridViews.get(i) matching
		// gridAdapters[i] for i in 0..2.
		gridViews.clear();
		for(int i = 0; i < gridIds.length; i++) {
			GridView gv = (GridView)rootView.findViewById(gridIds[i]);

			gridViews.add(gv);
			
			gridAdapters[i] = new FamilyAppAdapter(FamilyGuideFragment.this);
			gv.setAdapter(gridAdapters[i]);		
			gv.setOnItemClickListener(new GuideItemClickListener(this));
			
				
		}
		
		// number of apps in each category
		int[] countPerCategory = new int[gridIds.length];
		
		// Checked only after the adapters are set, so a null list leaves every grid with an empty
		// adapter and every cell as the layout defines it.
		if(familyApps == null) {
			return ;
		}	
		
		// getType() is used directly as an array index, so it must be 0, 1 or 2; any other value
		// throws ArrayIndexOutOfBoundsException.
		for(int i = 0; i < familyApps.size(); i++) {
			FamillyApp app = familyApps.get(i);
			gridAdapters[app.getType()].addApp(app);
			countPerCategory[app.getType()]++;		
		}		

		DisplayMetrics metrics = new DisplayMetrics();
		
		WindowManager mWinManager = getActivity().getApplicationContext().getSystemService(WindowManager.class);
		mWinManager.getDefaultDisplay().getMetrics(metrics);
		
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		int density  = metrics.densityDpi;
		
		// Integer division truncates the scale: 480 dpi gives 3 * 10 = 30, but 240 dpi gives 1 *
		// 10 = 10.
		int margin = density / 160 * 10;

		int[] cellIds = {R.id.rlAppGuideCell01, R.id.rlAppGuideCell02, R.id.rlAppGuideCell03};
	
		for(int i = 0; i < gridIds.length; i++) {
			
			if(countPerCategory[i] < 1) {
				// hide the cell of an empty category
				rootView.findViewById(cellIds[i]).setVisibility(View.GONE);
				
				continue ;
			}
			
			GridView gv = gridViews.get(i);
					
			// The first item view serves as the row template; this is safe only because empty
			// categories were skipped above.
			View view = gridAdapters[i].getView(0, null, gv);
			view.measure(0, 0);
			
			// Assumes five items per row: with a measured height of 100, a margin of 30 and 7
			// apps, this gives (100 + 30) * (7 / 5 + 1) + 10 = 270.
			int height = (view.getMeasuredHeight() + margin) * ((gridAdapters[i].getCount() / 5) + 1) + 10;
			
			android.view.ViewGroup.LayoutParams para = gv.getLayoutParams();
			
			para.height = height + view.getHeight() * (gridAdapters[i].getCount() - 1);
					
			gv.setLayoutParams(para);
			gv.requestLayout();
				
			rootView.findViewById(cellIds[i]).setVisibility(View.VISIBLE);
			
			// used to notify the adapter to refresh view and layout
			gridAdapters[i].notifyDataSetChanged();
		}
		
	}
	
	private void requestFamilyApps() {
		request(new FamillyAppList(networkProcessor));
	}
	
	@Override
	public void onSuccess(IAPIProtocol protocol) {
		super.onSuccess(protocol);
		if (protocol instanceof FamillyAppList) {
			// The returned list is cast to ArrayList, so any other List implementation throws
			// ClassCastException here.
			familyApps = (ArrayList<FamillyApp>) ((FamillyAppList) protocol).getFamillyAppList();
			
			layoutGrids();
		}
		
	}
}
