package com.ibm.itim.dataservices.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * An access control item of the directory: its name, target object class, filter, scope
 * (<code>single</code> or <code>subtree</code>), its {@link Permission}s and whom it applies to
 * (principals and roles). Its stored form is the XML that {@link #toXML()} writes and
 * {@link AccessRightFactory#create(String)} reads:
 * 
 * <pre>
 * &lt;aci name="n" target="erPersonItem" scope="subtree"&gt;
 *   &lt;filter&gt;(cn=*)&lt;/filter&gt;
 *   &lt;principal&gt;self&lt;/principal&gt;
 *   &lt;role&gt;erglobalid=7,ou=roles,dc=com&lt;/role&gt;
 *   &lt;permission action="grant"&gt;
 *     &lt;class&gt;search&lt;/class&gt;
 *     &lt;attributes operations="rw"&gt;&lt;attribute&gt;cn&lt;/attribute&gt;&lt;/attributes&gt;
 *   &lt;/permission&gt;
 * &lt;/aci&gt;
 * </pre>
 * 
 * An <code>attributes</code> element without attributes stands for all attributes.
 */
public class AccessRight implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String target;
	private String filter;
	private String scope;
	/**
	 * These collections are live. Callers, the factory among them, fill them through the getters.
	 */
	private final Collection permissions = new ArrayList();
	private final Collection principals = new ArrayList();
	private final Collection roles = new ArrayList();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public Collection getPermissions() {
		return permissions;
	}

	public Collection getPrincipals() {
		return principals;
	}

	public Collection getRoles() {
		return roles;
	}

	/** The stored form of this access right. */
	public String toXML() {
		// Null name, target, scope, filter or operations are left out, and the factory reads an
		// absent one back as null, so nulls survive a round trip. An attributes element with no
		// children reads back as an empty list, which means all attributes.
		StringBuffer xml = new StringBuffer("<aci");
		attribute(xml, "name", name);
		attribute(xml, "target", target);
		attribute(xml, "scope", scope);
		xml.append('>');
		if (filter != null)
			element(xml, "filter", filter);
		for (Iterator it = principals.iterator(); it.hasNext();)
			element(xml, "principal", String.valueOf(it.next()));
		for (Iterator it = roles.iterator(); it.hasNext();)
			element(xml, "role", String.valueOf(it.next()));
		for (Iterator it = permissions.iterator(); it.hasNext();) {
			Permission p = (Permission) it.next();
			xml.append("<permission");
			attribute(xml, "action", p.getAction());
			xml.append('>');
			for (Iterator c = p.getClassRights().iterator(); c.hasNext();)
				element(xml, "class", String.valueOf(c.next()));
			for (Iterator a = p.getAttributeRights().iterator(); a.hasNext();) {
				AttributeRight right = (AttributeRight) a.next();
				xml.append("<attributes");
				attribute(xml, "operations", right.getOperations());
				xml.append('>');
				for (Iterator n = right.getAttributes().iterator(); n.hasNext();)
					element(xml, "attribute", String.valueOf(n.next()));
				xml.append("</attributes>");
			}
			xml.append("</permission>");
		}
		return xml.append("</aci>").toString();
	}

	private static void attribute(StringBuffer xml, String name, String value) {
		if (value != null)
			xml.append(' ').append(name).append("=\"").append(escape(value)).append('"');
	}

	private static void element(StringBuffer xml, String name, String text) {
		xml.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
	}

	static String escape(String s) {
		// "&" must be replaced first, or the "&" of the entities added by the later replacements
		// would be escaped again. Example: "a<b&c" becomes "a&lt;b&amp;c". Values are quoted with
		// '"', so the apostrophe needs no escape.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public String toString() {
		return toXML();
	}
}
