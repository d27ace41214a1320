/*
 * Builds a horizontal strip that holds previous and next image buttons, a centered input image and
 * a countdown text. initKeypadTopLayout creates these children, and most other methods dereference
 * them, so it has to run first. The previous/next events make a target EditText focusable, request
 * focus on it and finish the current activity. refreshSessionTimer drives an inner CountDownTimer:
 * each tick writes the remaining time in the language chosen at init, and the finish callback
 * writes a timeout message and notifies the optional custom interface.
 */
package com.nortevia.xecurekeypad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class XKKeypadTopLayout extends LinearLayout{
	private LinearLayout mImageViewLayout = null;
	private ImageButton mPreviousButton = null;
	private ImageButton mNextButton = null;
	private ImageView mInputImageView = null;
	private TextView mTimerTextView = null;
	/**
	 * Created lazily by the first refreshSessionTimer call and reused afterwards; it stays null
	 * until then.
	 */
	private RestTimeCountDownTimer mSessionTimer = null;
	/**
	 * Optional; when null, a timeout only updates the timer text.
	 */
	private XKKeypadCustomInterface mXKKeypadCustomInterface = null;
	// 1이면 한국어, 그 외는 영어
	private int mXKLanguageType = 0;
	private Context mContext = null;
	/**
	 * Recorded at init, and read by resizeKeypadTopLayout to pick between a computed height and 0.
	 */
	private boolean mUseDefineHeight = false;
	
	/**
	 * XKKeypadTopLayout
	 * @param context
	 */
	public XKKeypadTopLayout(Context context) {
		super(context);
		mContext = context;
	}
	
	public XKKeypadTopLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
	}
	
	/**
	 * 이전 버튼의 OnClick Event Listener
	 */
	private void setOnClickPreviousButton(final Activity aCurrentActivity, final Activity aCallerActivity, final EditText aEditText){
		// Turns on the button that initKeypadTopLayout left disabled; mPreviousButton must already
		// exist, or this throws NullPointerException.
		mPreviousButton.setClickable(true);
		mPreviousButton.setEnabled(true);
		// 접근성 지원
		mPreviousButton.setContentDescription("이전");
		mPreviousButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// For a plain widget, getClass().toString() gives "class android.widget.EditText",
				// and the last dot-separated piece is "EditText". Any subclass yields its own
				// simple name, so the focus listener below is not attached for it.
				String[] tmpString = aEditText.getClass().toString().split("\\.");
				String tmpResult = tmpString[tmpString.length-1];
				
				aEditText.setFocusableInTouchMode(true);
				aEditText.setFocusable(true);
				
				// For an exact EditText, gaining or losing focus forces the caller's window to
				// keep the soft keyboard visible and asks the input method to show it for that
				// view.
				if(tmpResult.equals("EditText"))
				{
					aEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
						
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							aCallerActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
							InputMethodManager imm = (InputMethodManager)aCallerActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(v, 0);
						}
					});
				}
				// Focus is requested on the caller's field before the current activity finishes,
				// so the field is focused when the caller returns to the front.
				aEditText.requestFocus();
				aCurrentActivity.finish();
			}
		});
	}
			
	/**
	 * Set EditText Event 
	 * @param currentActivity Current Activity
	 * @param callerActivity 
	 * @param parentView 
	 * @param aEditTestID
	 */
	public void setPreviousButtonEvent(final Activity currentActivity, final Activity callerActivity, View parentView, final int aEditTestID) { 
		// The id must name an EditText under parentView. Another view type fails the cast here,
		// and a missing id passes null, which fails only when the button is clicked.
		setOnClickPreviousButton(currentActivity, callerActivity, (EditText)parentView.findViewById(aEditTestID));
	}
	
	/**
	 * Set EditText Event 
	 * @param callerActivity 
	 * @param aEditTestID
	 */
	public void setPreviousButtonEvent(final Activity currentActivity, final Activity callerActivity, final int aEditTestID) {
		// Looks the field up in the caller activity's view hierarchy instead of a given parent
		// view.
		setOnClickPreviousButton(currentActivity, callerActivity, (EditText)callerActivity.findViewById(aEditTestID));
	}
	
	/**
	 * 이후 버튼의 OnClick Event Listener
	 */
	private void setOnClickNextButton(final Activity aCurrentActivity, final Activity aCallerActivity, final EditText aEditText){
		// Same flow as the previous button, but for the next button, so it also needs
		// initKeypadTopLayout to have run first.
		mNextButton.setClickable(true);
		mNextButton.setEnabled(true);
		// 접근성 지원
		mNextButton.setContentDescription("다음");
		mNextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String[] tmpString = aEditText.getClass().toString().split("\\.");
				String tmpResult = tmpString[tmpString.length-1];
				
				aEditText.setFocusableInTouchMode(true);
				aEditText.setFocusable(true);
				
				if(tmpResult.equals("EditText"))
				{
					aEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
						
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							aCallerActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
							InputMethodManager imm = (InputMethodManager)aCallerActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(v, 0);
						}
					});
				}
				aEditText.requestFocus();
				aCurrentActivity.finish();
			}
		});
	}

	/**
	 * Set EditText Event 
	 * @param currentActivity Current Activity
	 * @param callerActivity 
	 * @param parentView 
	 * @param aEditTestID
	 */
	public void setNextButtonEvent(final Activity currentActivity, final Activity callerActivity, View parentView, final int aEditTestID) {
		setOnClickNextButton(currentActivity, callerActivity, (EditText)parentView.findViewById(aEditTestID));
	}
	
	/**
	 * Set EditText Event 
	 * @param callerActivity 
	 * @param aEditTestID
	 */
	public void setNextButtonEvent(final Activity currentActivity, final Activity callerActivity, final int aEditTestID) {
		setOnClickNextButton(currentActivity, callerActivity, (EditText)callerActivity.findViewById(aEditTestID));
	}
	
	/**
	 * 타이머 TextView 반환
	 * @return TextView
	 */
	public TextView getTimerTextView()
	{
		return mTimerTextView;
	}

	/**
	 * 출력 ImageView 반환
	 * @return ImageView
	 */
	public ImageView getInputImageView()
	{
		return mInputImageView;
	}
	
	/**
	 * 이전 버튼 반환
	 * @return ImageButton
	 */
	public ImageButton getPreviousButton(){
		return mPreviousButton;
	}

	/**
	 * 이후 버튼 반환
	 * @return ImageButton
	 */
	public ImageButton getNextButton(){
		return mNextButton;
	}

	/**
	 * 이전/이후 버튼 Invisible로 설정하기
	 */
	public void setButtonInvisible(){
		mPreviousButton.setVisibility(View.INVISIBLE);
		mNextButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Previous 버튼 Disable 하기
	 */
	public void setPreviousButtonDisable() {
		mPreviousButton.setClickable(false);
		mPreviousButton.setFocusable(false);
		mPreviousButton.setFocusableInTouchMode(false);
		mPreviousButton.setBackgroundResource(mContext.getResources().getIdentifier("prev_button_disable", "drawable", mContext.getPackageName()));
	}

	/**
	 * Next 버튼 Disable 하기
	 */
	public void setNextButtonDisable(){
		mNextButton.setClickable(false);
		mNextButton.setFocusable(false);
		mNextButton.setFocusableInTouchMode(false);
		mNextButton.setBackgroundResource(mContext.getResources().getIdentifier("next_button_disable", "drawable", mContext.getPackageName()));
	}

	/**
	 * 키패드 용으로 XKTopLayout이 바뀌게 되는 부분
	 * @param aTargetAssignID 이 아이디의 뷰 위에 배치한다.
	 */
	public void setAboveKeypad(final int aTargetAssignID) {
		// The cast requires this view's current layout params to be RelativeLayout.LayoutParams,
		// which means its parent must be a RelativeLayout; otherwise it throws ClassCastException.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.addRule(RelativeLayout.ABOVE, aTargetAssignID);
		setLayoutParams(params);
	}
	
	/**
	 * Initial Keypad Top Layout
	 */
	public void initKeypadTopLayout(final int aXKLanguageType){
		mXKLanguageType = aXKLanguageType;
		
		// 높이값이 지정되어 있는지 기록
		if(getLayoutParams().height != LayoutParams.WRAP_CONTENT){
			// getLayoutParams() must be non-null at this point. Any height other than
			// WRAP_CONTENT, including MATCH_PARENT or a fixed pixel value, counts as defined.
			mUseDefineHeight = true;
		}

		// Each call appends another full set of children to this layout.
		mPreviousButton = new ImageButton(mContext);
		mNextButton = new ImageButton(mContext);

		// Both buttons share this one params object: a 50 px base width plus weight 1 each,
		// against weight 8 for the image container and no weight for the timer.
		LinearLayout.LayoutParams mPreNextBtnLP = new LinearLayout.LayoutParams(
				50,
				LayoutParams.MATCH_PARENT, 1.0f);
		
		mPreviousButton.setLayoutParams(mPreNextBtnLP);
		mPreviousButton.setAdjustViewBounds(true);
		mPreviousButton.setBackgroundResource(mContext.getResources().getIdentifier("prev_button", "drawable", mContext.getPackageName()));
		mPreviousButton.setPadding(0, 0, 0, 0);
		// Starts disabled; only a set*ButtonEvent call enables it, while setPreviousButtonDisable
		// changes the clickable state and swaps the background without reversing that.
		mPreviousButton.setClickable(false);
		mPreviousButton.setEnabled(false);


		mNextButton.setLayoutParams(mPreNextBtnLP);
		mNextButton.setAdjustViewBounds(true);
		mNextButton.setBackgroundResource(mContext.getResources().getIdentifier("next_button", "drawable", mContext.getPackageName()));
		mNextButton.setPadding(0, 0, 0, 0);
		mNextButton.setClickable(false);
		mNextButton.setEnabled(false);

		addView(mPreviousButton);
		addView(mNextButton);

		mInputImageView = new ImageView(mContext);
		LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mInputImageView.setLayoutParams(imageLP);
		
		mImageViewLayout = new LinearLayout(mContext);
		
		// Weight 8 gives the image container most of the space left after the buttons and timer
		// are measured.
		LinearLayout.LayoutParams mImageViewLayoutparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,8);
		mImageViewLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		mImageViewLayout.setLayoutParams(mImageViewLayoutparams);
		mImageViewLayout.addView(mInputImageView);
		addView(mImageViewLayout);
		
		mTimerTextView = new TextView(mContext);
		LinearLayout.LayoutParams timerLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);

		mTimerTextView.setLayoutParams(timerLP);

		mTimerTextView.setTextColor(Color.BLACK);
		// The countdown text sits at the bottom-right of its full-height cell.
		mTimerTextView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		
		addView(mTimerTextView);
	}

	/**
	 * topLayout의 사이즈를 조정한다.
	 */
	public void resizeKeypadTopLayout(){
		ViewGroup.LayoutParams viewParam = getLayoutParams();

		try{
			if(!mUseDefineHeight)
			{
				// Uses 7% of the screen height, with integer division truncating the result: 1920
				// px gives 1920*7/100 = 134 px.
				viewParam.height = (mContext.getResources().getDisplayMetrics().heightPixels * 7) / 100;
			}
			else
			{
				// With a defined height, the strip collapses to 0 instead.
				viewParam.height = 0;
			}
			
			setLayoutParams(viewParam);

		}catch(NullPointerException e){

		}
	}

	/**
	 * 타이머를 새롭게 시작하는 부분
	 * @param aRestTime 타이머 다시 갱신할 시간(sec 단위)
	 */
	public void refreshSessionTimer(final int aRestTime){
		// Only the first call's aRestTime sets the duration. Later calls cancel and restart the
		// same timer, so it counts down from that original length again.
		if(mSessionTimer != null){
			mSessionTimer.cancel();
		}else{
			// Converts seconds to milliseconds and ticks once a second; for example, 180 becomes
			// 180000 ms.
			mSessionTimer = new RestTimeCountDownTimer(aRestTime*1000, 1000);
		}
		mSessionTimer.start();
	}

	/**
	 * 타이머를 종료한다.
	 */
	public void endSessionTimer(){
		if(mSessionTimer != null){
			mSessionTimer.cancel();
		}
	}
	
	/**
	 * @param aXKKeypadCustomInterface 생성된 Custom Interface
	 */
	public void setXKKeypadCustomInterface(final XKKeypadCustomInterface aXKKeypadCustomInterface){
		mXKKeypadCustomInterface = aXKKeypadCustomInterface;
	}
	
	/**
	 * 키패드 띄우고 남은 시간을 표시해주는 부분
	 *
	 */
	private class RestTimeCountDownTimer extends CountDownTimer{

		public RestTimeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// mXKLanguageType 1 selects the Korean timeout text, and any other value selects
			// English.
			if(mXKLanguageType == 1)
			{
				mTimerTextView.setText("보안 세션 만료");
			}else{
				mTimerTextView.setText("Session Timeout");
			}
			
			if(mXKKeypadCustomInterface != null){
				mXKKeypadCustomInterface.onFinishSessionTime(mContext);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			String minString = new String();
			// Despite its name, min holds whole remaining seconds, truncated; minCalculation and
			// secCalculation then split it into minutes and seconds.
			int min = (int)(millisUntilFinished/1000);
			int minCalculation = min / 60;
			int secCalculation = min % 60;
			
			if(mXKLanguageType == 1)
			{
				minString += "보안 세션 ";
			}else{
				minString += "Session Time ";	
			}

			// Once a minute or more remains, seconds are zero-padded without a unit: 75000 ms
			// gives "Session Time 1 : 15", and 61000 ms gives "Session Time 1 : 01".
			if(minCalculation != 0 )
			{
				minString += minCalculation + " : ";
				if(secCalculation < 10)
				{
					minString+= "0"+ secCalculation;
				}
				else
				{
					minString+= secCalculation;
				}
			}
			else
			{
				// Under a minute, a unit suffix is added and single digits are padded: 5000 ms
				// gives "Session Time 05sec", and 42000 ms gives "Session Time 42sec".
				if( secCalculation < 10)
				{
					if(mXKLanguageType == 1)
					{
						minString += "0" + secCalculation + "초";
					}else{
						minString += "0" + secCalculation + "sec";	
					}

				}
				else
				{
					
					if(mXKLanguageType == 1)
					{
						minString += secCalculation+"초";
					}else{
						minString += secCalculation+"sec";	
					}
					
				}
			}

			mTimerTextView.setText(minString);
		}
	}
}
