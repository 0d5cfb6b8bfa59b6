package com.ibm.itim.webclient.policy.util;

/** Names shared by the servlets of this part of the web client (they implement it). */
public interface PolicyConstants {
}
