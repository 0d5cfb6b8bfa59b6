/*
 * Copies a batch of directory entry changes into relational tables over JDBC. synchronizeChanges
 * sorts the changes by operation and profile, opens m_connect, then passes the array to
 * deleteEntries, updateEntries, insertEntries and replaceEntries in turn; each handles one
 * contiguous run of its operation and returns the index where the next stage starts, and the
 * connection is committed only after all four return. Each stage writes a profile table, one child
 * table per multi-valued attribute and, for staged categories, a category table.
 * prepareForSynchronization must load the tenant DN and cached profiles first;
 * synchronizationComplete releases them.
 */
package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

import com.ibm.itim.adhocreport.LdapException;
import com.ibm.itim.adhocreport.util.Helper;
import com.ibm.itim.adhocreport.util.crystal.DatabaseUtility;
import com.ibm.itim.apps.ejb.adhocreport.SynchronizationHelper;
import com.ibm.itim.common.AttributeDateValue;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.ldap.LdapDao;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.workflow.util.DateStringConverter;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.naming.NamingException;

public class DataSynchronizer implements ChangeSynchronizer {

	/**
	 * Id of this synchronizer; addRequiredAttributes passes it to requiredForSync so each
	 * attribute records that this synchronizer needs it.
	 */
	protected byte m_SYNC_ID;
	/**
	 * Profiles that own tables here, read from ProfileAttributeCache in prepareForSynchronization
	 * and nulled in synchronizationComplete; matched first in updateIfRequired and walked by
	 * deleteEntries to find every table a delete must touch.
	 */
	protected Profiles stagedProfiles;
	/**
	 * Profiles consulted when no staged profile matches, and for resolving the supervisor
	 * attribute name of Person and BPPerson entries; synchronizationComplete leaves it set.
	 */
	protected Profiles otherProfiles;
	/**
	 * Category name to Category map; a key present means entries of that category are also written
	 * to the category table.
	 */
	protected Map stagedCategories;
	/**
	 * Open only while synchronizeChanges runs: it is created there, shared by every SQL helper and
	 * closed in its finally block, so helpers need that call to be in progress.
	 */
	protected Connection m_connect;
	/**
	 * Tenant root used for profile lookups and as the base of the service search; set by
	 * prepareForSynchronization.
	 */
	protected DistinguishedName m_tenantDN;
	/**
	 * Null until first needed: a NullPointerException from the search call makes
	 * updateCategoriesIfOwner create a ServiceSearch and retry once; synchronizationComplete nulls
	 * it again.
	 */
	protected ServiceSearch m_serviceSearch;
	/**
	 * Created the same way as m_serviceSearch, through the NullPointerException retry in
	 * updateCategoriesIfOwner, and nulled by synchronizationComplete.
	 */
	protected AccountSearch m_accountSearch;

	private static final String CLASS_NAME = DataSynchronizer.class.getName();
	private static final PDLogger traceLogger = JLogUtil
			.getTraceLogger(DataSynchronizer.class);

	/**
	 * @param syncId
	 *            unique id of this synchronizer
	 */
	public DataSynchronizer(byte syncId) {
		m_SYNC_ID = syncId;
	}

	/**
	 * Doubles the single quotes of a value used inside an SQL string literal.
	 */
	private static String quoteLiteral(String value) {
		// A null value passes through unchanged; any other value has each quote doubled, so O'Hara
		// becomes O''Hara and stays inside one SQL literal.
		if (value == null) {
			return null;
		}
		return Helper.replaceString(value, "'", "''");
	}

	/**
	 * Updates the repository information incase a main category update requires
	 * update of associated tables like person's container, supervisor etc.
	 * 
	 * @param tableName
	 * @param pAttrs
	 * @param supervisor
	 * @param container
	 * @param dn
	 * @throws SQLException
	 */
	protected void updateAdditionalInfo(String tableName,
			ProfileAttributes pAttrs, String supervisor, String container,
			String dn) throws SQLException {

		String thisMethod = "updateAdditionalInfo";

		StringBuffer buff;
		// The statement is created before the try so the finally block only closes one that
		// exists; a close failure is logged rather than thrown, so an update failure is the
		// exception the caller sees.
		Statement stat = m_connect.createStatement();
		try {
			buff = new StringBuffer();
			// A null supervisor or container leaves that column untouched, while an empty string
			// clears it.
			if (supervisor != null) {
				buff.append("SUPERVISOR = '" + quoteLiteral(supervisor) + "'");
			}
			if (container != null) {
				if (buff.length() > 0) {
					buff.append(", ");
				}
				buff.append("CONTAINERDN = '" + quoteLiteral(container) + "'");
				// If the table also maps erparent, that column receives the container too, so both
				// container columns stay equal. Example: supervisor s and container c give SET
				// SUPERVISOR = 's', CONTAINERDN = 'c' followed by the erparent column = 'c'.
				ProfileAttribute pAttr = pAttrs.getByName("erparent");
				if (pAttr != null) {
					buff.append("," + pAttr.getColumnName() + " = '"
							+ quoteLiteral(container) + "'");
				}
			}

			// Every row whose DN matches is updated; a DN with no row changes nothing and raises
			// no error.
			String sqlQuery = "UPDATE " + tableName + " SET " + buff.toString()
					+ " WHERE DN = '" + quoteLiteral(dn) + "'";
			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,
					"Updating Category, Person : " + sqlQuery);
			stat.executeUpdate(sqlQuery);
		} finally {
			try {
				stat.close();
			} catch (SQLException e) {
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod,
						e, e.getMessage() + " - Failed to close resource");
			}
		}
	}

	/**
	 * Sets the container and supervisor attributes of the entry from the
	 * entry's owner.
	 * 
	 * @param supervisorAttributeName
	 * @param entry
	 * @param ownerDn
	 * @throws SQLException
	 * @throws LdapException
	 */
	protected void updateAdditionalInfoForOwner(
			String supervisorAttributeName, UpdatedEntity entry, String ownerDn)
			throws SQLException, LdapException {
		String thisMethod = "updateAdditionalInfoForOwner";

		Profile p = entry.getProfile();
		String container = null;
		String supervisor = null;
		String categoryName = p.getCategory();
		UpdatedAttributes attributes = entry.attributes();
		// Without an owner the supervisor is blanked; the container is blanked only for Account
		// and SystemUser and stays null for other categories, so erparent is left alone below.
		if (ownerDn == null || ownerDn.equals("")) {
			supervisor = "";
			if (categoryName.equalsIgnoreCase("Account")
					|| categoryName.equalsIgnoreCase("SystemUser")) {
				container = "";
			}
		} else {
			// Only the owner's erparent and supervisor attributes are read, through a fresh
			// LdapDao that the finally block closes whether or not the read succeeds.
			String[] attrIds = { "erparent", supervisorAttributeName };
			LDAPObject ldapObj = null;
			LdapDao dao = null;
			try {
				dao = new LdapDao();
				ldapObj = dao.read(ownerDn, attrIds);
			} catch (Exception e) {
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod,
						e, e.getMessage()
								+ " - Parent attribute in Account exist");
				// Any read failure, including a missing owner entry, becomes LdapException, which
				// propagates out of the insert, update or replace stage that called this.
				throw new LdapException("com.ibm.itim.adhocreport.LDAP_ERROR");
			} finally {
				if (dao != null) {
					try {
						dao.close();
					} catch (NamingException e) {
						traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME,
								thisMethod, e, e.getMessage()
										+ " - Error closing LdapDao");
					}
				}
			}

			try {
				// An owner without the supervisor attribute, or one whose value read throws
				// ArrayIndexOutOfBoundsException, yields an empty supervisor instead of an error.
				AttributeValue av = ldapObj
						.getAttribute(supervisorAttributeName);
				if (av != null) {
					supervisor = av.getSingleValue().toString();
				} else {
					supervisor = "";
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod,
						e, e.getMessage());
				supervisor = "";
			}
			// Only accounts and system users inherit the owner's container; any failure, such as a
			// missing erparent on the owner, blanks it.
			if (categoryName.equalsIgnoreCase("Account")
					|| categoryName.equalsIgnoreCase("SystemUser")) {
				try {
					container = ldapObj.getAttribute("erparent")
							.getSingleValue().toString();
				} catch (Exception e) {
					container = "";
				}
			}
		}

		UpdatedAttribute eAttr;
		// Values are written back into the entry's own attribute list as REPLACE updates and
		// marked by attributeUpdated, so the caller can read the owner-derived erparent and
		// ersupervisor right after this call. On a duplicate key the existing attribute is fetched
		// and the update goes onto it.
		if (container != null) {
			eAttr = new UpdatedAttribute("erparent", false);
			try {
				eAttr = attributes.add(eAttr);
			} catch (KeyAlreadyExistException e) {
				traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, e
						.getMessage()
						+ " - Cannot add attr: " + eAttr.getName());
				eAttr = attributes.get("erparent");
			}
			eAttr.getUpdates().newUpdate(ValueOperation.REPLACE).setValue(
					container);
			eAttr.attributeUpdated();
		}

		// The supervisor is always stored under ersupervisor, whatever attribute name it was read
		// from on the owner.
		eAttr = new UpdatedAttribute("ersupervisor", false);
		try {
			attributes.add(eAttr);
		} catch (KeyAlreadyExistException e) {
			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, e
					.getMessage()
					+ " - Cannot add attr: " + eAttr.getName());
			eAttr = attributes.get("ersupervisor");
		}
		eAttr.getUpdates().newUpdate(ValueOperation.REPLACE).setValue(
				supervisor);
		eAttr.attributeUpdated();
	}

	/**
	 * Propagates the supervisor and container of an entry to the accounts and
	 * services it owns.
	 * 
	 * @param entry
	 * @param supervisor
	 * @param container
	 * @throws SQLException
	 * @throws ModelCommunicationException
	 * @throws ObjectNotFoundException
	 * @throws PartialResultsException
	 */
	protected void updateCategoriesIfOwner(UpdatedEntity entry,
			String supervisor, String container) throws SQLException,
			ModelCommunicationException, ObjectNotFoundException,
			PartialResultsException {
		String thisMethod = "updateCategoriesIfOwner";

		// Three passes follow, for SystemUser accounts, Account accounts and Service entries, each
		// skipped unless its category table is staged or a staged profile belongs to that
		// category.
		Category catMapped = (Category) stagedCategories.get("SystemUser");
		Collection accountProfiles = stagedProfiles
				.getProfilesOfCategory("SystemUser");
		if (accountProfiles.size() > 0 || catMapped != null) {
			Collection accountsOfUser = null;
			try {
				// Finds the accounts owned by the entry; a null m_accountSearch throws
				// NullPointerException, and the handler creates a search and retries once, letting
				// a second failure propagate.
				accountsOfUser = m_accountSearch
						.searchByOwner(new DistinguishedName(entry.getDN()));
			} catch (NullPointerException e) {
				traceLogger
						.exception(
								Level.DEBUG_MIN,
								CLASS_NAME,
								thisMethod,
								e,
								e.getMessage()
										+ " - Account search error, retrying search..");
				// retry with a new search instance
				m_accountSearch = new AccountSearch();
				accountsOfUser = m_accountSearch
						.searchByOwner(new DistinguishedName(entry.getDN()));
			}

			if (accountsOfUser.size() > 0) {
				DirectoryObjectEntity dObjEntity;
				DistinguishedName dn;
				DirectoryObject dObj;
				Collection objClasses;
				Profile p;
				Iterator accountItr = accountsOfUser.iterator();
				while (accountItr.hasNext()) {
					dObjEntity = (DirectoryObjectEntity) accountItr.next();
					dn = dObjEntity.getDistinguishedName();
					dObj = dObjEntity.getDirectoryObject();
					objClasses = dObj.getObjectClasses();
					// Each owned object gets its category row and, at most, the row of the first
					// staged profile whose custom class is among its object classes.
					if (catMapped != null) {
						updateAdditionalInfo(catMapped.getTableName(),
								catMapped.getAttributes(), supervisor,
								container, dn.toString());
					}
					Iterator itr = accountProfiles.iterator();
					while (itr.hasNext()) {
						p = (Profile) itr.next();
						if (objClasses.contains(p.getCustomClass())) {
							updateAdditionalInfo(p.getTableName(), p
									.getAttributes(), supervisor, container,
									dn.toString());
							break;
						}
					}
				}
			}
		}

		catMapped = (Category) stagedCategories.get("Account");
		accountProfiles = stagedProfiles.getProfilesOfCategory("Account");
		if (accountProfiles.size() > 0 || catMapped != null) {
			Collection accountsOfUser = null;
			try {
				accountsOfUser = m_accountSearch
						.searchByOwner(new DistinguishedName(entry.getDN()));
			} catch (NullPointerException e) {
				traceLogger
						.exception(
								Level.DEBUG_MIN,
								CLASS_NAME,
								thisMethod,
								e,
								e.getMessage()
										+ " - Account search error, retrying search..");
				// retry with a new search instance
				m_accountSearch = new AccountSearch();
				accountsOfUser = m_accountSearch
						.searchByOwner(new DistinguishedName(entry.getDN()));
			}

			if (accountsOfUser.size() > 0) {
				DirectoryObjectEntity dObjEntity;
				DistinguishedName dn;
				DirectoryObject dObj;
				Collection objClasses;
				Profile p;
				Iterator accountItr = accountsOfUser.iterator();
				while (accountItr.hasNext()) {
					dObjEntity = (DirectoryObjectEntity) accountItr.next();
					dn = dObjEntity.getDistinguishedName();
					dObj = dObjEntity.getDirectoryObject();
					objClasses = dObj.getObjectClasses();
					// Accounts of the Account category get only the new supervisor; the null
					// container leaves their container columns as they are.
					if (catMapped != null) {
						updateAdditionalInfo(catMapped.getTableName(),
								catMapped.getAttributes(), supervisor, null, dn
										.toString());
					}
					Iterator itr = accountProfiles.iterator();
					while (itr.hasNext()) {
						p = (Profile) itr.next();
						if (objClasses.contains(p.getCustomClass())) {
							updateAdditionalInfo(p.getTableName(), p
									.getAttributes(), supervisor, null, dn
									.toString());
							break;
						}
					}
				}
			}
		}

		catMapped = (Category) stagedCategories.get("Service");
		Collection serviceProfiles = stagedProfiles
				.getProfilesOfCategory("Service");
		// Services are searched only when a supervisor value is present, even if the container
		// changed too.
		if (supervisor != null
				&& (serviceProfiles.size() > 0 || catMapped != null)) {

			SearchResults sResult = null;
			DirectoryObject dObj;
			DistinguishedName dn;
			Collection objClasses;
			Iterator itr;
			Profile p;

			// Only objectclass is requested, since that is all the loop uses to pick a profile
			// table.
			ArrayList attrs = new ArrayList();
			attrs.add("objectclass");

			SearchParameters sp = new SearchParameters();
			sp.setScope(SearchParameters.SUBTREE_SCOPE);
			sp.setAttributes(attrs);

			// Matches entries anywhere under the tenant whose owner equals the entry's DN.
			String filter = "(owner=" + entry.getDN() + ")";
			try {
				try {
					sResult = m_serviceSearch.searchByFilter(new CompoundDN(
							m_tenantDN), filter, sp);
				} catch (NullPointerException e) {
					traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME,
							thisMethod, e, e.getMessage()
									+ " - Service search error, retrying search..");
					// retry with a new search instance
					m_serviceSearch = new ServiceSearch();
					sResult = m_serviceSearch.searchByFilter(new CompoundDN(
							m_tenantDN), filter, sp);
				}

				for (SearchResultsIterator accountItr = sResult.iterator(); accountItr
						.hasNext();) {
					ServiceEntity entity = (ServiceEntity) accountItr.next();
					dObj = entity.getDirectoryObject();
					dn = dObj.getDistinguishedName();
					objClasses = dObj.getAttribute("objectclass").getValues();
					if (catMapped != null) {
						updateAdditionalInfo(catMapped.getTableName(),
								catMapped.getAttributes(), supervisor,
								container, dn.toString());
					}
					itr = serviceProfiles.iterator();
					while (itr.hasNext()) {
						p = (Profile) itr.next();
						if (objClasses.contains(p.getCustomClass())) {
							updateAdditionalInfo(p.getTableName(), p
									.getAttributes(), supervisor, container, dn
									.toString());
							break;
						}
					}
				}
			} finally {
				// The search results are closed whether the updates finish or throw.
				if (sResult != null) {
					sResult.close();
				}
			}
		}

	}

	/**
	 * Get the name of the supervisor attribute for an entry w.r.t. the profile
	 * name.
	 * 
	 * @param profileName
	 * @param category
	 */
	private String getSupervisorLdapName(String profileName, String category) {
		// Person and BPPerson read the LDAP name of ersupervisor or ersponsor from the profile in
		// otherProfiles, so that profile and attribute must exist there; every other category gets
		// the literal ersupervisor.
		if (category.equalsIgnoreCase("Person")) {
			return otherProfiles.getByName(profileName).getAttributes()
					.getByName("ersupervisor").getLdapName();
		} else if (category.equalsIgnoreCase("BPPerson")) {
			return otherProfiles.getByName(profileName).getAttributes()
					.getByName("ersponsor").getLdapName();
		} else {
			return "ersupervisor";
		}
	}

	/**
	 * Get the supervisor attribute name of the entry with the given DN, or null
	 * if the entry is not a person.
	 * 
	 * @param dn
	 * @throws LdapException
	 * @throws NamingException
	 */
	private String getSupervisorLdapName(String dn) throws NamingException,
			LdapException {
		Collection objectClasses = null;
		// The directory lookup may throw NamingException or LdapException; the callers catch these
		// and treat the owner as absent.
		objectClasses = DirectoryUtility.getObjectClassOf(dn);
		Profile p = otherProfiles.getByClass(objectClasses);
		// Only Person and BPPerson owners yield a name; other profiles and unmatched object
		// classes give null.
		if (p != null) {
			if (p.getCategory().equalsIgnoreCase("Person")) {
				return p.getAttributes().getByName("ersupervisor")
						.getLdapName();
			} else if (p.getCategory().equalsIgnoreCase("BPPerson")) {
				return p.getAttributes().getByName("ersponsor").getLdapName();
			}
		}
		return null;
	}

	/**
	 * Insert a collection of change entries starting from fromIndex upto last
	 * available ADD ops.
	 * 
	 * @param changes
	 * @param fromIndex
	 * @return the index of the first entry not processed
	 * @throws LdapException
	 * @throws SQLException
	 * @throws NamingException
	 */
	protected int insertEntries(UpdatedEntity[] changes, int fromIndex)
			throws SQLException, LdapException, NamingException {
		String thisMethod = "insertEntries";

		PreparedStatement parentStatement = null;
		// One cached insert statement per multi-valued attribute of the current profile, in the
		// same order as mProfileAttrs, because insertInChildTable pairs them by index.
		ArrayList childStatements = new ArrayList();
		String categoryName = null;
		Profile p = null;
		List mProfileAttrs = null;
		List sProfileAttrs = null;
		UpdatedAttributes attributes = null;
		int size;
		int index;
		String pSupervisorAttributeName = null;
		boolean toBeSyncdForCategory = false;
		// ADD entries of a staged category, collected until the profile changes so each group goes
		// to the category table in one insertEntriesInCategory call.
		ArrayList categoryUpdates = new ArrayList();

		int updatesLength = changes.length;
		int updatesIndex;
		for (updatesIndex = fromIndex; updatesIndex < updatesLength; updatesIndex++) {
			UpdatedEntity entry = changes[updatesIndex];
			// The array is sorted by operation, so the first non-ADD entry ends this stage; its
			// index is returned for the next one.
			if (entry.getOperation() != EntityOperation.ADD) {
				break;
			}

			String dn = entry.getDN();
			String container = null;
			String supervisor = null;
			Profile newProfile = entry.getProfile();

			// Profiles are compared by reference: the sort places entries of one profile next to
			// each other, so statements and attribute lists are fetched once per run of equal
			// profiles.
			if (newProfile != p) { // check for profile changes
				parentStatement = null;
				childStatements.clear();

				// The pending group belongs to the previous profile and category, so it is flushed
				// before p and categoryName are replaced.
				if (toBeSyncdForCategory && categoryUpdates.size() > 0) {
					insertEntriesInCategory(categoryUpdates, (Category) stagedCategories
							.get(categoryName), p);
					categoryUpdates.clear();
				}

				p = newProfile;
				categoryName = p.getCategory();

				// Unmapped profiles have no table; their entries still join the category group and
				// the owner handling below but skip the profile insert.
				if (p.isMapped()) { // Check for mapped profiles only.
					parentStatement = ProfileAttributeCache
							.getProfileInsertStatement(p);

					sProfileAttrs = p.getAttributes()
							.getSingleValuedAttributeList();
					mProfileAttrs = p.getAttributes()
							.getMultiValuedAttributeList();
					size = mProfileAttrs.size();
					for (index = 0; index < size; index++) {
						childStatements.add(ProfileAttributeCache
								.getAttributeInsertStatement((ProfileAttribute) mProfileAttrs
										.get(index)));
					}
				}
				// if the category is allowed for synchronization
				if (stagedCategories.containsKey(categoryName)) {
					toBeSyncdForCategory = true;
				} else {
					toBeSyncdForCategory = false;
				}

				// The default supervisor attribute name is fixed per profile; an owner lookup
				// below can replace it.
				pSupervisorAttributeName = getSupervisorLdapName(
						p.getName(), categoryName);
			}

			if (toBeSyncdForCategory) {
				categoryUpdates.add(entry);
			}
			attributes = entry.attributes();
			UpdatedAttribute eAttr;
			ValueUpdate vUpdate;
			// Services, and accounts or system users outside ou=orphans, take container and
			// supervisor from their owner; everything else, including orphaned accounts, reads its
			// own erparent and supervisor attributes.
			if (categoryName.equalsIgnoreCase("Service")
					|| ((categoryName.equalsIgnoreCase("Account") || categoryName
							.equalsIgnoreCase("SystemUser")) && (dn
							.indexOf("ou=orphans") < 0))) {
				eAttr = attributes.get("owner");
				if (eAttr != null && eAttr.isUpdated()) {
					String ownerDn = null;
					vUpdate = eAttr.getUpdates().getSingleUpdate();
					// Any owner update other than IGNORE triggers owner resolution, including an
					// empty value, which blanks the supervisor and, for accounts, the container.
					// If the supervisor name cannot be resolved, the owner is treated as absent.
					if (vUpdate.getOperation() != ValueOperation.IGNORE) {
						ownerDn = vUpdate.getSingleValue();
						if (ownerDn != null && !ownerDn.equals("")) {
							try {
								pSupervisorAttributeName = getSupervisorLdapName(ownerDn);
							} catch (Exception e) {
								ownerDn = null;
							}
						}
						updateAdditionalInfoForOwner(
								pSupervisorAttributeName, entry, ownerDn);
					}
				}
				// These reads pick up the values updateAdditionalInfoForOwner has just stored in
				// the entry's attributes.
				eAttr = attributes.get("erparent");
				if (eAttr != null && eAttr.isUpdated()) {
					container = eAttr.getUpdates().getSingleUpdate()
							.getSingleValue();
				}
				// A null supervisor attribute name falls back to ersupervisor, where the
				// owner-derived value was stored.
				if (pSupervisorAttributeName != null)
					eAttr = attributes.get(pSupervisorAttributeName);
				else
					eAttr = attributes.get("ersupervisor");
				if (eAttr != null && eAttr.isUpdated()) {
					supervisor = eAttr.getUpdates().getSingleUpdate()
							.getSingleValue();
				}
			} else {
				eAttr = attributes.get("erparent");
				if (eAttr != null && eAttr.isUpdated()) {
					vUpdate = eAttr.getUpdates().getSingleUpdate();
					// Only updates with operation id 0 or 3 supply a value here; any other id
					// leaves the value null, which is stored below as an empty string.
					switch (vUpdate.getOperation().getOperationId()) {
					case 0:
					case 3:
						container = vUpdate.getSingleValue();
						break;
					}
				}
				if (pSupervisorAttributeName != null) {
					eAttr = attributes.get(pSupervisorAttributeName);
					if (eAttr != null && eAttr.isUpdated()) {
						vUpdate = eAttr.getUpdates().getSingleUpdate();
						switch (vUpdate.getOperation().getOperationId()) {
						case 0:
						case 3:
							supervisor = vUpdate.getSingleValue();
							break;
						}
					}
				}
			}

			if (p.isMapped()) {
				traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,
						"Inserting entry-" + dn + ", Profile-"
								+ p.getName());

				// Profile insert layout: 1 is the DN, 2 the container, 3 the supervisor, then the
				// single-valued attributes in list order from 4; a null container or supervisor is
				// bound as an empty string.
				parentStatement.setString(1, dn);
				parentStatement
						.setString(2, (container != null) ? container : "");
				parentStatement
						.setString(3, (supervisor != null) ? supervisor : "");

				for (size = sProfileAttrs.size(), index = 0; index < size; index++) {
					ProfileAttribute pAttr = (ProfileAttribute) sProfileAttrs
							.get(index);
					String val;

					eAttr = attributes.get(pAttr.getLdapName());
					// The servicetype column always receives the profile name rather than an
					// attribute value.
					if (pAttr.getColumnName().equals("servicetype")) {
						val = p.getName();
					} else {
						if (eAttr != null && eAttr.isUpdated()) {
							vUpdate = eAttr.getUpdates().getSingleUpdate();
							switch (vUpdate.getOperation().getOperationId()) {
							case 0:
							case 3:
								Object valObj = vUpdate.getSingleValue();
								val = (valObj != null) ? valObj.toString() : "";
								// These five date attributes are parsed with AttributeDateValue
								// and rewritten by DateStringConverter before storage; every value
								// is then cut to its first 255 characters, so a 300-character
								// value keeps 255.
								if (pAttr.getLdapName().equalsIgnoreCase("erlastaccessdate")
										|| pAttr.getLdapName().equalsIgnoreCase("erlastmodifiedtime")
										|| pAttr.getLdapName().equalsIgnoreCase("erlaststatuschangedate")
										|| pAttr.getLdapName().equalsIgnoreCase("erpswdlastchanged")
										|| pAttr.getLdapName().equalsIgnoreCase("ercreatedate")) {
									AttributeDateValue attributeDate = new AttributeDateValue(
											val, false);
									String date = DateStringConverter
											.dateToString(attributeDate);
									val = date;
								}
								if (val.length() > 255) {
									val = val.substring(0, 255);
								}
								break;
							default:
								val = "";
							}
						} else if (eAttr == null) {
							if (pAttr.getLdapName().equalsIgnoreCase(
									"eraccountcompliance")) {
								val = "1";
							} else if (pAttr.getLdapName().equalsIgnoreCase(
									"eraccountstatus")) {
								val = "0";
							} else {
								val = "";
							}
						} else { // ops is unchanged/ignore, but value is needed
							val = "";
						}
					}

					// The offset of 4 skips the three fixed parameters, so list index 0 binds
					// parameter 4.
					parentStatement.setString(index + 4, val);
				}

				try {
					// A failing insert is logged and the entry skipped, child rows included, on
					// the assumption that its DN is already stored; the stage goes on with the
					// next entry.
					parentStatement.executeUpdate();
				} catch (SQLException e) {
					traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME,
							thisMethod, e,
							e.getMessage() + " - Ignoring exception"
									+ "assuming that dn: " + dn
									+ " already present in DB");
					continue;
				}
				// Child rows use the profile's own LDAP attribute names, since isCat is false.
				insertInChildTable(dn, p.getName(), attributes,
						mProfileAttrs, childStatements, p, false);
			}
		}

		// Flushes the last category group, which the loop leaves pending when the run ends.
		if (toBeSyncdForCategory && categoryUpdates.size() > 0) {
			insertEntriesInCategory(categoryUpdates, (Category) stagedCategories
					.get(p.getCategory()), p);
			categoryUpdates.clear();
		}

		traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,
				"INSERTED ENTRIES from update index " + fromIndex
						+ " Upto index " + (updatesIndex - 1));
		return updatesIndex;
	}

	/**
	 * Delete and then insert the values for a particular DN
	 * 
	 * @throws SQLException
	 */
	private void replaceInChildTable(String dn, String entityName,
			UpdatedAttributes attributes, List mProfileAttrs,
			ArrayList childInsertStats, ArrayList childDeleteStats)
			throws SQLException {
		String thisMethod = "replaceInChildTable";

		String attrName;
		UpdatedAttribute eAttr;
		ValueUpdate vUpdate;
		Collection vCol;
		Iterator vColItr;

		// Both statement lists must be index-aligned with mProfileAttrs. For each multi-valued
		// attribute all rows of the DN are deleted first and then rewritten, so the child table
		// ends up holding only the new values.
		for (int size = mProfileAttrs.size(), index = 0; index < size; index++) {
			PreparedStatement stat = (PreparedStatement) childInsertStats
					.get(index);
			PreparedStatement delStat = (PreparedStatement) childDeleteStats
					.get(index);

			delStat.setString(1, dn);
			try {
				// A delete failure is logged and ignored; the insert still runs.
				delStat.executeUpdate();
			} catch (SQLException e) {
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod,
						e, e.getMessage() + " - Ignoring exception, "
								+ "assuming entry for dn: " + dn
								+ " exists in DB");
			}

			attrName = ((ProfileAttribute) mProfileAttrs.get(index))
					.getLdapName();
			eAttr = attributes.get(attrName);
			// Without an update the attribute still gets one row, empty or DUMMYDN for an entity
			// named Service with an owner attribute, so each DN keeps at least one row per
			// attribute table.
			if (eAttr == null || !eAttr.isUpdated()) {
				// no update for this attribute, insert a placeholder row
				String value = "";
				if (entityName.equalsIgnoreCase("Service")
						&& attrName.equalsIgnoreCase("owner")) {
					value = "DUMMYDN";
				}
				stat.setString(1, dn);
				stat.setString(2, value);
				stat.executeUpdate();
			} else {
				traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,
						("Update Attribute-" + eAttr.getName()
								+ ", of entry-" + dn));
				vUpdate = eAttr.getUpdates().getSingleUpdate();
				if (vUpdate != null) {
					vCol = vUpdate.getValues();
					// Each value becomes one batched row cut to 255 characters; an update with no
					// values, or no single update, falls back to the placeholder row.
					if (vCol != null && vCol.size() > 0) {
						vColItr = vCol.iterator();
						while (vColItr.hasNext()) {
							String val = vColItr.next().toString();
							if (val.length() > 255) {
								val = val.substring(0, 255);
							}
							stat.setString(1, dn);
							stat.setString(2, val);
							stat.addBatch();
						}
						stat.executeBatch();
					} else {
						String value = "";
						if (entityName.equalsIgnoreCase("Service")
								&& attrName.equalsIgnoreCase("owner")) {
							value = "DUMMYDN";
						}
						stat.setString(1, dn);
						stat.setString(2, value);
						stat.executeUpdate();
					}
				} else {
					String value = "";
					if (entityName.equalsIgnoreCase("Service")
							&& attrName.equalsIgnoreCase("owner")) {
						value = "DUMMYDN";
					}
					stat.setString(1, dn);
					stat.setString(2, value);
					stat.executeUpdate();
				}

			}
		}
	}

	/**
	 * Insert another row for the value for the particular DN
	 * 
	 * @throws SQLException
	 */
	private void insertInChildTable(String dn, String entityName,
			UpdatedAttributes attributes, List mProfileAttrs,
			ArrayList childStatements, Profile p, boolean isCat)
			throws SQLException {
		String thisMethod = "insertInChildTable";

		String attrName;
		UpdatedAttribute eAttr;
		ValueUpdate vUpdate;
		Collection vCol;
		Iterator vColItr;
		ObjectProfile op = null;

		// For category tables the tenant profile (Person for InetOrgPerson) supplies an attribute
		// map that translates category attribute names into the names used in the entry; a name
		// missing from the map, or no profile, keeps the original name.
		if (isCat == true) {
			if (p.getName().equalsIgnoreCase("InetOrgPerson")) {
				op = ProfileLocator.getProfileByName(m_tenantDN, "Person");
			} else {
				op = ProfileLocator.getProfileByName(m_tenantDN, p.getName());
			}
		}
		Map attributeMap = null;
		if (op != null) {
			attributeMap = op.getAttributeMap();
		}

		// Statements must align with mProfileAttrs by index. Unlike replaceInChildTable nothing is
		// deleted first; rows are only added.
		for (int size = mProfileAttrs.size(), index = 0; index < size; index++) {
			PreparedStatement stat = (PreparedStatement) childStatements
					.get(index);

			ProfileAttribute pAttr = (ProfileAttribute) mProfileAttrs
					.get(index);
			attrName = pAttr.getLdapName();
			if (attributeMap != null) {
				attrName = (String) attributeMap.get(attrName);
				if (attrName == null)
					attrName = pAttr.getLdapName();
			}

			eAttr = attributes.get(attrName);

			// An updated attribute contributes one batched row per value, each cut to 255
			// characters; an update with no values, or no single update, still inserts one empty
			// row.
			if (eAttr != null && eAttr.isUpdated()) {
				traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,
						"Insert Attribute-" + eAttr.getName() + ", of entry-"
								+ dn);

				vUpdate = eAttr.getUpdates().getSingleUpdate();
				if (vUpdate != null) {
					vCol = vUpdate.getValues();
					if (vCol != null && vCol.size() > 0) {
						vColItr = vCol.iterator();
						while (vColItr.hasNext()) {
							String val = vColItr.next().toString();
							if (val.length() > 255) {
								val = val.substring(0, 255);
							}
							stat.setString(1, dn);
							stat.setString(2, val);
							stat.addBatch();
						}
						stat.executeBatch();
					} else {
						stat.setString(1, dn);
						stat.setString(2, "");
						stat.executeUpdate();
					}
				} else {
					stat.setString(1, dn);
					stat.setString(2, "");
					stat.executeUpdate();
				}
			} else {
				// no update for this attribute, insert a placeholder row
				String value = "";
				// services without an owner get a dummy owner value
				if (entityName.equalsIgnoreCase("Service")
						&& attrName.equalsIgnoreCase("owner")) {
					value = "DUMMYDN";
				}
				stat.setString(1, dn);
				stat.setString(2, value);
				stat.executeUpdate();
			}
		}
	}

	/**
	 * Updates the category table and its child tables for the given entries.
	 * 
	 * @param entries
	 * @param cat
	 * @param p
	 * @throws SQLException
	 */
	protected void updateEntriesInCategory(Collection entries, Category cat,
			Profile p) throws SQLException {
		String thisMethod = "updateEntriesInCategory";

		String parentSQLUpdate;
		// One Statement serves every entry and is closed in the finally block; a failure in the
		// retry or in updateChildTable propagates and stops the remaining entries.
		Statement parentStatement = m_connect.createStatement();
		try {
			for (Iterator itr = entries.iterator(); itr.hasNext();) {
				UpdatedEntity entry = (UpdatedEntity) itr.next();
				String dn = entry.getDN();
				try {
					// A null SQL string means no category column changed, so the row is left
					// alone, but child tables are still checked.
					parentSQLUpdate = getUpdateSQLString(entry, cat, p);
					traceLogger.text(
							Level.DEBUG_MAX,
							CLASS_NAME,
							thisMethod,
							"Update Category entry-" + dn + ", of category-"
									+ cat.getName());
					if (parentSQLUpdate != null) {
						parentStatement.executeUpdate(parentSQLUpdate);
					}
				} catch (SQLException e) {
					traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME,
							thisMethod, e, e.getMessage()
									+ "Failed update, retyring..");
					// On any SQLException the statement is rebuilt by getParsedUpdateSQLString and
					// run once more; a second failure propagates.
					parentSQLUpdate = getParsedUpdateSQLString(entry, cat, p);
					traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,
							"Update Category entry(with ')-" + dn
									+ ", of category-" + cat.getName());
					if (parentSQLUpdate != null) {
						parentStatement.executeUpdate(parentSQLUpdate);
					}
				}
				// Multi-valued changes go through updateChildTable with isCat true, so attribute
				// names are translated through the tenant profile map.
				updateChildTable(dn, cat.getName(), entry.attributes(), cat
						.getAttributes().getMultiValuedAttributeList(), p, true);
			}
		} finally {
			try {
				parentStatement.close();
			} catch (SQLException e) {
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod,
						e, e.getMessage() + " - Failed to close resource");
			}
		}
	}

	/**
	 * Inserts the given entries into the category table and its child tables.
	 * 
	 * @param entries
	 * @param cat
	 * @param p
	 * @throws SQLException
	 */
	protected void insertEntriesInCategory(Collection entries, Category cat,
			Profile p) throws SQLException {
		String thisMethod = "insertEntriesInCategory";

		// Returns before any lookup when the group is empty.
		if (entries.size() < 1) {
			return;
		}

		PreparedStatement parentStatement = null;
		ArrayList childStatements = new ArrayList();
		List mProfileAttrs = null;
		List sProfileAttrs = null;
		UpdatedAttributes attributes = null;

		int size;
		int index;

		// Category attribute names are mapped through the tenant profile of p, with InetOrgPerson
		// read as Person; the attribute map is read straight from that profile, so it must exist
		// for this call to proceed.
		ObjectProfile op = null;
		if (p.getName().equalsIgnoreCase("InetOrgPerson")) {
			op = ProfileLocator.getProfileByName(m_tenantDN, "Person");
		} else {
			op = ProfileLocator.getProfileByName(m_tenantDN, p.getName());
		}
		Map attributeMap = op.getAttributeMap();

		// Statements are built once per call from the category, since every entry of the group
		// shares it.
		parentStatement = ProfileAttributeCache.getCategoryInsertStatement(cat);
		sProfileAttrs = cat.getAttributes().getSingleValuedAttributeList();
		mProfileAttrs = cat.getAttributes().getMultiValuedAttributeList();
		size = mProfileAttrs.size();
		for (index = 0; index < size; index++) {
			childStatements.add(ProfileAttributeCache
					.getAttributeInsertStatement((ProfileAttribute) mProfileAttrs
							.get(index)));
		}

		for (Iterator entryItr = entries.iterator(); entryItr.hasNext();) {
			UpdatedEntity entry = (UpdatedEntity) entryItr.next();
			String dn = entry.getDN();
			String val;
			UpdatedAttribute eAttr;
			ValueUpdate vUpdate;
			Object valObj;

			attributes = entry.attributes();

			// Category insert layout: 1 the DN, 2 the container from erparent, 3 the supervisor, 4
			// the custom class of the entry's own profile, then single-valued attributes from 5.
			parentStatement.setString(1, dn);
			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,
					"Inserted Category entry-" + dn + ", of category-"
							+ cat.getName());

			eAttr = attributes.get("erparent");
			if (eAttr != null && eAttr.isUpdated()) {
				vUpdate = eAttr.getUpdates().getSingleUpdate();
				valObj = (vUpdate != null) ? vUpdate.getSingleValue() : null;
				val = (valObj != null) ? valObj.toString() : "";
			} else {
				val = "";
			}
			parentStatement.setString(2, val);

			// The supervisor is read under the tenant profile's mapped name for ersupervisor, or
			// ersupervisor itself when unmapped.
			String supervisorAttrName = "ersupervisor";
			if (attributeMap != null) {
				supervisorAttrName = (String) attributeMap.get(supervisorAttrName);
				if (supervisorAttrName == null) {
					supervisorAttrName = "ersupervisor";
				}
			}
			eAttr = attributes.get(supervisorAttrName);
			if (eAttr != null && eAttr.isUpdated()) {
				vUpdate = eAttr.getUpdates().getSingleUpdate();
				valObj = (vUpdate != null) ? vUpdate.getSingleValue() : null;
				val = (valObj != null) ? valObj.toString() : "";
			} else {
				val = "";
			}
			parentStatement.setString(3, val);

			parentStatement.setString(4, entry.getProfile().getCustomClass());

			for (size = sProfileAttrs.size(), index = 0; index < size; index++) {
				ProfileAttribute pAttr = (ProfileAttribute) sProfileAttrs
						.get(index);

				String attributeName = pAttr.getLdapName();
				if (attributeMap != null) {
					attributeName = (String) attributeMap.get(attributeName);
					if (attributeName == null) {
						attributeName = pAttr.getLdapName();
					}
				}
				if (pAttr.getColumnName().equals("servicetype")) {
					val = p.getName();
				} else {
					// OrganizationalContainer rows skip the o, l and ou attributes and fill the
					// name column from whichever of them the entry's profile uses: ou for
					// OrganizationalUnit, AdminDomain and BPOrganization, l for Location, o for
					// Organization. Example: a Location entry stores its l value under name.
					if (cat.getName().equalsIgnoreCase(
							"OrganizationalContainer")) {
						if (pAttr.getLdapName().equalsIgnoreCase("o")
								|| pAttr.getLdapName().equalsIgnoreCase("l")
								|| pAttr.getLdapName()
										.equalsIgnoreCase("ou")) {
							continue;
						}
						if (pAttr.getLdapName().equalsIgnoreCase("name")) {
							if (entry.getProfile().getName()
									.equalsIgnoreCase("OrganizationalUnit")
									|| entry.getProfile().getName()
											.equalsIgnoreCase("AdminDomain")
									|| entry.getProfile().getName()
											.equalsIgnoreCase("BPOrganization")) {
								attributeName = "ou";
							} else if (entry.getProfile().getName()
									.equalsIgnoreCase("Location")) {
								attributeName = "l";
							} else if (entry.getProfile().getName()
									.equalsIgnoreCase("Organization")) {
								attributeName = "o";
							}
						}
					}
					eAttr = attributes.get(attributeName);
					if (eAttr != null && eAttr.isUpdated()) {
						vUpdate = eAttr.getUpdates().getSingleUpdate();
						if (vUpdate != null) {
							valObj = vUpdate.getSingleValue();
							val = (valObj != null) ? valObj.toString() : "";
							if (pAttr.getLdapName().equalsIgnoreCase(
									"erlastaccessdate")
									|| pAttr.getLdapName().equalsIgnoreCase(
											"erlastmodifiedtime")
									|| pAttr.getLdapName().equalsIgnoreCase(
											"erlaststatuschangedate")
									|| pAttr.getLdapName().equalsIgnoreCase(
											"erpswdlastchanged")
									|| pAttr.getLdapName().equalsIgnoreCase(
											"ercreatedate")) {
								AttributeDateValue attributeDate = new AttributeDateValue(
										val, false);
								String date = DateStringConverter
										.dateToString(attributeDate);
								val = date;
							}
							if (val.length() > 255) {
								val = val.substring(0, 255);
							}
						} else {
							val = "";
						}
					} else if (eAttr == null) {
						if (pAttr.getLdapName().equalsIgnoreCase(
								"eraccountcompliance")) {
							val = "1";
						} else if (pAttr.getLdapName().equalsIgnoreCase(
								"eraccountstatus")) {
							val = "0";
						} else {
							val = "";
						}
					} else { // ops is unchanged/ignore, but value is
						// needed
						val = "";
					}
				}

				// The offset of 5 skips the four fixed parameters.
				parentStatement.setString(index + 5, val);
			}

			try {
				// As in insertEntries, a failed insert is logged and its child rows skipped, on
				// the assumption that the DN already exists.
				parentStatement.executeUpdate();
			} catch (SQLException e) {
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod,
						e, e.getMessage() + " - ignoring exception, "
								+ "assuming DN: " + dn
								+ " already present in DB");
				continue;
			}

			insertInChildTable(dn, cat.getName(), attributes, mProfileAttrs,
					childStatements, p, true);
		}
	}

	/**
	 * Builds the UPDATE statement for a profile table. SUPERVISOR and CONTAINERDN are set only
	 * when a value was resolved. Returns null if nothing was appended after SET.
	 */
	private String getUpdateSQLString(UpdatedEntity entry, Profile p,
			String container, String supervisor) throws SQLException {

		StringBuffer buff = new StringBuffer(200);
		String categoryName = p.getCategory();

		UpdatedAttributes attributes;
		UpdatedAttribute eAttr;
		ValueUpdate vUpdate;
		Object val;

		List sProfileAttrs = null;
		sProfileAttrs = p.getAttributes().getSingleValuedAttributeList();
		int size;
		int index;

		buff.append("UPDATE ");
		buff.append(p.getTableName());
		buff.append(" SET ");

		// Length of the statement prefix, compared at the end to tell whether any assignment was
		// appended.
		int sqlLength = buff.length();

		attributes = entry.attributes();
		// Container and supervisor arrive already resolved from updateEntries; each clause ends
		// with a comma that is trimmed once at the end.
		if (container != null) {
			buff.append("CONTAINERDN");
			buff.append("='");
			buff.append(quoteLiteral(container));
			buff.append("',");
		}

		if (supervisor != null) {
			buff.append("SUPERVISOR");
			buff.append("='");
			buff.append(quoteLiteral(supervisor));
			buff.append("',");
		}

		boolean firstUpdate = true;
		for (size = sProfileAttrs.size(), index = 0; index < size; index++) {
			ProfileAttribute pAttr = (ProfileAttribute) sProfileAttrs
					.get(index);
			String attributeName = pAttr.getName();

			// Every single-valued profile attribute must be present in the entry's attributes,
			// which addRequiredAttributes arranges for entries of staged profiles.
			eAttr = attributes.get(pAttr.getLdapName());
			vUpdate = eAttr.getUpdates().getSingleUpdate();
			if (eAttr.isUpdated() && vUpdate != null) {

				// Ids 0 and 3 assign the new value, date-converted, cut to 255 characters and
				// quote-doubled, with a null value giving an empty literal; id 1 empties the
				// column; other ids add nothing.
				switch (vUpdate.getOperation().getOperationId()) {
				case 0:
				case 3:
					buff.append(pAttr.getColumnName());
					buff.append("='");
					val = vUpdate.getSingleValue();
					if (val != null) {
						String newVal = (String) val;
						if (pAttr.getLdapName().equalsIgnoreCase(
								"erlastaccessdate")
								|| pAttr.getLdapName().equalsIgnoreCase(
										"erlastmodifiedtime")
								|| pAttr.getLdapName().equalsIgnoreCase(
										"erlaststatuschangedate")
								|| pAttr.getLdapName().equalsIgnoreCase(
										"erpswdlastchanged")
								|| pAttr.getLdapName().equalsIgnoreCase(
										"ercreatedate")) {
							AttributeDateValue attributeDate = new AttributeDateValue(
									newVal, false);
							String date = DateStringConverter
									.dateToString(attributeDate);
							newVal = date;
						}
						if (newVal.length() > 255) {
							newVal = newVal.substring(0, 255);
						}
						buff.append(quoteLiteral(newVal));
					}
					buff.append("',");
					break;

				case 1:
					buff.append(pAttr.getColumnName());
					buff.append(" = '',");
					break;
				}
			}
		}

		// Nothing appended means no column changed, so null tells the caller to skip the update.
		if (buff.length() == sqlLength) {
			return null;
		}

		// Drops the trailing comma. Example: container c and a column T set to x give UPDATE table
		// SET CONTAINERDN='c',T='x' WHERE DN = 'dn'.
		buff.deleteCharAt(buff.length() - 1);
		buff.append(" WHERE DN = '");
		buff.append(quoteLiteral(entry.getDN()));
		buff.append("'");

		return buff.toString();
	}

	/**
	 * Builds the category-table UPDATE that updateEntriesInCategory runs after the first attempt
	 * fails. The container comes from the entry attribute keyed CONTAINERDN, the supervisor from
	 * the mapped supervisor name, and single-valued columns follow the same rules as the first
	 * attempt; null means nothing changed.
	 */
	private String getParsedUpdateSQLString(UpdatedEntity entry, Category cat,
			Profile p) {
		Object val;

		// InetOrgPerson entries use the Person profile's attribute map; with no profile found,
		// LDAP names are used unchanged.
		ObjectProfile op = null;
		if (p.getName().equalsIgnoreCase("InetOrgPerson")) {
			op = ProfileLocator.getProfileByName(m_tenantDN, "Person");
		} else {
			op = ProfileLocator.getProfileByName(m_tenantDN, p.getName());
		}
		Map attributeMap = null;
		if (op != null) {
			attributeMap = op.getAttributeMap();
		}
		StringBuffer buff = new StringBuffer(200);

		UpdatedAttributes attributes;
		UpdatedAttribute eAttr;
		ValueUpdate vUpdate;

		List sProfileAttrs = null;
		sProfileAttrs = cat.getAttributes().getSingleValuedAttributeList();
		int size;
		int index;

		buff.append("UPDATE ");
		buff.append(cat.getTableName());
		buff.append(" SET ");

		int sqlLength = buff.length();

		attributes = entry.attributes();

		eAttr = attributes.get("CONTAINERDN");

		if (eAttr != null && eAttr.isUpdated()) {
			vUpdate = eAttr.getUpdates().getSingleUpdate();
			switch (vUpdate.getOperation().getOperationId()) {
			case 0:
			case 3:
				buff.append("CONTAINERDN");
				buff.append("='");
				val = vUpdate.getSingleValue();
				if (val != null) {
					buff.append(quoteLiteral(val.toString()));
				}
				buff.append("',");
				break;

			// Id 1 stores a single space for the container, while id 1 on the supervisor stores an
			// empty string.
			case 1:
				buff.append("CONTAINERDN=' ',");
				break;
			}
		}

		String supervisorName = "ersupervisor";
		if (attributeMap != null) {
			supervisorName = (String) attributeMap.get(supervisorName);
			if (supervisorName == null) {
				supervisorName = "ersupervisor";
			}
		}
		eAttr = attributes.get(supervisorName);
		if (eAttr != null && eAttr.isUpdated()) {
			vUpdate = eAttr.getUpdates().getSingleUpdate();
			switch (vUpdate.getOperation().getOperationId()) {
			case 0:
			case 3:
				buff.append("SUPERVISOR='");
				val = vUpdate.getSingleValue();
				if (val != null) {
					buff.append(quoteLiteral(val.toString()));
				}
				buff.append("',");
				break;

			case 1:
				buff.append("SUPERVISOR='',");
				break;
			}
		}

		for (size = sProfileAttrs.size(), index = 0; index < size; index++) {
			ProfileAttribute pAttr = (ProfileAttribute) sProfileAttrs
					.get(index);
			String attributeName = pAttr.getName();

			attributeName = pAttr.getLdapName();
			if (attributeMap != null) {
				attributeName = (String) attributeMap.get(attributeName);
				if (attributeName == null) {
					attributeName = pAttr.getLdapName();
				}
			}

			// Same OrganizationalContainer handling as insertEntriesInCategory: o, l and ou are
			// skipped and name takes the attribute matching the entry's profile.
			if (cat.getName().equalsIgnoreCase("OrganizationalContainer")) {
				if (pAttr.getLdapName().equalsIgnoreCase("o")
						|| pAttr.getLdapName().equalsIgnoreCase("l")
						|| pAttr.getLdapName().equalsIgnoreCase("ou")) {
					continue;
				}
				if (pAttr.getLdapName().equalsIgnoreCase("name")) {
					if (entry.getProfile().getName().equalsIgnoreCase(
							"OrganizationalUnit")
							|| entry.getProfile().getName().equalsIgnoreCase(
									"AdminDomain")
							|| entry.getProfile().getName().equalsIgnoreCase(
									"BPOrganization")) {
						attributeName = "ou";
					} else if (entry.getProfile().getName().equalsIgnoreCase(
							"Location")) {
						attributeName = "l";
					} else if (entry.getProfile().getName().equalsIgnoreCase(
							"Organization")) {
						attributeName = "o";
					}
				}
			}
			eAttr = attributes.get(attributeName);

			if (eAttr != null && eAttr.isUpdated()) {
				vUpdate = eAttr.getUpdates().getSingleUpdate();
				switch (vUpdate.getOperation().getOperationId()) {
				case 0:
				case 3:
					buff.append(pAttr.getColumnName());
					buff.append("='");
					val = vUpdate.getSingleValue();
					if (val != null) {
						String newVal = val.toString();
						if (pAttr.getLdapName().equalsIgnoreCase(
								"erlastaccessdate")
								|| pAttr.getLdapName().equalsIgnoreCase(
										"erlastmodifiedtime")
								|| pAttr.getLdapName().equalsIgnoreCase(
										"erlaststatuschangedate")
								|| pAttr.getLdapName().equalsIgnoreCase(
										"erpswdlastchanged")
								|| pAttr.getLdapName().equalsIgnoreCase(
										"ercreatedate")) {
							AttributeDateValue attributeDate = new AttributeDateValue(
									newVal, false);
							String date = DateStringConverter
									.dateToString(attributeDate);
							newVal = date;
						}
						if (newVal.length() > 255) {
							newVal = newVal.substring(0, 255);
						}
						// Quotes are doubled after truncation, so the literal may exceed 255
						// characters while the stored value does not.
						newVal = Helper.replaceString(newVal, "'", "''");
						buff.append(newVal.toString());
					}
					buff.append("',");
					break;

				case 1:
					buff.append(pAttr.getColumnName());
					buff.append(" = '',");
					break;
				}
			}
		}

		if (buff.length() == sqlLength) {
			return null;
		}

		buff.deleteCharAt(buff.length() - 1);
		buff.append(" WHERE DN = '");
		buff.append(quoteLiteral(entry.getDN()));
		buff.append("'");

		return buff.toString();
	}

	/**
	 * Builds the category-table UPDATE for one modified entry: container from erparent, supervisor
	 * from the mapped supervisor attribute, then every changed single-valued column; returns null
	 * when nothing changed so the caller skips the statement.
	 */
	private String getUpdateSQLString(UpdatedEntity entry, Category cat,
			Profile p) {
		Object val = null;

		ObjectProfile op = null;
		if (p.getName().equalsIgnoreCase("InetOrgPerson")) {
			op = ProfileLocator.getProfileByName(m_tenantDN, "Person");
		} else {
			op = ProfileLocator.getProfileByName(m_tenantDN, p.getName());
		}
		Map attributeMap = null;

		if (op != null) {
			attributeMap = op.getAttributeMap();
		}
		StringBuffer buff = new StringBuffer(200);

		UpdatedAttributes attributes;
		UpdatedAttribute eAttr;
		ValueUpdate vUpdate;

		List sProfileAttrs = null;
		sProfileAttrs = cat.getAttributes().getSingleValuedAttributeList();
		int size;
		int index;

		buff.append("UPDATE ");
		buff.append(cat.getTableName());
		buff.append(" SET ");

		int sqlLength = buff.length();

		attributes = entry.attributes();

		eAttr = attributes.get("erparent");

		if (eAttr != null && eAttr.isUpdated()) {
			vUpdate = eAttr.getUpdates().getSingleUpdate();
			switch (vUpdate.getOperation().getOperationId()) {
			case 0:
			case 3:
				buff.append("CONTAINERDN");
				buff.append("='");
				val = vUpdate.getSingleValue();
				if (val != null) {
					buff.append(quoteLiteral(val.toString()));
				}
				buff.append("',");
				break;

			// Id 1 on erparent stores a single space rather than an empty string.
			case 1:
				buff.append("CONTAINERDN=' ',");
				break;
			}
		}

		String supervisorName = "ersupervisor";
		if (attributeMap != null) {
			supervisorName = (String) attributeMap.get(supervisorName);
			if (supervisorName == null) {
				supervisorName = "ersupervisor";
			}
		}

		eAttr = attributes.get(supervisorName);
		if (eAttr != null && eAttr.isUpdated()) {
			// InetOrgPerson supervisor changes are taken only when there are exactly two updates
			// and the second, read as a MultiValuedUpdate, has id 0 and a non-null first value;
			// any other shape adds no SUPERVISOR clause.
			if (p.getName().equalsIgnoreCase("InetOrgPerson")) {

				ValueUpdate[] vUpdateArr = eAttr.getUpdates().getAll();
				if (vUpdateArr.length == 2) {
					MultiValuedUpdate mUpdate = (MultiValuedUpdate) vUpdateArr[1];
					if (mUpdate.getOperation().getOperationId() == 0) {

						val = mUpdate.getValueAtIndex(0);
						if (val != null) {
							buff.append("SUPERVISOR='");
							buff.append(quoteLiteral(val.toString()));
							buff.append("',");
						}

					}
				}
			} else {
				vUpdate = eAttr.getUpdates().getSingleUpdate();
				switch (vUpdate.getOperation().getOperationId()) {
				case 0:
				case 3:
					buff.append("SUPERVISOR='");
					val = vUpdate.getSingleValue();
					if (val != null) {
						buff.append(quoteLiteral(val.toString()));
					}
					buff.append("',");
					break;

				case 1:
					buff.append("SUPERVISOR='',");
					break;
				}
			}
		}

		for (size = sProfileAttrs.size(), index = 0; index < size; index++) {
			ProfileAttribute pAttr = (ProfileAttribute) sProfileAttrs
					.get(index);
			String attributeName = pAttr.getName();

			attributeName = pAttr.getLdapName();
			if (attributeMap != null) {
				attributeName = (String) attributeMap.get(attributeName);
				if (attributeName == null) {
					attributeName = pAttr.getLdapName();
				}
			}

			// OrganizationalContainer columns follow the same o, l and ou skipping and name
			// remapping as the insert path.
			if (cat.getName().equalsIgnoreCase("OrganizationalContainer")) {
				if (pAttr.getLdapName().equalsIgnoreCase("o")
						|| pAttr.getLdapName().equalsIgnoreCase("l")
						|| pAttr.getLdapName().equalsIgnoreCase("ou")) {
					continue;
				}
				if (pAttr.getLdapName().equalsIgnoreCase("name")) {
					if (entry.getProfile().getName().equalsIgnoreCase(
							"OrganizationalUnit")
							|| entry.getProfile().getName().equalsIgnoreCase(
									"AdminDomain")
							|| entry.getProfile().getName().equalsIgnoreCase(
									"BPOrganization")) {
						attributeName = "ou";
					} else if (entry.getProfile().getName().equalsIgnoreCase(
							"Location")) {
						attributeName = "l";
					} else if (entry.getProfile().getName().equalsIgnoreCase(
							"Organization")) {
						attributeName = "o";
					}
				}
			}
			eAttr = attributes.get(attributeName);

			if (eAttr != null && eAttr.isUpdated()) {
				vUpdate = eAttr.getUpdates().getSingleUpdate();
				switch (vUpdate.getOperation().getOperationId()) {
				case 0:
				case 3:
					buff.append(pAttr.getColumnName());
					buff.append("='");
					val = vUpdate.getSingleValue();
					if (val != null) {
						String newVal = val.toString();
						if (pAttr.getLdapName().equalsIgnoreCase(
								"erlastaccessdate")
								|| pAttr.getLdapName().equalsIgnoreCase(
										"erlastmodifiedtime")
								|| pAttr.getLdapName().equalsIgnoreCase(
										"erlaststatuschangedate")
								|| pAttr.getLdapName().equalsIgnoreCase(
										"erpswdlastchanged")
								|| pAttr.getLdapName().equalsIgnoreCase(
										"ercreatedate")) {
							AttributeDateValue attributeDate = new AttributeDateValue(
									newVal, false);
							String date = DateStringConverter
									.dateToString(attributeDate);
							newVal = date;
						}
						if (newVal.length() > 255) {
							newVal = newVal.substring(0, 255);
						}
						buff.append(quoteLiteral(newVal));
					}
					buff.append("',");
					break;

				case 1:
					buff.append(pAttr.getColumnName());
					buff.append(" = '',");
					break;
				}
			}
		}

		// Null when no clause was appended; otherwise the trailing comma is dropped and the DN
		// condition added.
		if (buff.length() == sqlLength) {
			return null;
		}

		buff.deleteCharAt(buff.length() - 1);
		buff.append(" WHERE DN = '");
		buff.append(quoteLiteral(entry.getDN()));
		buff.append("'");

		return buff.toString();
	}

	/**
	 * Profile-table counterpart that updateEntries runs after its first UPDATE fails: the same
	 * clauses as getUpdateSQLString, with each value taken through toString and quotes doubled by
	 * Helper.replaceString.
	 */
	private String getParsedUpdateSQLString(UpdatedEntity entry, Profile p,
			String container, String supervisor) {

		StringBuffer buff = new StringBuffer(200);
		String categoryName = p.getCategory();

		UpdatedAttributes attributes;
		UpdatedAttribute eAttr;
		ValueUpdate vUpdate;
		Object val;

		List sProfileAttrs = null;
		sProfileAttrs = p.getAttributes().getSingleValuedAttributeList();
		int size;
		int index;

		buff.append("UPDATE ");
		buff.append(p.getTableName());
		buff.append(" SET ");

		int sqlLength = buff.length();

		attributes = entry.attributes();

		if (container != null) {
			buff.append("CONTAINERDN");
			buff.append("='");
			buff.append(quoteLiteral(container));
			buff.append("',");
		}

		if (supervisor != null) {
			buff.append("SUPERVISOR");
			buff.append("='");
			buff.append(quoteLiteral(supervisor));
			buff.append("',");
		}

		for (size = sProfileAttrs.size(), index = 0; index < size; index++) {
			ProfileAttribute pAttr = (ProfileAttribute) sProfileAttrs
					.get(index);
			String attributeName = pAttr.getName();

			// Like the first attempt, this reads each single-valued attribute of the profile from
			// the entry's attributes, so all of them must be present.
			eAttr = attributes.get(pAttr.getLdapName());
			vUpdate = eAttr.getUpdates().getSingleUpdate();
			if (eAttr.isUpdated() && (vUpdate != null)) {

				switch (vUpdate.getOperation().getOperationId()) {
				case 0:
				case 3:
					buff.append(pAttr.getColumnName());
					buff.append("='");

					if (vUpdate != null) {
						val = vUpdate.getSingleValue().toString();
						String newVal = (String) val;
						if (pAttr.getLdapName().equalsIgnoreCase(
								"erlastaccessdate")
								|| pAttr.getLdapName().equalsIgnoreCase(
										"erlastmodifiedtime")
								|| pAttr.getLdapName().equalsIgnoreCase(
										"erlaststatuschangedate")
								|| pAttr.getLdapName().equalsIgnoreCase(
										"erpswdlastchanged")
								|| pAttr.getLdapName().equalsIgnoreCase(
										"ercreatedate")) {
							AttributeDateValue attributeDate = new AttributeDateValue(
									newVal, false);
							String date = DateStringConverter
									.dateToString(attributeDate);
							newVal = date;
						}
						if (newVal.length() > 255) {
							newVal = newVal.substring(0, 255);
						}
						newVal = Helper.replaceString(newVal, "'", "''");
						buff.append(newVal);
					}
					buff.append("',");
					break;

				case 1:
					buff.append(pAttr.getColumnName());
					buff.append(" = '',");
					break;
				}
			}
		}

		if (buff.length() == sqlLength) {
			return null;
		}

		buff.deleteCharAt(buff.length() - 1);
		buff.append(" WHERE DN = '");
		buff.append(quoteLiteral(entry.getDN()));
		buff.append("'");

		return buff.toString();
	}

	/**
	 * Update a collection of change entries starting from fromIndex upto last
	 * available MODIFY ops.
	 * 
	 * @param changes
	 * @param fromIndex
	 * @throws LdapException
	 * @throws SQLException
	 * @return the index of the first entry not processed
	 * @throws NamingException
	 */
	protected int updateEntries(UpdatedEntity[] changes, int fromIndex)
			throws SQLException, LdapException, NamingException {
		String thisMethod = "updateEntries";

		Object valObj = null;
		ArrayList categoryUpdates = new ArrayList();
		String pSupervisorAttributeName = null;
		boolean toBeSyncdForCategory = false;
		String supervisor;
		String container;
		String categoryName = "";
		Profile p = null;

		// One Statement runs every profile UPDATE of this run and is closed in the finally block
		// before the last category group is flushed.
		Statement parentStatement = m_connect.createStatement();
		int updatesIndex;
		try {
			int updatesLength = changes.length;
			for (updatesIndex = fromIndex; updatesIndex < updatesLength; updatesIndex++) {
				UpdatedEntity entry = changes[updatesIndex];
				// The first non-MODIFY entry ends this stage; its index is returned.
				if (entry.getOperation() != EntityOperation.MODIFY) {
					break;
				}

				UpdatedAttributes attributes;
				ValueUpdate vUpdate;
				String parentSQLUpdate;
				attributes = entry.attributes();
				String dn = entry.getDN();
				Profile newProfile = entry.getProfile();

				// As in insertEntries, a change of profile reference flushes the pending group for
				// the previous category before switching.
				if (newProfile != p) { // check for profile changes
					if (toBeSyncdForCategory && categoryUpdates.size() > 0) {
						updateEntriesInCategory(
								categoryUpdates,
								(Category) stagedCategories.get(categoryName),
								p);
						categoryUpdates.clear();
					}

					p = newProfile;
					categoryName = p.getCategory();
					if (stagedCategories.containsKey(categoryName)) {
						toBeSyncdForCategory = true;
					} else {
						toBeSyncdForCategory = false;
					}
					pSupervisorAttributeName = getSupervisorLdapName(p
							.getName(), categoryName);
				}

				if (toBeSyncdForCategory) {
					categoryUpdates.add(entry);
				}

				UpdatedAttribute eAttr;
				container = null;
				supervisor = null;

				// Services, and accounts or system users outside ou=orphans, take supervisor and
				// container from their owner; other entries read their own attributes and may pass
				// the result on to what they own.
				if (categoryName.equalsIgnoreCase("Service")
						|| ((categoryName.equalsIgnoreCase("Account") || categoryName
								.equalsIgnoreCase("SystemUser")) && (dn
								.indexOf("ou=orphans") < 0))) {
					eAttr = attributes.get("owner");
					if (eAttr != null && eAttr.isUpdated()) {
						String ownerDn = null;
						// The name is cleared so an owner that is blank, removed, unresolvable or
						// not a Person or BPPerson reaches updateAdditionalInfoForOwner with a
						// null name.
						pSupervisorAttributeName = null;
						vUpdate = eAttr.getUpdates().getSingleUpdate();
						// Ids 0 and 3 resolve the new owner and then fall through; id 1 reaches
						// the shared code with ownerDn null, which blanks the supervisor and, for
						// accounts, the container. Other ids change nothing.
						switch (vUpdate.getOperation().getOperationId()) {
						case 0:
						case 3:
							ownerDn = vUpdate.getSingleValue();
							if (ownerDn != null && !ownerDn.equals("")) {
								try {
									pSupervisorAttributeName = getSupervisorLdapName(ownerDn);
								} catch (Exception e) {
									ownerDn = null;
								}
							}
							// fall through
						case 1:
							updateAdditionalInfoForOwner(
									pSupervisorAttributeName, entry, ownerDn);

							eAttr = attributes.get("erparent");
							if (eAttr != null && eAttr.isUpdated()) {
								container = eAttr.getUpdates()
										.getSingleUpdate().getSingleValue();
							}

							// ersupervisor is present here because updateAdditionalInfoForOwner
							// has just added or updated it.
							eAttr = attributes.get("ersupervisor");
							supervisor = eAttr.getUpdates()
									.getSingleUpdate().getSingleValue();
						}
					}
				} else {
					eAttr = attributes.get("erparent");
					if (eAttr != null && eAttr.isUpdated()) {
						vUpdate = eAttr.getUpdates().getSingleUpdate();
						// Ids 0 and 3 set the container to the new value, or a single space if it
						// is null; id 1 sets a single space, so the column is overwritten rather
						// than left out.
						switch (vUpdate.getOperation().getOperationId()) {
						case 0:
						case 3:
							valObj = vUpdate.getSingleValue();
							container = (valObj != null) ? valObj.toString()
									: " ";
							break;

						case 1:
							container = " ";
							break;
						}
					}
					traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,
							"Supervisor attribute name - "
									+ pSupervisorAttributeName);

					if (pSupervisorAttributeName != null) {
						eAttr = attributes.get(pSupervisorAttributeName);
						if (eAttr != null && eAttr.isUpdated()) {
							vUpdate = eAttr.getUpdates().getSingleUpdate();
							// The supervisor gets the new value or an empty string; id 1 clears
							// it.
							switch (vUpdate.getOperation().getOperationId()) {
							case 0:
							case 3:
								valObj = vUpdate.getSingleValue();
								supervisor = (valObj != null) ? valObj
										.toString() : "";
								break;

							case 1:
								supervisor = "";
								break;
							}
						}
						// InetOrgPerson supervisors are replaced by the first value of the second
						// update when there are exactly two updates and the second has id 0,
						// overriding the value read above.
						if (p.getName().equalsIgnoreCase("InetOrgPerson")) {

							if (eAttr != null && eAttr.isUpdated()) {
								ValueUpdate[] vUpdateArr = eAttr.getUpdates()
										.getAll();
								if (vUpdateArr.length == 2) {
									MultiValuedUpdate mUpdate = (MultiValuedUpdate) vUpdateArr[1];
									if (mUpdate.getOperation()
											.getOperationId() == 0) {
										valObj = mUpdate
												.getValueAtIndex(0);
										if (valObj != null) {
											supervisor = valObj.toString();
										}
									}
								}
							}
						}

						// A changed container or supervisor is pushed to the accounts and services
						// this entry owns; any failure there is logged, ITIMException also to the
						// system log, and does not stop the stage.
						if (container != null || supervisor != null) {
							try {
								updateCategoriesIfOwner(entry, supervisor,
										container);
							} catch (ITIMException e) {
								traceLogger
										.exception(
												Level.DEBUG_MIN,
												CLASS_NAME,
												thisMethod,
												e,
												e.getMessage()
														+ " - Unable to find category");
								SystemLog.getInstance().logError(this,
										thisMethod, e.getMessageId());
							} catch (Exception e) {
								traceLogger
										.exception(
												Level.DEBUG_MIN,
												CLASS_NAME,
												thisMethod,
												e,
												e.getMessage()
														+ " - Unable to find category");
							}
						}
					}
				}

				// A null container or supervisor leaves those columns out of the UPDATE; non-null
				// values, blanks included, overwrite them.
				if (p.isMapped()) { // Check for mapped profiles only.
					traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,
							"Supervisor value = " + supervisor);
					try {
						parentSQLUpdate = getUpdateSQLString(entry, p,
								container, supervisor);
						traceLogger.text(Level.DEBUG_MAX, CLASS_NAME,
								thisMethod, "Updating an entry-" + dn
										+ ", of profile-" + p.getName() + " | "
										+ parentSQLUpdate);
						if (parentSQLUpdate != null) {
							parentStatement.executeUpdate(parentSQLUpdate);
						}
					} catch (SQLException e) {
						traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME,
								thisMethod, e, e.getMessage()
										+ " - Failed update, retrying..");
						// The retry rebuilds the statement through getParsedUpdateSQLString and
						// runs it directly; a second failure propagates out of the stage.
						parentSQLUpdate = getParsedUpdateSQLString(entry, p,
								container, supervisor);
						traceLogger.text(Level.DEBUG_MAX, CLASS_NAME,
								thisMethod, "Updating an entry-" + dn
										+ ", of profile-" + p.getName() + " | "
										+ parentSQLUpdate);
						parentStatement.executeUpdate(parentSQLUpdate);
					}
					// Multi-valued changes are applied to child tables whether or not the parent
					// UPDATE changed any column.
					updateChildTable(dn, p.getName(), attributes, p
							.getAttributes().getMultiValuedAttributeList(), p,
							false);
				}

			}
		} finally {
			try {
				parentStatement.close();
			} catch (SQLException e) {
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod,
						e, e.getMessage() + " - Failed to close resource");
			}

		}

		// The final group is flushed after the statement is closed; updateEntriesInCategory
		// creates its own.
		if (toBeSyncdForCategory && categoryUpdates.size() > 0) {
			updateEntriesInCategory(categoryUpdates, (Category) stagedCategories
					.get(categoryName), p);
			categoryUpdates.clear();
		}

		traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,
				"UPDATED ENTRIES from update index " + fromIndex
						+ " Upto index " + (updatesIndex - 1));
		return updatesIndex;
	}

	/**
	 * Applies the multi-valued attribute updates of an entry to the child
	 * tables.
	 * 
	 * @param dn
	 * @param entityName
	 * @param attributes
	 * @param mProfileAttrs
	 * @param p
	 *            - Profile
	 * @param isCat
	 * @throws SQLException
	 */
	private void updateChildTable(String dn, String entityName,
			UpdatedAttributes attributes, List mProfileAttrs, Profile p,
			boolean isCat) throws SQLException {
		String thisMethod = "updateChildTable";

		String attrName;
		UpdatedAttribute eAttr;
		ValueUpdate[] vUpdateArr;
		MultiValuedUpdate mUpdate;
		Object valObj;

		ObjectProfile op = null;
		if (isCat == true) {
			if (p.getName().equalsIgnoreCase("InetOrgPerson")) {
				op = ProfileLocator.getProfileByName(m_tenantDN, "Person");
			} else {
				op = ProfileLocator
						.getProfileByName(m_tenantDN, p.getName());
			}
		}
		Map attributeMap = null;
		if (op != null) {
			attributeMap = op.getAttributeMap();
		}

		// Only attributes present and updated in the entry are touched; every update of such an
		// attribute is applied in order, with statements fetched on first use and reused within
		// that attribute.
		for (int size = mProfileAttrs.size(), index = 0; index < size; index++) {

			ProfileAttribute pAttr = (ProfileAttribute) mProfileAttrs
					.get(index);

			attrName = pAttr.getLdapName();
			if (attributeMap != null) {
				attrName = (String) attributeMap.get(attrName);

				if (attrName == null)
					attrName = pAttr.getLdapName();
			}

			eAttr = attributes.get(attrName);

			if (eAttr == null || !eAttr.isUpdated()) {
				continue;
			}

			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,
					("Updating child table attribute-" + eAttr.getName()
							+ " for DN-" + dn));
			vUpdateArr = eAttr.getUpdates().getAll();

			PreparedStatement insertRowStat = null;
			PreparedStatement deleteDnRowsStat = null;
			PreparedStatement deleteDnValueStat = null;
			for (int size2 = vUpdateArr.length, index2 = 0; index2 < size2; index2++) {
				mUpdate = (MultiValuedUpdate) vUpdateArr[index2];

				switch (mUpdate.getOperation().getOperationId()) {
				// Id 0 adds values: for an entity named Service the owner placeholder row is
				// removed first, ignoring failures, then one row per value is batched, null values
				// becoming empty or DUMMYDN and long ones cut to 255 characters.
				case 0:
					if (deleteDnValueStat == null) {
						// Get the prepared statement for deleting a value where
						// DN and value match
						deleteDnValueStat = ProfileAttributeCache
								.getAttributeValueDeleteStatement(pAttr);
					}

					// remove the placeholder owner row
					if (entityName.equalsIgnoreCase("Service")
							&& attrName.equalsIgnoreCase("owner")) {
						try {
							deleteDnValueStat.setString(1, dn);
							deleteDnValueStat.setString(2, "DUMMYDN");
							deleteDnValueStat.executeUpdate();
						} catch (SQLException sq) {

						}
					}

					if (insertRowStat == null) {
						// get the prepared statement for inserting a row in
						// the
						// mProfileAttribute
						insertRowStat = ProfileAttributeCache
								.getAttributeInsertStatement(pAttr);
					}

					// insert rows for each value
					for (int i = 0; i < mUpdate.size(); i++) {
						insertRowStat.setString(1, dn);
						valObj = mUpdate.getValueAtIndex(i);
						String value = (valObj != null) ? valObj.toString()
								: "";

						if ((valObj == null)
								&& (entityName.equalsIgnoreCase("Service") && attrName
										.equalsIgnoreCase("owner"))) {
							value = "DUMMYDN";
						}
						if (value.length() > 255) {
							value = value.substring(0, 255);
						}
						insertRowStat.setString(2, value);
						insertRowStat.addBatch();
					}

					insertRowStat.executeBatch();
					break;

				// Id 1 deletes each listed value for the DN, then counts the remaining rows; if
				// none remain a placeholder row is inserted so the DN keeps one row. Example: an
				// entity named Service losing its only owner ends with a DUMMYDN row.
				case 1:
					if (deleteDnValueStat == null) {
						deleteDnValueStat = ProfileAttributeCache
								.getAttributeValueDeleteStatement(pAttr);
					}

					// delete the specific value
					for (int i = 0; i < mUpdate.size(); i++) {
						deleteDnValueStat.setString(1, dn);
						deleteDnValueStat.setString(2, mUpdate.getValueAtIndex(
								i).toString());
						deleteDnValueStat.addBatch();
					}
					deleteDnValueStat.executeBatch();

					// just in case there isn't any row for this DN
					// we get the count of rows from that particular attribute
					// where dn = dn
					int count = ProfileAttributeCache.getAttributeRowCount(dn,
							pAttr);

					if (count < 1) {
						// then we just need to add a single row where value =
						// ''
						PreparedStatement insertValueStat = ProfileAttributeCache
								.getAttributeInsertStatement(pAttr);
						String value = "";
						if (entityName.equalsIgnoreCase("Service")
								&& attrName.equalsIgnoreCase("owner")) {
							value = "DUMMYDN";
						}
						insertValueStat.setString(1, dn);
						insertValueStat.setString(2, value);
						insertValueStat.executeUpdate();
					}

					break;
				// Id 3 replaces all values: every row of the DN is deleted, with a failure only
				// logged, then the values are inserted, or one placeholder row when the update
				// holds none.
				case 3:
					if (deleteDnRowsStat == null) {
						// Get the prepared statement for deleting rows by DN
						// and attribute
						deleteDnRowsStat = ProfileAttributeCache
								.getAttributeDeleteDNStatement(pAttr);
					}

					// delete all rows of the dn
					deleteDnRowsStat.setString(1, dn);

					try {
						deleteDnRowsStat.executeUpdate();
					} catch (SQLException e) {
						traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME,
								thisMethod, e, e.getMessage()
										+ " - Ignoring exception");
					}

					if (insertRowStat == null) {
						// get the prepared statement for inserting a row in
						// the
						// mProfileAttribute
						insertRowStat = ProfileAttributeCache
								.getAttributeInsertStatement(pAttr);
					}

					int size3 = mUpdate.size();
					if (size3 < 1) {
						String value = "";
						if (entityName.equalsIgnoreCase("Service")
								&& attrName.equalsIgnoreCase("owner")) {
							value = "DUMMYDN";
						}
						insertRowStat.setString(1, dn);
						insertRowStat.setString(2, value);
						insertRowStat.executeUpdate();
					} else {
						// insert rows for each value
						for (int i = 0; i < size3; i++) {
							insertRowStat.setString(1, dn);
							valObj = mUpdate.getValueAtIndex(i);
							String value = (valObj != null) ? valObj
									.toString() : "";

							if ((valObj == null)
									&& (entityName.equalsIgnoreCase("Service") && attrName
											.equalsIgnoreCase("owner"))) {
								value = "DUMMYDN";
							}
							if (value.length() > 255) {
								value = value.substring(0, 255);
							}
							insertRowStat.setString(2, value);
							insertRowStat.addBatch();
						}

						insertRowStat.executeBatch();
					}

					break;
				}
			}
		}
	}

	/**
	 * Delete all the entries matching the dns in the collections and removes
	 * them starting from the fromIndex which should be the first delete op .
	 * 
	 * @param changes
	 * @param fromIndex
	 * @return the index of the first entry not processed
	 * @throws SQLException
	 */
	protected int deleteEntries(UpdatedEntity[] changes, int fromIndex)
			throws SQLException {
		String thisMethod = "deleteEntries";

		StringBuffer buff = new StringBuffer(200);

		// When the ProvisioningPolicy profile is staged, every DN already in its table is loaded
		// so deletes of those DNs are left out.
		Collection policyDNs = new Vector();
		Profile mappedPolicy = stagedProfiles.getByName("ProvisioningPolicy");
		if (mappedPolicy != null) {
			Statement polStmt = null;
			ResultSet rs = null;

			try {
				polStmt = m_connect.createStatement();
				rs = polStmt.executeQuery("SELECT DN FROM ProvisioningPolicy");
				while (rs.next()) {
					policyDNs.add(rs.getString(1));
				}
			} finally {
				DBConnectionManager.safeClose(rs);
				DBConnectionManager.safeClose(polStmt);
			}
		}

		int index;
		int size = changes.length;

		boolean firstEntry = false;
		// Collects the DELETE run into a quoted IN list, skipping policy DNs. Example: DNs a and b
		// where b is a policy give ('a'); the loop still advances past b.
		for (index = fromIndex; index < size; index++) {
			UpdatedEntity entry = changes[index];
			if (entry.getOperation() != EntityOperation.DELETE) {
				break;
			}
			if (policyDNs.isEmpty() || !policyDNs.contains(entry.getDN())) {
				if (!firstEntry) {
					buff.append("(" + "'" + quoteLiteral(entry.getDN()) + "'");
					firstEntry = true;
				} else {
					buff.append(", '");
					buff.append(quoteLiteral(entry.getDN()));
					buff.append("'");
				}
			}
		}
		if (firstEntry)
			buff.append(")");
		String deletedDNsStr = buff.toString();
		traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,
				"Trying to delete DNs-" + deletedDNsStr);

		// When every DN was skipped nothing is deleted, and the returned index still moves past
		// the run.
		if (deletedDNsStr.equalsIgnoreCase("") || deletedDNsStr == null) {
			return index;
		}

		ArrayList deleteFromProfiles = new ArrayList(10);
		ArrayList deleteFromCategories = new ArrayList(3);
		// First pass: deletes the DNs from every staged profile and category table and records
		// only the tables where rows were removed.
		Statement parentStatement = m_connect.createStatement();
		try {
			Profile p;
			for (Iterator iter = stagedProfiles.getIterator(); iter.hasNext();) {
				p = (Profile) iter.next();
				if (parentStatement.executeUpdate("DELETE FROM "
						+ p.getTableName() + " WHERE " + " DN IN "
						+ deletedDNsStr) > 0) {
					deleteFromProfiles.add(p);
				}
			}

			Category cat;
			for (Iterator iter = stagedCategories.values().iterator(); iter
					.hasNext();) {
				cat = (Category) iter.next();
				if (parentStatement.executeUpdate("DELETE FROM "
						+ cat.getTableName() + " WHERE " + " DN IN "
						+ deletedDNsStr) > 0) {
					deleteFromCategories.add(cat);
				}
			}
		} finally {
			DBConnectionManager.safeClose(parentStatement);
		}
		// Second pass, only for those tables: the child tables of their multi-valued attributes
		// are cleared and the parent deletes are issued again, each group as one batch.
		Statement parentBatch = m_connect.createStatement();
		Statement childBatch = m_connect.createStatement();

		try {
			Profile p;
			List mProfileAttrs;
			for (int i = 0, j; i < (size = deleteFromProfiles.size()); i++) {
				p = (Profile) deleteFromProfiles.get(i);
				mProfileAttrs = p.getAttributes().getMultiValuedAttributeList();
				parentBatch.addBatch("DELETE FROM " + p.getTableName()
						+ " WHERE " + " DN IN " + deletedDNsStr);

				for (j = 0; j < mProfileAttrs.size(); j++) {
					childBatch.addBatch("DELETE FROM "
							+ ((ProfileAttribute) mProfileAttrs.get(j))
									.getTableName() + " WHERE " + " DN IN "
							+ deletedDNsStr);
				}
			}

			Category cat;
			for (int i = 0, j; i < (size = deleteFromCategories.size()); i++) {
				cat = (Category) deleteFromCategories.get(i);
				mProfileAttrs = cat.getAttributes()
						.getMultiValuedAttributeList();
				parentBatch.addBatch("DELETE FROM " + cat.getTableName()
						+ " WHERE " + " DN IN " + deletedDNsStr);

				for (j = 0; j < mProfileAttrs.size(); j++) {
					childBatch.addBatch("DELETE FROM "
							+ ((ProfileAttribute) mProfileAttrs.get(j))
									.getTableName() + " WHERE " + " DN IN "
							+ deletedDNsStr);
				}
			}

			// Child batch first, then parent batch; both statements are closed in the finally
			// block whether or not the batches succeed.
			childBatch.executeBatch();
			parentBatch.executeBatch();
			return index;
		} finally {
			DBConnectionManager.safeClose(parentBatch);
			DBConnectionManager.safeClose(childBatch);
		}

	}

	/**
	 * Synchronizes the DB repository with the changes in the collection:
	 * deletes, then modifications, then additions, then replacements.
	 */
	public boolean synchronizeChanges(EntityUpdates changes)
			throws SQLException, LdapException, NamingException {

		// An empty batch succeeds without opening a connection.
		if (changes.size() < 1) {
			return true;
		}
		String thisMethod = "synchronizeChanges";

		int index = 0;
		UpdatedEntity[] sortedChanges = changes.toArray();
		// Sorting groups the array by operation and, within an operation, by profile; each stage
		// handles only a leading run of its operation, so runs must arrive as delete, modify, add,
		// replace for every entry to be reached.
		Arrays.sort(sortedChanges, new ChangesSorter());

		// The connection lives in m_connect for the helpers and is closed in the finally block
		// even when a stage throws.
		m_connect = DatabaseUtility.createJdbcConnection();
		try {
			for (index = 0; index < sortedChanges.length; index++) {
				traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,
						("UPDATE NOS:" + index + " | " + sortedChanges[index]));
			}

			index = 0;

			index = deleteEntries(sortedChanges, index);
			index = updateEntries(sortedChanges, index);
			index = insertEntries(sortedChanges, index);
			index = replaceEntries(sortedChanges, index);

			// Commit happens only after all four stages return, so an exception skips it; when the
			// method returns normally it returns true.
			m_connect.commit();
			return true;
		} finally {
			DatabaseUtility.closeJdbcConnection(m_connect);
		}
	}

	/**
	 * Checks if the change made to a entity needs to sync db or not by checking
	 * the profile of the entity.
	 * 
	 * @param ent
	 * @param operation
	 * @throws SQLException
	 * @throws LdapException
	 */
	public boolean updateIfRequired(UpdatedEntity ent, EntityOperation operation)
			throws SQLException, LdapException {
		String thisMethod = "updateIfRequired";

		// check based on profile if updation is required
		boolean required = false;
		String targetDN = ent.getDN();

		// deletes are always synchronized
		if (operation == EntityOperation.DELETE) {
			// Deletes need no directory lookup and are always synchronized.
			return true;
		}

		Collection objectClasses = null;
		try {
			// A failed lookup means the entry cannot be read: an ADD is unmapped, anything else
			// dropped, and true is returned so the change still takes part.
			objectClasses = DirectoryUtility.getObjectClassOf(targetDN);
		} catch (NamingException e) {
			// the entry may no longer exist in the directory

			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod, e, e
					.getMessage()
					+ "Cannot find entity: "
					+ ent.getDN()
					+ ". It will be unmapped or dropped");
			if (operation == EntityOperation.ADD) {
				ent.unmap();
			} else {
				ent.drop();
			}
			return true;
		}

		Profile p = null;
		p = stagedProfiles.getByClass(objectClasses);
		if (p != null) {
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, thisMethod,
					"profile name = " + p.getName());
			// ProvisioningPolicy entries are excluded from synchronization here.
			if (p.getName().equalsIgnoreCase("ProvisioningPolicy")) {
				return false;
			}
		}

		// update if update is in a mapped profile
		if (p != null) {
			// A staged profile has its attributes registered with the container and supervisor
			// checks; a profile found in otherProfiles below is registered without them.
			ent.setProfile(p);
			addRequiredAttributes(ent, p, true);
			required = true;
		}

		// if mapped profile not found, search other profiles just to check if
		// update is required
		if (p == null) {
			// Searched only when no staged profile matched, so an entry never takes a profile from
			// both sets.
			p = otherProfiles.getByClass(objectClasses);
			if (p != null) {
				// mark as required, if the profile is 'other' than a mapped
				// profile
				ent.setProfile(p);
				addRequiredAttributes(ent, p, false);
				required = true;
			}
		}

		// check if any category is involved
		if (stagedCategories.size() > 0) {
			// Categories come last: with no profile yet, the first staged category whose profiles
			// match supplies the profile and its attributes; otherwise the matched profile's
			// category, if staged, adds its attributes. Exceptions here are logged and the earlier
			// result kept.
			try {
				Category cat;
				if (p == null) {
					for (Iterator itr = stagedCategories.values().iterator(); itr
							.hasNext();) {
						cat = (Category) itr.next();
						p = cat.profiles().getByClass(objectClasses);
						if (p != null) {
							ent.setProfile(p);
							addRequiredAttributes(ent, cat);
							required = true;
							break;
						}
					}
				} else {
					cat = (Category) stagedCategories.get(p.getCategory());
					if (cat != null) {
						addRequiredAttributes(ent, cat);
					}
				}
			} catch (Exception e) {
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod,
						e, e.getMessage()
								+ " - Ignoring exception, "
								+ " profile may not be applicable");
			}

		}
		// False only when no staged, other or category profile matched.
		return required;
	}

	/**
	 * Adds the required attributes of a entity in category for this
	 * synchronizer to the entities updated attributes list.
	 * 
	 * @param ent
	 * @param cat
	 * @throws SQLException
	 */
	protected void addRequiredAttributes(UpdatedEntity ent, Category cat)
			throws SQLException {
		String thisMethod = "addRequiredAttributes";

		UpdatedAttribute attr;
		UpdatedAttributes attrs;
		Iterator iter = null;
		ProfileAttribute pAttr;

		attrs = ent.attributes();
		// Every category attribute is added to the entry, or the existing one reused on a
		// duplicate key, and marked as needed by this synchronizer's id.
		iter = cat.getAttributes().iterator();
		while (iter.hasNext()) {
			pAttr = (ProfileAttribute) iter.next();
			try {
				attr = new UpdatedAttribute(pAttr.getLdapName(), pAttr
						.isMultiValued());
				attrs.add(attr);
			} catch (KeyAlreadyExistException e) {
				traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,
						e.getMessage()
								+ " - cannot add attribute, it already exists");
				attr = attrs.get(pAttr.getLdapName());
			}
			attr.requiredForSync(m_SYNC_ID);
		}
	}

	/**
	 * Adds the required attributes of a entity in profile for this synchronizer
	 * to the entities updated attributes list.
	 * 
	 * @param ent
	 * @param p
	 * @param verifyContents
	 *            - verify the content of the entry which includes verifying the
	 *            parent entry and owner.
	 * @throws SQLException
	 */
	protected void addRequiredAttributes(UpdatedEntity ent, Profile p,
			boolean verifyContents) throws SQLException {
		String thisMethod = "addRequiredAttributes";

		UpdatedAttribute attr;
		UpdatedAttributes attrs;
		Iterator iter = null;
		ProfileAttribute pAttr;
		attrs = ent.attributes();
		iter = p.getAttributes().iterator();

		// Same registration as the category variant, over the profile's attributes.
		while (iter.hasNext()) {
			pAttr = (ProfileAttribute) iter.next();
			try {
				attr = new UpdatedAttribute(pAttr.getLdapName(), pAttr
						.isMultiValued());
				attrs.add(attr);
			} catch (KeyAlreadyExistException e) {
				traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,
						e.getMessage()
								+ " - cannot add attribute, it already exists");
				attr = attrs.get(pAttr.getLdapName());
			}
			attr.requiredForSync(m_SYNC_ID);
		}

		// verify container
		if (!verifyContents) {
			return;
		}
		String categoryName = p.getCategory();
		String supervisorAttrName = null;
		try {
			// erparent is the container attribute for every category
			if (!attrs.contains("erparent")) {
				// Registered single-valued so the container can be read back as one value in the
				// stages.
				attr = new UpdatedAttribute("erparent", false);
				attrs.add(attr);
				attr.requiredForSync(m_SYNC_ID);
			}
			// verify supervisor attribute
			supervisorAttrName = getSupervisorLdapName(p
					.getName(), categoryName);
			// The supervisor attribute resolved for the profile and category is registered
			// single-valued when missing; otherwise, services, accounts and system users without
			// owner get owner registered multi-valued.
			if (supervisorAttrName != null
					&& !attrs.contains(supervisorAttrName)) {
				attr = new UpdatedAttribute(supervisorAttrName, false);
				attrs.add(attr);
				attr.requiredForSync(m_SYNC_ID);
			} else if ((categoryName.equalsIgnoreCase("Service")
					|| categoryName.equalsIgnoreCase("Account") || categoryName
					.equalsIgnoreCase("SystemUser"))
					&& !attrs.contains("owner")) {
				// services and accounts need the owner attribute
				attr = new UpdatedAttribute("owner", true);
				attrs.add(attr);
				attr.requiredForSync(m_SYNC_ID);
			}
		} catch (KeyAlreadyExistException e) {
			// A duplicate key ends the remaining checks and is only logged.
			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, e
					.getMessage()
					+ " - ignoring exception");
		}
	}

	/**
	 * Prepares the synchronizer for synchronization.
	 * 
	 * @throws SQLException
	 */
	public boolean prepareForSynchronization() throws SQLException {
		// Must run before synchronizeChanges or updateIfRequired: the cache is initialized before
		// the staged profiles, categories and other profiles are read from it. Always returns
		// true.
		m_tenantDN = SynchronizationHelper.getTenantDN();
		ProfileAttributeCache.initializeCache();
		stagedProfiles = ProfileAttributeCache.getStagedProfiles();
		stagedCategories = ProfileAttributeCache.getStagedCategories();
		otherProfiles = ProfileAttributeCache.getOtherProfiles();
		return true;
	}

	/**
	 * Clean up required for a synchronizer once synchronization completes.
	 * 
	 * @throws SQLException
	 */
	public void synchronizationComplete() throws SQLException {
		// Releases the staged data and the cache; the nulled searches are recreated on the next
		// owner propagation, while otherProfiles and the tenant DN stay set.
		stagedProfiles = null;
		stagedCategories = null;
		m_accountSearch = null;
		m_serviceSearch = null;
		ProfileAttributeCache.clearCache();
	}

	/**
	 * Check to confirm or revise a confirmation about whether an
	 * UpdatedEntity needs Synchronization.
	 */
	public boolean reConfirm(UpdatedEntity entry, EntityOperation operation)
			throws SQLException, LdapException {
		// Only an entry recorded as DELETE and now seen as ADD is re-evaluated through
		// updateIfRequired with ADD, which may assign it a profile or unmap it; every other
		// combination stays confirmed.
		if ((entry.getOperation() == EntityOperation.DELETE)
				&& (operation == EntityOperation.ADD)) {
			return updateIfRequired(entry, operation);
		}
		return true;
	}

	/**
	 * Processes the REPLACE run from fromIndex like insertEntries, but through each profile's
	 * replace statement, with child tables deleted and rewritten by replaceInChildTable; returns
	 * the index of the first entry not processed.
	 */
	public int replaceEntries(UpdatedEntity[] changes, int fromIndex)
			throws SQLException, LdapException, NamingException {
		String thisMethod = "replaceEntries";

		PreparedStatement parentStatement = null;
		// Insert and delete-by-DN statements, both index-aligned with mProfileAttrs.
		ArrayList childInsertStats = new ArrayList(5);
		ArrayList childDeleteStats = new ArrayList(5);
		String categoryName = null;
		String pSupervisorAttributeName = null;
		Profile p = null;
		List mProfileAttrs = null;
		List sProfileAttrs = null;
		UpdatedAttributes attributes = null;

		String container;
		String supervisor;
		int size;
		int index;
		boolean toBeSyncdForCategory = false;

		ArrayList categoryUpdates = new ArrayList();

		int updatesLength = changes.length;
		int updatesIndex;
		for (updatesIndex = fromIndex; updatesIndex < updatesLength; updatesIndex++) {
			UpdatedEntity entry = changes[updatesIndex];
			if (entry.getOperation() != EntityOperation.REPLACE) {
				break;
			}

			String dn = entry.getDN();
			Profile newProfile = entry.getProfile();

			if (newProfile != p) { // check for profile changes
				parentStatement = null;
				childInsertStats.clear();
				childDeleteStats.clear();

				// Flushes the previous profile's category group before switching.
				if (toBeSyncdForCategory && categoryUpdates.size() > 0) {
					replaceEntriesInCategory(categoryUpdates,
							(Category) stagedCategories.get(p.getCategory()));
					categoryUpdates.clear();
				}

				p = newProfile;
				categoryName = p.getCategory();

				if (p.isMapped()) { // Check for mapped profiles only.
					parentStatement = ProfileAttributeCache
							.getProfileReplaceStatement(p);

					sProfileAttrs = p.getAttributes()
							.getSingleValuedAttributeList();
					mProfileAttrs = p.getAttributes()
							.getMultiValuedAttributeList();
					for (size = mProfileAttrs.size(), index = 0; index < size; index++) {
						ProfileAttribute pAttr = (ProfileAttribute) mProfileAttrs
								.get(index);
						childInsertStats
								.add(ProfileAttributeCache
										.getAttributeInsertStatement(pAttr));
						childDeleteStats
								.add(ProfileAttributeCache
										.getAttributeDeleteDNStatement(pAttr));
					}
				}
				// if the category is allowed for synchronization
				if (stagedCategories.containsKey(p.getCategory()))
					toBeSyncdForCategory = true;
				else
					toBeSyncdForCategory = false;

				pSupervisorAttributeName = getSupervisorLdapName(p
						.getName(), categoryName);
			}

			if (toBeSyncdForCategory) {
				categoryUpdates.add(entry);
			}

			UpdatedAttribute eAttr;
			ValueUpdate vUpdate;
			attributes = entry.attributes();
			container = null;
			supervisor = null;

			// The negation of the owner test in insertEntries: entries that are neither services
			// nor non-orphan accounts or system users read their own erparent and supervisor; the
			// rest resolve them from the owner.
			if (!categoryName.equalsIgnoreCase("Service")
					&& (!(categoryName.equalsIgnoreCase("Account") || categoryName
							.equalsIgnoreCase("SystemUser")) || (dn
							.indexOf("ou=orphans") >= 0))) {
				eAttr = attributes.get("erparent");
				if (eAttr != null && eAttr.isUpdated()) {
					vUpdate = eAttr.getUpdates().getSingleUpdate();
					switch (vUpdate.getOperation().getOperationId()) {
					case 0:
					case 3:
						container = vUpdate.getSingleValue();
						break;
					}
				}
				if (pSupervisorAttributeName != null) {
					eAttr = attributes.get(pSupervisorAttributeName);
					if (eAttr != null && eAttr.isUpdated()) {
						vUpdate = eAttr.getUpdates().getSingleUpdate();
						switch (vUpdate.getOperation().getOperationId()) {
						case 0:
						case 3:
							supervisor = vUpdate.getSingleValue();
							break;
						}
					}
				}
			} else {
				eAttr = attributes.get("owner");
				if (eAttr != null && eAttr.isUpdated()) {
					String ownerDn = null;
					vUpdate = eAttr.getUpdates().getSingleUpdate();
					if (vUpdate.getOperation() != ValueOperation.IGNORE) {
						ownerDn = vUpdate.getSingleValue();
						if (ownerDn != null && !ownerDn.equals("")) {
							try {
								// Lookup failures are logged and the owner treated as absent; an
								// ITIMException also goes to the system log.
								pSupervisorAttributeName = getSupervisorLdapName(ownerDn);
							} catch (ITIMException e) {
								traceLogger
										.exception(
												Level.DEBUG_MIN,
												CLASS_NAME,
												thisMethod,
												e,
												e.getMessage()
														+ " - Error getting supervisor");
								SystemLog.getInstance().logError(this,
										thisMethod, e.getMessageId());
								ownerDn = null;
							} catch (NamingException e) {
								traceLogger
										.exception(
												Level.DEBUG_MIN,
												CLASS_NAME,
												thisMethod,
												e,
												e.getMessage()
														+ " - Error getting supervisor");
								ownerDn = null;
							}
						}
						updateAdditionalInfoForOwner(
								pSupervisorAttributeName, entry, ownerDn);

						eAttr = attributes.get("erparent");
						if (eAttr != null && eAttr.isUpdated()) {
							container = eAttr.getUpdates()
									.getSingleUpdate().getSingleValue();
						}

						eAttr = attributes.get("ersupervisor");
						supervisor = eAttr.getUpdates()
								.getSingleUpdate().getSingleValue();
					}
				}
			}

			if (p.isMapped()) {

				traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,
						"Replacing an entry-" + dn + ", of profile-"
								+ p.getName());

				// Replace statement layout: 1 the container, 2 the supervisor, single-valued
				// attributes from 3, the DN last. Example: two single-valued attributes bind
				// parameters 3 and 4, and the DN goes to 5.
				parentStatement.setString(1,
						(container != null) ? container : "");
				parentStatement.setString(2,
						(supervisor != null) ? supervisor : "");

				for (size = sProfileAttrs.size(), index = 0; index < size; index++) {
					ProfileAttribute pAttr = (ProfileAttribute) sProfileAttrs
							.get(index);

					eAttr = attributes.get(pAttr.getLdapName());
					String val;
					if (pAttr.getColumnName().equals("servicetype")) {
						val = p.getName();
					} else {
						if (eAttr != null && eAttr.isUpdated()) {
							vUpdate = eAttr.getUpdates().getSingleUpdate();
							switch (vUpdate.getOperation().getOperationId()) {
							case 0:
							case 3:
								Object valObj1 = vUpdate.getSingleValue();
								val = (valObj1 != null) ? valObj1.toString()
										: "";
								if (pAttr.getLdapName().equalsIgnoreCase(
										"erlastaccessdate")
										|| pAttr.getLdapName()
												.equalsIgnoreCase(
														"erlastmodifiedtime")
										|| pAttr
												.getLdapName()
												.equalsIgnoreCase(
														"erlaststatuschangedate")
										|| pAttr.getLdapName()
												.equalsIgnoreCase(
														"erpswdlastchanged")
										|| pAttr.getLdapName()
												.equalsIgnoreCase(
														"ercreatedate")) {
									AttributeDateValue attributeDate = new AttributeDateValue(
											val, false);
									String date = DateStringConverter
											.dateToString(attributeDate);
									val = date;
								}
								if (val.length() > 255) {
									val = val.substring(0, 255);
								}
								break;
							default:
								val = "";
							}
						} else if (eAttr == null) {
							if (pAttr.getLdapName().equalsIgnoreCase(
									"eraccountcompliance")) {
								val = "1";
							} else if (pAttr.getLdapName().equalsIgnoreCase(
									"eraccountstatus")) {
								val = "0";
							} else {
								val = "";
							}
						} else { // ops is unchanged/ignore, but value is
							// needed
							val = "";
						}
					}
					parentStatement.setString(index + 3, val);
				}
				// After the loop index equals the list size, so this binds the parameter right
				// after the last attribute.
				parentStatement.setString(index + 3, dn);

				try {
					// Unlike the insert path, a failure here propagates and ends the
					// synchronization before commit.
					parentStatement.executeUpdate();
				} catch (SQLException e) {
					throw e;
				}

				replaceInChildTable(dn, p.getName(), attributes, mProfileAttrs,
						childInsertStats, childDeleteStats);
			}
		}

		// Flushes the last category group with the category of the final profile.
		if (toBeSyncdForCategory && categoryUpdates.size() > 0) {
			replaceEntriesInCategory(categoryUpdates, (Category) stagedCategories
					.get(p.getCategory()));
			categoryUpdates.clear();
		}

		traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,
				"REPLACE ENTRIES from update index " + fromIndex
						+ " Upto index " + (updatesIndex - 1));
		return updatesIndex;
	}

	/**
	 * Rewrites the category row and child rows of each entry in the group. Statements are built
	 * once from the category; the supervisor name is resolved per entry through that entry's
	 * tenant profile, while other single-valued attributes are read under their own LDAP names.
	 */
	public void replaceEntriesInCategory(Collection entries, Category cat)
			throws SQLException {
		String thisMethod = "replaceEntriesInCategory";

		PreparedStatement parentStatement = null;
		ArrayList childInsertStats = new ArrayList(5);
		ArrayList childDeleteStats = new ArrayList(5);
		List mProfileAttrs = null;
		List sProfileAttrs = null;
		UpdatedAttributes attributes = null;

		int size;
		int index;

		parentStatement = ProfileAttributeCache.getCategoryReplaceStatement(cat);
		sProfileAttrs = cat.getAttributes().getSingleValuedAttributeList();
		mProfileAttrs = cat.getAttributes().getMultiValuedAttributeList();
		for (size = mProfileAttrs.size(), index = 0; index < size; index++) {
			ProfileAttribute pAttr = (ProfileAttribute) mProfileAttrs
					.get(index);
			childInsertStats.add(ProfileAttributeCache
					.getAttributeInsertStatement(pAttr));
			childDeleteStats.add(ProfileAttributeCache
					.getAttributeDeleteDNStatement(pAttr));
		}

		for (Iterator entryItr = entries.iterator(); entryItr.hasNext();) {
			UpdatedEntity entry = (UpdatedEntity) entryItr.next();
			String dn = entry.getDN();
			UpdatedAttribute eAttr;
			ValueUpdate vUpdate;
			Object valObj;
			String val;

			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,
					"Replacing an entry-" + dn + ", of category-"
							+ cat.getName());

			attributes = entry.attributes();

			eAttr = attributes.get("erparent");
			if (eAttr != null && eAttr.isUpdated()) {
				vUpdate = eAttr.getUpdates().getSingleUpdate();
				valObj = (vUpdate != null) ? vUpdate.getSingleValue() : null;
				val = (valObj != null) ? valObj.toString() : "";
			} else {
				val = "";
			}
			// Layout: 1 the container from erparent, 2 the supervisor, 3 the custom class of the
			// entry's profile, single-valued attributes from 4, the DN last.
			parentStatement.setString(1, val);

			String supervisorAttrName = "ersupervisor";
			String profileName = entry.getProfile().getName();
			ObjectProfile op = ProfileLocator.getProfileByName(m_tenantDN,
					profileName.equalsIgnoreCase("InetOrgPerson") ? "Person"
							: profileName);
			Map attributeMap = (op != null) ? op.getAttributeMap() : null;
			if (attributeMap != null
					&& attributeMap.get(supervisorAttrName) != null) {
				supervisorAttrName = (String) attributeMap.get(supervisorAttrName);
			}
			eAttr = attributes.get(supervisorAttrName);
			if (eAttr != null && eAttr.isUpdated()) {
				vUpdate = eAttr.getUpdates().getSingleUpdate();
				valObj = (vUpdate != null) ? vUpdate.getSingleValue() : null;
				val = (valObj != null) ? valObj.toString() : "";
			} else {
				val = "";
			}
			parentStatement.setString(2, val);

			parentStatement.setString(3, entry.getProfile().getCustomClass());

			for (size = sProfileAttrs.size(), index = 0; index < size; index++) {
				ProfileAttribute pAttr = (ProfileAttribute) sProfileAttrs
						.get(index);
				String attributeName = pAttr.getLdapName();

				// OrganizationalContainer: o, l and ou are skipped and name takes ou, l or o
				// according to the entry's profile.
				if (cat.getName().equalsIgnoreCase("OrganizationalContainer")) {
					if (pAttr.getLdapName().equalsIgnoreCase("o")
							|| pAttr.getLdapName().equalsIgnoreCase("l")
							|| pAttr.getLdapName().equalsIgnoreCase("ou")) {
						continue;
					} else if (pAttr.getLdapName().equalsIgnoreCase("name")) {
						if (entry.getProfile().getName().equalsIgnoreCase(
								"OrganizationalUnit")
								|| entry.getProfile().getName()
										.equalsIgnoreCase("AdminDomain")
								|| entry.getProfile().getName()
										.equalsIgnoreCase("BPOrganization")) {
							attributeName = "ou";
						} else if (entry.getProfile().getName()
								.equalsIgnoreCase("Location")) {
							attributeName = "l";
						} else if (entry.getProfile().getName()
								.equalsIgnoreCase("Organization")) {
							attributeName = "o";
						}
					} else {
						attributeName = pAttr.getLdapName();
					}
				}
				eAttr = attributes.get(attributeName);

				if (eAttr != null && eAttr.isUpdated()) {
					vUpdate = eAttr.getUpdates().getSingleUpdate();
					// Null when there is no single update or it holds no value; it is then stored
					// as an empty string.
					val = (vUpdate != null) ? vUpdate
							.getSingleValue() : null;
					if (val != null) {
						if (pAttr.getLdapName().equalsIgnoreCase(
								"erlastaccessdate")
								|| pAttr.getLdapName().equalsIgnoreCase(
										"erlastmodifiedtime")
								|| pAttr.getLdapName().equalsIgnoreCase(
										"erlaststatuschangedate")
								|| pAttr.getLdapName().equalsIgnoreCase(
										"erpswdlastchanged")
								|| pAttr.getLdapName().equalsIgnoreCase(
										"ercreatedate")) {
							AttributeDateValue attributeDate = new AttributeDateValue(
									val, false);
							String date = DateStringConverter
									.dateToString(attributeDate);
							val = date;
						}
						if (val.length() > 255) {
							val = val.substring(0, 255);
						}
					} else {
						val = "";
					}
				} else if (eAttr == null) {
					if (pAttr.getLdapName().equalsIgnoreCase(
							"eraccountcompliance")) {
						val = "1";
					} else if (pAttr.getLdapName().equalsIgnoreCase(
							"eraccountstatus")) {
						val = "0";
					} else {
						val = "";
					}
				} else { // ops is unchanged/ignore, but value is
					// needed
					val = "";
				}
				parentStatement.setString(index + 4, val);
			}
			// index now equals the attribute count, so the DN follows the last attribute
			// parameter.
			parentStatement.setString(index + 4, dn);

			try {
				// A failure propagates, ending the run before commit.
				parentStatement.executeUpdate();
			} catch (SQLException e) {
				throw e;
			}

			replaceInChildTable(dn, cat.getName(), attributes, mProfileAttrs,
					childInsertStats, childDeleteStats);

		}
	}

	/**
	 * An internal class to perform sorting of UpdatedEntities
	 */
	private class ChangesSorter implements Comparator {

		/**
		 * Comparator for sorting the update entries based on operation and
		 * profile.
		 */
		public int compare(Object o1, Object o2) {
			UpdatedEntity e1 = (UpdatedEntity) o1;
			UpdatedEntity e2 = (UpdatedEntity) o2;
			int opCompare;
			EntityOperation e1Op = e1.getOperation();
			// Operation comes first, in the natural order of EntityOperation, which fixes the
			// order in which the stages see the runs.
			opCompare = e1Op.compareTo(e2.getOperation());
			if (opCompare != 0) {
				return opCompare;
			}

			// Deletes, and the dropped and unmapped entries, are compared only by operation. Their
			// profile is never read, so they need no profile set.
			if (e1Op == EntityOperation.DELETE || e1.getProfile() == null || e2.getProfile() == null) {
				// Tied entries keep their incoming order, since Arrays.sort on objects is stable.
				return 0;
			}
			// Within one operation, profiles are compared so entries of one profile sit together,
			// which the stages rely on to reuse statements and group category writes.
			return e1.getProfile().compareTo(e2.getProfile());
		}
	}
}
