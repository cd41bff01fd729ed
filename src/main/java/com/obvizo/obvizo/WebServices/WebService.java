package com.obvizo.obvizo.WebServices;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * The client of the employer's transport web service. Each web method is reached by posting its
 * payload to URL + "/" + method. It blocks, so it runs on background threads.
 */
public class WebService {
    /** The client-lookup endpoint, from the setting "obvizo.service". */
    public static String Constant_URL = System.getProperty("obvizo.service", "http://127.0.0.1:8080/lookup");
    /** The current endpoint: Constant_URL until login sets the client's URL. */
    public static String URL = Constant_URL;

    /**
     * Sends the payload to the web method and returns the reply text, or null when the call fails.
     * The namespace only names the service's namespace; the address alone picks the method.
     */
    public static String WebService_call(String payload, String method, String namespace) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new java.net.URL(URL + "/" + method).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(payload.getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
