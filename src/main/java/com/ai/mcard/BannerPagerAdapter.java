/*
 * Feeds a ViewPager with banner pages taken from HomeActivity.notificationList, and reports an
 * effectively endless page count so the pages can be swiped without end. Each instantiateItem call
 * inflates a banner layout and maps the pager position onto the list by modulo. It then requests
 * the banner image through the host AuthFragment's network processor and attaches a click listener
 * for that notification. destroyItem removes the page view again, and isViewFromObject matches
 * because each page's key is the view itself.
 */
package com.ai.mcard;

import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.R;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.network.data.NotificationData;

public class BannerPagerAdapter extends PagerAdapter {
    private static final boolean assertionsOff;

    public final AuthFragment host;
    private LayoutInflater inflater;

    static {
        assertionsOff = true;
    }

    public BannerPagerAdapter(AuthFragment authFragment) {
        this.host = authFragment;
        this.inflater = authFragment.getLayoutInflater();
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_main_event, viewGroup, false);
        // Overwritten on every instantiation, so the host holds the position of the page most
        // recently built.
        this.host.selectedCardIndex = i;
        if (assertionsOff || inflate != null) {
            ImageView imageView = (ImageView) inflate.findViewById(R.id.ivBanner);
            // A null or empty list skips this block, and the view is returned without being added
            // to the container. With three entries, position 7 uses index 7 % 3 = 1.
            if (HomeActivity.notificationList != null && HomeActivity.notificationList.size() > 0) {
                // The pager reports an endless count, so positions wrap around the banner list
                NotificationData notificationData = HomeActivity.notificationList.get(i % HomeActivity.notificationList.size());
                try {
                    String trim = notificationData.getBannderURL();
                    // A null or blank banner path skips only the image request; the page still
                    // gets its click listener and is added.
                    if (trim != null && trim.trim().length() > 0) {
                        String url = StringUtils.joinUrl(Environment.HTTP_URL, trim);
                        imageView.setTag(url);
                        AuthFragment.getNetworkProcessor(this.host).request(url, new ImageViewLoadListener(this.host, imageView));
                    }
                    imageView.setOnClickListener(new BannerClickListener(this, notificationData));
                    // Index 0 places the page first among the container's children; if any step
                    // above throws, this add is skipped and the view is still returned unattached.
                    viewGroup.addView(inflate, 0);
                } catch (Exception unused) {
                }
            }
            return inflate;
        }
        throw new AssertionError();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view.equals(obj);
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE positions make the pager effectively endless, and the modulo in
        // instantiateItem keeps every position inside the list.
        return Integer.MAX_VALUE;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null keeps nothing across recreation, and restoreState ignores whatever it is
        // given.
        return null;
    }
}
