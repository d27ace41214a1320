/*
 * Base for menu items that run an action only after an access check based on the item's type, the
 * member preference and owner-card state. doAction runs checkCustomer first and calls the
 * subclass's action only if the check passes. When the check fails, it shows one of two notice
 * dialogs. The class also carries a static string decoder.
 */
package com.ai.mcard;

import android.content.Context;

import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.ui.dialog.HDialog;

public abstract class BaseItem {
    private int resId;
    private int type;

    /**
     * Subclass hook; it is reached only through doAction after checkCustomer returns true.
     */
    public abstract boolean action(Context context);

    /**
     * A single-argument item gets type 0, so checkCustomer always lets it through.
     */
    public BaseItem(int resId) {
        this(0, resId);
    }

    public BaseItem(int type, int resId) {
        this.type = type;
        this.resId = resId;
    }

    public int getResId() {
        return this.resId;
    }

    public boolean doAction(Context context) {
        if (checkCustomer(context)) {
            return action(context);
        }
        return false;
    }

    /**
     * Type 0 always passes. Non-members always fail with the customer notice. Members pass with
     * type 3, with an owner card, or with type 2. Otherwise, for example type 1 with no owner
     * card, the card notice is shown and false returned.
     */
    public boolean checkCustomer(Context context) {
        if (this.type == 0) {
            return true;
        }
        if (Preference.isMember(context)) {
            if (this.type == 3) {
                return true;
            }
            if (HomeActivity.hasOwnerCard()) {
                return true;
            }
            if (this.type == 2) {
                return true;
            }
            // Reached only for types other than 0, 2 and 3. A type such as 6 (6 & 2 == 2) gets the
            // customer notice, and a type such as 1 or 4 gets the card notice.
            if ((this.type & 2) == 2) {
                HDialog.showNotice(context, R.string.dialog_desc_menu_customer, null);
            } else {
                HDialog.showNotice(context, R.string.dialog_desc_menu_card, null);
            }
        } else {
            HDialog.showNotice(context, R.string.dialog_desc_menu_customer, null);
        }
        return false;
    }

    // Decodes a string by XOR-ing its characters with two alternating keys, starting from the end
    public static String decodeString(Object param) {
        // Characters are handled in pairs from the end, so the last character always uses the
        // first key. For length 3, indices 2 and 0 use the first key and index 1 the second. An
        // empty string returns empty.
        String s = (String) param;
        int length = s.length();
        char[] chars = new char[length];
        int i = length - 1;
        while (i >= 0) {
            char c = s.charAt(i);
            int next = i - 1;
            chars[i] = (char) (c ^ 0x61);
            if (next < 0) {
                break;
            }
            i = next - 1;
            chars[next] = (char) (s.charAt(next) ^ 0x55);
        }
        return new String(chars);
    }
}
