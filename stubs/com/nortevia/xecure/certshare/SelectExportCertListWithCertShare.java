// Stand-in for the CertShare screen that copies a certificate between devices through the
// vendor's relay service (proprietary service, not available; its address is not called). It
// closes at once with result 11000 and records the failure in XCSError, which the caller reads.
package com.nortevia.xecure.certshare;

import com.nortevia.xecure.ui.crypto.UnavailableScreen;
import com.nortevia.xecurecertshare.util.XCSError;

public class SelectExportCertListWithCertShare extends UnavailableScreen {
	public static final int RESULT_ERROR = 11000;

	@Override
	protected int resultCode() {
		XCSError.setLastError(-1, "CertShare service not available");
		return RESULT_ERROR;
	}
}
