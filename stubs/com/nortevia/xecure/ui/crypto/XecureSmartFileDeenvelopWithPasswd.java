// Stand-in for the Xecure SDK screen XecureSmartFileDeenvelopWithPasswd (not available): see UnavailableScreen.
package com.nortevia.xecure.ui.crypto;

public class XecureSmartFileDeenvelopWithPasswd extends UnavailableScreen {
}
