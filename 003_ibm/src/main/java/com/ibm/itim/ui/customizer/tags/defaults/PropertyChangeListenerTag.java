package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;


/**
 * Corresponds to the tag:
 *
 * <p>
 *
 * <pre>
 *         &lt;wpsc:PropertyChangeListener/&gt;
 * </pre>
 *
 * PropertyChangeListener extends the default property change listener
 * in order to set default object scope to 'session' and manage the
 * 'objectScopeId' attribute.
 */
public class PropertyChangeListenerTag extends com.ibm.psw.wcl.tags.core.PropertyChangeListenerTag {
  private String taskName;

  // Initialize the default object scope to 'session'
  public PropertyChangeListenerTag() {
      super();
      // Session scope keeps the listener object alive across requests, which is why its id needs
      // managing.
      setObjectScope("session");
  }

  /**
   * Method to manage the 'objectScopeId' attribute value.
   */
  public void setObjectScopeId(String id) {
    // The id is passed through the session wrapper so that listeners stored in the shared session
    // scope stay separate per window.
    SessionWrapper sessionWrapper = SessionWrapperUtils.getSessionWrapper(getRequest());
    id = sessionWrapper.manageAttribute(id);

    super.setObjectScopeId(id);
  }

}
