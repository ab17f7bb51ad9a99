/*
 * Volley request that sends a JSON object body to an ApiEndpoint and parses the reply as a JSON
 * object. The method and URL come from ApiUrls.getEndpointUrl, and getBody serialises body as
 * UTF-8. parseNetworkResponse decodes the reply on Volley's worker thread, and deliverResponse
 * passes the result to the success listener. Caching is off.
 */
package com.prirolor.core.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.prirolor.core.endpoints.ApiEndpoint;

public class JsonObjectRequest extends Request<JSONObject> {

    Response.Listener<JSONObject> successListener;
    JSONObject body;


    public JsonObjectRequest(JSONObject body, ApiEndpoint endpoint, Response.Listener<JSONObject> successListener, Response.ErrorListener listener)
    {
        super(ApiUrls.getHttpMethod(endpoint), ApiUrls.getEndpointUrl(endpoint), listener);
        this.successListener = successListener;
        this.body = body;
        setShouldCache(false);
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        notifyResponse(response);
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public byte[] getBody() {
        // If UTF-8 encoding fails, this empty array is what gets sent as the body.
        byte[] bytes = new byte[0];
        try {
            bytes = body.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> res;
        try {
            // Decodes with the charset from the response headers. A reply that is not a JSON
            // object, such as a top-level array, becomes a ParseError for the error listener.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            res = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            res = Response.error(new ParseError(e));
        } catch (JSONException e) {
            res = Response.error(new ParseError(e));
        }

        return res;
    }

    protected void notifyResponse(JSONObject response) {
        successListener.onResponse(response);
    }

}
