/*
 * Turns the static HomeActivity.notificationList into banner rows for a BenefitFragment list,
 * reading that list directly for both the count and each row. Rows reuse an ImageHolder kept in
 * the view tag. On each bind the row hides its image, fetches the banner through the fragment's
 * network processor when the notification has a usable URL, and attaches an
 * EventBannerClickListener for that notification.
 */
package com.ai.mcard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.R;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.network.data.NotificationData;
import com.google.zxing.client.android.Contents;

public class EventBannerAdapter extends BaseAdapter implements View.OnClickListener {

	public final BenefitFragment fragment;
	
	public EventBannerAdapter(BenefitFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows, so getItem and getView are not asked for any position.
		if (HomeActivity.notificationList != null) {
			return HomeActivity.notificationList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return HomeActivity.notificationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.list_main_event, null);
			holder = new ImageHolder(fragment);
			holder.imageView = (ImageView) convertView.findViewById(R.id.ivBanner);
			convertView.setTag(holder);
		} else {
			holder = (ImageHolder) convertView.getTag();
		}
		
		NotificationData data = HomeActivity.notificationList.get(position);
		holder.imageView.setVisibility(View.GONE);
		String bannerURL = data.getBannderURL();
		// A usable path is non-null, not blank after trimming, and not equal, ignoring case, to
		// one fixed value.
		if (bannerURL != null && bannerURL.trim().length() > 0
				&& !bannerURL.equalsIgnoreCase(Contents.decodeString(""))) {
			String tempURL = StringUtils.joinUrl(Environment.HTTP_URL, bannerURL);
			
			// The else branch sets an empty tag, so a recycled view no longer carries the previous
			// row's URL.
			holder.imageView.setTag(tempURL);
			BenefitFragment.networkProcessorOf(fragment).request(
					tempURL,
					new TaggedImageListener(fragment, holder.imageView));
		} else {
			holder.imageView.setTag("");
			holder.imageView.setVisibility(View.GONE);
		}
		
		holder.imageView.setOnClickListener(new EventBannerClickListener(this, data));
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		
	}
}
