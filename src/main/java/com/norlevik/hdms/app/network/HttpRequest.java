/*
 * Base for server requests. doRequest asks the subclass for its parameters, headers, path and
 * method and converts them into loopj RequestParams and Header objects. It sends them through one
 * shared AsyncHttpClient whose cookies persist through PersistentCookieStore. The reply goes to
 * the handler passed in or, by default, to jsonResponseHandler(). Paths are appended to
 * getServerUrl().
 */
package com.norlevik.hdms.app.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.StateApplication;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

/**
 * 请求基类：子类给出地址、参数、方法和应答处理，doRequest 发送到服务器
 */
public abstract class HttpRequest {

    /**
     * Created lazily by getClient and shared by every request, so all requests use one cookie
     * store.
     */
    private static AsyncHttpClient client;

    protected abstract String toRequestURL();

    protected abstract void toHttpRequestParams(Map<String, Object> params);

    protected abstract void toHttpRequestHeader(Map<String, String> header);

    protected abstract String toHttpMethod();

    protected abstract String toHttpType();

    protected abstract HttpResponse jsonResponseHandler();

    /**
     * 服务器地址：系统属性 hdms.server，没有时取 R.string.server_url
     */
    public static String getServerUrl() {
        // Java evaluates the default argument first, so the string resource is read even when the
        // property is set.
        return System.getProperty("hdms.server", StateApplication.getContext().getString(R.string.server_url));
    }

    /**
     * Synchronized so that concurrent first calls build only one client.
     */
    private static synchronized AsyncHttpClient getClient() {
        if (client == null) {
            Context context = StateApplication.getContext();
            client = new AsyncHttpClient();
            client.setCookieStore(new PersistentCookieStore(context));
        }
        return client;
    }

    public void doRequest() {
        doRequest(jsonResponseHandler());
    }

    public void doRequest(HttpResponse response) {
        // The LinkedHashMap keeps parameters in the order the subclass added them.
        Map<String, Object> params = new LinkedHashMap<>();
        toHttpRequestParams(params);
        RequestParams requestParams = new RequestParams();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            // A collection becomes a repeated key, so ids=[1,2] sends ids=1 and ids=2; null values
            // are skipped.
            if (value instanceof Collection) {
                for (Object item : (Collection) value) {
                    requestParams.add(entry.getKey(), String.valueOf(item));
                }
            } else if (value != null) {
                requestParams.put(entry.getKey(), String.valueOf(value));
            }
        }
        Map<String, String> header = new LinkedHashMap<>();
        toHttpRequestHeader(header);
        Header[] headers = new Header[header.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : header.entrySet()) {
            headers[i++] = new BasicHeader(entry.getKey(), entry.getValue());
        }

        Context context = StateApplication.getContext();
        String url = getServerUrl() + toRequestURL();
        // Any method other than POST, compared without regard to case, is sent as GET.
        if ("POST".equalsIgnoreCase(toHttpMethod())) {
            getClient().post(context, url, headers, requestParams, null, response);
        } else {
            getClient().get(context, url, headers, requestParams, response);
        }
    }

    /**
     * 下载文件：url 为完整地址，或以 / 开头的服务器上的路径
     */
    public void downloadFile(FileAsyncHttpResponseHandler response, String url) {
        // Only paths starting with / get the server prefix, so "/files/a.pdf" becomes
        // getServerUrl() + "/files/a.pdf"; full URLs pass unchanged.
        if (url != null && url.startsWith("/")) {
            url = getServerUrl() + url;
        }
        getClient().get(StateApplication.getContext(), url, response);
    }
}
