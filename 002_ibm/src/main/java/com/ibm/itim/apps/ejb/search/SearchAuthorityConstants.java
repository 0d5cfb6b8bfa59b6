package com.ibm.itim.apps.ejb.search;

/** Names shared by the search authority classes (they implement it). */
public interface SearchAuthorityConstants {
}
