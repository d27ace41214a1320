/*
 * Extends BaseItem with a section string resource id for items grouped under sections.
 */
package com.ai.mcard;

public abstract class SectionedItem extends BaseItem {
    public int sectionResId;

    public SectionedItem(int titleResId, int sectionResId, int labelTextResId) {
        super(titleResId, labelTextResId);
        this.sectionResId = sectionResId;
    }

    /**
     * Argument order is section then title, the reverse of the three-argument constructor, which
     * takes title first.
     */
    public SectionedItem(int sectionResId, int titleResId) {
        super(titleResId);
        this.sectionResId = sectionResId;
    }

    public int getSectionResId() {
        return sectionResId;
    }

}
