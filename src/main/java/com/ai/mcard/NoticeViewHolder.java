package com.ai.mcard;

import android.view.View;
import android.widget.TextView;

/**
 * 알림 항목 ViewHolder
 */
public class NoticeViewHolder {
    public TextView titleView;     // 공지사항 제목
    public TextView dateView;      // 공지사항 작성일시
    public View newBadge;          // 새 글 뱃지

    public final NoticeListFragment owner;

    NoticeViewHolder(NoticeListFragment fragment) {
        this.owner = fragment;
    }
}
