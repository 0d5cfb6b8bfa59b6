package com.ibm.itim.sdo.store;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainer;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.sdo.SDOException;
import com.ibm.itim.sdo.impl.MutableChangeSummary;
import com.ibm.itim.sdo.store.itim.model.roots.ITIMOrganizationContainer;
import com.ibm.itim.sdo.store.xml.NodeReference;
import com.ibm.itim.sdo.util.PropertyTypeAndDataObjectResolver;
import com.ibm.log.PDLogger;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataGraph;
import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This operation is used to determine the difference between two DataGraphs. 
 *
 */
public class DifferenceOperation {

	/**
	 * Field to hold the change summary that is constructed based on the differences found between the 
	 * source and the retrieved DataGraph Object.
	 */
	private MutableChangeSummary changeSummary;
	private static final String NAME = "name";
	private static final String CHILDREN = "children";
    private static PDLogger logger = JLogUtil.getTraceLogger(DifferenceOperation.class);

	/**
	 * One event instance is shared across all notifications; its current step counts every create
	 * and delete recorded.
	 */
	private StoreProgressEvent event = new StoreProgressEvent();
	private List listeners;
	private DataGraph source;
	private DataGraph destination;
	/**
	 * map to hold the objects to be created
	 */
	private Map createObjectIdentifiers = new HashMap();
	/**
	 * map to hold the objects to be deleted
	 */
	private Map updateObjectIdentifiers = new HashMap();
	/**
	 * flag to dictate if event is cancelled or not
	 */
	private boolean eventCancelled = false ;
	private FunctionalEvaluator functionalEvaluator = new FunctionalEvaluator();

	/**
	 * Method : constructor for DifferenceOperation contructed
	 */
	public DifferenceOperation() {
		super();
	}
	
	/**
	 * Method used to find the differnces between the given source and the destination DataGraphs.
	 * 
	 * @return Method returns the changeSummary of type MutableChangeSummary after finding the differences.
	 * 
	 * @throws SDOException
	 */
	public ChangeSummary getDifferences(DataGraph source, DataGraph destination) throws SDOException {
		// The destination graph must be set before validation because each evaluator is given it.
		this.destination = destination;
		DataObject sourceRoot = source.getRootObject();
		DataObject destinationRoot = destination.getRootObject();
		// A fresh change summary per call; the created and deleted identifier maps are not reset,
		// so reusing an instance skips objects already seen.
		changeSummary = new MutableChangeSummary(destination);
		changeSummary.beginLogging();
		try {
			validateTenants(sourceRoot, destinationRoot);
			validateContainers(sourceRoot, destinationRoot);
			functionalEvaluator.setChangeSummary(changeSummary);
		} catch (SDOException e) {
			// A silent abort from a listener ends the walk and returns the partial change summary;
			// every other failure propagates.
			if(!e.getMessage().equals("ABORT_SLIENT")){
				throw e;
			}
		}
		return changeSummary;
	}

	/**
	 * Recursive walk: each source child container must exist in the destination by
	 * case-insensitive name, else MISSING_CONTAINER is thrown; matched pairs are diffed and then
	 * descended.
	 */
	private void validateContainers(DataObject source, DataObject destination) throws SDOException {
		List sourceContainers = getChildren(source);
		int srcSize = sourceContainers.size();
		if (srcSize <= 0) {
			sourceContainers = null;
			return;
		}
		
		OrganizationalContainer orgCon = null;
		DistinguishedName containerDN = null;
		boolean loadLists = false; 
        ITIMOrganizationContainer ITIMOrgCon = null;
        // The destination's container DN and loadLists flag are passed to the resolver so
        // search-backed children are built in that context.
        ITIMOrgCon = PropertyTypeAndDataObjectResolver.getITIMOrgCon(destination);
        if (ITIMOrgCon != null ){
            orgCon = ITIMOrgCon.containerObject();
            loadLists = ITIMOrgCon.loadLists();
            if( orgCon != null ) {                  
                containerDN = orgCon.getDistinguishedName();
            }
        }
        List destinationContainers = getChildren(destination);
		Map destinationContainersHM = getMap(destinationContainers, containerDN, loadLists);
		destinationContainers.clear();
		destinationContainers = null;
		// Event type is read before the loop; type 5 set during this loop is not seen here, so the
		// finished notice only fires when the cancel happened earlier.
		int eventType = event.getEventType();
		// The loop also stops once a listener has cancelled, though a silent cancel normally ends
		// it by exception first.
		for (int i = 0; i < srcSize && !eventCancelled; i++) {
			DataObject srcObject = (DataObject) sourceContainers.get(i);
			String sourceName = srcObject.getString(NAME).toLowerCase();
			DataObject destObject = contains(destinationContainersHM, sourceName);
			if (destObject == null) {
				String[] tokens = new String[1];
				tokens[0] = sourceName;
				throw new SDOException("com.ibm.itim.sdo.store.xml.MISSING_CONTAINER", tokens);
			} else {
				difference(srcObject, destObject);
				validateContainers(srcObject, destObject);
			}
		}
		// 5: silently aborted, 6: finished
		if(eventType == 5) {
			event.setEventType(6);
			notifyListeners(event);
		} else {
			sourceContainers.clear();
			sourceContainers = null;
			String[] keys = (String[]) destinationContainersHM.keySet().toArray(new String[1]);
			int length = keys.length;
			if (length > 0) {
				for (int i = 0; i < length; i++) {
						destinationContainersHM.remove(keys[i]);
				}
				destinationContainersHM.clear();
			} 
			destinationContainersHM = null;
			keys = null;
		}
	}
	
	/**
	 * Node references use the list form of "children"; otherwise the single value is wrapped,
	 * giving an empty list when absent.
	 */
	private List getChildren(DataObject parent) {
		List childrens = null;
		if (parent != null) {
			Object obj = parent.get("");
            if (obj != null && obj instanceof NodeReference){				
                childrens = parent.getList(CHILDREN);
            }
		}
			// Runs even when parent is null, so a null parent throws here.
			if (childrens == null) {
				childrens = new ArrayList();
				DataObject child = parent.getDataObject(CHILDREN);
            if (child != null) {
                childrens.add(child);
            }
			}
		return childrens;
	}

	/**
	 * Compares root names but the result is unused; the root objects are always evaluated
	 * regardless.
	 */
	private boolean validateTenants(DataObject srcContainer, DataObject destContainer) throws SDOException {
		boolean valid = false;
		DifferenceEvaluator evaluator = null;
		if (srcContainer != null && destContainer != null) {
			valid = srcContainer.getString(NAME).equalsIgnoreCase(destContainer.getString(NAME));
		}

		evaluator = new DifferenceEvaluator(srcContainer, destContainer, destination, this);
		evaluator.evaluate();
		return valid;
	}

	private DataObject contains(Map destContainer, String objectName) {
		return (DataObject) destContainer.get(objectName);
	}

	private void difference(DataObject srcContainer, DataObject destContainer) throws SDOException {
		DifferenceEvaluator evaluator = new DifferenceEvaluator(srcContainer, destContainer, destination, this);
		evaluator.evaluate();
	}
	
	/**
	 * Gets the field changeSummary.
	 * 
	 * @return Returns a MutableChangeSummary
	 */
	public MutableChangeSummary getChangeSummary() {
		return changeSummary;
	}

	/**
	 * Method for adding the object to be deleted
	 *
	 * @param Object
	 * @param String
	 */
	@SuppressWarnings("unchecked")
	public void addToDeleted(DataObject obj, String key) throws SDOException{
		if(!containsInDeletedList(key)){	
			// The step counter advances and listeners are notified before the object is recorded,
			// so an abort at this point leaves it out of the summary.
			event.setCurrentStep(event.getCurrentStep()+1);
			notifyListeners(event);
			changeSummary.setDeleted(obj);
			updateObjectIdentifiers.put(key,null);
		}
	}
	/**
	 * Method for the checking the object and adding it into the created objects list
	 *
	 * @param Object
	 * @param String
	 */
	@SuppressWarnings("unchecked")
	public void addToCreated(DataObject obj, String key) throws SDOException{
		if(!containsInCreatedList(key)){
			event.setCurrentStep(event.getCurrentStep()+1);
			notifyListeners(event);
			changeSummary.setCreated(obj);
			createObjectIdentifiers.put(key, null);
		}
	}
	
	/**
	 * Method to check object is available in deleted objects list
	 *
	 * @param String
	 */
	private boolean containsInDeletedList(String key){
		return updateObjectIdentifiers.containsKey(key);
	}
	
	/**
	 * Method to check object in Difference's created and deleted list
	 *
	 * @param String
	 * @throws SDOException
	 */
	public boolean containsInChangeSummary(String key) throws SDOException 
	{
		return( containsInCreatedList(key)  ||  containsInDeletedList(key));
	}
	
	/**
	 * Method to check object is available in created objects list
	 *
	 * @param String
	 */
	private boolean containsInCreatedList(String key){
		return createObjectIdentifiers.containsKey(key);
	}
	
	/**
	 * Method to get identifier for the DataObject
	 *
	 * @param DataObject
     * @param String name
     * @param String type
	 */
	public static String getDataObjectIdentifier(DataObject obj,String name,String type){
		DataObject attributes = obj.getDataObject("attributes");
		StringBuffer key = new StringBuffer();
        
		if (attributes != null) {
            String erglobalid = attributes.getString("erglobalid");
    		if (erglobalid != null && !erglobalid.equals("null")) {
                key.append(erglobalid);
            }
		}
        key.append(name).append(type);
		return key.toString();
	}
	
	/**
	 * Method adds a StoreEvenListener object to the listener list
	 *
	 * @param StoreEventListener
	 * @throws SDOException
	 */
	public void addEventListener(StoreEventListener listener) throws SDOException{
		if(listeners == null){
			listeners = new ArrayList();
		}
		listeners.add(listener);
	}
	
	/**
	 * Method removes the StoreEvenListener object from the listener list
	 *
	 * @param StoreEventListener
	 * @throws SDOException
	 */
	public void removeEventListener(StoreEventListener listener) throws SDOException{
		if(listeners != null){
			listeners.remove(listener);
		}
	}
	
	/**
	 * Notifies the events to the registered listeners
	 *
	 * @param StoreProgressEvent e
	 * @throws SDOException
	 */
	private void notifyListeners(StoreEvent e) throws SDOException
	{
		Iterator it;
        if (listeners != null) {
    		for(it = listeners.iterator();it.hasNext();)
    		{
    			StoreEventListener listener = (StoreEventListener) it.next();
    			// ABORT_EXCEPTION rethrows the event's exception; ABORT_SILENT marks the event
    			// type 5 and throws the sentinel message that getDifferences swallows.
    			StoreEventAction action = listener.handleEvent(e);
    			if(action == StoreEventAction.ABORT_EXCEPTION){
    				throw e.getException();
    			}
    			else if(action == StoreEventAction.ABORT_SILENT){
    				event.setEventType(5);
    				eventCancelled = true;
    				throw new SDOException("ABORT_SLIENT");
    			}
    		}
        }
	}

	/**
	 * Maps lower-cased name to the destination data object; a duplicate name keeps the last one.
	 * Every search result is closed.
	 */
	private Map getMap(List listDestObjects, DistinguishedName containerDN, boolean loadLists) throws SDOException {
		Map hm = new HashMap();
		SearchResults results = null;
		
		if (listDestObjects != null) {
			try {
			int size = listDestObjects.size();
			for (int i = 0; i < size; i++) {
				DataObject object = (DataObject) listDestObjects.get(i);
				Object obj = object.get("");
				if (obj instanceof SearchResults) {
					if (results != null)
						results.close();
					results = (SearchResults) obj;
					SearchResultsIterator iterator = results.iterator();
					while (iterator.hasNext()) {
						Object entity = iterator.next();
						DataObject dataObject = PropertyTypeAndDataObjectResolver.getRespectiveBDO(CHILDREN, entity, containerDN, loadLists);
						if (dataObject != null) {
							hm.put(dataObject.getString(NAME).toLowerCase(), dataObject);
						}
					}
				} else {
					hm.put(object.getString(NAME).toLowerCase(), object);
				}
			}
			} catch (PartialResultsException pre) {
				throw new SDOException(pre.getMessage(), pre);
			} finally {
				if (results != null) {
					results.close();
				}
			}
		}
		return hm;
	}   
	
	public FunctionalEvaluator getFunctionalEvaluator(){
		return this.functionalEvaluator;
	}
}
