/*
 * Posts a tracking point to the server's point path as a JSON body. Unlike RequestManager.post,
 * the body is not signed, and Response.logged only logs the outcome, so callers get no result
 * back.
 */
package com.calvevia.sdk.point;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;

import org.json.JSONObject;

/**
 * Sends the game's tracking points to the server as JSON.
 */
public class PointManager {

    private static final PointManager sPointManager = new PointManager();

    public static PointManager getInstance() {
        return sPointManager;
    }

    public void uploadPoint(JSONObject point) {
        RequestBase<String> request = new RequestBase<>();
        // The JSONObject's compact text becomes the body, which HttpClient writes as UTF-8 under
        // the JSON content type.
        request.setParams(point.toString());
        request.setDataType("application/json;charset=UTF-8");
        request.setUrlString(Configurationer.getInstance().get("server") + "point");
        RequestManager.getInstance().excute(new HttpClient(), request, Response.logged("point"));
    }
}
