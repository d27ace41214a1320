/*
 * Screen that offers two ways into certificate handling. When its content view is built it stores
 * itself in a static context, asks for runtime permissions, initialises the certificate-share and
 * secure keypad native libraries, and starts a background configuration thread. The first button
 * opens the certificate export list for a result with code 10000. On RESULT_OK, onActivityResult
 * forwards the returned certificate string to CertWebActivity; two other result codes only log the
 * last XCSError code and message. The second button opens CertWebActivity directly, and on API 30
 * and above the first button and its label are hidden.
 */
package com.talnolix.mcard.cert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ai.mcard.StringDecryptor;
import com.talnolix.mcard.R;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.SimpleItem;
import com.google.zxing.client.android.Intents;
import com.nortevia.xecure.certshare.SelectExportCertListWithCertShare;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.nortevia.xecure.util.XSLog;
import com.nortevia.xecure.util.XUtil;
import com.nortevia.xecurecertshare.client.XCSInitialize;
import com.nortevia.xecurecertshare.util.XCSError;
import com.nortevia.xecurekeypad.XKCoreWrapperToJni;

public class CertButtonsActivity extends BaseActivity {
    /**
     * Replaced with a new XCSError on every onActivityResult call.
     */
    private XCSError xcsError = null;
    /**
     * Overwritten by each createContentView call; the click listeners and onActivityResult use it
     * to build their intents, so it holds the most recently built instance.
     */
    public static Context activityContext;//context 전역화
    public static final int REQUEST_CODE = 1;

    static {
        // The static initializer runs once, when the class is initialised, so the native libraries
        // are loaded before createContentView runs the library initialisation below.
        XUtil.loadLibrary(StringDecryptor.decrypt(""));
        XUtil.loadLibrary(Intents.decodeString(""));
    }

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_cert_buttons, null);

        activityContext = this;//두번째 액티비티에 대해서 context 전역화

        // The permission request is asynchronous; the initialisation below goes ahead without
        // waiting, and the answer arrives in onRequestPermissionsResult.
        if (!hasPermissions()) {
            requestAppPermissions();
        }

        //certshare 모듈 초기화
        try {
            XCSInitialize xcsinitialize = new XCSInitialize();
            // The package name is set on the initializer before initializeLibrary is called.
            xcsinitialize.setPackageName(getPackageName());
            xcsinitialize.initializeLibrary();
            XUtil.initializeXecureCoreConfig(getApplicationContext());
        } catch (UnsatisfiedLinkError e) {
            XSLog.e(Intents.decodeString(""));
        }

        //xecure keypad 모듈 초기화
        try {
            XKCoreWrapperToJni.initializeLibrary(this);
        } catch (UnsatisfiedLinkError e) {
            XSLog.e(StringDecryptor.decrypt(""));
        }
        // Starts the configuration thread, which runs concurrently with the rest of view setup.
        requestOverlayPermission();

        Button btnCert1 = (Button) view.findViewById(R.id.btnCert1);
        btnCert1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //CertShare 모듈 메인 클래스 호출
                Intent intent = new Intent(activityContext, SelectExportCertListWithCertShare.class);
                intent.putExtra(SimpleItem.decode(""), EnvironmentConfig.mCertShareAddr);
                // 10000 is the request code that onActivityResult matches.
                startActivityForResult(intent,10000);
            }
        });

        Button btnCert2 = (Button) view.findViewById(R.id.btnCert2);
        btnCert2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are added, so CertWebActivity gets null for both of its extras and
                // loads NEWCERT_URL without a custom header.
                Intent intent = new Intent(activityContext, CertWebActivity.class);
                startActivity(intent);
            }
        });

        TextView cert1TextView = (TextView) view.findViewById(R.id.editTextCert1);
        cert1TextView.setText(Intents.decodeString(""));
        TextView cert2TextView = (TextView) view.findViewById(R.id.editTextCert2);
        cert2TextView.setText(StringDecryptor.decrypt(""));

        // On API 30 and above only the export route is hidden; the web button stays visible.
        if (Build.VERSION.SDK_INT >= 30) {
            btnCert1.setVisibility(View.GONE);
            cert1TextView.setVisibility(View.GONE);
        }

        return view;
    }

    // Initializes the Xecure core configuration and log level on a background thread
    private void requestOverlayPermission() {
        // A new thread is started on each call, so the configuration runs once from
        // createContentView and again after permissions are granted.
        new Thread() {
            @Override
            public void run() {
                XUtil.initializeXecureCoreConfig(getApplicationContext(), false);
                XSLog.setLogLevel(EnvironmentConfig.mLogLevel);
            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onContentViewSet() {
        setImageTitle(R.drawable.others_titlebar_certcenter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // The last error code and message are read for every result, including results for other
        // request codes.
        xcsError = new XCSError();
        int errorCode = xcsError.getLastErrorCode();
        String userMessage = xcsError.getLastErrorMessage();

        if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK) {
                // CertWebActivity reads string extras in createContentView, and sends a non-null
                // value under its first key as an HTTP header on its first load.
                Intent sendCertIntent = new Intent(activityContext, CertWebActivity.class);
                sendCertIntent.putExtra(Intents.decodeString(""),
                        intent.getStringExtra(StringDecryptor.decrypt("")));
                sendCertIntent.putExtra(Intents.decodeString(""),
                        StringDecryptor.decrypt(""));
                startActivity(sendCertIntent);
            } else if (resultCode == 11000) {
                Log.e(Intents.decodeString(""), StringDecryptor.decrypt(""));
                Log.e(Intents.decodeString(""),
                        new StringBuilder().insert(0, StringDecryptor.decrypt(""))
                                .append(errorCode).append(Intents.decodeString(""))
                                .append(userMessage).append(StringDecryptor.decrypt(""))
                                .toString());
            } else if (resultCode == 100000) {
                Log.e(Intents.decodeString(""), StringDecryptor.decrypt(""));
                Log.e(Intents.decodeString(""),
                        new StringBuilder().insert(0, StringDecryptor.decrypt(""))
                                .append(errorCode).append(Intents.decodeString(""))
                                .append(userMessage).append(StringDecryptor.decrypt(""))
                                .toString());
            }
        }
    }

    private boolean hasPermissions() {
        // Below API 23 permissions are granted at install time, so the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Returns false at the first permission that is not granted; true only if all of them
            // are granted.
            for (String permission : EnvironmentConfig.PERMISSIONS) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void requestAppPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 4847 must match the request code checked in onRequestPermissionsResult.
            requestPermissions(EnvironmentConfig.PERMISSIONS, 4847);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 4847) {
            // Only the first result is inspected: denial shows a long toast and closes the screen,
            // and a grant runs the configuration thread again.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, Intents.decodeString(""), Toast.LENGTH_LONG).show();
                finish();
            } else {
                requestOverlayPermission();
            }
        }
    }
}
