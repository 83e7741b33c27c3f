package com.zaldetra.arsys.rx.application.util;

import java.util.Arrays;
import java.util.Date;

import javax.ws.rs.core.CacheControl;
import javax.ws.rs.core.EntityTag;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.Response;

/**
 * Utility class for HTTP caching.
 *
 */
public final class CacheControlUtil {

    /**
     * Not instantiable; every member is static.
     */
    private CacheControlUtil() {
    }

    /**
     * Builds a CacheControl object for HTTP caching.
     * 
     * @param maxAge the maximum amount of time (seconds) for clients to cache the response.
     * @param mustRevalidate must the client revalidate the cached response when it becomes stale.
     * @return A CacheControl object for HTTP caching.
     */
    public static CacheControl buildCacheControl(int maxAge, boolean mustRevalidate) {
        CacheControl cacheControl = new CacheControl();
        cacheControl.setMaxAge(maxAge);
        cacheControl.setMustRevalidate(mustRevalidate);
        return cacheControl;
    }
    
    /**
     * Evaluate the preconditions on the Request.
     * 
     * @param request the Request object used in a resource method to request the preconditions.
     * @param modifiedDate the modified date value to be used in the preconditions computation
     * @param eTag the eTag value to be used in the preconditions computation
     *
     * @return null if the preconditions are met or nothing was given to evaluate, a ResponseBuilder
     * will be returned if one or more preconditions fail.
     */
    public static Response.ResponseBuilder evaluatePreconditions(Request request, Date modifiedDate, EntityTag eTag) {
        Response.ResponseBuilder responseBuilder = null;
        // When both values are given they are checked together in one call, so a check on only one
        // of them cannot pass on its own. When both are null nothing is evaluated and null is
        // returned.
        if(modifiedDate != null && eTag != null) {
            responseBuilder = request.evaluatePreconditions(modifiedDate, eTag);
        } else if(eTag != null) {
            responseBuilder = request.evaluatePreconditions(eTag);
        } else if(modifiedDate != null) {
            responseBuilder = request.evaluatePreconditions(modifiedDate);
        }        
        return responseBuilder;
    }

    /**
     * Create an entity tag based on the provided byte array.
     *
     * @param bytes the content the entity tag is computed from.
     * @return the new entity tag instance.
     */
    public static EntityTag createEntityTag(byte[] bytes) {
        // Equal content always gives the same tag. A null array hashes to 0, which gives the tag
        // "0".
        int hashCode = Arrays.hashCode(bytes);
        // A negative hash is written as unsigned hex, e.g. -1 gives "ffffffff".
        return new EntityTag(Integer.toHexString(hashCode));
    }

}
