package com.ibm.itim.dataservices.result;

import com.ibm.itim.apps.ejb.search.SearchRequest;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsException;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Search results sorted in memory by the request's sort attribute (its first value, compared as
 * text in the request's locale; entries without it last; "name" is the entry's name where it has
 * no attribute of that name), ascending or descending as the request says.
 */
public class SortedSearchResults extends CollectionSearchResults {
	public SortedSearchResults(SearchResults results, SearchRequest request) throws SearchResultsException {
		// All of the given results are read into memory before sorting; the sorted list is then
		// held without a copy, and the source results are closed.
		super(sort(new ArrayList(results.toCollection()), request), true, false);
		results.close();
	}

	private static List sort(List entries, SearchRequest request) {
		final String attribute = request.getSortAttribute();
		// A blank attribute leaves the order as given, though the results still say they are
		// sorted.
		if (attribute == null || attribute.trim().length() == 0)
			return entries;
		// A locale-aware Collator, using the default locale when the request has none.
		final Collator collator = request.getLocale() == null ? Collator.getInstance() : Collator.getInstance(request
				.getLocale());
		final boolean descending = request.getSortOrder() == SearchRequest.DESCENDING_SORT;
		Collections.sort(entries, new Comparator() {
			public int compare(Object a, Object b) {
				String x = key(a, attribute);
				String y = key(b, attribute);
				// Null keys go last in both orders, since only the non-null comparison is negated.
				// Example: keys "b", null, "a" sort to a, b, null ascending and b, a, null
				// descending.
				if (x == null || y == null)
					return x == y ? 0 : x == null ? 1 : -1;
				int result = collator.compare(x, y);
				return descending ? -result : result;
			}
		});
		return entries;
	}

	private static String key(Object entry, String attribute) {
		// Entries that are neither entities nor directory objects have no key, so they sort last.
		DirectoryObject object = entry instanceof DirectoryObjectEntity ? ((DirectoryObjectEntity) entry)
				.getDirectoryObject() : entry instanceof DirectoryObject ? (DirectoryObject) entry : null;
		AttributeValue av = object == null ? null : object.getAttribute(attribute);
		// "name", the directory's superior of the naming attributes: the entry's name
		if (av == null && object != null && "name".equalsIgnoreCase(attribute))
			return object.getName();
		return av == null || av.getValue() == null ? null : String.valueOf(av.getValue());
	}
}
