/*
 * Adapter over a private list of family app entries that is filled only through addApp. Each row
 * is a GuideFamilyCell, reused when possible and refreshed with the entry's title, icon, Android
 * link and web URL.
 */
package com.ai.mcard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.guide.GuideFamilyCell;
import com.talnolix.mcard.network.data.FamillyApp;

import java.util.ArrayList;

/**
 * FamilyAppAdapter — BaseAdapter that populates family app guide cells.
 * Each cell is a GuideFamilyCell with title, icon, Android package link, and web URL.
 */
public class FamilyAppAdapter extends BaseAdapter {
    private ArrayList<FamillyApp> apps = new ArrayList<>();
    public final FamilyGuideFragment owner;

    public FamilyAppAdapter(FamilyGuideFragment owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GuideFamilyCell cell = (GuideFamilyCell) convertView;

        if (convertView == null) {
            // A new cell starts with two empty strings; every field is overwritten below, so a
            // reused cell and a new one end up the same.
            cell = new GuideFamilyCell(owner.getActivity(), "", "");
        }

        FamillyApp app = apps.get(position);
        cell.setTitle(app.getTitle());
        // The icon address is built by plain string concatenation onto Environment.HTTP_URL.
        cell.setIcon(Environment.HTTP_URL + app.getIconUrl());
        cell.setAndroidLink(app.getAndroidLink());
        cell.setWebUrl(app.getWebUrl());

        return cell;
    }

    /**
     * Only appends the entry; it does not notify adapter observers itself.
     */
    public void addApp(FamillyApp app) {
        apps.add(app);
    }
}
