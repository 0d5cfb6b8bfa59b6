package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.form.AWInputComponent;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * Corresponds to the tag:
 *
 * <p>
 *
 * <pre>
 *         &lt;wpsc:WButton/&gt;
 * </pre>
 *
 * WButton extends the default button tag in order to provide default
 * CSS style.
 */
public class WButtonTag extends com.ibm.psw.wcl.tags.core.form.WButtonTag {
  private String taskName;
  private String orientation = null;
  private String   commandListenerScopeId = null;
  private String   commandListenerScope = "session";

  public WButtonTag() {
    super();
    // Button must never be a submit button
    super.setIsSubmit("false");
    // Disable the form on click and submit it, allowing css based button styling
    setOnClick("className='b1';disableForm(this,form);prepForSubmit();form.submit();");
  }

  /**
   * method to manage the objectScopeId attribute.
   */
  public void setObjectScopeId(String id) {
    setId(id);
    super.setObjectScopeId(id);
  }

  /**
   * Method to internationalize the text.
   */
  public void setText(String tx) {
    tx = JspUtils.getText((HttpServletRequest)pageContext.getRequest(),tx);
    super.setText(tx);
  }

  /**
   * Ignored, so that the button is never turned into a submit button.
   */
  public void setIsSubmit(String issub) {
  }

  /**
   * @return int to be returned in doStartTagCall
   */
  public int doStartTag() throws JspException {
    // Determine the locale based orientation
    HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
    // Only when no orientation was given is the request locale used.
    if (orientation==null) {
      super.setComponentOrientation(NLSUtils.getOrientation(req));
    }
    // The listener is re-attached after super.doStartTag so the component exists; removing first
    // keeps one registration even when the component is reused from session scope.
    int ans = super.doStartTag();

    // Re-register the command listener so it is added only once
    if (commandListenerScopeId != null) {
      // If no object is found under that id, a null listener is removed and added.
      ICommandListener listener =
        (ICommandListener) this.getObjectFromAnyScope(
          commandListenerScope, commandListenerScopeId);
      ((AWInputComponent) getComponent()).removeCommandListener(listener);
      addCommandListener(listener);
    }
    return ans;
  }

  /**
   * Sets the 'componentOrientation' attribute, used to manage
   * orientation.
   *
   * @param orient one of the following: ltr, rtl
   */
  public void setComponentOrientation(String orient){
    orientation = orient;
    super.setComponentOrientation(orient);
  }

    public void setCommandListenerScope(String scope) {
        commandListenerScope = scope;
    }
  /**
   * Sets the object scope ID of the listener that will handle command events
   * of this button.
  */
  public void setCommandListenerScopeId(String commandListenerScopeId) {
    // The listener id is rewritten per window so this button finds the listener stored by the same
    // window.
    SessionWrapper sessionWrapper = SessionWrapperUtils.getSessionWrapper(getRequest());
    String scopeIdToUse = sessionWrapper.manageAttribute(commandListenerScopeId);    
    this.commandListenerScopeId = scopeIdToUse;
  }
  
}
