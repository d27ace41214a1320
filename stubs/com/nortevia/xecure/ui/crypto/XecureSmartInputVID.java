// Stand-in for the Xecure SDK screen XecureSmartInputVID (not available): see UnavailableScreen.
package com.nortevia.xecure.ui.crypto;

public class XecureSmartInputVID extends UnavailableScreen {
}
