// Stand-in for the Xecure SDK screen RequestCertificate (not available): see UnavailableScreen.
package com.nortevia.xecure.ui.crypto;

public class RequestCertificate extends UnavailableScreen {
}
