/*
 * Shows the stored signature image and lets the user replace it by drawing a new one. The screen
 * switches between two modes: a view mode with the saved bitmap in an ImageView and only the
 * re-save button visible, and an edit mode with a DrawSignView plus save and cancel buttons.
 * Re-save clears the canvas and enters edit mode. Cancel reloads the stored image and returns to
 * view mode. Save rejects an empty drawing; otherwise it stores the drawing, shows a notice, and
 * closes the screen once that notice is acknowledged. Each resume sends an analytics page log.
 */
package com.talnolix.mcard.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.R;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.DrawSignView;
import com.talnolix.mcard.ui.dialog.HDialog;

public class SettingSignManagementActivity extends BaseActivity {

	private ImageView signImageView;
	private DrawSignView signView;
	private Button cancelButton;
	private Button saveButton;
	private Button reSaveButton;

	@Override
	public View createContentView(ViewGroup root, Bundle savedInstanceState) {
		return getLayoutInflater().inflate(
				R.layout.activity_setting_sign_management, null);
	}

	@Override
	public void onResume() {
		super.onResume();

		// [GA]
		sendGaLog();
	}

	@Override
	public void onContentViewSet() {
		setImageTitle(R.drawable.settings_titlebar_signature);

		signImageView = (ImageView) findViewById(R.id.ivSign);

		signView = (DrawSignView) findViewById(R.id.drawSignView);
		// The stored signature is loaded right away, so the screen opens in view mode.
		signImageView.setImageBitmap(DrawSignView.loadImage(this));

		cancelButton = (Button) findViewById(R.id.btnCancel);
		saveButton = (Button) findViewById(R.id.btnSave);
		reSaveButton = (Button) findViewById(R.id.btnReSave);

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloading from storage discards the unsaved strokes, so the view shows the last
				// saved signature again.
				signImageView.setImageBitmap(DrawSignView.loadImage(SettingSignManagementActivity.this));
				
				signView.setVisibility(View.INVISIBLE);
				signImageView.setVisibility(View.VISIBLE);
				
				reSaveButton.setVisibility(View.VISIBLE);
				saveButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
			}

		});

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A length below 1 is treated as nothing drawn, so the empty-signature notice is
				// shown and nothing is written.
				if(signView.getLength() < 1)
				{
					HDialog.showNotice(SettingSignManagementActivity.this, R.string.sign_empty, null);
					return;
				}
				
				signView.saveImage();
				
				HDialog.showNotice(SettingSignManagementActivity.this, R.string.sign_saved, new HDialog.OnHDialogClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// View mode is restored with the newly saved image, but finish() runs
						// right after, so this state is only briefly on screen.
						dialog.dismiss();
						
						signImageView.setImageBitmap(DrawSignView.loadImage(SettingSignManagementActivity.this));
						
						signView.setVisibility(View.INVISIBLE);
						signImageView.setVisibility(View.VISIBLE);
						
						saveButton.setVisibility(View.GONE);
						cancelButton.setVisibility(View.GONE);
						reSaveButton.setVisibility(View.VISIBLE);
						
						finish();
					}
				});
			}

		});

		reSaveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Earlier strokes are cleared so that the new signature starts on a blank canvas.
				signView.eraseDraw();
				
				signView.setVisibility(View.VISIBLE);
				signImageView.setVisibility(View.INVISIBLE);
				
				reSaveButton.setVisibility(View.GONE);
				saveButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
			}

		});
		
		// The screen starts in view mode, where the re-save button is the only way into editing.
		saveButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
	}
	
	
	/**
	 * Reports the page under its localized signature title and leaves the other three log
	 * arguments empty.
	 */
	private void sendGaLog() {
		
		String PageName = getResources().getString(R.string.signature);
		GAManager.getInstance(this).sendDataLogin(PageName ,"", "","");
	}

}
