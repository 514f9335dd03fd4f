package com.mivoria.z1.baiduai.model;

/**
 * A successful (error_code 0) reply of the dialogue service. The app reads the dialogue result
 * from its own server, so the reply carries nothing more here.
 */
public class CommunicateResponse {

    public CommunicateResponse() {
    }
}
