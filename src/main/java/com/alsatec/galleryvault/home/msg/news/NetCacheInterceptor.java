package com.alsatec.galleryvault.home.msg.news;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetCacheInterceptor implements Interceptor{
    private Context context;

    public NetCacheInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        logDebug("NetCacheInterceptor  ==================");
        Request request = chain.request();
        // The request goes out first, so only the headers of the response it returns are rewritten
        // here, not the request's.
        Response originalResponse = chain.proceed(request);

        // Without a cache control on the request, the response is cached publicly for one hour
        String cacheControl = request.cacheControl().toString();
        // A request with no cache directives gives a blank string, so the default applies: 60 * 60
        // = 3600 seconds, giving "public, max-age=3600".
        cacheControl = (cacheControl == null || cacheControl.trim().length() == 0) ? ("public, max-age=" + 60 * 60) : cacheControl;
        return originalResponse.newBuilder()
                .header("Cache-Control", cacheControl)
                .removeHeader("Pragma")
                .build();
    }

    private void logDebug(String message) {
        Log.d("dev - NetCacheInterceptor", message);
    }
}
