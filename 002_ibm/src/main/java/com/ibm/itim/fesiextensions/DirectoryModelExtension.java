package com.ibm.itim.fesiextensions;

import FESI.jslib.JSException;
import FESI.jslib.JSExtension;
import FESI.jslib.JSFunctionAdapter;
import FESI.jslib.JSGlobalObject;
import FESI.jslib.JSObject;

import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;

import java.util.Iterator;

/**
 * A model extension for one kind of directory entry: it gives scripts a global search object
 * (e.g. PersonSearch) with lookup(dn), which gives the entry, and searchByFilter(filter[, scope])
 * (for accounts searchByFilter(profileName, filter[, scope])), which gives the entries under the
 * implicit context (the logical context of the script, else its tenant) that match the filter, one
 * level down unless the scope says SUBTREE (2). The search object is also a constructor: new
 * PersonSearch() gives the search object of {@link #byProfile()}.
 */
abstract class DirectoryModelExtension implements JSExtension {

	/** The name of the search object in the script scope. */
	abstract String getSearchName();

	abstract DirectoryObjectEntity lookup(DistinguishedName dn)
			throws ModelCommunicationException, ObjectNotFoundException;

	/** The number of arguments of searchByFilter before the scope. */
	int getScopeIndex() {
		// The scope comes after the filter.
		return 1;
	}

	abstract SearchResults search(CompoundDN context, Object[] args, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException;

	/**
	 * The extension whose search object a script's new &lt;search name&gt;() gives; this one unless
	 * the search by profile takes other arguments.
	 */
	DirectoryModelExtension byProfile() {
		return this;
	}

	/** The argument as a string; null where it is missing. */
	static String arg(Object[] args, int index) {
		// A missing or null argument gives null; others use String.valueOf, so the number 2 gives
		// "2".
		return args.length > index && args[index] != null ? String.valueOf(args[index]) : null;
	}

	public void initializeExtension(final JSGlobalObject go) throws JSException {
		// Calling the search name, with or without new, gives a fresh object with the members of
		// byProfile().
		go.setMember(getSearchName(), new JSFunctionAdapter() {
			public Object doCall(JSObject thisObject, Object[] args) throws JSException {
				return byProfile().addMembers(go, go.makeJSObject());
			}
		});
		// Runs after setMember, so the function object is there to get. It gets the members as
		// well, so PersonSearch.lookup(dn) works without new.
		addMembers(go, (JSObject) go.getMember(getSearchName()));
	}

	/** Gives the search object lookup and searchByFilter. */
	JSObject addMembers(final JSGlobalObject go, JSObject search) throws JSException {
		search.setMember("lookup", new JSFunctionAdapter() { //$NON-NLS-1$
			public Object doCall(JSObject thisObject, Object[] args) throws JSException {
				try {
					// The DN is the string form of the first argument.
					DirectoryObjectEntity entity = lookup(new DistinguishedName(String.valueOf(args[0])));
					return ModelExtension.createDirectoryObject(go, "", entity); //$NON-NLS-1$
				} catch (ModelCommunicationException e) {
					throw ModelExtension.handleModelCommException(e);
				} catch (ObjectNotFoundException e) {
					// A missing entry becomes a script error with the entry's message id and the
					// exception as cause.
					throw new CustomJSException(e.getMessageId(), e);
				}
			}
		});
		search.setMember("searchByFilter", new JSFunctionAdapter() { //$NON-NLS-1$
			public Object doCall(JSObject thisObject, Object[] args) throws JSException {
				SearchParameters params = new SearchParameters();
				// The scope argument sits at getScopeIndex, after the search's own arguments.
				params.setScope(ModelExtension.getScopeFromArgs(args, getScopeIndex()));
				try {
					// The context comes from the object the script called searchByFilter on.
					SearchResults results = search(ModelExtension.createImplicitContext(thisObject), args, params);
					JSObject array = go.makeJSArrayObject();
					int i = 0;
					// All results are read into the array in order, from slot 0.
					for (Iterator it = results.toCollection().iterator(); it.hasNext();)
						array.setSlot(i++, ModelExtension.createDirectoryObject(go, "", //$NON-NLS-1$
								(DirectoryObjectEntity) it.next()));
					return array;
				} catch (ModelCommunicationException e) {
					throw ModelExtension.handleModelCommException(e);
				} catch (ObjectNotFoundException e) {
					throw new CustomJSException(e.getMessageId(), e);
				} catch (PartialResultsException e) {
					throw new CustomJSException(e.getMessageId(), e);
				}
			}
		});
		return search;
	}
}
