package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.identity.OrganizationalContainerMO;
import com.ibm.itim.apps.identity.PersonMO;
import com.ibm.itim.apps.identity.RoleMO;
import com.ibm.itim.apps.identity.RoleManager;
import com.ibm.itim.apps.system.SystemRoleMO;
import com.ibm.itim.apps.system.SystemRoleManager;
import com.ibm.itim.apps.system.SystemUserMO;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Role;
import com.ibm.itim.dataservices.model.system.SystemRole;
import com.ibm.itim.dataservices.model.system.SystemUser;
import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.common.FilterUtils;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.servlet.http.HttpSession;

public class GroupImpl implements Group {

	public static final String COPYRIGHT = "IBM Confidential - OCO Source Materials (C) " +
		"COPYRIGHT IBM Corp. 2005 The source code for this program is not published " +
		"or otherwise divested of its trade secrets, irrespective of what has been " +
		"deposited with the U.S. Copyright Office.";

	private final static Logger LOGGER = Logger.getLogger(GroupImpl.class.getPackage().getName());
	// System administrator's ID
	private static String SYSTEM_ADMIN = "00000000000000000007";
	private PlatformContext platform = null;
	private Subject subject = null;
	private SystemRoleMO systemRoleMO = null;
	private SystemRole systemRole = null;
	private SystemRoleManager systemRoleManager = null;
	private RoleMO roleMO = null;
	private Role role = null;
	private RoleManager roleManager = null;
	private HttpSession session = null;
	
	/**
	 * Initialises this group.
	 */
	private void init(HttpSession session) {
		try {
			platform = ServerCallUtils.getPlatformContext();
		} catch (RemoteException e) {
			LOGGER.logp(Level.SEVERE, this.getClass().getName(), "init(init)", "ERROR_INTERNAL", e);
		} catch (ApplicationException e) {
			LOGGER.logp(Level.SEVERE, this.getClass().getName(), "init(init)", "ERROR_INTERNAL", e);
		}
		this.session = session;
		// subject must be set before the managers are built, because each manager captures it
		// here.
		subject = ServerCallUtils.getJaasSubject(session);
		systemRoleManager = new SystemRoleManager(platform, subject);
		roleManager = new RoleManager(platform, subject);
	}

	/**
	 * Default Constructor that instantiates a new empty Group.
	 * @param session the associated session
	 */
	public GroupImpl(HttpSession session) {
		init(session);
		// An unsaved group starts with empty attribute sets and no MO objects. create must run
		// before update, delete or any member call.
		systemRole = new SystemRole(new AttributeValues());
		role = new Role(new AttributeValues());
	}

	/**
	 * Constructor that retrieves a group with the given system role DN
	 *
	 * @param dN the DN of the group's system role
	 * @param session the associated session
	 * @throws RemoteException
	 * @throws ApplicationException
	 * @throws ITIMUIException
	 */
	public GroupImpl(String dN, HttpSession session) throws RemoteException, ApplicationException, ITIMUIException {
		init(session);
		// The system role is loaded by DN, and then the matching role is found by name.
		systemRoleMO = new SystemRoleMO(platform, subject, new DistinguishedName(dN));
		systemRole = systemRoleMO.getData();
		setRoleObjects();

	}

	/**
	 * Constructor that retrieves a group with the given role DN
	 *
	 * @param session the associated session
	 * @param dn the DN of the group's role
	 * @throws ITIMUIException
	 */
	public GroupImpl(HttpSession session, String dn) throws ITIMUIException {

		init(session);

		// The role is loaded by DN, and then the matching system role is found by name. Retrieval
		// failures are wrapped as ITIMUIException.
		roleMO = new RoleMO(platform, subject, new DistinguishedName(dn));

		try {
			role = roleMO.getData();
			setSystemRoleObjects();

		} catch (RemoteException e) {
			LOGGER.logp(Level.SEVERE, this.getClass().getName(), "GroupImpl(session,dn)",
				"ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		} catch (ApplicationException e) {
			LOGGER.logp(Level.SEVERE, this.getClass().getName(), "GroupImpl(session,dn)",
				"ERROR_GROUP_RETRIEVE", e);
			throw new ITIMUIException("ERROR_GROUP_RETRIEVE", e);
		}
	}
	
	/**
	 * Constructor that instantiates a Group using a role.
	 *
	 * @param role, the base ITIM object for the group
	 * @param session, the associated session
	 * @throws ITIMUIException
	 */
	public GroupImpl(Role role, HttpSession session) throws ITIMUIException {
		
		init(session);

		this.role = role;

		// The caller's Role is used as given and is not reloaded. Only the system role pair is
		// fetched.
		roleMO = new RoleMO(platform, subject, this.role.getDistinguishedName());

		try {
			setSystemRoleObjects();
		} catch (RemoteException e) {
			LOGGER.logp(Level.SEVERE, this.getClass().getName(), "GroupImpl(role,session)",
				"ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		} catch (ApplicationException e) {
			LOGGER.logp(Level.SEVERE, this.getClass().getName(), "GroupImpl(role,session)",
				"ERROR_GROUP_RETRIEVE", e);
			throw new ITIMUIException("ERROR_GROUP_RETRIEVE", e);
		}
	}

	/**
	 * Constructor that instantiates a Group using a systemRole.
	 * @param systemRole, the base ITIM object for the group
	 * @param session, the associated session
	 * @throws ITIMUIException
	 */
	public GroupImpl(SystemRole systemRole, HttpSession session) throws ITIMUIException {

		init(session);

		this.systemRole = systemRole;
		// The caller's SystemRole is used as given. Only the role pair is fetched.
		systemRoleMO = new SystemRoleMO(platform, subject, this.systemRole.getDistinguishedName());

		try {
			setRoleObjects();
		} catch (ITIMUIException e) {
			// a system role without the role of its name (the seeded ITIM Administrators): the group
			// of its system role alone, so its members' groups (the persona) can still be read
			LOGGER.logp(Level.FINE, this.getClass().getName(), "GroupImpl(systemRole,session)", "ERROR_GROUP_RETRIEVE", e);
		} catch (RemoteException e) {
			LOGGER.logp(Level.SEVERE, this.getClass().getName(), "GroupImpl(systemRole,session)",
				"ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		} catch (ApplicationException e) {
			LOGGER.logp(Level.SEVERE, this.getClass().getName(), "GroupImpl(systemRole,session)",
				"ERROR_GROUP_RETRIEVE", e);
			throw new ITIMUIException("ERROR_GROUP_RETRIEVE", e);
		}
	}

	/**
	 * Sets the role and roleMO objects for this group
	 *
	 * @throws RemoteException
	 * @throws ApplicationException
	 * @throws ITIMUIException
	 */
	private void setRoleObjects() throws RemoteException, ApplicationException ,ITIMUIException {
		AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session);
		// Searches under the organization in the session's "org_dn" property. Roles are matched by
		// the system role's name, with LDAP filter characters and '*' escaped so the name matches
		// literally.
		OrganizationalContainerMO orgMO = new OrganizationalContainerMO(platform, subject, (DistinguishedName) authObj.getProperty("org_dn"));
		// Requires systemRole to be set already, because its name drives the search.
		Collection roleMOs = roleManager.getRoles(orgMO,FilterUtils.escapeSpecialCharactersPlusSplatForLDAPSearchFilter(systemRole.getName()));
		// The pairing rests on equal names. With no match the group cannot be built, and with
		// several matches only the first one returned is used.
		if(roleMOs.size() == 0)
			throw new ITIMUIException("ERROR_GROUP_RETRIEVE");
		roleMO = (RoleMO) roleMOs.iterator().next();
		role = roleMO.getData();
	}

	/**
	 * Sets the systemRole,systemRoleMO objects for this group
	 *
	 * @throws RemoteException
	 * @throws ApplicationException
	 * @throws ITIMUIException
	 */
	private void setSystemRoleObjects() throws RemoteException, ApplicationException ,ITIMUIException {
		AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session);
		OrganizationalContainerMO orgMO = new OrganizationalContainerMO(platform, subject, (DistinguishedName) authObj.getProperty("org_dn"));
		// The mirror of setRoleObjects: finds the system role whose name equals the role's name
		// under the same organization. The first match wins.
		Collection systemRoleMOs = systemRoleManager.getRoles(orgMO,FilterUtils.escapeSpecialCharactersPlusSplatForLDAPSearchFilter(role.getName()));
		if(systemRoleMOs.size() == 0)
			throw new ITIMUIException("ERROR_GROUP_RETRIEVE");
		systemRoleMO = (SystemRoleMO) systemRoleMOs.iterator().next();
		systemRole = systemRoleMO.getData();
	}

	/**
	 * Creates a group based on the object representation of the group
	 *
	 * @throws ITIMUIException
	 * @see Group#create()
	 */
	public void create() throws ITIMUIException {
		try {
			AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session);
			DistinguishedName busDN = (DistinguishedName) authObj.getProperty("bu_dn");
			OrganizationalContainerMO rootContainer = new OrganizationalContainerMO(platform, subject, busDN);
			// Both objects are created in the business unit from the session's "bu_dn" property.
			// The system role goes first, so a failure creating the role leaves the system role in
			// place.
			systemRoleManager.createRole(rootContainer, systemRole);
			roleManager.createRole(rootContainer, role, new java.util.Date());
			// Reloads both pairs by name after creation so the MO fields are set for later update,
			// delete and member calls. This needs both names to be equal, which setName ensures.
			setSystemRoleObjects();
			setRoleObjects();
		} catch (AuthorizationException e) {
			final String detailedMessage = e.getMessage();
			// These three message prefixes are reported as a create failure naming the group. Any
			// other authorization failure is reported generically.
			if (detailedMessage.trim().startsWith("CTGIMF007E") ||
				detailedMessage.trim().startsWith("CTGIMO014E") ||
				detailedMessage.trim().startsWith("CTGIMO019E") ) {
				LOGGER.log(Level.SEVERE,"ERROR_GROUP_CREATE", new String[] {systemRole.getName()});
				LOGGER.log(Level.SEVERE,e.getLocalizedMessage(), e);
				throw new ITIMUIException("ERROR_GROUP_CREATE", new String[] {systemRole.getName()}, e);
			}
			LOGGER.log(Level.SEVERE,"ERROR_AUTHORIZATION", e);
			throw new ITIMUIException("ERROR_AUTHORIZATION", e);
		} catch (RemoteException e) {
			LOGGER.log(Level.SEVERE,"ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		} catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE,"ERROR_GROUP_CREATE", new String[] {systemRole.getName()});
			LOGGER.log(Level.SEVERE,e.getLocalizedMessage(), e);
			throw new ITIMUIException("ERROR_GROUP_CREATE", new String[] {systemRole.getName()}, e);
		}
	}

	/**
	 * Returns a collection of system user objects from a collection of PersonImpls
	 *
	 * @param people the collection of PersonImpls who contain the system users
	 * @return collection of system user objects
	 * @throws ITIMUIException
	 */
	private Collection getSystemUserMOsFromPeople(Collection people) throws ITIMUIException {
		Collection systemUsers = new LinkedList();
		Iterator personIterator = people.iterator();

		while (personIterator.hasNext()) {
			PersonImpl person = (PersonImpl) personIterator.next();
			// Uses only the first ITIM account of each person. A person with no accounts fails on
			// get(0).
			AccountImpl itimAccount = (AccountImpl) person.getItimAccounts().get(0);
			SystemUserMO systemUser = new SystemUserMO(platform, subject, new DistinguishedName(itimAccount.getDN()));
			systemUsers.add(systemUser);
		}
		return systemUsers;
	}

	/**
	 * Returns a collection of PersonMO objects from a collection of PersonImpls
	 *
	 * @param people the collection of PersonImpls
	 * @param lookup the HashMap filled with each person's DN mapped to the person's name
	 * @return collection of Person management objects
	 * @throws ITIMUIException
	 */
	public Collection getPersonMOsFromPeople(Collection people, HashMap lookup) throws ITIMUIException {
		Collection peopleMOs = new LinkedList();
		PersonImpl person = null;
		for (Iterator it = people.iterator(); it.hasNext(); ) {
			person = (PersonImpl) it.next();
			// Each person's DN is recorded against their name in the caller's map, so later errors
			// can name the person. If the same DN appears twice, the later name replaces the
			// earlier one.
			DistinguishedName dn = new DistinguishedName(person.getDN());
			peopleMOs.add(new PersonMO(platform, subject, dn));
			lookup.put(dn,person.getName());
		}
		return peopleMOs;
	}

	/**
	 * Deletes the group represented by this object.
	 *
	 * @throws ITIMUIException
	 * @see Group#delete()
	 */
	public void delete() throws ITIMUIException {
		// The name is read before the try so that the ApplicationException handler can still
		// report it.
		final String groupName = getName();
		try {
			// Deletion goes ahead only when both the system role and the role have no members.
			// Otherwise the recoverable exception below is raised. It is not an
			// ApplicationException subtype in the shown catches, so it reaches the caller
			// directly.
			if(systemRoleMO.getMembers().isEmpty() && roleMO.getMembers().isEmpty()) {
				// The system role is removed first. If the role removal then fails, the system
				// role is already gone.
				systemRoleMO.remove();
				roleMO.remove(new java.util.Date());
			}
			else
				throw new ITIMUIRecoverableException("ERROR_GROUP_DELETE_HASMEMBERS");
		}catch (AuthorizationException e) {
			final String detailedMessage = e.getMessage();
			if (detailedMessage.trim().startsWith("CTGIMF007E") ||
				detailedMessage.trim().startsWith("CTGIMO014E") ||
				detailedMessage.trim().startsWith("CTGIMO019E") ) {
				LOGGER.log(Level.SEVERE,"ERROR_GROUP_DELETE", new String[] {systemRole.getName()});
				LOGGER.log(Level.SEVERE,e.getLocalizedMessage(), e);
				throw new ITIMUIException("ERROR_GROUP_DELETE", new String[] {systemRole.getName()}, e);
			}
			LOGGER.log(Level.INFO,"ERROR_AUTHORIZATION", e);
			throw new ITIMUIException("ERROR_AUTHORIZATION", e);
		} catch (RemoteException e) {
			LOGGER.log(Level.SEVERE,"ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		} catch (ApplicationException e) {
			LOGGER.log(Level.SEVERE, "ERROR_GROUP_DELETE", groupName);
			throw new ITIMUIException("ERROR_GROUP_DELETE", new String[] { groupName }, e);
		}
	}

	/**
	 * Returns this group's description.
	 *
	 * @return group description as String or null if no value has been set.
	 * @see Group#getDescription()
	 */
	public String getDescription() {
		return role.getDescription();
	}

	/**
	 * Returns this group's members as a Collection of
	 * {@link PersonImpl} objects.
	 *
	 * @return members as Collection, empty if the group has no members.
	 * @throws ITIMUIException
	 * @see Group#getMembers()
	 */
	public Collection getMembers() throws ITIMUIException {
		Collection members = new LinkedList();
		try {
			// Membership is read from the role only. Each member's data is fetched one call per
			// person.
			Collection peopleMOs = roleMO.getMembers();
			PersonMO personMO = null;

			for (Iterator it = peopleMOs.iterator(); it.hasNext(); ) {
				personMO = (PersonMO) it.next();
				members.add((new PersonImpl(session, personMO.getData())));
			}
			return members;
		} catch (RemoteException e) {
			LOGGER.log(Level.SEVERE,"ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		} catch (ApplicationException e) {
			LOGGER.log(Level.SEVERE,"ERROR_GROUP_MEMBER_RETRIEVAL", e);
			// The communication error wraps the cause, and the outer exception carries the
			// retrieval key.
			throw new ITIMUIException("ERROR_GROUP_MEMBER_RETRIEVAL", new ITIMUIException("ERROR_COMMUNICATION", e));
		}
	}

	/**
	 * Returns this group's name.
	 *
	 * @return group name as String or null if no value has been set.
	 * @see Group#getName()
	 */
	public String getName() {
		return role.getName();
	}

	/**
	 * Returns this group's persona type.
	 *
	 * @return persona type as int, or 1 if the category is not one of 2 to 5.
	 * @see Group#getPersona()
	 */
	public int getPersona() {
		int category = systemRole.getCategory();
		switch (category) {
			case 2:
				category = 2;
				break;
			case 3:
				category = 3;
				break;
			case 4:
				category = 4;
				break;
			case 5:
				category = 5;
				break;
			default:
				category = 1;
				break;
		}
		return category;
	}

	/**
	 * Sets this group's description.
	 *
	 * @param description the group's description as String.
	 * @see Group#setDescription(String)
	 */
	public void setDescription(String description) {
		// Both objects take the same description so they stay consistent. Only getDescription
		// reads from role.
		systemRole.setDescription(description);
		role.setDescription(description);
	}

	/**
	 * Sets this group's members.
	 *
	 * @param membersToSet members of this group as Collection.
	 * @throws ITIMUIException
	 * @see Group#setMembers(Collection)
	 */
	public void setMembers(Collection membersToSet) throws ITIMUIException {
		DistinguishedName currentMember = null;
		boolean addOperation = false;
		HashMap lookupTable = new HashMap();
		try {
			Date currentDate =  new Date();

			// Current members that are also in the new set are dropped from the new set; current
			// members not in the new set are removed from the group (the system administrator is
			// never removed from the admin group). Whatever remains in the new set is then added.
			Set newPersonMOSet = new HashSet(getPersonMOsFromPeople(membersToSet,lookupTable));
			Collection oldPersonMOs = roleMO.getMembers();
			PersonMO currentMemberMO;
			Collection removedMOs = new LinkedList();
			for (Iterator it = oldPersonMOs.iterator(); it.hasNext(); ) {
				currentMemberMO = (PersonMO) it.next();
				// The admin-group check looks for its ID after the start of the system role's DN
				// string, and the member check looks for SYSTEM_ADMIN after the start of the
				// member's DN. A match at index 0 does not count. A skipped member is also never
				// removed from newPersonMOSet, so if the caller passed the administrator in, an
				// add is still attempted for them below.
				if(systemRole.getDistinguishedName().getAsString().indexOf("00000000000000000003") > 0 && currentMemberMO.getDistinguishedName().getAsString().indexOf(SYSTEM_ADMIN) > 0) {
					LOGGER.log(Level.INFO, "ERROR_GROUP_MEMBERS_REMOVE", "System administrator can not be removed from admin group");
					continue;
				}
				else {
					currentMember = currentMemberMO.getDistinguishedName();
				}
				// Set.remove both tests and drops the member. It relies on PersonMO equality, so a
				// current member whose MO is not equal to the one built from the PersonImpl would
				// be removed here and then added again below.
				if(!newPersonMOSet.remove(currentMemberMO)) {
					roleMO.removeMember(currentMemberMO, currentDate);
					removedMOs.add(currentMemberMO);
				}
			}
			changeSystemRoleMembers(removedMOs, false);
			// From here on, a failure is reported as an add error rather than a remove error.
			// currentMember holds the DN being processed, so it can be looked up in lookupTable
			// for the person's name.
			addOperation = true;
			for (Iterator it = newPersonMOSet.iterator(); it.hasNext(); ) {
				currentMemberMO = (PersonMO) it.next();
				currentMember = currentMemberMO.getDistinguishedName();
				roleMO.addMember(currentMemberMO, currentDate);
			}
			changeSystemRoleMembers(newPersonMOSet, true);
		} catch (AuthorizationException e) {
			LOGGER.log(Level.SEVERE,"ERROR_GROUP_ADD_MEMBERS_AUTHORIZATION", e);
			throw new ITIMUIException("ERROR_GROUP_ADD_MEMBERS_AUTHORIZATION", e);
		} catch (RemoteException e) {
			LOGGER.log(Level.SEVERE,"ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		} catch (ApplicationException e) {
			LOGGER.log(Level.SEVERE,"ERROR_GROUP_MEMBERS_ADD", e);
			final String detailedMessage = e.getMessage();
			// Which message applies depends on the phase reached. Removals already made are not
			// rolled back when a later add fails.
			if (addOperation) {
				if ("com.ibm.itim.apps.ejb.role.FINDER_ERROR".equals(detailedMessage.trim()) ||
					"com.ibm.itim.dataservices.model.OBJECT_NOT_FOUND".equals(detailedMessage.trim()) ) {
					// lookupTable is keyed by the DN built in getPersonMOsFromPeople. If
					// currentMember is not among those keys, for example an existing member during
					// removal, the name argument is null.
					throw new ITIMUIException("ERROR_PERSON_NOT_FOUND", new String[] {(String)lookupTable.get(currentMember)}, new ITIMUIException("ERROR_GROUP_MEMBERS_ADD"));
				}
				throw new ITIMUIException("ERROR_GROUP_MEMBERS_ADD", new String[] { getName() }, new ITIMUIException("ERROR_COMMUNICATION", e));
			} else {	
				if ("com.ibm.itim.apps.ejb.role.FINDER_ERROR".equals(detailedMessage.trim()) ||
					"com.ibm.itim.dataservices.model.OBJECT_NOT_FOUND".equals(detailedMessage.trim()) ) {
					throw new ITIMUIException("ERROR_PERSON_NOT_FOUND", new String[] {(String)lookupTable.get(currentMember)}, new ITIMUIException("ERROR_GROUP_MEMBERS_REMOVE"));
				}
				throw new ITIMUIException("ERROR_GROUP_MEMBERS_REMOVE", new String[] { getName() }, new ITIMUIException("ERROR_COMMUNICATION", e));
			}
		}
	}

	/**
	 * Gives the system users (login accounts) of the people the group's system role, or takes it
	 * from them, so they hold the group's persona when they sign in.
	 *
	 * @param personMOs the people, as PersonMO objects
	 * @param add true to give the role, false to take it
	 */
	private void changeSystemRoleMembers(Collection personMOs, boolean add)
			throws ITIMUIException, ApplicationException, RemoteException {
		AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session);
		com.ibm.itim.apps.ejb.role.SystemRoleManager manager = new EJBReferenceFactory(session).getSystemRoleManager();
		Collection userDNs = new LinkedList();
		for (Iterator it = personMOs.iterator(); it.hasNext(); ) {
			DistinguishedName personDN = ((PersonMO) it.next()).getDistinguishedName();
			for (Iterator users = manager.getSystemUserByPersonDN(authObj, personDN).iterator(); users.hasNext(); )
				userDNs.add(((SystemUser) users.next()).getDistinguishedName());
		}
		if (userDNs.isEmpty())
			return;
		DistinguishedName[] dns = (DistinguishedName[]) userDNs.toArray(new DistinguishedName[0]);
		if (add)
			manager.addUserToSystemRole(authObj, dns, systemRole.getDistinguishedName());
		else
			manager.removeUserFromSystemRole(authObj, dns, systemRole.getDistinguishedName());
	}

	/**
	 * Adds the given collection of people to the this group
	 * @param membersToAdd members to add to this group as a Collection.
	 * @throws ITIMUIException
	 */
	public void addMembers(Collection membersToAdd) throws ITIMUIException {
		try {
			Date currentDate =  new Date();

			HashMap lookupTable = new HashMap();
			Collection personMOs = getPersonMOsFromPeople(membersToAdd,lookupTable);
			for (Iterator it = personMOs.iterator(); it.hasNext(); ) {
				// All MOs share one timestamp. Adding stops at the first failure, and earlier adds
				// stay in place.
				roleMO.addMember((PersonMO) it.next(), currentDate);
			}
			changeSystemRoleMembers(personMOs, true);
		
		} catch (AuthorizationException e) {
			LOGGER.log(Level.SEVERE, "ERROR_GROUP_ADD_MEMBERS_AUTHORIZATION", e);
			throw new ITIMUIException("ERROR_GROUP_ADD_MEMBERS_AUTHORIZATION", e);
		} catch (RemoteException e) {
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		} catch (ApplicationException e) {
			LOGGER.log(Level.SEVERE,"ERROR_GROUP_MEMBERS_ADD", e);
			throw new ITIMUIException("ERROR_GROUP_MEMBERS_ADD", e);
		} 
	}
	
	/**
	 * Sets this group's name.
	 *
	 * @param name the group's name as String.
	 * @see Group#setName(String)
	 */
	public void setName(String name) {
		// The name is written to both objects because setRoleObjects and setSystemRoleObjects pair
		// them by equal names.
		systemRole.setName(name);
		role.setAttribute(new AttributeValue(Role.ROLE_ATTR_NAME,name));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.itim.ui.api.Group#setPersona(int)
	 */
	public void setPersona(int persona) {
		// Whatever the branch sets, the final call stores the value passed in, unchanged.
		if (getPersona() != persona) {
			int category = 1;
			switch (persona) {
				case 2:
					category = 2;
					break;
				case 3:
					category = 3;
					break;
				case 4:
					category = 4;
					break;
				case 5:
					category = 5;
					break;
				default:
					break;
			}
			systemRole.setCategory(category);
		}
		systemRole.setCategory(persona);
	}

	/**
	 * Saves the changes made to this group.
	 *
	 * @throws ITIMUIException
	 * @see Group#update()
	 */
	public void update() throws ITIMUIException {
		try {
			// The system role is saved first. If the role update fails, the system role change is
			// already stored.
			systemRoleMO.update(systemRole);
			roleMO.update(role,new Date());
		} catch (AuthorizationException e) {
			final String detailedMessage = e.getMessage();
			if (detailedMessage.trim().startsWith("CTGIMF007E") ||
				detailedMessage.trim().startsWith("CTGIMO014E") ||
				detailedMessage.trim().startsWith("CTGIMO019E") ) {
				LOGGER.log(Level.SEVERE,"ERROR_GROUP_UPDATE", new String[] {systemRole.getName()});
				LOGGER.log(Level.SEVERE,e.getLocalizedMessage(), e);
				throw new ITIMUIException("ERROR_GROUP_UPDATE", new String[] {systemRole.getName()}, e);
			}
			LOGGER.log(Level.SEVERE,"ERROR_AUTHORIZATION", e);
			throw new ITIMUIException("ERROR_AUTHORIZATION", e);
		} catch (RemoteException e) {
			LOGGER.log(Level.SEVERE,"ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		} catch (ApplicationException e) {
			LOGGER.log(Level.SEVERE, "ERROR_GROUP_UPDATE", new String[] {systemRole.getName()});
			LOGGER.log(Level.SEVERE,e.getLocalizedMessage(), e);
			throw new ITIMUIException("ERROR_GROUP_UPDATE", new String[] {systemRole.getName()}, e);
		}
	}

	/**
	 * Retrieves the raw DN for this group.
	 * 
	 * @return the group's DN
	 */
	public String getRawDN() {
		// Equality and hashing use the system role's DN, so two GroupImpls for the same system
		// role are equal even if their role objects differ.
		return systemRole.getDistinguishedName().toString();
	}

	/**
	 * Retrieves the raw DN of this group's role.
	 * 
	 * @return the role's DN
	 */

	 public String getRawRoleDN() {
		 return role.getDistinguishedName().toString();
	 }
	
	public boolean equals(Object o) {
		boolean isEqual = false;
		// Non-GroupImpl objects, including null, are never equal.
		if ( o instanceof GroupImpl)
			isEqual = this.getRawDN().equals(((GroupImpl)o).getRawDN());
		return isEqual;
	}
	public int hashCode() {
		return this.getRawDN().hashCode();
	}

	public boolean isDefaultGroup(){
		DistinguishedName gDn = systemRole.getDistinguishedName();
		// A group counts as default when any of these IDs appears after the start of its system
		// role's DN string.
		if(gDn.getAsString().indexOf("00000000000000000003") > 0 ||
				gDn.getAsString().indexOf("00000000000000000035") > 0 ||
				gDn.getAsString().indexOf("00000000000000000034") > 0 ||
				gDn.getAsString().indexOf("00000000000000000048") > 0)
			return true;
		else			
			return false;
	}
	
	public String getRoleID() {
		return getRawRoleDN();
	}

}
