package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

import com.ibm.itim.adhocreport.LdapException;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.sql.SQLException;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;

/**
 * Represents a Change Analyzer. The changelog is traversed and the changes are
 * parsed and analyzed for change type and add or modify.
 */
public class ChangeAnalyzer {
	
	// Change Parser to parse the attribute values
	protected ChangeParser parser = new ChangeParser();	

	// State Variable to indicate if there are more change logs to be analyzed.
	protected boolean m_moreLogs;
	
	// Fields to be used for logging purposes
	private static final String CLASS_NAME = ChangeAnalyzer.class.getName();
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(ChangeAnalyzer.class);    	
		
	// Local variables used by ChangeLog object
	private static final String FIELD_CHANGENUMBER = "changenumber";
	private static final String FIELD_CHANGETYPE = "changetype";
	private static final String FIELD_TARGETDN = "targetdn";
	private static final String FIELD_CHANGES = "changes";	

	/**
	 * Returns the state of whether there are more change logs that are to be analyzed 
	 * (per current batch size configuration of the query) during the start of the next bacth cycle.
	 * This method should be called by the layer above to check the status of the analyzer after 
	 * it has analyzed all the logs to check if more batches are to be analyzed.
	 * @return true if there are more change logs available on the directory than allowed by the batch size.
	 */
	public boolean hasMoreChangeLogs () { return m_moreLogs; }	

	/**
	 * Analyzes change log entries. The entries are checked for change type and add vs modify.
	 * Checks are then made to see whether these entries need to be updated in TIM
	 * @param entries The LDAP query results
	 * @param synchronizers the supported sub synchronizers and their state info
	 * @param updateTable the collection of load needed to be updated
	 * @param baseDn the name of the top level organization 
	 * @param expectedClNo the changelog number that is expected
	 * @return the number of change log results analysed
	 * @exception javax.naming.NamingException
	 * @exception InvalidOperationException
	 * @exception AttributeParsingException
	 * @exception java.sql.SQLException
	 * @exception com.ibm.itim.adhocreport.LdapException
	 * @exception MissingChangeLogException
	 */
	public int analyzeChangeLogs(NamingEnumeration entries, ChangeSynchronizer[] synchronizers, 
		     EntityUpdates updateTable, int expectedClNo, String baseDn) 
		throws NamingException, InvalidOperationException,
	           AttributeParsingException, SQLException, LdapException, MissingChangeLogException {
		
		final String thisMethod = "analyzeChangeLogs";
		int count = 0;	
		m_moreLogs = false;
		SearchResult nextCLog = null;		
		Attributes changeLog = null;			
		UpdatedEntity uEntity = null;			
		String changeList = null;
		boolean releaseEntry = true;		
		EntityOperation operation;
		String targetDn;
		int changeNumber;
		// The byte cast assumes fewer than 128 synchronizers; the loop index is a byte too and is
		// passed to requiredForSync and unmap.
		byte synchronizerCount = (byte)synchronizers.length;
		
		try {
			while (entries.hasMore()) {
				nextCLog = (SearchResult) entries.next();
				changeLog = nextCLog.getAttributes();
				// Change numbers must arrive in strict sequence starting at expectedClNo; a gap
				// aborts the batch with MissingChangeLogException rather than silently skipping
				// it.
				changeNumber = Integer.parseInt(changeLog.get(FIELD_CHANGENUMBER).get().toString());
				
				if (expectedClNo != changeNumber) {
					traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, "Missing change log number " + expectedClNo); 					
					throw new MissingChangeLogException(expectedClNo);
				}
				
				// Advanced only after the check, so the next entry must carry exactly the
				// following number, e.g. 41 then 42.
				expectedClNo++;
				// Skipped entries below still count, because they consumed a change number.
				count++;
				
				// The filter below uses this DN as returned; only the base DN test ignores case.
				targetDn = changeLog.get(FIELD_TARGETDN).get().toString();
				traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, "Analyzing " + targetDn + " ->" + (expectedClNo - 1));				
				
				// Do not check entries under the recycle bin, outside the base DN,
				// the base DN itself or the listed containers
				if ((targetDn.indexOf("ou=recycleBin") > 0) 
						|| !targetDn.toLowerCase().endsWith (baseDn.toLowerCase()) 
						|| targetDn.toLowerCase().equalsIgnoreCase(baseDn.toLowerCase())
						|| targetDn.startsWith("ou=orgChart") 
						|| targetDn.startsWith("ou=people") 
						|| targetDn.startsWith("ou=0,ou=people") 
						|| targetDn.startsWith("ou=roles") 
						|| targetDn.startsWith("ou=sysRoles")
						|| targetDn.startsWith("ou=workflow")
						|| targetDn.startsWith("ou=services")
						|| targetDn.startsWith("ou=policies")
						|| targetDn.startsWith("ou=orphans")
						|| targetDn.startsWith("ou=accounts")
						|| targetDn.startsWith("ou=0,ou=accounts")) {
					// Filtered entries still advanced expectedClNo and count above, so sequence
					// checking stays intact.
					continue;
				}		
					
				operation = EntityOperation.getObject(changeLog.get(FIELD_CHANGETYPE).get().toString());
								
				// A DN already pending is merged into its existing entry instead of being added
				// twice.
				if (!updateTable.contains(targetDn)) {
					// One UpdatedEntity is reused across entries that no synchronizer wanted;
					// releaseEntry tracks whether the held object has been handed to updateTable.
					if (uEntity == null) {					
						uEntity = new UpdatedEntity(targetDn, operation);
						releaseEntry = false;
					} else {
						uEntity.reInitialize(targetDn, operation);
					}
					
					boolean anyOneRequires = false;
										
					// Check to see if any of the synsynchronizers need to be updated if required
					for (byte i=0; i < synchronizerCount; i++) {
						if (synchronizers[i].updateIfRequired(uEntity, operation)) {
							// Records by index which synchronizers need this entity; the index
							// must match the array order.
							uEntity.requiredForSync(i);
							anyOneRequires = true;
						}
					}									

					// Change log entry is valid for updating based on some 
					// synch definitions
					if (anyOneRequires) {
						updateTable.add (uEntity);
						// After add the object belongs to updateTable, so uEntity is cleared at
						// the end of the loop and must not be reinitialized.
						releaseEntry = true;
						
						// The profile is looked up only when the entity still exists in the
						// directory; deleted, dropped or unmapped entities have none to find.
						if (uEntity.getProfile() == null &&
							uEntity.getOperation() != EntityOperation.DELETE &&
							uEntity.getOperation() != EntityOperation.DROPPED &&
							uEntity.getOperation() != EntityOperation.UNMAPPED) {							
							try {
								uEntity.setProfile(DirectoryUtility.getProfileOf(uEntity.getDN()));
							} catch (NameNotFoundException nnfe) {
								traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod, nnfe, 
									nnfe.getMessage() + "Entity " + uEntity.getDN() + " not found. " +
									"Entity will be unmapped or dropped");
								// An add whose target vanished is unmapped; any other operation is
								// dropped. The profile is then left null.
								if (operation == EntityOperation.ADD)
									uEntity.unmap();
								else 
									uEntity.drop();
								uEntity.setProfile(null);									
							} catch (ITIMException e) {
								traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod, e, 
									e.getMessage() + "Entity " + uEntity.getDN() + " not found. " +
									"Entity will be unmapped or dropped");
								// Unlike the not-found case, a general ITIM failure is also
								// written to the system log.
								SystemLog.getInstance().logError(this, thisMethod, e.getMessageId());
								if (operation == EntityOperation.ADD)
									uEntity.unmap();
								else 
									uEntity.drop();
								uEntity.setProfile(null);																		
							}							
						}
					} else {
						// discard the entry if no synchronizer requires it
						continue;
					}
				} else {					
					// get the object that is existing and double confirm to make sure that
					// entity is still mapped or in use by the consumer
					uEntity = updateTable.get(targetDn);					
					
					for (byte i=0; i < synchronizerCount; i++) { 
						// Each synchronizer must confirm the merged entity again; one that
						// declines is unmapped only for its own index.
						if (!synchronizers[i].reConfirm(uEntity, operation))
							uEntity.unmap(i);
						else if (uEntity.getProfile() == null &&
							uEntity.getOperation() != EntityOperation.DELETE &&
							uEntity.getOperation() != EntityOperation.DROPPED &&
							uEntity.getOperation() != EntityOperation.UNMAPPED) {							
							try {
								uEntity.setProfile(DirectoryUtility.getProfileOf(uEntity.getDN()));
							} catch (NameNotFoundException nnfe) {
								traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod, nnfe, 
									nnfe.getMessage() + "Entity " + uEntity.getDN() + " not found. " +
									"Entity will be unmapped or dropped");
								if (operation == EntityOperation.ADD)
									uEntity.unmap();
								else 
									uEntity.drop();
								uEntity.setProfile(null);									
							} catch (ITIMException e) {
								traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod, e, 
									e.getMessage() + "Entity " + uEntity.getDN() + " not found. " +
									"Entity will be unmapped or dropped");
								SystemLog.getInstance().logError(this, thisMethod, e.getMessageId());
								if (operation == EntityOperation.ADD)
									uEntity.unmap();
								else 
									uEntity.drop();
								uEntity.setProfile(null);																		
							}							
						}
					}					
					
					// Merges this change type into the pending operation after the reconfirm and
					// profile steps, which used the earlier operation.
					uEntity.updateToOperation(operation);
					// an entity there again (added after it was deleted) needs its profile too
					if (uEntity.getProfile() == null && (uEntity.getOperation() == EntityOperation.ADD
							|| uEntity.getOperation() == EntityOperation.MODIFY || uEntity.getOperation() == EntityOperation.REPLACE)) {
						try {
							uEntity.setProfile(DirectoryUtility.getProfileOf(uEntity.getDN()));
						} catch (NamingException | ITIMException e) {
							uEntity.drop();
						}
					}
				}
				
				// Tests the entity's resulting operation, but the parser receives this entry's raw
				// change type.
				if (uEntity.getOperation() == EntityOperation.ADD ||
					uEntity.getOperation() == EntityOperation.MODIFY ||
					uEntity.getOperation() == EntityOperation.REPLACE) {					
					changeList = changeLog.get(FIELD_CHANGES).get().toString();					
					parser.parseAttributes(uEntity, operation, changeList);
				} 
				
				// Clears the reference so a stored entity is never reinitialized by a later entry.
				uEntity = null;
				
			} // end of while loop
		} catch (SizeLimitExceededException e) {
			// The directory size limit marks the end of a batch; entries already analyzed are kept
			// and the caller is told more remain.
			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, 
			"Current batch size limit has been exceeded, there are more changelogs to be analyzed.");
			m_moreLogs = true;	
			return count;		
		}		
		traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, "Analyzed " +  count + " change log entries.");
		return count;
	}	
}
