/*
 * Resolves every keypad drawable by name against the activity's own package when the object is
 * built, and stores the resulting resource IDs. Digit, letter and symbol keys each get a normal
 * and a clicked ID array. The space, blank, function and magnifier images each get a single int
 * field. Nothing changes after construction. Array getters return fresh copies, so callers cannot
 * alter the stored tables, while scalar getters return the stored value directly. A name with no
 * matching drawable resolves to 0, because getIdentifier returns 0 when nothing matches.
 */
package com.nortevia.xecurekeypad;

import android.app.Activity;

public class XKKeypadResources {
	/**
	 * Used only during construction, to reach the package name and Resources; the constructor
	 * assigns it before starting the lookups.
	 */
	private Activity mActivity = null;
	
	// Normal Images
	private int[] mNumberImageIDs = new int[10];
	/**
	 * Array lengths decide how many names the loops resolve. The digit loop indexes all four
	 * 10-element digit arrays with one counter bounded by mNumberImageIDs.length, so they must
	 * keep the same length; the same holds for the four 26-element letter arrays.
	 */
	private int[] mNumberQwertyImageIDs = new int[10];
	private int[] mLowerQwertyImageIDs = new int[26];
	private int[] mUpperQwertyImageIDs = new int[26];
	/**
	 * Its length bounds the symbol loop, which fills this array and mClickedSymbolImageIDs with
	 * the same counter, so the two must stay equal in size.
	 */
	private int[] mSymbolImageIDs = new int[32];

	// Clicked Images
	private int[] mClickedNumberImageIDs = new int[10];
	private int[] mClickedNumberQwertyImageIDs = new int[10];
	private int[] mClickedLowerQwertyImageIDs = new int[26];
	private int[] mClickedUpperQwertyImageIDs = new int[26];
	private int[] mClickedSymbolImageIDs = new int[32];

	// etc.
	private int mClickedSpaceImageID = 0;
	/**
	 * Every single-image ID starts at 0, which is also what a failed lookup yields, so 0 reads as
	 * "no drawable" either way.
	 */
	private int mClickedBlankImageID = 0;
	private	int mBlankImageID = 0;
	private int mSpaceImageID = 0;
	private int mRefreshImageID = 0;
	private int mDeleteImageID = 0;
	private int mCloseImageID = 0;
	private int mShiftImageOnID = 0;
	private int mShiftImageOffID = 0;
	private int mSymbolImageID = 0;
	private int mEnglishImageID = 0;
	private int mNumberRefreshImageID = 0;
	private int mNumberDeleteImageID = 0;
	private int mNumberCloseImageID = 0;
	private int mNumberBlankImageID = 0;
	private int mCloseImageEngID = 0;
	private int mNumberCloseImageEngID = 0;
	private int mQwertyCenterMagImageID = 0;
	private int mQwertyRightMagImageID = 0;
	private int mQwertyLeftMagImageID = 0;
		
	/**
	 * All lookups run eagerly here, so mainActivity must be non-null and its resources available
	 * when the object is constructed.
	 */
	public XKKeypadResources(Activity mainActivity){
		mActivity = mainActivity;
		initKeypadImageResources();
	}

	/**
	 * init XKKeypad Graphic Resources 
	 */
	private void initKeypadImageResources(){
		// Every lookup uses the app's own package, so drawables from another package or library
		// namespace will not resolve.
		String PackageName = mActivity.getPackageName();

		// number keypad
		for (int i=0; i<mNumberImageIDs.length; i++) {
			// Produces names number_0 to number_9, so index i holds the image for digit i.
			String number_name = "number_" + i;
			mNumberImageIDs[i] =  mActivity.getResources().getIdentifier(number_name, "drawable", PackageName);

			// qwerty number keypad
			String qwerty_number = "qwerty_n_" + i;
			mNumberQwertyImageIDs[i] = mActivity.getResources().getIdentifier(qwerty_number, "drawable", PackageName);

			// qwerty number keypad clicked
			String qwerty_c_number = "qwerty_c_n_" + i;
			mClickedNumberQwertyImageIDs[i] = mActivity.getResources().getIdentifier(qwerty_c_number, "drawable", PackageName);
			
			// number keypad clicked
			String number_click_name = (i==0) ? "qwerty_c_n_" + (mNumberImageIDs.length-1) : "qwerty_c_n_" + (i - 1);
			// The clicked digit image is shifted back by one and reuses the qwerty_c_n_ set: i=0
			// takes qwerty_c_n_9, i=1 takes qwerty_c_n_0, and i=3 takes qwerty_c_n_2.
			mClickedNumberImageIDs[i] = mActivity.getResources().getIdentifier(number_click_name, "drawable", PackageName);
		}

		//QWERTY keypad
		for (int i=0; i<mLowerQwertyImageIDs.length;i++) {
			// Index i maps to names qwerty_l_0 through qwerty_l_25; the upper-case and clicked
			// variants use the same index, so one position describes one key in all four arrays.
			String lower_name = "qwerty_l_" + i;
			mLowerQwertyImageIDs[i] = mActivity.getResources().getIdentifier(lower_name, "drawable", PackageName);
			
			String lower_click_name = "qwerty_c_l_" + i;
			mClickedLowerQwertyImageIDs[i] = mActivity.getResources().getIdentifier(lower_click_name, "drawable", PackageName);
			
			String upper_name = "qwerty_u_" + i;
			mUpperQwertyImageIDs[i] = mActivity.getResources().getIdentifier(upper_name, "drawable", PackageName);
			
			String upper_clicked_name = "qwerty_c_u_" + i;
			mClickedUpperQwertyImageIDs[i] = mActivity.getResources().getIdentifier(upper_clicked_name, "drawable", PackageName);
		}

		//QWERTY Symbol keypad
		for (int i=0; i<mSymbolImageIDs.length; i++) {
			// Names run from qwerty_s_0 to qwerty_s_31, with the clicked variant under qwerty_c_s_
			// at the same index.
			String symbol_name = "qwerty_s_" + i;
			mSymbolImageIDs[i] = mActivity.getResources().getIdentifier(symbol_name, "drawable", PackageName);

			String symbol_click_name = "qwerty_c_s_" + i;
			mClickedSymbolImageIDs[i] = mActivity.getResources().getIdentifier(symbol_click_name, "drawable", PackageName);
		}

		//Clicked Image
		mClickedSpaceImageID = mActivity.getResources().getIdentifier("qwerty_c_space", "drawable", PackageName);
		
		mClickedBlankImageID = mActivity.getResources().getIdentifier("qwerty_c_blank", "drawable", PackageName);
		
		mBlankImageID = mActivity.getResources().getIdentifier("qwerty_blank", "drawable", PackageName);
		mSpaceImageID = mActivity.getResources().getIdentifier("qwerty_space", "drawable", PackageName);
		mRefreshImageID = mActivity.getResources().getIdentifier("qwerty_refresh", "drawable", PackageName);
		mDeleteImageID = mActivity.getResources().getIdentifier("qwerty_delete", "drawable", PackageName);
		// The close key resolves the drawable named qwerty_ok; the _e variants looked up further
		// down are stored separately in the Eng fields.
		mCloseImageID = mActivity.getResources().getIdentifier("qwerty_ok", "drawable", PackageName);
		mShiftImageOnID = mActivity.getResources().getIdentifier("qwerty_shift_on", "drawable", PackageName);
		mShiftImageOffID = mActivity.getResources().getIdentifier("qwerty_shift_off", "drawable", PackageName);
		mSymbolImageID = mActivity.getResources().getIdentifier("qwerty_symbol", "drawable", PackageName);
		mEnglishImageID = mActivity.getResources().getIdentifier("qwerty_en", "drawable", PackageName);
		mNumberRefreshImageID = mActivity.getResources().getIdentifier("number_refresh", "drawable", PackageName);
		mNumberDeleteImageID = mActivity.getResources().getIdentifier("number_delete", "drawable", PackageName);
		mNumberCloseImageID = mActivity.getResources().getIdentifier("number_ok", "drawable", PackageName);
		mNumberBlankImageID = mActivity.getResources().getIdentifier("number_blank", "drawable", PackageName);
		mCloseImageEngID =  mActivity.getResources().getIdentifier("qwerty_ok_e", "drawable", PackageName);
		mNumberCloseImageEngID = mActivity.getResources().getIdentifier("number_ok_e", "drawable", PackageName);
		// Suffix 1 goes to left, 2 to center and 3 to right, so the assignment order here differs
		// from the field declaration order.
		mQwertyLeftMagImageID = mActivity.getResources().getIdentifier("qwerty_mag_1", "drawable", PackageName);
		mQwertyCenterMagImageID = mActivity.getResources().getIdentifier("qwerty_mag_2", "drawable", PackageName);
		mQwertyRightMagImageID = mActivity.getResources().getIdentifier("qwerty_mag_3", "drawable", PackageName);
	}
	
	/**
	 * @param orignalArray is intArray to return copied Array
	 * @return copied intArray
	 */
	 public int[] getCopyArray(int[] orignalArray) {
		 // Allocates an array of the same length and copies element by element. An empty input
		 // gives an empty copy, and a null input throws NullPointerException when its length is
		 // read.
		 int[] copyArray = new int[orignalArray.length];
		 
		 for(int i=0;i<copyArray.length;i++) {
			 copyArray[i] = orignalArray[i];
		 }

		 return copyArray;
	 }
	
	 /**
	  * 
	  * @return mNumberImageIDs int array.
	  */
	public int[] getNumberImageIDs(){
		// Each call allocates a new copy, so writing into the returned array never affects the
		// stored IDs or what later callers receive.
		return getCopyArray(mNumberImageIDs);
	}
	
	/**
	  * 
	  * @return mNumberQwertyImageIDs int array.
	  */
	public int[] getNumberQwertyImageIDs(){
		return getCopyArray(mNumberQwertyImageIDs);
	}
	
	/**
	  * 
	  * @return mLowerQwertyImageIDs int array.
	  */
	public int[] getLowerQwertyImageIDs(){
		return getCopyArray(mLowerQwertyImageIDs);
	}
	
	/**
	  * 
	  * @return mUpperQwertyImageIDs int array.
	  */
	public int[] getUpperQwertyImageIDs(){
		return getCopyArray(mUpperQwertyImageIDs);
	}
	
	/**
	  * 
	  * @return mSymbolImageIDs int array.
	  */
	public int[] getSymbolImageIDs(){
		return getCopyArray(mSymbolImageIDs);
	}
	
	/**
	  * 
	  * @return mClickedNumberImageIDs int array.
	  */
	public int[] getClickedNumberImageIDs(){
		return getCopyArray(mClickedNumberImageIDs);
	}
	
	/**
	  * 
	  * @return mClickedNumberQwertyImageIDs int array.
	  */
	public int[] getClickedNumberQwertyImageIDs(){
		return getCopyArray(mClickedNumberQwertyImageIDs);
	}
	
	/**
	  * 
	  * @return mClickedLowerQwertyImageIDs int array.
	  */
	public int[] getClickedLowerQwertyImageIDs(){
		return getCopyArray(mClickedLowerQwertyImageIDs);
	}
	
	/**
	  * 
	  * @return mClickedUpperQwertyImageIDs int array.
	  */
	public int[] getClickedUpperQwertyImageIDs(){
		return getCopyArray(mClickedUpperQwertyImageIDs);
	}
	
	/**
	  * 
	  * @return mClickedSymbolImageIDs int array.
	  */
	public int[] getClickedSymbolImageIDs(){
		return getCopyArray(mClickedSymbolImageIDs);
	}

	/**
	 * 
	 * @return mClickedSpaceImageID int value 
	 */
	public int getClickedSpaceImageID(){
		// Scalar getters return the stored ID directly, which is 0 if the name was not found.
		return mClickedSpaceImageID;
	}

	/**
	 * 
	 * @return mClickedBlankImageID int value 
	 */
	public int getClickedBlankImageID(){
		return mClickedBlankImageID;
	}
	
	/**
	 * 
	 * @return mBlankImageID int value 
	 */
	public int getBlankImageID(){
		return mBlankImageID;
	}
	
	/**
	 * 
	 * @return mSpaceImageID int value 
	 */
	public int getSpaceImageID(){
		return mSpaceImageID;
	}
	
	/**
	 * 
	 * @return mRefreshImageID	 int value 
	 */
	public int getRefreshImageID(){
		return mRefreshImageID;
	}
	
	/**
	 * 
	 * @return mDeleteImageID int value 
	 */
	public int getDeleteImageID(){
		return mDeleteImageID;
	}
	
	/**
	 * 
	 * @return mCloseImageID int value 
	 */
	public int getCloseImageID(){
		return mCloseImageID;
	}
	
	/**
	 * 
	 * @return mShiftImageOnID int value 
	 */
	public int getShiftImageOnID(){
		return mShiftImageOnID;
	}
	
	/**
	 * 
	 * @return mShiftImageOffID int value 
	 */
	public int getmShiftImageOffID(){
		return mShiftImageOffID;
	}
	
	/**
	 * 
	 * @return mSymbolImageID int value 
	 */
	public int getSymbolImageID(){
		return mSymbolImageID;
	}
	
	/**
	 * 
	 * @return mEnglishImageID int value 
	 */
	public int getEnglishImageID(){
		return mEnglishImageID;
	}
	
	/**
	 * 
	 * @return mNumberRefreshImageID int value 
	 */
	public int getNumberRefreshImageID(){
		return mNumberRefreshImageID;
	}
	
	/**
	 * 
	 * @return mNumberDeleteImageID int value 
	 */
	public int getNumberDeleteImageID(){
		return mNumberDeleteImageID;
	}
	
	/**
	 * 
	 * @return mNumberCloseImageID int value 
	 */
	public int getNumberCloseImageID(){
		return mNumberCloseImageID;
	}
	
	/**
	 * 
	 * @return mNumberBlankImageID int value 
	 */
	public int getNumberBlankImageID(){
		return mNumberBlankImageID;
	}
	
	/**
	 * 
	 * @return mCloseImageEngID int value 
	 */
	public int getmCloseImageEngID(){
		return mCloseImageEngID;
	}

	/**
	 * 
	 * @return mNumberCloseImageEngID	 int value 
	 */
	public int getmNumberCloseImageEngID(){
		return mNumberCloseImageEngID;
	}
	
	/**
	 * 
	 * @return mQwertyLeftMagImageID int value 
	 */
	public int getQwertyLeftMagImageID(){
		return mQwertyLeftMagImageID;
	}
	
	/**
	 * 
	 * @return mQwertyCenterMagImageID int value 
	 */
	public int getQwertyCenterMagImageID(){
		return mQwertyCenterMagImageID;
	}
	
	/**
	 * 
	 * @return mQwertyRightMagImageID int value 
	 */
	public int getQwertyRightMagImageID(){
		return mQwertyRightMagImageID;
	}
}
