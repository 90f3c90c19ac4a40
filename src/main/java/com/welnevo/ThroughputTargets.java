/*
 * Holds fixed download targets, each a TestEndpoint built from a URL and a short label.
 */
package com.welnevo;

public final class ThroughputTargets {
    /**
     * The first argument is the URL to fetch and the second a readable label.
     */
    public static final TestEndpoint googleTarget = new TestEndpoint("https://google.com", "google.com https");
    public final static TestEndpoint facebookTarget = new TestEndpoint("https://www.facebook.com", "facebook.com https");

    public final static TestEndpoint googleStorageTarget = new TestEndpoint("https://storage.example/data600mb.zip", "google storage https");

    public final static TestEndpoint cloudfrontTarget = new TestEndpoint("https://cdn-one.example/data600mb.zip", "cloudfront https");

    public final static TestEndpoint akamaiTarget = new TestEndpoint("https://cdn-two.example/data600mb.zip", "akamai https");
}
