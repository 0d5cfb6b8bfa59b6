package com.ibm.itim.fesiextensions;

/**
 * Marks the objects that run the scripts of provisioning policies while their entitlements are
 * joined, as the runtime context of those scripts.
 */
public interface PolicyJoinRuntimeContext {
}
