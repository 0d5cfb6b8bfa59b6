/*
 * Resolves a workflow participant, given as a type code, into a set of system user accounts, using
 * the ExecutionContext for process info, the service resource, the requestee and script
 * evaluation. Both getParticipantUsers overloads dispatch on the code to a private resolve method.
 * Most of those methods turn persons into their accounts through getUserFromPerson and pass each
 * account through addParticipantUsers, which swaps in active delegates. Every path adds into the
 * one users set, which nothing in this class clears, so calls on the same instance accumulate
 * results. Most directory lookup failures are logged and swallowed, leaving whatever was collected
 * so far.
 */
package com.ibm.itim.workflow.engine;

import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.domain.AdminDomainEntity;
import com.ibm.itim.dataservices.model.domain.BusinessPartnerEntity;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.system.Delegate;
import com.ibm.itim.dataservices.model.system.SystemRoleEntity;
import com.ibm.itim.dataservices.model.system.SystemUser;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.workflow.definition.Participant;
import com.ibm.itim.workflow.model.type.ProcessInfo;
import com.ibm.itim.workflow.model.type.RuntimeParticipant;
import com.ibm.itim.workflow.util.ModelObjectHelper;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Each instance pairs one execution context with one growing result set, so a fresh instance is
 * needed to get the users of a single participant on their own.
 */
public class ParticipantResolution {
	private static final String CLASS_NAME = ParticipantResolution.class
			.getName();

	/**
	 * Supplies the process info, service, requestee DN and script evaluation that the resolve
	 * methods read; it is set once in the constructor.
	 */
	private ExecutionContext ctx = null;

	/**
	 * Raw set of SystemUserEntity shared by every resolve path; duplicates are dropped only as far
	 * as the entity's equals and hashCode treat them as equal.
	 */
	private java.util.HashSet users = null;

	private static final PDLogger traceLogger = JLogUtil
			.getTraceLogger(ParticipantResolution.class);

	// Constructor
	ParticipantResolution(ExecutionContext ctx) {
		// The constructor has no access modifier, so only this package can create resolvers.
		this.ctx = ctx;
		users = new java.util.HashSet();     
	}

	/**
	 * Gets list of users.
	 * 
	 * @param participant
	 * @return a Collection of SystemUserEntity
	 */
	public Collection getParticipantUsers(RuntimeParticipant participant) {
		// The type must be non-null, since it is compared with equalsIgnoreCase below; this
		// overload reads the DN already held by the runtime participant.
		String type = participant.getType();
		DistinguishedName dn = participant.getDistinguishedName();

		if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME,
					"getParticipantUsers", "ParticipantType=" + type
							+ ",Participant=" + dn);
		}

		try {
			// Codes match case-insensitively, so "r" and "R" both select role resolution. Unlike
			// the definition overload, this one handles "U" (a direct account DN) but not "CM".
			if (type.equalsIgnoreCase("R")) {
				// Role participant
				DistinguishedName roleDN = participant
						.getDistinguishedName();
				resolveRole(roleDN);
			} else if (type
					.equalsIgnoreCase("SO")) {
				// Resolve service owner
				resolveServiceOwner();
			} else if (type
					.equalsIgnoreCase("SP")) {
				// Resolve sponsor
				resolveSponsor();
			} else if (type
					.equalsIgnoreCase("SU")) {
				// Resolve supervisor
				resolveSupervisor();
			} else if (type
					.equalsIgnoreCase("SA")) {
				// Resolve system administrator
				resolveSystemAdmin();
			} else if (type
					.equalsIgnoreCase("P")) {
				// Person participant
				DistinguishedName personDN = participant
						.getDistinguishedName();
				resolvePerson(personDN);
			} else if (type
					.equalsIgnoreCase("U")) {
				// Account participant
				DistinguishedName userDN = participant
						.getDistinguishedName();
				resolveUser(userDN);
			} else if (type
					.equalsIgnoreCase("RR")) {
				// Requestor
				resolveRequestor();
			} else if (type
					.equalsIgnoreCase("RE")) {
				// Requestee
				resolveRequestee();
			} else if (type
					.equalsIgnoreCase("DA")) {
				// Resolve Domain Admin
				resolveDomainAdmin();
			} else {
				// An unknown code adds nothing, and the set is returned as it was, possibly empty.
				if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
					traceLogger.text(Level.DEBUG_MAX, CLASS_NAME,
							"getParticipantUsers", "Invalid participant type:"
									+ type);
				}
			}
		} catch (ModelCommunicationException mce) {
			// This overload declares no checked exceptions, so a communication failure is logged
			// and the caller gets the users added before the failure.
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME,
					"getParticipantUsers", mce);
		}

		// Returns the live internal set, not a copy; later calls on this instance keep adding to
		// the same object.
		return this.users;
	}

	/**
	 * Gets list of users.
	 * 
	 * @param participant
	 * @return a Collection of SystemUserEntity
	 * @throws ModelCommunicationException
	 */
	public Collection getParticipantUsers(Participant participant)
	throws ModelCommunicationException, ScriptEvaluationException {
		String type = participant.getType();
		// The participant name is parsed as a DN for every type, though only R, P and DA use it.
		DistinguishedName dn = new DistinguishedName(
				participant.getName());

		if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME,
					"getParticipantUsers", "ParticipantType=" + type
							+ ",Participant=" + dn);
		}

		// This overload lets ModelCommunicationException and ScriptEvaluationException reach the
		// caller, adds "CM" script participants, and lets DA take an explicit person DN; it has no
		// "U" branch.
		if (type.equalsIgnoreCase("R")) {
			// Role participant
			DistinguishedName roleDN = new DistinguishedName(participant
					.getName());
			resolveRole(roleDN);
		} else if (type
				.equalsIgnoreCase("SO")) {
			// Resolve service owner
			resolveServiceOwner();
		} else if (type
				.equalsIgnoreCase("SP")) {
			// Resolve sponsor
			resolveSponsor();
		} else if (type
				.equalsIgnoreCase("SU")) {
			// Resolve supervisor
			resolveSupervisor();
		} else if (type
				.equalsIgnoreCase("SA")) {
			// Resolve system administrator
			resolveSystemAdmin();
		} else if (type
				.equalsIgnoreCase("P")) {
			// Person participant
			DistinguishedName personDN = new DistinguishedName(participant
					.getName());
			resolvePerson(personDN);
		} else if (type
				.equalsIgnoreCase("RR")) {
			// Requestor
			resolveRequestor();
		} else if (type
				.equalsIgnoreCase("RE")) {
			// Requestee
			resolveRequestee();
		} else if (type
				.equalsIgnoreCase("DA")) {
			// When the participant carries a DN string, the search for admins starts from that
			// person's container; otherwise it falls back to the service or requestee based
			// search.
			if (dn != null && dn.getAsString() != null) {
				resolveDomainAdmin(dn);
			} else {
				// Resolve Domain Admin
				resolveDomainAdmin();
			}
		} else if (type
				.equalsIgnoreCase("CM")) {
			// Resolve Custom
			String script = participant.getImplementation();
			// The participant's implementation text is the script to evaluate; its result may
			// itself contain participants, which are resolved recursively.
			resolveCustom(script);
		} else {
			if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
				traceLogger.text(Level.DEBUG_MAX, CLASS_NAME,
						"getParticipantUsers", "Invalid participant type:"
								+ type);
			}
		}

		return this.users;
	}

	/**
	 * Checks whether the given system user is one of the resolved users of
	 * the participant.
	 * 
	 * @param participant
	 * @param systemUserDN
	 * @return true or false
	 */
	public boolean isParticipantUser(RuntimeParticipant participant,
			DistinguishedName systemUserDN) {

		if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "isParticipantUser",
					"participant=" + participant + ", systemUser=" + systemUserDN);
		}

		// Resolves into the shared set, so users gathered by earlier calls on this instance also
		// count as matches.
		Collection col = getParticipantUsers(participant);

		for (Iterator e = col.iterator(); e.hasNext();) {
			SystemUserEntity user = (SystemUserEntity) e.next();
			
			// Matches by DN equality, not by entity identity.
			if (user.getDistinguishedName().equals(systemUserDN)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Method resolveSystemAdmin.
	 * 
	 * @throws ModelCommunicationException
	 */
	private void resolveSystemAdmin() throws ModelCommunicationException {
		try {
			// The tenant of the current process selects which system administrator role is used.
			DistinguishedName tenantDN = ctx.getProcessInfo()
			.getTenantDN();

			// get system administrator role
			SystemRoleEntity sysAdmin = ModelObjectHelper
			.getSystemAdminRole(tenantDN);
			Collection col = sysAdmin.getMembers();

			// add members of this role to the list of notification targets
			for (Iterator e = col.iterator(); e.hasNext();) {
				SystemUserEntity userEntity = (SystemUserEntity) e.next();

				// Each role member goes through the delegation check, so an admin with an active
				// delegate is replaced by that delegate.
				addParticipantUsers(userEntity);
			}
		} catch (ObjectNotFoundException e) {
			// On a lookup failure the error is logged, and any members added before it stay in the
			// set.
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME,
					"resolveSystemAdmin", e);
		} catch (PartialResultsException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME,
					"resolveSystemAdmin", e);
		} catch (ModelIntegrityException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME,
					"resolveSystemAdmin", e);
		}
	}

	/**
	 * Method resolvePerson.
	 * 
	 * @param personDN
	 * @throws ModelCommunicationException
	 */
	private void resolvePerson(DistinguishedName personDN)
	throws ModelCommunicationException {
		if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "resolvePerson",
					"person=" + personDN);
		}

		// A person DN expands to every account the person owns; a person with no accounts adds
		// nothing.
		getUserFromPerson(personDN);
	}

	/**
	 * Method resolveUser.
	 * 
	 * @param userDN
	 * @throws ModelCommunicationException
	 */
	private void resolveUser(DistinguishedName userDN)
	throws ModelCommunicationException {
		if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "resolveUser", "user="
					+ userDN);
		}

		// An account DN is looked up directly, with no person lookup, but delegation still
		// applies.
		addParticipantUsers(userDN);
	}

	/**
	 * Method resolveRole.
	 * 
	 * @param roleDN
	 * @throws ModelCommunicationException
	 */
	private void resolveRole(DistinguishedName roleDN)
	throws ModelCommunicationException {
		if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "resolveRole",
					"role=" + roleDN);
		}

		try {
			// Role members are expected to be PersonEntity objects, since they are cast as such;
			// each member's accounts are then added.
			Collection roleMembers = ModelObjectHelper.getRoleMembers(roleDN);

			for (Iterator iterator = roleMembers.iterator(); iterator
			.hasNext();) {
				PersonEntity person = (PersonEntity) iterator.next();
				this.getUserFromPerson(person.getDistinguishedName());
			}
		} catch (ObjectNotFoundException e) {
			// A missing role or partial results are logged; members already processed remain in
			// the set.
			traceLogger.exception(Level.DEBUG_MIN,
					CLASS_NAME, "resolveRole", e,
					"Failed to retrieve users in role " + roleDN);
		} catch (PartialResultsException e) {
			traceLogger.exception(Level.DEBUG_MIN,
					CLASS_NAME, "resolveRole", e,
					"Failed to retrieve users in role " + roleDN);
		}
	}

	/**
	 * Method resolveServiceOwner.
	 * 
	 * @throws ModelCommunicationException
	 */
	private void resolveServiceOwner() throws ModelCommunicationException {
		try {
			// With no service on the process, or a service with no owner, nothing is added.
			ServiceEntity sEntity = ctx.getResource();

			if (sEntity != null) {
				// get service's owner
				PersonEntity pe = sEntity.getOwner();

				if (pe != null) {
					this.getUserFromPerson(pe.getDistinguishedName());
				}
			}
		} catch (ModelIntegrityException e) {
			traceLogger.exception(Level.DEBUG_MIN,
					CLASS_NAME, "resolveServiceOwner", e,
					"Failed to retrieve serice owner");
		}
	}

	/**
	 * Method resolveRequestor.
	 * 
	 * @throws ModelCommunicationException
	 */
	private void resolveRequestor() throws ModelCommunicationException {
		try {
			ExecutionContext parentCtx = this.ctx;
			ProcessInfo rootProcessInfo = this.ctx.getProcessInfo();

			// Climbs parent process ids until one is 0, so the requester of the top-level process
			// is used. Example: a subprocess with parent 57, where process 57 has parent 0,
			// resolves to the requester of process 57.
			while (rootProcessInfo.getParentProcessId() != 0) {
				parentCtx = new ExecutionContext(rootProcessInfo
						.getParentProcessId());
				rootProcessInfo = parentCtx.getProcessInfo();
			}
			DistinguishedName requestorDN = rootProcessInfo.getRequester()
			.getDistinguishedName();
			SystemUserEntity suEntity = ModelObjectHelper
			.getSystemUser(requestorDN);
			// The requester's account is added directly rather than expanded through a person
			// lookup.
			addParticipantUsers(suEntity);
		} catch (ObjectNotFoundException e) {
			traceLogger.exception(Level.DEBUG_MIN,
					CLASS_NAME, "resolveRequestor", e,
					"Failed to resolve requestor");
		}
	}

	/**
	 * Method resolveRequestee.
	 * 
	 * @throws ModelCommunicationException
	 */
	private void resolveRequestee() throws ModelCommunicationException {
		// The requestee DN is expanded as a person, so all of the requestee's accounts are added.
		resolvePerson(this.ctx.getRequesteeDN());
	}

	/**
	 * Method resolveSponsor.
	 * 
	 * @throws ModelCommunicationException
	 */
	private void resolveSponsor() throws ModelCommunicationException {
		try {
			DistinguishedName personDN = this.ctx
			.getRequesteeDN();
			PersonEntity person = ModelObjectHelper.getPerson(personDN);

			// Only business partner persons carry a sponsor; any other person is logged and adds
			// nothing.
			if (person instanceof BusinessPartnerEntity) {
				PersonEntity sponsorPerson = ((BusinessPartnerEntity) person)
				.getSponsor();

				if (sponsorPerson != null) {
					getUserFromPerson(sponsorPerson.getDistinguishedName());
				}
			} else {
				traceLogger
				.text(Level.DEBUG_MID,
						CLASS_NAME,
						"resolveSponsor",
						"Skipped sponsor resolve because the person was not a BusinessPartnerPerson");
			}
		} catch (ObjectNotFoundException e) {
			traceLogger.exception(Level.DEBUG_MIN,
					CLASS_NAME, "resolveSponsor", e,
					"Failed to retrieve sponsors");
		} catch (ModelIntegrityException e) {
			traceLogger.exception(Level.DEBUG_MIN,
					CLASS_NAME, "resolveSponsor", e,
			"Failed to retrieve sponsors");
		}
	}

	/**
	 * Method resolveSupervisor.
	 * 
	 * @throws ModelCommunicationException
	 */
	private void resolveSupervisor() throws ModelCommunicationException {
		try {
			DistinguishedName personDN = this.ctx
			.getRequesteeDN();

			// A null requestee DN is only logged; unlike resolveSponsor, no person lookup is
			// attempted.
			if (personDN != null) {
				PersonEntity person = ModelObjectHelper.getPerson(personDN);

				PersonEntity supervisor = person.getSupervisor();

				if (supervisor != null) {
					getUserFromPerson(supervisor.getDistinguishedName());
				}
			} else {
				if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
					traceLogger
					.text(Level.DEBUG_MAX, CLASS_NAME,
							"resolveSupervisor",
							"Failed to retrieve supervisor, requesteeDN = null");
				}
			}
		} catch (ObjectNotFoundException e) {
			traceLogger.exception(Level.DEBUG_MIN,
					CLASS_NAME, "resolveSupervisor", e,
					"Failed to retrieve supervisor");
		} catch (ModelIntegrityException e) {
			traceLogger.exception(Level.DEBUG_MIN,
					CLASS_NAME, "resolveSupervisor", e,
					"Failed to retrieve supervisor");
		}
	}

	/**
	 * Method resolveDomainAdmin. Resolves the administrators of the nearest
	 * admin domain above the service of the current process, or, when the
	 * process has no service, above the requestee.
	 * 
	 * @throws ModelCommunicationException
	 */
	private void resolveDomainAdmin() throws ModelCommunicationException {
		// Both branches below stop at the first admin domain, going upward, that has at least one
		// administrator.
		try {
			// with a service, search upward from the service's container

			ServiceEntity sEntity = ctx.getResource();

			// Example: a service in a plain container under domain B with no admins, which sits
			// under domain C with two admins, resolves to the accounts of C's two admins.
			if (sEntity != null) {
				DirectoryObjectEntity container = sEntity
				.getParent();

				while (container != null) {
					if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
						traceLogger
						.text(Level.DEBUG_MAX, CLASS_NAME,
								"resolveDomainAdmin",
								"Current container is:"
								+ container
								.getDistinguishedName());
					}

					if (container instanceof AdminDomainEntity) {
						Collection admins = ((AdminDomainEntity) container)
						.getAdministrators();

						// A domain with a null or empty administrator list is passed over, and the
						// search continues with its parent.
						if (admins != null && admins.size() > 0) {
							if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
								traceLogger
								.text(Level.DEBUG_MAX,
										CLASS_NAME,
										"resolveDomainAdmin",
										"Admin found:"
										+ admins
										.size());
							}

							for (Iterator e = admins.iterator(); e.hasNext();) {
								PersonEntity person = (PersonEntity) e
								.next();

								if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
									traceLogger
									.text(Level.DEBUG_MAX,
											CLASS_NAME,
											"resolveDomainAdmin",
											"Admin is:"
											+ person
											.getDistinguishedName());
								}

								getUserFromPerson(person
										.getDistinguishedName());
							}

							// Leaves the loop once a domain with admins is found, so higher
							// domains are not added.
							break;
						}
					}

					// Moves one level up; the loop ends with nothing added when the top is reached
					// with no admins found.
					container = container.getParent();
				}
			} else {
				// With no service, the search starts from the requestee's container instead.
				DistinguishedName reqDN = ctx.getRequesteeDN();

				if (reqDN != null && reqDN.getAsString() != null) {
					// resolve administrators registered for the
					// requestee container
					PersonEntity personEntity = getRequestee(reqDN);

					// getRequestee returns null when the person is not found, and then nothing is
					// added.
					if (personEntity != null) {
						DirectoryObjectEntity container = personEntity
						.getParent();

						while (container != null) {
							if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
								traceLogger
								.text(Level.DEBUG_MAX, CLASS_NAME,
										"resolveDomainAdmin",
										"Current container is:"
										+ container
										.getDistinguishedName());
							}

							if (container instanceof AdminDomainEntity) {
								Collection admins = ((AdminDomainEntity) container)
								.getAdministrators();

								if (admins != null && admins.size() > 0) {
									if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
										traceLogger
										.text(Level.DEBUG_MAX,
												CLASS_NAME,
												"resolveDomainAdmin",
												"Admin found:"
												+ admins
												.size());
									}

									for (Iterator e = admins.iterator(); e
									.hasNext();) {
										PersonEntity person = (PersonEntity) e
										.next();

										if (traceLogger
												.isLoggable(Level.DEBUG_MAX)) {
											traceLogger
											.text(Level.DEBUG_MAX,
													CLASS_NAME,
													"resolveDomainAdmin",
													"Admin is:"
													+ person.getDistinguishedName());
										}

										getUserFromPerson(person
												.getDistinguishedName());
									}

									break;
								}
							}

							container = container.getParent();
						}
					}
				}
			}
		} catch (ModelIntegrityException e) {
			traceLogger.exception(Level.DEBUG_MIN,
					CLASS_NAME, "resolveDomainAdmin", e,
			"Failed to perform participant resolution");
		}
	}

	/**
	 * Method resolveDomainAdmin. Resolves the administrators of the nearest
	 * admin domain above the person with the given DN.
	 * 
	 * @throws ModelCommunicationException
	 */
	private void resolveDomainAdmin(DistinguishedName dn)
	throws ModelCommunicationException {
		try {
			// Same upward walk as the requestee branch of the no-argument form, but starting from
			// the given person.
			if (dn != null && dn.getAsString() != null) {
				// resolve administrators registered for the
				// requestee container
				PersonEntity personEntity = getRequestee(dn);

				if (personEntity != null) {
					DirectoryObjectEntity container = personEntity
					.getParent();

					while (container != null) {
						if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
							traceLogger
							.text(Level.DEBUG_MAX, CLASS_NAME,
									"resolveDomainAdmin",
									"Current container is:"
									+ container
									.getDistinguishedName());
						}

						if (container instanceof AdminDomainEntity) {
							Collection admins = ((AdminDomainEntity) container)
							.getAdministrators();

							if (admins != null && admins.size() > 0) {
								if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
									traceLogger
									.text(Level.DEBUG_MAX,
											CLASS_NAME,
											"resolveDomainAdmin",
											"Admin found:" + admins.size());
								}

								for (Iterator e = admins.iterator(); e
								.hasNext();) {
									PersonEntity person = (PersonEntity) e
									.next();

									if (traceLogger
											.isLoggable(Level.DEBUG_MAX)) {
										traceLogger
										.text(Level.DEBUG_MAX,
												CLASS_NAME,
												"resolveDomainAdmin",
												"Admin is:"
												+ person.getDistinguishedName());
									}

									getUserFromPerson(person
											.getDistinguishedName());
								}

								break;
							}
						}

						container = container.getParent();
					}
				}
			}
		} catch (ModelIntegrityException e) {
			traceLogger.exception(Level.DEBUG_MIN,
					CLASS_NAME, "resolveDomainAdmin", e,
			"Failed to perform participant resolution");
		}
	}

	/**
	 * Method resolveCustom.
	 * 
	 * @param script
	 * @throws ModelCommunicationException
	 * @throws ScriptEvaluationException
	 */
	private void resolveCustom(java.lang.String script)
	throws ModelCommunicationException, ScriptEvaluationException {
		if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
			traceLogger
			.text(Level.DEBUG_MAX, CLASS_NAME, "resolveCustom", "script="
					+ script);
		}

		try {
			// The script result may be a single Participant or a Collection; anything else,
			// including null, is logged and ignored.
			Object obj = ctx.evaluateScript(script);

			if (obj instanceof java.util.Collection) {
				Collection col = (Collection) obj;
				Iterator e = col.iterator();

				while (e.hasNext()) {
					Object o = e.next();
					
					// Collection elements that are not Participant objects are skipped without a
					// log entry.
					if (o instanceof Participant) {
						
						// getParticipantUsers fills and returns this same users set, so the
						// resolved accounts reach it through the recursive call itself.
						users.addAll(getParticipantUsers((Participant) o));
					}
				}
			} else if (obj instanceof Participant) {
				users.addAll(getParticipantUsers((Participant) obj));
			} else {
				if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
					traceLogger.text(Level.DEBUG_MAX, CLASS_NAME,
							"resolveCustom",
							"Invalid object " + (obj == null ? "null" : obj.getClass().getName())
							+ " return from the custom JavaScript");
				}
			}
		} catch (ScriptEvaluationRetryException e) {
			// A retry failure is rethrown so the caller can decide to retry; any other script
			// failure below is logged and resolution goes on with what is already collected.
			traceLogger.exception(Level.DEBUG_MIN,
					CLASS_NAME, "resolveCustom", e,
					"Failed to perform participant resolution");

			/**
			 * Retry exceptions are propagated to the caller
			 */
			throw e;
		} catch (ScriptEvaluationException e) {
			traceLogger.exception(Level.DEBUG_MIN,
					CLASS_NAME, "resolveCustom", e,
					"Failed to perform participant resolution");
		}
	}

	/**
	 * Method addParticipantUsers.
	 * 
	 * @param userDN
	 * @throws ModelCommunicationException
	 */
	private void addParticipantUsers(DistinguishedName userDN)
	throws ModelCommunicationException {
		if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "addParticipantUsers",
					"userDN=" + userDN);
		}

		try {
			// An unknown account DN is logged as an invalid user and skipped.
			SystemUserEntity user = ModelObjectHelper.getSystemUser(userDN);
			addParticipantUsers(user);
		} catch (ObjectNotFoundException e) {
			traceLogger.exception(Level.DEBUG_MIN,
					CLASS_NAME, "addParticipantUsers", e,
			"Invalid user");
		}
	}

	/**
	 * Method addParticipantUsers.
	 * 
	 * @param user
	 * @throws ModelCommunicationException
	 */
	private void addParticipantUsers(SystemUserEntity user)
	throws ModelCommunicationException {
		if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "addParticipantUsers",
					"user=" + user);
		}

		try {
			// A delegated user is replaced by each delegate whose window includes now. If no
			// delegate is currently valid, notifyUser stays true and the user is added.
			SystemUser userInfo = (SystemUser) user.getDirectoryObject();
			boolean notifyUser = true;
			if (userInfo.isDelegated()) {
				// resolve the user's delegates
				Collection delegates = user.getDelegates();
				for (Iterator e = delegates.iterator(); e.hasNext();) {
					Delegate dInfo = (Delegate) e.next();

					// check to see if the delegate is valid
					Date currentDate = new Date();
					// The current time is read again for each delegate, so the check uses the time
					// of that iteration.
					DistinguishedName delegateDN = dInfo.getDelegateDN();

					// Both ends are inclusive. Example: start 1000 ms, end 2000 ms and now 2000 ms
					// counts as valid; now 2001 ms does not.
					if (dInfo.getStartDate().getTime() <= currentDate
							.getTime()
							&& dInfo.getEndDate().getTime() >= currentDate
							.getTime()) {
						// add this delegate to the list of notification
						// targets
						users.add(
								ModelObjectHelper.getSystemUser(delegateDN));

						notifyUser = false; // don't notify the user
						// himself
					} else {
						if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
							traceLogger
							.text(Level.DEBUG_MAX, CLASS_NAME,
									"addParticipantUsers", "Delegate "
									+ dInfo.getDelegateDN()
									+ " is not valid");
						}
					}
				}
			}

			// A user with no valid delegate, or with no delegation at all, is added directly.
			if (notifyUser) {
				users.add(user);
			}
		} catch (ObjectNotFoundException e) {
			traceLogger.exception(Level.DEBUG_MIN,
					CLASS_NAME, "addParticipantUsers", e,
					"Failed to retrieve delegates");
		}
	}

	/**
	 * Method getUserFromPerson.
	 * 
	 * @param personDN
	 * @throws ModelCommunicationException
	 */
	private void getUserFromPerson(DistinguishedName personDN)
	throws ModelCommunicationException {
		if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
			traceLogger
			.text(Level.DEBUG_MAX, CLASS_NAME, "getUserFromPerson",
					"person=" + personDN);
		}

		try {
			// Each account of the person passes through the delegation check before it is added.
			Collection col = ModelObjectHelper.getEnroleAccounts(personDN);
			Iterator e = col.iterator();

			while (e.hasNext()) {
				addParticipantUsers((SystemUserEntity) e.next());
			}
		} catch (ObjectNotFoundException e) {
			// A missing person or partial results are logged; accounts added before the failure
			// remain.
			traceLogger.exception(Level.DEBUG_MIN,
					CLASS_NAME, "resolvePerson", e,
					"Invalid person participant " + personDN);
		} catch (PartialResultsException e) {
			traceLogger.exception(Level.DEBUG_MIN,
					CLASS_NAME, "resolvePerson", e,
					"Invalid person participant " + personDN);
		}
	}

	/**
	 * Method getRequestee.
	 * 
	 * @param requesteeDN
	 * @throws ModelCommunicationException
	 * @return PersonEntity
	 */
	private PersonEntity getRequestee(DistinguishedName requesteeDN)
	throws ModelCommunicationException {
		PersonEntity personEntity = null;

		if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "getRequestee",
					"requestee=" + requesteeDN);
		}

		try {
			// Returns null when the person is not found, so callers must check before walking
			// containers.
			personEntity = ModelObjectHelper.getPerson(requesteeDN);
		} catch (ObjectNotFoundException e) {
			traceLogger.exception(Level.DEBUG_MIN,
					CLASS_NAME, "getRequestee", e,
					"Invalid requestee " + requesteeDN);
		}

		return personEntity;
	}
}
