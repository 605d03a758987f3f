/*
 * Static helpers for HTTP access through Apache's DefaultHttpClient: a POST that sends a text body
 * and returns the reply as a string, a GET that decodes the reply into a Bitmap, and a network
 * check. Both request methods build a new client with one-minute timeouts and share cookies
 * through the static MAHttpContext.cookieStore, so a session set up by one call carries into later
 * calls. A generic builder interface turns a response stream into a typed object.
 */
package com.welmenix.bocma.network.communication.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welmenix.bocma.global.MAHttpContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 网络处理工具类
 *
 */
public class MAHttpUtils {

    /**
     * Private so the class is never instantiated; all members are static.
     */
    private MAHttpUtils() {
    }

    public static String getStringFromWeb(String url, String requestBody) throws IOException {
        DefaultHttpClient client = new DefaultHttpClient();
        // 1000*60 ms is 60 000 ms, one minute to connect; the next line sets the same limit for
        // waiting on data.
        client.getParams().setParameter("http.connection.timeout", 1000*60);
        client.getParams().setParameter("http.socket.timeout", 1000*60);
        // With no saved store, the client keeps its own empty one.
        if(MAHttpContext.cookieStore != null) {
            client.setCookieStore(MAHttpContext.cookieStore);
        }
        HttpPost post = new HttpPost(url);

        post.addHeader("Connection", "Keep-Alive");
        post.addHeader("Content-type", "text/plain");
        post.addHeader("bfw-ctrl","json");
        // The body is encoded as UTF-8.
        StringEntity entity = new StringEntity(requestBody, "UTF-8" );

        post.setEntity(entity);
        HttpResponse response = client.execute(post);

        StringBuilder strBuilder = new StringBuilder();
        // Any status but 200 skips reading and returns an empty string, the same result as an
        // empty body.
        if(response.getStatusLine().getStatusCode() == 200) {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            String line = "";

            // readLine drops line ends, so "a\nb" comes back as "ab".
            while ((line = bufferedReader.readLine()) != null) {
                strBuilder.append(line);
            }

            // Saved only after a 200 reply, for later POST and GET calls.
            MAHttpContext.cookieStore = client.getCookieStore();
            bufferedReader.close();
        }
        return strBuilder.toString();
    }

    public static Bitmap getBitmapFromWeb(String url) throws IOException {
        DefaultHttpClient client = new DefaultHttpClient();
        if(MAHttpContext.cookieStore != null) {
            client.setCookieStore(MAHttpContext.cookieStore);
        }
        client.getParams().setParameter("http.connection.timeout", 1000*60);
        client.getParams().setParameter("http.socket.timeout", 1000*60);
        HttpGet get = new HttpGet(url);
        HttpResponse response = client.execute(get);
        Bitmap bitmap = null;
        // Null when the status is not 200 or when decodeStream cannot decode the data.
        if(response.getStatusLine().getStatusCode() == 200) {
            InputStream input = response.getEntity().getContent();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
        }
        return bitmap;
    }

    private static InputStream getInputStream(String url, String requestBody) throws IOException {
        return null;
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean networkAvailable = false;
        // Returns false when there is no active network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if(info != null && info.isConnectedOrConnecting()) {
            networkAvailable = true;
        }
        return networkAvailable;
    }

    /**
     * Turns a response stream into an object of type T.
     */
    public interface BeanBuilder<T> {

        T buildBeanFromStream(InputStream inputStream) throws Exception;
    }

    /**
     * Opens a stream and hands it to the builder, then closes it; any exception is printed and
     * null is returned.
     */
    private static <T> T getDataBeanFromWeb(String url, String requestBody, BeanBuilder<T> beanBuilder) {
        T dataBean = null;
        try {
            InputStream inputStream = getInputStream(url, requestBody);
            dataBean = beanBuilder.buildBeanFromStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataBean;
    }
}
