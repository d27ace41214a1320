/*
 * Lists the cars in items for the parking coupon screen, one list_item_parking_car row per car,
 * showing its number next to a radio button. The chosen row is tracked in selectedPosition and
 * selectedButton, which each row's RadioSelectListener works with. getView checks only the row
 * whose position equals selectedPosition. While no car is chosen, a row whose checked flag is
 * non-null is passed through its listener's click handling as it binds.
 */
package com.ai.mcard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talnolix.mcard.R;
import com.talnolix.mcard.network.data.ParkingInfoDetailVO;

import java.util.ArrayList;

/** The registered cars of the parking coupon screen; one of them is chosen with its radio button. */
public class CarInfoAdapter extends BaseAdapter {
    public final ParkingCouponFragment owner;
    private final ArrayList<ParkingInfoDetailVO> items;
    /**
     * -1 means no car is chosen yet, and only in that state does getView apply the checked flag
     * from the data.
     */
    public int selectedPosition = -1;
    public RadioButton selectedButton;

    public CarInfoAdapter(ParkingCouponFragment owner, ArrayList<ParkingInfoDetailVO> items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : LayoutInflater.from(owner.context).inflate(R.layout.list_item_parking_car, parent, false);
        ParkingInfoDetailVO item = items.get(position);
        ((TextView) v.findViewById(R.id.tvCarNumber)).setText(item.getNumber());
        RadioButton radio = (RadioButton) v.findViewById(R.id.rbCar);
        // A new listener is made on each bind, so a recycled row's button always carries the
        // position and item it now shows.
        RadioSelectListener listener = new RadioSelectListener(this, position, item);
        radio.setOnClickListener(listener);
        // Runs the same listener code a tap would. Once selectedPosition is no longer negative,
        // later rows with a flag are not passed through it again.
        if (selectedPosition < 0 && item.getCheckedFlag() != null) {
            listener.onClick(radio);
        }
        // Set explicitly on every bind, so a recycled view never keeps the check of the row it
        // showed before.
        radio.setChecked(position == selectedPosition);
        return v;
    }
}
