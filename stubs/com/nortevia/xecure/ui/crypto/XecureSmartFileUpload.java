// Stand-in for the Xecure SDK screen XecureSmartFileUpload (not available): see UnavailableScreen.
package com.nortevia.xecure.ui.crypto;

public class XecureSmartFileUpload extends UnavailableScreen {
}
