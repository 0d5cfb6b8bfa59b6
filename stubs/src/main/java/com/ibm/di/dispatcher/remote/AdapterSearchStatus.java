package com.ibm.di.dispatcher.remote;

import com.ibm.di.exception.AdaptersException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the directory-integrator client: one batch of a search an assembly line runs:
 * its entries, whether the search is finished, and the status code (0 pending, 1 success, 2
 * failure) and reason of the search; the handle names the running assembly line.
 */
public class AdapterSearchStatus implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Object assemblyLineHandle;
	private final Collection entries;
	private final boolean finished;
	private final Integer statusCode;
	private final String reasonMessage;
	private final Collection reasonMessageArgs = new ArrayList();

	public AdapterSearchStatus(Object assemblyLineHandle, Collection entries, boolean finished, int statusCode,
			String reasonMessage) {
		this.assemblyLineHandle = assemblyLineHandle;
		this.entries = entries != null ? entries : new ArrayList();
		this.finished = finished;
		this.statusCode = Integer.valueOf(statusCode);
		this.reasonMessage = reasonMessage;
	}

	public Object getAssemblyLineHandle() throws AdaptersException {
		if (assemblyLineHandle == null)
			throw new AdaptersException("no assembly line");
		return assemblyLineHandle;
	}

	public Collection getEntryList() {
		return entries;
	}

	public boolean isSearchFinished() {
		return finished;
	}

	public boolean didErrorOccur() {
		return statusCode.intValue() == 2;
	}

	public Object getStatusCode() {
		return statusCode;
	}

	public String getReasonMessage() {
		return reasonMessage;
	}

	public Collection getReasonMessageArgs() {
		return reasonMessageArgs;
	}
}
