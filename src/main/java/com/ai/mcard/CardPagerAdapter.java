/*
 * Supplies one CardFragment page per entry in the card list to a ViewPager, and can fade every
 * page except the current one. getItem builds each fragment with an argument bundle holding its
 * index, its card data and a starting alpha. It also records a weak reference to the fragment by
 * index, so applyDimming can later reach fragments that are still alive and set their alpha
 * directly. setCards must be called before pages are requested or dimmed; getCount reports zero
 * while no list is set.
 */
package com.ai.mcard;

import android.os.Bundle;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talnolix.mcard.network.data.AbstractCardData;
import com.talnolix.mcard.ui.SimpleItem;

import java.lang.ref.WeakReference;
import java.util.List;

public class CardPagerAdapter extends FragmentStatePagerAdapter {
    private List<AbstractCardData> cardList;
    private CardCallback pageListener;
    private ViewPager viewPager;
    /**
     * When true, pages created later by getItem start at 0.40 alpha unless they are the pager's
     * current page.
     */
    private boolean dimOthers = false;
    
    // weak ref to keep track of our fragments
    private SparseArrayCompat<WeakReference<CardFragment>> fragmentRefs = new SparseArrayCompat<>();

    public CardPagerAdapter(ViewPager vp, FragmentManager fm, CardCallback listener){
        super(fm);
        this.viewPager = vp;
        this.pageListener = listener;
    }

    public void setCards(List<AbstractCardData> cards) {
        this.cardList = cards;
    }
    
    public void setDimOthers(boolean dim) {
        dimOthers = dim;
    }
    
    /**
     * Reads cardList.size(), so setCards must have run first. Only fragments still reachable
     * through fragmentRefs are changed.
     */
    public void applyDimming(boolean dim) {
        
        int currentPage = viewPager.getCurrentItem();
        // Example: with dim true and current page 2, live page 0 gets 0.40 and page 2 gets 1.0;
        // with dim false every live page gets 1.0.
        for (int i=0; i < cardList.size(); i++) {
            WeakReference<CardFragment> fragmentRef = fragmentRefs.get(i);
            if (fragmentRef != null) {
                CardFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    if (!dim || i == currentPage){
                        fragment.setContentAlpha(1.0f);
                    } else {
                        fragment.setContentAlpha(0.40f);
                    }
                }
            } else {
                fragmentRefs.remove(i);
            }
        }
    }

    @Override
    public Fragment getItem(int index) {
        CardFragment cardFragment = new CardFragment();
        Bundle args = new Bundle();
        args.putInt(SimpleItem.decodeString(""), index);
        args.putSerializable("", cardList.get(index));
        // The starting alpha is fixed from the pager's current item at the moment the page is
        // created.
        int currentPage = viewPager.getCurrentItem();
        if (dimOthers && index != currentPage){
            args.putFloat(SimpleItem.decodeString(""), 0.40f);
        } else {
            args.putFloat(StringDecoder2.decode(""), 1.0f);
        }
        cardFragment.setArguments(args);
        cardFragment.setListener(pageListener);
        
        fragmentRefs.put(index, new WeakReference<CardFragment>(cardFragment));
        return cardFragment;
    }

    @Override
    public int getCount() {

        if(cardList == null) return 0;

        return cardList.size();
    }

    /**
     * Returning POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged and
     * rebuild it through getItem, so a replaced card list is shown.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
