package com.ai.mcard;

import com.talnolix.mcard.join.TermLayout;

public interface TermLayoutListener {
    /**
     * 약관 거부 처리
     */
    void onTermRejected(TermLayout layout);

    /**
     * 약관 동의 처리
     */
    void onTermAgreed(TermLayout layout);
}
