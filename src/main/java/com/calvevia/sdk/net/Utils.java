/*
 * Holds the request-signing and reply-parsing helpers that RequestManager and the managers'
 * callbacks use. sign appends an MD5 of the sorted parameter string followed by app_key. md5
 * renders the digest as 32 lowercase hex digits. toMap copies a JSON object's top-level fields
 * into a HashMap.
 */
package com.calvevia.sdk.net;

import com.calvevia.sdk.config.Configurationer;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;

public class Utils {

    /**
     * Appends the request's sign: md5 of the string followed by the app key.
     */
    public static String sign(String s) {
        return s + "&sign=" + md5(s + Configurationer.getInstance().get("app_key"));
    }

    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            // %032x restores the leading zeros that BigInteger drops, so a digest beginning with
            // byte 0x0f still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The top-level fields of a server's data object, for the listeners' result maps.
     */
    public static HashMap<String, Object> toMap(String data) {
        HashMap<String, Object> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(data);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Values stay as org.json returns them: nested objects and arrays remain
                // JSONObject and JSONArray, and JSON null remains JSONObject.NULL.
                map.put(key, json.get(key));
            }
        } catch (JSONException e) {
            // Text that is not a JSON object, such as "" or a plain word, is kept whole under the
            // key data instead of being lost.
            map.put("data", data);
        }
        return map;
    }
}
