/*
 * Supplies HTTP clients with basic auth set. getClientInstance lazily builds one shared static
 * client with 130000 ms timeouts and returns it on later calls. getnew builds a fresh client on
 * each call with shorter timeouts.
 */
package com.us.vino22;

import com.loopj.android.http.AsyncHttpClient;

public class AsyncClientBuilder {
    static int timeout = 130000;
    /**
     * Created on first use and reused afterwards, so every caller shares its settings and auth.
     */
    static AsyncHttpClient client;

    public static AsyncHttpClient getClientInstance() {
        if (client == null) {
            client = new AsyncHttpClient();
            client.setBasicAuth(Constants.Basic.userName, Constants.Basic.passWord);
            client.setTimeout(timeout);
            client.setResponseTimeout(timeout);
            client.setConnectTimeout(timeout);
        }
        return client;
    }

    public static AsyncHttpClient getnew() {

        AsyncHttpClient client = new AsyncHttpClient();
        client.setBasicAuth(Constants.Basic.userName, Constants.Basic.passWord);
        // 15000 ms general and 20000 ms response timeouts; the connect timeout is not set here, so
        // the library default applies.
        client.setTimeout(15000);
        client.setResponseTimeout(20000);
        return client;
    }

}
