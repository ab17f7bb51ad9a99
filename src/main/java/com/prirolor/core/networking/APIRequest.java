package com.prirolor.core.networking;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.prirolor.core.enums.APIEndpoint;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley request that sends a JSON body and hands the parsed JSON reply to the success listener.
 */
public class APIRequest extends Request<JSONObject> {

    Response.Listener<JSONObject> listener;
    JSONObject params;

    /**
     * Richiesta di base a cui si possono passare i listener per la gestione della risposta e i possibili errori.
     *
     * @param params        Parametri di contorno dell'API
     * @param endpoint      L'end-point di destinazione del server
     * @param success       Il listener deputato a ricevere la risposta dal server
     * @param failure       Il listener deputato a ricevere eventuali errori
     */
    public APIRequest(JSONObject params, APIEndpoint endpoint, Response.Listener<JSONObject> success, Response.ErrorListener failure) {
        // Both the method and the URL come from APIURLFactory. An endpoint it does not map gets
        // GET and a null URL.
        super(APIURLFactory.getMethodForEndpoint(endpoint), APIURLFactory.getURLForEndpoint(endpoint), failure);
        listener = success;
        this.params = params;
        // Responses are never cached, so every call reaches the server.
        setShouldCache(false);
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] body = new byte[0];
        try {
            // The body is the UTF-8 text of params. If encoding fails, an empty body is sent
            // instead.
            body = (!(params instanceof JSONObject) ? params.toString() : JSONObjectInstrumentation.toString(params)).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return body;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            // The reply is decoded with the charset named in the response headers. Bad encoding or
            // invalid JSON becomes a ParseError for the error listener.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(JSONObjectInstrumentation.init(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Only successful parses reach here. Errors go to the failure listener passed to the
        // constructor.
        listener.onResponse(response);
    }
}
