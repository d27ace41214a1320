/*
 * Binds the owning fragment's list of membership states to rows that show a card image, a name and
 * a checkbox. Images are requested through the fragment's network processor, with a default
 * background until a bitmap is available. The checkbox writes its state straight back into the
 * bound MembershipState, so the fragment reads the user's choices from its own items list.
 */
package com.ai.mcard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.talnolix.mcard.R;
import com.lormeria.crypto.HexUtils;

/**
 * CardListAdapter — BaseAdapter for membership card list with checkboxes.
 * Loads card images from network and allows toggling card active state.
 */
public class CardListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
    public final MembershipManagementFragment owner;

    public CardListAdapter(MembershipManagementFragment owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return owner.items.size();
    }

    @Override
    public Object getItem(int pos) {
        return owner.items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View resultView = convertView;
        // Stays empty if computing the prefix below throws, and the image request is then made
        // with an empty prefix.
        String hexPrefix = "";

        if (convertView == null) {
            resultView = LayoutInflater.from(owner.getActivity()).inflate(R.layout.list_item_membership_management, null);
        }

        ImageView imageView = (ImageView) resultView.findViewById(R.id.ivCard);
        TextView tvName = (TextView) resultView.findViewById(R.id.tvName);
        CheckBox cb = (CheckBox) resultView.findViewById(R.id.cbCard);

        MembershipState state = owner.items.get(pos);
        imageView.setTag(state.membership);

        try {
            String hexData = HexUtils.toHexString(2);
            // Takes characters 6 and 7 of the hex text. Any exception, including one from a string
            // shorter than eight characters, is swallowed.
            hexPrefix = hexData.substring(6, 8);
        } catch (Exception e) {}

        String joinCD = state.membership.getJoinCD().trim();
        ImageLoader.ImageContainer container = MembershipManagementFragment.getNetworkProcessor(owner)
                .requestCardImage(hexPrefix, joinCD, new MembershipImageListener(owner, imageView, state.membership));

        // A cached bitmap may come back at once. Otherwise the default drawable is set as the
        // background while the listener waits for the later response.
        if (container.getBitmap() == null) {
            imageView.setBackgroundResource(R.drawable.membership_btn_image_default);
        } else {
            imageView.setImageBitmap(container.getBitmap());
        }

        tvName.setText(state.membership.getName());
        // The tag is set before setChecked, so a listener still attached from an earlier binding
        // of this reused checkbox updates the current item with the value it already holds, not
        // the old item.
        cb.setTag(state);
        cb.setChecked(state.active);
        cb.setOnCheckedChangeListener(this);

        return resultView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MembershipState item = (MembershipState) buttonView.getTag();
        if (item != null) {
            item.active = isChecked;
        }
    }
}
