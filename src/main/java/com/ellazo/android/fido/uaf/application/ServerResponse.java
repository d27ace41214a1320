/*
 * Holds a server's reply: status code, description, location, post data, an optional new UAF
 * request and a list of Token entries that can grow. The reply is mapped to and from JSON through
 * the shared GJson.gson instance. setAdditionalToken appends one token at a time through
 * addObject, and setAdditionalTokens replaces the whole array.
 */
package com.ellazo.android.fido.uaf.application;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class represents a server response.
 */
public class ServerResponse {

    private String description;
    private String location;
    private String newUAFRequest;
    private String postData;
    /**
     * An int, so a missing key in the JSON reads as 0.
     */
    private int statusCode;
    /**
     * Stays null until a token is added or an array is set, so getAdditionalTokens returns null
     * rather than an empty array in that state.
     */
    private Token[] additionalTokens = null;

    /**
     * Copies the array into a list, appends obj and writes the list into a copy of array with the
     * new length. The result keeps the input's runtime component type, so for a Token[] of 2 the
     * result is a Token[] of 3 and the cast in setAdditionalToken succeeds.
     */
    private Object[] addObject(Object obj, Object[] array) {
        ArrayList<Object> list = new ArrayList<Object>(Arrays.asList(array));
        list.add(obj);
        
        return list.toArray(Arrays.copyOf(array, list.size()));
    }

    /**
     * A null or empty string makes Gson return null, which is passed straight back to the caller.
     */
    public static ServerResponse fromJSON(String json) {
        ServerResponse response = (ServerResponse)GJson.gson.fromJson(json, ServerResponse.class);
        return response;
    }

    public String toJSON() {
        return GJson.gson.toJson(this);
    }

    /**
     * @return additionalTokens
     */
    public Token[] getAdditionalTokens() {
        return additionalTokens;
    }

    /**
     * @return status message
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return Location
     */
    public String getLocation() {
        return location;
    }

    public String getNewUAFRequest() {
        return newUAFRequest;
    }

    /**
     * @return POST data
     */
    public String getPostData() {
        return postData;
    }

    /**
     * @return status code
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * @param token Additional token
     */
    public void setAdditionalToken(Token token) {
        if (this.additionalTokens == null) {
            this.additionalTokens = new Token[1];
            this.additionalTokens[0] = token;
        } else {
            // Each append builds a new array, so arrays returned earlier by getAdditionalTokens
            // are left unchanged.
            this.additionalTokens = (Token[])addObject(token, this.additionalTokens);
        }
    }

    /**
     * @param additionalTokens Array of additional token
     */
    public void setAdditionalTokens(Token[] additionalTokens) {
        this.additionalTokens = additionalTokens;
    }

    /**
     * @param description status message
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @param location Location
     */
    public void setLocation(String location) {
        this.location = location;
    }

    public void setNewUAFRequest(String newUAFRequest) {
        this.newUAFRequest = newUAFRequest;
    }

    /**
     * @param postData POST data
     */
    public void setPostData(String postData) {
        this.postData = postData;
    }

    /**
     * @param statusCode status code
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

}
