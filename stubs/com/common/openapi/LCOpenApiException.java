/*
 * Stand-in for the Lecheng open-platform cloud: an error answer of an API method (code and
 * message), see LCOpenApi.
 */
package com.common.openapi;

public class LCOpenApiException extends Exception {

    private final String code;

    public LCOpenApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
