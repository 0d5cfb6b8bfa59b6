package com.ibm.itim.webclient.organization;

import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.util.NavigationHelper;

import javax.servlet.http.HttpServletRequest;

/** A page that only tells something (the list's entry is gone, ...), with its path and cue. */
public class BlankPageMsg {
	private BlankPageMsg() {
	}

	/**
	 * @param pathFinalText the last step of the path, already escaped
	 * @param withBack whether the page has a link back to where Cancel leads
	 */
	public static String getBlankMsgPage(HttpServletRequest req, String message, String cueText, String pathText,
			String pathFinalText, boolean withBack) {
		Tag page = new Tag("page");
		page.addAttribute("name", "blankMessage");
		StringBuffer sb = new StringBuffer(page.open());
		Tag head = new Tag("head");
		sb.append(head.open());
		Tag pathInfo = new Tag("pathInfo");
		sb.append(pathInfo.open());
		// String.valueOf turns a null text into "null" rather than failing; the same holds for the
		// cue and the message.
		sb.append(new Tag("path", TextUtility.escapeSpecialCharacters(String.valueOf(pathText))).toString());
		// This value is not escaped again, because the caller passes it already escaped.
		sb.append(new Tag("finalPath", String.valueOf(pathFinalText)).toString());
		sb.append(pathInfo.close()).append(head.close());
		Tag body = new Tag("body");
		sb.append(body.open());
		sb.append(new Tag("cue", TextUtility.escapeSpecialCharacters(String.valueOf(cueText))).toString());
		sb.append(new Tag("message", TextUtility.escapeSpecialCharacters(String.valueOf(message))).toString());
		// The abort URL is looked up only when a session exists; none is created.
		String back = req.getSession(false) == null ? null : NavigationHelper.getAbortURL(req);
		if (withBack && back != null) {
			// The link text is an escaped "<", which serves as the back arrow.
			Tag link = new Tag("a", "&lt;");
			link.addAttribute("href", back);
			sb.append(link.toString());
		}
		return sb.append(body.close()).append(page.close()).toString();
	}
}
