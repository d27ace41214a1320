/*
 * List adapter that shows the number of each ParkingInfoDetailVO in the given list, one row per
 * entry, for ParkingManagementFragment. Rows are inflated from list_item_parking_management only
 * when no recycled view is offered, and a TextViewHolder in the view tag caches the title TextView
 * for reuse.
 */
package com.ai.mcard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnolix.mcard.R;
import com.talnolix.mcard.network.data.ParkingInfoDetailVO;

import java.util.ArrayList;

public class ParkingListAdapter2 extends BaseAdapter
{
    public final ParkingManagementFragment activity;
    
    /**
     * Backed directly by the list given to the constructor; it is not copied, so changes to that
     * list appear after notifyDataSetChanged.
     */
    private ArrayList<ParkingInfoDetailVO> items;

	public ParkingListAdapter2(ParkingManagementFragment parent, ArrayList items) {
		super();
		this.activity = parent;
		
		// Unchecked cast of a raw list; elements are read as ParkingInfoDetailVO only when a row
		// is bound, so a wrong element type fails there.
		this.items = (ArrayList<ParkingInfoDetailVO>) items;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
        return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
                
        // A row is inflated only when no recycled view is given; the holder stored in the tag lets
        // recycled rows skip findViewById.
        if(v == null)
        {
            LayoutInflater vi = LayoutInflater.from(activity.context);
            v = vi.inflate(R.layout.list_item_parking_management, null);
            TextViewHolder holder = new TextViewHolder();

            holder.titleText = (TextView) v.findViewById(R.id.list_item_parking_tv);
            v.setTag(holder);
        }

        // Null entries leave the row's current text untouched.
        ParkingInfoDetailVO item = items.get(position);

        if(item != null) {
            ((TextViewHolder) v.getTag()).titleText.setText(item.getNumber());
        }

        return v;
	}
}
