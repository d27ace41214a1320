/*
 * Shows the card holder's point balance, their membership grade and the points still needed for
 * the next grade. createContentView inflates the layout, takes the first letter of the grade saved
 * in preferences, and reads the balance from the home screen's owner card. It then binds every
 * view and fills them through requestOverlayPermission. That call must come after the binding and
 * after both fields are set, because it reads them. onContentViewSet only sets the text title, and
 * onClick does nothing.
 */
package com.talnolix.mcard.tcp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.mcard.StringDecoderA;
import com.ai.mcard.TextUtil;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.ui.BaseActivity;
import com.google.zxing.client.android.Intents;

public class TcpMileageActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Constants
	 */
	public final String tagTcpPoint =  StringDecoderA.decode("");
	public final String prefixTcpPoint =  Intents.decodeString("");
	public final String tagTcpGrade =  StringDecoderA.decode("");
	public final String prefixTcpGrade =  Intents.decodeString("");
	
	/**
	 * Member Variables
	 */
	// Context
	public Context context;
	
	/** Top Banner */
	private ImageView gradeImage;
	private TextView currentLevelText;
	
	/** Remain Point Info */
	private LinearLayout remainInfoLayout;
	private TextView nextLevelText;
	private TextView remainPointText;
	
	/** Top Point Info */
	private LinearLayout myPointTopLayout;
	private TextView myPointTopText;
	
	/** My Point and Benefit Info */
	private TextView myPointBottomText;
	private TextView goBenefitText;
	
	/** Graph View */
	private LinearLayout graphLayout;
	// Image Variables for Point
	private ImageView normalPointImage;
	private ImageView greenPointImage;
	private ImageView sagePointImage;
	private ImageView jasminPointImage;
	
	// Grade letter
	public String gradeLetter = "";
	
	// Log suffix
	public String logSuffix = "";
	
	// Current point
	public int currentPoint = 0;
	
	/**
	 * createContentView
	 */
	@Override
	public View createContentView(ViewGroup root, Bundle savedInstanceState) {
		// Inflate View
		View view = getLayoutInflater().inflate(R.layout.activity_tcp_mileage, null);
		
		// Assign Variables
		context = this;
		
		// Grade letter
		gradeLetter = Preference.getGrade(TcpMileageActivity.this).substring(0, 1);
		
		// Current point
		currentPoint = (int) HomeActivity.ownerCard.getPoint();
		
		/** Top Banner */
		gradeImage = (ImageView) view.findViewById(R.id.ivGrade);
		currentLevelText = (TextView) view.findViewById(R.id.tvCurrentLevel);
		
		/** Remain Point Info */
		remainInfoLayout = (LinearLayout) view.findViewById(R.id.llRemainInfo);
		nextLevelText = (TextView) view.findViewById(R.id.tvMyNextLevel);
		remainPointText = (TextView) view.findViewById(R.id.tvRemainPoint);
		
		/** Top Point Info */
		myPointTopLayout = (LinearLayout) view.findViewById(R.id.llMyPointTop);
		myPointTopText = (TextView) view.findViewById(R.id.tvMyPointTop);
		
		/** My Point and Benefit Info */
		myPointBottomText = (TextView) view.findViewById(R.id.tvMyPointBottom);
		goBenefitText = (TextView) view.findViewById(R.id.tvGoBenefitInfo);
		
		/** Graph View */
		graphLayout = (LinearLayout) view.findViewById(R.id.llGraphView);
		// Image Variables for Point
		normalPointImage = (ImageView) view.findViewById(R.id.ivPointNormal);
		greenPointImage = (ImageView) view.findViewById(R.id.ivPointGreen);
		sagePointImage = (ImageView) view.findViewById(R.id.ivPointSage);
		jasminPointImage = (ImageView) view.findViewById(R.id.ivPointJasmin);
		
		// Fill point and grade info
		requestOverlayPermission();

		// Return View
		return view;
	}

	/**
	 * onResume
	 */
	@Override
	public void onResume() {

		super.onResume();

	}

	/**
	 * onContentViewSet
	 */
	@Override
	public void onContentViewSet() {
		
		super.onContentViewSet();
		
		// Set Text Title
		setShowTextTitle(true);
		// The title is shown as localized text rather than as an image title.
		setTextTitle(getResources().getString(R.string.tcp_title));

	}

	/**
	 * onClick
	 */
	@Override
	public void onClick(View v) {

	}
	
	/**
	 * Shows the current point and the grade information
	 */
	private void requestOverlayPermission() {
		
		// Show Current Point
		myPointTopText.setText(TextUtil.formatInt(currentPoint));
		// The same balance goes into both the top and the bottom point labels; the grade branch
		// below decides whether the top block is shown.
		myPointBottomText.setText(TextUtil.formatInt(currentPoint));
		
		// Debug
		Logger.log(StringDecoderA.decode(""), Intents.decodeString("") + currentPoint);
		// Debug output of the balance and of logSuffix; nothing in this class assigns logSuffix,
		// so it logs empty unless it is set from outside.
		Logger.log(StringDecoderA.decode(""), Intents.decodeString("") + logSuffix);
		
		// Grade
		String currentLevelString = "";
		
		// This is appended after every remaining-points figure.
		String mileageString = getResources().getString(R.string.tcp_mileage);
		String benefitLevelString = getResources().getString(R.string.benefit_confirm);
		
		// G, S, J and Y each have their own case, and any other letter falls to the default branch
		// even though default is written first.
		switch(gradeLetter){
			default:
				gradeImage.setImageDrawable(getResources().getDrawable(R.drawable.my_normal_logo));
				currentLevelString = getResources().getString(R.string.tcp_grade_normal);
				nextLevelText.setText(getResources().getString(R.string.tcp_grade_green));
				// The normal grade's target is 5000; for example, a balance of 1200 shows 3800
				// followed by the mileage text.
				remainPointText.setText(TextUtil.formatInt(5000 - currentPoint) + mileageString);
				// Only the current grade's point image gets the highlighted drawable; the other
				// images are left as the layout set them.
				normalPointImage.setImageDrawable(getResources().getDrawable(R.drawable.tcp_point_over));
				
				break;
				
			// Green shows no next-level target, so the remaining-points block is swapped for the
			// top point block.
			case "G":
				currentLevelString = getResources().getString(R.string.tcp_grade_green);
				greenPointImage.setImageDrawable(getResources().getDrawable(R.drawable.tcp_point_over));
				gradeImage.setImageDrawable(getResources().getDrawable(R.drawable.my_green_logo));
				showPointTopLayout();
				
				break;
				
			case "S":
				gradeImage.setImageDrawable(getResources().getDrawable(R.drawable.my_sage_logo));
				currentLevelString = getResources().getString(R.string.tcp_grade_sage);
				nextLevelText.setText(getResources().getString(R.string.tcp_grade_jasmin));
				// The sage grade's target is 40000; for example, a balance of 25000 shows 15000
				// remaining.
				remainPointText.setText(TextUtil.formatInt(40000 - currentPoint) + mileageString);
				sagePointImage.setImageDrawable(getResources().getDrawable(R.drawable.tcp_point_over));
				
				break;
				
			case "J":
				gradeImage.setImageDrawable(getResources().getDrawable(R.drawable.my_jasmin_logo));
				currentLevelString = getResources().getString(R.string.tcp_grade_jasmin);
				nextLevelText.setText(getResources().getString(R.string.tcp_grade_jasmin_blue));
				// The jasmin grade's target is 65000; for example, a balance of 50000 shows 15000
				// remaining, with the jasmin blue name as the next level.
				remainPointText.setText(TextUtil.formatInt(65000 - currentPoint) + mileageString);
				jasminPointImage.setImageDrawable(getResources().getDrawable(R.drawable.tcp_point_over));
				
				break;
				
			case "Y":
				gradeImage.setImageDrawable(getResources().getDrawable(R.drawable.my_clubyp_logo));
				currentLevelString = getResources().getString(R.string.tcp_grade_clubyp);
				
				// Like green, this grade has no next-level figure and uses the top point block
				// instead.
				showPointTopLayout();
				
				break;
		}
		
		// Set Texts for Grade
		currentLevelText.setText(currentLevelString);
		// The benefit link text is the grade name and the benefit text, joined by a decoded
		// string.
		goBenefitText.setText(currentLevelString + StringDecoderA.decode("") + benefitLevelString);
	}
	
	/**
	 * Called only from the G and Y branches; it hides the remaining-points block and the graph and
	 * shows the top point block, and nothing in this class reverses those changes.
	 */
	private void showPointTopLayout() {
		
		// Set Layout Group Visiblity in Top Layout
		remainInfoLayout.setVisibility(View.GONE);
		myPointTopLayout.setVisibility(View.VISIBLE);
		
		// Disable Top Graph
		graphLayout.setVisibility(View.GONE);
		
	}
}
