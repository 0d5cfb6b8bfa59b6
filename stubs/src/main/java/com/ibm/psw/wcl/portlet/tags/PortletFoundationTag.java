// Stand-in for the portlet page tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.portlet.tags;

import com.ibm.psw.wcl.tags.core.FoundationTag;

/**
 * The Foundation tag of a page shown in a portlet; in this stand-in a portlet page is built and
 * written as any page.
 */
public class PortletFoundationTag extends FoundationTag {
}
