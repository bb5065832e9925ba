// Stand-in for Google Play services' Api (play-services-base is served, but not put on the build for this one class): names one Google API for GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public final class Api {
}
