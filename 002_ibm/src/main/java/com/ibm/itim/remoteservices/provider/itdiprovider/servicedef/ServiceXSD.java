package com.ibm.itim.remoteservices.provider.itdiprovider.servicedef;

/**
 * The service definition (XML schema) of directory-integrator services, which the classes of the
 * provider share; the entries of its assembly lines carry their name in "$dn" and their class in
 * "objectclass".
 */
public interface ServiceXSD {
}
