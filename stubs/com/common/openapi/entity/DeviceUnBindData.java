/*
 * Stand-in for the Lecheng open SDK's openapi module (com.common.openapi): the parameters of an unbind call.
 */
package com.common.openapi.entity;

import java.io.Serializable;

public class DeviceUnBindData implements Serializable {

    public RequestData data = new RequestData();

    public static class RequestData implements Serializable {
        public String deviceId;
    }
}
