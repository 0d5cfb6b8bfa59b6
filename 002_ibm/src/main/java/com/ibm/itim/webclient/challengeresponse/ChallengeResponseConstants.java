package com.ibm.itim.webclient.challengeresponse;

/** Names shared by the servlets of this part of the web client (they implement it). */
public interface ChallengeResponseConstants {
}
