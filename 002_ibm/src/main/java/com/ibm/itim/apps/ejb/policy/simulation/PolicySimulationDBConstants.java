package com.ibm.itim.apps.ejb.policy.simulation;

/** Names shared by the policy simulation classes that read and write the analysis tables (they implement it). */
public interface PolicySimulationDBConstants {
}
