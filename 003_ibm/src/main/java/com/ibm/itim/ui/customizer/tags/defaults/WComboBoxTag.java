package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.psw.wcl.core.form.WComboBox;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * Corresponds to the tag:
 *
 * <p>
 *
 * <pre>
 *         &lt;wpsc:WComboBox/&gt;
 * </pre>
 *
 * WComboBox extends the default combo box tag in order to manage
 * scopeIdAttribute, scope and CSS style class name.
 */
public class WComboBoxTag extends com.ibm.psw.wcl.tags.core.form.WComboBoxTag {
  private String orientation = null;
  private String taskName;
  private String selectedIndex = null;

  /**
   * Constructor
   */
  public WComboBoxTag() {
    super();
    // Set default listScope to the session.
    setListModelScope("session");
  }

  /**
   * Sets the index of the item to select in the combo box.
   */
  public void setSelectedIndex(String iSelectedIndex){
    selectedIndex = iSelectedIndex;
  }

  /**
   * Method to manage the 'objectScopeId' attribute value.
   */
  public void setObjectScopeId(String id) {
    setId(id);
    super.setObjectScopeId(id);
  }

  /**
   * Method to manage the 'id' associated to the list of items, and use
   * SessionWrapper to manage the value id and prevent clashed with other
   * browser windows.
   */
  public void setListModelScopeId(String listModelScopeId) {
    SessionWrapper sessionWrapper = SessionWrapperUtils.getSessionWrapper(getRequest());
    // The rewritten id keeps list models of separate browser windows apart.
    String localListModelScopeId = sessionWrapper.manageAttribute(listModelScopeId);

    super.setListModelScopeId(localListModelScopeId);
  }

  /**
   * @return int to be returned in doStartTagCall
   */
  public int doStartTag() throws JspException {
    // Determine the locale based orientation
    HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
    // The request locale supplies orientation only when none was set.
    if (orientation==null) {
      super.setComponentOrientation(NLSUtils.getOrientation(req));
    }
    return super.doStartTag();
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

  /**
   * Method to internationalize the text value.
   */
  public void setLabel(String textHolder) {
    // The label is treated as a message key and translated.
    textHolder =
            JspUtils.getText((HttpServletRequest)pageContext.getRequest(),textHolder);
   super.setLabel(textHolder);
  }

  /**
   * Method to handle setting the selected index on the combo box.
   */
  protected void setWComboBoxAttributes(WComboBox component) throws JspException {
    // A null component leaves all attributes untouched.
    if ( component != null ){
      super.setWComboBoxAttributes(component);
      if ( selectedIndex != null ){
        // Non-numeric text here throws NumberFormatException during rendering.
        component.setSelectedIndex(Integer.parseInt(selectedIndex));
      }
    }
  }

}
