// Stand-in for the Facebook SDK's GraphRequest (stubs/): a real HTTPS request to https://graph.facebook.com,
// which stubs/hosts points at the stand-in Graph server.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    /** Sends the request off the main thread, then calls back on the main thread. */
    public void executeAsync() {
        // Returns nothing and starts a bare thread for each call, unlike the SDK, whose
        // executeAsync returns a GraphRequestAsyncTask.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread() {
            public void run() {
                final GraphResponse response = new GraphResponse(execute());
                mainThread.post(new Runnable() {
                    public void run() {
                        callback.onCompleted(response);
                    }
                });
            }
        }.start();
    }

    private String execute() {
        try {
            List<String> form = new ArrayList<>();
            if (accessToken != null) {
                form.add("access_token=" + URLEncoder.encode(accessToken.token, "UTF-8"));
            }
            if (parameters != null) {
                for (String key : parameters.keySet()) {
                    form.add(key + "=" + URLEncoder.encode(parameters.getString(key), "UTF-8"));
                }
            }
            String body = String.join("&", form);
            String url = "https://graph.facebook.com" + graphPath;
            if (httpMethod == HttpMethod.GET) {
                url += (graphPath.contains("?") ? "&" : "?") + body;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(httpMethod.name());
            if (httpMethod == HttpMethod.POST) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            // Any status but 200, or an IO failure, gives a null body here, where the SDK's
            // GraphResponse would carry a FacebookRequestError from getError.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("GraphRequest", graphPath + " answered " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), "UTF-8");
            }
        } catch (IOException e) {
            Log.e("GraphRequest", graphPath + " failed: " + e);
            return null;
        }
    }
}
