package com.prilatro.agile.touch;

import org.json.JSONObject;

/**
 * Represents a callback receiving a JSON object or a failure.
 */
public abstract class JsonCallback {
    /**
     * Receives the parsed JSON object.
     */
    public abstract void onResponse(JSONObject resp);
    /**
     * Takes no argument, so the cause of the failure is not passed on.
     */
    public abstract void onFailure();
}
