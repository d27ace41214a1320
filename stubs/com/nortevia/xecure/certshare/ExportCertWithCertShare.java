// Stand-in for the CertShare screen that sends a certificate to the relay service (proprietary
// service, not available): see SelectExportCertListWithCertShare.
package com.nortevia.xecure.certshare;

public class ExportCertWithCertShare extends SelectExportCertListWithCertShare {
}
