/*
 * Runs one JSON API call through Volley around a caller-supplied IAPIProtocol, which both supplies
 * the request parameters and parses the reply. Volley calls parseNetworkResponse off the main
 * thread. The protocol fills itself from the raw bytes, and that same object is handed back
 * through deliverResponse to the listener.
 */
package com.talnolix.mcard.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.api.protocol.IAPIProtocol;

import java.util.HashMap;
import java.util.Map;

public class JsonApiReqeust extends Request<IAPIProtocol> {

    private IAPIProtocol protocol;
    private Response.Listener<IAPIProtocol> listener;

    private HashMap<String, String> reqParams;


    public JsonApiReqeust(int method, String url, IAPIProtocol protocol, Response.Listener<IAPIProtocol> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        // Tagging with NetworkProcessor.TAG lets the queue cancel these requests together through
        // cancelAll with that tag.
        setTag(NetworkProcessor.TAG);
        this.protocol = protocol;
        this.listener = listener;
        // Thirty-second timeout with zero retries, so a timeout fails at once and the 1.0 backoff
        // multiplier never comes into play.
        setRetryPolicy(new DefaultRetryPolicy(30*1000, 0, 1.0f));
    }


    /**
     * The three listed failure kinds become a ParseError, which Volley routes to the error
     * listener instead of delivering the protocol.
     */
    @Override
    protected Response<IAPIProtocol> parseNetworkResponse(NetworkResponse response) {
        try {
            protocol.parseResponse(response.data);
        } catch (NetworkException e) {
            return Response.error(new ParseError(e));
        } catch (MCardParseException e) {
            return Response.error(new ParseError(e));
        } catch (DecryptException e) {
            return Response.error(new ParseError(e));
        }
        return Response.success(protocol, HttpHeaderParser.parseCacheHeaders(response));
    }


    /**
     * Volley encodes these pairs into the body for POST or PUT requests.
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return protocol.getParams();
    }


    /**
     * Logs the protocol's JSON parameters before returning them.
     */
    protected String getParams_json () throws AuthFailureError {

        Logger.log("1610387", "@@@@" + protocol.getParams_json());
        return protocol.getParams_json();
    }

    @Override
    protected void deliverResponse(IAPIProtocol response) {
        listener.onResponse(response);
    }
}
