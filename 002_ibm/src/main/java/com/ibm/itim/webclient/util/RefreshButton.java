package com.ibm.itim.webclient.util;

import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.util.xml.Tag;

import java.util.Locale;

/** The button of a list page that reads the list again: {@code <button type="refresh"><url/><alt/></button>}. */
public class RefreshButton {
	private final String url;
	private final String label;

	/**
	 * @param context the area the list belongs to
	 * @param listURL the list's servlet
	 * @param targetDN the person whose entries are listed, or null
	 * @param orgDN the organization of the list, or null
	 * @param pathText the path of the page
	 * @param label the button's text
	 * @param submenu the submenu the list was opened from
	 */
	public RefreshButton(Locale locale, String context, String listURL, String targetDN, String orgDN, String pathText,
			String label, String submenu) {
		// Uses "&" when the list URL already has a query: "/list?x=1" becomes
		// "/list?x=1&uiContext=…".
		StringBuffer sb = new StringBuffer(listURL).append(listURL.indexOf('?') >= 0 ? '&' : '?');
		sb.append(UIContext.UI_CONTEXT).append('=').append(context);
		// Only the DNs go through escapePercentInURL; the context and submenu are appended as
		// given.
		if (targetDN != null)
			sb.append("&target_dn=").append(BaseServlet.escapePercentInURL(targetDN));
		if (orgDN != null)
			sb.append("&org_dn=").append(BaseServlet.escapePercentInURL(orgDN));
		if (submenu != null)
			sb.append("&submenu=").append(submenu);
		this.url = sb.toString();
		this.label = label;
	}

	public String toString() {
		Tag button = new Tag("button");
		button.addAttribute("type", "refresh");
		StringBuffer sb = new StringBuffer(button.open());
		// The whole URL is escaped for XML when written, so each "&" is written as "&amp;" in the
		// page.
		sb.append(new Tag("url", TextUtility.escapeSpecialCharacters(url)).toString());
		// A null label shows as "null".
		sb.append(new Tag("alt", TextUtility.escapeSpecialCharacters(String.valueOf(label))).toString());
		return sb.append(button.close()).toString();
	}
}
