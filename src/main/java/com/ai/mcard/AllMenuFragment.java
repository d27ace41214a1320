/*
 * Builds the full-menu screen. On each view creation it takes the shared menu items from
 * MenuActivity, inflates the layout, makes the close icon close the screen through
 * CloseActivityListener, and binds a MenuListAdapter built from this fragment to the list view.
 */
package com.ai.mcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.collection.SparseArrayCompat;

import com.talnolix.mcard.R;
import com.talnolix.mcard.menu.MenuActivity;
import com.talnolix.mcard.ui.BaseFragment;

// 전체메뉴 화면
public class AllMenuFragment extends BaseFragment {
    // 전체메뉴 항목들
    public SparseArrayCompat<BaseItem> menuItems;
    public ListView menuList;
    private MenuListAdapter menuAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // This is assigned before the adapter is created. It is refreshed every time the view is
        // rebuilt.
        menuItems = MenuActivity.getMenuItems();

        View v = inflater.inflate(R.layout.fragment_all_menu, container, false);
        v.findViewById(R.id.ivClose).setOnClickListener(new CloseActivityListener(this));

        // 전체메뉴 리스트뷰 설정
        menuAdapter = new MenuListAdapter(this);
        menuList = (ListView) v.findViewById(R.id.lvMenu);
        menuList.setAdapter(menuAdapter);

        return v;
    }
}
