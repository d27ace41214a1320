/*
 * Shows one card: onCreateView inflates the card layout, reads a position, a serialized card and
 * an alpha from the arguments, and picks an image by card type. Type 1 and 2 cards ask the shared
 * NetworkProcessor for a remote image through loadCardImage, showing a default drawable until a
 * bitmap arrives in onResponse. Type 8 coupons get a fixed drawable chosen by their kind. Taps on
 * the image go to a ButtonClickListener2 built with this fragment.
 */
package com.ai.mcard;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.AbstractCardData;
import com.talnolix.mcard.network.data.Card;
import com.talnolix.mcard.network.data.Membership;
import com.talnolix.mcard.network.data.MobileSCoupon;
import com.talnolix.mcard.util.Utils;
import com.lormeria.crypto.HexUtils;

public class CardFragment extends Fragment implements ImageLoader.ImageListener
{
    public ViewGroup cardView; // 카드 이미지, 카드 번호 등 해당 카드에 대한 View가 포함된다
    private ImageView cardImage;

    /**
     * Stays null until setListener or other code in the package assigns it.
     */
    CardCallback listener;
    /**
     * Defaults to 0 when the arguments or the key are missing; read back through getPosition.
     */
    int position = 0;

    AbstractCardData cardData;
    /**
     * Stays null if getinstance throws; then no image is requested at all, and loadCardImage would
     * fail because it dereferences processor.
     */
    private NetworkProcessor processor = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Any failure here is swallowed, so the type-specific image setup below is skipped.
        try
        {
            processor = NetworkProcessor.getinstance(getActivity());
        }
        catch (Exception e)
        {
        }

        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        cardView = (ViewGroup) inflater.inflate(R.layout.fragment_card, container, false);

        Bundle extras = getArguments();
        if (extras != null)
        {
            position = getArguments().getInt(ExtraKeyStrings.decode(""), 0);
            // Its getCardType value selects the cast below: 1 to Card, 2 to Membership, 8 to
            // MobileSCoupon.
            cardData = (AbstractCardData) getArguments().getSerializable("");
            // getFloat returns 0 when the key is missing, which makes the card fully transparent.
            setContentAlpha(getArguments().getFloat(DimensionUtils.unscramble("")));
        }

        // Without card data the view is returned with no image, text or click handling.
        if (cardData != null)
        {
            cardImage = (ImageView) cardView.findViewById(R.id.ivCard);

            if (processor != null)
            {
                if (cardData.getCardType() == 1)
                {
                    Card card = (Card) cardData;

                    String cardObject = "";

                    try
                    {
                        // Characters at index 6 and 7 of the hex string become cardObject; a
                        // shorter string makes substring throw, and cardObject stays empty.
                        String card_object = HexUtils.toHexString(1);
                        cardObject = card_object.substring(6, 8);

                    } catch (Exception e)
                    {

                    }

                    TextView tvCardNo = (TextView) cardView.findViewById(R.id.tvCardNo);
                    tvCardNo.setText(Utils.getFormattedCardNumber(ExtraKeyStrings.decode(""), card.getNumber()));

                    // Colour code 1 turns the number white; any other value keeps the layout's
                    // colour.
                    if (card.getTextColor() == 1)
                    {
                        tvCardNo.setTextColor(Color.WHITE);
                    }

                    loadCardImage(R.drawable.main_card01, cardObject, card.getJoinCD().trim());
                }
                else if (cardData.getCardType() == 2)
                {

                    String cardObject = "";

                    try
                    {
                        String card_object = HexUtils.toHexString(2);
                        cardObject = card_object.substring(6, 8);

                    } catch (Exception e)
                    {

                    }

                    loadCardImage(R.drawable.membership_btn_image_default, cardObject, ((Membership) cardData).getJoinCD().trim());
                }

                else if (cardData.getCardType() == 8)
                {
                    MobileSCoupon usedCard = (MobileSCoupon) cardData;

                    try
                    {

                        // A kind that is not an integer is caught below, and values outside 0 to 3
                        // hit default; both keep the layout's image.
                        int type = Integer.parseInt(usedCard.getKind());
                        switch (type)
                        {
                            case 0:
                                cardImage.setImageResource(R.drawable.main_card03_coupon5);
                                break;
                            case 1:
                                cardImage.setImageResource(R.drawable.main_card03_coupon);
                                break;
                            case 2:
                                cardImage.setImageResource(R.drawable.main_card03_coupon2);
                                break;
                            case 3:
                                cardImage.setImageResource(R.drawable.main_card03_coupon3);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e)
                    {

                    }
                }
            }

            // The argument alpha is applied again after the image work; this branch runs only when
            // cardData has been set.
            setContentAlpha(getArguments().getFloat(DimensionUtils.unscramble("")));

            cardImage.setClickable(true);
            cardImage.setOnClickListener(new ButtonClickListener2(this));
        }

        return cardView;
    }

    /**
     * Requests the image with this fragment as listener and shows any bitmap the returned
     * container already holds, or else the given default drawable; a later onResponse replaces it.
     */
    public void loadCardImage(int default_image, String cardObject, String joinCD)
    {
        ImageLoader.ImageContainer imgCont = processor.requestCardImage(cardObject, joinCD, this);
        if (imgCont.getBitmap() == null)
        {
            cardImage.setImageResource(default_image);
        }
        else
        {
            cardImage.setImageBitmap(imgCont.getBitmap());
        }
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
    {
        // cardImage is set only when card data exists, so a fragment without a card ignores
        // responses.
        if (cardImage != null)
        {
            // The bitmap is applied whether or not the response is immediate.
            cardImage.setImageBitmap(response.getBitmap());
        }
    }

    /**
     * Errors are ignored, so the default or earlier image stays.
     */
    @Override
    public void onErrorResponse(VolleyError error)
    {
    }

    public void setListener(CardCallback listener)
    {
        this.listener = listener;
    }

    public void setContentAlpha(float alpha)
    {
        // View.setAlpha exists only from API 11; older devices keep full opacity.
        if (Build.VERSION.SDK_INT >= 11)
        {
            // cardView is null before onCreateView, so a call made earlier has no effect.
            if (cardView != null)
            {
                cardView.setAlpha(alpha);
            }
        }
    }

    public int getPosition()
    {
        return position;
    }
}
