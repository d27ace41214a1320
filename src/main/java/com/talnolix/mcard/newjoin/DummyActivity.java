/*
 * Minimal screen on the network base activity: it inflates the signature layout, hides the close
 * button, shows all three navigation buttons and sets the signature title image.
 */
package com.talnolix.mcard.newjoin;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.talnolix.mcard.R;
import com.talnolix.mcard.ui.NetworkBaseActivity;

public class DummyActivity extends NetworkBaseActivity {

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {

        /*ActionBar 설정.*/
        // 닫기버튼표시 여부, 이전, 취소, 확인 버튼 표시 여부
        View view = getLayoutInflater().inflate(R.layout.activity_sign, null);

        setShowClose(false);
        setShowNavigation(true, true, true);

        return view;
    }

    @Override
    public void onContentViewSet() {
        // title image set
        setImageTitle(R.drawable.settings_titlebar_signature);
    }


}
