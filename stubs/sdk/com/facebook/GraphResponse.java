// Stand-in for the Facebook SDK's GraphResponse (stubs/): the body that the Graph server sent, null when the request failed.
package com.facebook;

public class GraphResponse {
    /**
     * Holds only the raw body, unlike the SDK's class, which also offers getJSONObject and
     * getError.
     */
    private final String rawResponse;

    GraphResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    public String getRawResponse() {
        return rawResponse;
    }
}
