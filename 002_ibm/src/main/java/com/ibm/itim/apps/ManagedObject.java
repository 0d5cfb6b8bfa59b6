package com.ibm.itim.apps;

/**
 * A client-side handle on one object of the server (a person, an account, a policy, a workflow
 * process, ...): it carries the object's name, the platform context its calls go through and the
 * subject of the user on whose behalf they run.
 */
public interface ManagedObject {
}
