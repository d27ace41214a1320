// Stand-in for the Xecure SDK screen XecureSmartChangePassword (not available): see UnavailableScreen.
package com.nortevia.xecure.ui.crypto;

public class XecureSmartChangePassword extends UnavailableScreen {
}
