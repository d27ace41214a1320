/*
 * Shows a payment code full screen as a barcode or a QR image, both encoded from the same
 * contents. The static show methods put the contents and options into an arguments Bundle and open
 * this fragment in a transparent activity. onCreateView reads that Bundle back, builds both
 * bitmaps, optionally starts a countdown with a broadcast receiver, and forces the window to full
 * brightness. onResume saves and overrides the system brightness settings, and onPause writes
 * saved values back. onDestroyView unregisters the receiver that onCreateView registered.
 */
package com.ai.mcard;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.R;
import com.talnolix.mcard.TransparentFragmentActivity;
import com.talnolix.mcard.db.data.CustomMembership;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.BaseFragment;
import com.talnolix.mcard.util.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.encode.BarcodeEncoder;

/**
 * 결제 바코드/QR코드 화면 
 *
 */
public class BarcodeFragment extends BaseFragment implements View.OnClickListener 
{
	
	private int savedBrightnessMode;
	/**
	 * Stays 255 until onResume reads the current system value; if that read throws, the default is
	 * what onPause writes back.
	 */
	private int savedBrightnessValue = 255;
	private float savedBrightness;
	
	/**
	 * These keys are not read through the constants: the show methods and onCreateView repeat the
	 * same decode calls inline, so the writer and reader of each key must be kept matched by hand.
	 */
	public static final String KEY_IS_BARCODE = CustomMembership.decryptText(""); // boolean, true 일 경우 QR코드 표시
	public static final String KEY_CONTENT = DateUtil.decodeXor(""); // 코드 데이터
	public static final String KEY_FORMAT = CustomMembership.decryptText(""); // 바코드 타입
	public static final String KEY_TIMER = DateUtil.decodeXor(""); // 유효기간 처리 유무
	public static final String KEY_TIMER_SECONDS = CustomMembership.decryptText(""); // long, KEY_TIMER 가 true 일 경우 유효 기간
	
	/**
	 * The activity window's attributes, fetched in onCreateView so brightness can be overridden on
	 * this window only.
	 */
	private WindowManager.LayoutParams wlPlans;
	
	private View btnBarcode;
	private View btnQr;
	private ImageView codeImageView;
	TextView timerView;
	public String timerLabel;
	/**
	 * Non-null only while registered; onDestroyView unregisters it and clears the field, so it is
	 * never unregistered twice.
	 */
	public LongExtraReceiver timerReceiver;
	
	/**
	 * Both bitmaps stay null when contents are empty or encoding throws, and switchCodeView then
	 * shows no image.
	 */
	private Bitmap barcodeBitmap;
	private Bitmap qrBitmap;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		setProgressCancelable(true);
		
		wlPlans = getActivity().getWindow().getAttributes();
		
		timerLabel = getResources().getString(R.string.label_pay_timer);
		
		View rootView = inflater.inflate(R.layout.fragment_barcode, container, false);
		
		Bundle args = getArguments();
		rootView.findViewById(R.id.btnBackground).setOnClickListener(this);
		rootView.findViewById(R.id.btnClose).setOnClickListener(this);
		TextView tvNumber = (TextView) rootView.findViewById(R.id.tvBarcode);
		codeImageView = (ImageView) rootView.findViewById(R.id.ivBarcode);
		timerView = (TextView) rootView.findViewById(R.id.tvTimer);
		
		btnBarcode = rootView.findViewById(R.id.btnBarcode);
		btnBarcode.setOnClickListener(this);
		btnQr = rootView.findViewById(R.id.btnQR);
		btnQr.setOnClickListener(this);
		
		boolean isBarcode = false;
		String contents = null;
		// The session's default format applies unless the arguments carry a non-empty format name,
		// as only showCodeWithFormat writes one.
		BarcodeFormat format = SessionManager.barcodeFormat; 
		if(args != null)
		{
			isBarcode = args.getBoolean(CustomMembership.decryptText(""), false);
			contents = args.getString(DateUtil.decodeXor(""));
			String formatName = args.getString(CustomMembership.decryptText(""));
			if(formatName != null && formatName.length() > 0) 
			{
				// Enum valueOf throws IllegalArgumentException for a name that is not a
				// BarcodeFormat constant.
				format = BarcodeFormat.valueOf(formatName);
			}
			
			boolean isTimerNeeded = args.getBoolean(DateUtil.decodeXor(""), false);
			if(isTimerNeeded)
			{
				// A missing limit reads as 0 seconds, which shows 0 minutes and 0 seconds.
				startTimer(args.getLong(CustomMembership.decryptText(""), 0));
				timerReceiver = new LongExtraReceiver(this);
				getActivity().registerReceiver(timerReceiver, new IntentFilter(DateUtil.decodeXor("")));
			}
		}
		
		// Encoding and the number text are skipped for null or empty contents, leaving the image
		// and number views as inflated.
		if(contents != null && contents.length() > 0)
		{
			try 
			{
				// getDimension returns pixels as a float; the cast drops the fraction.
				int qrSize = (int) getResources().getDimension(R.dimen.large_qr_size);
				qrBitmap = BarcodeEncoder.encodeAsBitmap(BarcodeFormat.QR_CODE, contents, qrSize, qrSize);
				
				int barWidth = (int) getResources().getDimension(R.dimen.large_barcode_width);
				int barHeight = (int) getResources().getDimension(R.dimen.large_barcode_height);
				barcodeBitmap = BarcodeEncoder.encodeAsBitmap(format, contents, barWidth, barHeight);
				// Rotating turns the wide barcode upright, so the width dimension ends up as its
				// on-screen height; rotateBitmap recycles the unrotated bitmap, which is why the
				// field is replaced.
				barcodeBitmap = rotateBitmap(barcodeBitmap);
			} 
			catch (Exception e) 
			{
			}
			// isBarcode is passed as isQR, so true shows the QR image, as the show methods'
			// parameter comment says.
			switchCodeView(isBarcode);
			
			tvNumber.setText(Utils.getFormattedCardNumber(CustomMembership.decryptText(""), contents));
		}
		
		// 화면 밝기를 최대로
		savedBrightness = wlPlans.screenBrightness;
		// Full override affects only this window and is applied by setAttributes; the original
		// value is kept in savedBrightness first.
		wlPlans.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getActivity().getWindow().setAttributes(wlPlans);
		
		
		return rootView;
    }
	
	@Override
	public void onDestroyView() 
	{
		if(timerReceiver != null)
		{
			getActivity().unregisterReceiver(timerReceiver);
			timerReceiver = null;
		}
		
		super.onDestroyView();
	}
	
	@Override
	public void onClick(View v) 
	{
		// Close logs an analytics event and then finishes the hosting activity; the two code
		// buttons only swap the shown image.
		switch(v.getId())
		{
		case R.id.btnClose:
			String from = DateUtil.decodeXor("");
			String event = CustomMembership.decryptText("");
			sendEventLog(from, event);
			getActivity().finish();
			break;
		case R.id.btnBarcode:
			switchCodeView(false);
			break;
		case R.id.btnQR:
			switchCodeView(true);
			break;
		}
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		// 기본 밝기 상태 저장
		try
		{
			// The mode falls back to automatic when the setting does not exist; the value read has
			// no default.
			savedBrightnessMode = Settings.System.getInt(getActivity().getContentResolver(), DateUtil.decodeXor(""), Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	        // Without a default, a missing setting throws, which skips the two writes below.
	        savedBrightnessValue = Settings.System.getInt(getActivity().getContentResolver(),CustomMembership.decryptText(""));
			
			// 화면 밝기를 고정, 최대
			Settings.System.putInt(getActivity().getContentResolver(), DateUtil.decodeXor(""), Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			Settings.System.putInt(getActivity().getContentResolver(), CustomMembership.decryptText(""), 255);
		}
        catch(Exception e)
        {
        	// 권한없음
        }
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		
		try
		{
			// Restores what onResume saved, again swallowing any failure.
			Settings.System.putInt(getActivity().getContentResolver(), DateUtil.decodeXor(""), savedBrightnessValue);
			Settings.System.putInt(getActivity().getContentResolver(), CustomMembership.decryptText(""), savedBrightnessMode);
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Keeps the two buttons as a toggle, exactly one selected, with the image matching the
	 * selected one.
	 */
	private void switchCodeView(boolean isQR)
	{
		if(isQR)
		{
			btnBarcode.setSelected(false);
			btnQr.setSelected(true);
			codeImageView.setImageBitmap(qrBitmap);
		}
		else
		{
			btnBarcode.setSelected(true);
			btnQr.setSelected(false);
			codeImageView.setImageBitmap(barcodeBitmap);
		}
	}
	
	private Bitmap rotateBitmap(Bitmap source) 
	{
        Matrix matrix = new Matrix();
        // Rotates 90 degrees clockwise; createBitmap with filtering builds a new bitmap, and the
        // source is recycled, so callers must not use it afterwards.
        matrix.postRotate(90);
        Bitmap rotatedBmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        source.recycle();
        return rotatedBmp;
    }
	
	public void startTimer(final long seconds)
	{
		// Splits the limit into minutes and seconds, for example 185 gives 3 and 5, and hands them
		// to CountTextRunnable on the UI thread.
		int time_min = (int)Math.floor(seconds / 60);
		int time_sec = (int)seconds % 60;
		getActivity().runOnUiThread(new CountTextRunnable(this, time_min, time_sec));
	}
	
	/**
	 * 결제 코드 표시
	 * @param contents 바코드에 표시할 데이터
	 * @param isBarcode true 일 경우 QR표시 false 일 경우 바코드 표시
	 */
	public static void showCode(Context context, String contents, boolean isBarcode)
	{
		// Opens nothing when the contents contain this decoded substring at index 1 or later; a
		// match at index 0 does not block.
		if(contents.indexOf(DateUtil.decodeXor("")) > 0) return;
		
		Bundle args = new Bundle();
		// No format or timer is stored, so onCreateView uses the session format and shows no
		// countdown.
		args.putBoolean(CustomMembership.decryptText(""), isBarcode);
		args.putString(DateUtil.decodeXor(""), contents);
		
		TransparentFragmentActivity.startTransparent(context, BarcodeFragment.class.getName(), 
				BaseActivity.getMenuParams(true, true, false), args);
		
	}
	
	public static void showCodeWithFormat(Context context, String contents, boolean isBarcode, BarcodeFormat format)
	{
		if(contents.indexOf(CustomMembership.decryptText("")) > 0) return;
		
		Bundle args = new Bundle();
		args.putBoolean(DateUtil.decodeXor(""), isBarcode);
		args.putString(CustomMembership.decryptText(""), contents);
		// The format travels as its enum name and is turned back by valueOf in onCreateView.
		args.putString(DateUtil.decodeXor(""), format.name());
		
		TransparentFragmentActivity.startTransparent(context, BarcodeFragment.class.getName(), 
				BaseActivity.getMenuParams(true, true, false), args);
		
	}
	
	public static void showCodeFromActivity(Activity context, int titleId, String contents, boolean isBarcode)
	{
		// Same screen with the timer turned off and a zero limit.
		showCodeFromActivityTimed(context, titleId, contents, isBarcode, false, 0);
	}
	
	public static void showCodeFromActivityTimed(Activity context, int titleId, String contents, boolean isBarcode, boolean useTimer, long timerLimit)
	{
		if(contents.indexOf(CustomMembership.decryptText("")) > 0) return;
		
		Bundle args = new Bundle();
		args.putBoolean(DateUtil.decodeXor(""), isBarcode);
		args.putString(CustomMembership.decryptText(""), contents);
		args.putBoolean(DateUtil.decodeXor(""), useTimer);
		// The limit is read as seconds by startTimer.
		args.putLong(CustomMembership.decryptText(""), timerLimit);
		
		// Unlike the other show methods, this one starts the screen for a result and passes a
		// title id.
		TransparentFragmentActivity.startTransparentForResult(context, titleId, BarcodeFragment.class.getName(), 
				BaseActivity.getMenuParams(true, true, false), args);
		
	}
	
	/**
	 * Sends the event with the pay_store string and a decoded value first, the given listener and
	 * action, and empty strings for the remaining fields.
	 */
	private void sendEventLog(String listener, String action) {
        Resources res = getResources();
        GAManager.getInstance(getContext())
                .sendEventDataLogin(res.getString(R.string.pay_store),
                        DateUtil.decodeXor(""), listener, action, "",
                        "", "");
    }
}
