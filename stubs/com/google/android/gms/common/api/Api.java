// Stand-in for Google Play services' Api: a token that names an API for GoogleApiClient.Builder.
package com.google.android.gms.common.api;

/**
 * Not generic here, unlike the library's Api with its options type.
 */
public final class Api {
}
