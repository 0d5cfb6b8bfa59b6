package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;


/**
 * This tag wraps the portlet Foundation tag and sets objectScope and
 * wclFacadeScope to session.
 */
public class PortletFoundationTag extends com.ibm.psw.wcl.portlet.tags.PortletFoundationTag {

  /**
   * The scope values must be set before any tag attribute setter runs, so the page can still
   * override them; "wcl.facade" is the id under which the facade is kept in the session.
   */
  public PortletFoundationTag() {
    super();
    super.setObjectScope("session");
    super.setWclFacadeScope("session");
    super.setWclFacadeScopeId("wcl.facade");
  }

  /**
   * Manages the page name through the session wrapper, so that no
   * duplicates can exist for a given session.
   */
  public void setPageName(String radPageName) {
    // The session wrapper rewrites the name so pages open in different windows of one session do
    // not share a page name.
    SessionWrapper sessionWrapper = SessionWrapperUtils.getSessionWrapper(getRequest());
    radPageName = sessionWrapper.manageAttribute(radPageName);

    super.setPageName(radPageName);
  }
}
