/*
 * Builds the XML of a page that lists the entries an action will change and asks for confirmation.
 * The constructor only stores its arguments. Each getXML call reads the label and message bundles
 * in the request's locale and writes the path, an optional help icon, the cue, the optional
 * message, one item per name, and the OK and Cancel links. setMessage has to be called before
 * getXML for its text to appear.
 */
package com.ibm.itim.webclient.util;

import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.xml.Tag;

import java.util.Collection;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * The page that lists the entries an action is about to change and asks to confirm it: OK goes
 * to the submit URL, Cancel to the cancel URL.
 */
public class ConfirmListScreen {
	private final ServletContext context;
	private final HttpServletRequest req;
	private final String cueKey;
	private final String pathKey;
	private final String pathFinalKey;
	private final String helpTopic;
	private final String submitURL;
	private final String cancelURL;
	/**
	 * Each element is written as String.valueOf of it, so a null element shows as "null".
	 */
	private final Collection names;
	/**
	 * The only field that can change after construction.
	 */
	private String message;

	public ConfirmListScreen(ServletContext context, HttpServletRequest req, String cueKey, String pathKey,
			String pathFinalKey, String helpTopic, String submitURL, String cancelURL, Collection names) {
		this.context = context;
		this.req = req;
		this.cueKey = cueKey;
		this.pathKey = pathKey;
		this.pathFinalKey = pathFinalKey;
		this.helpTopic = helpTopic;
		this.submitURL = submitURL;
		this.cancelURL = cancelURL;
		this.names = names;
	}

	/** A message shown above the list (already escaped for XML). */
	public void setMessage(String message) {
		this.message = message;
	}

	public String getXML() {
		I18NMessage labels = new I18NMessage(LocaleUtil.getLocale(req), I18NMessage.LABEL_BUNDLE);
		I18NMessage messages = new I18NMessage(LocaleUtil.getLocale(req), I18NMessage.MESSAGE_BUNDLE);
		Tag page = new Tag("page");
		// The page name is fixed, unlike the servlets' pages, which use their own URL.
		page.addAttribute("name", "confirmList");
		StringBuffer sb = new StringBuffer(page.open());
		Tag head = new Tag("head");
		Tag body = new Tag("body");
		sb.append(head.open());
		Tag pathInfo = new Tag("pathInfo");
		sb.append(pathInfo.open());
		sb.append(new Tag("path", TextUtility.escapeSpecialCharacters(text(labels, pathKey))).toString());
		sb.append(new Tag("finalPath", TextUtility.escapeSpecialCharacters(text(labels, pathFinalKey))).toString());
		sb.append(pathInfo.close());
		// Without a help topic, the head carries no help icon.
		if (helpTopic != null)
			sb.append(HelpUtil.constructHelpIcon(context, req, helpTopic));
		sb.append(head.close());
		sb.append(body.open());
		sb.append(new Tag("cue", TextUtility.escapeSpecialCharacters(text(messages, cueKey))).toString());
		if (message != null)
			sb.append(new Tag("message", message).toString());
		Tag list = new Tag("list");
		sb.append(list.open());
		// Items appear in the collection's own iteration order.
		for (Iterator itr = names.iterator(); itr.hasNext();)
			sb.append(new Tag("item", TextUtility.escapeSpecialCharacters(String.valueOf(itr.next()))).toString());
		sb.append(list.close());
		Tag ok = new Tag("a", TextUtility.escapeSpecialCharacters(text(labels, "ok")));
		ok.addAttribute("href", submitURL);
		sb.append(ok.toString());
		Tag cancel = new Tag("a", TextUtility.escapeSpecialCharacters(text(labels, "cancel")));
		cancel.addAttribute("href", cancelURL);
		sb.append(cancel.toString());
		sb.append(body.close());
		sb.append(page.close());
		return sb.toString();
	}

	/**
	 * Falls back to the key itself, both when the bundle returns null and when it throws a
	 * RuntimeException; a missing "ok" label, for example, shows as "ok".
	 */
	private static String text(I18NMessage bundle, String key) {
		try {
			String text = bundle.getMessage(key);
			return text == null ? key : text;
		} catch (RuntimeException e) {
			return key;
		}
	}
}
