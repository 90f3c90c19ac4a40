// Stand-in for AppLovin's initialization result (the callers do not read it).
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
}
