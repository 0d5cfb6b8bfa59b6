package com.ibm.itim.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.naming.directory.DirContext;

/**
 * One change to the attributes of an entry: the modification action (the directory codes
 * {@link DirContext#ADD_ATTRIBUTE} 1, {@link DirContext#REPLACE_ATTRIBUTE} 2,
 * {@link DirContext#REMOVE_ATTRIBUTE} 3) and the attribute values it adds, replaces or removes.
 */
public class AttributeChangeOperation implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	public static final int ADD = DirContext.ADD_ATTRIBUTE;
	public static final int REPLACE = DirContext.REPLACE_ATTRIBUTE;
	public static final int REMOVE = DirContext.REMOVE_ATTRIBUTE;

	private int modificationAction;
	/**
	 * Never null: the setter turns a null into an empty list.
	 */
	private Collection changeData = new ArrayList();

	public AttributeChangeOperation() {
	}

	public AttributeChangeOperation(int modificationAction, Collection changeData) {
		setModificationAction(modificationAction);
		setChangeData(changeData);
	}

	public int getModificationAction() {
		return modificationAction;
	}

	public void setModificationAction(int modificationAction) {
		this.modificationAction = modificationAction;
	}

	/** The AttributeValue objects this operation changes. */
	public Collection getChangeData() {
		return changeData;
	}

	public void setChangeData(Collection changeData) {
		// The collection given is kept, not copied, so later changes to it show here.
		this.changeData = changeData == null ? new ArrayList() : changeData;
	}

	public int getChangeDataSize() {
		return changeData.size();
	}

	/** The changed attribute of the given name (ignoring case), null when this operation has none. */
	public AttributeValue getAttribute(String name) {
		// Values with a null name never match, and the first match wins.
		for (Iterator it = changeData.iterator(); it.hasNext();) {
			AttributeValue av = (AttributeValue) it.next();
			if (av.getName() != null && av.getName().equalsIgnoreCase(name))
				return av;
		}
		return null;
	}

	public Object clone() {
		try {
			AttributeChangeOperation copy = (AttributeChangeOperation) super.clone();
			// A new list of the same AttributeValue objects. The copy can gain or lose values on
			// its own, but the values themselves are shared.
			copy.changeData = new ArrayList(changeData);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public String toString() {
		// An action code other than the three shows as "unknown".
		String action = modificationAction == ADD ? "add" : modificationAction == REPLACE ? "replace"
				: modificationAction == REMOVE ? "remove" : "unknown";
		return action + " " + changeData;
	}
}
