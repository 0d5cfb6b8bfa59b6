package com.ibm.itim.remoteservices.provider.dsml2;

import com.ibm.dsml2.parser.BatchRequest;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.remoteservices.provider.RequestStatus;

import java.io.Reader;

/**
 * A request to a DSMLv2 service: the batch it sends, and how the service's answer becomes the
 * request's status.
 */
interface DSML2Message {

	BatchRequest getBatchRequest() throws ModelCommunicationException, ObjectNotFoundException;

	/**
	 * It declares no checked exception, so a refused request comes back as an unsuccessful status.
	 */
	RequestStatus checkResponse(Reader reader);
}
