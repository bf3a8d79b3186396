// Stand-in for the Facebook SDK's HttpMethod (stubs/).
package com.facebook;

public enum HttpMethod {
    /**
     * There is no DELETE here, unlike the SDK's enum.
     */
    GET, POST
}
