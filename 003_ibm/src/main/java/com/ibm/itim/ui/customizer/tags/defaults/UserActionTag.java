package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * Corresponds to the tag:
 *
 * <p>
 *
 * <pre>
 *         &lt;wpsc:UserAction/&gt;
 * </pre>
 *
 * UserAction extends the default user action tag in order to set the 'objectscope'
 * attribute to session, to manage the 'objectScopeId' and 'actionValue'
 * attributes.
 */
public class UserActionTag extends com.ibm.psw.wcl.tags.core.UserActionTag {
  private String taskName;

  public UserActionTag() {
      super();
      setObjectScope("session");
  }

  /**
   * Method to manage the 'objectScopeId' attribute value.
   */
  public void setObjectScopeId(String id) {
    // The session wrapper rewrites the id, so two windows of one session do not overwrite each
    // other's action object.
    SessionWrapper sessionWrapper = SessionWrapperUtils.getSessionWrapper(getRequest());
    id = sessionWrapper.manageAttribute(id);

    super.setObjectScopeId(id);
  }

  /**
   * Internationalizes the action value before setting it.
   */
  public void setActionValue(String value) {
    // The value is treated as a message key and replaced by the localized text, so the stored
    // action value is the translated string, not the key.
    value = JspUtils.getText((HttpServletRequest)pageContext.getRequest(), value);
    super.setActionValue(value);
  }
}
