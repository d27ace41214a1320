/*
 * Holds app-wide configuration as static fields: logging and test switches, server ports, endpoint
 * URLs and fixed constants. The static initializer calls setServerType(true), so the URL fields
 * are filled before any other code reads them. Calling setServerType(false) later overwrites the
 * same fields in place with the test-server values. Many URLs are built by prefixing HTTPS_URL or
 * HTTP_URL. Both are read from the mcard.server system property at the moment setServerType runs,
 * so a property set after that call has no effect until setServerType is called again.
 */
package com.talnolix.mcard;

public class Environment {

	/**
	 * APP logging
	 */
	public static boolean USE_LOG = false;
	/**
	 * Has no initializer, so it is false until some code assigns it.
	 */
	public static boolean USE_NETWORK_LOG;

	/**
	 * 개발용 임시 고객번호 사용여부
	 */
	public static String DEVELOP_TEST_CUSTOMER_NUMBER = "";
	public static boolean USE_DEVELOP_TEST_PHONE_NUMBER = false;

	/**
	 * 실서버 IP
	 */
	public final static String REAL_SERVER_IP = "";

	// server test IP
	public final static String TEST_SERVER_IP = "";

	/**
	 * http 실서버 포트
	 */
	public final static int REAL_HTTP_SERVER_PORT = 80;

	/**
	 * https 실서버 포트
	 */
	public final static int REAL_HTTPS_SERVER_PORT = 443;

	/**
	 * http 테스트서버 포트
	 */
	public final static int TEST_HTTP_SERVER_PORT = 17910;

	/**
	 * https 테스트서버 포트
	 */
	public final static int TEST_HTTPS_SERVER_PORT = 17911;
	public final static int TEST_APPIRON_HTTPS_SERVER_PORT = 17931;


	/**
	 * These endpoint fields are null until setServerType runs; the static block below makes that
	 * happen at class initialization.
	 */
	public static String HTTP_URL;
	public static String HTTPS_URL;
	public static String APPIRON_URL;
	/**
	 * Only the non-real branch of setServerType assigns this, so it stays null after the default
	 * setup. A later setServerType(true) leaves whatever value was set before.
	 */
	public static String APPIRON_DOUBLE_CHECK_URL;
	public static String HPOINT_URL1;
	public static String HPOINT_URL2;
	public static String COUPON_URL;
	public static String COUPON_USE_URL;
	public static String COUPON_IMG_URL;
	public static String HTTPS_CARD_IMAGE_URL;
	public static String RECEIPT_API_URL;
	public static String RECEIPT_WEB_URL;
	public static String RECEIPT_TERM_URL;
	public static String VALET_API_URL;
	public static String VALET_WEB_URL;
	public static String GREEN_WEB_URL;
	public static String NEWPOPUP_URL;
	public static String INTERFACE_URL;

	public static String NEWAPPBILL_URL;
	public static String NEWMYINFO_URL;
	public static String NEWIMMEDIATEPAYMENT_URL;
	public static String NEWCERT_URL;
	public static String NEWCERT_URL2;
	public static String NEWCERTRELAY_URL;
	public static String NEWCERTEXPORTINFO_URL;
	public static String NEWCERTIMPORTINFO_URL;
	public static String NEWSHARE_URL;

	public static String POCKET_LIST_URL;
    public static String SMARTWAITING_API_URL;
	public static String FIT_BENEFIT_URL;
	public static String CHAT_TOKEN_API_URL;
	public static String CHATBOT_URL;
	public static String RENEWAL_CARD_URL;

	/**
	 * Base for the relative paths below; it is built from HTTP_URL, not HTTPS_URL.
	 */
	public static String HTTP_API_URL;
	public final static String HTTP_API_NOTI_PUSH_LIST = "/noti/push_list.do";
	public final static String HTTP_API_NOTI_NOTICE_LIST = "/noti/notice_list.do";
	public final static String HTTP_API_NOTI_EVENT_LIST = "/noti/event_list.do";
	public final static String HTTP_API_NOTIFICATION_LIST = "/notification_list.do";	/* 전체 알림 */
	public final static String HTTP_API_NOTIFICATION_RECENT_LIST = "/notification_recent_list.do";	/* 최근 알림 */
	public final static String HTTP_API_CARD_INFO_LIST = "/card_info_list.do";
	public final static String HTTP_API_GUIDE_LIST = "/guide_list.do";
	public final static String HTTP_API_FAMILLYAPP_LIST = "/familyapp_list.do";
	public final static String HTTP_API_MEMBERSHIP_INFO_LIST = "/membership_info_list.do";
	public final static String HTTP_API_FAQ_LIST = "";

	/**
	 * The server host comes from the system property mcard.server (e.g. "http://127.0.0.1:8080");
	 * unset, HTTP_URL and HTTPS_URL stay blank.
	 */
	static {
		// Runs once when the class initializes, so readers see the real-server URLs unless
		// setServerType(false) is called afterwards.
		setServerType(true);
	}

	/**
	 * Both branches re-read mcard.server, so every HTTPS_URL-based value reflects the property at
	 * call time. With the property unset, HTTPS_URL is empty and the derived values are bare
	 * paths; for example COUPON_URL becomes /mcard/api/coupon_list.do.
	 */
	public static void setServerType(boolean real) {

		if (real) {
			// HTTP_URL and HTTPS_URL take the identical property value, so http and https
			// endpoints share one host and scheme.
			HTTP_URL = System.getProperty("mcard.server", "");
			HTTPS_URL = System.getProperty("mcard.server", "");
			APPIRON_URL = "https://mcard.cardapp.example/appiron_alpha/authCheck.call";
			HPOINT_URL1 = "";
			HPOINT_URL2 = "";
			COUPON_URL = HTTPS_URL + "/mcard/api/coupon_list.do";
			COUPON_USE_URL = HTTPS_URL + "/mcard/api/coupon_used.do";
			COUPON_IMG_URL = HTTPS_URL;
			RECEIPT_API_URL = "";
			RECEIPT_WEB_URL = "https://api.points.example:29855/inzent/receipt.jsp";
			RECEIPT_TERM_URL = "";
			VALET_API_URL = HTTPS_URL + "/mcard/api/v2/member/enc/";
			VALET_WEB_URL = "https://valet.cardapp.example/mobile/jasminValet.do";
			GREEN_WEB_URL = "https://mcard.cardapp.example/mcard/benefits/green/intro.do";
			// Carries two %s placeholders, so it must go through a formatter with two arguments
			// before use.
			NEWPOPUP_URL = HTTPS_URL + "/mcard/api/v2/popup/%s/%s";

			NEWAPPBILL_URL = "https://www.cardapp.example/newPortal/onlinecard/AppBill.do";
			NEWMYINFO_URL = "https://www.cardapp.example/newPortal/onlinecard/inf/updateView.do";
			NEWIMMEDIATEPAYMENT_URL = "https://www.cardapp.example/newPortal/onlinecard/pay/immediatePayment.do";
			NEWCERT_URL = "https://www.cardapp.example/newPortal/onlinecard/cert/import_certificate.do";
			NEWCERT_URL2 = "https://www.cardapp.example/newPortal/onlinecard/cert/import_certificate_a.do";
			NEWCERTRELAY_URL = "";
			NEWCERTEXPORTINFO_URL = "";
			NEWCERTIMPORTINFO_URL = "";
			NEWSHARE_URL = "https://mcard.cardapp.example/mcard/event/sharing.do";

			POCKET_LIST_URL = HTTPS_URL + "/mcard/api/v2/point/pocket/";
			SMARTWAITING_API_URL = HTTPS_URL + "/mcard/api/v2/waiting/branch";
			FIT_BENEFIT_URL = HTTPS_URL + "/mcard/benefits/fit/intro.do";
			CHAT_TOKEN_API_URL = HTTPS_URL + "/mcard/member/chatbot/token/";
			CHATBOT_URL = "https://chat.cardapp.example/sharedfront/jsp/view/sso.jsp?domain=CARD&channelId=TLK_APP&token=";
            RENEWAL_CARD_URL = "https://www.cardapp.example/mobile/card/renewal/non-user/auth.do";
		} else {
			HTTP_URL = System.getProperty("mcard.server", "");
			HTTPS_URL = System.getProperty("mcard.server", "");
			APPIRON_URL = "https://mcard.cardapp.example/appiron_alpha/authCheck.call";
			APPIRON_DOUBLE_CHECK_URL = "https://tmcard.cardapp.example:17911/appiron-inspect/authDoubleCheck.jsp";
			HPOINT_URL1 = "";
			HPOINT_URL2 = "";
			COUPON_URL = HTTPS_URL + "/mcard/api/coupon_list.do";
			COUPON_USE_URL = HTTPS_URL + "/mcard/api/coupon_used.do";
			COUPON_IMG_URL = HTTPS_URL;
			RECEIPT_API_URL = "";
			RECEIPT_WEB_URL = "https://apidev.points.example:29855/inzent/receipt.jsp";
			RECEIPT_TERM_URL = "https://apidev.points.example:29855/cub/tcndDetail.hd";
			VALET_API_URL = HTTPS_URL + "/mcard/api/v2/member/enc/";
			VALET_WEB_URL = "http://203.0.113.10:19620/mobile/jasminValet.do";
			GREEN_WEB_URL = "https://tmcard.cardapp.example:17911/mcard/benefits/green/intro.do";
			NEWPOPUP_URL = HTTPS_URL + "/mcard/api/v2/popup/%s/%s";

			NEWAPPBILL_URL = "https://dev.cardapp.example:18011/newPortal/onlinecard/AppBill.do";
			NEWMYINFO_URL = "https://dev.cardapp.example:18011/newPortal/onlinecard/inf/updateView.do";
			NEWIMMEDIATEPAYMENT_URL = "https://dev.cardapp.example:18011/newPortal/onlinecard/pay/immediatePayment.do";
			NEWCERT_URL = "http://dev.cardapp.example:18010/newPortal/onlinecard/cert/import_certificate.do";
			NEWCERT_URL2 = "http://dev.cardapp.example:18010/newPortal/onlinecard/cert/import_certificate_a.do";
			NEWCERTRELAY_URL = "";
			NEWCERTEXPORTINFO_URL = "http://dev.cardapp.example:18010/XCS/XCSExportCertificate.html";
			NEWCERTIMPORTINFO_URL = "http://dev.cardapp.example:18010/XCS/XCSImportCertificate.html";
			NEWSHARE_URL = "https://tmcard.cardapp.example:17911/mcard/event/sharing.do";

			POCKET_LIST_URL = HTTPS_URL + "/mcard/api/v2/point/pocket/";
			SMARTWAITING_API_URL = HTTPS_URL + "/mcard/api/v2/waiting/branch";
			FIT_BENEFIT_URL = HTTPS_URL + "/mcard/benefits/fit/intro.do";
			CHAT_TOKEN_API_URL = HTTPS_URL + "/mcard/member/chatbot/token/";
			CHATBOT_URL = "https://devchat.cardapp.example:17443/sharedfront/jsp/view/sso.jsp?domain=CARD&channelId=TLK_APP&token=";
            RENEWAL_CARD_URL = "https://dev.cardapp.example:18011/mobile/card/renewal/non-user/auth.do";
		}

		// These are assigned after the if because they depend on the freshly read HTTPS_URL and
		// HTTP_URL. Placed above it, the first call would see null and build "null/mcard/ms.do".
		INTERFACE_URL = HTTPS_URL + "/mcard/ms.do";
		HTTP_API_URL = HTTP_URL + "/mcard/api";
		HTTPS_CARD_IMAGE_URL = HTTPS_URL + "/mcard/api/image/card.do";
	};

	/**
	 * 프로토콜 문자셋(char version)
	 */
	public static final String PROTOCOL_CHARSET = "";
	public static final String API_PROTOCOL_CHARSET = "utf-8";

	/**
	 * 프로토콜 패딩 문자(byte version)
	 */
	public static final byte PROTOCOL_PAD_CHAR = (byte) 0x20;

	/**
	 * APP Tag
	 */
	public static final String TAG = "";

	public static final int LIST_PAGE_COUNT = 20;

	public static final int LIST_MAIN_EVENT_COUNT = 5;

	public static final int NEW_NOTIFICATION_DATE = 7;

	public static final String CALL_CENTER_NUMBER = "";

	public static final int OS_ANDROID = 1;
}
