/*
 * unmarshal reads the root with the Dsml helpers into one item per child in document order, and
 * marshal writes the items back in that order. Other request kinds become items with no request
 * set, and marshal writes nothing for them, so they do not survive a round trip.
 */
package com.ibm.dsml2.parser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Stand-in for the outside DSMLv2 parser library: a batchRequest, read from and written as DSMLv2
 * XML, with its add, modify and delete requests in document order (any other request is kept as
 * an item with none of them set).
 */
public class BatchRequest {
	private String requestID;
	private final Vector choices = new Vector();

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	public void addBatchRequestTypeChoice(BatchRequestTypeChoice choice) {
		choices.add(choice);
	}

	public Enumeration enumerateBatchRequestTypeChoice() {
		return Collections.enumeration(choices);
	}

	public static BatchRequest unmarshal(Reader reader) throws IOException {
		Element root = Dsml.parse(reader);
		if (root == null || !"batchRequest".equals(Dsml.name(root)))
			throw new IOException("not a DSMLv2 batchRequest: " + (root == null ? null : Dsml.name(root)));
		BatchRequest batch = new BatchRequest();
		batch.setRequestID(Dsml.attr(root, "requestID"));
		for (Iterator it = Dsml.children(root, null).iterator(); it.hasNext();) {
			Element e = (Element) it.next();
			String kind = Dsml.name(e);
			BatchRequestTypeChoiceItem item = new BatchRequestTypeChoiceItem();
			if ("addRequest".equals(kind)) {
				AddRequest add = new AddRequest();
				add.setDn(Dsml.attr(e, "dn"));
				add.setRequestID(Dsml.attr(e, "requestID"));
				for (Iterator a = Dsml.children(e, "attr").iterator(); a.hasNext();) {
					Element ae = (Element) a.next();
					Attr attr = new Attr();
					attr.setName(Dsml.attr(ae, "name"));
					for (Iterator v = Dsml.children(ae, "value").iterator(); v.hasNext();)
						attr.addValue(Dsml.text((Element) v.next()));
					add.addAttr(attr);
				}
				item.setAddRequest(add);
			} else if ("modifyRequest".equals(kind)) {
				ModifyRequest modify = new ModifyRequest();
				modify.setDn(Dsml.attr(e, "dn"));
				modify.setRequestID(Dsml.attr(e, "requestID"));
				Vector mods = new Vector();
				for (Iterator m = Dsml.children(e, "modification").iterator(); m.hasNext();) {
					Element me = (Element) m.next();
					Modification mod = new Modification();
					mod.setName(Dsml.attr(me, "name"));
					mod.setOperation(Operation.valueOf(Dsml.attr(me, "operation")));
					for (Iterator v = Dsml.children(me, "value").iterator(); v.hasNext();)
						mod.addValue(Dsml.text((Element) v.next()));
					mods.add(mod);
				}
				modify.setModification((Modification[]) mods.toArray(new Modification[mods.size()]));
				item.setModifyRequest(modify);
			} else if ("delRequest".equals(kind)) {
				DelRequest del = new DelRequest();
				del.setDn(Dsml.attr(e, "dn"));
				del.setRequestID(Dsml.attr(e, "requestID"));
				item.setDelRequest(del);
			}
			BatchRequestTypeChoice choice = new BatchRequestTypeChoice();
			choice.setBatchRequestTypeChoiceItem(item);
			batch.addBatchRequestTypeChoice(choice);
		}
		return batch;
	}

	public void marshal(Writer w) throws IOException {
		w.write("<batchRequest xmlns=\"" + Dsml.NAMESPACE + "\"");
		Dsml.attr(w, "requestID", requestID);
		w.write(">");
		for (Iterator it = choices.iterator(); it.hasNext();) {
			BatchRequestTypeChoiceItem item = ((BatchRequestTypeChoice) it.next()).getBatchRequestTypeChoiceItem();
			if (item == null)
				continue;
			if (item.getAddRequest() != null) {
				AddRequest add = item.getAddRequest();
				w.write("<addRequest");
				Dsml.attr(w, "dn", add.getDn());
				Dsml.attr(w, "requestID", add.getRequestID());
				w.write(">");
				Attr[] attrs = add.getAttr();
				for (int i = 0; i < attrs.length; i++) {
					w.write("<attr");
					Dsml.attr(w, "name", attrs[i].getName());
					w.write(">");
					for (Enumeration v = attrs[i].enumerateValue(); v.hasMoreElements();)
						Dsml.element(w, "value", String.valueOf(v.nextElement()));
					w.write("</attr>");
				}
				w.write("</addRequest>");
			} else if (item.getModifyRequest() != null) {
				ModifyRequest modify = item.getModifyRequest();
				w.write("<modifyRequest");
				Dsml.attr(w, "dn", modify.getDn());
				Dsml.attr(w, "requestID", modify.getRequestID());
				w.write(">");
				Modification[] mods = modify.getModification();
				for (int i = 0; i < mods.length; i++) {
					w.write("<modification");
					Dsml.attr(w, "name", mods[i].getName());
					Dsml.attr(w, "operation", mods[i].getOperation());
					w.write(">");
					for (int j = 0; j < mods[i].getValueCount(); j++)
						Dsml.element(w, "value", String.valueOf(mods[i].getValue(j)));
					w.write("</modification>");
				}
				w.write("</modifyRequest>");
			} else if (item.getDelRequest() != null) {
				w.write("<delRequest");
				Dsml.attr(w, "dn", item.getDelRequest().getDn());
				Dsml.attr(w, "requestID", item.getDelRequest().getRequestID());
				w.write("/>");
			}
		}
		w.write("</batchRequest>");
		w.flush();
	}
}
