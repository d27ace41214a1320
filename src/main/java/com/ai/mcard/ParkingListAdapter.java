/*
 * Builds one editable row per registered car in list_item_parking_edit. Each row has an area
 * spinner filled from R.array.area and text fields for the first digits, the middle letter and the
 * last four digits. Numbers of at least seven characters are split back into these parts. Null or
 * shorter numbers leave the fields as inflated, or as a recycled view last set them.
 */
package com.ai.mcard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.talnolix.mcard.R;
import com.talnolix.mcard.network.data.ParkingInfoDetailVO;

import java.util.ArrayList;

/**
 * Car rows of the parking edit screen: area, first digits, middle letter and last four digits.
 * A registered car's number is split back into those fields.
 */
public class ParkingListAdapter extends BaseAdapter {
    public final ParkingEditFragment owner;
    private final ArrayList<ParkingInfoDetailVO> items;

    public ParkingListAdapter(ParkingEditFragment owner, ArrayList<ParkingInfoDetailVO> items) {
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
        View v = convertView != null ? convertView : LayoutInflater.from(owner.context).inflate(R.layout.list_item_parking_edit, parent, false);
        Spinner area = (Spinner) v.findViewById(R.id.car_info_area);
        // A fresh ArrayAdapter is built from the resource on every bind and set on the spinner
        // before any selection is made.
        ArrayAdapter<CharSequence> areas = ArrayAdapter.createFromResource(owner.context, R.array.area, android.R.layout.simple_spinner_item);
        area.setAdapter(areas);
        String number = items.get(position).getNumber();
        if (number != null && number.length() >= 7) {
            // mid points at the single character before the last four. For example, in 서울12가3456
            // (length 9) mid is 4, which is 가. The loop below walks back over the digits to first
            // = 2, so the area is 서울 and the first digits are 12.
            int mid = number.length() - 5;
            int first = mid;
            while (first > 0 && Character.isDigit(number.charAt(first - 1))) {
                first--;
            }
            // getPosition returns -1 for a prefix not in the array, for example an empty one when
            // the number starts with digits, and Math.max turns that into the first entry.
            area.setSelection(Math.max(areas.getPosition(number.substring(0, first)), 0));
            ((EditText) v.findViewById(R.id.car_info_first)).setText(number.substring(first, mid));
            ((EditText) v.findViewById(R.id.car_info_mid)).setText(number.substring(mid, mid + 1));
            ((EditText) v.findViewById(R.id.car_info_last)).setText(number.substring(mid + 1));
        }
        return v;
    }
}
