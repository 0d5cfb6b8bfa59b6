package com.ibm.itim.xttl.segments;

import com.ibm.itim.xttl.exception.TemplateExecuteException;
import com.ibm.itim.xttl.exception.TemplateParseException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract container segment for use by TTL language constructs.
 */
public abstract class ContainerSegment implements TemplateSegment {

	/**
	 * Child segments in document order; execute, validate and toXML all visit them in this order.
	 */
	protected final List segmentList = new ArrayList();

	protected final String type;

	//////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR
	//////////////////////////////////////////////////////////////////////////

	/**
	 * The constructor.
	 *
	 */
	ContainerSegment(String type) {
		super();

		this.type = type;
	}

	//////////////////////////////////////////////////////////////////////////
	// TemplateSegment IMPLEMENTATION
	//////////////////////////////////////////////////////////////////////////

	/**
	 * Executes this segment.
	 *
	 * @param  output          The buffer to use when adding text
	 * @param  environment     The environment map for this execution
	 * @param  deferredLocale  True, if locale dependent output is deferred.
	 * @exception  TemplateExecuteException  If an error occurs during execution
	 */
	public void execute(StringBuffer output, Map environment, boolean deferredLocale) throws TemplateExecuteException {
		executeContainer(output, environment, deferredLocale);
	}

	/**
	 * Verifies the validity of the container.
	 *
	 * @exception  TemplateParseException   If the container is not valid.
	 */
	public void validate() throws TemplateParseException {
		validateContainer();
	}

	//////////////////////////////////////////////////////////////////////////
	// UTILITY METHODS
	//////////////////////////////////////////////////////////////////////////

	/**
	 * Execute the sub-segments within the container segment.
	 * @param  output           The buffer to use when adding text.
	 * @param  environment      The environment map for this execution.
	 * @param  deferredLocale   True, if locale dependent output is deferred.
	 * @exception  TemplateExecuteException    If an error occurs during execution.
	 */
	protected void executeContainer(StringBuffer output, Map environment, boolean deferredLocale) throws TemplateExecuteException {
		// Children append straight into the caller's buffer, one after another.
		for (Iterator i = segmentList.iterator(); i.hasNext();) {
			TemplateSegment segment = (TemplateSegment)i.next();
			segment.execute(output, environment, deferredLocale);
		}
	}

	/**
	 * Validate that the container is in a valid state wrt the contents.
	 * @return True, if the container is considered valid.
	 * @exception TemplateParseException If the container is not valid.
	 */
	protected boolean validateContainer() throws TemplateParseException {
		for (Iterator i = segmentList.iterator(); i.hasNext();) {
			TemplateSegment segment = (TemplateSegment)i.next();
			segment.validate();
		}
		return true;
	}

	/**
	 * Returns a StringBuffer containing the XML of the segments in this item.
	 */
	protected StringBuffer containerToXML() {
		final StringBuffer xmlOutput = new StringBuffer();
		// The buffer is local, so the lock has no one else to contend with.
		synchronized (xmlOutput) {
			for (Iterator i = segmentList.iterator(); i.hasNext();) {
				TemplateSegment segment = (TemplateSegment)i.next();
				xmlOutput.append(segment.toXML());
			}
		}
		return xmlOutput;
	}


	//////////////////////////////////////////////////////////////////////////
	// SEGMENT CONTAINER IMPLEMENTATION
	//////////////////////////////////////////////////////////////////////////

	/**
	 * Add a segment to the list for this template segment.
	 *
	 * @param  newSegment     The segment to add
	 * @exception  IllegalArgumentException  If the segment is null.
	 */
	public void addSegment(TemplateSegment newSegment) {

		// Nulls are rejected here, so the list holds only non-null segments.
		if (newSegment == null) {
			throw new IllegalArgumentException("Null not allowed");
		}

		// Optimize in the case where two adjacent StringSegments are being added
		if (segmentList.size() > 0) {
			TemplateSegment previousSegment = (TemplateSegment)segmentList.get(segmentList.size() - 1);
			// If the two types of locale dependence match up, merge them together
			if (newSegment instanceof StringSegment && previousSegment instanceof StringSegment && ((previousSegment.isLocaleDependent() == newSegment.isLocaleDependent() ) ) ) {
				segmentList.remove(segmentList.size() - 1);
				StringBuffer buffer = new StringBuffer();
				buffer.append(previousSegment.toXML());
				buffer.append(newSegment.toXML());
				newSegment = new StringSegment(buffer.toString(), previousSegment.isLocaleDependent());
			}
		}

		segmentList.add(newSegment);
	}

	/**
	 * Remove all contents from the container.  Useful if you need
	 * to take the child segments of the container and move them
	 * into a different container.
	 */
	public void clearContainer() {
		segmentList.clear();
	}

	/**
	 * Returns the live list; callers that change it change this container.
	 */
	public List getContents() {
		return segmentList;
	}

	/**
	 * Returns the data type represented by this segment.
	 */
	public String getType() {
		return type;
	}

	/**
	 * Return a String representation of this ContainerSegment.
	 */
	public String toString() {
		StringBuffer value = new StringBuffer();
		value.append(getType());
		value.append(segmentList);
		return value.toString();
	}

	/**
	 * Return a hash code.
	 */
	public int hashCode () {
		// Combines every child hash in order and then the type, matching equals, which compares
		// type and contents.
		int hash = 1;
		for ( java.util.Iterator i = segmentList.iterator(); i.hasNext();) {
			Object obj = i.next ();
			hash = (37 * hash) + (obj == null ? 0 : obj.hashCode());
		}
		hash = (37 * hash) + getType().hashCode();
		return hash;
	}

	/**
	 * Returns true iff this object equals another.
	 */
	public boolean equals(Object that) {
		if (that == null || !(that instanceof ContainerSegment)) return false;
		ContainerSegment thatSegment = (ContainerSegment)that;
		return getType().equals(thatSegment.getType()) &&
				getContents().equals(thatSegment.getContents());
	}

}
