/*
 * Runs the app's networking and its encryption keys. It keeps two Volley queues: one for protocol
 * and API calls, and one for images, which is backed by a disk-only image cache. It also keeps a
 * cipher whose private key is read from an asset file and whose public server key is restored from
 * preferences. Calls go through the request overloads. Each success or error goes to the listener
 * on the protocol, or else to the processor-wide listener, and is dropped if that listener's
 * calling activity is finishing. An E20103 error starts updateServerKeyInfo, which fetches,
 * decrypts, stores and loads a new server key. The static factories share one instance, and finish
 * clears it.
 */
package com.talnolix.mcard.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ResponseDelivery;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.ErrorCode;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.api.protocol.IAPIProtocol;
import com.talnolix.mcard.network.data.Hpoint;
import com.talnolix.mcard.network.image.HImageCache;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MS02;
import com.talnolix.mcard.network.retrofit.res.MS02Response;
import com.talnolix.mcard.network.retrofit.res.McardResponse;
import com.talnolix.mcard.network.retrofit.service.MS02Service;
import com.lormeria.crypto.HexUtils;
import com.lormeria.crypto.VICCCipher;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

public class NetworkProcessor  {
    /**
     * Tag given to cancelAll. Volley cancels only the queued requests whose tag equals this value.
     */
    static final String TAG = NetworkProcessor.class.getSimpleName();
    /**
     * Shared instance. getinstance, newinstance and getVICCCipher(Context) create it only when it
     * is null, and finish resets it to null. updateServerKeyInfo reaches the cipher through this
     * field.
     */
    static NetworkProcessor networkProcessor;

    /**
     * Holds the key most recently built from an MS02 response, just before setServerKey persists
     * and loads it.
     */
    private KeyInfo keyInfo;
    private VICCCipher viccCipher;
    private Context context;
    /**
     * Fallback for protocol calls whose IProtocol has no listener of its own. It also receives
     * key-refresh failures from updateServerKeyInfo.
     */
    private NetworkListener networkListener;
    /**
     * Fallback for API calls whose IAPIProtocol has no listener of its own.
     */
    private NetworkAPIListener newworkAPIListener;
    /**
     * Queue for protocol and API requests. finish stops it and sets it to null, so any request
     * made on this object afterwards throws NullPointerException.
     */
    private RequestQueue requestQueue;
    /**
     * Separate queue used only by imageLoader, so image traffic is stopped and cleared apart from
     * API calls.
     */
    private RequestQueue imageRequestQueue;
    private ImageLoader imageLoader;
    private String deviceUUID;
    /**
     * Retrofit-based service whose requestMS02 supplies new server keys as an observable.
     */
    private MS02Service repository = new MS02Service();
    /**
     * Built from the private key that initCipher loads out of the asset file.
     */
    private KeyInfo privateKeyInfo;
    /**
     * Last server key that was stored or set. It is null when preferences hold none, and then no
     * public key is loaded into the cipher.
     */
    private KeyInfo serverKeyInfo;

    /**
     * Delegates to the full constructor with no custom ResponseDelivery.
     */
    public NetworkProcessor(Context context) throws InitCypherException{
        this(context, null);
    }
    /**
     * Order matters here: both queues and the image loader are built first, then the cipher, then
     * the device UUID. If initCipher throws InitCypherException, the constructor fails and no
     * instance is returned, though the queues were already created.
     */
    public NetworkProcessor(Context context, ResponseDelivery delivery) throws InitCypherException {
        this.context = context;
        requestQueue = VolleyHelper.newRequestQueue(context, delivery);
        String cacheDir = null;
        // Uses external cache storage only when it is mounted and getExternalCacheDir returns a
        // directory, because that call can return null. Otherwise it falls back to internal cache,
        // so images always land under <cacheDir>/images.
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()) && context.getExternalCacheDir()!=null) {
            File dir = context.getExternalCacheDir();
            cacheDir = dir.getPath();
        } else {
            cacheDir = context.getCacheDir().getPath();
        }
        HImageCache.ImageCacheParams cacheParams =  new HImageCache.ImageCacheParams(context, cacheDir + "/images");
        // Images are held only on disk. The disk cache is opened while HImageCache is constructed
        // instead of on first use.
        cacheParams.memoryCacheEnabled = false;
        cacheParams.initDiskCacheOnCreate = true;
        cacheParams.diskCacheEnabled = true;

        imageRequestQueue = VolleyHelper.newRequestQueue(context, delivery);
        // Empties Volley's own response cache on the image queue each time a processor is built.
        // HImageCache's disk files are the lasting image store.
        imageRequestQueue.getCache().clear();

        HImageCache imageCache = new HImageCache(cacheParams);
        imageLoader = new ImageLoader(imageRequestQueue, imageCache);
        // Needs context set first, because it reads the asset file and the stored server key.
        initCipher();

        deviceUUID = Preference.getUUID(context);
    }

    public void cancelAll() {
        requestQueue.cancelAll(TAG);
    }
    /**
     * Synchronized so concurrent calls cannot stop a queue twice. The null checks let a second
     * call, such as the one from finalize, do nothing.
     */
    public synchronized void finish() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }

        if (imageRequestQueue != null) {
            imageRequestQueue.stop();
            imageRequestQueue = null;
        }
        // Clearing the shared field makes the next getinstance call build a fresh processor with
        // new queues and cipher.
        networkProcessor = null;

    }

    public VICCCipher getVICCCipher() {
        return viccCipher;
    }

    /**
     * When this object is collected, finish stops its queues.
     */
    @Override
    protected void finalize() throws Throwable {
        finish();
        super.finalize();
    }

    public Context getContext() {
        return context;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public KeyInfo getServerKeyInfo() {
        return serverKeyInfo;
    }

    public KeyInfo getPrivateKeyInfo() {
        return privateKeyInfo;
    }

    /**
     * Loads the asset key file into memory, gives it to a new VICCCipher, and wraps the returned
     * private key. It then restores any saved server key into the cipher. Every failure other than
     * a bad stored server key becomes InitCypherException.
     */
    private void initCipher() throws InitCypherException {
        InputStream in;
        try {
            in = context.getAssets().open("VFIS_01_00_00_APP.vfd");
            // The buffer is sized from available() before any read. The loop below fills it in as
            // many chunks as read returns.
            int size = in.available();
            byte[] vfd = new byte[size];
            int toRead = size;
            int totalRead = 0;
            // read may return fewer bytes than asked. For example, with size 1000, a first read of
            // 600 leaves toRead 400 at offset 600, and a second read of 400 ends the loop. A read
            // returning 0 or -1 also stops it early.
            while (toRead >= 1) {
                int readBytes = in.read(vfd, totalRead, toRead);
                if (readBytes <= 0) {
                    break;
                }
                totalRead += readBytes;
                toRead -= readBytes;
            }
            viccCipher = new VICCCipher();
            String privateKey = viccCipher.loadPrivateKey(vfd, size);
            privateKeyInfo = new KeyInfo(privateKey);
            // Null means no key was ever stored. The cipher then has no public key until
            // setServerKey runs.
            serverKeyInfo = Preference.getServerKeyInfo(context);
            if (serverKeyInfo != null) {
                try {
                    viccCipher.loadPublicKey(serverKeyInfo.getKeyInfo());
                } catch (Exception e) {
                    // a stored key that fails to load is discarded
                    Preference.setServerKeyInfo(getContext(), (byte) 0, null);
                }
            }
        } catch (Exception e) {
            // Covers asset, read and private-key failures, so callers see a single checked
            // exception.
            throw new InitCypherException(e);
        }

    }

    /**
     * Stores the key in the field, then in preferences, then loads it into the cipher. If
     * loadPublicKey throws, the field and preferences already hold the new key. Any failure,
     * including a null argument, is reported as C20105.
     */
    public void setServerKey(KeyInfo serverKeyInfo) throws MCardException {
        try {
            this.serverKeyInfo = serverKeyInfo;
            Preference.setServerKeyInfo(context, serverKeyInfo.getKeyVersion(), serverKeyInfo.getKeyInfo());
            viccCipher.loadPublicKey(serverKeyInfo.getKeyInfo());
        } catch (Exception e) {
            throw new MCardException(ErrorCode.C20105, e);
        }
    }
    /**
     * Asynchronous. It returns at once, and the subscribe callbacks handle the MS02 result later.
     * The MS02 object is used only to identify the call when a setServerKey failure is reported.
     */
    public void updateServerKeyInfo() {
        if (Environment.USE_NETWORK_LOG) {
            Logger.log("com.talnolix.mcard","------- download new key:" + Thread.currentThread());
        }
        final MS02 protocol = new MS02(this);
        repository.requestMS02(Preference.getUUID(context)).subscribe(result -> {
                 // The key version is the first byte of the decoded hex version string. The key
                 // material is decoded from hex, decrypted with the local cipher and re-encoded as
                 // hex, and the exponent string is appended with no separator.
                 MS02Response response = result.body().getResponseData();
                 keyInfo = new KeyInfo();
                 keyInfo.setKeyVersion(HexUtils.hexStringToByteArray(response.getKeyVersion())[0]);
                 byte[] publicKey = networkProcessor.getVICCCipher().decryptLocal(HexUtils.hexStringToByteArray(response.getKeyInfo()));
                 String  keyInfoStr = HexUtils.ByteArrayToHexString(publicKey, publicKey.length) + response.getExponent();
                 keyInfo.setKeyInfo(keyInfoStr);
                try {
                    // Persists and activates the new key. A failure here goes to the
                    // processor-wide listener with the MS02 protocol attached.
                    setServerKey(keyInfo);
                } catch (MCardException e) {
                    if (networkListener != null) {
                        networkListener.onError(protocol, e);
                    }
                }
            }
            , throwable -> {
                if (networkListener != null) {
                    McardResponse response = null;
                    if (throwable instanceof HttpException) {
                        response = errorResponse((HttpException) throwable);
                    }
                    networkListener.onError(response);
                }
            });

    }


    /**
     * Passes the buffers and sizes straight to the cipher and returns its int result unchanged.
     * Any exception becomes DecryptException.
     */
    public int decrypt(byte[] cipherText, int cipherText_size, int Decripted_size, byte[]  plainText) throws DecryptException {
        try {
            return viccCipher.decrypt(cipherText, cipherText_size, Decripted_size, plainText);
        }catch (Exception e) {
            throw new DecryptException(e);
        }
    }

    /**
     * Returns the bytes of the ciphertext's hex string rather than the raw ciphertext, so callers
     * get printable text. Any exception becomes EncryptException.
     */
    public byte[] encrypt(byte[]  plainText) throws EncryptException {
        try {
            byte[] encrypt = viccCipher.encrypt(plainText);
            return HexUtils.ByteArrayToHexString(encrypt, encrypt.length).getBytes();
        }catch (Exception e) {
            throw new EncryptException(e);
        }
    }

    /**
     * Sets the fallback used when an IProtocol carries no listener. Passing null turns that
     * fallback off.
     */
    public void setListener(NetworkListener networkListener) {
        this.networkListener = networkListener;
    }
    /**
     * Sets the fallback used when an IAPIProtocol carries no listener.
     */
    public void setAPIListener(NetworkAPIListener newworkAPIListener) {
        this.newworkAPIListener = newworkAPIListener;
    }

    /**
     * Sends a protocol request to INTERFACE_URL. On success, dummyIFListener receives the parsed
     * protocol. On error, an MCardException cause is passed on as it is, and any other Volley
     * error is wrapped in NetworkException.
     */
    public void request(final IProtocol protocol) {
        MCardProtocolRequest request = new MCardProtocolRequest(Environment.INTERFACE_URL, protocol, dummyIFListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (Environment.USE_NETWORK_LOG) {
                    Logger.log("com.talnolix.mcard", "============================================== Error");
                    Logger.log("com.talnolix.mcard", "error:" + protocol);
                    Logger.log("com.talnolix.mcard", "==============================================");
                    Logger.log("com.talnolix.mcard", "ERRORRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR");
                    Logger.log("com.talnolix.mcard", "==============================================");
                    Logger.log("com.talnolix.mcard", "error] " + error.toString());
                }
                MCardException mCardException = null;
                Throwable t = error.getCause();
                if (t != null && t instanceof MCardException) {
                    mCardException = (MCardException) t;
                    // the server key is outdated: fetch a new one
                    if (ErrorCode.E20103.equals(mCardException.getErrorCode())) {
                        // Starts the asynchronous key refresh only. The failed request is not
                        // resent, and the error is still reported below.
                        updateServerKeyInfo();
                    }
                } else {
                    mCardException = new NetworkException(error);
                }
                // The protocol's own listener takes precedence. The processor-wide listener is
                // used only when the protocol has none. Either one is skipped while its calling
                // activity is finishing.
                NetworkListener listener = protocol.getNetworkListener();
                if (listener != null) {
                    if (listener.getCallerActivity() != null) {
                        if (!listener.getCallerActivity().isFinishing()){
                            listener.onError(protocol, mCardException);
                        }
                    } else {
                        listener.onError(protocol, mCardException);
                    }
                } else if (networkListener != null) {
                    if (networkListener.getCallerActivity() != null) {
                        if (!networkListener.getCallerActivity().isFinishing()){
                            networkListener.onError(protocol, mCardException);
                        }
                    } else {
                        networkListener.onError(protocol, mCardException);
                    }
                }
            }
        });
        requestQueue.add(request);
    }
    /**
     * Picks one of three request shapes by URL. A plain GET serves the valet, pocket-list and
     * smart-waiting URLs. A JSON POST with a custom response handler serves the point, coupon and
     * receipt URLs. A JsonApiReqeust POST serves every other URL.
     */
    public void request(final IAPIProtocol protocol) {
        // Prefix matching lets the valet and pocket-list URLs carry extra path or query text. The
        // smart-waiting URL must match exactly.
        if (protocol.getURL().startsWith(Environment.VALET_API_URL) || protocol.getURL().startsWith(Environment.POCKET_LIST_URL) || protocol.getURL().equals(Environment.SMARTWAITING_API_URL)) {
            // The GET sends no body. The raw JSONObject goes to the protocol's listener with no
            // finishing-activity check, and there is no fallback listener when the protocol has
            // none.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, protocol.getURL(), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                        NetworkAPIListener listener = protocol.getNetworkAPIListener();
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (Environment.USE_NETWORK_LOG) {
                        Logger.log("com.talnolix.mcard", "============================================== Error");
                        Logger.log("com.talnolix.mcard", "error:" + error);
                        Logger.log("com.talnolix.mcard", "==============================================");
                    }
                    MCardException mCardException = null;
                    Throwable t = error.getCause();
                    if (t != null && t instanceof MCardException) {
                        mCardException = (MCardException) t;
                    } else {
                        mCardException = new NetworkException(error);
                    }
                    NetworkAPIListener listener = protocol.getNetworkAPIListener();
                    if (listener != null) {
                        if (listener.getCallerActivity() != null) {
                            if (!listener.getCallerActivity().isFinishing()){
                                listener.onError(protocol, mCardException);
                            }
                        } else {
                            listener.onError(protocol, mCardException);
                        }
                    } else if (newworkAPIListener != null) {
                        if (newworkAPIListener.getCallerActivity() != null) {
                            if (!newworkAPIListener.getCallerActivity().isFinishing()){
                                newworkAPIListener.onError(protocol, mCardException);
                            }
                        } else {
                            newworkAPIListener.onError(protocol, mCardException);
                        }
                    }

                }
            });
            // Allows 30 seconds per attempt and zero retries, so a timed-out or failed call is
            // reported once and never resent.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        } else if (protocol.getURL() == Environment.HPOINT_URL1 || protocol.getURL() == Environment.HPOINT_URL2 || protocol.getURL() == Environment.COUPON_URL || protocol.getURL() == Environment.COUPON_USE_URL || protocol.getURL().equals(Environment.RECEIPT_API_URL) || protocol.getURL().equals(Environment.RECEIPT_TERM_URL)) {
            // Body of the POST, taken as is from the protocol.
            final JSONObject params_obj = protocol.getParams_obj();
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, protocol.getURL(), params_obj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    NetworkAPIListener listener = protocol.getNetworkAPIListener();
                    if (listener != null) {
                        // Only the two point URLs reach the Hpoint parsing. Coupon and receipt
                        // responses go to the listener as raw JSON.
                        if (protocol.getURL() != Environment.COUPON_URL && protocol.getURL() != Environment.COUPON_USE_URL && !protocol.getURL().equals(Environment.RECEIPT_API_URL) && !protocol.getURL().equals(Environment.RECEIPT_TERM_URL) && !protocol.getURL().equals(Environment.SMARTWAITING_API_URL)) {
                            // Holds at most one Hpoint, inserted at index 0. It stays empty if
                            // parsing throws before the add.
                            ArrayList<Hpoint> hpointArray = new ArrayList<Hpoint>();
                            Hpoint hpointData = new Hpoint();
                            try {
                                // The first point URL reads five fields. The second point URL
                                // reads only message and code.
                                if (protocol.getURL() == Environment.HPOINT_URL1) {
                                    // JSONObject.getString throws JSONException when a key is
                                    // absent. That jumps to the catch, skips the add, and leaves
                                    // hpointArray empty for the listener.
                                    if (response.getString("autoAcmYn") != null)
                                        hpointData.setAutoAcmYn(response.getString("autoAcmYn"));
                                    else
                                        hpointData.setAutoAcmYn("");

                                    if (response.getString("mCustNo") != null) {
                                        Logger.log("1610387", response.getString("mCustNo"));
                                        hpointData.setmCustNo(response.getString("mCustNo"));
                                    } else
                                        hpointData.setmCustNo("");

                                    if (response.getString("result") != null)
                                        hpointData.setResult(response.getString("result"));
                                    else
                                        hpointData.setResult("");

                                    if (response.getString("code") != null)
                                        hpointData.setCode(response.getString("code"));
                                    else
                                        hpointData.setCode("");

                                    if (response.getString("message") != null)
                                        hpointData.setMessage(response.getString("message"));
                                    else
                                        hpointData.setResult("");

                                    // Gubn 1 tells the listener that the Hpoint came from the
                                    // first point URL.
                                    hpointData.setGubn(1);
                                    hpointArray.add(0, hpointData);
                                } else {
                                    if (response.getString("message") != null)
                                        hpointData.setMessage(response.getString("message"));
                                    else
                                        hpointData.setResult("");
                                    if (response.getString("code") != null)
                                        hpointData.setCode(response.getString("code"));
                                    else
                                        hpointData.setCode("");
                                    // Gubn 2 marks a response from the second point URL.
                                    hpointData.setGubn(2);
                                    hpointArray.add(0, hpointData);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Always called once a listener exists, even with an empty list after
                            // a parse failure.
                            listener.onSuccess(hpointArray);
                        } else {
                            // Coupon and receipt callers get the unparsed JSONObject.
                            listener.onSuccess(response);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                // Same error mapping and listener routing as the GET branch, with the
                // processor-wide API listener as fallback.
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (Environment.USE_NETWORK_LOG) {
                        Logger.log("com.talnolix.mcard", "============================================== Error");
                        Logger.log("com.talnolix.mcard", "error:" + error);
                        Logger.log("com.talnolix.mcard", "==============================================");
                    }
                    MCardException mCardException = null;
                    Throwable t = error.getCause();
                    if (t != null && t instanceof MCardException) {
                        mCardException = (MCardException) t;
                    } else {
                        mCardException = new NetworkException(error);
                    }
                    NetworkAPIListener listener = protocol.getNetworkAPIListener();
                    if (listener != null) {
                        if (listener.getCallerActivity() != null) {
                            if (!listener.getCallerActivity().isFinishing()){
                                listener.onError(protocol, mCardException);
                            }
                        } else {
                            listener.onError(protocol, mCardException);
                        }
                    } else if (newworkAPIListener != null) {
                        if (newworkAPIListener.getCallerActivity() != null) {
                            if (!newworkAPIListener.getCallerActivity().isFinishing()){
                                newworkAPIListener.onError(protocol, mCardException);
                            }
                        } else {
                            newworkAPIListener.onError(protocol, mCardException);
                        }
                    }

                }
            }) {

                // Only the receipt API URL gets extra headers: a JSON content type and three
                // credential headers. Every other URL in this branch sends an empty header map.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    if (protocol.getURL().equals(Environment.RECEIPT_API_URL)) {
                        headers.put("Content-Type", "application/json");
                        headers.put("oauserId", "YOUR_OAUSER_ID");
                        headers.put("oauseKey", "YOUR_OAUSE_KEY");
                        headers.put("ptcold", "YOUR_PTCO_ID");
                    }

                    return headers;
                }
            };
            // Same policy as the GET branch: a 30-second timeout and no retries.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        } else {

            // The general API path. JsonApiReqeust turns the reply into the protocol object, and
            // dummyAPIListener routes it. No retry policy is set here, so Volley's default policy
            // applies.
            JsonApiReqeust reqeust = new JsonApiReqeust(Request.Method.POST, protocol.getURL(), protocol, dummyAPIListener, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (Environment.USE_NETWORK_LOG) {
                        Logger.log("com.talnolix.mcard", "============================================== Error");
                        Logger.log("com.talnolix.mcard", "error:" + error);
                        Logger.log("com.talnolix.mcard", "==============================================");
                    }
                    MCardException mCardException = null;
                    Throwable t = error.getCause();
                    if (t != null && t instanceof MCardException) {
                        mCardException = (MCardException) t;
                    } else {
                        mCardException = new NetworkException(error);
                    }
                    NetworkAPIListener listener = protocol.getNetworkAPIListener();
                    if (listener != null) {
                        if (listener.getCallerActivity() != null) {
                            if (!listener.getCallerActivity().isFinishing()) {
                                listener.onError(protocol, mCardException);
                            }
                        } else {
                            listener.onError(protocol, mCardException);
                        }
                    } else if (newworkAPIListener != null) {
                        if (newworkAPIListener.getCallerActivity() != null) {
                            if (!newworkAPIListener.getCallerActivity().isFinishing()) {
                                newworkAPIListener.onError(protocol, mCardException);
                            }
                        } else {
                            newworkAPIListener.onError(protocol, mCardException);
                        }
                    }
                }
            });
            requestQueue.add(reqeust);
        }
    }

    /**
     * Success handler for request(IProtocol). The delivered object is the protocol itself, so its
     * own listener is read from it before falling back to networkListener.
     */
    Response.Listener<IProtocol> dummyIFListener = new  Response.Listener<IProtocol>() {
        @Override
        public void onResponse(IProtocol response) {
            if (Environment.USE_NETWORK_LOG) {
                Logger.log("com.talnolix.mcard", "============================================== onResponse");
                Logger.log("com.talnolix.mcard", "onResponse:" + response);
                Logger.log("com.talnolix.mcard", "==============================================");
            }
            NetworkListener listener = response.getNetworkListener();
            if (listener != null) {
                if (listener.getCallerActivity() != null) {
                    if (!listener.getCallerActivity().isFinishing()){
                        listener.onSuccess(response);
                    }
                } else {
                    listener.onSuccess(response);
                }
            } else if (networkListener != null) {
                if (networkListener.getCallerActivity() != null) {
                    if (!networkListener.getCallerActivity().isFinishing()){
                        networkListener.onSuccess(response);
                    }
                } else {
                    networkListener.onSuccess(response);
                }
            }
        }
    };

    /**
     * Success handler for JsonApiReqeust calls. It routes to the protocol's API listener or to
     * newworkAPIListener, skipping a listener whose calling activity is finishing.
     */
    Response.Listener<IAPIProtocol> dummyAPIListener = new  Response.Listener<IAPIProtocol>() {
        @Override
        public void onResponse(IAPIProtocol response) {
            if (Environment.USE_NETWORK_LOG) {
                Logger.log("com.talnolix.mcard", "============================================== onResponse");
                Logger.log("com.talnolix.mcard", "onResponse:" + response);
                Logger.log("com.talnolix.mcard", "==============================================");
            }
            Logger.log("com.talnolix.mcard", "============================================== init");
            NetworkAPIListener listener = response.getNetworkAPIListener();
            if (listener != null) {
                if (listener.getCallerActivity() != null) {
                    if (!listener.getCallerActivity().isFinishing()){
                        listener.onSuccess(response);
                    }
                } else {
                    listener.onSuccess(response);
                }
            }  else if (newworkAPIListener != null) {
                if (newworkAPIListener.getCallerActivity() != null) {
                    if (!newworkAPIListener.getCallerActivity().isFinishing()){
                        newworkAPIListener.onSuccess(response);
                    }
                } else {
                    newworkAPIListener.onSuccess(response);
                }
            }
            Logger.log("com.talnolix.mcard", "============================================== end");
        }
    };

    /**
     * Fetches through imageLoader, which checks the disk-backed HImageCache before using the image
     * queue. The returned container can cancel the load.
     */
    public ImageLoader.ImageContainer request(String url, ImageLoader.ImageListener listener) {
        return imageLoader.get(url, listener);
    }

    /**
     * Builds the card image URL from the two codes, which are appended without URL encoding. For
     * example, codes A1 and B2 give HTTPS_CARD_IMAGE_URL?type=A1&joincd=B2.
     */
    public ImageLoader.ImageContainer requestCardImage(String cardplCd, String joinplCd, ImageLoader.ImageListener listener){
        StringBuilder builder = new StringBuilder();
        builder.append(Environment.HTTPS_CARD_IMAGE_URL).append("?").append("type=").append(cardplCd).append("&").append("joincd=").append(joinplCd);
        return request(builder.toString(), listener);
    }

    /**
     * The McardResponse in an HTTP error's body (Retrofit leaves body() null there), or null when the
     * body isn't one: no JSON, or no error code.
     */
    public static McardResponse errorResponse(HttpException e) {
        try {
            // A null raw response or error body throws NullPointerException, and malformed JSON
            // throws a Gson runtime exception. Both are caught below and give null.
            McardResponse response = new Gson().fromJson(e.response().errorBody().charStream(), McardResponse.class);
            return response != null && response.getErrorCode() != null ? response : null;
        } catch (RuntimeException notAResponse) {
            return null;
        }
    }

    /**
     * Builds the shared instance on the first call, or on the first call after finish. Later calls
     * ignore the context argument.
     */
    public static NetworkProcessor getinstance(Context context) throws InitCypherException {
        if (networkProcessor == null ) {
            networkProcessor = new NetworkProcessor(context);
        }
        return networkProcessor;
    }
    /**
     * The delivery is used only when the instance is created here. If a shared instance already
     * exists, it is returned unchanged and the delivery is ignored.
     */
    public static NetworkProcessor newinstance(Context context, ResponseDelivery delivery) throws InitCypherException {
        if (networkProcessor == null) {
            networkProcessor = new NetworkProcessor(context, delivery);
        }
        return networkProcessor;
    }

    /**
     * Gives access to the cipher without holding the processor. It creates the shared instance if
     * none exists, which also loads the keys.
     */
    public static VICCCipher getVICCCipher(Context context) throws InitCypherException {
        if (networkProcessor == null)  {
            networkProcessor = new NetworkProcessor(context);
        }
        return networkProcessor.viccCipher;
    }

}
