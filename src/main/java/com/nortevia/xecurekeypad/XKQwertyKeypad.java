package com.nortevia.xecurekeypad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class XKQwertyKeypad {
	// 키패드 기능 버튼 index
	private final int QWERTY_KEYPAD_SHIFT_INDEX 	   		= 33;
	private final int QWERTY_KEYPAD_SPACE_INDEX	 	   		= 42;
	private final int QWERTY_KEYPAD_DELETE_INDEX 	   		= 43;
	private final int QWERTY_KEYPAD_REFRESH_INDEX 	   		= 44;
	private final int QWERTY_KEYPAD_SYMBOL_INDEX 	   		= 45;
	private final int QWERTY_KEYPAD_COMPLETE_INDEX  	   	= 47;

	// 기능버튼 수 (Shift, Space, Delete, Refresh, Symbol, Complete)
	private final int QWERTY_KEYPAD_FUNCTION_KEY_COUNT 	   	= 6;
	private final int QWERTY_KEYPAD_NUMBER_KEY_COUNT   	   	= 10;
	private final int QWERTY_KEYPAD_QWERTY_KEY_COUNT   	   	= 26;
	private final int QWERTY_KEYPAD_SYMBOL_KEY_COUNT   	   	= 32;
	private final int QWERTY_KEYPAD_NUMBER_BLANK_COUNT 	   	= 1;
	private final int QWERTY_KEYPAD_QWERTY_BLANK_COUNT 	   	= 5;
	private final int QWERTY_KEYPAD_SYMBOL_BLANK_COUNT 	   	= 10;

	// 일반버튼 갯수
	private final int QWERTY_KEYPAD_KEY_COUNT 	  		   	= 36;
	private final int QWERTY_KEYPAD_BLANK_COUNT 	 	   	= 6;

	private int mXKLanguageType = 0;
	private int mXKViewType 	= 0;
	
	// 키패드 Layout 변수
	private int mKeypadRowCount	 		= 0;			// 키패드 Row 갯수
	private int mKeypadColumnCount 		= 0;			// 키패드 Column 갯수

	private int[] mXKKeypadIndex		= null;			// 키패드 ASCII index buffer
	private int mXKKeypadHeight 		= 0;			// 전체 키패드 높이
	private int mXKKeyWidth 			= 0;			// 키보드 버튼 width
	private int mXKKeyHeight 			= 0; 			// 키보드 버튼 Height
	private int mXKKeyWidthMargin 		= 0;			// 키보드 버튼 Width 간격
	private int mXKKeyHeightMargin 		= 0;			// 키보드 버튼 Height 간격
	private int mPopupWindowBackgroundID= 0;			// Popup 배경 이미지 ID
	
	private String[] mXKKeypadIndexText = null;			// 키패드 텍스트 index buffer
	
	private boolean mSymbolMode			= false;		// 특수 문자 키 설정 모드
	private boolean mShiftMode			= false;		// 대/소문자 키 설정 모드
	
	private ImageView mInputImageView 	= null;
	private Drawable mXKBlankLogoImage 	= null;			// Blank 로고 이미지
	private XKEditText mXKEditText 	   	= null;			// 암호입력 Layout
	private EditText mDummyEditText		= null;
	private StringBuffer mDummyBuffer 	= new StringBuffer();

	private XKCoreWrapper mXKCoreWrapper = null;		// Core 객체
	private XKKeypadInterface mXKKeypadInterface = null;// Core 객체 Interface
	private XKKeypadResources mXKKeypadResources = null;// 키패드 이미지 Class (Image ID)
	private XKKeypadTopLayout mXKKeypadTopLayout = null;// 세션 Timer Class
	private Timer mInputKeyTimer 	= null;				// 키입력 Timer
	private PopupWindow mXKPopupWindow;					// 클릭 Popup Window
	private ArrayList<LinearLayout> mKeypadLayoutList 
								= null;					// 키패드 내부 Layout List
	private ArrayList<XKKeyButton> mXKKeyList =null;	// 키보드 버튼 List

	private XKKeyButton mShiftButton 	= null;	// Shift 키
	private XKKeyButton mDeleteButton 	= null;	// Delete 키
	private XKKeyButton mRefreshButton 	= null;	// Refresh 키
	private XKKeyButton mSymbolButton 	= null;	// 특수문자 키
	private XKKeyButton mCompleteButton = null;	// 완료 키

	private Context mContext = null;			// Context 변수

	private Activity mActivity  = null;			// Activity 변수

	private String mMaskLetter 	= null;

	/* 
	 * 함수명 : XKQwertyKeypad()
	 * 설 명 : XKQwertyKeypad 생성자
	 */
	public XKQwertyKeypad(Context context) {
		this.mContext = context;
		// The context must be an Activity. It is cast here and used for resources, finish and
		// setResult.
		this.mActivity = (Activity)context;
	}
	
	/* 
	 * 함수명 : initKeypad()
	 * 설 명 : XKQwertyKeypad 초기화 함수 (외부 호출)
	 */
	public void initKeypad() {
		// setXKEditText and setXKCoreWrapper must be called before this, because both are read
		// right away.
		mXKLanguageType = mXKEditText.getXKLanguageType();
		mXKViewType = mXKEditText.getKeypadViewType();
		mMaskLetter = mXKEditText.getMaskString();
		
		mXKKeypadResources = new XKKeypadResources(mActivity);					// Image Class 생성
		mXKKeypadInterface = new XKKeypadInterface(mXKEditText, mXKCoreWrapper);// Core Interface 생성
		mXKKeypadInterface.clearIndex();										// 초기화

		mXKKeypadTopLayout = (XKKeypadTopLayout)mActivity.findViewById(mActivity.getResources().getIdentifier("xk_keypad_top_layout", "id", mActivity.getPackageName()));
		if(mXKKeypadTopLayout != null) {
			mInputImageView = mXKKeypadTopLayout.getInputImageView();
			// The top preview image starts on the space image and returns to it after each action.
			mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
		}

		if(mXKViewType == 1) {
			ImageButton cancelButton = (ImageButton)mActivity.findViewById(mActivity.getResources().getIdentifier("cancel_button", "id", mActivity.getPackageName()));
			if(cancelButton != null) {
				cancelButton.setContentDescription("닫기");
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						inputCancel();
					}
				});
			}
		}

		mKeypadLayoutList = new ArrayList<LinearLayout>();

		// These row and column counts must be set before initKeypadButton, because the key size
		// calculation divides by them.
		mKeypadRowCount    = 5;
		mKeypadColumnCount = 11;

		initKeypadButton();			// 키보드 버튼 클래스 객체 생성

		for (int i = 0; i < mKeypadRowCount; i++) {
			LinearLayout keypadLayoutRow = new LinearLayout(mContext);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT
					,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

			// 첫번째 row가 아닌 경우 위에 배치된 layout 하위에
			if (i != 0)
				params.addRule(RelativeLayout.BELOW, mKeypadLayoutList.get(i - 1).getId());

			// 모든 row는 버튼 간격만큼의 top margin을 둔다.
			params.topMargin = mXKKeyHeightMargin;
			// RelativeLayout.BELOW needs a non-zero id on the previous row; the row's hashCode is
			// used as that id.
			keypadLayoutRow.setId(keypadLayoutRow.hashCode());
			keypadLayoutRow.setLayoutParams(params);
			
			// Only the last row gets bottom padding, so there is a gap under the keypad.
			if(i == mKeypadRowCount - 1) 	keypadLayoutRow.setPadding(mXKKeyWidthMargin, 0, mXKKeyWidthMargin, mXKKeyHeightMargin);
			else 							keypadLayoutRow.setPadding(mXKKeyWidthMargin, 0, mXKKeyWidthMargin, 0);

			mKeypadLayoutList.add(keypadLayoutRow);
		}
	}

	/* 
	 * 함수명 : initKeypadButton()
	 * 설 명 : 키보드 버튼 클래스 객체 생성 함수
	 */
	private void initKeypadButton() {
		// 키패드 사이즈 계산
		int keyboardRatioHeight = 0;				// Keypad % 높이
		float keyboardRatioWidth = 0;				// 버튼 간격 % 넓이

		int width  = 0;
		int height = 0;

		// Device 기본 정보
		int orientation = mActivity.getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_PORTRAIT) {	// 현재 화면이 Portrait, 세로
			keyboardRatioHeight = 41;	// 41% 모드
			keyboardRatioWidth = 0.2f;	// 0.2% 모드
		} else  {//	orientation == Configuration.ORIENTATION_LANDSCAPE 
			// 현재 화면이 Landscape, 가로
			keyboardRatioHeight =50;	// 50% 모드
			keyboardRatioWidth = 0.4f;	// 0.4% 모드
		}

		// 기기 정보 추출
		DisplayMetrics dm = new DisplayMetrics(); // 기기 정보 추출
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		width  = dm.widthPixels;	// 기기 너비
		height = dm.heightPixels;	// 기기 높이

		// 버튼 간격 계산
		mXKKeyWidthMargin  = (int)(width * keyboardRatioWidth) / 100;
		mXKKeyHeightMargin = (int)(height * keyboardRatioWidth) / 100; 

		// 키패드 높이 계산
		mXKKeypadHeight = height * keyboardRatioHeight / 100;
		// Six vertical gaps are subtracted for five rows, one above each row and one below the
		// last row. This matches the top margin on every row and the bottom padding on the last
		// row in initKeypad.
		mXKKeyHeight = (mXKKeypadHeight - (mKeypadRowCount + 1) * mXKKeyHeightMargin) / mKeypadRowCount;
		// Twelve horizontal gaps are subtracted for 11 columns. For example, (1080 - 12 * 2) / 11
		// = 96 px.
		mXKKeyWidth  = (width - (mKeypadColumnCount + 1) * mXKKeyWidthMargin) / mKeypadColumnCount;

		mXKKeyList = new ArrayList<XKKeyButton>();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, mXKKeyHeight);
		params.weight = 1;
		params.gravity = Gravity.CENTER;

		// 기능 버튼 생성
		mRefreshButton 	= new XKKeyButton(mContext);
		mDeleteButton  	= new XKKeyButton(mContext);
		mCompleteButton = new XKKeyButton(mContext);
		mShiftButton 	= new XKKeyButton(mContext);
		mSymbolButton 	= new XKKeyButton(mContext);
		
		// Refresh, shift and symbol share one params object and keep a right margin because each
		// is followed by an ordinary key in its row.
		params.rightMargin = mXKKeyWidthMargin;
		mRefreshButton.setLayoutParams(params);
		mShiftButton.setLayoutParams(params);
		mSymbolButton.setLayoutParams(params);

		// A new params object is needed here; changing the shared one would also move the refresh,
		// shift and symbol buttons.
		params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, mXKKeyHeight);
		params.weight = 1;
		params.gravity = Gravity.CENTER;
		params.rightMargin = 0;
		// Delete and complete sit after other keys in their rows, so they take a left margin
		// instead of a right one.
		params.leftMargin = mXKKeyWidthMargin;
		mCompleteButton.setLayoutParams(params);
		mDeleteButton.setLayoutParams(params);

		// Creates 43 ordinary keys (list indices 0..42), matching the 43 keys setQwertyKeyIndex
		// assigns; index 42 is the space key, so only 0..41 hold characters, symbols or blanks.
		for (int i = 0; i < 43; i++) {
			params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, mXKKeyHeight);
			params.weight = 1;
			params.gravity = Gravity.CENTER;

			// Keys whose list index is a multiple of 11 start a row in the grid, and the space key
			// follows the refresh and symbol buttons that already carry a right margin, so neither
			// gets a left margin.
			if (i % mKeypadColumnCount == 0 || i == QWERTY_KEYPAD_SPACE_INDEX)	params.leftMargin = 0;	// row 첫번째 키일 경우 리프트 매진이 불필요
			else																params.leftMargin = mXKKeyWidthMargin;

			XKKeyButton keyButton = new XKKeyButton(mContext);
			keyButton.initKeyButton();
			keyButton.setLayoutParams(params);

			mXKKeyList.add(keyButton);
			// 버튼 List에 추가
		}
	}

	/* 
	 * 함수명 : setXKKeypad()
	 * 설 명 : 키패드 레이아웃 설정 함수
	 */
	public void setXKKeypad() {
		if(mXKKeypadTopLayout != null && mXKEditText.getE2EURL() != null)	mXKKeypadTopLayout.refreshSessionTimer(mXKCoreWrapper.getE2ESessionTime());

		// Walks 48 grid slots (indices 0..47) across 5 rows of 11; k is the next key in mXKKeyList
		// and j the row. Slot 42 is skipped by the branches, so it receives nothing, and key 42
		// (the space key) is placed at slot 46 instead; k is incremented there so the next
		// ordinary key resumes after 42.
		for (int i = 0, j = 0, k = 0; i < QWERTY_KEYPAD_COMPLETE_INDEX + 1; i++) {
			LinearLayout layout = mKeypadLayoutList.get(j);	// row 또는 column Layout

			if (i == QWERTY_KEYPAD_SHIFT_INDEX) 			layout.addView(mShiftButton);
			else if (i == 46) 							{	layout.addView(mXKKeyList.get(QWERTY_KEYPAD_SPACE_INDEX)); k++;	}	// Space 키
			else if (i == QWERTY_KEYPAD_DELETE_INDEX) 		layout.addView(mDeleteButton);	
			else if (i == QWERTY_KEYPAD_REFRESH_INDEX) 		layout.addView(mRefreshButton);
			else if (i == QWERTY_KEYPAD_SYMBOL_INDEX) 		layout.addView(mSymbolButton);
			else if (i == QWERTY_KEYPAD_COMPLETE_INDEX) 	layout.addView(mCompleteButton);
			else											layout.addView(mXKKeyList.get(k++));	
			
			// Moves to the next row after every 11th slot; slots 0..10 go to row 0, 11..21 to row
			// 1, and slots 44..47 land in row 4.
			if ((i + 1) % (mKeypadColumnCount) == 0) j++;	// column 단위 증가
		}
	}

	/* 
	 * 함수명   : setXKKeypadButtonImage()
	 * 설 명 : 키패드 버튼 이미지 설정 함수
	 */
	public void setXKKeypadButtonImage() {
		boolean keypadButton = mXKEditText.getUseInputButton();					// Mobile keypad 완료/취소 버튼 유무 정보
		
		if(mXKViewType == 1 && keypadButton)	setButtonLayout();	
		
		// In symbol mode, the digit and letter setters are skipped because the symbol setter
		// covers the same slots 0..41. The function images are set last so the space key keeps its
		// own image.
		if(mSymbolMode) {
			setSymbolButtonImages();		// 특수문자
			setFunctionButtonImages();
		} else { // 일반 키보드의 경우 숫자, 쿼티, 기능키 순
			setNumberButtonImages();
			setCharacterButtonImages();
			setFunctionButtonImages();
		}

		// Click listeners are reassigned on every image refresh, because which keys are blank
		// (index -1) changes after every shuffle.
		setClickedEvent();
	}
	
	/* 
	 * 함수명 : clearButtonFocus()
	 * 설 명 : 모든 버튼 포커스 초기화 함수
	 */
	private void clearButtonFocus() {
		for(int i=0; i<mXKKeyList.size(); i++)	mXKKeyList.get(i).clearFocus();
	}
	
	/* 
	 * 함수명 : setFirstButtonFocus()
	 * 설 명 : 첫번째 버튼 포커스 설정 함수
	 */
	public void setFirstButtonFocus() {
		for(int i=0; i<mXKKeyList.size(); i++) {
			XKKeyButton keyButton = mXKKeyList.get(i);
			if(keyButton.getIndex() != -1) {
				keyButton.requestFocus();
				break;
			}
		}	
	}

	/* 
	 * 함수명 : setClickedEvent()
	 * 설 명 : 키 클릭 이벤트 설정 함수
	 */
	private void setClickedEvent() {
		boolean keypadButton = mXKEditText.getUseInputButton();		// Mobile keypad 완료/취소 버튼 유무 정보

		if(mXKViewType == 1 && keypadButton) {
			LinearLayout buttonLayout = (LinearLayout)mActivity.findViewById(mActivity.getResources().getIdentifier("edittext_button_layout", "id", mActivity.getPackageName()));

			Button completeButton = (Button)buttonLayout.findViewWithTag("input_complete_button");
			Button cancelButton = (Button)buttonLayout.findViewWithTag("input_cancel_button");
			
			if(completeButton != null) {
				completeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						inputComplete();
					}
				});
				completeButton.setOnTouchListener(mFunctionTouchEvent);
			}
			
			if(cancelButton != null) {
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						inputCancel();
					}
				});
				cancelButton.setOnTouchListener(mFunctionTouchEvent);
			}
		}
		
		for(int i=0; i<mXKKeyList.size(); i++) {
			final XKKeyButton keyButton = mXKKeyList.get(i);

			// Blank keys get no click listener and are made non-clickable, so they produce no
			// input.
			if(keyButton.getIndex() == -1) {
				keyButton.setOnClickListener(null);			// 버튼 클릭 리스너 삭제
				keyButton.setClickable(false);				// 클릭 비활성화
			}else {
				keyButton.setClickable(true);				// 클릭 활성화
				keyButton.setOnClickListener(new View.OnClickListener() {

					// 버튼 이벤트 동작 구현
					@Override
					public void onClick(View v) {
						int maxLength = mXKEditText.getKeypadMaxLength();	// 암호 입력 최대 길이
						final Handler handler = new Handler();
						XKKeyButton keyButton = (XKKeyButton)v;

						int keypadIndexCount = mXKCoreWrapper.getIndexCount();

						// Input is ignored once the core already holds the maximum number of
						// characters. This keeps the masked dummy text in step with the core
						// count.
						if (keypadIndexCount == maxLength)	{
							return;
						}

						// Any earlier timer is cancelled first, so only the most recent key press
						// resets the preview image.
						if (mInputKeyTimer != null) {
							mInputKeyTimer.cancel();
							mInputKeyTimer.purge();
							mInputKeyTimer = null;
						}
						mInputKeyTimer = new Timer();
						
						// 3초 뒤 Space 키 원상태로 복귀하기 위한 Timer
						TimerTask timerTask = new TimerTask() {
							@Override
							public void run() {
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (mXKKeypadTopLayout != null) 	mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
									}
								});
							}
						};
						mInputKeyTimer.schedule(timerTask, 3000);

						if (mXKKeypadTopLayout != null) 	mInputImageView.setImageResource(keyButton.getClickedImageID());


						// The core records the key's index here. Only a mask character is appended
						// to the visible dummy text, never the key's own value.
						mXKKeypadInterface.getIndexData(keyButton);
						
						// View type 1(Fullview) 또는 2 인 경우에만 적용
						if(mXKViewType == 1 || mXKViewType == 2) {
							// dummyEdittext 암호마스크 설정
							if(mMaskLetter == null || mMaskLetter.length() == 0)	mDummyBuffer.append("*");
							else 													mDummyBuffer.append(mMaskLetter);
							
							mDummyEditText.setText(mDummyBuffer);
						}
					}
				});

				// 키 버튼 터치 이벤트 리스너 (Popup 동작)
				keyButton.setOnTouchListener(new View.OnTouchListener() {

					// 버튼 이벤트 동작 구현
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						XKKeyButton keyButton = (XKKeyButton)view;
						
						switch(event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							if(keyButton.getIndex() != -1)	keyButton.showPopupWindow();		// 버튼 누를 때 Popup Window 생성
							break;
						case MotionEvent.ACTION_UP :
							keyButton.dismissPopupWindow();
							break;
						case MotionEvent.ACTION_CANCEL:
							break;
						}
						// Returning false lets the click listener still receive the event after
						// the popup is shown.
						return false;
					}
				});
			}
		}

		mRefreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refresh reshuffles the key positions from the same index buffer, then redraws
				// everything and moves focus to the first non-blank key.
				setQwertyKeyIndex(mXKKeypadIndex);
				setXKKeypadButtonImage();
				clearButtonFocus();
				setFirstButtonFocus();

				if (mXKKeypadTopLayout != null) 	mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
			}
		});

		mDeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fullview일 경우에는 delete버튼 누르면 백스페이스(즉, index 배열에서 한개 삭제) 
				if(mXKViewType == 1 || mXKViewType == 2) {
					int length = mDummyBuffer.length();
					if (length > 0) {
						mDummyBuffer.deleteCharAt(length - 1);
						mDummyEditText.setText(mDummyBuffer);
					}	
				}
				
				mXKKeypadInterface.deleteIndex();		// Index 한개 삭제

				if (mXKKeypadTopLayout != null) 	mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
			}
		});

		mDeleteButton.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if(mXKViewType == 1 || mXKViewType == 2) {
					// 글자를 모두 지워야 하기 때문에 문자열의 길이를 0로 만든다.
					mDummyBuffer.setLength(0);
					mDummyEditText.setText(mDummyBuffer);	
				}

				if (mXKKeypadTopLayout != null) 	mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
				mXKKeypadInterface.clearIndex();		// Index 전체 삭제

				// Returning false lets a normal click also be delivered after the long press.
				return false;
			}

		});

		mCompleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputComplete();
			}
		});

		mShiftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shift has no effect while symbols are shown, because symbol keys have no
				// upper-case form.
				if(mSymbolMode)	return;			// 특수문자 상태일 때에는 Shift 클릭 이벤트 무시

				mShiftMode = !mShiftMode;		// Shift 버튼 상태 변경

				setXKKeypadButtonImage();		// Shift 상태에 따른 키보드 버튼 이미지 설정

				if (mXKKeypadTopLayout != null) 	mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
			}
		});

		mSymbolButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSymbolMode = !mSymbolMode;		// symbol 버튼 상태 변경

				setXKKeypadButtonImage();		// symbol 상태에 따른 키보드 버튼 이미지 설정
				clearButtonFocus();
				setFirstButtonFocus();

				if (mXKKeypadTopLayout != null) 	mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
			}
		});
	}

	/* 
	 * 함수명 : setPopupWindow()
	 * 설 명 : 키 PopupWindow 설정 함수
	 */
	private void setPopupWindow(XKKeyButton button) {
		int popupWidth = 0;	// 팝업 윈도우 넓이
		int popupHeight= 0;	// 팝업 윈도우 높이

		int orientation = mActivity.getResources().getConfiguration().orientation;
		int index = mXKKeyList.indexOf(button);				// 클릭한 버튼 순서 번호
		int xOffSet = 0;		// 팝업 x축 오프셋
		int yOffSet = 0;		// 팝업 y축 오프셋

		// The space key has no magnifier popup, so it returns before building any view.
		if(index == QWERTY_KEYPAD_SPACE_INDEX) return; 	// 스페이스바의 Popup window 생성하지 않는다.

		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		linearLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		linearLayout.setPadding(0, 10, 0, 0);

		Drawable drawable = resizeBackgroundImage(button.getClickedImageID(), mXKKeyWidth, mXKKeyHeight);	// 버튼 이미지 ID
		ImageView imageView = new ImageView(mContext);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		imageView.setBackground(drawable);

		linearLayout.addView(imageView);

		// The popup is placed above the key: yOffSet equals minus its height, which is two keys
		// tall.
		mXKPopupWindow = new PopupWindow(linearLayout);
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			popupHeight = 2 * mXKKeyHeight;
			// In landscape the popup is 1.65 keys wide. For example, 96 * 65 / 100 + 96 = 158 px.
			popupWidth = (mXKKeyWidth * 65) / 100 + mXKKeyWidth;
		} else {
			popupHeight = 2 * mXKKeyHeight;
			popupWidth	= 2 * mXKKeyWidth;
		}

		yOffSet = -popupHeight;

		mXKPopupWindow.setHeight(popupHeight);
		mXKPopupWindow.setWidth(popupWidth);

		// Slot 33 is a multiple of 11, but it holds the shift button, so it is excluded from the
		// left-edge case.
		if(index % mKeypadColumnCount == 0 && index != QWERTY_KEYPAD_SHIFT_INDEX) {	// LEFT Magnifier (row의 첫번째 키)
			mPopupWindowBackgroundID = mXKKeypadResources.getQwertyLeftMagImageID();// 왼쪽 magnifier 이미지 id 추출
		} else if(index % mKeypadColumnCount == mKeypadColumnCount - 1) {			// RIGHT Magnifier (column의 마지막 키)
			mPopupWindowBackgroundID = mXKKeypadResources.getQwertyRightMagImageID();// 오른쪽 magnifier 이미지 id 추출
			// Keys in the last column shift the popup left so it stays inside the screen's right
			// edge.
			if(orientation == Configuration.ORIENTATION_LANDSCAPE)	xOffSet = -popupWidth + mXKKeyWidth;						// 가로 모드에서 Popup window 오프셋
			else												xOffSet = -mXKKeyWidth;										// 세로 모드에서 Popup window 오프셋
		} else {																			// CENTER Magnifier
			mPopupWindowBackgroundID = mXKKeypadResources.getQwertyCenterMagImageID();	// 중앙 magnifier 이미지 id 추출
			
			// Other keys centre the popup over the key by shifting it left by half of its extra
			// width.
			if(orientation == Configuration.ORIENTATION_LANDSCAPE)	xOffSet = -(popupWidth - mXKKeyWidth) / 2;	// 가로 모드에서 Popup window 오프셋
			else												xOffSet = -mXKKeyWidth / 2;				// 세로 모드에서 Popup window 오프셋
		}

		// background 설정
		drawable = resizeBackgroundImage(mPopupWindowBackgroundID, popupWidth, popupHeight);
		linearLayout.setBackground(drawable);

		mXKPopupWindow.setContentView(linearLayout);

		int packageID = mActivity.getResources().getIdentifier("XKKeypadAnimations.PopupWindow", "style", mActivity.getPackageName());
		mXKPopupWindow.setAnimationStyle(packageID);
		button.setPopupWindow(mXKPopupWindow, xOffSet, yOffSet);
	}
	
	/* 
	 * 함수명 : setButtonLayout()
	 * 설 명 : Fullview - 키패드 하단 완료/취소 버튼 Layout 설정 함수
	 */
	private void setButtonLayout() {
		Configuration configuration = mActivity.getResources().getConfiguration();		// Device 기본 정보
		LinearLayout editLinearLayout = null;						// 완료, 취소 버튼을 포함하는 Layout

		editLinearLayout = (LinearLayout)mActivity.findViewById(mActivity.getResources().getIdentifier("edittext_button_layout", "id", mActivity.getPackageName()));
		View hasButtonView = (View)editLinearLayout.findViewWithTag("input_button_layout");
		// Any earlier button layout is removed first, so repeated calls (for example after
		// rotation) do not stack duplicate complete and cancel rows.
		if(hasButtonView != null)	editLinearLayout.removeView(hasButtonView);

		LinearLayout rootLayout = (LinearLayout)mActivity.findViewById(mActivity.getResources().getIdentifier("edittext_layout", "id", mActivity.getPackageName()));// 키패드 상단 Layout
		LinearLayout.LayoutParams mainLinearLayoutParams = (LinearLayout.LayoutParams)rootLayout.getLayoutParams();
		
		LinearLayout buttonLayout = new LinearLayout(mActivity); 					// 완료, 취소 버튼을 포함하는 Layout
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		Button completeButton = new Button(mActivity );
		Button cancelButton   = new Button(mActivity);
		completeButton.setTag("input_complete_button");
		cancelButton.setTag("input_cancel_button");
		if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {		// 현재 화면이 Landscape, 가로
			editLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
	
			mainLinearLayoutParams.width = 0;
			// In landscape, the edit field and the button area share the row by weight, 5 to 2.
			mainLinearLayoutParams.weight = 5;	// 5:2의 비율을 맞추기 위한 수치
			
			rootLayout.setLayoutParams(mainLinearLayoutParams);
			
			LinearLayout.LayoutParams buttonLayoutLayoutParams = new LinearLayout.LayoutParams(0
					, mainLinearLayoutParams.height
					, 2.0f);

			buttonLayoutLayoutParams.rightMargin = mainLinearLayoutParams.rightMargin;
			buttonLayout.setLayoutParams(buttonLayoutLayoutParams);
			buttonLayout.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams cancelButtonLayoutParams = new LinearLayout.LayoutParams(0
					, android.view.ViewGroup.LayoutParams.WRAP_CONTENT
					, 1.0f);

			cancelButton.setLayoutParams(cancelButtonLayoutParams);

			LinearLayout.LayoutParams completeButtonLayoutParams = new LinearLayout.LayoutParams(0
					, android.view.ViewGroup.LayoutParams.WRAP_CONTENT
					, 1.0f);

			DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
			int leftMargin = (int)(5 * dm.density);
			completeButtonLayoutParams.leftMargin = leftMargin;
			completeButton.setLayoutParams(completeButtonLayoutParams);

			buttonLayout.addView(cancelButton);
			buttonLayout.addView(completeButton);
		} else if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT) { // 현재화면이 Portrait, 세로
			editLinearLayout.setOrientation(LinearLayout.VERTICAL);
			mainLinearLayoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			mainLinearLayoutParams.weight = 0;
			
			rootLayout.setLayoutParams(mainLinearLayoutParams);
			
			LinearLayout.LayoutParams buttonLayoutLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT
					, mainLinearLayoutParams.height);

			buttonLayoutLayoutParams.leftMargin  = mainLinearLayoutParams.leftMargin;
			buttonLayoutLayoutParams.rightMargin = mainLinearLayoutParams.rightMargin;
			DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
			int topMargin = (int)(10 * dm.density);
			buttonLayoutLayoutParams.topMargin = topMargin;
			buttonLayout.setLayoutParams(buttonLayoutLayoutParams);
			buttonLayout.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams cancelButtonLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT
					, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			cancelButton.setLayoutParams(cancelButtonLayoutParams);
			
			LinearLayout.LayoutParams completeButtonLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT
					, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

			dm = mActivity.getResources().getDisplayMetrics();
			int leftMargin = (int)(4 * dm.density);
			completeButtonLayoutParams.leftMargin  = leftMargin;
			completeButton.setLayoutParams(completeButtonLayoutParams);

			buttonLayout.addView(cancelButton);
			buttonLayout.addView(completeButton);
		}
		buttonLayout.setTag("input_button_layout");
		editLinearLayout.addView(buttonLayout);

		setButtonImage(completeButton, cancelButton);
	}

	/* 
	 * 함수명 : setButtonImage()
	 * 설 명 : Fullview - 키패드 하단 완료/취소 버튼 ImageID 설정 함수
	 */
	private void setButtonImage(Button completeButton, Button cancelButton) {
		int width  = 0;
		int height = 0;

		LinearLayout rootLayout = (LinearLayout)mActivity.findViewById(mActivity.getResources().getIdentifier("edittext_layout", "id", mActivity.getPackageName()));// 키패드 상단 Layout
		LinearLayout.LayoutParams mainLinearLayoutParams = (LinearLayout.LayoutParams)rootLayout.getLayoutParams();
		height = mainLinearLayoutParams.height;

		Configuration configuration = mActivity.getResources().getConfiguration();
		if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int leftMargin  = mainLinearLayoutParams.leftMargin;
			int rightMargin = mainLinearLayoutParams.rightMargin;

			LinearLayout.LayoutParams cancelButtonLayoutParams = (LinearLayout.LayoutParams)cancelButton.getLayoutParams();
			int cancelLeftMargin  = cancelButtonLayoutParams.leftMargin;

			DisplayMetrics dm = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The button area is 2/7 of the screen width, matching the 5:2 weights. After margins
			// are subtracted, it is halved because two buttons share it.
			width = dm.widthPixels * 2 / 7 - leftMargin - (rightMargin * 2) - cancelLeftMargin;
			width /= 2;
		} else if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
			width = (int)(163 * dm.density);
			height = mainLinearLayoutParams.height;
		}

		Drawable backgroundDrawable = null;

		// 완료 버튼
		if(mXKLanguageType == 1)	backgroundDrawable = resizeBackgroundImage(mActivity.getResources().getIdentifier("fullview_ok", "drawable", mActivity.getPackageName()), width, height); 
		else 						backgroundDrawable = resizeBackgroundImage(mActivity.getResources().getIdentifier("fullview_ok_e", "drawable", mActivity.getPackageName()), width, height);

		if(backgroundDrawable != null) {
			completeButton.setBackground(backgroundDrawable);
			completeButton.setVisibility(View.VISIBLE);
		}
		else			completeButton.setVisibility(View.GONE);

		// 취소 버튼
		if(mXKLanguageType == 1)	backgroundDrawable = resizeBackgroundImage(mActivity.getResources().getIdentifier("fullview_cancel", "drawable", mActivity.getPackageName()), width, height);
		else						backgroundDrawable = resizeBackgroundImage(mActivity.getResources().getIdentifier("fullview_cancel_e", "drawable", mActivity.getPackageName()), width, height);

		if(backgroundDrawable != null) {
			cancelButton.setBackground(backgroundDrawable);
			cancelButton.setVisibility(View.VISIBLE);
		}
		else			cancelButton.setVisibility(View.GONE);
	}

	/* 
	 * 함수명 : setNumberButtonImages()
	 * 설 명 : 숫자 버튼 이미지 설정 (상단부)
	 */
	private void setNumberButtonImages() {
		int[] qwertyImages = mXKKeypadResources.getNumberQwertyImageIDs();
		int[] qwertyClickedImages = mXKKeypadResources.getClickedNumberQwertyImageIDs();

		// Covers list slots 0..10, which are 10 digits plus one blank. k counts only the non-blank
		// keys, so it indexes the image arrays and the text buffer from 0.
		for(int i = 0, k=0; i < QWERTY_KEYPAD_NUMBER_KEY_COUNT + QWERTY_KEYPAD_NUMBER_BLANK_COUNT; i++) {
			mXKKeyList.get(i).setSymbolMode(mSymbolMode);
			if(mXKKeyList.get(i).getIndex() == -1)	{
				Drawable blankImage = mXKBlankLogoImage;
				// resizeBackgroundImage returns null when the resource cannot be decoded. In that
				// case the key is given an explicit size so it still fills its slot.
				if(blankImage == null)	blankImage = this.resizeBackgroundImage(mXKKeypadResources.getBlankImageID(), mXKKeyWidth, mXKKeyHeight);	// Blank 로고 이미지가 없을 경우 기본 Blank 이미지 사용
				if(blankImage == null) {
					mXKKeyList.get(i).setWidth(mXKKeyWidth);
					mXKKeyList.get(i).setHeight(mXKKeyHeight);
				} 
				mXKKeyList.get(i).setBackground(blankImage);
				mXKKeyList.get(i).setContentDescription(null);
			} else {
				Drawable drawable = resizeBackgroundImage(qwertyImages[k], mXKKeyWidth, mXKKeyHeight);	// 버튼 이미지 ID
				mXKKeyList.get(i).setBackground(drawable);
				mXKKeyList.get(i).setClickedImageID(qwertyClickedImages[k]);
				mXKKeyList.get(i).setContentDescription(mXKKeypadIndexText[k]);

				k++;
			}

			setPopupWindow(mXKKeyList.get(i));
		}
	}
	
	/* 
	 * 함수명 : setCharacterButtonImages()
	 * 설 명 : 문자 버튼 이미지 설정 (중앙부)
	 */
	private void setCharacterButtonImages() {
		int[] qwertyImages = null;
		int[] qwertyClickedImages = null;
		int indexTextStard = 0;

		if(mShiftMode) {
			qwertyImages = mXKKeypadResources.getUpperQwertyImageIDs();
			qwertyClickedImages = mXKKeypadResources.getClickedUpperQwertyImageIDs();
			// Upper-case text starts at entry 10 + 26 = 36 of the text buffer, and lower-case text
			// starts at entry 10.
			indexTextStard = QWERTY_KEYPAD_NUMBER_KEY_COUNT + QWERTY_KEYPAD_QWERTY_KEY_COUNT;	// k의 제어를 위한 시작값
		} else {
			qwertyImages = mXKKeypadResources.getLowerQwertyImageIDs();
			qwertyClickedImages = mXKKeypadResources.getClickedLowerQwertyImageIDs();
			indexTextStard = QWERTY_KEYPAD_NUMBER_KEY_COUNT;	// k의 제어를 위한 시작값
		}

		// Covers list slots 11..41, which are 26 letters plus 5 blanks; slot 42, the space key, is
		// left to setFunctionButtonImages. This range starts after the slot-0..10 row, so a blank
		// landing in 0..10 takes a digit's place there.
		for(int i = QWERTY_KEYPAD_NUMBER_KEY_COUNT + 1, k=0; i < QWERTY_KEYPAD_NUMBER_KEY_COUNT + QWERTY_KEYPAD_NUMBER_BLANK_COUNT + QWERTY_KEYPAD_QWERTY_KEY_COUNT + QWERTY_KEYPAD_QWERTY_BLANK_COUNT;i++) {
			mXKKeyList.get(i).setShiftMode(mShiftMode);	// shift 키 상태 저장
			mXKKeyList.get(i).setSymbolMode(mSymbolMode);// symbol 키 상태 저장
			if(mXKKeyList.get(i).getIndex() == -1)	{
				Drawable blankImage = mXKBlankLogoImage;
				if(blankImage == null)	blankImage = this.resizeBackgroundImage(mXKKeypadResources.getBlankImageID(), mXKKeyWidth, mXKKeyHeight);	// Blank 로고 이미지가 없을 경우 기본 Blank 이미지 사용
				if(blankImage == null) {
					mXKKeyList.get(i).setWidth(mXKKeyWidth);
					mXKKeyList.get(i).setHeight(mXKKeyHeight);
				}	
				mXKKeyList.get(i).setBackground(blankImage);
				mXKKeyList.get(i).setContentDescription(null);
			} else {
				Drawable drawable = resizeBackgroundImage(qwertyImages[k], mXKKeyWidth, mXKKeyHeight);		// 버튼 이미지 ID
				mXKKeyList.get(i).setBackground(drawable);
				mXKKeyList.get(i).setClickedImageID(qwertyClickedImages[k]);
				mXKKeyList.get(i).setContentDescription(mXKKeypadIndexText[indexTextStard + k]);

				k++;
			}

			setPopupWindow(mXKKeyList.get(i));
		}
	}

	/* 
	 * 함수명 : setSymbolButtonImages()
	 * 설 명 : 특수 문자 버튼 이미지 설정
	 */
	private void setSymbolButtonImages() {
		int[] symbolImages = mXKKeypadResources.getSymbolImageIDs();
		int[] symbolClickedImages = mXKKeypadResources.getClickedSymbolImageIDs();

		// In symbol mode, slots 0..41 are rewritten as 32 symbols and 10 blanks. j walks the text
		// buffer from the symbol start at 62, advancing only on non-blank keys.
		for(int i = 0, k=0, j=QWERTY_KEYPAD_NUMBER_KEY_COUNT + QWERTY_KEYPAD_QWERTY_KEY_COUNT * 2; i < QWERTY_KEYPAD_SYMBOL_KEY_COUNT + QWERTY_KEYPAD_SYMBOL_BLANK_COUNT; i++) {
			mXKKeyList.get(i).setSymbolMode(mSymbolMode);
			if(mXKKeyList.get(i).getIndex() == -1)	{
				Drawable blankImage = mXKBlankLogoImage;
				if(blankImage == null)	blankImage = this.resizeBackgroundImage(mXKKeypadResources.getBlankImageID(), mXKKeyWidth, mXKKeyHeight);	// Blank 로고 이미지가 없을 경우 기본 Blank 이미지 사용
				if(blankImage == null) {
					mXKKeyList.get(i).setWidth(mXKKeyWidth);
					mXKKeyList.get(i).setHeight(mXKKeyHeight);
				}
				
				mXKKeyList.get(i).setBackground(blankImage);
				mXKKeyList.get(i).setContentDescription(null);
			} else {
				Drawable drawable = resizeBackgroundImage(symbolImages[k], mXKKeyWidth, mXKKeyHeight);		// 버튼 이미지 ID
				mXKKeyList.get(i).setBackground(drawable);
				mXKKeyList.get(i).setClickedImageID(symbolClickedImages[k]);
				mXKKeyList.get(i).setContentDescription(mXKKeypadIndexText[j++]);

				k++;
			}

			setPopupWindow(mXKKeyList.get(i));
		}
	}

	/* 
	 * 함수명 : setFunctionButtonImages()
	 * 설 명 : 기능 버튼 이미지 설정 (모든 Mode에서 적용)
	 */
	private void setFunctionButtonImages() {
		int width  = 0;
		int height = 0;
		Drawable functionButtonImage = null;

		// refresh 버튼의 경우 thin shape으로 일정한 높이로 설정
		width  = 2 * mXKKeyWidth + mXKKeyWidthMargin;
		height = mXKKeyHeight - 10;

		functionButtonImage = resizeBackgroundImage(mXKKeypadResources.getRefreshImageID(), width, height);	// 재배열 버튼 이미지 ID

		mRefreshButton.setBackground(functionButtonImage);
		mRefreshButton.setContentDescription("재배열");

		if(mSymbolMode) {
			functionButtonImage = resizeBackgroundImage(mXKKeypadResources.getSymbolImageID(), width, height);	// 특수문자/영문 전환 버튼 이미지 ID
			mSymbolButton.setContentDescription("영문변경");
		}
		else {
			functionButtonImage = resizeBackgroundImage(mXKKeypadResources.getEnglishImageID(), width, height);	// 특수문자/영문 전환 버튼 이미지 ID
			mSymbolButton.setContentDescription("특수문자변경");
		}

		mSymbolButton.setBackground(functionButtonImage);

		// 완료 버튼
		width = mXKKeyWidth * 3 + mXKKeyWidthMargin * 2; // 닫기버튼, 완료버튼 영역
		height = mXKKeyHeight - 10;

		if(mXKLanguageType == 1)	functionButtonImage = resizeBackgroundImage(mXKKeypadResources.getCloseImageID(), width, height);			// 완료 버튼 이미지 ID
		else 						functionButtonImage = resizeBackgroundImage(mXKKeypadResources.getmCloseImageEngID(), width, height);		// 완료 버튼 이미지 ID

		mCompleteButton.setBackground(functionButtonImage);
		mCompleteButton.setContentDescription("입력완료");

		// Space 버튼
		width = mXKKeyWidth * 4 + mXKKeyWidthMargin * 3; // 스페이스 넓이
		height = mXKKeyHeight - 10;

		functionButtonImage = resizeBackgroundImage(mXKKeypadResources.getSpaceImageID(), width, height);	// Space 버튼 이미지 ID
		mXKKeyList.get(QWERTY_KEYPAD_SPACE_INDEX).setBackground(functionButtonImage);
		mXKKeyList.get(QWERTY_KEYPAD_SPACE_INDEX).setClickedImageID(mXKKeypadResources.getClickedSpaceImageID());
		mXKKeyList.get(QWERTY_KEYPAD_SPACE_INDEX).setContentDescription("스페이스");

		// Shift 버튼
		if(mShiftMode) {
			functionButtonImage = resizeBackgroundImage(mXKKeypadResources.getShiftImageOnID(), mXKKeyWidth, mXKKeyHeight);	// Shift 버튼 이미지 ID
			mShiftButton.setContentDescription("소문자변경");
		}
		else {
			functionButtonImage = resizeBackgroundImage(mXKKeypadResources.getmShiftImageOffID(), mXKKeyWidth, mXKKeyHeight);	// Shift 버튼 이미지 ID
			mShiftButton.setContentDescription("대문자변경");
		}

		mShiftButton.setBackground(functionButtonImage);

		// Delete 버튼
		functionButtonImage = resizeBackgroundImage(mXKKeypadResources.getDeleteImageID(), mXKKeyWidth, mXKKeyHeight);	// 삭제 버튼 이미지 ID
		mDeleteButton.setBackground(functionButtonImage);
		mDeleteButton.setContentDescription("백스페이스");
		
		mRefreshButton.setOnTouchListener(mFunctionTouchEvent);
		mSymbolButton.setOnTouchListener(mFunctionTouchEvent);
		mCompleteButton.setOnTouchListener(mFunctionTouchEvent);
		mShiftButton.setOnTouchListener(mFunctionTouchEvent);
		mDeleteButton.setOnTouchListener(mFunctionTouchEvent);
	}

	/* 
	 * 함수명 : resizeBackgroundImage()
	 * 설 명 : 버튼 이미지 resizing 함수
	 */
	private Drawable resizeBackgroundImage(int ID, int width, int height) {
		BitmapDrawable drawable = null;

		// Decode or scale failures are caught and return null instead. Callers check for null and
		// fall back to another image or hide the button.
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), ID, options);
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			drawable = new BitmapDrawable(mActivity.getResources(), bitmap);
		} catch (IllegalArgumentException e) {
		} catch (NullPointerException e) {
		}

		return drawable;
	}

	/* 
	 * 함수명 : setQwertyKeyIndex()
	 * 설 명 : 인식 및 특수문자 버튼 ASCII Index 설정
	 */
	private void setQwertyKeyIndex(int[] indexList) {
		int i = 0;

		// qBlank holds 6 randomly placed blank keys in normal mode: one in the first row (0..10),
		// one in the second (11..21), two in the third (22..32) and two in the fourth (33..41).
		// With 42 slots and 6 blanks, exactly 36 character keys remain, 10 digits plus 26 letters.
		int[] qBlank = new int[QWERTY_KEYPAD_BLANK_COUNT];
		// sBlank holds 10 blank keys in symbol mode, spread 1 / 3 / 3 / 3 across the rows, which
		// leaves 32 symbol keys in slots 0..41.
		int[] sBlank = new int[QWERTY_KEYPAD_SYMBOL_BLANK_COUNT];

		for(i = 0; i < mXKKeyList.size(); i++)	mXKKeyList.get(i).initKeyButton();

		mXKKeypadInterface.initRandom();

		qBlank[0] = mXKKeypadInterface.getRandom(0, 10);
		qBlank[1] = mXKKeypadInterface.getRandom(11, 21);
		qBlank[2] = mXKKeypadInterface.getRandom(22, 32);
		// The do-while loops redraw a value until it differs from the blanks already picked in the
		// same row, so no two blanks share a slot and the blank counts stay exact.
		do {
			qBlank[3] = mXKKeypadInterface.getRandom(22, 32);
		} while(qBlank[3] == qBlank[2]);
		
		qBlank[4] = mXKKeypadInterface.getRandom(33, 41);
		
		do {
			qBlank[5] = mXKKeypadInterface.getRandom(33, 41);
		} while(qBlank[5] == qBlank[4]);

		sBlank[0] = mXKKeypadInterface.getRandom(0, 10);
		sBlank[1] = mXKKeypadInterface.getRandom(11, 21);
		do {
			sBlank[2] = mXKKeypadInterface.getRandom(11, 21);
		} while(sBlank[2] == sBlank[1]);

		do {
			sBlank[3] = mXKKeypadInterface.getRandom(11, 21);
		} while(sBlank[3] == sBlank[1] || sBlank[3] == sBlank[2]);
		sBlank[4] = mXKKeypadInterface.getRandom(22, 32);
		
		do {
			sBlank[5] = mXKKeypadInterface.getRandom(22, 32);
		} while(sBlank[5] == sBlank[4]);

		do {
			sBlank[6] = mXKKeypadInterface.getRandom(22, 32);
		} while(sBlank[6] == sBlank[4] || sBlank[6] == sBlank[5]);

		sBlank[7] = mXKKeypadInterface.getRandom(33, 41);
		
		do {
			sBlank[8] = mXKKeypadInterface.getRandom(33, 41);
		} while(sBlank[8] == sBlank[7]);
		
		do {
			sBlank[9] = mXKKeypadInterface.getRandom(33, 41);
		} while(sBlank[9] == sBlank[7] || sBlank[9] == sBlank[8]);

		int char_index = 0;
		int shift_index = 0;
		// The index buffer is laid out as 10 digits, 26 lower-case letters, 26 upper-case letters,
		// then symbols. The symbol entries therefore start at 10 + 26 * 2 = 62.
		int sym_index = QWERTY_KEYPAD_NUMBER_KEY_COUNT + QWERTY_KEYPAD_QWERTY_KEY_COUNT * 2;	// 특수문자 index 시작값

		// Loops over all 43 keys. Each key receives its normal, shift and symbol index together,
		// and -1 marks a blank.
		for(i = 0; i < 43; i++) {
			int normal_index;
			int symbol_index = -1;

			if(isBlankIndex(qBlank, QWERTY_KEYPAD_BLANK_COUNT, i)) {
				// Blank keys get -1 for both the normal and shift index. shift_index is a
				// loop-wide variable, so a later space key would otherwise carry this value
				// forward.
				shift_index = -1;
				normal_index = -1;
			} else if(i == QWERTY_KEYPAD_SPACE_INDEX) {	// Space 키는 특수문자 index 위치의 값을 사용, Shift index는 이전 값 유지
				normal_index = indexList[sym_index];
			} else {
				normal_index = indexList[char_index];
				// The upper-case index sits 26 entries after the matching lower-case index. The
				// digit keys read this too, so a digit's shift index is a letter entry.
				shift_index = indexList[char_index + QWERTY_KEYPAD_QWERTY_KEY_COUNT];	// Shift Index 설정
				char_index++;
			}

			// Slot 42 can never be a symbol blank, since blanks only go up to 41. So when key 42
			// is processed, the symbol position advances once more, past the entry the space key
			// just used.
			if(!isBlankIndex(sBlank, QWERTY_KEYPAD_SYMBOL_BLANK_COUNT, i))	{
				symbol_index = indexList[sym_index];	//special char index 설정
				sym_index++;
			}

			mXKKeyList.get(i).setIndex(normal_index, shift_index, symbol_index);
		}
	}
	
	/* 
	 * 함수명 : changeConfiguration()
	 * 설 명 : 기기 회전시 이벤트 처리 함수
	 */
	public void changeConfiguration() {
		int keyboardRatioHeight = 0;		// Keypad % 높이
		float keyboardRatioWidth = 0;		// 버튼 간격 % 넓이

		int width  = 0;
		int height = 0;
		
		// Device 기본 정보
		int orientation = mActivity.getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_PORTRAIT) {	// 현재 화면이 Portrait, 세로
			keyboardRatioHeight = 41;	// 41% 모드
			keyboardRatioWidth = 0.2f;	// 0.2% 모드
		} else {// 현재 화면이 Landscape, 가로
			keyboardRatioHeight =50;	// 50% 모드
			keyboardRatioWidth = 0.4f;	// 0.4% 모드
		}

		// 기기 정보 추출
		DisplayMetrics dm = new DisplayMetrics(); // 기기 정보 추출
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		width  = dm.widthPixels;	// 기기 너비
		height = dm.heightPixels;	// 기기 높이

		// 버튼 간격 계산
		mXKKeyWidthMargin  = (int)(width * keyboardRatioWidth) / 100;
		mXKKeyHeightMargin = (int)(height * keyboardRatioWidth) / 100; 

		// 키패드 높이 계산
		mXKKeypadHeight = height * keyboardRatioHeight / 100;
		mXKKeyHeight = (mXKKeypadHeight - (mKeypadRowCount + 1) * mXKKeyHeightMargin) / mKeypadRowCount;
		mXKKeyWidth  = (width - (mKeypadColumnCount + 1) * mXKKeyWidthMargin) / mKeypadColumnCount;

		// 키패드 Layout 설정
		for (int i = 0; i < mKeypadLayoutList.size(); i++) {
			LinearLayout keypadLayoutRow = mKeypadLayoutList.get(i);
			RelativeLayout.LayoutParams rparams = 
					(RelativeLayout.LayoutParams)keypadLayoutRow.getLayoutParams();
			rparams.topMargin = mXKKeyHeightMargin;
			keypadLayoutRow.setLayoutParams(rparams);
			
			if(i == mKeypadRowCount - 1) 	keypadLayoutRow.setPadding(mXKKeyWidthMargin, 0, mXKKeyWidthMargin, mXKKeyHeightMargin);
			else							keypadLayoutRow.setPadding(mXKKeyWidthMargin, 0, mXKKeyWidthMargin, 0);
		}

		// 일반 버튼 설정
		for(int i=0; i<mXKKeyList.size(); i++) {
			// Only the sizes and margins are updated. The views stay in their rows, so the grid
			// order set by setXKKeypad still holds.
			LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams)mXKKeyList.get(i).getLayoutParams();
			
			lparams.height = mXKKeyHeight;
			if (i % mKeypadColumnCount == 0 || i == QWERTY_KEYPAD_SPACE_INDEX)	lparams.leftMargin = 0;	// row 첫번째 키일 경우 리프트 매진이 불필요
			else																lparams.leftMargin = mXKKeyWidthMargin;

			mXKKeyList.get(i).setLayoutParams(lparams);
		}

		LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams)mRefreshButton.getLayoutParams();
		lparams.height = mXKKeyHeight;
		lparams.rightMargin = mXKKeyWidthMargin;
		mRefreshButton.setLayoutParams(lparams);

		lparams = (LinearLayout.LayoutParams)mShiftButton.getLayoutParams();
		lparams.height = mXKKeyHeight;
		lparams.rightMargin = mXKKeyWidthMargin;
		mShiftButton.setLayoutParams(lparams);

		lparams = (LinearLayout.LayoutParams)mSymbolButton.getLayoutParams();
		lparams.height = mXKKeyHeight;
		lparams.rightMargin = mXKKeyWidthMargin;
		mSymbolButton.setLayoutParams(lparams);

		lparams = (LinearLayout.LayoutParams)mDeleteButton.getLayoutParams();
		lparams.height = mXKKeyHeight;
		lparams.leftMargin = mXKKeyWidthMargin;
		mDeleteButton.setLayoutParams(lparams);

		lparams = (LinearLayout.LayoutParams)mCompleteButton.getLayoutParams();
		lparams.height = mXKKeyHeight;
		lparams.leftMargin = mXKKeyWidthMargin;
		mCompleteButton.setLayoutParams(lparams);

		// Images must be rescaled after the key sizes change, because every bitmap is scaled to
		// mXKKeyWidth and mXKKeyHeight.
		setXKKeypadButtonImage();			// 키패드 버튼 설정
	}

	/* 
	 * 함수명 : isBlankIndex()
	 * 설 명 : Blank 버튼 Index 존재 여부 함수
	 */
	private boolean isBlankIndex(int[] array, int blankCount, int index) {
		boolean result = false;
		
		// Only the first blankCount entries are compared, so an array can be checked against fewer
		// blanks than it holds.
		for(int i = 0; i < blankCount; i++)
		{
			if(array[i] == index) {
				result = true;
				break;
			}
		}

		return result;
	}

	/* 
	 * 함수명 : makeXKKeypadIndex()
	 * 설 명 : 키패드 ASCII Index 생성
	 */
	public int makeXKKeypadIndex() {
		int res = 0;

		// Builds a buffer of 95 entries, one per printable ASCII position. It is filled by the
		// core, with a session key when one is set.
		mXKKeypadIndex = new int[95];

		String sessionKey = mXKEditText.getE2EURL();
		
		if (sessionKey != null)
			res = mXKKeypadInterface.makeIndexE2E(mXKKeypadIndex, 95, 1, sessionKey);
		else
			res = mXKKeypadInterface.makeIndex(mXKKeypadIndex, 95, 1);

		// When index generation fails, a non-zero code is returned right away and no key index or
		// text buffer is created.
		if (res != 0)	return res;

		setQwertyKeyIndex(mXKKeypadIndex);
		// The text buffer is laid out like mXKKeypadIndex, and the image setters index into it
		// with the same offsets.
		mXKKeypadIndexText = new String[95];

		return mXKKeypadInterface.getIndexText(mXKKeypadIndexText, 95, 1);
	}

	/* 
	 * 함수명 : inputComplete()
	 * 설 명 : 입력완료 버튼 클릭 함수
	 */
	private void inputComplete() {
		String sessionKey = mXKEditText.getE2EURL();
		// Stops the session timer only when a session key is in use, before finishing with
		// RESULT_OK.
		if(mXKKeypadTopLayout != null && sessionKey != null ) mXKKeypadTopLayout.endSessionTimer();				// Timer stop
		Intent intent =  mActivity.getIntent();
		mActivity.setResult(Activity.RESULT_OK, intent);
		mActivity.finish();

	}
	
	/* 
	 * 함수명 : inputCancel()
	 * 설 명 : 입력취소 버튼 클릭 함수
	 */
	private void inputCancel() {
		// The preview timer is cancelled before finishing, so its task does not post to the views
		// after cancellation.
		if (mInputKeyTimer != null) {
			mInputKeyTimer.cancel();
			mInputKeyTimer.purge();
			mInputKeyTimer = null;
		}

		// Clears the entered indexes before returning RESULT_CANCELED.
		mXKKeypadInterface.clearIndex();	// Index 초기화

		String sessionKey = mXKEditText.getE2EURL();
		if(mXKKeypadTopLayout != null && sessionKey != null) mXKKeypadTopLayout.endSessionTimer();			// Timer stop

		Intent intent =  mActivity.getIntent();
		mActivity.setResult(Activity.RESULT_CANCELED, intent);
		mActivity.finish();
	}

	/* 
	 * 함수명 : getXKKeypadHeight()
	 * 설 명 : XKKeypad height Getter
	 */
	public int getXKKeypadHeight() {
		return mXKKeypadHeight;
	}

	/* 
	 * 함수명 : getXKKeypadLayoutList()
	 * 설 명 : XKKeypad Layout List Getter
	 */
	public ArrayList<LinearLayout> getXKKeypadLayoutList() {
		return mKeypadLayoutList;
	}

	/* 
	 * 함수명 : setXKEditText()
	 * 설 명 : XKEditText Setter
	 */
	public void setXKEditText(XKEditText editText) {
		mXKEditText = editText;
	}

	/* 
	 * 함수명 : setXKEditText()
	 * 설 명 : XKEditText Setter
	 */
	public void setXKEditText(XKEditText editText, EditText dummyEdittext) {
		mXKEditText = editText;
		mDummyEditText = dummyEdittext;
	}
	
	/* 
	 * 함수명 : setXKCoreWrapper()
	 * 설 명 : XKCoreWrapper Setter
	 */
	public void setXKCoreWrapper(XKCoreWrapper coreWrapper) {
		mXKCoreWrapper = coreWrapper;
	}
	
	/* 
	 * 함수명 : setXKBlankLogoImage()
	 * 설 명 : XKBlankLogoImage Setter
	 */
	public void setXKBlankLogoImage(Drawable blankLogoImage) {
		mXKBlankLogoImage = blankLogoImage;
	}
	
	/**
	 * Shared touch handler for the function buttons: it darkens the background on press and clears
	 * it on release. Returning true consumes the event, so performClick on ACTION_UP is what fires
	 * their click listeners. The delete key's events are passed on, so the view fires its click and
	 * long click itself.
	 */
	private View.OnTouchListener mFunctionTouchEvent = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_UP) {
				v.getBackground().clearColorFilter();
				// Clicks fire through this call for every button except delete, whose events are
				// not consumed.
				if(v != mDeleteButton)	v.performClick();
			}
			else if(event.getAction() == MotionEvent.ACTION_DOWN){
				int filterColor = Color.parseColor("#a0a0a0");
				v.getBackground().setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);
			}

			return v != mDeleteButton;
		}

	};
}
