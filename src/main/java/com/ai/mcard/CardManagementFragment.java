/*
 * Shows the signed-in owner's single membership card on a settings screen and lets the user add,
 * change or delete it. onCreateView finds the views, registers a change receiver and draws the
 * card from HomeActivity.getOwnerCard(); showCard then switches the views between an empty state
 * and a card state. Network replies come back through onSuccess: an MC01 reply redraws with the
 * first listed card, while an MC12 reply resets the screen to empty and records that no card is
 * held. The MC12 request is sent from onActivityResult when request code 1002 returns RESULT_OK,
 * using whatever card showCard last stored.
 */
package com.ai.mcard;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.db.data.CustomMembership;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.join.JoinActivity;
import com.talnolix.mcard.network.data.AbstractCardData;
import com.talnolix.mcard.network.data.Card;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MC01;
import com.talnolix.mcard.network.protocol.MC12;
import com.talnolix.mcard.ui.NetworkFragment;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.talnolix.mcard.util.Utils;
import com.lormeria.crypto.HexUtils;

import java.util.ArrayList;

/**
 * The view fields are only set once onCreateView runs, so showCard and onSuccess must not be
 * reached before then.
 */
public class CardManagementFragment extends NetworkFragment implements View.OnClickListener {
    public static final String cardChangedAction = ScanLauncher.decode("");
    public static final String extraKey = CustomMembership.decryptText("");
    public static final Uri cardUri = Uri.parse(ScanLauncher.decode(""));
    public TextView cardNumberText;
    public ImageView cardImage;
    public TextView titleText;
    public Button changeButton;
    public Button deleteButton;
    public TextView requestDescText;
    /**
     * Last card passed to showCard, or null; onActivityResult sends this card in the delete
     * request.
     */
    public Card card;
    private CardChangeReceiver receiver;

    @Override
    public int getTitleImageResId() {
        return R.drawable.settings_titlebar_cards;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_management, null);
        // Each onCreateView builds and registers a new receiver, so the unregister in
        // onDestroyView must stay paired with it or the activity leaks the previous receiver.
        receiver = new CardChangeReceiver(this);

        getActivity().registerReceiver(receiver, new IntentFilter(ScanLauncher.decode("")));
        changeButton = (Button) view.findViewById(R.id.btnChange);
        changeButton.setOnClickListener(this);

        deleteButton = (Button) view.findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);

        titleText = (TextView) view.findViewById(R.id.tvTitle);
        cardImage = (ImageView) view.findViewById(R.id.ivCard);
        cardImage.setOnClickListener(this);

        cardNumberText = (TextView) view.findViewById(R.id.tvCardNo);
        requestDescText = (TextView) view.findViewById(R.id.tvRequestDesc);

        // Runs after every view is looked up, because showCard writes to all of them.
        showCard(HomeActivity.getOwnerCard());
        return view;
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    public void requestCardList() {
        // The reply is handled by onSuccess, which shows the first card in the returned list.
        request(new MC01(networkProcessor, Preference.getCustNo(getActivity()), 1, 2));
    }

    public void showCard(Card card) {
        this.card = card;
        // Empty state: the card image becomes clickable so a tap reaches onClick and opens
        // registration, and only the add button is offered.
        if (card == null) {
            titleText.setText("");
            cardNumberText.setText("");
            requestDescText.setVisibility(View.VISIBLE);
            cardImage.setClickable(true);
            cardImage.setImageResource(R.drawable.main_bottom_card_empty01);
            changeButton.setText(R.string.btn_add_card);
            deleteButton.setVisibility(View.GONE);
        } else {
            cardImage.setClickable(false);
            titleText.setText(card.getName());
            requestDescText.setVisibility(View.GONE);
            cardNumberText.setText(Utils.getFormattedCardNumber(CustomMembership.decryptText(""), card.getNumber()));
            // Only a value of 1 changes the colour; any other value keeps whatever colour the text
            // view already has.
            if (card.getTextColor() == 1) {
                cardNumberText.setTextColor(Color.WHITE);
            }

            String hexKey = "";
            // If building or cutting the hex string throws, hexKey stays empty and is still passed
            // on.
            try {
                hexKey = HexUtils.toHexString(1).substring(6, 8);
            } catch (Exception e) {
            }
            // The container is returned at once; the bitmap arrives later through
            // ImageResponseListener2 if it is not cached yet.
            ImageLoader.ImageContainer container = networkProcessor.requestCardImage(hexKey, card.getJoinCD().trim(), new ImageResponseListener2(this));

            // A null bitmap means the image is not loaded yet, so a placeholder background is
            // shown until the listener supplies it.
            if (container.getBitmap() == null) {
                cardImage.setBackgroundResource(R.drawable.main_card01);
            } else {
                cardImage.setImageBitmap(container.getBitmap());
            }

            changeButton.setText(R.string.btn_change_card);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccess(IProtocol protocolResult) {
        // The base class handles the reply first, before this screen reacts to its type.
        super.onSuccess(protocolResult);
        if (protocolResult instanceof MC01) {
            ArrayList<AbstractCardData> cardDatas = ((MC01) protocolResult).getReceiveData().cardList;
            // Only the first entry is shown, and it must be a Card or the cast throws; a null or
            // empty list gives the empty state.
            if (cardDatas != null && cardDatas.size() > 0) {
                showCard((Card) cardDatas.get(0));
            } else {
                showCard((Card) null);
            }
        } else if (protocolResult instanceof MC12) {
            // Tells other listeners the card changed before this screen redraws itself as empty.
            getActivity().sendBroadcast(new Intent(ScanLauncher.decode("")));
            changeButton.setText(R.string.btn_add_card);
            deleteButton.setVisibility(View.GONE);
            showCard((Card) null);
            Preference.setHasCard(getActivity(), false);
            // The insert must return a Uri with at least two path segments, or the next line
            // throws; parseBoolean yields true only for the text "true" in any case.
            Uri uri = getActivity().getContentResolver().insert(cardUri, new ContentValues());
            boolean hasCard = Boolean.parseBoolean((String) uri.getPathSegments().get(1));
            HDialog.showNotice(getActivity(), R.string.dialog_desc_card_delete_success, new DialogClickHandler(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChange:
            // Tapping the image (clickable only in the empty state) behaves like the change or add
            // button and opens registration with a title image argument.
            case R.id.ivCard:
                Bundle args = new Bundle();
                args.putInt(CustomMembership.decryptText(""), R.drawable.others_titlebar_change);
                JoinActivity.startRegisterCardActivity(this.getActivity(), args);
                return;
            case R.id.btnDelete:
                // Deletion is not sent here; it waits for the user's choice in the confirmation
                // dialog, handled by KeypadDialogClickListener.
                HDialog.showNotice(getActivity(), getResources().getString(R.string.btn_cancel), getResources().getString(R.string.btn_delete_card), getResources().getString(R.string.dialog_desc_card_delete), new KeypadDialogClickListener(this), null);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both the result code and request code 1002 must match before the delete request is sent.
        if (resultCode == Activity.RESULT_OK && requestCode == 1002) {
            request(new MC12(this.networkProcessor, Preference.getCustNo(this.getActivity()), this.card));
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }
}
