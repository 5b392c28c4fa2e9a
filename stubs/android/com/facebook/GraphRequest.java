// Plain stand-in of the Facebook sign-in service (Facebook Login SDK), as the real one needs Facebook's app
// registration (an app id) and Facebook's servers (graph.facebook.com).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import org.json.JSONException;
import org.json.JSONObject;

/** A Graph API "me" request, answered from the account the token carries. */
public class GraphRequest {
    /** Receives the profile as JSON; the response is null here. */
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, Object response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers on the main looper with the account's "id" and the asked "fields" it has (all when none asked). */
    public void executeAsync() {
        String fields = parameters.getString("fields");
        JSONObject me = new JSONObject();
        try {
            for (String key : token.account.keySet())
                if (key.equals("id") || fields == null || ("," + fields + ",").contains("," + key + ","))
                    me.put(key, token.account.get(key));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me, null));
    }
}
