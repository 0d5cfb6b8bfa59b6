package com.ibm.itim.apps.provisioning;

import java.io.Serializable;

/**
 * The outcome of testing the communication with the managed system of a service: status
 * {@link #SUCCESS} or {@link #FAILURE}, and for a failure what caused it where known.
 */
public class ServiceTestResult implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The constructor takes any int without checking it against these two, and a FAILURE may carry
	 * a null cause.
	 */
	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;

	private final int status;
	private final Throwable causeOfFailure;

	public ServiceTestResult(int status, Throwable causeOfFailure) {
		this.status = status;
		this.causeOfFailure = causeOfFailure;
	}

	public int getStatus() {
		return status;
	}

	public Throwable getCauseOfFailure() {
		return causeOfFailure;
	}
}
