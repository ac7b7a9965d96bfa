package com.solletor.utils;

import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.net.URI;

/**
 * Posts xUtils RequestParams and hands the response body back through ParserData with the
 * caller's "what". A failed request reaches PostError, when one is set.
 * With the system property works.server set (e.g. http://127.0.0.1:18080) the URL's scheme
 * and host are replaced by it; the path and query stay.
 */
public class HttpUtil {

    public interface ParserData {
        void sendResult(String result, int what);
    }

    public interface PostError {
        void saveResult();
    }

    private ParserData parserData;
    private PostError postError;

    public void setParserData(ParserData parserData) {
        this.parserData = parserData;
    }

    public void setPostError(PostError postError) {
        this.postError = postError;
    }

    public void PostHttp(RequestParams params, int what) {
        PostHttp(params, what, "");
    }

    public void PostHttp(RequestParams params, final int what, final String label) {
        params.setUri(serverUrl(params.getUri()));
        Log.e("HttpUtil", label + " " + params.getUri());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (parserData != null) {
                    parserData.sendResult(result, what);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("HttpUtil", label + " failed", ex);
                if (postError != null) {
                    postError.saveResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    static String serverUrl(String url) {
        String server = System.getProperty("works.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        String query = uri.getRawQuery();
        return server.replaceAll("/+$", "") + uri.getRawPath() + (query == null ? "" : "?" + query);
    }
}
