/*
 * Plain holder for a titled entry with its label list and start and end strings, all set by the
 * constructor and publicly mutable.
 */
package com.ai.mcard;

import java.util.List;

public class FamilyAppItem {
    public String title;
    public List<LabelItem> labels;
    public String startAt;
    public String endAt;

    /**
     * 생성자
     */
    public FamilyAppItem(String title, List<LabelItem> labels, String startAt, String endAt) {
        this.title = title;
        this.labels = labels;
        this.startAt = startAt;
        this.endAt = endAt;
    }
}
