// Stand-in base for the Xecure SDK screens that are not available (proprietary SDK UI over the
// native NPKI core): such a screen closes at once with RESULT_CANCELED, handing the same result to
// a caller waiting in BlockerActivityUtil, as when the user cancels.
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.os.Bundle;

import com.nortevia.xecure.util.BlockerActivityResult;
import com.nortevia.xecure.util.BlockerActivityUtil;

public class UnavailableScreen extends Activity {
	protected int resultCode() {
		return RESULT_CANCELED;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BlockerActivityResult waiting = BlockerActivityUtil.getParam(this, getIntent());
		if (waiting != null) {
			waiting.setBlockerResult(resultCode());
			BlockerActivityUtil.finishBlockerActivity(waiting);
		}
		setResult(resultCode());
		finish();
	}
}
