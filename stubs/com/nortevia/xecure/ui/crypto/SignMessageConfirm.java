// Stand-in for the Xecure SDK screen SignMessageConfirm (not available): see UnavailableScreen.
package com.nortevia.xecure.ui.crypto;

public class SignMessageConfirm extends UnavailableScreen {
}
