/*
 * Provides the shared HTTP plumbing that the service managers inherit: a plain POST and a
 * multipart POST, each run on an AsyncTask, plus the result callbacks. The background step writes
 * the FmParams body and reads the whole reply into a JSONObject, returning null on a network or
 * JSON failure. onPostExecute then passes that object, on the main thread, to handleResult.
 * handleResult turns the reply's success flag, code and errorMessage into one receiveResult call,
 * running the parser first when the receiver implements FmResultReceiverWithParser.
 */
package com.obnotro.freshman.model.service;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FmBaseManager {
    /**
     * One callback per request; handleResult gives errorCode 0 on success, -1 for local failures,
     * and the server's own code otherwise.
     */
    public interface FmResultReceiver<T> {
        void receiveResult(Boolean success, int errorCode, String errorDesc, T data);
    }

    /**
     * For receivers that also implement this, parse gets the full reply object before
     * receiveResult runs; what it returns becomes data, and any exception it throws becomes an
     * internal error.
     */
    public interface FmResultReceiverWithParser<T> extends FmResultReceiver<T> {
        T parse(JSONObject jsonObject) throws Exception;
    }

    /**
     * Multipart separator, sent in the Content-Type header and passed to every FmParams writer so
     * the body and header agree.
     */
    static private final String boundary = "*****";
    static public <T> void postMultiPartRequest(String request, final FmParams params, final FmResultReceiver<T> receiver) {
        new AsyncTask<String, Void, JSONObject>() {
            protected JSONObject doInBackground(String... args) {

                JSONObject result = null;
                HttpURLConnection connection = null;
                try {
                    String request = args[0];
                    URL reqUrl = new URL(request);//构造URL对象
                    connection = (HttpURLConnection) reqUrl.openConnection();
                    connection.setUseCaches(false);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("Cache-Control", "no-cache");
                    connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                    connection.setDoInput(true);

                    OutputStream outputStream = connection.getOutputStream();
                    // Parts are written in a fixed order, plain fields, then files, then raw
                    // streams, all with the same boundary.
                    params.writeToMultipartString(boundary, outputStream);
                    params.writeToMultipartFile(boundary, outputStream);
                    params.writeToMultipartInputStream(boundary,outputStream);
                    outputStream.close();

                    // Reading the input stream waits for the reply; an HTTP error status shows up
                    // as an IOException here, which leaves result null.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(connection.getInputStream())));

                    String line;
                    String jsonString = "";
                    // Lines are joined without separators, which the JSON parser accepts because
                    // line breaks are only whitespace between tokens.
                    while ((line = reader.readLine()) != null) {
                        jsonString += line;
                    }
                    result = new JSONObject(jsonString);

                } catch (MalformedURLException e) {
                } catch (IOException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Releases the connection and its streams, whatever the outcome.
                    if (connection != null) connection.disconnect();
                }
                // Null here means the request or the JSON parse failed, and handleResult reports
                // it as an internal error.
                return result;
            }

            // Runs on the main thread; with a null receiver the reply is read and then dropped
            // unparsed.
            protected void onPostExecute(JSONObject feed) {
                if(receiver != null){
                    handleResult(feed, receiver);
                }
            }
        }.execute(request);
    }

    /**
     * Same flow as postMultiPartRequest, except that the body is the single line from
     * writeToOneLineString and no Content-Type header is set here.
     */
    static public <T> void postRequest(String request, FmParams params, final FmResultReceiver<T> receiver) {
        new AsyncTask<String, Void, JSONObject>() {

            protected JSONObject doInBackground(String... args) {

                JSONObject result = null;
                HttpURLConnection connection = null;
                try {

                    String request = args[0];

                    URL reqUrl = new URL(request);//构造URL对象
                    connection = (HttpURLConnection) reqUrl.openConnection();
                    connection.setUseCaches(false);
                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);

                    OutputStream outputStream = connection.getOutputStream();
                    params.writeToOneLineString(outputStream);
                    outputStream.close();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(connection.getInputStream())));

                    String line;
                    String jsonString = "";
                    while ((line = reader.readLine()) != null) {
                        jsonString += line;
                    }
                    result = new JSONObject(jsonString);

                } catch (MalformedURLException e) {
                } catch (IOException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) connection.disconnect();
                }
                return result;
            }

            protected void onPostExecute(JSONObject feed) {
                if(receiver != null){
                    handleResult(feed, receiver);
                }
            }
        }.execute(request);
    }

    /**
     * Example: {"success":false,"code":"12","errorMessage":"m"} gives receiveResult(false, 12,
     * "m", null), and {"success":true} with a parser gives receiveResult(true, 0, null,
     * parse(obj)).
     */
    static protected <T> void handleResult(JSONObject obj, FmResultReceiver<T> receiver) {
        if (obj == null) {
            receiver.receiveResult(false, -1, "internal error", null);
        } else {
            try {
                // A missing success, code or errorMessage key throws JSONException, which is
                // reported as "bad response from server".
                Boolean success = obj.getBoolean("success");
                if (!success) {
                    int code = Integer.parseInt(obj.getString("code"));
                    String errorMessage = obj.getString("errorMessage");
                    receiver.receiveResult(success, code, errorMessage, null);
                } else {
                    if (receiver instanceof FmResultReceiverWithParser) {
                        try {
                            T ret = ((FmResultReceiverWithParser<T>)receiver).parse(obj);
                            receiver.receiveResult(true, 0, null, ret);
                        } catch (Exception e) {
                            Log.d("", "parser fail", e);
                            receiver.receiveResult(false, -1, "internal error", null);
                        }
                    } else {
                        receiver.receiveResult(true, 0, null, null);
                    }
                }
            } catch (JSONException e) {
                receiver.receiveResult(false, -1, "bad response from server", null);
            }
        }
    }
}
