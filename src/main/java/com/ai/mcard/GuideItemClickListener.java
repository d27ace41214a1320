package com.ai.mcard;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.talnolix.mcard.guide.GuideFamilyCell;
import com.nortevia.xecure.ui.crypto.XecureSmartCertMgrMenu;

/**
 * 아이템 클릭 시 웹 링크 이동 및 애플리케이션 실행을 처리하는 클래스
 * Android Widget의 OnItemClickListener를 상속
 * 앱 링크가 있으면 설치된 앱을 실행하고, 없으면 웹 URL로 이동
 */
public class GuideItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * 외부 클래스(FamilyGuideFragment)
     */
    public final FamilyGuideFragment host;

    public GuideItemClickListener(FamilyGuideFragment host) { this.host = host; }

    @Override // 재구현한 아이템 클릭 시 행동 재정의
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // 클릭한 것이 GuideFamilyCell의 인스턴스이면, 연관된 앱 실행
        if(view instanceof GuideFamilyCell) {
            GuideFamilyCell item = (GuideFamilyCell)view;
            // 웹 URL과 안드로이드 앱 링크 주소 저장
            String androidLink = item.getAndroidLink();
            String webUrl = item.getWebUrl();
            if(androidLink == null || androidLink.equalsIgnoreCase(PointMapper.decodeXorString("")) || androidLink.trim().length() <= 0) {
                // 1. 웹으로 링크 주소로 이동
                if(webUrl.length() > 4) {
                    Uri uri;
                    String url1 = webUrl.substring(0, 4);
                    if(url1.compareToIgnoreCase(XecureSmartCertMgrMenu.decodeString("")) == 0) { uri = Uri.parse(webUrl); }
                    else { uri = Uri.parse(new StringBuilder().insert(0, PointMapper.decodeXorString("")).append(webUrl).toString()); }
                    Intent intent = new Intent(XecureSmartCertMgrMenu.decodeString(""), uri);
                    this.host.startActivity(intent);
                }
            } else {
                // 2. 앱이 설치되었는지 확인해서 에러가 없을 경우 앱 실행
                if(StringUtils.isPackageInstalled(this.host.getActivity(), androidLink)) {
                    try {
                        PackageManager manager = this.host.getActivity().getPackageManager();
                        Intent i = manager.getLaunchIntentForPackage(androidLink);
                        this.host.startActivity(i);
                    } catch(Exception ex) {}
                } else {

                    // 3. 설치되어 있지 않는 경우 앱 링크 주소로 이동.
                    Intent marketIntent = new Intent(XecureSmartCertMgrMenu.decodeString(""), Uri.parse(new StringBuilder().insert(0, PointMapper.decodeXorString("")).append(androidLink).toString()));
                    this.host.startActivity(marketIntent);
                }
            }
        }
    }
}
