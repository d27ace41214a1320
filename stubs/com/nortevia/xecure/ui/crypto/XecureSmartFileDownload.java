// Stand-in for the Xecure SDK screen XecureSmartFileDownload (not available): see UnavailableScreen.
package com.nortevia.xecure.ui.crypto;

public class XecureSmartFileDownload extends UnavailableScreen {
}
