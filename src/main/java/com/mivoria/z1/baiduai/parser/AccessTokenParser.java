/*
 * Turns the token endpoint's JSON into an AccessToken that holds the raw text, the access_token
 * string and the expires_in number. Malformed JSON becomes a UnitError with code 11000.
 */
package com.mivoria.z1.baiduai.parser;

import com.mivoria.z1.baiduai.exception.UnitError;
import com.mivoria.z1.baiduai.model.AccessToken;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenParser implements Parser<AccessToken> {

    @Override
    public AccessToken parse(String json) throws UnitError {
        try {
            AccessToken accessToken = new AccessToken();

            accessToken.setJson(json);

            JSONObject jsonObject = new JSONObject(json);
            // Missing fields don't fail: optString gives an empty string and optInt gives 0.
            accessToken.setAccessToken(jsonObject.optString("access_token"));
            accessToken.setExpiresIn(jsonObject.optInt("expires_in"));
            return accessToken;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new UnitError(11000, "Json parse error", e);
        }
    }
}
