// Stand-in for the Xecure SDK screen XecureSmartFileEnvelopWithPEM (not available): see UnavailableScreen.
package com.nortevia.xecure.ui.crypto;

public class XecureSmartFileEnvelopWithPEM extends UnavailableScreen {
}
