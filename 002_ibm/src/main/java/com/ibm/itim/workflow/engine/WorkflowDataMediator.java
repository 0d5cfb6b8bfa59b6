package com.ibm.itim.workflow.engine;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.messaging.MessageCompletionListener;
import com.ibm.itim.messaging.mdb.CompletionListenerRegistryLocal;
import com.ibm.itim.messaging.mdb.CompletionListenerRegistryLocalHome;
import com.ibm.itim.transaction.TransactionFactory;
import com.ibm.itim.transaction.TransactionFactoryManager;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.workflow.model.type.ActivityInfo;
import com.ibm.itim.workflow.model.type.ActivityInfoOC;
import com.ibm.itim.workflow.model.type.ActivityInfoOCFields;
import com.ibm.itim.workflow.model.type.ActivityStore;
import com.ibm.itim.workflow.model.type.EntityServiceFailure;
import com.ibm.itim.workflow.model.type.MissingEntity;
import com.ibm.itim.workflow.model.type.OptimisticVO;
import com.ibm.itim.workflow.model.type.ProcessInfo;
import com.ibm.itim.workflow.model.type.ProcessInfoOC;
import com.ibm.itim.workflow.model.type.ProcessInfoOCFields;
import com.ibm.itim.workflow.model.type.ProcessStore;
import com.ibm.itim.workflow.model.type.RelevantDataInfo;
import com.ibm.itim.workflow.model.type.RelevantDataInfoOC;
import com.ibm.itim.workflow.model.type.RelevantDataInfoOCFields;
import com.ibm.itim.workflow.model.type.RelevantDataStore;
import com.ibm.itim.workflow.model.type.SynchPointInfo;
import com.ibm.itim.workflow.model.type.SynchPointInfoOC;
import com.ibm.itim.workflow.model.type.SynchPointStore;
import com.ibm.itim.workflow.model.type.WorkflowItem;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.NoSuchObjectLocalException;
import javax.naming.NamingException;

/**
 * Utility for accessing the workflow data.
 *
 * Mediates workflow data and its persistent form.
 * This class provides workflow data access by caching workitems in the current
 * transaction and deferring writes to the data store until the start of transaction commit.
 */
public class WorkflowDataMediator implements MessageCompletionListener {


	/**
	 * The default size of the global cache.  May be overridden using the property
	 * <i>enrole.workflow.lrucache.size</i>
	 */
	private static final int DEFAULT_MAX_GLOBAL_CACHE_SIZE = 2000;


	/**
	 * The default maximum number of registration attempts.  May be overridden using the property
	 * <i>enrole.workflow.mediator.maxregattempts</i>
	 */
	private static final int DEFAULT_MAX_REGISTRATION_ATTEMPTS = 250;


	/**
	 * The default size of the inactive listener cache.  May be overridden using the property
	 * <i>enrole.workflow.mediator.listenersize</i>
	 */
	private static final int DEFAULT_INACTIVE_LISTENER_SIZE = 100;


	/**
	 * If true (default) WfDataMediator looks for available preexisting listener instances.
	 * If false new instance is always created.  May be overriden using the property
	 * <i>enrole.workflow.mediator.reuselisteners</i>
	 */
	private static final boolean DEFAULT_REUSE_LISTENER_INSTANCES = true;


	/**
	 * The maximum size of the global cache.  Derived from DEFAULT_MAX_GLOBAL_CACHE_SIZE and optionally
	 * overridden using the property <i>enrole.workflow.lrucache.size</i>
	 */
	private static final int MAX_GLOBAL_CACHE_SIZE;


	/**
	 * The maximum number of registration attempts.  Derived from DEFAULT_MAX_REGISTRATION_ATTEMPTS and optionally
	 * overridden using the property <i>enrole.workflow.mediator.maxregattempts</i>
	 */
	private static final int MAX_REGISTRATION_ATTEMPTS;


	/**
	 * The size of the inactive listener cache.  Derived from DEFAULT_INACTIVE_LISTENER_SIZE and optionally
	 * overridden using the property <i>enrole.workflow.mediator.listenersize</i>
	 */
	private static final int INACTIVE_LISTENER_SIZE;


	/**
	 * If true looks for available preexisting listener instances.  If false new instance is always
	 * created.  Derived from DEFAULT_REUSE_LISTENER_INSTANCES and optionally
	 * overriden using the property <i>enrole.workflow.mediator.reuselisteners</i>
	 */
	private static final boolean REUSE_LISTENER_INSTANCES;


	/**
	 * Constant to indicate the committed status of the Transaction.
	 */
	private static final int STATUS_COMMITTED = 0;


	/**
	 * The factory giving access to the current transaction.
	 */
	private static TransactionFactory txFactory = TransactionFactoryManager.getTransactionFactory();

	/**
	 * The logging trace utility
	 */
	private static PDLogger trace = JLogUtil.getTraceLogger(WorkflowDataMediator.class.getName());

	/**
	 * The cache of data items for the given transaction.
	 */
	private StrategyCache txCache = new StrategyCache(new DeferredWriteVOWrapperCacheStrategyHandler(new WorkflowItemCloneCacheStrategyHandler()));


	/**
	 * The deferred write manager for tracking items the date store has not yet been updated with.
	 */
	private DeferredWriteManager dwm = new DeferredWriteManager();

	/**
	 * The completion Listener registration EJB for handling completion event.
	 */
	private CompletionListenerRegistryLocal listenerRegistry = null;

	/**
	 * The list of all the registered WorkflowDataMediator containing data for the given transaction. The transaction is the key to the map.
	 */
	private static HashMap mediators = new HashMap(50);

	/**
	 * The list of inactive message completion listeners. These are used for listener reuse.
	 */
	private static List inactiveListeners = Collections.synchronizedList(new LinkedList());


	static {

		// Each property falls back to its default when it is missing or cannot be parsed; a value
		// that parses is used as is, with no range check.
		int tempCacheSize = 0;

		try {
			final String cacheSizeProp = PropertiesManager.gInstance().getProperty(
					"enrole", "enrole.workflow.lrucache.size");
			if (cacheSizeProp != null) {
				tempCacheSize = Integer.parseInt(cacheSizeProp);
			} else {
				tempCacheSize = WorkflowDataMediator.DEFAULT_MAX_GLOBAL_CACHE_SIZE;
			}
		} catch (final Exception ex) {
			// An unparsable cache size falls back silently; unlike the other properties, this
			// failure is not traced.
			tempCacheSize = WorkflowDataMediator.DEFAULT_MAX_GLOBAL_CACHE_SIZE;
		}

		MAX_GLOBAL_CACHE_SIZE = tempCacheSize;

		int tempListenerSize = 0;

		try {
			final String tempListenerSizeProp = PropertiesManager.gInstance().getProperty(
					"enrole", "enrole.workflow.mediator.listenersize");

			if (tempListenerSizeProp != null) {
				tempListenerSize = Integer.parseInt(tempListenerSizeProp);
			} else {
				tempListenerSize = WorkflowDataMediator.DEFAULT_INACTIVE_LISTENER_SIZE;
			}
		} catch (final Exception ex) {

			if (trace.isLoggable(Level.DEBUG_MAX)) {
				trace.exception(Level.DEBUG_MAX, WorkflowDataMediator.class.getName(), "static initializer",
						ex, "Could not read inactive listener size, using default");
			}

			tempListenerSize = WorkflowDataMediator.DEFAULT_INACTIVE_LISTENER_SIZE;
		}

		INACTIVE_LISTENER_SIZE = tempListenerSize;

		int tempRegAttempts = 0;

		try {

			final String regAttemptsProp = PropertiesManager.gInstance().getProperty("enrole",
					"enrole.workflow.mediator.maxregattempts");

			if (regAttemptsProp != null) {
				tempRegAttempts = Integer.parseInt(regAttemptsProp);
			} else {
				tempRegAttempts = WorkflowDataMediator.DEFAULT_MAX_REGISTRATION_ATTEMPTS;
			}
		} catch (final Exception ex) {

			if (trace.isLoggable(Level.DEBUG_MAX)) {
				trace.exception(Level.DEBUG_MAX, WorkflowDataMediator.class.getName(), "static initializer",
						ex, "Could not read maximum registration attempts, using default");
			}

			tempRegAttempts = WorkflowDataMediator.DEFAULT_MAX_REGISTRATION_ATTEMPTS;
		}

		MAX_REGISTRATION_ATTEMPTS = tempRegAttempts;

		boolean tempReuseListeners;

		try {
			final String reuseListenersProp = PropertiesManager.gInstance().getProperty("enrole",
					"enrole.workflow.mediator.reuselisteners");

			if (reuseListenersProp != null) {
				// Any text other than "true", ignoring case, turns listener reuse off.
				tempReuseListeners = new Boolean(reuseListenersProp).booleanValue();
			} else {
				tempReuseListeners = WorkflowDataMediator.DEFAULT_REUSE_LISTENER_INSTANCES;
			}
		} catch (final Exception ex) {

			if (trace.isLoggable(Level.DEBUG_MAX)) {
				trace.exception(Level.DEBUG_MAX, WorkflowDataMediator.class.getName(), "static initializer",
						ex, "Could not read reuse listeners flag, using default");
			}

			tempReuseListeners = WorkflowDataMediator.DEFAULT_REUSE_LISTENER_INSTANCES;
		}

		REUSE_LISTENER_INSTANCES = tempReuseListeners;

		if (trace.isLoggable(Level.DEBUG_MAX)) {
			final StringBuffer debugText = new StringBuffer("Workflow Data Mediator configuration properties: ");
			debugText.append("MAX_GLOBAL_CACHE_SIZE = " + MAX_GLOBAL_CACHE_SIZE);
			debugText.append(", INACTIVE_LISTENER_SIZE = " + INACTIVE_LISTENER_SIZE);
			debugText.append(", MAX_REGISTRATION_ATTEMPTS = " + MAX_REGISTRATION_ATTEMPTS);
			debugText.append(", REUSE_LISTENER_INSTANCES = " + REUSE_LISTENER_INSTANCES);
			trace.text(Level.DEBUG_MAX, WorkflowDataMediator.class.getName(), "static initializer", debugText.toString());
		}
	}


	/**
	 * The global cache of data items completed within transactions.  Shared for performance reasons.
	 */
	private static final Map globalCache = Collections.synchronizedMap(new GlobalCache(MAX_GLOBAL_CACHE_SIZE));


	/**
	 * The context object identifying the transaction in which to mediate persistent-workflow
	 * data interactions.
	 */
	private final Object txId;


	/**
	 * true if the mediator is in a workflow context
	 */
	private boolean inWorkflowContext = false;

	/**
	 * Constructor.
	 *
	 * @param txId a non-null instance corresponding
	 * to a JTA transaction.
	 */
	private WorkflowDataMediator(final Object txId) {
		super();

		this.txId = txId;
	}

	/**
	 * Constructs instance.  Returns instance for current transaction.
	 *
	 * @return a non-null instance corresponding
	 * to a JTA transaction.
	 * @throws IllegalStateException if the current transaction is null.
	 */
	public static WorkflowDataMediator getInstance() {

		final Object tx = WorkflowDataMediator.txFactory.currentTransaction();

		return getInstance(tx);
	}


	/**
	 * Constructs instance.  Returns instance for given transaction.
	 *
	 * @param aTx a non-null instance corresponding
	 * to a JTA transaction.
	 * @return a non-null instance corresponding
	 * to a JTA transaction.
	 */
	public static WorkflowDataMediator getInstance(final Object aTx) {

		// Without a transaction there is no scope for the cache and no point at which deferred
		// writes would be flushed.
		if (aTx == null) {
			throw new IllegalStateException("Current TX cannot be null");
		}

		// Lookup, creation, listener registration and insertion happen under one lock, so two
		// threads in the same transaction always share a single mediator.
		synchronized (mediators) {
			WorkflowDataMediator wdm = (WorkflowDataMediator) WorkflowDataMediator.mediators.get(aTx);

			if (wdm == null) {

				wdm = new WorkflowDataMediator(aTx);
				// Registration comes before the map insert; if it throws, no mediator is stored
				// for the transaction and the next call tries again.
				WorkflowDataMediator.registerMessageCompletionListener(wdm);
				WorkflowDataMediator.mediators.put(aTx, wdm);
			}

			return wdm;
		}
	}


	/**
	 * Creates the given activity in the underlying persistent store.
	 *
	 * @param activityInfo a non-null wrapper containing the
	 * activity data to create.
	 */
	public void create(final ActivityInfo activityInfo) {

		final ActivityInfoOC aInfo = (ActivityInfoOC) activityInfo;
		// A new item has no persistent form to load lazily, so every field is marked as loaded
		// before it is cached.
		aInfo.getVOHelper().setAllLoaded();
		// State 1 records the item as new so that flushChanges queues a write for it.
		this.addToTxCache(getKey(aInfo), aInfo, DeferredWriteVOWrapper.STATE_CREATED);
	}

	/**
	 * Creates the given process in the underlying persistent store.
	 *
	 * @param processInfo a non-null wrapper containing the
	 * process data to create.
	 */
	public void create(final ProcessInfo processInfo) {

		final ProcessInfoOC pInfo = (ProcessInfoOC) processInfo;
		pInfo.getVOHelper().setAllLoaded();
		this.addToTxCache(getKey(pInfo), pInfo, DeferredWriteVOWrapper.STATE_CREATED);
	}

	/**
	 * Creates the given relevant data in the underlying persistent store.
	 *
	 * @param relevantDataInfo a non-null wrapper containing the
	 * relevant data to create.
	 */
	public void create(final RelevantDataInfo relevantDataInfo) {

		final RelevantDataInfoOC dInfo = (RelevantDataInfoOC) relevantDataInfo;
		dInfo.getVOHelper().setAllLoaded();
		this.addToTxCache(getKey(dInfo), dInfo, DeferredWriteVOWrapper.STATE_CREATED);
	}

	/**
	 * Creates the given synchpoint in the underlying persistent store.
	 *
	 * @param synchPointInfo a non-null wrapper containing the
	 * synchpoint data to create.
	 */
	public void create(final SynchPointInfo synchPointInfo) {

		final SynchPointInfoOC sInfo = (SynchPointInfoOC) synchPointInfo;
		sInfo.getVOHelper().setAllLoaded();
		this.addToTxCache(getKey(sInfo), sInfo, DeferredWriteVOWrapper.STATE_CREATED);
	}


	/**
	 * Returns the activity with the given unique activity identifier.
	 *
	 * @param activityId the activity id.
	 * @return a non-null wrapper containing the activity data.
	 * @throws MissingEntity if the activity with the given id cannot be found.
	 * @throws EntityServiceFailure if the mediator fails to retrieve the activity.
	 */
	public ActivityInfo getActivityInfo(final long activityId) throws MissingEntity, EntityServiceFailure {

		return (ActivityInfoOC) this.getFromCache(getActivityKey(activityId));
	}


	/**
	 * Returns the activity with the given <em>natural</em> activity identifier.
	 *
	 * @param processId the process identifier with which the activity is associated.
	 * @param actDefId the activity design object identifier.
	 * @param index the index of the activity within its design object.
	 * @return a non-null wrapper containing the activity data.
	 * @throws MissingEntity if the activity with the given id cannot be found.
	 * @throws EntityServiceFailure if the mediator fails to retrieve the activity.
	 */
	public ActivityInfo getActivityInfo(final long processId, final String actDefId, final int index) throws MissingEntity, EntityServiceFailure {

		return (ActivityInfoOC) this.getFromCache(getActivityKey(processId, actDefId, index));
	}

	/**
	 * Returns the process with the given unique process identifier.
	 *
	 * @param processId the process identifier.
	 * @return a non-null wrapper containing the process data.
	 * @throws MissingEntity if the process with the given id cannot be found.
	 * @throws EntityServiceFailure if the mediator fails to retrieve the process.
	 */
	public ProcessInfo getProcessInfo(final long processId) throws MissingEntity, EntityServiceFailure {

		return (ProcessInfoOC) this.getFromCache(getProcessKey(processId));
	}

	/**
	 * Returns the relevant data with the given identifiers.
	 *
	 * @param processId the process identifier.
	 * @param dataId the relevant data identifier.
	 * @return a non-null wrapper containing the relevant data.
	 * @throws MissingEntity if the relevant data with the given id cannot be found.
	 * @throws EntityServiceFailure if the mediator fails to retrieve the relevant data.
	 */
	public RelevantDataInfo getRelevantDataInfo(final long processId, final String dataId) throws MissingEntity, EntityServiceFailure {

		return (RelevantDataInfoOC) this.getFromCache(getRelevantDataKey(processId, dataId));
	}

	/**
	 * Returns the relevant data associated with a process.
	 *
	 * @param processId the process identifier.
	 * @return a non-null collection containing the relevant data instances.
	 * @throws MissingEntity if the relevant data with the given id cannot be found.
	 * @throws EntityServiceFailure if the mediator fails to retrieve the relevant data.
	 */
	public Collection getRelevantDataInfo(final long processId) throws MissingEntity, EntityServiceFailure {

		final Collection processRelData = new ArrayList();

		// get id of all objects in the cache, iterate through them and add ones for the process
		final Collection keySet = this.txCache.keySet();
		final Iterator it = keySet.iterator();

		Object key;

		while (it.hasNext()) {
			key = it.next();

			// Only relevant data already in the transaction cache is returned; items that exist
			// only in the global cache or the data store are not included. A process with none
			// gives an empty collection.
			if ((key instanceof RelevantDataKey) && (((RelevantDataKey) key).getProcessId() == processId)) {
				processRelData.add((RelevantDataInfoOC) getFromCache(key));
			}
		}

		return processRelData;
	}

	/**
	 * Updates the process in the underlying persistent store.
	 *
	 * @param processInfo a non-null wrapper containing the
	 * process data to update.
	 */
	public void update(final ProcessInfo processInfo) {

		this.updateTxCache(getProcessKey(processInfo), processInfo);
	}

	/**
	 * Updates the activity in the underlying persistent store.
	 *
	 * @param activityInfo a non-null wrapper containing the
	 * activity data to update.
	 */
	public void update(final ActivityInfo activityInfo) {

		this.updateTxCache(getActivityKey(activityInfo), activityInfo);
	}


	/**
	 * Updates the relevant data in the underlying persistent store.
	 *
	 * @param relevantDataInfo a non-null wrapper containing the
	 * relevant data to update.
	 */
	public void update(final RelevantDataInfo relevantDataInfo) {

		this.updateTxCache(getRelevantDataKey(relevantDataInfo), relevantDataInfo);
	}

	/**
	 * Updates the synch point in the underlying persistent store.
	 *
	 * @param synchPointInfo a non-null wrapper containing the
	 * synch point data to update.
	 */
	public void update(final SynchPointInfo synchPointInfo) {

		this.updateTxCache(getSynchPointKey(synchPointInfo), synchPointInfo);
	}

	/**
	 * Loads the possibly uninitialized field in the given process, activity, relevant data or synch point.
	 *
	 * @param fieldId the fieldId (defined in the corresponding OC type).
	 * @param parent the ProcessInfoOC, ActivityInfoOC, RelevantDataInfoOC or SynchPointInfoOC to be updated
	 */
	public void load(final int fieldId, final Object parent) {

		if (parent instanceof ProcessInfoOC) {
			load(fieldId, (ProcessInfoOC) parent);
		} else if (parent instanceof ActivityInfoOC) {
			load(fieldId, (ActivityInfoOC) parent);
		} else if (parent instanceof RelevantDataInfoOC) {
			load(fieldId, (RelevantDataInfoOC) parent);
		} else if (parent instanceof SynchPointInfoOC) {
			load(fieldId, (SynchPointInfoOC) parent);
		} else {
			throw new IllegalStateException("Unknown type to load " + parent.getClass());
		}
	}


	/**
	 * Loads the possibly uninitialized field in the ActivityInfoOC.
	 *
	 * @param fieldId the fieldId (defined in ActivityInfoOC).
	 * @param activityInfo the ActivityInfoOC to be updated.
	 */
	public void load(final int fieldId, final ActivityInfoOC activityInfo) {

		try {
			// load the newest activity from the database
			final long loadTime = System.currentTimeMillis();
			// Reloads from the data store and merges in only the fields this transaction has not
			// changed, so local edits survive the reload.
			final ActivityInfoOC loadedInfo = (ActivityInfoOC) ActivityStore.getInstance().getInfo(true, activityInfo.getId());
			activityInfo.getVOHelper().updateUnmodifiedFields(loadedInfo.getVOHelper());
			final ActivityKey key = getActivityKey(activityInfo.getId());

			if (trace.isLoggable(Level.DEBUG_MAX)) {
				trace.text(Level.DEBUG_MAX, WorkflowDataMediator.class.getName(), "load", "Reload: " + key + ": "
						+ ActivityInfoOCFields.FIELD_NAMES[fieldId]);
			}

			// 1. if no entity with the activity id is in the cache, we do nothing
			// 2. if an entity with the activity id is in the cache, update its unmodified fields
			final DeferredWriteVOWrapper cachedValue = txCache.get(key);

			if (cachedValue != null) {
				// update the unmodified fields
				((ActivityInfoOC) cachedValue.getValue()).getVOHelper().updateUnmodifiedFields(loadedInfo.getVOHelper());

				// set activity's load time to latest load
				cachedValue.setLoadTime(loadTime);
			}
		} catch (final MissingEntity e) {
			// The item being loaded came from the store, so a missing entity here is treated as an
			// internal inconsistency rather than as a caller error.
			throw AssertionFailure.wrapException(null, e);
		} catch (final EntityServiceFailure e) {
			throw RemoteServiceFailure.wrapException(null, e);
		}
	}


	/**
	 * Loads the specified field in the SynchPointInfoOC.
	 *
	 * @param fieldId
	 *            The field to be updated.
	 * @param synchPointInfo
	 *            The instance whose field will be updated.
	 */
	public void load(final int fieldId, final SynchPointInfoOC synchPointInfo) {

		try {
			// load the newest synchPointInfo from the database
			final long loadTime = System.currentTimeMillis();
			final SynchPointInfoOC loadedInfo = SynchPointStore.getInstance()
			.getInfo(synchPointInfo.getProcessId(), synchPointInfo.getActivityDefId(), synchPointInfo.getActivityIndex());
			synchPointInfo.getVOHelper().updateUnmodifiedFields(loadedInfo.getVOHelper());
			final SynchPointKey key = getSynchPointKey(synchPointInfo.getProcessId(), synchPointInfo.getActivityDefId(), synchPointInfo
					.getActivityIndex());

			if (trace.isLoggable(Level.DEBUG_MAX)) {
				// The trace uses the activity field-name table to describe a synch point field id.
				trace.text(Level.DEBUG_MAX, WorkflowDataMediator.class.getName(), "load", "Reload: " + key + ": "
						+ ActivityInfoOCFields.FIELD_NAMES[fieldId]);
			}

			// 1. if no entity with the synch point key is in the cache, we do nothing
			// 2. if an entity with the synch point key is in the cache, update its unmodified fields
			final DeferredWriteVOWrapper cachedValue = txCache.get(key);

			if (cachedValue != null) {
				// update the unmodified fields
				((SynchPointInfoOC) cachedValue.getValue()).getVOHelper().updateUnmodifiedFields(loadedInfo.getVOHelper());

				// set synch point's load time to latest load
				cachedValue.setLoadTime(loadTime);
			}
		} catch (final MissingEntity e) {
			throw AssertionFailure.wrapException(null, e);
		} catch (final EntityServiceFailure e) {
			throw RemoteServiceFailure.wrapException(null, e);
		}
	}


	/**
	 * Loads the possibly uninitialized field in the ProcessInfoOC.
	 *
	 * @param fieldId the fieldId (defined in ProcessInfoOC).
	 * @param processInfo the ProcessInfoOC to be updated.
	 */
	public void load(final int fieldId, final ProcessInfoOC processInfo) {

		try {
			// load the newest process from the database
			final long loadTime = System.currentTimeMillis();
			final ProcessInfoOC loadedInfo = (ProcessInfoOC) ProcessStore.getInstance().getInfo(processInfo.getId());
			processInfo.getVOHelper().updateUnmodifiedFields(loadedInfo.getVOHelper());
			final ProcessKey key = getProcessKey(processInfo.getId());

			if (trace.isLoggable(Level.DEBUG_MAX)) {
				trace.text(Level.DEBUG_MAX, WorkflowDataMediator.class.getName(), "load", "Reload: " + key + ": "
						+ ProcessInfoOCFields.FIELD_NAMES[fieldId]);
			}

			// 1. if no entity with the process id is in the cache, we do nothing
			// 2. if an entity with the process id is in the cache, update its unmodified fields
			final DeferredWriteVOWrapper cachedValue = txCache.get(key);

			if (cachedValue != null) {
				// update the unmodified fields
				((ProcessInfoOC) cachedValue.getValue()).getVOHelper().updateUnmodifiedFields(loadedInfo.getVOHelper());

				// set process's load time to latest load
				cachedValue.setLoadTime(loadTime);
			}
		} catch (final MissingEntity e) {
			throw AssertionFailure.wrapException(null, e);
		} catch (final EntityServiceFailure e) {
			throw RemoteServiceFailure.wrapException(null, e);
		}
	}


	/**
	 * Loads the possibly uninitialized field in the RelevantDataInfoOC.
	 *
	 * @param fieldId the fieldId (defined in RelevantDataInfoOC).
	 * @param relevantDataInfo the RelevantDataInfoOC to be updated.
	 */
	public void load(final int fieldId, final RelevantDataInfoOC relevantDataInfo) {

		try {

			// load the newest relevant data from the database
			final long loadTime = System.currentTimeMillis();
			final RelevantDataInfoOC loadedInfo = (RelevantDataInfoOC) RelevantDataStore.getInstance().getInfo(
					relevantDataInfo.getProcessId(), relevantDataInfo.getId());
			relevantDataInfo.getVOHelper().updateUnmodifiedFields(loadedInfo.getVOHelper());
			final RelevantDataKey key = getRelevantDataKey(relevantDataInfo.getProcessId(), relevantDataInfo.getId());

			if (trace.isLoggable(Level.DEBUG_MAX)) {
				trace.text(Level.DEBUG_MAX, WorkflowDataMediator.class.getName(), "load", "Reload: " + key + ": "
						+ RelevantDataInfoOCFields.FIELD_NAMES[fieldId]);
			}

			// 1. if no entity with the relevant data key is in the cache, we do nothing
			// 2. if an entity with the relevant data key is in the cache, update its unmodified fields
			final DeferredWriteVOWrapper cachedValue = txCache.get(key);

			if (cachedValue != null) {
				// update the unmodified fields
				((RelevantDataInfoOC) cachedValue.getValue()).getVOHelper().updateUnmodifiedFields(loadedInfo.getVOHelper());

				// set relevant data's load time to latest load
				cachedValue.setLoadTime(loadTime);
			}
		} catch (final MissingEntity e) {
			throw AssertionFailure.wrapException(null, e);
		} catch (final EntityServiceFailure e) {
			throw RemoteServiceFailure.wrapException(null, e);
		}
	}


	/**
	 * Pushes the cache entries in write state to the deferred write manager and flushes it.
	 */
	protected void flushChanges() {

		final Iterator entryIt = this.txCache.entrySet().iterator();

		Object key = null;
		WriteOperation wo = null;
		Map.Entry entry = null;
		boolean writeState = false;

		while (entryIt.hasNext()) {
			entry = (Map.Entry) entryIt.next();

			final DeferredWriteVOWrapper wrapper = (DeferredWriteVOWrapper) entry.getValue();
			key = entry.getKey();
			writeState = wrapper.isWriteState();

			// Natural-key entries alias items that are also cached by activity id, and only
			// entries in write state produce writes. Skipping both keeps any item from being
			// written twice or written without a change.
			if ((key instanceof ActivityNaturalKey) || !writeState) {
				if (trace.isLoggable(Level.DEBUG_MAX)) {
					trace.text(Level.DEBUG_MAX, WorkflowDataMediator.class.getName(), "beforeCompletion", "Entry " + key + " with write state "
							+ writeState + " not added to DeferredWriteManager");
				}

				continue;
			}

			final Object value = wrapper.getValue();

			if (key instanceof ProcessKey) {
				wo = new ProcessWriteOperation(((ProcessKey) key).getProcessId(), wrapper);
			} else if (key instanceof ActivityKey) {
				wo = new ActivityWriteOperation(((ActivityKey) key).getActivityId(), wrapper);
			} else if (key instanceof RelevantDataKey) {

				wo = new RelevantDataWriteOperation(((RelevantDataKey) key).getProcessId(), ((RelevantDataKey) key).getDataId(), wrapper);
			} else if (key instanceof SynchPointKey) {

				wo = new SynchPointWriteOperation(((SynchPointKey) key).getProcessId(), ((SynchPointKey) key).getDesignId(), ((SynchPointKey) key)
						.getIndex(), wrapper);
			} else {

				// Unreachable for keys built by this class; any other key type in the transaction
				// cache is a programming error.
				throw new IllegalStateException("Unknown type to write to deferred write manager" + value.getClass());
			}

			addDeferredWrite(wo);

			if (trace.isLoggable(Level.DEBUG_MAX)) {
				trace.text(Level.DEBUG_MAX, WorkflowDataMediator.class.getName(), "beforeCompletion", "Entry added to deferred write manager: "
						+ wo);
			}
		}

		// perform write operations
		this.dwm.flush();
	}

	/**
	 * Pushes the updated cache entries to the deferred write manager before the transaction completes.
	 */
	public void beforeCompletion() {

		if (trace.isLoggable(Level.DEBUG_MAX)) {
			trace.text(Level.DEBUG_MAX, WorkflowDataMediator.class.getName(), "beforeCompletion", "pushing updated cache entries to deferred write manager");
		}

		flushChanges();
	}

	/**
	 * Finishes the work after the transaction completes.
	 *
	 * If the txStatus is STATUS_COMMITTED the current state of the txCache is stored in the global cache.
	 * Then the local cache (txCache) and the other resources associated with the transaction are cleaned up.
	 *
	 * @param txStatus the completion status of the transaction
	 */
	public void afterCompletion(final int txStatus) {

		// The global cache is fed only from committed transactions, so a rolled-back change never
		// becomes visible to other transactions.
		if (txStatus == WorkflowDataMediator.STATUS_COMMITTED) {
			updateGlobalCacheAfterCommit(this.txCache.entrySet());
		}

		// After cleanup this mediator cannot be used again; txCache and dwm are null, and
		// getInstance builds a new mediator for the next transaction.
		this.txCache.clear();
		this.txCache = null;

		this.dwm.clear();
		this.dwm = null;

		// Removed under the same lock on mediators that getInstance uses; the entry
		// must go so that a reused transaction object does not find a closed mediator.
		synchronized (mediators) {
			WorkflowDataMediator.mediators.remove(this.txId);
		}

		// With reuse off, the registry is simply dropped and getNextListenerRegistry always
		// creates a fresh one.
		if (REUSE_LISTENER_INSTANCES) {
			WorkflowDataMediator.inactiveListeners.add(this.listenerRegistry);
		}

		this.listenerRegistry = null;
	}

	/**
	 * Stores the current transactional state of the cache on its globally accessible structure adding or updating its
	 * contents.
	 *
	 * Each WorkflowItem is stored in the globalCache as a GlobalCacheVOWrapper which also
	 * adds the loadTime and the lastUpdateTime to the WorkflowItem
	 *
	 * @param set
	 *            the set of elements currently in the cache of the transaction
	 */
	private void updateGlobalCacheAfterCommit(final Set set) {

		final Iterator entryIt = set.iterator();

		// synchronize on globalCache in case we can get a couple of threads
		// on the same process
		if (entryIt.hasNext()) {
			Map.Entry entry = null;
			DeferredWriteVOWrapper wrapper = null;

			// Holds the global lock for the whole batch, so readers never see a half-applied set
			// of changes from one commit.
			synchronized (WorkflowDataMediator.globalCache) {

				while (entryIt.hasNext()) {
					entry = (Map.Entry) entryIt.next();

					wrapper = (DeferredWriteVOWrapper) entry.getValue();
					// Every entry is copied, including read-only ones, together with its load and
					// update times, so the global copy keeps the same timestamps.
					updateGlobalCache(entry.getKey(), new GlobalCacheVOWrapper((WorkflowItem) wrapper.getValue(), wrapper.getLoadTime(), wrapper.getUpdateTime()));
				}
			}
		}
	}


	/**
	 * Returns a value for the given key from either in-transaction cache or persistent store.
	 * If the key is not found in the local (transaction) cache it will look for it in the global cache.
	 * If its not there it will look for it in the data store.
	 *
	 * @param key a non-null key.
	 * @return a non-null storable-managed value.
	 * @throws MissingEntity If the value does not exist in the data store.
	 * @throws EntityServiceFailure If the attempt to find the value fails unexpectedly.
	 */
	WorkflowItem getFromCache(final Object key) throws MissingEntity, EntityServiceFailure {

		Object cachedValue = null;
		DeferredWriteVOWrapper value = null;

		// get the value from the local cache and return it if exists
		value = this.txCache.get(key);

		if (value != null) {
			// the entity was found in the local cache, check its status
			if (value.getState() == DeferredWriteVOWrapper.STATE_WRITTEN) {
				final WorkflowItem dataValue = (WorkflowItem) value.getValue();
				value.addWrittenValue(dataValue.clone());
				((OptimisticVO) dataValue).getVOHelper().clearModifiedFields();

				value.setValue(dataValue);

				this.txCache.put(key, value);

				// Read back from the cache, because the cache strategy handlers may store a
				// wrapped or cloned form rather than the instance passed in.
				value = this.txCache.get(key);
			}

			cachedValue = value.getValue();

		} else {
			// the value was not found in the local cache, try to get
			// it from the global cache
			GlobalCacheVOWrapper globalWrapper = (GlobalCacheVOWrapper) WorkflowDataMediator.globalCache.get(key);

			if (globalWrapper != null) {
				// global cache hit, add it to the local cache
				value = (DeferredWriteVOWrapper) addToTxCache(key, globalWrapper.getItem(), globalWrapper
						.getLoadTime(), globalWrapper.getUpdateTime(), DeferredWriteVOWrapper.STATE_LOADED);
				cachedValue = value.getValue();

				if (trace.isLoggable(Level.DEBUG_MAX)) {
					trace.text(Level.DEBUG_MAX, WorkflowDataMediator.class.getName(), "getFromCache", "Global Cache Hit: " + key);
				}
			} else {

				if (trace.isLoggable(Level.DEBUG_MAX)) {
					trace.text(Level.DEBUG_MAX, WorkflowDataMediator.class.getName(), "getFromCache", "Global Cache Miss: " + key);
				}

				// global cache miss
				// get the item from the DS, add it to the local cache with the current time as the load time
				// and put it in the global cache
				final long loadTime = System.currentTimeMillis();
				final WorkflowItem dataStoreValue = (WorkflowItem) loadFromDataStore(key);
				// On a data store miss the current time is used as the load time and the update
				// time is 0, the same values that the new global entry gets.
				value = (DeferredWriteVOWrapper) addToTxCache(key, dataStoreValue, loadTime, 0, DeferredWriteVOWrapper.STATE_LOADED);
				cachedValue = value.getValue();

				// add the loaded object to the global cache
				globalWrapper = new GlobalCacheVOWrapper(dataStoreValue, loadTime);
				// Loaded items are shared through the global cache before this transaction
				// commits, since they only reflect data store contents.
				updateGlobalCache(key, globalWrapper);

			}
		}

		return (WorkflowItem) cachedValue;
	}

	/**
	 * Returns cache key associated with the given domain object.
	 *
	 * @param workflowItem a non-null domain object.
	 * @return a non-null cache key.
	 */
	Object getKey(final WorkflowItem workflowItem) {

		Object result = null;

		if (workflowItem instanceof ProcessInfoOC) {
			result = getProcessKey((ProcessInfoOC) workflowItem);
		} else if (workflowItem instanceof ActivityInfoOC) {
			result = getActivityKey((ActivityInfoOC) workflowItem);
		} else if (workflowItem instanceof RelevantDataInfoOC) {
			result = getRelevantDataKey((RelevantDataInfoOC) workflowItem);
		} else if (workflowItem instanceof SynchPointInfoOC) {
			result = getSynchPointKey((SynchPointInfoOC) workflowItem);
		} else {
			throw new IllegalArgumentException(workflowItem.getClass().getName() + "not supported");
		}

		return result;
	}


	/**
	 * Returns cache key associated with the given domain object.
	 *
	 * @param relevantDataInfo a non-null domain object.
	 * @return a non-null cache key.
	 */
	RelevantDataKey getRelevantDataKey(final RelevantDataInfo relevantDataInfo) {

		return new RelevantDataKey(relevantDataInfo.getProcessId(), relevantDataInfo.getId());
	}

	/**
	 * Returns cache key for the given unique identifer
	 *
	 * @param processId the process identifier
	 * @param dataId the relevant data identifier
	 * @return a non-null cache key.
	 */
	RelevantDataKey getRelevantDataKey(final long processId, final String dataId) {

		return new RelevantDataKey(processId, dataId);
	}


	/**
	 * Returns cache key associated with the given domain object.
	 *
	 * @param activityInfo a non-null domain object.
	 * @return a non-null cache key.
	 */
	ActivityKey getActivityKey(final ActivityInfo activityInfo) {

		return new ActivityKey(activityInfo.getId());
	}

	/**
	 * Returns cache key for the given unique identifer
	 *
	 * @param activityId the activity identifier
	 * @return a non-null cache key.
	 */
	ActivityKey getActivityKey(final long activityId) {

		return new ActivityKey(activityId);
	}


	/**
	 * Returns cache key associated with the given activity identifiers.
	 *
	 * @param processId the process identifier with which the activity is associated.
	 * @param defId the activity's design object identifier.
	 * @param index the activity's index.
	 * @return a non-null cache key.
	 */
	ActivityNaturalKey getActivityKey(final long processId, final String defId, final int index) {

		return new ActivityNaturalKey(processId, defId, index);
	}


	/**
	 * Returns the synch point info
	 *
	 * @param processId the process identifier with which the activity is associated.
	 * @param actDefId the activity's design object identifier.
	 * @param index the activity's index.
	 * @return a non-null wrapper containing the synch point data.
	 * @throws MissingEntity if the synch point with the given ids cannot be found.
	 * @throws EntityServiceFailure if the store fails to retrieve the synch point.
	 */
	public SynchPointInfo getSynchPointInfo(final long processId, final String actDefId, final int index) throws MissingEntity, EntityServiceFailure {

		return (SynchPointInfoOC) this.getFromCache(getSynchPointKey(processId, actDefId, index));
	}


	/**
	 * Returns the cache key for the given synch point info.
	 *
	 * @param synchPointInfo the synch point info.
	 * @return the cache key for the synch point info
	 */
	SynchPointKey getSynchPointKey(final SynchPointInfo synchPointInfo) {

		return new SynchPointKey(synchPointInfo.getProcessId(), synchPointInfo.getActivityDefId(), synchPointInfo.getActivityIndex());
	}

	/**
	 * Returns the cache key for the given synch point identifiers.
	 *
	 * @param processID the process identifier with which the activity is associated.
	 * @param designID the activity's design object identifier.
	 * @param activityIndex the activity's index.
	 * @return the cache key for the synch point info
	 */
	SynchPointKey getSynchPointKey(final long processID, final String designID, final int activityIndex) {

		return new SynchPointKey(processID, designID, activityIndex);
	}


	/**
	 * Returns cache key for the given Domain object.
	 *
	 * @param processInfo a non-null domain object.
	 * @return a non-null cache key.
	 */
	ProcessKey getProcessKey(final ProcessInfo processInfo) {

		return new ProcessKey(processInfo.getId());
	}


	/**
	 * Returns cache key for the given unique identifer.
	 *
	 * @param processId the process identifier
	 * @return a non-null cache key.
	 */
	ProcessKey getProcessKey(final long processId) {

		return new ProcessKey(processId);
	}


	/**
	 * Returns a value for the given key from a persistent store.
	 *
	 * @param key a non-null key.
	 * @return a non-null storable-managed value.
	 * @throws MissingEntity If the value does not exist in the data store.
	 * @throws EntityServiceFailure If the attempt to find the value fails unexpectedly.
	 */
	Object loadFromDataStore(final Object key) throws MissingEntity, EntityServiceFailure {

		Object info = null;

		if (key instanceof ProcessKey) {
			info = ProcessStore.getInstance().getInfo(((ProcessKey) key).getProcessId());
		} else if (key instanceof ActivityKey) {
			info = ActivityStore.getInstance().getInfo(true, ((ActivityKey) key).getActivityId());
		} else if (key instanceof ActivityNaturalKey) {
			final ActivityNaturalKey anKey = (ActivityNaturalKey) key;
			info = ActivityStore.getInstance().getInfo(true, anKey.getProcessId(), anKey.getDesignId(), anKey.getIndex());
		} else if (key instanceof RelevantDataKey) {
			final RelevantDataKey rdKey = (RelevantDataKey) key;
			info = RelevantDataStore.getInstance().getInfo(rdKey.getProcessId(), rdKey.getDataId());
		} else if (key instanceof SynchPointKey) {
			final SynchPointKey spKey = (SynchPointKey) key;
			info = SynchPointStore.getInstance().getInfo(spKey.getProcessId(), spKey.getDesignId(), spKey.getIndex());
		} else {
			// For a null key the message reads "nullnot supported".
			throw new IllegalArgumentException(((key != null) ? key.getClass().getName() : "" + null) + "not supported");
		}

		return info;
	}



	/**
	 * Associates the given value with the given key in the transaction cache.
	 *
	 * @param key a non-null key.
	 * @param value a non-null value associated with the key.
	 * @param state the state of the DeferredWriteVOWRapper
	 * @return the cache value stored by key.
	 */
	Object addToTxCache(final Object key, final Object value, final short state) {

		return addToTxCache(key, value, 0, 0, state);
	}


	/**
	 * Associates the given value with the given key in the transaction cache with the provided timestamps.
	 *
	 * @param key a non-null key.
	 * @param value a non-null value associated with the key.
	 * @param loadTime the time the object was loaded.
	 * @param updateTime the time the object was updated.
	 * @param state the constant indicating the state of this wrapper
	 * @return the cache value stored by key.
	 */
	Object addToTxCache(final Object key, final Object value, final long loadTime, final long updateTime, final short state) {

		// Replaces any existing entry for the key, including a pending write state, so callers
		// must only add keys that are new or being freshly loaded.
		this.txCache.put(key, new DeferredWriteVOWrapper(value, state, loadTime, updateTime));

		return this.txCache.get(key);
	}


	/**
	 * Associates the given value with the given key in the transaction cache.
	 *
	 * The value is updated unless the wrapper for this key is missing or in written state,
	 * in which case an <code>IllegalStateException</code> is thrown.
	 *
	 * @param key a non-null key.
	 * @param value a non-null value associated with the key.
	 * @return the value associated with key after update operation is completed.
	 */
	Object updateTxCache(final Object key, final Object value) {

		final DeferredWriteVOWrapper wrapper = this.txCache.get(key);

		if ((wrapper == null) || (wrapper.getState() == DeferredWriteVOWrapper.STATE_WRITTEN)) {

			if (wrapper == null) {
				throw new IllegalStateException("Update called when object does not exist in cache");
			} else {
				throw new IllegalStateException("Request to set value while wrapper in written state");
			}
		}

		wrapper.setValue(value);

		// update will set the update flag
		wrapper.setUpdated();

		this.txCache.put(key, wrapper);

		return this.txCache.get(key).getValue();
	}


	/**
	 * Associates the given value with the given key in the global state cache.
	 *
	 * @param key   non-null key.
	 * @param value value associated with the key.
	 */
	void updateGlobalCache(final Object key, final Object value) {

		WorkflowDataMediator.globalCache.put(key, value);
	}


	/**
	 * Delegation to the DeferredWriteManager handles the registration of write operations to the queue
	 *
	 * @param writeOperation a non-null operation waiting to be performed on the data store.
	 */
	void addDeferredWrite(final WriteOperation writeOperation) {

		this.dwm.add(writeOperation);
	}

	/**
	 * Returns a new or recycled CompletionListenerRegistryLocal from the pool.
	 *
	 * @return The next CompletionListenerRegistryLocal.
	 * @throws NamingException Thrown if JNDI cannot locate the local home interface.
	 * @throws CreateException Thrown if the container cannot construct EJBLocalObject.
	 */
	private static CompletionListenerRegistryLocal getNextListenerRegistry() throws NamingException, CreateException {

		CompletionListenerRegistryLocal listener = null;

		// Reuse only starts once at least INACTIVE_LISTENER_SIZE released registries are queued;
		// below that a fresh bean is created. With the default of 100, the 101st released registry
		// is the first one ever handed out again, so recycled beans have sat idle the longest and
		// may have timed out.
		if (REUSE_LISTENER_INSTANCES && (WorkflowDataMediator.inactiveListeners.size() >= INACTIVE_LISTENER_SIZE)) {
			// Takes the oldest released registry first; the list is synchronized, but the size
			// check and this removal are two separate calls on it.
			listener = (CompletionListenerRegistryLocal) WorkflowDataMediator.inactiveListeners.remove(0);
		} else {

			final CompletionListenerRegistryLocalHome home = (CompletionListenerRegistryLocalHome) EJBFactory
			.getLocalHome("java:comp/env/ejb/CompletionListenerRegistryLocalHome");
			listener = home.create();
		}

		return listener;
	}


	/**
	 * Registers a message completion listener with the JMS message completion subsystem.
	 *
	 * @param mediator the mediator acting as the message completion listener.
	 */
	private static void registerMessageCompletionListener(final WorkflowDataMediator mediator) {

		try {
			boolean success = false;
			int totalAttempts = 0;

			// Each pass asks for another registry, so a failed recycled bean is never tried twice.
			while (!success) {
				try {
					totalAttempts++;
					final CompletionListenerRegistryLocal registry = getNextListenerRegistry();
					registry.registerListener(mediator);
					// Set only after registration succeeds, so afterCompletion returns to the pool
					// only a registry this mediator is actually registered with.
					mediator.listenerRegistry = registry;
					success = true;
				} catch (final NoSuchObjectLocalException nsole) {
					// the listener has timed out, try a different one
					// but only while we are supposed to reuse bean instances
					if (trace.isLoggable(Level.DEBUG_MAX)) {
						final String traceText = "Caught expected exception allocating next " + "CompletionListenerRegistry, bean timed out, totalAttempts: "
						+ totalAttempts;
						trace.text(Level.DEBUG_MAX, WorkflowDataMediator.class.getName(), "registerMessageCompletionListener", traceText);
						trace.exception(Level.DEBUG_MAX, WorkflowDataMediator.class.getName(), "registerMessageCompletionListener", nsole);
					}

					// A timed-out recycled bean is expected, so the loop retries with the next
					// registry until MAX_REGISTRATION_ATTEMPTS is reached. With reuse off every
					// attempt creates a new bean, so a failure is rethrown at once.
					if (REUSE_LISTENER_INSTANCES && (totalAttempts < MAX_REGISTRATION_ATTEMPTS)) {
						// do nothing, continue looping
					} else {
						// give up and wrap the originally thrown exception
						throw new EJBException(nsole);
					}
				} catch (final EJBException ejbe) {
					// the listener is not timed out, try a different one
					if (trace.isLoggable(Level.DEBUG_MAX)) {
						final String traceText = "Caught expected execption allocating next " + "CompletionListenerRegistry, bean still active, totalAttempts: "
						+ totalAttempts;
						trace.text(Level.DEBUG_MAX, WorkflowDataMediator.class.getName(), "registerMessageCompletionListener", traceText);
						trace.exception(Level.DEBUG_MAX, WorkflowDataMediator.class.getName(), "registerMessageCompletionListener", ejbe);
					}

					// Same retry limit as for a timed-out bean; with the default of 250, the 250th
					// failure ends the loop by rethrowing.
					if (REUSE_LISTENER_INSTANCES && (totalAttempts < MAX_REGISTRATION_ATTEMPTS)) {
						// do nothing, continue loop
					} else {
						// rethrow the originally thrown exception
						throw ejbe;
					}
				}
			}
		} catch (final NamingException ne) {
			// log the error
			final StringWriter sw = new StringWriter();
			final PrintWriter pw = new PrintWriter(sw);
			ne.printStackTrace(pw);
			final Object[] msgParams = { ne.getMessage(), sw.toString() };
			SystemLog.getInstance().logError(WorkflowDataMediator.class.getName(), "registerMessageCompletionListener",
					"com.ibm.itim.messaging.LISTENER_REGISTRATION", msgParams);
			// return the error
			throw new EJBException(ne);
		} catch (final CreateException ce) {
			// log the error
			final StringWriter sw = new StringWriter();
			final PrintWriter pw = new PrintWriter(sw);
			ce.printStackTrace(pw);
			final Object[] msgParams = { ce.getMessage(), sw.toString() };
			SystemLog.getInstance().logError(WorkflowDataMediator.class.getName(), "registerMessageCompletionListener",
					"com.ibm.itim.messaging.LISTENER_REGISTRATION", msgParams);
			// return the error
			throw new EJBException(ce);
		}
	}


	/**
	 *  Returns the global cache.
	 *
	 *  @return non-null global cache.
	 */
	protected Map getGlobalCache() {

		return WorkflowDataMediator.globalCache;
	}


	/**
	 * @return the deferred write manager
	 */
	public DeferredWriteManager getDeferredWriteManager() {

		// Returns null after afterCompletion has run.
		return this.dwm;
	}

	/**
	 * Checks if the mediator is in a workflow(fwk) context
	 *
	 * @return boolean true if the mediator is in a workflow(fwk) context
	 *
	 */
	public boolean isInWorkflowContext() {

		final boolean inWorkflowContextLocal = this.inWorkflowContext;

		return inWorkflowContextLocal;
	}

	/**
	 * @param b set the mediator to be run in a workflow(fwk) context
	 */
	protected void setInWorkflowContext(final boolean b) {

		this.inWorkflowContext = b;
	}
}
