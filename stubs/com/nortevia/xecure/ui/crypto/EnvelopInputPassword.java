// Stand-in for the Xecure SDK screen EnvelopInputPassword (not available): see UnavailableScreen.
package com.nortevia.xecure.ui.crypto;

public class EnvelopInputPassword extends UnavailableScreen {
}
