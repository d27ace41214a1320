// Stand-in for the Xecure SDK screen XecureSmartCertMgrUser (not available): see UnavailableScreen.
package com.nortevia.xecure.ui.crypto;

public class XecureSmartCertMgrUser extends UnavailableScreen {
}
