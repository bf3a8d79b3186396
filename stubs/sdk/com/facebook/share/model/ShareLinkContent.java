// Stand-in for the Facebook SDK's ShareLinkContent (stubs/): a link and the words that go with it.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    /**
     * These are public fields here, where the SDK's class offers getters such as getContentUrl
     * instead.
     */
    public final String contentTitle, contentDescription;
    public final Uri imageUrl, contentUrl;

    private ShareLinkContent(Builder builder) {
        contentTitle = builder.contentTitle;
        contentDescription = builder.contentDescription;
        imageUrl = builder.imageUrl;
        contentUrl = builder.contentUrl;
    }

    public static final class Builder {
        private String contentTitle, contentDescription;
        private Uri imageUrl, contentUrl;

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
