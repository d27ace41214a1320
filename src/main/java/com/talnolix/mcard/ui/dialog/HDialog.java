/*
 * Builds and shows a modal message dialog with an optional title, a body that is either text or a
 * web page, and up to three buttons in left, center and right slots. Callers normally go through
 * the static show, showError, showNotice and showUrl helpers, which fill the public fields through
 * the setters and then call show(). The setters must run before the first show, because onCreate
 * reads the fields once to lay out the views. Each visible button is tagged with its position
 * among the visible buttons. A click passes that number to the registered listener or, when there
 * is none, dismisses the dialog.
 */
package com.talnolix.mcard.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ai.mcard.ReflectionUtils;
import com.talnolix.mcard.R;

/**
 * 기본적인 Dialog Style 지정으로 필요시, 공통적인 처리를 추가할 수 있습니다.
 */
public class HDialog extends Dialog implements View.OnClickListener {
    public String title;
    public String desc;
    public String url;
    public String[] btnTitle;
    public boolean isShowTitle;
    public OnHDialogClickListener listener;
    public Context context;
    /**
     * Parallel to btnTitle: onCreate shows slot i only when isVisibleButton[i] is true, and it
     * walks the slots up to btnTitle's length.
     */
    public boolean[] isVisibleButton;
    /** Button Setting*/
    public void setOnHDialogClickListener(OnHDialogClickListener listener) {
        this.listener = listener;
    }
    /** Title Setting*/
    public void setShowTitle(boolean isShowTitle) {
        this.isShowTitle = isShowTitle;
    }
    public void setShowTitle(boolean isShowTitle, String title) {
        this.isShowTitle = isShowTitle;
        this.title = title;
    }
    /** Description Setting*/
    public void setDescription(String desc) {
        this.desc = desc;
    }

    /** URL Description Setting*/
    public void setUrl(String url) {
        this.url = url;
    }
    /** Button Title Setting*/
    public void setButton(int index, boolean visible, String title) {
        // index must be 0, 1 or 2, because initFields creates both arrays with length 3; any other
        // value throws ArrayIndexOutOfBoundsException.
        this.isVisibleButton[index] = visible;
        this.btnTitle[index] = title;
    }
    /**
     * @param context
     */
    public HDialog(Context context) {
        // initFields runs in the constructor so that the arrays exist before any setButton call.
        super(context, R.style.Dialog);
        this.context = context;
        initFields();
    }
    public void initFields(){
        isShowTitle = false;
        btnTitle = new String[3]; // 0=>L, 1=>C, 2=>R
        // With no setButton calls, only the right button is shown, and its title stays null.
        isVisibleButton = new boolean[]{false, false, true}; // default
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_hwallet);

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        // The title view stays hidden unless setShowTitle(true, ...) was called before the first
        // show.
        if(isShowTitle){
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }else{
            tvTitle.setVisibility(View.GONE);
        }

        TextView tvDesc = (TextView) findViewById(R.id.tvDesc);
        tvDesc.setText(desc);
        // Text wins over a URL. The web path runs only when desc is null or empty and url is
        // non-empty. It then hides the title and the text view, shows the flDesc container and
        // loads the page into wvDesc.
        if(desc != null && !desc.isEmpty()) {
        	tvDesc.setText(desc);
        }else if(url != null && !url.isEmpty()){
        	findViewById(R.id.tvTitle).setVisibility(View.GONE);
        	findViewById(R.id.flDesc).setVisibility(View.VISIBLE);
        	findViewById(R.id.tvDesc).setVisibility(View.GONE);
        	WebView view = (WebView) findViewById(R.id.wvDesc);
        	view.loadUrl(url);
        }
        Button visibleBtn = null;
        int count = 0;
        int[] btnIds = {R.id.btnLeft, R.id.btnCenter, R.id.btnRight};
        // Tags count visible positions, not slots. With left and right visible and center hidden,
        // left gets 0, center -1 and right 1, so a listener sees 0 or 1.
        for(int i=0; i<btnTitle.length; i++){
            Button btn = (Button) findViewById(btnIds[i]);
            if(isVisibleButton[i]){
                btn.setVisibility(View.VISIBLE);
                btn.setText(btnTitle[i]);
                btn.setTag(count);
                count++;
                visibleBtn = btn;
            }else{
                btn.setTag(-1);
                btn.setVisibility(View.GONE);
            }
            btn.setOnClickListener(this);
        }
        // count == 1 means the loop set visibleBtn exactly once, so it is non-null here; the lone
        // button gets the point background and white text.
        if (count == 1) { // onebtn
        	visibleBtn.setBackgroundResource(R.drawable.common_btn_point_n);
        	visibleBtn.setTextColor(getContext().getColor(R.color.white)); // the hidden colour string parses to nothing
		}
    }

    @Override
    public void onClick(View v) {
        // With a listener set, closing the dialog is left to that listener; the cast tag is the
        // visible-position index.
        if(listener != null){
            listener.onClick(this, (Integer)v.getTag());
        }else{
            this.dismiss();
        }
    }

    /**
     * OnHDialog Event Listener 구성
     * 버튼클릭 => 보이는 버튼 순번(tag) 값전달
     */
    public static interface OnHDialogClickListener{
        public void onClick(DialogInterface dialog, int index);
    }


	/**
	 * The showError and showNotice helpers differ only in the title string resource; the
	 * description-only forms end in the single-button overload.
	 */
	public final static HDialog showError(Context context, int descId, OnHDialogClickListener cListener) {
        return show(context, context.getResources().getString(R.string.dialog_title_error), context.getResources().getString(descId), cListener, null);
    }

    public final static HDialog showError(Context context, String desc, OnHDialogClickListener cListener) {
        return show(context, context.getResources().getString(R.string.dialog_title_error), desc, cListener, null);
    }

    public final static HDialog showNotice(Context context, int descId, OnHDialogClickListener cListener) {
        return show(context, context.getResources().getString(R.string.dialog_title_notice), context.getResources().getString(descId), cListener, null);
    }

    public final static HDialog showNotice(Context context, String desc, OnHDialogClickListener cListener) {
        return show(context, context.getResources().getString(R.string.dialog_title_notice), desc, cListener, null);
    }

    public final static HDialog showNotice(Context context, String desc, OnHDialogClickListener cListener, DialogInterface.OnDismissListener dListener) {
        return show(context, context.getResources().getString(R.string.dialog_title_notice), desc, cListener, dListener);
    }

    /**
     * Two-button form: btn1 goes to the left slot and btn2 to the right, reported to the listener
     * as 0 and 1.
     */
    public final static HDialog showNotice(Context context, String btn1, String btn2, String desc, OnHDialogClickListener cListener, DialogInterface.OnDismissListener dListener) {
        return show(context, context.getResources().getString(R.string.dialog_title_notice), desc, 2, new String[]{btn1, btn2}, cListener, dListener);
    }

	/**
	 * Same as the two-button showNotice, but the caller supplies the title text instead of the
	 * notice string resource.
	 */
	public final static HDialog showNoticeWithTitle(Context context, String title, String btn1, String btn2, String desc, OnHDialogClickListener cListener, DialogInterface.OnDismissListener dListener) {
		return show(context, title, desc, 2, new String[]{btn1, btn2}, cListener, dListener);
	}


	/**
	 * titlebar가 붙은 1버튼 경고창
	 */
	public final static HDialog showNoticeWithTitle2(Context context, String title, String btn1, String desc, OnHDialogClickListener cListener, DialogInterface.OnDismissListener dListener) {
		return show(context, title, desc, 1, new String[]{btn1}, cListener, dListener);
	}

    /**
     * Three-button form: btn1, btn2 and btn3 fill left, center and right, reported as 0, 1 and 2.
     */
    public final static HDialog showNotice(Context context, String btn1, String btn2, String btn3, String desc, OnHDialogClickListener cListener, DialogInterface.OnDismissListener dListener) {
        return show(context, context.getResources().getString(R.string.dialog_title_notice), desc, 3, new String[]{btn1, btn2, btn3}, cListener, dListener);
    }

    /**
     * Here desc is a URL: it reaches setUrl, so onCreate loads it into the web view instead of
     * showing text.
     */
    public final static HDialog showUrl(Context context, String btn1, String btn2, String desc, OnHDialogClickListener cListener, DialogInterface.OnDismissListener dListener) {
        return showUrl(context, context.getResources().getString(R.string.dialog_title_notice), desc, 2, new String[]{btn1, btn2}, cListener, dListener);
    }


    /**
     * HDialog Show
     */
    public final static HDialog show(Context context, String title, String desc, OnHDialogClickListener cListener) {
        return show(context, title, desc, cListener, null);
    }

    public final static HDialog show(Context context, int titleId, int descId, OnHDialogClickListener cListener) {
        Resources rs = context.getResources();
        return show(context, rs.getString(titleId), rs.getString(descId), cListener, null);
    }

    public final static HDialog show(Context context, int titleId, int descId, OnHDialogClickListener cListener, DialogInterface.OnDismissListener dListener) {
        Resources rs = context.getResources();
        return show(context, rs.getString(titleId), rs.getString(descId), cListener, dListener);
    }

    /**
     * Single-button form: the btn_ok string goes in the center slot, and a click reports index 0.
     */
    public final static HDialog show(Context context, String title, String desc, OnHDialogClickListener cListener, DialogInterface.OnDismissListener dListener) {
        return show(context, title, desc, 1, new String[]{context.getResources().getString(R.string.btn_ok)}, cListener, dListener);
    }

    /**
     * btnStr needs at least count entries, or ArrayIndexOutOfBoundsException is thrown. A count
     * outside 1 to 3 matches no case and leaves the initFields defaults, so only the right button
     * shows, with no title.
     */
    public final static HDialog show(Context context, String title, String desc, int count, String[] btnStr, OnHDialogClickListener cListener, DialogInterface.OnDismissListener dListener) {
        HDialog dialog = new HDialog(context);
        // Neither the back key nor a touch outside closes the dialog. The user closes it through a
        // button, and when a listener is set, that listener has to dismiss.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setShowTitle(true, title);
        dialog.setDescription(desc);
        switch (count) {
            case 1: // center 버튼만 적용
                dialog.setButton(0, false, "");
                dialog.setButton(1, true, btnStr[0]);
                dialog.setButton(2, false, "");
                break;
            case 2: // left, right 버튼만 적용
                dialog.setButton(0, true, btnStr[0]);
                dialog.setButton(1, false, "");
                dialog.setButton(2, true, btnStr[1]);
                break;
            case 3:
                dialog.setButton(0, true, btnStr[0]);
                dialog.setButton(1, true, btnStr[1]);
                dialog.setButton(2, true, btnStr[2]);
                break;
        }
        dialog.setOnHDialogClickListener(cListener);
        dialog.setOnDismissListener(dListener);
        // If the context's window cannot host a dialog, show() throws BadTokenException; it is
        // swallowed, and the dialog that never appeared is still returned.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException bte) {}
        return dialog;
    }

    /**
     * Same setup as show, except that desc goes to setUrl. In onCreate, the title is then hidden
     * whenever the page is loaded.
     */
    public final static HDialog showUrl(Context context, String title, String desc, int count, String[] btnStr, OnHDialogClickListener cListener, DialogInterface.OnDismissListener dListener) {
        HDialog dialog = new HDialog(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setShowTitle(true, title);
        dialog.setUrl(desc);
        switch (count) {
            case 1: // center 버튼만 적용
                dialog.setButton(0, false, "");
                dialog.setButton(1, true, btnStr[0]);
                dialog.setButton(2, false, "");
                break;
            case 2: // left, right 버튼만 적용
                dialog.setButton(0, true, btnStr[0]);
                dialog.setButton(1, false, "");
                dialog.setButton(2, true, btnStr[1]);
                break;
            case 3:
                dialog.setButton(0, true, btnStr[0]);
                dialog.setButton(1, true, btnStr[1]);
                dialog.setButton(2, true, btnStr[2]);
                break;
        }
        dialog.setOnHDialogClickListener(cListener);
        dialog.setOnDismissListener(dListener);
        dialog.show();
        return dialog;
    }

	/**
	 * Each touch-down routed through pwdListener appends the touched view's tag to changePwd;
	 * pwdHandler clears the string once 1.5 seconds pass with no new touch-down.
	 */
	private String changePwd = "";
	public Handler pwdHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			changePwd = "";
		}
	};

	public View.OnTouchListener pwdListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				changePwd += v.getTag() + "";
				// Removing the pending message 0 before posting again restarts the 1500 ms timer.
				// The string is therefore reset only after a pause of that length following the
				// last tap.
				pwdHandler.removeMessages(0);
				pwdHandler.sendEmptyMessageDelayed(0, 1500);
			}

			// Returning true consumes every touch event on the view, not only ACTION_DOWN.
			return true;
		}
	};
}
