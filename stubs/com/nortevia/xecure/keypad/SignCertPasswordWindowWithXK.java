// Stand-in for the Xecure SDK's secure-keypad screen SignCertPasswordWindowWithXK (not available): see
// ui.crypto.UnavailableScreen.
package com.nortevia.xecure.keypad;

import com.nortevia.xecure.ui.crypto.UnavailableScreen;

public class SignCertPasswordWindowWithXK extends UnavailableScreen {
}
