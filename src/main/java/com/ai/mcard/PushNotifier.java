/*
 * Posts a status-bar notification for a push message, with an optional banner picture.
 * showBannerNotification starts a Volley image request when a banner URL is set, and that
 * request's response and error listeners receive the result. Otherwise, or on a setup exception,
 * it posts text only. showNotification builds a tap intent to HomeActivity, wakes the screen
 * briefly, registers a channel on Android O and later, and posts the notification keyed by the
 * message sequence number.
 */
package com.ai.mcard;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.PowerManager;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.R;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.network.data.NotificationData;
import com.talnolix.mcard.network.image.HImageCache;

public class PushNotifier {
    public Context context;
    public NotificationData notification;

    public PushNotifier(Context context, NotificationData notification) {
        this.context = context;
        this.notification = notification;
    }

    // 텍스트 메시지만 표시
    public void showTextNotification() {
        showNotification(null);
    }

    // 배너 이미지가 있으면 이미지 포함 노티, 없으면 텍스트
    public void showBannerNotification() {
        // A null, empty or fixed-value URL skips the image request.
        if (notification.getBannderURL() != null && notification.getBannderURL().length() != 0 && !StringDecoder2.decode("").equals(notification.getBannderURL())) {
            loadBannerAndShow();
        } else {
            showNotification(null);
        }
    }
    
    // 실제 노티피케이션 표시 로직
    public void showNotification(Bitmap bitmap) {
        if(Environment.USE_LOG);
        Intent intent = new Intent(context, HomeActivity.class);
        // The whole NotificationData goes into the intent so HomeActivity can read it on tap.
        // SINGLE_TOP with CLEAR_TOP reuses an existing HomeActivity instead of stacking a new one.
        intent.putExtra("", notification);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using the sequence number as the request code gives each message its own PendingIntent,
        // and FLAG_UPDATE_CURRENT refreshes the extras when a number repeats. A non-numeric
        // sequence number throws NumberFormatException.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(notification.getSeqNo()), intent, PendingIntent.FLAG_UPDATE_CURRENT); // PendingIntent 생성
        String title = context.getResources().getString(R.string.push_title);

        PowerManager pm = context.getSystemService(PowerManager.class);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, StringDecoder2.decode(""));
        // The timeout releases the wake lock after 3000 ms, so no explicit release follows.
        wl.acquire(3000);
        NotificationManager mgr = context.getSystemService(NotificationManager.class);

        // Creating a channel that already exists only updates its name and description, so
        // repeating this for each message is allowed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            //Notification Channel 설정
            NotificationChannel notificationChannel = new NotificationChannel(StringDecoder2.decode(""), title, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(TextDecoder.decode(""));
            mgr.createNotificationChannel(notificationChannel);
        }

        // Devices below API 11 take the else branch, which uses the channel-less builder and never
        // attaches the banner picture.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, StringDecoder2.decode("")).setSmallIcon(R.drawable.ic_noti)
                    .setTicker(title)
                    .setContentTitle(title)
                    .setContentText(notification.getTitle())
                    .setAutoCancel(true);

            if(bitmap != null) {
                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                style.setBigContentTitle(title);
                style.setSummaryText(notification.getTitle());
                style.bigPicture(bitmap);
                mBuilder.setStyle(style);
            }
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

            // The tag and sequence number together identify the notification, so a repeated number
            // with the same tag replaces the earlier one.
            mgr.notify(TextDecoder.decode(""), Integer.parseInt(notification.getSeqNo()), mBuilder.build());
        }else{
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_noti)
                    .setTicker(title)
                    .setContentTitle(title)
                    .setContentText(notification.getTitle())
                    .setAutoCancel(true);

            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

            mgr.notify(StringDecoder2.decode(""), Integer.parseInt(notification.getSeqNo()), mBuilder.build());
        }
    }

    /**
     * Uses the same alternating XOR as the other decoders, with 108 on the last character and 46
     * on the one before it.
     */
    public static String decode(Object obj) {
        String message = (String)obj;
        int key1 = 46;
        int key2 = 108;
        char[] chars = new char[message.length()];
        int i = chars.length - 1;
        while (i >= 0) {
            chars[i] = (char)(message.charAt(i) ^ key2);
            --i;
            if (i >= 0) {
                chars[i] = (char)(message.charAt(i) ^ key1);
                --i;
            }
        }
        return new String(chars);
    }

    // 배너 이미지 로드 후 노티피케이션 표시
    private void loadBannerAndShow() {
        try {
            HImageCache.ImageCacheParams cacheParams = new HImageCache.ImageCacheParams(context, context.getCacheDir().getPath() + TextDecoder.decode(""));
            cacheParams.diskCacheEnabled = true;
            cacheParams.initDiskCacheOnCreate = true;
            cacheParams.memoryCacheEnabled = false;
            RequestQueue queue = Volley.newRequestQueue(context);
            // A maxWidth and maxHeight of 0 load the image at full size, and RGB_565 decodes it at
            // two bytes per pixel.
            ImageRequest imageRequest = new ImageRequest(Environment.HTTP_URL + notification.getBannderURL(), new BitmapResponseListener(this), 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, new ErrorCallbackListener(this));
            queue.add(imageRequest);
        } catch (Exception e) {
            // Any exception while setting up the request still posts the text notification, so the
            // message is shown either way.
            showNotification(null);
        }
    }
}
