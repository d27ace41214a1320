// Stand-in for the Xecure SDK screen XecureSmartFileSign (not available): see UnavailableScreen.
package com.nortevia.xecure.ui.crypto;

public class XecureSmartFileSign extends UnavailableScreen {
}
