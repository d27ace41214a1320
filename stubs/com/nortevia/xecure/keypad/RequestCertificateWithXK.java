// Stand-in for the Xecure SDK's secure-keypad screen RequestCertificateWithXK (not available): see
// ui.crypto.UnavailableScreen.
package com.nortevia.xecure.keypad;

import com.nortevia.xecure.ui.crypto.UnavailableScreen;

public class RequestCertificateWithXK extends UnavailableScreen {
}
