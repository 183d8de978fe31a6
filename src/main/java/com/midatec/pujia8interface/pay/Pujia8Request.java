/*
 * A Volley request to the pay server. It posts a Pujia8PayModel as JSON and turns the JSON answer
 * into an instance of clazz. It is never cached. Answers reach the listener, while network
 * failures and unreadable answers reach the error listener.
 */
package com.midatec.pujia8interface.pay;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/** A request to the pay server: the body is model.toLYLJson(), the answer is JSON read into T. */
public class Pujia8Request<T> extends Request<T> {
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Pujia8PayModel model;
    private final Response.Listener<T> listener;

    public Pujia8Request(int method, String url, Class<T> clazz, Map<String, String> headers, Pujia8PayModel model,
                         Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.model = model;
        this.listener = listener;
        // Every order goes to the server; Volley must not serve an earlier answer from its cache.
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Null headers fall back to Volley's defaults.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // The body is built on every call from the model as it is at send time, encoded in
            // UTF-8.
            return model.toLYLJson().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // getBody may only throw AuthFailureError, so the encoding failure is wrapped in one.
            throw new AuthFailureError(e.toString());
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset named in the Content-Type header, or UTF-8 when the header names
            // none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new Gson().fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley's default delivery calls this on the main thread.
        listener.onResponse(response);
    }
}
