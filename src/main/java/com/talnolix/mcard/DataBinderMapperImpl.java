/*
 * Maps layout resource ids to data-binding classes for three layouts of this module. getDataBinder
 * turns a resource id into a local constant through a lookup table and checks the root view's tag
 * against an expected string. It then builds the matching binding, and unknown layouts give null.
 * getLayoutId and convertBrIdToString answer reverse lookups from two static tables.
 * collectDependencies adds the base adapters mapper so its bindings are consulted as well.
 */
package com.talnolix.mcard;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ai.mcard.BroadcastActions;
import com.ai.mcard.DateUtil;
import com.ai.mcard.MapKeyStrings;
import com.ai.mcard.ProgressDialogHelper;
import com.ai.mcard.StringDecoder2;
import com.talnolix.mcard.databinding.ActivityPaySettingBindingImpl;
import com.talnolix.mcard.databinding.ActivitySmartwaitingListBindingImpl;
import com.talnolix.mcard.databinding.ListItemSmartWaitingBindingImpl;
import com.google.zxing.client.android.Intents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYPAYSETTING = 1;

  private static final int LAYOUT_ACTIVITYSMARTWAITINGLIST = 2;

  private static final int LAYOUT_LISTITEMSMARTWAITING = 3;

  /**
   * SparseIntArray.get returns 0 for a missing key, so the local constants start at 1 and 0 means
   * the layout is not handled here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pay_setting, LAYOUT_ACTIVITYPAYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_smartwaiting_list, LAYOUT_ACTIVITYSMARTWAITINGLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_smart_waiting, LAYOUT_LISTITEMSMARTWAITING);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root view without a tag throws a RuntimeException. A tag that does not match the
      // expected string throws an IllegalArgumentException with the tag appended.
      if(tag == null) {
        throw new RuntimeException(MapKeyStrings.decode(""));
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPAYSETTING: {
          if (BroadcastActions.decodeString("").equals(tag)) {
            return new ActivityPaySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MapKeyStrings.decode("") + tag);
        }
        case  LAYOUT_ACTIVITYSMARTWAITINGLIST: {
          if (BroadcastActions.decodeString("").equals(tag)) {
            return new ActivitySmartwaitingListBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MapKeyStrings.decode("") + tag);
        }
        case  LAYOUT_LISTITEMSMARTWAITING: {
          if (BroadcastActions.decodeString("").equals(tag)) {
            return new ListItemSmartWaitingBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MapKeyStrings.decode("") + tag);
        }
      }
    }
    // Layout ids not in the lookup table give null rather than an exception.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException(BroadcastActions.decodeString(""));
      }
      // With no cases, a known layout with a tagged first view still falls through to null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A null tag, or a tag with no entry in the table, gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry, and that null is returned as it is.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper is the only dependency added.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Holds binding ids 0 to 3, each mapped to its name string.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, ProgressDialogHelper.decode(""));

      sKeys.put(1, Intents.decodeString(""));

      sKeys.put(2, Intents.decodeString(""));

      sKeys.put(3, ProgressDialogHelper.decode(""));

    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Holds the three layout tags, each mapped back to its layout resource id.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put(StringDecoder2.decode(""), R.layout.activity_pay_setting);
      sKeys.put(DateUtil.decodeXor(""), R.layout.activity_smartwaiting_list);
      sKeys.put(StringDecoder2.decode(""), R.layout.list_item_smart_waiting);
    }
  }
}
