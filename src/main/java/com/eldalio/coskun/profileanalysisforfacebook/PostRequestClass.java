/*
 * Sends one form-encoded POST on a background thread: params[0] is the url and params[1] the
 * already-encoded body, written as is. The reply body becomes the task's result, or null on any
 * IOException, including a refused connection or an error status that makes getInputStream throw.
 */
package com.eldalio.coskun.profileanalysisforfacebook;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

// Posts a form-encoded body (params[1]) to a url (params[0]) and returns the server's answer, or null when it fails

public class PostRequestClass extends AsyncTask<String, Void, String> {
    @Override
    protected String doInBackground(String... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Without this, getOutputStream refuses to hand out a stream for the request body.
            connection.setDoOutput(true);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(connection.getOutputStream());
            outputStreamWriter.write(params[1]);
            outputStreamWriter.close();

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            String receiveString;
            // readLine drops line breaks, so a reply of several lines comes back joined with no
            // separator, and an empty reply gives "".
            while ((receiveString = bufferedReader.readLine()) != null) {
                stringBuilder.append(receiveString);
            }
            bufferedReader.close();
            return stringBuilder.toString();
        } catch (IOException e) {
            Log.e("PostRequestClass", "Post failed: " + e.toString());
            return null;
        }
    }
}
