// Stand-in for the Xecure SDK screen XecureSmartFileEnvelopWithPasswd (not available): see UnavailableScreen.
package com.nortevia.xecure.ui.crypto;

public class XecureSmartFileEnvelopWithPasswd extends UnavailableScreen {
}
