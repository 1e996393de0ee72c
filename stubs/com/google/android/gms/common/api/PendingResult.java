// Stand-in for Google Play services' PendingResult: the stand-ins answer at once.
package com.google.android.gms.common.api;

/**
 * Only await here, with any result type; the library's R must be a Result.
 */
public interface PendingResult<R> {
    R await();
}
