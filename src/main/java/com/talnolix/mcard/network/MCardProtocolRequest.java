/*
 * Sends an IProtocol's encoded request bytes as a single form field and lets the same protocol
 * object parse the reply. getBody decodes the protocol's bytes as EUC-KR, URL-encodes them under
 * the hdew key, and re-encodes the whole form as EUC-KR, matching the declared content type. On
 * the response side, parseResponse fills the protocol, which is then delivered to the listener.
 * Known parse failures go to the error listener as ParseError instead.
 */
package com.talnolix.mcard.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talnolix.mcard.network.protocol.IProtocol;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class MCardProtocolRequest extends Request<IProtocol> {

    /**
     * The charset must stay euc-kr to match the byte encoding that getBody uses.
     */
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/x-www-form-urlencoded; charset=%s","euc-kr");

    private final Response.Listener<IProtocol> listener;
    private final IProtocol hdewProtocol;

    public MCardProtocolRequest(String url, IProtocol protocol, Response.Listener<IProtocol> listener, Response.ErrorListener errorListener) {
        // Defaults to POST so that getBody's form payload is sent.
        this(Method.POST, url, protocol, listener, errorListener);
    }

    public MCardProtocolRequest(int method, String url, IProtocol hdewProtocol, Response.Listener<IProtocol> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        setTag(NetworkProcessor.TAG);
        this.listener = listener;
        this.hdewProtocol = hdewProtocol;
        // Ten-second timeout with no retries, so an unanswered request is never resent.
        setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0f));
    }

    @Override
    protected void deliverResponse(IProtocol response) {
        listener.onResponse(response);
    }

    /**
     * The three listed failure kinds become a ParseError and reach the error listener rather than
     * deliverResponse.
     */
    @Override
    protected Response<IProtocol> parseNetworkResponse(NetworkResponse response) {
        try {
            hdewProtocol.parseResponse(response.data);
        } catch (NetworkException e) {
            return Response.error(new ParseError(e));
        } catch (MCardParseException e) {
            return Response.error(new ParseError(e));
        } catch (DecryptException e) {
            return Response.error(new ParseError(e));
        }
        return Response.success(hdewProtocol, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Older Volley POST hooks are routed to the body methods, so both paths send the same form and
     * content type.
     */
    @Override
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    /**
     * Returns Volley's default, because the body is built entirely in getBody, which never calls
     * this.
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return super.getParams();
    }

    /**
     * Example: request bytes for "a b&c" give the body hdew=a+b%26c, since URLEncoder turns a
     * space into + and escapes the ampersand.
     */
    @Override
    public byte[] getBody() {
        final StringBuilder builder = new StringBuilder();
        try {
            builder.append("hdew=");
            builder.append(URLEncoder.encode(new String(hdewProtocol.getRequestData(), "euc-kr"), "euc-kr"));
            return builder.toString().getBytes("euc-kr");
        } catch (UnsupportedEncodingException e) {
            // On any of these failures the error is passed straight to the error listener and the
            // request is cancelled before null is returned.
            deliverError(new VolleyError(e));
            cancel();
        } catch (EncryptException e) {
            deliverError(new VolleyError(e));
            cancel();
        } catch (MCardParameterException e) {
            deliverError(new VolleyError(e));
            cancel();
        }
        return null;
    }
}
