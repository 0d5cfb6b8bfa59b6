/*
 * Reads a server-sorted search in windows using the virtual list view control, whose BER request
 * and response values are built and parsed here. fetchWindow sends the sort and VLV controls for
 * the window at offset and reads the whole window into memory. It takes the entry count from the
 * response, moves offset on by the page size, and serves the window through a WindowEnumeration.
 * hasNext fetches the next window when one runs out, and size may read the first one. The results
 * end at the count, an empty window or a failure, which closes the context.
 */
package com.ibm.itim.dataservices.result;

import com.ibm.itim.dataservices.ldap.LDAPServerException;
import com.ibm.itim.dataservices.ldap.LdapConfig;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.SearchResultsStatus;
import com.ibm.itim.dataservices.util.SearchControlFactory;
import com.ibm.itim.logging.SystemLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.BasicControl;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.SortControl;

/**
 * Search results sorted by the server and read window by window with the virtual list view
 * control (draft-ietf-ldapext-ldapv3-vlv): each window holds a page of entries
 * (enrole.search.paging.pagesize) at an offset, and the server tells the number of entries,
 * which size() answers once the first window is read. The results answer the raw SearchResult
 * objects; the context is closed at their end.
 */
public class VirtualListViewResults implements SearchResults {
	public static final String VLV_REQUEST_OID = "2.16.840.1.113730.3.4.9";
	public static final String VLV_RESPONSE_OID = "2.16.840.1.113730.3.4.10";

	private final SystemLog log = SystemLog.getInstance();
	private final String name;
	private final String filter;
	private final SearchParameters params;
	private LdapContext context;
	private NamingEnumeration namingEnum;
	/** 1-based offset of the next window; the count of entries, -1 until known. */
	private int offset = 1;
	private int contentCount = -1;
	private boolean closed = false;
	private final SearchResultsStatus status = new SearchResultsStatus(SearchResultsStatus.OK, null);

	public VirtualListViewResults(String name, SearchParameters params, String filter, LdapContext context) {
		this.name = name;
		this.params = params;
		this.filter = filter;
		this.context = context;
	}

	/**
	 * Writes a BER length: the short form below 128, otherwise 0x80 plus the number of length
	 * bytes (one to three), followed by those bytes high byte first. For example, 200 gives 0x81
	 * 0xC8 and 300 gives 0x82 0x01 0x2C.
	 */
	private static void writeLength(ByteArrayOutputStream out, int length) {
		if (length < 128) {
			out.write(length);
		} else {
			int bytes = length > 0xffff ? 3 : length > 0xff ? 2 : 1;
			out.write(0x80 | bytes);
			for (int i = bytes - 1; i >= 0; i--)
				out.write(length >> (8 * i));
		}
	}

	private static byte[] tlv(int tag, byte[] content) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		writeLength(out, content.length);
		out.write(content, 0, content.length);
		return out.toByteArray();
	}

	/**
	 * BigInteger gives the shortest two's-complement bytes, so 128 is encoded with content 0x00
	 * 0x80 to keep it positive.
	 */
	private static byte[] integer(int value) {
		return tlv(0x02, java.math.BigInteger.valueOf(value).toByteArray());
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts)
			out.write(p, 0, p.length);
		return out.toByteArray();
	}

	/** The request value: no entry before the target, a page less one after it, by offset. */
	static byte[] encodeRequest(int offset, int pageSize, int contentCount) {
		// With pageSize 50 the window asks for the target entry and the 49 after it, 50 entries in
		// all. Before the count is known, the count sent is 0.
		byte[] byOffset = tlv(0xa0, concat(integer(offset), integer(Math.max(contentCount, 0))));
		return tlv(0x30, concat(integer(0), integer(pageSize - 1), byOffset));
	}

	/** The contentCount of a response value (SEQUENCE { targetPosition, contentCount, result }). */
	static int decodeContentCount(byte[] value) {
		int[] pos = { 0 };
		// readHeader consumes only the tag and length, leaving pos at the first element inside the
		// sequence.
		readHeader(value, pos); // SEQUENCE
		readInteger(value, pos); // targetPosition
		return readInteger(value, pos);
	}

	private static int readHeader(byte[] b, int[] pos) {
		pos[0]++; // tag
		// Reads a length in either the short or the long form that writeLength produces.
		int len = b[pos[0]++] & 0xff;
		if (len >= 0x80) {
			int n = len & 0x7f;
			len = 0;
			for (int i = 0; i < n; i++)
				len = (len << 8) | (b[pos[0]++] & 0xff);
		}
		return len;
	}

	private static int readInteger(byte[] b, int[] pos) {
		int len = readHeader(b, pos);
		// The first content byte keeps its sign, so 0xFF reads as -1 while 0x00 0x80 reads as 128.
		int v = b[pos[0]]; // sign extended
		for (int i = 1; i < len; i++)
			v = (v << 8) | (b[pos[0] + i] & 0xff);
		pos[0] += len;
		return v;
	}

	private boolean fetchWindow() throws PartialResultsException {
		if (closed || context == null)
			return false;
		// With 120 entries and pageSize 50, windows start at offsets 1, 51 and 101; the next
		// offset, 151, is past the count, so the results end here.
		if (contentCount >= 0 && offset > contentCount) {
			close();
			return false;
		}
		boolean success = false;
		try {
			int pageSize = LdapConfig.getPagedSearchPageSize();
			SearchControls cons = SearchControlFactory.create(params, params.getScope());
			context.setRequestControls(new Control[] {
					new SortControl(params.getSortAttribute(), Control.CRITICAL),
					new BasicControl(VLV_REQUEST_OID, Control.CRITICAL, encodeRequest(offset, pageSize, contentCount)) });
			namingEnum = context.search(name, filter, cons);
			ArrayList window = new ArrayList();
			// The window is drained in full before the response controls are read, and its entries
			// are then served from memory.
			while (namingEnum.hasMore())
				window.add(namingEnum.next());
			Control[] response = context.getResponseControls();
			for (int i = 0; response != null && i < response.length; i++)
				if (VLV_RESPONSE_OID.equals(response[i].getID()))
					contentCount = decodeContentCount(response[i].getEncodedValue());
			offset += pageSize;
			namingEnum = new WindowEnumeration(window);
			success = !window.isEmpty();
		} catch (LDAPServerException | NamingException | IOException e) {
			log.logError(this, "fetchWindow failed", e);
			PartialResultsException exception = new PartialResultsException(
					"com.ibm.itim.dataservices.model.UNSPECIFIED_PARTIAL_ERROR", e);
			status.setException(exception);
			status.setStatusCode(SearchResultsStatus.PARTIAL);
			throw exception;
		} finally {
			try {
				// Cleared so the sort and VLV controls are not sent with later requests on this
				// context.
				if (context != null)
					context.setRequestControls(null);
			} catch (NamingException e) {
				log.logError(this, "Error clearing context controls", e);
			}
			if (!success)
				close();
		}
		return success;
	}

	/**
	 * Serves a window already read into memory, so close has nothing to release.
	 */
	private static class WindowEnumeration implements NamingEnumeration {
		private final java.util.Iterator it;

		WindowEnumeration(Collection window) {
			it = window.iterator();
		}

		public boolean hasMore() {
			return it.hasNext();
		}

		public Object next() {
			return it.next();
		}

		public boolean hasMoreElements() {
			return it.hasNext();
		}

		public Object nextElement() {
			return it.next();
		}

		public void close() {
		}
	}

	public void clear() {
		close();
	}

	public void close() {
		if (!closed && context != null) {
			try {
				context.close();
			} catch (NamingException e) {
				log.logError(this, "Error in close()", e);
			}
		}
		// Cleared even when already closed, so a second close does nothing more.
		namingEnum = null;
		context = null;
		closed = true;
	}

	public boolean isEmpty() throws PartialResultsException {
		return !iterator().hasNext();
	}

	public boolean isSorted() {
		return true;
	}

	public boolean isClosed() {
		return closed;
	}

	public SearchResultsIterator iterator() {
		return new SearchResultsIterator() {
			public boolean hasNext() throws PartialResultsException {
				// Once a fetch has failed, the results end instead of retrying.
				if (status.getStatusCode() != SearchResultsStatus.OK)
					return false;
				try {
					return (namingEnum != null && namingEnum.hasMore()) || fetchWindow();
				} catch (NamingException e) {
					throw new PartialResultsException("com.ibm.itim.dataservices.model.UNSPECIFIED_PARTIAL_ERROR", e);
				}
			}

			public Object next() throws PartialResultsException {
				// Answers null past the end rather than throwing.
				if (!hasNext())
					return null;
				try {
					return namingEnum.next();
				} catch (NamingException e) {
					throw new PartialResultsException("com.ibm.itim.dataservices.model.UNSPECIFIED_PARTIAL_ERROR", e);
				}
			}

			public void remove() {
			}
		};
	}

	/** The number of entries the server counted; reads the first window when none is read yet. */
	public int size() throws PartialResultsException {
		// The first window's entries stay in namingEnum, so a later iteration starts with them
		// instead of fetching again. The answer is still -1 if the server sent no count.
		if (contentCount < 0 && namingEnum == null)
			fetchWindow();
		return contentCount;
	}

	public int size(SearchResultsStatus status) {
		try {
			return size();
		} catch (PartialResultsException e) {
			status.setException(e);
			status.setStatusCode(SearchResultsStatus.PARTIAL);
			return -1;
		}
	}

	public Collection toCollection() throws PartialResultsException {
		Collection result = new ArrayList();
		// Walks from the current position of the shared window, so entries already taken by an
		// iterator are not included.
		for (SearchResultsIterator it = iterator(); it.hasNext();)
			result.add(it.next());
		return result;
	}

	public Collection toCollection(SearchResultsStatus status) {
		Collection result = new ArrayList();
		try {
			for (SearchResultsIterator it = iterator(); it.hasNext();)
				result.add(it.next());
		} catch (PartialResultsException e) {
			status.setException(e);
			status.setStatusCode(SearchResultsStatus.SIZE_LIMIT_EXCEEDED);
		}
		return result;
	}

	public SearchResultsStatus getStatus() {
		return status;
	}
}
