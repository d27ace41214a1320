/*
 * Builds an on-screen keypad inside a RelativeLayout whose character keys are laid out in an order
 * that includes randomly placed blank keys. Each constructor stores layout tuning values and calls
 * setupKeypad. setupKeypad fills keyOrder from the key-code array for the keypad type and adds
 * blanks: copied from a template, replayed from saved offsets, or drawn fresh with SecureRandom.
 * It then inflates the layout and runs createKeyboardLayOut, which calls DetectResolution for
 * scaleRate, margins, gaps and the column boundaries used by snapToColumn, then walks keyOrder
 * cell by cell, adding TransKey views to four character rows and a fifth row of function keys.
 * Character keys also get a computed rectangle in keyInfoMap. In touch mode 0,
 * onInterceptTouchEvent hit-tests those rectangles to send popups and key events to the
 * IKeypadActionListener; in touch mode 1, keys report through onClick.
 */
package com.quarira.transkey;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeypadView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener 
{
    public static final String LABEL_DONE = "";
    public static final String LABEL_CLEAR = "";
    public static final String LABEL_DELETE = "";
    public static final String LABEL_SPACE = "";
    public static final String LABEL_CANCEL = "";
    public static final String LABEL_ENTER = "";
    private static final String LABEL_NEXT = "";
    public static final String LABEL_BACKSPACE = "";
    public static final String LABEL_TAB = "";
    public static final String LABEL_SHIFT = "";
    public static final String LABEL_LOWER = "";
    public static final String LABEL_UPPER = "";
    public static final String LABEL_NUMBER = "";
    public static final String LABEL_SYMBOL = "";
    private static final String LABEL_SPECIAL = "";
    public static final String VERSION_INFO = "";
    public static final String COPYRIGHT_INFO = "";
    public static final String MODULE_NAME = "";
    public static final String PACKAGE_INFO = "";
    public static final String RANDOM_ALGORITHM = "";

    public static final int DUMMY_DISABLE = 0;
    public static final int DUMMY_ENABLE = 1;
    public static final int MODE_BUTTON_TOUCH = 0;
    public static final int MODE_CROSS_DRAG = 1;
    public static final int CAPS_OFF = 0;
    public static final int CAPS_ON = 1;
    public static final int AUTO_LOWER_UPPER_VALUE_CASE_DOWN = 0;
    public static final int AUTO_LOWER_UPPER_VALUE_CASE_UP = 1;
    public static final int ALIGN_DEFAULT = 0;
    public static final int ALIGN_RIGHT = 1;
    public static final int GALAXY_TAB_SUPPORT_DEFAULT = 2;
    public static final int SCREEN_CLASS_UNSUPPORTED = 3;
    public static final int NUMBER_COLUMN_COUNT = 4;
    public static final int DEFAULT_DUMMY_COUNT = 4;

    /**
     * Keypad types that setupKeypad and createKeyboardLayOut map to key-code arrays: NUMBER reads
     * keyCodesNumeric, QWERTY_LOWER keyCodesLetters, QWERTY_UPPER keyCodesUpper,
     * ALPHANUMERIC_LOWER keyCodesSymbol, ALPHANUMERIC_UPPER keyCodesSpecial and SPECIAL_CHAR
     * keyCodesExtra. SYMBOL and SPECIAL have no case in either method, so their key order holds
     * only blanks, yet they still select the symbol list when blank offsets are saved or loaded.
     */
    public static final int KEYPAD_TYPE_SYMBOL              = 2;
    public static final int KEYPAD_TYPE_SPECIAL             = 3;
    public static final int KEYPAD_TYPE_NUMBER              = 4;
    public static final int KEYPAD_TYPE_QWERTY_LOWER        = 5;
    public static final int KEYPAD_TYPE_QWERTY_UPPER        = 6;
    public static final int KEYPAD_TYPE_ALPHANUMERIC_LOWER  = 7;
    public static final int KEYPAD_TYPE_ALPHANUMERIC_UPPER  = 8;
    public static final int KEYPAD_TYPE_SPECIAL_CHAR        = 9;

    /**
     * Function key codes are all negative, while character keys get nonnegative codes (their
     * running index among real keys). applyKeyDrawable relies on that sign to choose between a
     * background with an image on top and a pressed-state image list, so any new function code
     * must stay below zero.
     */
    public static final int KEY_CODE_DONE      = -1;
    public static final int KEY_CODE_CLEAR     = -2;
    public static final int KEY_CODE_DELETE    = -3;
    public static final int KEY_CODE_SPACE     = -4;
    public static final int KEY_CODE_CANCEL    = -5;
    public static final int KEY_CODE_ENTER     = -6;
    public static final int KEY_CODE_NEXT      = -7;
    public static final int KEY_CODE_BACKSPACE = -8;
    public static final int KEY_CODE_SHIFT     = -9;
    public static final int KEY_CODE_TAB       = -10;

    /**
     * Shared by every instance. The values 0 and 1 make createKeyboardLayOut and SetCompleteButton
     * stop with a notice on some screens. The value 1 together with deviceType 8 also changes the
     * width used for scaling and drops TAB from the bottom row. The default 2 passes all of these
     * checks.
     */
    protected static int galaxyTabSupport = 2;

    // the digits 0-9, scrambled (TransKeyCipher.DEC_WORD gives each digit back)
    public static int[] keyCodesNumeric =
        {0x09, 0x89, 0x19, 0x99, 0x29, 0xa9, 0x39, 0xb9, 0x49, 0xc9
    };
    
    /**
     * setupKeypad copies each entry of these arrays as one char into keyOrder, and
     * createKeyboardLayOut caps the number of real keys it places at the length of the same array,
     * so both methods must use the same array for each type.
     */
    public static int[] keyCodesLetters =
        {
    };

    public static int[] keyCodesUpper =
        {
    };
    public static int[] keyCodesSymbol =
        {
    };
    public static int[] keyCodesSpecial =
        {
    };
    public static int[] keyCodesExtra =
        {
    };
    /**
     * Resource names of the row containers: entries 0 to 3 hold the character rows built in the
     * nested loop, and entry 4 holds the bottom row of function keys, which getSpaceKey also
     * searches.
     */
    static final String rowLayoutIds[] = {DeviceProfile.decode(""),
            DeviceProfile.decode(""), DeviceProfile.decode(""), DeviceProfile.decode(""), DeviceProfile.decode("")};
    
    static String spaceLabelNumeric = "";
    static String spaceLabel = "";
    
    /**
     * Indexes into keyLabelPrefixes; each key image name is one of those prefixes followed by a
     * number, sometimes with a fixed suffix appended.
     */
    static int labelIndexLower = 0;
    static int labelIndexUpper = 1;
    static int labelIndexDigit = 2;
    static int labelIndexSymbol = 3;
    static int labelIndexNumPad = 4;
    static int labelIndexSpace = 5;
    static int labelIndexSpecial = 6;
    
    /**
     * Seven prefixes, one per labelIndex value above, so adding an index needs a matching entry
     * here.
     */
    static String[] keyLabelPrefixes = {DeviceProfile.decode(""), DeviceProfile.decode(""), DeviceProfile.decode(""),
            DeviceProfile.decode(""), DeviceProfile.decode(""), DeviceProfile.decode(""), DeviceProfile.decode("")};
    
    /**
     * Lengths are taken once when the class is initialized, in the order letters, upper, symbol,
     * special, extra.
     */
    static int[] keyCounts = {keyCodesLetters.length, keyCodesUpper.length, keyCodesSymbol.length,
            keyCodesSpecial.length, keyCodesExtra.length,};
    
    /**
     * Bottom-row tables; each entry is {image number, key code}. The first two entries of
     * layoutDefault also supply the row-3 function keys, and the bottom-row loop starts at
     * functionKeyCount, so entries already drawn in row 3 are not repeated. Every TAB entry is
     * followed by another entry, which the TAB skip in createKeyboardLayOut relies on to stay in
     * range.
     */
    final static int[][] layoutDefault =
        {
                {1, KEY_CODE_ENTER}, {0, KEY_CODE_BACKSPACE}, {3, KEY_CODE_DONE}, {2, KEY_CODE_CLEAR},
                {4, KEY_CODE_SPACE}, {9, KEY_CODE_TAB}, {5, KEY_CODE_CANCEL},
    };
    
    /**
     * Same as layoutDefault except that a DELETE entry takes the place of CLEAR; used for
     * SPECIAL_CHAR in portrait.
     */
    final static int[][] layoutSymbol =
        {
                {1, KEY_CODE_ENTER}, {0, KEY_CODE_BACKSPACE}, {3, KEY_CODE_DONE}, {7, KEY_CODE_DELETE},
                {4, KEY_CODE_SPACE}, {9, KEY_CODE_TAB}, {5, KEY_CODE_CANCEL},
    };
    /**
     * Number-pad bottom row in portrait. A number pad never builds row 3, so functionKeyCount
     * stays 0 and all three entries are considered, with TAB stepped over when secureFlag is off.
     */
    final static int[][] layoutNumericPad =
        {
                {0, KEY_CODE_BACKSPACE}, {9, KEY_CODE_TAB}, {5, KEY_CODE_CANCEL},
    };
    
    /**
     * Landscape version of layoutDefault without the TAB and CANCEL entries.
     */
    final static int[][] layoutDefaultAlt =
        {
                {1, KEY_CODE_ENTER}, {0, KEY_CODE_BACKSPACE}, {3, KEY_CODE_DONE}, {2, KEY_CODE_CLEAR},
                {4, KEY_CODE_SPACE},
    };
    /**
     * Landscape version of layoutSymbol, again with DELETE in place of CLEAR and no TAB or CANCEL.
     */
    final static int[][] layoutSymbolAlt =
        {
                {1, KEY_CODE_ENTER}, {0, KEY_CODE_BACKSPACE}, {3, KEY_CODE_DONE}, {7, KEY_CODE_DELETE},
                {4, KEY_CODE_SPACE},
    };
    /**
     * Chosen for number pads in landscape, so the bottom-row loop does nothing for them.
     */
    final static int[][] layoutEmpty = new int[0][];
    
    /**
     * Drawable ids filled by loadResourceIds. In touch mode 1, pressedBackgroundLarge is the
     * pressed state for number-pad keys and pressedBackground the pressed state for every other
     * type.
     */
    private int pressedBackgroundLarge;
    View keypadRoot;
    /**
     * Maps a column count k (starting at 1) to the scaled pixel width of k keys plus k-1 gaps.
     * DetectResolution builds it and snapToColumn reads it; while it is null, widths pass through
     * unchanged.
     */
    Map<Integer, Integer> columnMap;
    LayoutInflater inflater;
    DeviceProfile deviceProfile;
    private int normalBackground;
    public int keypadType;
    String packageName;
    Resources resources;
    IKeypadActionListener actionListener;
    private int pressedBackground;
    private int specialBackground;
    private int numericBackground;

    /**
     * Values are TransKey views for real character keys only, added by KeyInfoAddList and searched
     * by GetCurrentKeyInfo; blanks and function keys are never put here.
     */
    Map<Integer, Object> keyInfoMap = new HashMap<Integer, Object>(); // keycode vs keyinfo
    int keyWidth = 0;
    int keyHeight = 0;
    /**
     * Scaled width of the leading function key in row 3. KeyInfoAddList moves row-3 columns one
     * step further right when this is more than 1.5 character-key widths.
     */
    int lastKeyWidth = 0;
    int touchX = 0;
    int touchY = 0;
    /**
     * Key chars for popup tracking: currentKeyId is the key whose popup was last requested, and
     * pressedKeyId the key under the finger now. Both return to 0 when no key is under the touch
     * or the finger lifts.
     */
    int currentKeyId = 0;
    int pressedKeyId = 0;
    /**
     * When true, initReArrange draws a fresh blank layout instead of replaying saved offsets; it
     * is cleared after the first arrangement.
     */
    boolean reArrangeFlag = false;
    boolean secureFlag = false;
    private int bottomMargin = 0;
    private int rowMargin = 0;
    private int topOffset = 0;
    private boolean completeFlag = false;
    private boolean caseValueFlag = false;
    boolean hasRetryFlag = false;
    boolean disable_sound = false;
    /**
     * 0 sends input through hit testing in onInterceptTouchEvent, with popups; 1 gives each
     * character key a click listener and a pressed-state background.
     */
    int touchMode = 0;
    /**
     * Target count of blank keys; setupKeypad replaces it with orderType. QWERTY types ignore it
     * and always get five blanks.
     */
    int shuffleExtra = 4;
    int screenWidth = 0;
    int screenHeight = 0;
    float densityRaw = 0;
    float density = 1.0f;
    int topInset = 0;
    int keyVerticalMargin = 0;
    int leftMargin = 0;
    int keyGap = 0;
    int keyGapNumeric = 0;
    int keyGapOther = 0;
    int basePadding = 0;
    /**
     * Set from recCompleteActionType; read only by the bottom-row check that changes image number
     * 11 to 12.
     */
    int extraSpaces = 0;
    boolean languageFlag = false;
    boolean shiftFlag = false;
    boolean landscapeFlag = false;
    /**
     * Set from supportMode or supportLayout. It picks one of seven suffixes appended to certain
     * bottom-row image names; any other value adds none.
     */
    int layoutVariant = 0;

    private final int ROW_HEIGHT_UNITS = 11;
    private final int COLUMN_SPAN_A = 4;
    private final int COLUMN_SPAN_B = 3;
    private final int COLUMN_SPAN_C = 4;
    private final int COLUMN_SPAN_D = 7;
    private final int COLUMN_SPAN_E = 4;
    private final int COLUMN_SPAN_F = 4;
    
    private final int KEY_ROWS = 12;
    private final int KEY_COLS = 4;
    
    private final int ROW_GAP_UNITS = 3;
    private final int COL_GAP_UNITS = 4;

    /**
     * Ratio of on-screen pixels to the reference key image's intrinsic width, set by
     * DetectResolution. Every key width, height and position is an image size multiplied by it.
     */
    private float scaleRate = 0;
    /**
     * One char per cell in row-major order: encoded key chars, with ' ' for blank keys. It must be
     * complete, blanks included, before createKeyboardLayOut reads it.
     */
    StringBuffer keyOrder;
    Context context;
    Context appContext;

    /**
     * Derives layout offsets from the caller's values before setup: bottomMargin is
     * key_height_ratio minus 5, rowMargin is layoutSpacing minus 2, and basePadding is
     * defaultLayout plus 2, so passing 5, 2 and -2 gives zero for all three. SpaceRightAlginFlag
     * is stored as completeFlag and coin_OS_Flag as shiftFlag. setupKeypad replaces the keyOrder
     * allocated here with a fresh buffer.
     */
    public KeypadView(Context context, int keypadType, int orderType, int recCompleteActionType, boolean LanguageFlag,
            int key_height_ratio, int layoutSpacing, int topOffset, boolean LastStatusFlag, boolean disable_sound, int touchMode,
            int defaultLayout, boolean SpaceRightAlginFlag, boolean CaseValue, boolean coin_OS_Flag, int supportMode,
            boolean flagReArrange, boolean landscapeFlag, boolean secureFlag)
    {
        super(context);
        this.keyOrder = new StringBuffer(50);
        this.context = context;
        appContext = context;

        this.landscapeFlag = landscapeFlag;
        bottomMargin = key_height_ratio;
        bottomMargin -= 5;
        this.hasRetryFlag = LastStatusFlag;
        
        rowMargin = layoutSpacing;
        rowMargin -= 2;
        this.topOffset = topOffset;
        
        basePadding = defaultLayout;
        basePadding += 2;
        
        this.completeFlag = SpaceRightAlginFlag;
        this.caseValueFlag = CaseValue;
        this.layoutVariant = supportMode;
        this.shiftFlag = coin_OS_Flag;
        this.reArrangeFlag = flagReArrange;
        this.secureFlag = secureFlag;
        setupKeypad(keypadType, orderType, null, recCompleteActionType, LanguageFlag, disable_sound, touchMode);
    }
    
    /**
     * Takes no height ratio, default layout or retry flag, so bottomMargin is always -5,
     * basePadding always 2, and hasRetryFlag stays false, which lets CLEAR keys keep their pressed
     * image. No blank template is passed, so initReArrange decides where the blanks go.
     */
    public KeypadView(Context context, int keypadType, int orderType, int recCompleteActionType, boolean LanguageFlag, boolean disable_sound,
            int touchMode, int layoutSpacing, int topOffset, boolean centerAlignFlag, boolean bCaseValue, int supportLayout, boolean coin_OS_Flag,
            boolean flagReArrange, boolean landscapeFlag, boolean secureFlag)
    {
        super(context);
        bottomMargin = 0;
        bottomMargin -= 5;
        
        basePadding = 0;
        basePadding += 2;
        
        rowMargin = layoutSpacing;
        rowMargin -= 2;
        
        this.topOffset = topOffset;
        
        this.completeFlag = centerAlignFlag;
        this.caseValueFlag = bCaseValue;
        this.layoutVariant = supportLayout;
        this.shiftFlag = coin_OS_Flag;
        this.reArrangeFlag = flagReArrange;
        this.context = context;
        this.landscapeFlag = landscapeFlag;
        this.secureFlag = secureFlag;
        
        appContext = context;
        
        setupKeypad(keypadType, orderType, null, recCompleteActionType, LanguageFlag, disable_sound, touchMode);
    }
    
    /**
     * Like the first constructor, but takes a blank template: when spaces is non-empty,
     * setupKeypad copies its blank positions with copySpaces instead of shuffling or replaying
     * saved offsets. Unlike the first constructor, topOffset comes before layoutSpacing in the
     * parameter list.
     */
    public KeypadView(Context context, int keypadType, int orderType, StringBuffer spaces, int recCompleteActionType, boolean LanguageFlag,
            int key_height_ratio, int topOffset, int layoutSpacing, boolean LastStatusFlag, boolean disable_sound, int touchMode,
            int defaultLayout, boolean SpaceRightAlginFlag, boolean CaseValue, int supportMode, boolean coin_OS_Flag, boolean flagReArrange,
            boolean landscapeFlag, boolean secureFlag)
    {
        super(context);
        
        this.keyOrder = new StringBuffer(50);
        this.context = context;
        appContext = context;
        this.landscapeFlag = landscapeFlag;
        bottomMargin = key_height_ratio;
        bottomMargin -= 5;
        this.hasRetryFlag = LastStatusFlag;
        
        rowMargin = layoutSpacing;
        rowMargin -= 2;
        this.topOffset = topOffset;
        
        basePadding = defaultLayout;
        basePadding += 2;
        
        this.completeFlag = SpaceRightAlginFlag;
        this.caseValueFlag = CaseValue;
        this.layoutVariant = supportMode;
        this.shiftFlag = coin_OS_Flag;
        this.reArrangeFlag = flagReArrange;
        this.secureFlag = secureFlag;
        setupKeypad(keypadType, orderType, spaces, recCompleteActionType, LanguageFlag, disable_sound, touchMode);
    }
    
    /**
     * Sets only flags. The margin fields keep their initial 0 before the adjustments, so
     * bottomMargin becomes -5, basePadding 2 and rowMargin -2, and topOffset stays 0.
     */
    public KeypadView(Context context, int keypadType, int orderType, StringBuffer spaces, int recCompleteActionType, boolean LanguageFlag,
            boolean disable_sound, int touchMode, boolean SpaceRightAlginFlag, boolean CaseValue, int supportMode, boolean coin_OS_Flag,
            boolean flagReArrange, boolean landscapeFlag, boolean secureFlag)
    {
        super(context);
        
        this.keyOrder = new StringBuffer(50);
        this.context = context;
        appContext = context;
        
        this.landscapeFlag = landscapeFlag;
        this.completeFlag = SpaceRightAlginFlag;
        bottomMargin -= 5;
        basePadding += 2;
        
        this.rowMargin -= 2;
        
        this.caseValueFlag = CaseValue;
        this.layoutVariant = supportMode;
        this.shiftFlag = coin_OS_Flag;
        this.reArrangeFlag = flagReArrange;
        this.secureFlag = secureFlag;
        
        setupKeypad(keypadType, orderType, spaces, recCompleteActionType, LanguageFlag, disable_sound, touchMode);
    }
    
    /**
     * Decides how blanks enter keyOrder. A fresh SecureRandom shuffle is drawn when reArrangeFlag
     * is set or when Utils.getReArrangeKeypad is true. Otherwise the offsets saved for this
     * keypad's category are replayed, with a fresh shuffle when none are saved. The keypadType
     * argument is not read; this.keypadType decides the category.
     */
    public void initReArrange(int keypadType)
    {
        if (!this.reArrangeFlag)
        {
            if (!Utils.getReArrangeKeypad(this.appContext))
            { // re-arrange keypad?
                ArrayList<Integer> indexList = new ArrayList<Integer>();
                // The categories match those shuffleKeypad saves under: QWERTY and alphanumeric
                // types share the text list, SYMBOL, SPECIAL and SPECIAL_CHAR share the symbol
                // list, and everything else, the number pad, uses the number list.
                if (this.keypadType == KEYPAD_TYPE_QWERTY_UPPER || this.keypadType == KEYPAD_TYPE_QWERTY_LOWER
                        || this.keypadType == KEYPAD_TYPE_ALPHANUMERIC_UPPER || this.keypadType == KEYPAD_TYPE_ALPHANUMERIC_LOWER)
                {
                    indexList = Utils.loadDummyTextIndexList(this.appContext);
                }
                else if (this.keypadType == KEYPAD_TYPE_SYMBOL || this.keypadType == KEYPAD_TYPE_SPECIAL
                        || this.keypadType == KEYPAD_TYPE_SPECIAL_CHAR)
                {
                    indexList = Utils.loadDummySymbolIndexList(this.appContext);
                }
                else
                {
                    indexList = Utils.loadDummyNumberIndexList(this.appContext);
                }
                // An empty list means nothing was saved yet, or the last shuffle stopped before
                // recording anything. A new layout is drawn instead, and because
                // getReArrangeKeypad is false on this path, shuffleKeypad saves it for later
                // replays.
                if (indexList.size() == 0)
                {
                    shuffleKeypad(this.appContext);
                }
                else
                {
                    applyShuffle(this.appContext, indexList);
                }
            }
            else
            {
                shuffleKeypad(this.appContext);
            }
        }
        else
        {
            shuffleKeypad(this.appContext);
        }
        // Cleared so that later calls on this view can replay saved offsets instead of always
        // forcing a new shuffle.
        this.reArrangeFlag = false;
    }
    
    /**
     * Builds all the key views. It needs resources, packageName and keyOrder already set, which
     * setupKeypad does before calling it. DetectResolution runs first because every size below
     * depends on scaleRate, the gaps and columnMap.
     */
    protected void createKeyboardLayOut()
    {
        
        DetectResolution();
        // With galaxyTabSupport 0 or 1, screen class 3 stops here with a notice and no keys; with
        // 0, the four listed screen sizes stop the same way. The default value 2 passes both
        // tests.
        if(deviceProfile.screenClass == 3)
        {
            if( (galaxyTabSupport == 0) || ( galaxyTabSupport == 1))
            {
                Toast.makeText(context, DeviceProfile.decode("")
                				, Toast.LENGTH_LONG).show();
                return;
            }	
        }
        else
        {
            if ((((screenWidth == 1024) && (screenHeight == 600)) || ((screenWidth == 600) && (screenHeight == 1024)) || 
                    ((screenWidth == 800) && (screenHeight == 600)) || ((screenWidth == 600) && (screenHeight == 800))) && (galaxyTabSupport == 0))
            {
                Toast.makeText(context, DeviceProfile.decode("")
                		, Toast.LENGTH_LONG).show();
                    
                    return;
            }   
               
        }
        
        LinearLayout mRow;
        
        int dataLen;
        
        int layoutData[][];
        
        // layoutData picks the bottom-row table; the number-pad and SPECIAL_CHAR branches below
        // override it.
        if (landscapeFlag)
            layoutData = KeypadView.layoutDefaultAlt;
        else
            layoutData = KeypadView.layoutDefault;
        
        // ///////Key array length setting /////////////////////////
        int column_span;
        // column_span is how many cells each character row can hold: 4 for the number pad, 11 for
        // every other type.
        if (keypadType == KEYPAD_TYPE_NUMBER)
        { // numeric pad
            if (landscapeFlag)
                layoutData = KeypadView.layoutEmpty;
            else
                layoutData = KeypadView.layoutNumericPad;
            this.resources.getIdentifier(spaceLabelNumeric, DeviceProfile.decode(""),
                    this.packageName);

            column_span = 4;
        }
        else if (keypadType == KEYPAD_TYPE_SPECIAL_CHAR)
        { // symbol pad
            if (landscapeFlag)
                layoutData = KeypadView.layoutSymbolAlt;
            else
                layoutData = KeypadView.layoutSymbol;
            this.resources.getIdentifier(spaceLabel, DeviceProfile.decode(""), this.packageName);
            
            column_span = 11;
        }
        else
        {
            this.resources.getIdentifier(spaceLabel, DeviceProfile.decode(""), this.packageName);
            column_span = 11;
        }
        
        // dataLen caps the count of real, non-blank keys placed and must use the same array per
        // type as setupKeypad. Types without a case get 0. Blanks are handled before this cap is
        // checked, so a SYMBOL pad with four blanks in keyOrder still shows four blank cells.
        switch (this.keypadType)
        {
            case KEYPAD_TYPE_NUMBER:
                dataLen = keyCodesNumeric.length;
                break;
            case KEYPAD_TYPE_QWERTY_LOWER:
                dataLen = keyCodesLetters.length;
                
                break;
            case KEYPAD_TYPE_QWERTY_UPPER:
                dataLen = keyCodesUpper.length;
                
                break;
            case KEYPAD_TYPE_ALPHANUMERIC_LOWER:
                dataLen = keyCodesSymbol.length;
                
                break;
            case KEYPAD_TYPE_ALPHANUMERIC_UPPER:
                dataLen = keyCodesSpecial.length;
                
                break;
            case KEYPAD_TYPE_SPECIAL_CHAR:
                dataLen = keyCodesExtra.length;
                break;
            default:
                dataLen = 0;
        }
        
        Rect bounds;
        int functionKeyCount = 0;
        int keyCount = 0;
        
        String keyId = null;

        // Background ids must be resolved before any applyKeyDrawable call below.
        loadResourceIds();
        
        int dataIndex = 0;
        
        // Rows 0 to 3, with the number pad stopping after row 2. A number pad therefore has at
        // most 3 rows of 4 cells, and keyOrder chars past the twelfth are not placed: ten digits
        // plus four blanks leave two cells out.
        for (int i = 0; i < 4; i++)
        {
            if (this.keypadType == KEYPAD_TYPE_NUMBER && i == 3)
                break;
            int resourceId = this.resources.getIdentifier(rowLayoutIds[i], DeviceProfile.decode(""), this.packageName);
            mRow = (LinearLayout) findViewById(resourceId);
            
            // Each cell gets two parameter sets: layoutParams for the row-3 function keys and
            // layoutParams1 for this cell's character or blank key. Both are created fresh each
            // time because each view stores the params object passed to it.
            for (int j = 0; j < column_span; j++)
            {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Portrait adds rowMargin to the top margin of every row; KeyInfoAddList adds
                // rowMargin*(row+1) to match, so the two must change together.
                if (deviceProfile.isPortrait())
                {
                    layoutParams1.topMargin = (keyVerticalMargin + rowMargin);
                }
                else
                {
                    layoutParams1.topMargin = (keyVerticalMargin);
                }
                
                layoutParams1.bottomMargin = 0;
                if (deviceProfile.isPortrait())
                {
                    layoutParams.topMargin = (keyVerticalMargin + rowMargin);
                }
                else
                {
                    layoutParams.topMargin = (keyVerticalMargin);
                }
                
                // Only first-row character keys get topOffset, but because the rows stack it
                // shifts every row down. That is why KeyInfoAddList adds topOffset to the y of
                // every row.
                if (i == 0)
                {
                    layoutParams1.topMargin += topOffset;
                }
                
                layoutParams.bottomMargin = 0;
                
                // The first cell of a row starts at leftMargin. The exception is row 3 of
                // non-number pads, where a function key already sits before the character key, so
                // that key only needs keyGap.
                if (j == 0)
                {
                    layoutParams.leftMargin = this.leftMargin;
                    layoutParams.rightMargin = 0;
                    
                    if (i == 3 && this.keypadType != KEYPAD_TYPE_NUMBER)
                    {
                        layoutParams1.leftMargin = this.keyGap;
                        layoutParams1.rightMargin = 0;
                    }
                    else
                    {
                        layoutParams1.leftMargin = this.leftMargin;
                        layoutParams1.rightMargin = 0;
                    }
                }
                else
                {
                    // A landscape number pad gets a fixed bottom margin of 15 on row 2, its last
                    // row.
                    if (this.keypadType == KEYPAD_TYPE_NUMBER)
                    {
                        layoutParams1.leftMargin = this.keyGapNumeric;
                        layoutParams1.rightMargin = 0;
                        layoutParams.leftMargin = this.keyGapOther;
                        layoutParams.rightMargin = 0;
                        if (landscapeFlag)
                        {
                            if (i == 2)
                            {
                                layoutParams1.bottomMargin = 15;
                            }
                        }
                    }
                    else
                    {
                        layoutParams1.leftMargin = this.keyGap;
                        layoutParams1.rightMargin = 0;
                        layoutParams.leftMargin = this.keyGapOther;
                        layoutParams.rightMargin = 0;
                    }
                }
                // Row-3 bottom margin, applied only in portrait once the screen size is known.
                // Values of 1 or more are capped at 50: a key_height_ratio of 60 gives 55, which
                // is stored back into the field and used as 50. Negative values are floored at -5,
                // and 0 leaves the margin at 0.
                if (i == 3)
                {
                    if (Global.debug)
                        Log.d("", DeviceProfile.decode("")
                                + screenWidth + DeviceProfile.decode("") + screenHeight + DeviceProfile.decode("")
                                + bottomMargin);
                    if (deviceProfile.isPortrait() && (screenHeight != 0) && (screenWidth != 0) && bottomMargin >= 1)
                    {
                        if (bottomMargin >= 50)
                        {
                            bottomMargin = 50;
                            if (Global.debug)
                                Log.d("", DeviceProfile.decode("") + bottomMargin);
                            layoutParams1.bottomMargin = bottomMargin;
                            layoutParams.bottomMargin = bottomMargin;
                        }
                        else
                        {
                            if (Global.debug)
                                Log.d("", DeviceProfile.decode("")
                                        + bottomMargin);
                            layoutParams1.bottomMargin = bottomMargin;
                            layoutParams.bottomMargin = bottomMargin;
                        }
                    }
                    else if (deviceProfile.isPortrait() && (screenHeight != 0) && (screenWidth != 0))
                    {
                        if (bottomMargin < 0)
                        {
                            if (bottomMargin < -5)
                                bottomMargin = -5;
                            
                            layoutParams1.bottomMargin = bottomMargin;
                            layoutParams.bottomMargin = bottomMargin;
                        }
                    }
                    
                    // Leading function key of row 3. It uses the code of layoutDefault's first
                    // entry (ENTER) whichever table layoutData holds. It is added before this
                    // cell's character key, which is still placed later in the same iteration.
                    if (j == 0)
                    {
                        TransKey imageView;
                        // Its image name depends on whether the keypad is an upper-case type and,
                        // for those types, on shiftFlag.
                        if (this.keypadType != KEYPAD_TYPE_QWERTY_UPPER && this.keypadType != KEYPAD_TYPE_ALPHANUMERIC_UPPER)
                        {
                            keyId = keyLabelPrefixes[labelIndexSpace] + DeviceProfile.decode("");
                        }
                        else
                        {
                            if (shiftFlag)
                                keyId = keyLabelPrefixes[labelIndexSpace] + DeviceProfile.decode("");
                            else
                                keyId = keyLabelPrefixes[labelIndexSpace] + "";
                        }
                        imageView = new TransKey(context, layoutDefault[0][1]);
                        bounds = applyKeyDrawable(imageView, keyId, keyId + DeviceProfile.decode(""));
                        imageView.setOnClickListener(this);
                        
                        // The width is snapped to the nearest column boundary from columnMap; the
                        // height is only scaled.
                        layoutParams.width = snapToColumn(Math.round(bounds.right * scaleRate));
                        layoutParams.height = Math.round(bounds.bottom * scaleRate);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setFocusable(false);
                        if (this.keypadType != KEYPAD_TYPE_QWERTY_UPPER && this.keypadType != KEYPAD_TYPE_ALPHANUMERIC_UPPER)
                        {
                            imageView.setContentDescription(DeviceProfile.decode(""));
                        }
                        else
                        {
                            imageView.setContentDescription(DeviceProfile.decode(""));
                        }
                        mRow.addView(imageView);
                        if ((disable_sound))
                        {
                            if (Global.debug)
                                Log.d(DeviceProfile.decode(""), DeviceProfile.decode(""));
                            imageView.setSoundEffectsEnabled(false);
                        }
                        // functionKeyCount counts the row-3 function keys so that the bottom-row
                        // loop skips that many leading entries of layoutData.
                        functionKeyCount++;
                        getImageSize(keyId);
                        // Kept for KeyInfoAddList, which shifts row-3 hit-test columns when this
                        // key is wider than 1.5 character keys.
                        lastKeyWidth = Math.round((bounds.right - bounds.left) * scaleRate);
                    }
                    // Trailing function key: at cell 8 a BACKSPACE key, layoutDefault's second
                    // entry, ends row 3, so that row holds at most 8 character or blank cells
                    // between the two function keys.
                    if (j == 8)
                    {
                        keyId = keyLabelPrefixes[labelIndexSpace] + layoutDefault[1][0];
                        TransKey imageView = new TransKey(context, layoutDefault[1][1]);
                        bounds = applyKeyDrawable(imageView, keyId, keyId + DeviceProfile.decode(""));
                        imageView.setOnClickListener(this);
                        layoutParams.width = snapToColumn(Math.round(bounds.right * scaleRate));
                        layoutParams.height = Math.round(bounds.bottom * scaleRate);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setFocusable(false);
                        if (this.completeFlag)
                        {
                            imageView.setContentDescription(DeviceProfile.decode(""));
                        }
                        else
                        {
                            imageView.setContentDescription(DeviceProfile.decode(""));
                        }
                        mRow.addView(imageView);
                        if (disable_sound)
                        {
                            if (Global.debug)
                                Log.d(DeviceProfile.decode(""), DeviceProfile.decode(""));
                            imageView.setSoundEffectsEnabled(false);
                        }
                        functionKeyCount++;
                        break;
                    }
                }
                
                // Running out of keyOrder ends the row early. In row 3 this can happen right after
                // the leading function key, leaving functionKeyCount at 1, so the bottom row then
                // starts with the table's second entry.
                if (dataIndex >= this.keyOrder.length())
                    break;
                
                char keyChar = this.keyOrder.charAt(dataIndex++);
                
                // A blank cell: a TransKey with code KEY_CODE_SHIFT that listens for touches. It
                // is not added to keyInfoMap and not counted in keyCount, so it takes up space but
                // is never hit-tested and does not shift the image numbering of real keys. Its
                // negative code makes applyKeyDrawable use keyId for both the default and pressed
                // images.
                if (keyChar == ' ')
                {
                    TransKey keyView = new TransKey(context, KEY_CODE_SHIFT);
                    if (keypadType == KEYPAD_TYPE_NUMBER)
                        keyId = spaceLabelNumeric;
                    else
                        keyId = spaceLabel;
                    bounds = applyKeyDrawable(keyView, keyId, keyId);
                    keyView.setOnTouchListener(this);
                    layoutParams1.width = snapToColumn(Math.round(bounds.right * scaleRate));
                    layoutParams1.height = Math.round(bounds.bottom * scaleRate);
                    keyView.setLayoutParams(layoutParams1);
                    if (this.completeFlag)
                    {
                        keyView.setContentDescription("");
                    }
                    else
                    {
                        keyView.setContentDescription("");
                    }
                    mRow.addView(keyView);
                }
                else
                {
                    // Checked only for real keys, so blanks past dataLen can still be placed while
                    // real keys stop at dataLen.
                    if (dataLen <= keyCount)
                        break;
                    // The stored char is decoded with TransKeyCipher.DEC_WORD before an image is
                    // chosen for it.
                    char ch = (char) TransKeyCipher.DEC_WORD(keyChar);
                    
                    // Image number: letters use their alphabet offset, so 'c' gives 2 after the
                    // lower or upper prefix. Digits and other symbols use keyCount, the position
                    // among real keys. For symbols, keyCount 10 to 20 uses the digit prefix; 21
                    // and above uses the symbol prefix with 11 subtracted, so keyCount 25 gives
                    // 14; below 10 uses the symbol prefix with keyCount unchanged.
                    if (Character.isLowerCase(ch))
                    {
                        keyId = keyLabelPrefixes[labelIndexLower] + (ch - 'a');
                    }
                    else if (Character.isUpperCase(ch))
                    {
                        keyId = keyLabelPrefixes[labelIndexUpper] + (ch - 'A');
                    }
                    else if (Character.isDigit(ch))
                    {
                        if (keypadType == KEYPAD_TYPE_NUMBER)
                        {
                            keyId = keyLabelPrefixes[labelIndexNumPad] + keyCount;
                        }
                        else
                        {
                            keyId = keyLabelPrefixes[labelIndexDigit] + keyCount;
                        }
                    }
                    else if (!Character.isSpace(ch))
                    {
                        if (keyCount >= 10 && keyCount < 21)
                            keyId = keyLabelPrefixes[labelIndexDigit] + keyCount;
                        else
                        {
                            int c;
                            if (keyCount >= 21)
                                c = keyCount - 11;
                            else
                                c = keyCount;
                            keyId = keyLabelPrefixes[labelIndexSymbol] + c;
                        }
                    }
                    // The view's code is keyCount, a nonnegative index, so applyKeyDrawable gives
                    // it a key background. On non-number, non-SPECIAL_CHAR pads, real keys 0 to 9
                    // get normalBackground and later ones get specialBackground.
                    TransKey keyView = new TransKey(context, keyCount);
                    keyView.setClickable(true);
                    
                    // With completeFlag set, the accessibility description is built from the
                    // character through mapKeyLabel; otherwise every key gets the same fixed
                    // description.
                    if (this.completeFlag)
                    {
                        keyView.setContentDescription(mapKeyLabel(String.valueOf(ch)));
                    }
                    else
                    {
                        keyView.setContentDescription(DeviceProfile.decode(""));
                    }
                    
                    bounds = applyKeyDrawable(keyView, keyId, keyId + DeviceProfile.decode(""));
                    
                    // In touch mode 0, input comes from this layout's onInterceptTouchEvent hit
                    // test, and the key's own onTouch returns false. In mode 1, the key reports
                    // through onClick.
                    if (touchMode == 0)
                    {
                        keyView.setOnTouchListener(this);
                    }
                    else
                    {
                        keyView.setOnClickListener(this);
                    }
                    
                    layoutParams1.width = snapToColumn(Math.round(bounds.right * scaleRate));
                    layoutParams1.height = Math.round(bounds.bottom * scaleRate);
                    keyView.setLayoutParams(layoutParams1);
                    keyView.setFocusable(false);
                    mRow.addView(keyView);
                    // Records the key's char and computed rectangle; the decoded char, not
                    // keyCount, becomes the map key.
                    KeyInfoAddList(keyView, ch, keyId, i, j);
                    keyCount++;
                }
            }
        }
        
        // Bottom row of function keys, starting after any entries already drawn in row 3.
        int resourceId = this.resources.getIdentifier(rowLayoutIds[4], DeviceProfile.decode(""), this.packageName);
        mRow = (LinearLayout) findViewById(resourceId);
        int firstItemFlag = 0;
        
        for (int i = functionKeyCount; i < layoutData.length; i++)
        {
            // TAB is dropped by stepping over its entry when deviceType is 8 with galaxyTabSupport
            // 1, or on a number pad without secureFlag. Each table has another entry after TAB, so
            // i stays in range.
            if (deviceProfile.deviceType == 8 && galaxyTabSupport==1)
            {
                if (layoutData[i][1] == KEY_CODE_TAB)
                {
                    i +=1;
                }
            }
            else if (keypadType == KEYPAD_TYPE_NUMBER && !this.secureFlag)
            {
                if (layoutData[i][1] == KEY_CODE_TAB)
                {
                    i += 1;
                }
            }
            
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Landscape number pads get no vertical margins on this row; every other case gets
            // keyVerticalMargin above and below.
            if (landscapeFlag)
            {
                if (keypadType != KEYPAD_TYPE_NUMBER)
                {
                    layoutParams.topMargin = (keyVerticalMargin);
                    layoutParams.bottomMargin = (keyVerticalMargin);
                }
            }
            else
            {
                layoutParams.topMargin = (keyVerticalMargin);
                layoutParams.bottomMargin = (keyVerticalMargin);
            }
            
            if (firstItemFlag == 0)
            {
                firstItemFlag++;
                layoutParams.leftMargin = this.leftMargin;
                layoutParams.rightMargin = 0;
            }
            else
            {
                if (keypadType == KEYPAD_TYPE_NUMBER)
                {
                    layoutParams.leftMargin = this.keyGapNumeric;
                    layoutParams.rightMargin = 0;
                }
                else
                {
                    layoutParams.leftMargin = this.keyGapOther;
                    layoutParams.rightMargin = 0;
                }
                firstItemFlag++;
            }
            if (layoutData[i][0] == 11 && extraSpaces > 0)
            {
                layoutData[i][0] = 12;
            }
            
            // Number-pad image names. The seven BACKSPACE tests all reduce to BACKSPACE with
            // deviceType 1 or more, and only then can secureFlag add a suffix, unless deviceType
            // is 8 with galaxyTabSupport 1. Landscape number pads use layoutEmpty, so this loop
            // never reaches the landscape case.
            if (keypadType == KEYPAD_TYPE_NUMBER)
            {
                if (!landscapeFlag)
                {
                    if ((layoutData[i][1] == KEY_CODE_BACKSPACE && deviceProfile.deviceType >= 8)
                            || (layoutData[i][1] == KEY_CODE_BACKSPACE && deviceProfile.deviceType >= 1)
                            || (layoutData[i][1] == KEY_CODE_BACKSPACE && deviceProfile.deviceType >= 2)
                            || (layoutData[i][1] == KEY_CODE_BACKSPACE && deviceProfile.deviceType >= 3)
                            || (layoutData[i][1] == KEY_CODE_BACKSPACE && deviceProfile.deviceType >= 4)
                            || (layoutData[i][1] == KEY_CODE_BACKSPACE && deviceProfile.deviceType >= 5)
                            || (layoutData[i][1] == KEY_CODE_BACKSPACE && deviceProfile.deviceType >= 6))
                    {
                        if (secureFlag)
                        {
                            if (deviceProfile.deviceType == 8 && galaxyTabSupport==1) 
                            {
                                keyId = keyLabelPrefixes[labelIndexSpecial] + layoutData[i][0];   
                            }
                            else{
                                keyId = keyLabelPrefixes[labelIndexSpecial] + layoutData[i][0] + DeviceProfile.decode("");   
                            }
                        }
                        else
                        {
                            keyId = keyLabelPrefixes[labelIndexSpecial] + layoutData[i][0];
                        }
                    }
                    else
                    {
                        keyId = keyLabelPrefixes[labelIndexSpecial] + layoutData[i][0];
                    }
                }
            }
            else
            {
                
                // Other pads: SPACE on deviceType 8 or more gets a suffix in landscape, and in
                // portrait too unless deviceType is 8 with galaxyTabSupport 1. Below deviceType 8,
                // and for non-SPACE keys from 8 up, a suffix is added only when the name equals
                // one fixed name, and for the latter only in landscape.
                if (layoutData[i][1] == KEY_CODE_SPACE && deviceProfile.deviceType >= 8)
                {
                    if (deviceProfile.deviceType == 8 && galaxyTabSupport==1) 
                    {
                        if (landscapeFlag)
                            keyId = keyLabelPrefixes[labelIndexSpace] + layoutData[i][0] + DeviceProfile.decode("");
                        else    
                            keyId = keyLabelPrefixes[labelIndexSpace] + layoutData[i][0];
                    }
                    else{
                        if (landscapeFlag)
                            keyId = keyLabelPrefixes[labelIndexSpace] + layoutData[i][0] + DeviceProfile.decode("");
                        else    
                            keyId = keyLabelPrefixes[labelIndexSpace] + layoutData[i][0] + DeviceProfile.decode("");
                    }
                }
                else if (deviceProfile.deviceType < 8)
                {
                    keyId = keyLabelPrefixes[labelIndexSpace] + layoutData[i][0];
                    if (keyId.equals(DeviceProfile.decode("")))
                    {
                        if (landscapeFlag)
                            keyId = keyLabelPrefixes[labelIndexSpace] + layoutData[i][0] + DeviceProfile.decode("");
                        else
                            keyId = keyLabelPrefixes[labelIndexSpace] + layoutData[i][0] + DeviceProfile.decode("");
                    }
                }
                else
                {
                    keyId = keyLabelPrefixes[labelIndexSpace] + layoutData[i][0];
                    if (keyId.equals(DeviceProfile.decode("")))
                    {
                        if (landscapeFlag)
                            keyId = keyId + DeviceProfile.decode("");
                    }
                    
                }
            }
            
            TransKey keyView = new TransKey(context, layoutData[i][1]);
            
            // For the names listed here, layoutVariant 1 to 7 appends one of seven suffixes; 0 or
            // any other value keeps the name unchanged.
            if (keyId.equals(DeviceProfile.decode("")) || 
                    keyId.equals(DeviceProfile.decode("")) || 
                    keyId.equals(DeviceProfile.decode("")) || 
                    keyId.equals(DeviceProfile.decode("")) || 
                    keyId.equals(DeviceProfile.decode("")) || 
                    keyId.equals(DeviceProfile.decode("")) || 
                    keyId.equals(DeviceProfile.decode("")) || 
                    keyId.equals(DeviceProfile.decode("")) || 
                    keyId.equals(DeviceProfile.decode("")) || 
                    keyId.equals(DeviceProfile.decode("")))
            {
                switch (layoutVariant)
                {
                    case 1:
                        keyId = keyId + DeviceProfile.decode("");
                        break;
                    case 2:
                        keyId = keyId + DeviceProfile.decode("");
                        break;
                    case 3:
                        keyId = keyId + DeviceProfile.decode("");
                        break;
                    case 4:
                        keyId = keyId + DeviceProfile.decode("");
                        break;
                    case 5:
                        keyId = keyId + DeviceProfile.decode("");
                        break;
                    case 6:
                        keyId = keyId + DeviceProfile.decode("");
                        break;
                    case 7:
                        keyId = keyId + DeviceProfile.decode("");
                        break;
                    default:
                        break;
                }
            }
            
            // Function keys get a pressed-state list whose pressed image is keyId plus a suffix;
            // hasRetryFlag leaves CLEAR without its pressed image.
            bounds = applyKeyDrawable(keyView, keyId, keyId + DeviceProfile.decode(""));
            keyView.setOnClickListener(this);
            layoutParams.width = snapToColumn(Math.round(bounds.right * scaleRate));
            layoutParams.height = Math.round(bounds.bottom * scaleRate);
            
            keyView.setLayoutParams(layoutParams);
            keyView.setFocusable(false);
            
            // Accessibility descriptions per function code. Landscape covers only DONE, CLEAR and
            // DELETE, since CANCEL, TAB and BACKSPACE are not added to the row in landscape.
            if (landscapeFlag)
            {
                if (keyView.code == KEY_CODE_DONE)
                {
                    keyView.setContentDescription(DeviceProfile.decode(""));
                }
                else if (keyView.code == KEY_CODE_CLEAR)
                {
                    keyView.setContentDescription(DeviceProfile.decode(""));
                }
                else if (keyView.code == KEY_CODE_DELETE)
                {
                    keyView.setContentDescription(DeviceProfile.decode(""));
                }
            }
            else
            {
                if (keyView.code == KEY_CODE_DONE)
                {
                    keyView.setContentDescription(DeviceProfile.decode(""));
                }
                else if (keyView.code == KEY_CODE_CLEAR)
                {
                    keyView.setContentDescription(DeviceProfile.decode(""));
                }
                else if (keyView.code == KEY_CODE_DELETE)
                {
                    keyView.setContentDescription(DeviceProfile.decode(""));
                }
                else if (keyView.code == KEY_CODE_CANCEL)
                {
                    keyView.setContentDescription(DeviceProfile.decode(""));
                }
                else if (keyView.code == KEY_CODE_TAB)
                {
                    keyView.setContentDescription(DeviceProfile.decode(""));
                }
                else if (keyView.code == KEY_CODE_BACKSPACE)
                {
                    keyView.setContentDescription(DeviceProfile.decode(""));
                }
            }
            // With completeFlag set, the SPACE key also gets a description. Without it, every code
            // other than the six named gets the shared description.
            if (this.completeFlag)
            {

                if (keyView.code == KEY_CODE_SPACE)
                {
                    keyView.setContentDescription(DeviceProfile.decode(""));
                }
            }
            else
            {
                if (keyView.code != KEY_CODE_DONE && keyView.code != KEY_CODE_CLEAR && keyView.code != KEY_CODE_DELETE
                        && keyView.code != KEY_CODE_CANCEL && keyView.code != KEY_CODE_TAB && keyView.code != KEY_CODE_BACKSPACE)
                {
                    keyView.setContentDescription(DeviceProfile.decode(""));
                }
            }
            // In landscape, CANCEL, TAB and BACKSPACE views are built but never added, so they do
            // not appear. The alt tables' BACKSPACE entry is only reached when row 3 ended early,
            // and it is left out here.
            if (landscapeFlag)
            {
                if (keyView.code != KEY_CODE_CANCEL && keyView.code != KEY_CODE_TAB && keyView.code != KEY_CODE_BACKSPACE)
                {
                    mRow.addView(keyView);
                }
                
            }
            else
            {
                mRow.addView(keyView);
            }
            
            // Only BACKSPACE keys accept long clicks.
            if (layoutData[i][1] == KEY_CODE_BACKSPACE)
            {
                keyView.setLongClickable(true);
            }
            
            if (disable_sound)
            {
                if (Global.debug)
                    Log.d(DeviceProfile.decode(""), DeviceProfile.decode(""));
                keyView.setSoundEffectsEnabled(false);
            }
        }
    }
    
    /**
     * Computes the hit-test rectangle from layout parameters, not from the laid-out view, so it
     * must follow the same margin rules as createKeyboardLayOut. The key size is taken once, from
     * the first key's image scaled by scaleRate, and reused for every key.
     */
    public void KeyInfoAddList(TransKey keyView, int keyCode, String keyId, int row, int col)
    {
        
        // keyWidth and keyHeight stay 0 until the first call. getImageSize must find keyId here,
        // because a null Rect would throw on the next line.
        if (keyWidth == 0 || keyHeight == 0)
        {
            Rect bounds_temp = getImageSize(keyId);
            keyWidth = (bounds_temp.right - bounds_temp.left);
            keyHeight = (bounds_temp.bottom - bounds_temp.top);
            keyWidth = Math.round(keyWidth * scaleRate);
            keyHeight = Math.round(keyHeight * scaleRate);
        }
        
        // Row 3 starts after a function key, so its columns shift by one, or by two when that key
        // is wider than 1.5 character keys. With keyWidth 40 the threshold is 60, so a 90-pixel
        // function key moves cell 0 to column 2.
        if (row == 3)
        {
            col += 1;
            if (lastKeyWidth > keyWidth * 1.5f)
            {
                col += 1;
            }
        }
        
        // x = leftMargin + col*(keyWidth + gap). With leftMargin 5, keyWidth 60 and keyGap 5,
        // column 3 starts at 5 + 180 + 15 = 200.
        int keyX = 0;
        if (keypadType == KEYPAD_TYPE_NUMBER)
        {
            keyX = leftMargin + (keyWidth * col);
            keyX += (keyGapNumeric * col);
        }
        else
        {
            keyX = leftMargin + (keyWidth * col);
            keyX += (keyGap * col);
        }
        
        
        // y adds keyVerticalMargin, and rowMargin in portrait, once per row up to and including
        // this one, plus keyHeight for each row above, topInset and topOffset. With keyHeight 50,
        // keyVerticalMargin 6, rowMargin 2 and zero insets, row 2 in portrait starts at 6 + 100 +
        // 12 + 6 = 124.
        int keyY = 0;
        keyY += topInset;
        keyY += keyVerticalMargin;
        keyY += keyHeight * row;
        keyY += keyVerticalMargin * row;
        if (deviceProfile.isPortrait())
        {
            keyY += rowMargin * (row + 1);
        }
        
        if (deviceProfile.isPortrait() && row > 3)
            keyY += bottomMargin;
        
        keyY += topOffset;
        keyView.setInfo(keyCode, keyX, keyY, keyWidth, keyHeight, row, col);
        // Keyed by char, so placing the same char twice leaves only the later view reachable
        // through GetCurrentKeyInfo.
        keyInfoMap.put(new Integer(keyCode), keyView);
    }
    
    /**
     * Turns a one-character string into an accessibility label by comparing it with fixed names.
     * The first group returns a replacement outright. The second returns the input plus a shared
     * suffix and a per-name ending. Anything unmatched comes back unchanged.
     */
    private String mapKeyLabel(String keyId)
    {
        
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        else if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile.decode("");
        
        String DeviceProfile_label = keyId + DeviceProfile.decode("");
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        
        if (keyId.equals(DeviceProfile.decode("")))
            return DeviceProfile_label + DeviceProfile.decode("");
        
        return keyId;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent)
    {
        // Touch mode 1 leaves events to the default handling and to the keys' click listeners.
        if (this.touchMode == 1)
            return super.onInterceptTouchEvent(motionEvent);
        switch (motionEvent.getAction())
        {
            // Down and move events track the key under the finger. actionListener must be set
            // before any touch in this mode, because it is called here without a null check.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            {
                // These coordinates are relative to this layout, the same frame as the rectangles
                // KeyInfoAddList stores.
                touchX = (int) motionEvent.getX();
                touchY = (int) motionEvent.getY();
                
                TransKey currentKey = GetCurrentKeyInfo(touchX, touchY);
                if (currentKey != null)
                {
                    pressedKeyId = currentKey.keyChar;
                    // A popup is requested only when the key under the finger changes, so moving
                    // within one key does not redraw it.
                    if (currentKeyId != pressedKeyId)
                    {
                        currentKeyId = pressedKeyId;
                        int x[] = new int[2];
                        currentKey.getLocationInWindow(x);
                        // The popup position comes from the key's window location, while hit
                        // testing uses coordinates relative to this layout.
                        currentKey.setBallonPos(x[0], x[1]);
                        actionListener.onDrawPopup(currentKey);
                    }
                }
                else
                {
                    // Leaving all keys clears the tracking and asks the listener to remove the
                    // popup by passing null.
                    currentKeyId = 0;
                    pressedKeyId = 0;
                    actionListener.onDrawPopup(null);
                }
                
                break;
            }
            // On release, the key under the finger, if any, goes to the listener, so sliding
            // before lifting changes which key is sent. The tracking ids reset either way.
            case MotionEvent.ACTION_UP:
                touchX = (int) motionEvent.getX();
                touchY = (int) motionEvent.getY();
                TransKey key = GetCurrentKeyInfo(touchX, touchY);
                if (key != null)
                {
                    actionListener.onKey(key);
                }
                
                currentKeyId = 0;
                pressedKeyId = 0;
                break;
        }
        // Returns the default result rather than true, so this method reads events without taking
        // them away from the child key views.
        return (super.onInterceptTouchEvent(motionEvent));
    }
    
    /**
     * Runs in a fixed order: build keyOrder from the type's array, add blanks, resolve resources
     * and the package name, inflate and attach the layout, then build the keys.
     * createKeyboardLayOut and DetectResolution read resources and packageName, so both must be
     * set before them; initReArrange runs earlier because shuffling does not need them.
     */
    private void setupKeypad(int keyType, int orderType, StringBuffer spaces, int recCompleteActionType, boolean LanguageFlag, boolean disable_sound,
            int touchMode)
    {
        this.keypadType = keyType;
        this.shuffleExtra = orderType;
        this.keyOrder = new StringBuffer(50);
        // recCompleteActionType is stored as extraSpaces and LanguageFlag as languageFlag;
        // orderType becomes the blank count.
        this.extraSpaces = recCompleteActionType;
        this.languageFlag = LanguageFlag;
        this.disable_sound = disable_sound;
        this.touchMode = touchMode;
        int i;
        // Each int code is narrowed to one char. SYMBOL and SPECIAL have no case here and keep an
        // empty order until blanks are added.
        switch (keyType)
        {
            case KEYPAD_TYPE_NUMBER:
                for (i = 0; i < keyCodesNumeric.length; i++)
                {
                    this.keyOrder.append((char) keyCodesNumeric[i]);
                }
                break;
            case KEYPAD_TYPE_QWERTY_LOWER:
                for (i = 0; i < keyCodesLetters.length; i++)
                {
                    this.keyOrder.append((char) keyCodesLetters[i]);
                }
                break;
            case KEYPAD_TYPE_QWERTY_UPPER:
                for (i = 0; i < keyCodesUpper.length; i++)
                {
                    this.keyOrder.append((char) keyCodesUpper[i]);
                }
                break;
            case KEYPAD_TYPE_ALPHANUMERIC_LOWER:
                for (i = 0; i < keyCodesSymbol.length; i++)
                {
                    this.keyOrder.append((char) keyCodesSymbol[i]);
                }
                break;
            case KEYPAD_TYPE_ALPHANUMERIC_UPPER:
                for (i = 0; i < keyCodesSpecial.length; i++)
                {
                    this.keyOrder.append((char) keyCodesSpecial[i]);
                }
                break;
            case KEYPAD_TYPE_SPECIAL_CHAR:
                for (i = 0; i < keyCodesExtra.length; i++)
                {
                    this.keyOrder.append((char) keyCodesExtra[i]);
                }
                break;
        }
        // A non-empty template fixes the blank positions; otherwise initReArrange supplies them.
        if (spaces != null && spaces.length() > 0)
        {
            copySpaces(spaces, this.keyOrder);
        }
        else
        {
            initReArrange(keyType);
        }
        
        this.resources = getResources();
        this.packageName = this.context.getPackageName();
        // The layout and background are looked up by name at run time; getIdentifier returns 0
        // when a name is missing.
        int keypadLayout = this.resources.getIdentifier(DeviceProfile.decode(""), DeviceProfile.decode(""),
                this.packageName);
        
        inflater = (LayoutInflater) context.getSystemService(DeviceProfile.decode(""));
        // Inflated without a parent and then added to this view, so the inflated root carries the
        // background set on it.
        this.keypadRoot = inflater.inflate(keypadLayout, null);
        int resId = this.resources.getIdentifier(DeviceProfile.decode(""), DeviceProfile.decode(""), this.packageName);
        this.keypadRoot.setBackgroundResource(resId);
        addView(this.keypadRoot);
        createKeyboardLayOut();
        // This view also listens to its own touches through onTouch, which returns false.
        setOnTouchListener(this);
    }
    
    /**
     * Sets a key's visuals and returns the intrinsic, unscaled size of its image as a Rect at the
     * origin, which callers multiply by scaleRate. Character keys (code 0 or more) get a
     * background from loadResourceIds with the image on top. Function and blank keys (negative
     * codes) get a background state list of default and pressed images. Returns null when
     * getDrawable gives null.
     */
    private Rect applyKeyDrawable(TransKey keyView, String defaultDrawable, String label)
    {
        int drawableId = this.resources.getIdentifier(defaultDrawable, DeviceProfile.decode(""), this.packageName);
        Drawable defaultDrawableObj = this.resources.getDrawable(drawableId);
        if (defaultDrawableObj == null)
            return null;
        
        if (keyView.code >= 0)
        {
            int background;
            
            if (this.keypadType == KEYPAD_TYPE_NUMBER)
            {
                background = numericBackground;
                Drawable bgDrawable = this.resources.getDrawable(background);
                // Touch mode 1 adds a pressed background through a state list; in mode 0 the key
                // keeps a single background.
                if (touchMode == 1)
                {
                    Drawable pressedDrawableObj = this.resources.getDrawable(pressedBackgroundLarge);
                    StateListDrawable bgStateDrawable = new StateListDrawable();
                    bgStateDrawable.addState(new int[] {-android.R.attr.state_pressed}, bgDrawable);
                    bgStateDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedDrawableObj);
                    keyView.setBackgroundDrawable(bgStateDrawable);
                }
                else
                {
                    keyView.setBackgroundDrawable(bgDrawable);
                }
            }
            else
            {
                // The first ten real keys get normalBackground; later keys, and every SPECIAL_CHAR
                // key, get specialBackground. With keyCount as the code, key 9 is normal and key
                // 10 special.
                if (this.keypadType != KEYPAD_TYPE_SPECIAL_CHAR && keyView.code < 10)
                {
                    background = normalBackground;
                }
                else
                {
                    background = specialBackground;
                }
                
                Drawable bgDrawable = this.resources.getDrawable(background);
                if (touchMode == 1)
                {
                    Drawable pressedDrawableObj = this.resources.getDrawable(pressedBackground);
                    StateListDrawable bgStateDrawable = new StateListDrawable();
                    bgStateDrawable.addState(new int[] {-android.R.attr.state_pressed}, bgDrawable);
                    bgStateDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedDrawableObj);
                    keyView.setBackgroundDrawable(bgStateDrawable);
                }
                else
                {
                    keyView.setBackgroundDrawable(bgDrawable);
                }
            }
            
            keyView.setImageDrawable(defaultDrawableObj);
        }
        else
        {
            // State list for negative codes: the image named by label is the pressed state when it
            // exists (its id is 0 otherwise), and the default image covers every state that is not
            // pressed.
            StateListDrawable bgStateDrawable = new StateListDrawable();
            int pressedDrawableId = this.resources.getIdentifier(label, DeviceProfile.decode(""), this.packageName);
            
            defaultDrawableObj = this.resources.getDrawable(drawableId);
            Drawable pressedDrawableObj = null;
            if (pressedDrawableId != 0)
                pressedDrawableObj = this.resources.getDrawable(pressedDrawableId);
            
            if (defaultDrawableObj != null)
            {
                bgStateDrawable.addState(new int[] {-android.R.attr.state_pressed}, defaultDrawableObj);
            }
            
            // hasRetryFlag removes the pressed image from CLEAR only; other keys keep theirs.
            if ((!hasRetryFlag || keyView.code != KEY_CODE_CLEAR) && (pressedDrawableObj != null))
            {
                bgStateDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedDrawableObj);
            }
            
            keyView.setBackgroundDrawable(bgStateDrawable);
        }
        
        return new Rect(0, 0, defaultDrawableObj.getIntrinsicWidth(), defaultDrawableObj.getIntrinsicHeight());
    }
    
    /**
     * Returns a new ARGB_8888 bitmap of the same size with corners rounded to the given radius in
     * pixels. An opaque rounded rectangle is drawn first, then SRC_IN keeps the source bitmap only
     * where that rectangle was drawn, so only the fill color's alpha matters, not its RGB.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap roundedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return roundedBitmap;
    }
    
    /**
     * Inserts blank ' ' cells into keyOrder using SecureRandom and records each insertion offset
     * relative to its base, in order, so applyShuffle can rebuild the same arrangement. The list
     * is saved under the keypad's category unless Utils.getReArrangeKeypad is true.
     */
    private void shuffleKeypad(Context context)
    {
        int i, j;
        int len = this.keyOrder.length();
        // targetLen is the length keyOrder reaches once shuffleExtra blanks are in; the loops
        // below compare against it.
        int targetLen = shuffleExtra + len;
        
        ArrayList<Integer> indexList = new ArrayList<Integer>();
        
        // reorder keypad
        try
        {
            SecureRandom random = SecureRandom.getInstance(DeviceProfile.decode(""));
            // QWERTY pads always get five blanks, whatever shuffleExtra is, at bases 0, 11, 22, 22
            // and 33 with offset ranges 0-10, 0-10, 0-9, 0-10 and 0-7. Each position counts the
            // blanks already inserted, and only the offset is saved because each step's base is
            // fixed.
            if (this.keypadType == KEYPAD_TYPE_QWERTY_LOWER || this.keypadType == KEYPAD_TYPE_QWERTY_UPPER)
            {
                i = random.nextInt(11);
                this.keyOrder.insert(i + 0, ' ');
                indexList.add(i);
                j = random.nextInt(11);
                this.keyOrder.insert(j + 11, ' ');
                indexList.add(j);
                j = random.nextInt(10);
                this.keyOrder.insert(j + 22, ' ');
                indexList.add(j);
                j = random.nextInt(11);
                this.keyOrder.insert(j + 22, ' ');
                indexList.add(j);
                j = random.nextInt(8);
                this.keyOrder.insert(j + 33, ' ');
                indexList.add(j);
            }
            else if (this.keypadType == KEYPAD_TYPE_ALPHANUMERIC_LOWER || this.keypadType == KEYPAD_TYPE_ALPHANUMERIC_UPPER)
            {
                // Alphanumeric pads get one blank in the first 11 cells, then more at 11 plus an
                // offset below the original length minus 11. After the first loop insertion, len
                // jumps to the current length, which already includes the first blank. The total
                // is therefore shuffleExtra blanks when it is at least 1 (4 gives one plus three),
                // and one otherwise. The original order must be longer than 11 whenever the loop
                // runs, since nextInt needs a positive bound.
                i = random.nextInt(11);
                this.keyOrder.insert(i + 0, ' ');
                indexList.add(i);
                j = len - 11;
                while (len < targetLen)
                {
                    i = random.nextInt(j);
                    this.keyOrder.insert(i + 11, ' ');
                    indexList.add(i);
                    int len2 = this.keyOrder.length();
                    if (len < len2)
                    {
                        len = len2;
                    }
                }
            }
            else
            {
                // Other pads get exactly shuffleExtra blanks, none for 0 or less, each inserted
                // before a random existing cell. The last cell therefore stays a real key whenever
                // the order started non-empty. For example, 10 digits with shuffleExtra 4 give 14
                // cells.
                while (len < targetLen)
                {
                    i = random.nextInt(Math.max(len, 1));
                    this.keyOrder.insert(i, ' ');
                    indexList.add(i);
                    int len2 = this.keyOrder.length();
                    if (len < len2)
                    {
                        len = len2;
                    }
                }
            }
            
        }
        catch (NoSuchAlgorithmException e)
        {
            // getInstance is the first call in the block, so a missing algorithm leaves keyOrder
            // without blanks and an empty list is saved. A later initReArrange then draws again
            // instead of replaying.
            if (Global.debug)
                Log.d(DeviceProfile.decode(""), e.getStackTrace().toString());
        }
        
        // Appended after the blanks, so this tail is never moved by them.
        if (this.keypadType == KEYPAD_TYPE_SPECIAL_CHAR)
        {
            this.keyOrder.append(DeviceProfile.decode(""));
        }
        // Saved only when getReArrangeKeypad is false, the same case in which initReArrange reads
        // the lists back.
        if (!Utils.getReArrangeKeypad(this.context))
        {
            if (this.keypadType == KEYPAD_TYPE_QWERTY_UPPER || this.keypadType == KEYPAD_TYPE_QWERTY_LOWER
                    || this.keypadType == KEYPAD_TYPE_ALPHANUMERIC_UPPER || this.keypadType == KEYPAD_TYPE_ALPHANUMERIC_LOWER)
            {
                Utils.saveDummyTextIndexList(this.context, indexList);
            }
            else if (this.keypadType == KEYPAD_TYPE_SYMBOL || this.keypadType == KEYPAD_TYPE_SPECIAL
                    || this.keypadType == KEYPAD_TYPE_SPECIAL_CHAR)
            {
                Utils.saveDummySymbolIndexList(this.context, indexList);
            }
            else
            {
                Utils.saveDummyNumberIndexList(this.context, indexList);
            }
        }
    }
    
    /**
     * Scans keyInfoMap for the first key whose rectangle contains (x, y), with all four edges
     * inclusive. HashMap order is unspecified, so a point on an edge shared by two keys may match
     * either one. Returns null over blanks, function keys and gaps.
     */
    public TransKey GetCurrentKeyInfo(int x, int y)
    {
        for (Map.Entry<Integer, Object> entry : keyInfoMap.entrySet())
        {
            TransKey keyview = (TransKey) entry.getValue();
            if (x >= keyview.startX && x <= keyview.endX && y >= keyview.startY && y <= keyview.endY)
            {
                if (Global.debug)
                    Log.i("", DeviceProfile.decode("") + DeviceProfile.decode("") + DeviceProfile.decode("")
                            + DeviceProfile.decode("") + keyview.row + DeviceProfile.decode("") + keyview.column);
                
                if (Global.debug)
                    Log.i("", DeviceProfile.decode("") + keyview.startX
                            + DeviceProfile.decode("") + keyview.startY + DeviceProfile.decode("") + keyview.endX
                            + DeviceProfile.decode("") + keyview.endY);
                return keyview;
            }
        }
        return null;
    }
    
    // Snaps a width to the closest column boundary
    private int snapToColumn(int x)
    {
        // Before DetectResolution builds columnMap, widths pass through unchanged.
        if (columnMap == null)
            return x;
        
        // Finds the first boundary at or above x and returns whichever of it and the boundary
        // below is nearer, with ties going to the lower one; below the first boundary, it returns
        // the first. With boundaries 60, 125 and 190, x = 100 gives 125 (25 away versus 40) and x
        // = 30 gives 60. The loop stops before the last entry, so widths above the second-to-last
        // boundary come back unchanged.
        for (int i = 1; i < columnMap.size(); i++)
        {
            if (columnMap.get(i) == null)
                continue;
            if (columnMap.get(i) < x)
                continue;
            else
            {
                if (i == 1)
                {
                    return columnMap.get(i);
                }
                else
                {
                    int offsetHigh = columnMap.get(i) - x;
                    int offsetLow = x - columnMap.get(i - 1);
                    if (offsetHigh < offsetLow)
                        return columnMap.get(i);
                    else
                        return columnMap.get(i - 1);
                }
            }
        }
        
        return x;
    }
    
    /**
     * Measures the screen and derives the scale. The width left after margins on both sides is
     * divided by the width of colCount reference key images plus colCount-1 gaps, giving
     * scaleRate. The gaps, vertical margins, leftMargin and columnMap are then computed from it.
     * Returns screenWidth.
     */
    protected int DetectResolution()
    {
        
        deviceProfile = new DeviceProfile();
        // deviceProfile is replaced on every call; createKeyboardLayOut and SetCompleteButton read
        // it afterwards.
        deviceProfile.init(context);
        deviceProfile.detect();
        screenHeight = deviceProfile.getScreenHeight();
        screenWidth = deviceProfile.getScreenWidth();
        densityRaw = deviceProfile.getDensityRaw();
        this.density = deviceProfile.getDensity();
        int basePadding = this.basePadding;
        // A negative basePadding, which only comes from a defaultLayout below -2, becomes 4.
        if (basePadding < 0)
            basePadding = 4;
        
        int colCount = 11;
        if (keypadType == KEYPAD_TYPE_NUMBER)
            colCount = 4;
        
        // colFactor sets the gap between keys in units that are later multiplied by density/1.5
        // and by scaleRate. It depends on deviceType, density, gapFlag and whether this is the
        // number pad.
        int colFactor = 0;
        
        if (deviceProfile.deviceType >= 9 && density < 2.0)
        {
            if (keypadType == KEYPAD_TYPE_NUMBER)
            {
                if (deviceProfile.gapFlag == false)
                {
                    colFactor = 3;
                }
                else
                {
                    colFactor = 4;
                }
            }
            else
            {
                if (deviceProfile.gapFlag == false)
                {
                    colFactor = 12;
                }
                else
                {
                    colFactor = 4;
                }
            }
        }
        else
        {
            if (keypadType == KEYPAD_TYPE_NUMBER)
            {
                colFactor = 7;
                if (deviceProfile.gapFlag == false)
                {
                    colFactor = 4;
                }
            }
            else
            {
                if (deviceProfile.gapFlag == true)
                {
                    colFactor = 3;
                }
                else
                {
                    colFactor = 4;
                }
            }
        }
        
        // A first, unscaled gap estimate, used only to compute scaleRate below.
        keyGap = (int) (colFactor * this.density / 1.5f);
        this.leftMargin = (int) (basePadding * this.density);
        
        int internalSpace = 0;
        // Width of one reference key image, named from the number-pad or digit prefix plus a fixed
        // suffix. If the name is missing, getIdentifier gives 0 and getDrawable then throws.
        if (keypadType == KEYPAD_TYPE_NUMBER)
        {
            String dkey = keyLabelPrefixes[labelIndexNumPad] + DeviceProfile.decode("");
            int id = this.resources.getIdentifier(dkey, DeviceProfile.decode(""), this.packageName);
            internalSpace = this.resources.getDrawable(id).getIntrinsicWidth();
        }
        else
        {
            String dkey = keyLabelPrefixes[labelIndexDigit] + DeviceProfile.decode("");
            int id = this.resources.getIdentifier(dkey, DeviceProfile.decode(""), this.packageName);
            internalSpace = this.resources.getDrawable(id).getIntrinsicWidth();
        }
        
        // Some device types with useFixedWidth, and deviceType 8 with galaxyTabSupport 1, scale to
        // a fixed width instead of the real one. The final leftMargin below is still centred on
        // the real screenWidth.
        int mScreenWidth = this.screenWidth;
        
        if ((deviceProfile.deviceType == 2 || deviceProfile.deviceType == 3))
        {
            if (deviceProfile.useFixedWidth())
            {
                mScreenWidth = 320;
            }
        }
        else if (deviceProfile.deviceType == 6)
        {
            if (deviceProfile.useFixedWidth())
            {
                mScreenWidth = 800;
            }
        }
        else if (deviceProfile.deviceType == 8 && galaxyTabSupport==1)
        {
            if (deviceProfile.isPortrait())
            {
                mScreenWidth = 480;
            }
            else
            {
                mScreenWidth = 800;
            }
        }
        
        float remainScreenWidth = mScreenWidth - 0.0f - this.leftMargin * 2;
        
        // Example: screenWidth 720, density 2.0 and basePadding 2 give leftMargin 4. For an
        // 11-column pad with colFactor 4, the first gap is (int)(8/1.5) = 5, and a 60-pixel
        // reference image gives scaleRate = 712 / (660 + 50), about 1.003.
        scaleRate = remainScreenWidth / (internalSpace * colCount + this.keyGap * (colCount - 1));
        
        // The gap is recomputed with scaleRate, which keeps keyGap at 5 in the example.
        // keyVerticalMargin is twice the gap on deviceType 5 or more in portrait, and equal to it
        // otherwise.
        keyGap = (int) (colFactor * scaleRate * this.density / 1.5f);
        if (deviceProfile.deviceType >= 5 && deviceProfile.isPortrait() == true)
        {
            keyVerticalMargin = keyGap * 2;
        }
        else
        {
            keyVerticalMargin = keyGap;
        }
        keyGapNumeric = keyGapOther = keyGap;
        
        // Centres the grid on the screen: (720 - (60*11 + 5*10)) / 2 = 5 in the example, replacing
        // the padding-based value.
        this.leftMargin = (screenWidth - (Math.round(scaleRate * (float) internalSpace) * colCount + keyGap
                * (colCount - 1))) / 2;
        
        internalSpace = Math.round((float) internalSpace * scaleRate);
        
        // columnMap[k] = k*scaled key width + (k-1)*keyGap, so the example gives 60, 125, 190 and
        // so on; snapToColumn rounds key widths to these values.
        columnMap = new HashMap<Integer, Integer>();
        for (int i = 0; i < colCount; i++)
        {
            columnMap.put(i + 1, Math.round(((internalSpace * (i + 1)) + keyGap * i)));
            
        }
        
        return screenWidth;
    }
    
    /**
     * Replays offsets saved by shuffleKeypad on the unshuffled keyOrder, using the same bases in
     * the same order, so the blanks land where they were before. The list must come from the same
     * keypad type. QWERTY reads exactly five entries and throws if there are fewer, while the
     * alphanumeric types, which share the text list, treat the first entry as base 0 and the rest
     * as base 11.
     */
    private void applyShuffle(Context context, ArrayList<Integer> indexList)
    {
        int i, j;
        this.keyOrder.length();
        
        try
        {
            // The generator is not used. This call is what lets the catch clause name
            // NoSuchAlgorithmException, a checked exception that nothing else in the block throws.
            SecureRandom.getInstance(DeviceProfile.decode(""));
            if (this.keypadType == KEYPAD_TYPE_QWERTY_LOWER || this.keypadType == KEYPAD_TYPE_QWERTY_UPPER)
            {
                i = indexList.get(0);
                this.keyOrder.insert(i + 0, ' ');
                j = indexList.get(1);
                this.keyOrder.insert(j + 11, ' ');
                j = indexList.get(2);
                this.keyOrder.insert(j + 22, ' ');
                j = indexList.get(3);
                this.keyOrder.insert(j + 22, ' ');
                j = indexList.get(4);
                this.keyOrder.insert(j + 33, ' ');
            }
            else if (this.keypadType == KEYPAD_TYPE_ALPHANUMERIC_LOWER || this.keypadType == KEYPAD_TYPE_ALPHANUMERIC_UPPER)
            {
                i = indexList.get(0);
                this.keyOrder.insert(i + 0, ' ');
                for (j = 1; j < indexList.size(); j++)
                {
                    i = indexList.get(j);
                    this.keyOrder.insert(i + 11, ' ');
                }
            }
            else
            {
                for (j = 0; j < indexList.size(); j++)
                {
                    i = indexList.get(j);
                    this.keyOrder.insert(i, ' ');
                }
            }
        }
        catch (NoSuchAlgorithmException e)
        {
            if (Global.debug)
                Log.d(DeviceProfile.decode(""), e.getStackTrace().toString());
        }
        
        // Same SPECIAL_CHAR tail as in shuffleKeypad, keeping replayed orders identical to
        // shuffled ones.
        if (this.keypadType == KEYPAD_TYPE_SPECIAL_CHAR)
        {
            this.keyOrder.append(DeviceProfile.decode(""));
        }
    }
    
    /**
     * Decodes the resource to a bitmap, copies it with 12-pixel rounded corners and wraps the
     * copy. The source bitmap is recycled, since only the copy is returned. The id must decode to
     * a bitmap, because a null result would fail inside getRoundedCornerBitmap.
     */
    public static Drawable getRoundedDrawable(Resources res, int boarder)
    {
        Bitmap originalImage = BitmapFactory.decodeResource(res, boarder);
        Bitmap roundBitmapImg = getRoundedCornerBitmap(originalImage, 12.0f);
        BitmapDrawable roundedDrawableObj = new BitmapDrawable(res, roundBitmapImg);
        originalImage.recycle();
        
        return roundedDrawableObj;
    }
    
    
    /**
     * Inserts blanks into keyOrder with the same rules as shuffleKeypad but records no offsets and
     * saves nothing, so the list it returns is always empty and the arrangement cannot be
     * replayed.
     */
    private List<Integer> generateShuffle()
    {
        List<Integer> indexList = new ArrayList<Integer>();
        int len = this.keyOrder.length();
        int targetLen = shuffleExtra + len;
        
        // reorder keypad
        try
        {
            SecureRandom random = SecureRandom.getInstance(DeviceProfile.decode(""));
            if (this.keypadType == KEYPAD_TYPE_QWERTY_LOWER || this.keypadType == KEYPAD_TYPE_QWERTY_UPPER)
            {
                int i = random.nextInt(11);
                this.keyOrder.insert(i + 0, ' ');
                int j = random.nextInt(11);
                this.keyOrder.insert(j + 11, ' ');
                j = random.nextInt(10);
                this.keyOrder.insert(j + 22, ' ');
                j = random.nextInt(11);
                this.keyOrder.insert(j + 22, ' ');
                j = random.nextInt(8);
                this.keyOrder.insert(j + 33, ' ');
            }
            
            else if (this.keypadType == KEYPAD_TYPE_ALPHANUMERIC_LOWER || this.keypadType == KEYPAD_TYPE_ALPHANUMERIC_UPPER)
            {
                int i = random.nextInt(11);
                this.keyOrder.insert(i + 0, ' ');
                int j = len - 11;
                while (len < targetLen)
                {
                    i = random.nextInt(j);
                    this.keyOrder.insert(i + 11, ' ');
                    int len2 = this.keyOrder.length();
                    if (len < len2)
                    {
                        len = len2;
                    }
                }
            }
            else
            {
                while (len < targetLen)
                {
                    int i = random.nextInt(Math.max(len, 1));
                    this.keyOrder.insert(i, ' ');
                    int len2 = this.keyOrder.length();
                    if (len < len2)
                    {
                        len = len2;
                    }
                }
            }
            
        }
        catch (NoSuchAlgorithmException e)
        {
            if (Global.debug)
                Log.d(DeviceProfile.decode(""), e.getStackTrace().toString());
        }
        
        if (this.keypadType == KEYPAD_TYPE_SPECIAL_CHAR)
        {
            this.keyOrder.append(DeviceProfile.decode(""));
        }
        
        return indexList;
    }
    
    /**
     * Searches the bottom row for the SPACE key; every child in that row is a TransKey added by
     * createKeyboardLayOut. Returns null for number pads, whose tables hold no SPACE entry. It
     * needs resources and packageName, so it works only after setup.
     */
    protected TransKey getSpaceKey()
    {
        TransKey keyView;
        
        int resourceId = this.resources.getIdentifier(rowLayoutIds[4], DeviceProfile.decode(""), this.packageName);
        LinearLayout mRow = (LinearLayout) findViewById(resourceId);
        int size = mRow.getChildCount();
        for (int i = 0; i < size; i++)
        {
            keyView = (TransKey) mRow.getChildAt(i);
            if (keyView.code == KEY_CODE_SPACE)
                return keyView;
        }
        return null;
    }
    
    /**
     * Resolves the five background drawable ids by name; an id stays 0 when its name is missing.
     */
    private void loadResourceIds()
    {
        this.normalBackground = this.resources.getIdentifier(DeviceProfile.decode(""), DeviceProfile.decode(""), this.packageName);
        
        this.specialBackground = this.resources.getIdentifier(DeviceProfile.decode(""), DeviceProfile.decode(""),
                this.packageName);
        
        this.pressedBackground = this.resources.getIdentifier(DeviceProfile.decode(""), DeviceProfile.decode(""),
                this.packageName);
        
        this.numericBackground = this.resources.getIdentifier(DeviceProfile.decode(""), DeviceProfile.decode(""),
                this.packageName);
        
        this.pressedBackgroundLarge = this.resources.getIdentifier(DeviceProfile.decode(""), DeviceProfile.decode(""),
                this.packageName);
    }
    
    /**
     * Repeats the screen check from createKeyboardLayOut and shows the same kind of notice. flag
     * is not read, and no key changes here. deviceProfile is set during construction, so this call
     * needs a fully built view.
     */
    public void SetCompleteButton(boolean flag)
    {
        if(deviceProfile.screenClass == 3)
        {
            if( (galaxyTabSupport == 0) || ( galaxyTabSupport == 1))
            {
                Toast.makeText(context, DeviceProfile.decode("")
                        , Toast.LENGTH_LONG).show();
                return;
            }   
        }
        else
        {
            if ((((screenWidth == 1024) && (screenHeight == 600)) || ((screenWidth == 600) && (screenHeight == 1024)) || 
                    ((screenWidth == 800) && (screenHeight == 600)) || ((screenWidth == 600) && (screenHeight == 800))) && (galaxyTabSupport == 0))
            {
                Toast.makeText(context, DeviceProfile.decode("")
                        , Toast.LENGTH_LONG).show();
            }   
               
        }
        
    }
    

    public static int getGalaxyTabSupport() {
        return galaxyTabSupport;
    }

    /**
     * Used in touch mode 1 and for function keys: forwards any TransKey click to the listener, and
     * does nothing when no listener is set.
     */
    @Override
    public void onClick(View view)
    {
        if (this.actionListener != null && view instanceof TransKey)
        {
            this.actionListener.onKey((TransKey) view);
        }
    }

    /**
     * Returns the unscaled intrinsic size of a named drawable as a Rect at the origin, or null
     * when the name is unknown.
     */
    public Rect getImageSize(String resource)
    {
        int drawableId = this.resources.getIdentifier(resource, DeviceProfile.decode(""), getContext().getPackageName());
        if (drawableId == 0)
            return null;
        
        Drawable defaultDrawableObj = this.resources.getDrawable(drawableId);
        if (defaultDrawableObj == null)
            return null;
        Rect bound = new Rect();
        bound.left = 0;
        bound.right = defaultDrawableObj.getIntrinsicWidth();
        bound.top = 0;
        bound.bottom = defaultDrawableObj.getIntrinsicHeight();
        return bound;
    }
    
    public float getScaleRate()
    {
        return scaleRate;
    }
    
    /**
     * Copies the blank positions of a template into keyOrder: each ' ' at index i inserts a blank
     * at i. Working left to right means earlier inserts have already shifted the order, so a
     * template with blanks at indexes 1 and 3 turns ABC into A B C. Other template chars are
     * ignored, and a blank index past keyOrder's current length throws.
     */
    private void copySpaces(StringBuffer sctricKeypads, StringBuffer sKeyOrder)
    {
        
        int sctriKeypadsLength = sctricKeypads.length();
        for (int i = 0; i < sctriKeypadsLength; i++)
        {
            if (sctricKeypads.charAt(i) == ' ')
            {
                sKeyOrder.insert(i, ' ');
            }
            
        }
    }
        
    /**
     * Builds the version text from fixed parts around Global.CMVP_MODULE_SUPPORT_MODE.
     */
    public static String getVersion() {
        return DeviceProfile.decode("") + Global.CMVP_MODULE_SUPPORT_MODE + DeviceProfile.decode("") + "" +
                DeviceProfile.decode("") + "";
    }
    public int getKeypadType()
    {
        return this.keypadType;
    }
    /**
     * Must be called before touches arrive in touch mode 0, where the listener is called
     * unchecked; onClick checks for null.
     */
    public void setKeypadActionListener(IKeypadActionListener actionListener)
    {
        this.actionListener = actionListener;
    }
    
    /**
     * Returning false leaves the event unconsumed, so the view's default handling, including
     * clicks, still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return false;
    }
}
