/*
 * Requests each given URL in turn on a background thread and appends every response body to one
 * shared buffer, which is printed but never returned. A single try wraps the whole loop, so any
 * exception on one URL skips all of the URLs after it.
 */
package com.draviria.backend;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServerNotifier extends AsyncTask <String,Void,String> {
    @Override
    protected String doInBackground(String... params) {
        try {
            // Collects the output of all hit URLs
            StringBuffer sbuf = new StringBuffer();
            for (String url_str : params) {
            	URL url = new URL(url_str);
            	System.out.println("in ServerNotifier: CentralXpromo - url to hit is: " + url_str);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                // Connect and read each time out after 10000 ms. A timeout throws, which abandons
                // the remaining URLs.
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                // The status code is only logged. For an error status, getInputStream throws and
                // the loop ends there.
                int responseCode = urlConnection.getResponseCode();
                System.out.println("in ServerNotifier: CentralXpromo - response code is: " + responseCode);
                Utility.DoneHandlerInputStream serverResponse = new Utility.DoneHandlerInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(serverResponse));

                String resp_line;
                try {
                    while ((resp_line = reader.readLine()) != null) {
                        sbuf.append(resp_line);
                    }
                } finally {
                    // The nested finally makes sure disconnect still runs when closing the reader
                    // throws.
                    try {
                        reader.close();
                    } finally {
                        urlConnection.disconnect();
                    }
                }
                // The buffer is never cleared between URLs, so each print shows the output of
                // every URL hit so far.
                System.out.println("in ServerNotifier: CentralXpromo - output got is: " + sbuf);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("CentralXpromo - Exception caught");
        }

        // The result is null in every case, so onPostExecute never sees the responses.
        return null;
    }
   }
