// Stand-in for the Facebook SDK's Sharer (stubs/).
package com.facebook.share;

public interface Sharer {
    /**
     * Has no post id here, unlike the SDK's Result.
     */
    final class Result {
    }
}
