/*
 * Lists the customer's memberships with an on/off state for each and sends the changes to the
 * server on save. requestMembershipList sends MC01, and onSuccess rebuilds items from the type 2
 * cards. submitChanges sends every newly activated membership in one MC21; submitFrom then walks
 * items and sends one MC22 per deactivated membership, each waiting for the previous success
 * through currentIndex. When the walk ends, a broadcast and a reload follow if any call succeeded,
 * which refreshAfterSave records.
 */
package com.ai.mcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.AbstractCardData;
import com.talnolix.mcard.network.data.Membership;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MC01;
import com.talnolix.mcard.network.protocol.MC21;
import com.talnolix.mcard.network.protocol.MC22;
import com.talnolix.mcard.ui.NetworkFragment;
import com.talnolix.mcard.ui.dialog.HDialog;

import java.util.ArrayList;

public class MembershipManagementFragment extends NetworkFragment implements View.OnClickListener{

    private ListView listView;
    private CardListAdapter adapter;
    /**
     * active holds the user's choice and is compared with the membership's registered state on
     * save.
     */
    ArrayList<MembershipState> items;
    /**
     * Set after each successful MC21 or MC22 and reset when MC01 reloads the list.
     */
    private boolean refreshAfterSave = false;
    /**
     * Index of the item whose MC22 is in flight, so onSuccess can resume at the next one.
     */
    private int currentIndex;

      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          items = new ArrayList<MembershipState>();
          // Inflated with no parent, so the layout params of the XML root element are not applied.
          View view = inflater.inflate(R.layout.fragment_membership_management_list, null);
          
          View cancelButton = view.findViewById(R.id.btnCancel);
          cancelButton.setOnClickListener(this);
          
          View saveButton = view.findViewById(R.id.btnSave);
          saveButton.setOnClickListener(this);
          
          listView = (ListView)view.findViewById(R.id.lvCard);
          adapter = new CardListAdapter(this);
          listView.setAdapter(adapter);
          
          requestMembershipList();
          
          return view;
    }

	@Override
	public int getTitleImageResId() {
		return R.drawable.settings_titlebar_settingmember;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	public void requestMembershipList() {
		
		// Arguments 2 and 3 go to MC01; onSuccess keeps only cards of type 2 from the reply.
		MC01 mc01 = new MC01(networkProcessor, Preference.getCustNo(getActivity()), 2, 3);
		request(mc01);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			// 변경사항 적용하지 않고 화면을 닫습니다.
			getActivity().finish();
			break;
		case R.id.btnSave:
			submitChanges();
			break;
		}
	}
	
	public void submitChanges() {
		// 회원목록과 다른 회원존재 상태에 해당하는 목록만 구성합니다.
		if(items.size() > 0) {
			ArrayList<Membership> subList = new ArrayList<Membership>();
			// The dialog stays up until submitFrom reaches the end or onError hides it.
			showProgressDialog();
			for(int i=0; i<items.size(); i++) {
				MembershipState item = items.get(i);
				// Example: registered [yes, no, yes] with active [yes, yes, no] puts only the
				// second item into subList; the third is left for the MC22 walk.
				if(item.active != item.membership.isRegister()) {
					// 값이 다른 경우에는
					if(item.active == true) {
						// active가 true인 경우에는 목록에 추가합니다.
						subList.add(item.membership);
					}
				}
			}
			
			if(subList.size()>0) {
				// All new registrations go in a single request; its success calls submitFrom(0)
				// from onSuccess.
				MC21 mc21 = new MC21(networkProcessor, Preference.getCustNo(getActivity()), false, subList);
				request(mc21);
			} else {
				// 전달할 Membership 정보가 없다면 로그아웃만 서버에 전달합니다.
				submitFrom(0);
			}
		}
	}
	
	/**
	 * Items that are unchanged or newly active, already sent by MC21, are skipped by recursing to
	 * the next index; the first deactivated item sends MC22 and returns, and onSuccess resumes at
	 * currentIndex+1.
	 */
	public void submitFrom(int index) {
		currentIndex = index;
		if(items.size() > index) {
			MembershipState item = items.get(index);
			if(item.active != item.membership.isRegister()) {
				if(item.active == false) {
					// 로그아웃 항목이 있는 경우
					MC22 mc22 = new MC22(networkProcessor, Preference.getCustNo(getActivity()), item.membership);
					request(mc22);
				} else {
					// 로그인 항목이 있는 경우
					submitFrom(index+1);
				}
			} else {
				submitFrom(index+1);
			}
		} else {
			// 작업 종료 시점
			hideProgressDialog();
			// With no successful MC21 or MC22 since the last load, only the dialog closes.
			if(refreshAfterSave) {
				// A broadcast with a decoded action announces the change, then the list is fetched
				// again, which resets refreshAfterSave.
				this.getActivity().sendBroadcast(new Intent(GAManager.decode("")));
				requestMembershipList();
			}
		}
	}
	
	@Override
	public void onSuccess(IProtocol protocol) {
		super.onSuccess(protocol);
		
		if(protocol instanceof MC01) {
			MC01 mc01 = (MC01)protocol;
			ArrayList<AbstractCardData> cardList = mc01.getReceiveData().cardList;
			
			items.clear();
			if(cardList != null) {
				for(int i=0; i<cardList.size(); i++) {
					if(cardList.get(i).getCardType() == 2) {
						Membership membership = (Membership)cardList.get(i);
						items.add(new MembershipState(this, membership, membership.isRegister()));
					}
				}
			}
			adapter.notifyDataSetInvalidated();
			
			refreshAfterSave = false;  // set to default value
			// An empty result, including a null card list, shows a notice that offers to join.
			if(items.size() == 0) {
				// 회원목록이 조회되지 않은 경우
				HDialog.showNotice(getActivity(), R.string.dialog_desc_membership_join, new MembershipJoinListener(this));
			}
		} else if(protocol instanceof MC21) {
			refreshAfterSave = true;
			submitFrom(0);
		} else if(protocol instanceof MC22) {
			refreshAfterSave = true;
			// Resumes after the item whose MC22 just succeeded.
			submitFrom(currentIndex+1);
		}
	}

	@Override
	public void onError(IProtocol protocol, MCardException exception) {
		super.onError(protocol, exception);
		// The dialog is hidden for any failed request, MC01 included.
		hideProgressDialog();
		
		adapter.notifyDataSetInvalidated();

		// A failure ends the chain, so items after it are not sent.
		if(protocol instanceof MC21 || protocol instanceof MC22) {
			// 로그인/로그아웃이 실패한 경우에는, 다시금 서버에서 Membership 목록을 조회합니다.
			// 이때, 서버의 상태와 동기화가 되어야만 합니다.
			requestMembershipList();
		}
	}
	
	/**
	 * Static accessor for the networkProcessor field the fragment gets from NetworkFragment.
	 */
	public static NetworkProcessor getNetworkProcessor(MembershipManagementFragment fragment) {
		return fragment.networkProcessor;
	}
}
