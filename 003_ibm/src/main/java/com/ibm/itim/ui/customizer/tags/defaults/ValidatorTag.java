package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;


/**
 * Corresponds to the tag:
 *
 * <p>
 *
 * <pre>
 *         &lt;wpsc:Validator/&gt;
 * </pre>
 *
 * Validator extends the default validator tag in order to manage the 'objectScopeId'
 * attribute.
 */
public class ValidatorTag extends com.ibm.psw.wcl.tags.core.form.ValidatorTag {

  private String taskName;

  /**
   * Method to manage the 'objectScopeId' attribute value.
   */
  public void setObjectScopeId(String id) {
    // The rewritten id keeps validators of different windows apart in the session.
    SessionWrapper sessionWrapper = SessionWrapperUtils.getSessionWrapper(getRequest());
    id = sessionWrapper.manageAttribute(id);

    super.setObjectScopeId(id);
  }
}
