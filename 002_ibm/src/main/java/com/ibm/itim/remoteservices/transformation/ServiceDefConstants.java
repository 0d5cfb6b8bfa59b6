package com.ibm.itim.remoteservices.transformation;

/**
 * Shared by the parts of a service definition (operations, connectors, parameters) as they
 * write themselves back as XML.
 */
public interface ServiceDefConstants {
}
