/*
 * Rewrites add, modify and search requests, DNs and filters into the agent's names, using one set
 * of parsed definitions for every call. Each transform method walks the message's operations and
 * acts only on its own request type. It sets the new names and values on the objects the message
 * holds and returns the same message. attributeName and className do the per-name lookups, and
 * transformAttribute also maps enumerated values. With null definitions, every method hands back
 * its input as given.
 */
package com.ibm.itim.remoteservices.transformation;

import com.ibm.daml.model.AddRequest;
import com.ibm.daml.model.Message;
import com.ibm.daml.model.Modification;
import com.ibm.daml.model.ModifyRequest;
import com.ibm.daml.model.Operation;
import com.ibm.daml.model.SearchRequest;
import com.ibm.directory.Attribute;
import com.ibm.directory.Entry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Puts a request of the server into the names and values an agent knows: attribute and class
 * names become their remote names, enumerated values their remote values, as the service's
 * transformation definitions say. Without definitions a request passes unchanged.
 */
public class MessageTransformer {

	/** attribute names in a filter: after "(" or "(!", up to a match operator */
	private static final Pattern FILTER_ATTRIBUTE = Pattern.compile("\\(\\s*([A-Za-z][\\w.;-]*)\\s*(?=[~<>:]?=)");

	private final EnroleAgentTransformationSAXParser definitions;

	/** @param definitions the parsed definitions; null when the service has none */
	public MessageTransformer(EnroleAgentTransformationSAXParser definitions) {
		this.definitions = definitions;
	}

	/**
	 * Renames the entry's DN and attributes, then builds a new class list from className, which
	 * looks classes up in their own table. Operations of other types in the message are left as
	 * they are.
	 */
	public Message transformAddRequest(Message message) {
		for (Iterator it = message.getOperations().iterator(); it.hasNext();) {
			Operation op = (Operation) it.next();
			if (op instanceof AddRequest) {
				Entry entry = ((AddRequest) op).getEntry();
				entry.setDN(transformDN(entry.getDN()));
				for (Iterator a = entry.getAttributes().iterator(); a.hasNext();)
					transformAttribute((Attribute) a.next());
				Collection classes = new ArrayList();
				for (Iterator c = entry.getObjectClasses().iterator(); c.hasNext();)
					classes.add(className((String) c.next()));
				entry.setObjectClasses(classes);
			}
		}
		return message;
	}

	/**
	 * Only the DN and the attribute of each modification are rewritten.
	 */
	public Message transformModifyRequest(Message message) {
		for (Iterator it = message.getOperations().iterator(); it.hasNext();) {
			Operation op = (Operation) it.next();
			if (op instanceof ModifyRequest) {
				ModifyRequest modify = (ModifyRequest) op;
				modify.setDN(transformDN(modify.getDN()));
				for (Iterator m = modify.getModifications().iterator(); m.hasNext();)
					transformAttribute(((Modification) m.next()).getAttribute());
			}
		}
		return message;
	}

	public Message transformSearchRequest(Message message) {
		for (Iterator it = message.getOperations().iterator(); it.hasNext();) {
			Operation op = (Operation) it.next();
			if (op instanceof SearchRequest) {
				SearchRequest search = (SearchRequest) op;
				// A search with no attribute list has nothing to rename here. The filter is not
				// touched by this method; transformFilter handles filters.
				if (search.getAttrName() != null) {
					Collection names = new ArrayList();
					for (Iterator n = search.getAttrName().iterator(); n.hasNext();)
						names.add(attributeName((String) n.next()));
					search.setAttrName(names);
				}
			}
		}
		return message;
	}

	/** The attribute names of each RDN of the name, as the agent knows them. */
	public String transformDN(String dn) {
		if (definitions == null || dn == null || dn.length() == 0)
			return dn;
		StringBuffer out = new StringBuffer();
		// Group 1 keeps the start or the comma, while the \s* drops spaces before each name. With
		// cn mapped to uid, "cn=a, ou=b" becomes "uid=a,ou=b". quoteReplacement stops a $ or \ in
		// a remote name from being read as a group reference.
		Matcher m = Pattern.compile("(^|,)\\s*([^=,]+)=").matcher(dn);
		while (m.find())
			m.appendReplacement(out, Matcher.quoteReplacement(m.group(1) + attributeName(m.group(2).trim()) + "="));
		m.appendTail(out);
		return out.toString();
	}

	public String transformCompareDN(String dn) {
		return transformDN(dn);
	}

	public String transformFilter(String filter) {
		if (definitions == null || filter == null)
			return filter;
		StringBuffer out = new StringBuffer();
		Matcher m = FILTER_ATTRIBUTE.matcher(filter);
		while (m.find())
			m.appendReplacement(out, Matcher.quoteReplacement("(" + attributeName(m.group(1))));
		m.appendTail(out);
		return out.toString();
	}

	private void transformAttribute(Attribute attribute) {
		if (definitions == null || attribute == null)
			return;
		// The lookup uses the server name, so it has to happen before setName below. An attribute
		// with no definition keeps both its name and its values.
		EnroleAgentMessageTransformation t = definitions.getTransformation(attribute.getName());
		if (t == null)
			return;
		Collection values = new ArrayList();
		for (Iterator v = attribute.getValues().iterator(); v.hasNext();) {
			Object value = v.next();
			// Only String values go through the enumeration map, and strings it does not list stay
			// as they are. Values of any other type pass unchanged.
			values.add(value instanceof String ? t.getRemoteValue((String) value) : value);
		}
		attribute.setName(t.getRemoteName());
		attribute.setValues(values);
	}

	private String attributeName(String name) {
		if (definitions == null)
			return name;
		EnroleAgentMessageTransformation t = definitions.getTransformation(name);
		return t != null ? t.getRemoteName() : name;
	}

	private String className(String name) {
		if (definitions == null)
			return name;
		// Class names are keyed in lowercase, so "Person" and "person" find the same definition.
		// Attribute names, by contrast, go to getTransformation as given.
		EnroleAgentMessageTransformation t = (EnroleAgentMessageTransformation) definitions.getClassTransforms().get(name.toLowerCase());
		return t != null ? t.getRemoteName() : name;
	}
}
