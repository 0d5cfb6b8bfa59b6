package com.ibm.itim.ui.api;

/**
 * A search request that also gives the server search request it wraps.
 */
public interface DetailedSearchRequest extends SearchRequest
{
    /**
     * Typed as Object; callers cast it to the server's own search request type.
     */
    Object getLegacySearchRequest();
}
