package com.ibm.itim.webclient.request;

import com.ibm.itim.webclient.search.SearchUtility;

import javax.servlet.http.HttpServletRequest;

/** The page links of a request list (see SearchUtility.getPageLinks). */
public class PageLink {
	private final String links;

	/**
	 * The links are built once here. append only copies them into the page.
	 */
	public PageLink(HttpServletRequest req, int pageCount, String url) {
		links = SearchUtility.getPageLinks(req, pageCount, url);
	}

	public void append(StringBuffer xml) {
		xml.append(links);
	}
}
