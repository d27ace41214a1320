/*
 * Describes a popup with an id, title, body text and either text or URL content, and records how
 * long the user chose to suppress it. viewType takes one of the VIEWTYPE constants and popupType
 * takes one of the POPUP_TYPE constants, neither of which is checked here.
 */
package com.talnolix.mcard.network.data;

public class PopupData extends AbstractData{
    public static final int POPUP_TYPE_TEXT = 1;
    public static final int POPUP_TYPE_URL = 2;
    
    public static final int VIEWTYPE_NONE = 0;
    public static final int VIEWTYPE_ONCE = 1; // 한번만
    public static final int VIEWTYPE_ONE_DAY = 2; // 하루동안 그만보기
    public static final int VIEWTYPE_WEEK = 3; // 일주일동안 그만 보기

    protected String id;
    protected String title;
    /**
     * Defaults to 0, which is VIEWTYPE_NONE, until setViewType is called.
     */
    protected int viewType;
    protected String desc;
    /**
     * Stored as an int rather than a date object, so comparisons against it are plain integer
     * comparisons.
     */
    protected int popupLastViewDate;
    /**
     * A popup that is never given a type is treated as plain text.
     */
    protected int popupType = POPUP_TYPE_TEXT;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getPopupLastViewDate() {
        return popupLastViewDate;
    }

    public void setPopupLastViewDate(int popupLastViewDate) {
        this.popupLastViewDate = popupLastViewDate;
    }

	public int getPopupType() {
		return popupType;
	}

	public void setPopupType(int popupType) {
		this.popupType = popupType;
	}
}
