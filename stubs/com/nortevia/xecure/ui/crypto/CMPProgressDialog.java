// Stand-in for the Xecure SDK screen CMPProgressDialog (not available): see UnavailableScreen.
package com.nortevia.xecure.ui.crypto;

public class CMPProgressDialog extends UnavailableScreen {
}
