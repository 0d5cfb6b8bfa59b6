package com.ibm.itim.dataservices.model.policy;

import com.ibm.itim.dataservices.model.DistinguishedName;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * What a provisioning policy grants on its target: an account that is only allowed (TYPE_MANUAL,
 * the person may ask for it) or is made for the person (TYPE_AUTOMATIC), the workflow process
 * that provisions it (none: the default one), and the parameters of the account's attributes.
 * A policy keeps each of its entitlements in erentitlements as one XML value:
 * <pre>
 * &lt;entitlement globalid="1" type="1"&gt;&lt;target type="1" name="service DN"/&gt;&lt;process dn=".."/&gt;
 *   &lt;parameter name="attr"&gt;&lt;value enforcement="3" expression="false"&gt;text&lt;/value&gt;&lt;/parameter&gt;
 * &lt;/entitlement&gt;
 * </pre>
 * An entitlement joined from those of several policies (JoinDirector) also holds the
 * policy/entitlement pairs it was made from.
 */
public class Entitlement implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int TYPE_MANUAL = 0;
	public static final int TYPE_AUTOMATIC = 1;

	private int globalID;
	/**
	 * An entitlement made with the no-argument constructor is manual.
	 */
	private int type = TYPE_MANUAL;
	private ServiceTarget target;
	private ProvisioningParameters parameters;
	private DistinguishedName processDN;
	private Collection entitlements = new ArrayList();

	public Entitlement() {
	}

	public Entitlement(int type, ServiceTarget target, ProvisioningParameters parameters, DistinguishedName processDN) {
		this.type = type;
		this.target = target;
		this.parameters = parameters;
		this.processDN = processDN;
	}

	public int getGlobalID() {
		return globalID;
	}

	/**
	 * Package-private: the global id is set only from within this package.
	 */
	void setGlobalID(int globalID) {
		this.globalID = globalID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ServiceTarget getTarget() {
		return target;
	}

	public void setTarget(ServiceTarget target) {
		this.target = target;
	}

	public ProvisioningParameters getProvisioningParameters() {
		return parameters;
	}

	public void setProvisioningParameters(ProvisioningParameters parameters) {
		this.parameters = parameters;
	}

	public DistinguishedName getProcessDN() {
		return processDN;
	}

	public void setProcessDN(DistinguishedName processDN) {
		this.processDN = processDN;
	}

	/** The policy/entitlement pairs a joined entitlement was made from. */
	public Collection getEntitlements() {
		return entitlements;
	}

	public void setEntitlements(Collection entitlements) {
		// Stores a copy of the given collection, so later changes to the caller's collection do
		// not show here. A null is stored as an empty list.
		this.entitlements = entitlements == null ? new ArrayList() : new ArrayList(entitlements);
	}

	/** The stored form (see the class comment). */
	public String toXML() {
		StringBuffer sb = new StringBuffer("<entitlement globalid=\"").append(globalID).append("\" type=\"")
				.append(type).append("\">");
		if (target != null)
			sb.append("<target type=\"").append(target.getTargetType()).append("\" name=\"")
					.append(escape(target.getTargetName())).append("\"/>");
		if (processDN != null)
			sb.append("<process dn=\"").append(escape(processDN.getAsString())).append("\"/>");
		// Writes one value element per parameter value. The i-th value takes the i-th enforcement
		// and the i-th expression flag.
		if (parameters != null)
			for (Object o : parameters.getParameters()) {
				ServiceAttributeParameter p = (ServiceAttributeParameter) o;
				sb.append("<parameter name=\"").append(escape(p.getParameterName())).append("\">");
				int i = 0;
				for (Object v : p.getParameterValues()) {
					sb.append("<value enforcement=\"").append(p.getEnforcements()[i]).append("\" expression=\"")
							.append(p.isExpression(i)).append("\">").append(escape(String.valueOf(v))).append("</value>");
					i++;
				}
				sb.append("</parameter>");
			}
		return sb.append("</entitlement>").toString();
	}

	/** The entitlement of a stored value; IllegalArgumentException when it is no entitlement. */
	public static Entitlement fromXML(String xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			// Any value containing a DOCTYPE declaration fails to parse and so is rejected as "not
			// an entitlement".
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")))
					.getDocumentElement();
			Entitlement e = new Entitlement();
			e.globalID = Integer.parseInt(root.getAttribute("globalid").trim());
			e.type = Integer.parseInt(root.getAttribute("type").trim());
			NodeList targets = root.getElementsByTagName("target");
			// Only the first target and the first process element are read. Without a process
			// element, processDN stays null, which means the default workflow.
			if (targets.getLength() > 0) {
				Element t = (Element) targets.item(0);
				e.target = new ServiceTarget(Long.parseLong(t.getAttribute("type").trim()), t.getAttribute("name"));
			}
			NodeList process = root.getElementsByTagName("process");
			if (process.getLength() > 0)
				e.processDN = new DistinguishedName(((Element) process.item(0)).getAttribute("dn"));
			List params = new ArrayList();
			NodeList ps = root.getElementsByTagName("parameter");
			for (int i = 0; i < ps.getLength(); i++) {
				Element p = (Element) ps.item(i);
				NodeList vs = p.getElementsByTagName("value");
				List values = new ArrayList();
				int[] enforcements = new int[vs.getLength()];
				boolean[] expressions = new boolean[vs.getLength()];
				for (int j = 0; j < vs.getLength(); j++) {
					Element v = (Element) vs.item(j);
					values.add(v.getTextContent());
					enforcements[j] = Integer.parseInt(v.getAttribute("enforcement").trim());
					// Any expression attribute other than "true" (in any case), including a
					// missing one, reads as false.
					expressions[j] = "true".equalsIgnoreCase(v.getAttribute("expression"));
				}
				params.add(new ServiceAttributeParameter(p.getAttribute("name"), values, enforcements, expressions));
			}
			// After parsing, the parameters are never null; they are empty when the value has no
			// parameter elements. Entitlements built in code may still carry null parameters.
			e.parameters = new ProvisioningParameters(params);
			return e;
		} catch (Exception ex) {
			throw new IllegalArgumentException("not an entitlement: " + xml, ex);
		}
	}

	/**
	 * '&' must be replaced first, or the entities added for the other characters would be escaped
	 * again: "<" would become "&amp;lt;" instead of "&lt;". For example, a<b"c becomes
	 * a&lt;b&quot;c.
	 */
	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public String toString() {
		return toXML();
	}
}
