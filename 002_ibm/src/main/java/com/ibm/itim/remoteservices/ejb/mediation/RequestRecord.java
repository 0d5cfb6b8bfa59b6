package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.dataservices.model.DistinguishedName;

import java.io.Serializable;
import java.util.Date;

/**
 * A request to a service kept until its result arrives (a request the service took as pending)
 * or until it can be sent (a request held while the service is reconciled): its id, the
 * mediator (service lock) id, its type and operation, its target (the owner for an add, else the
 * account), its data (the account's attributes for an add, the changes for a modify, the
 * encrypted password for a password change or restore), the service, the time and the connection
 * point that takes the result.
 */
public class RequestRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The kind of a request record. */
	public static final class Type implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * The values 0 and 1 are what the TYPE column stores.
		 */
		public static final Type ASYNCHRONOUS_REQUEST = new Type(0);
		public static final Type INTRA_RECON_REQUEST = new Type(1);

		private final int value;

		private Type(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static Type valueOf(int value) {
			// Any value other than 1, including an unknown one, reads as ASYNCHRONOUS_REQUEST.
			return value == 1 ? INTRA_RECON_REQUEST : ASYNCHRONOUS_REQUEST;
		}

		/**
		 * Equality is by value, so a deserialized Type equals its constant although it is a
		 * different object. Compare with equals, not ==.
		 */
		public boolean equals(Object o) {
			return o instanceof Type && ((Type) o).value == value;
		}

		public int hashCode() {
			return value;
		}

		public String toString() {
			return value == 1 ? "INTRA_RECON_REQUEST" : "ASYNCHRONOUS_REQUEST";
		}
	}

	/** The operation of a request record. */
	public static final class Operation implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * NAMES is indexed by value, so its order must follow the constants below.
		 */
		private static final String[] NAMES = { "ADD", "MODIFY", "DELETE", "SUSPEND", "RESTORE", "CHANGE_PASSWORD" };
		public static final Operation ADD = new Operation(0);
		public static final Operation MODIFY = new Operation(1);
		public static final Operation DELETE = new Operation(2);
		public static final Operation SUSPEND = new Operation(3);
		public static final Operation RESTORE = new Operation(4);
		public static final Operation CHANGE_PASSWORD = new Operation(5);

		private final int value;

		private Operation(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static Operation valueOf(int value) {
			// Every call makes a new instance, so operations must be compared with equals, not ==.
			// A value out of range is kept as it is.
			return new Operation(value);
		}

		public boolean equals(Object o) {
			return o instanceof Operation && ((Operation) o).value == value;
		}

		public int hashCode() {
			return value;
		}

		public String toString() {
			// A value with no name prints as its number, e.g. 7 prints "7".
			return value >= 0 && value < NAMES.length ? NAMES[value] : String.valueOf(value);
		}
	}

	private final String id;
	private final String mediatorID;
	private final Type type;
	private final Operation operation;
	private final DistinguishedName target;
	private final Object data;
	private final DistinguishedName serviceDN;
	private final Date requestTime;
	private final ConnectionPoint connectionPoint;

	public RequestRecord(String id, String mediatorID, Type type, Operation operation, DistinguishedName target,
			Object data, DistinguishedName serviceDN, Date requestTime, ConnectionPoint connectionPoint) {
		this.id = id;
		this.mediatorID = mediatorID;
		this.type = type;
		this.operation = operation;
		this.target = target;
		this.data = data;
		this.serviceDN = serviceDN;
		this.requestTime = requestTime;
		this.connectionPoint = connectionPoint;
	}

	public String getId() { return id; }
	public String getMediatorID() { return mediatorID; }
	public Type getType() { return type; }
	public Operation getOperation() { return operation; }
	public DistinguishedName getTarget() { return target; }
	public Object getData() { return data; }
	public DistinguishedName getServiceDN() { return serviceDN; }
	public Date getRequestTime() { return requestTime; }
	public ConnectionPoint getConnectionPoint() { return connectionPoint; }

	public String toString() {
		return id + " " + type + " " + operation + " " + target + " on " + serviceDN;
	}
}
