/*
 * Wraps the platform's connectivity check and a blocking HTTP request that returns the reply body
 * decoded as UTF-8. Callers can ask isOnline before makeServiceCall. The request runs on the
 * caller's thread, so it has to be called off the main thread. Only the POST value changes the
 * request; any other method value sends a plain GET and ignores params.
 */
package com.IxneNix.TajweedQuran.Internet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class ServiceHandler {
    public static final int POST = 2;

    private Context context;

    public ServiceHandler(Context context) {
        this.context = context;
    }

    // True when the device has a connected network.
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A missing active network gives null and counts as offline, and so does a network that
        // exists but is not yet connected.
        return info != null && info.isConnected();
    }

    /**
     * Requests the url and returns the reply body. With POST the params are sent form-encoded.
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (method == POST) {
                StringBuilder body = new StringBuilder();
                for (NameValuePair param : params) {
                    // Pairs are joined as name=value with '&' between them. For example, (a, "x
                    // y") and (b, "1") become "a=x+y&b=1", since URLEncoder turns a space into
                    // '+'.
                    if (body.length() > 0) body.append('&');
                    body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                // setDoOutput has to come before getOutputStream, and it is what turns this
                // connection into a request with a body.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                os.write(body.toString().getBytes("UTF-8"));
                os.close();
            }
            // For error status codes, HttpURLConnection.getInputStream throws an IOException, so
            // such replies reach the caller as exceptions rather than as body text.
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            Utils.CopyStream(is, reply);
            is.close();
            return reply.toString("UTF-8");
        } finally {
            // disconnect sits in finally so the connection is released even when writing the body
            // or reading the reply throws.
            conn.disconnect();
        }
    }
}
