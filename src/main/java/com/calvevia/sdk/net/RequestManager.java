/*
 * Has two entry points: post builds a signed form request for a path on the configured server, and
 * excute runs any RequestBase on a cached thread pool. The worker thread parses the reply as JSON
 * and chooses the callback. It then posts that callback to a Handler on the main looper, so
 * Response methods run on the main thread whatever the outcome.
 */
package com.calvevia.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.utils.CharUtils;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests off the main thread and answers on the main looper. The server answers
 * {"code":0,"msg":"…","data":{…}}; any other code, or an I/O error, is a failure.
 */
public class RequestManager {

    private static final RequestManager sRequestManager = new RequestManager();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RequestManager getInstance() {
        return sRequestManager;
    }

    public void excute(HttpClient client, RequestBase<?> request, Response response) {
        executor.execute(() -> {
            Runnable answer;
            try {
                JSONObject result = new JSONObject(client.execute(request));
                // A reply without code counts as -1, which is a failure. data is the text of the
                // data field, "" when absent, and an object there is passed as its JSON string.
                int code = result.optInt("code", -1);
                String msg = result.optString("msg");
                String data = result.optString("data");
                answer = code == 0 ? () -> response.onSuccess(code, msg, data) : () -> response.onFailure(code, msg);
            } catch (Exception e) {
                // Network, timeout and JSON parse errors all end here, and a null exception
                // message becomes the text "null".
                answer = () -> response.onFailure(-1, String.valueOf(e.getMessage()));
            }
            mainHandler.post(answer);
        });
    }

    /**
     * A signed form post to a path of the configured server.
     */
    public void post(String path, Map<String, Object> params, Response response) {
        RequestBase<String> request = new RequestBase<>();
        request.setParams(Utils.sign(CharUtils.getSortString(params)));
        request.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        // No separator is added between server and path, so the configured server value has to end
        // with one.
        request.setUrlString(Configurationer.getInstance().get("server") + path);
        excute(new HttpClient(), request, response);
    }
}
