/*
 * Rewrites each outgoing OkHttp request so its URL carries the configured key as an api_key query
 * parameter, then hands the rebuilt request down the chain and returns whatever the chain yields.
 */
package giphy.stickers;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Adds the Giphy API key as a query parameter to every request. */
public final class ApiKeyInterceptor implements Interceptor {
    final String apiKey;

    public ApiKeyInterceptor(String apiKey) {
        this.apiKey = apiKey;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        // addQueryParameter appends and keeps any existing query, so "?q=cat" becomes
        // "?q=cat&api_key=K".
        HttpUrl url = originalRequest.url()
                .newBuilder()
                .addQueryParameter("api_key", apiKey)
                .build();

        Request request = originalRequest.newBuilder()
                .url(url)
                .build();

        return chain.proceed(request);
    }
}
