// Stand-in for the Fabric SDK: HTTP methods.
package io.fabric.sdk.android.services.network;

public enum HttpMethod {
    PUT
}
