package com.ai.mcard;

import androidx.lifecycle.ViewModel;

/**
 * SharedViewModel
 *
 * SharedViewModel 내 데이터:
 *     - 타이틀(title), 부제목(subtitle), 로딩 여부(loading)
 */
public class SharedViewModel extends ViewModel {
    // 변수 선언
    public String title;
    private boolean loading; // 로딩 여부 플래그
    public String subtitle;

    //region [메서드. getter, setter]
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isLoading() {return loading; }
    public void setLoading(boolean loading) {this.loading = loading; }
    //endregion
}
