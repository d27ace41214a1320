package com.ai.mcard;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * 카드 이미지 응답 리스너
 * 이미지 로드 완료 시 이미지뷰에 비트맵을 설정
 */
public class ImageResponseListener2 implements ImageLoader.ImageListener {

    /**
     * 외부 클래스 CardManagementFragment 선언
     */
    public final CardManagementFragment fragment;

    public ImageResponseListener2(CardManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override // 이미지 로드 완료 시 호출되는 메서드
    public void onResponse(ImageLoader.ImageContainer container, boolean b) {
        if(this.fragment.cardImage != null) { this.fragment.cardImage.setImageBitmap(container.getBitmap()); }
    }

    @Override // 이미지 로드 실패 시 호출되는 메서드
    public void onErrorResponse(VolleyError volleyError) { }
}
