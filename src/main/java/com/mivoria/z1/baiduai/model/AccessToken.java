package com.mivoria.z1.baiduai.model;

/**
 * An access token of the speech/dialogue service: the token, its lifetime in seconds and the raw
 * reply it was read from.
 */
public class AccessToken {

    private String accessToken;
    private int expiresIn;
    private String json;

    public AccessToken() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
