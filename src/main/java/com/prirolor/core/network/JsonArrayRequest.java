/*
 * Volley request that fetches a JSON array from an ApiEndpoint. The constructor takes the method
 * and URL from ApiUrls, and Volley's worker thread parses the reply bytes in parseNetworkResponse.
 * deliverResponse then hands the parsed array to the success listener through notifyResponse. Both
 * constructors turn caching off, so each request goes to the network.
 */
package com.prirolor.core.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

import com.prirolor.core.endpoints.ApiEndpoint;

public class JsonArrayRequest extends Request<JSONArray>
{
    Response.Listener<JSONArray> successListener;

    @Override
    protected void deliverResponse(JSONArray response)
    {
        notifyResponse(response);
    }

    /**
     * Builds the URL with the category, so this constructor is the one for
     * GALLERY_CATEGORY_CONTENT. The other constructor throws for that endpoint.
     */
    public JsonArrayRequest(String category, ApiEndpoint endpoint, Response.Listener<JSONArray> successListener, Response.ErrorListener listener)
    {
        super(ApiUrls.getHttpMethod(endpoint), ApiUrls.getUrlForCategory(endpoint, category), listener);
        this.successListener = successListener;
        setShouldCache(false);
    }

    public JsonArrayRequest(ApiEndpoint endpoint, Response.Listener<JSONArray> successListener, Response.ErrorListener listener)
    {
        super(ApiUrls.getHttpMethod(endpoint), ApiUrls.getEndpointUrl(endpoint), listener);
        this.successListener = successListener;
        setShouldCache(false);
    }

    @Override
    public Priority getPriority()
    {
        return super.getPriority();
    }

    @Override
    public String getBodyContentType()
    {
        return "application/json";
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response)
    {

        Response<JSONArray> res;
        try
        {
            // Decodes the bytes with the charset named in the response headers. An unknown charset
            // and text that is not a JSON array both become a ParseError, which Volley passes to
            // the error listener instead of the success listener.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            res = Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e)
        {
            res = Response.error(new ParseError(e));
        } catch (JSONException e)
        {
            res = Response.error(new ParseError(e));
        }
        return res;
    }

    protected void notifyResponse(JSONArray response)
    {
        successListener.onResponse(response);
    }
}
