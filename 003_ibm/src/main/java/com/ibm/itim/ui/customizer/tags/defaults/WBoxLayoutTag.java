package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.UIConstants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * Corresponds to the tag:
 *
 * <p>
 *
 * <pre>
 *         &lt;wpsc:WBoxLayout/&gt;
 * </pre>
 *
 * WBoxLayout extends the default box layout tag in order to provide
 * default style.
 */
public class WBoxLayoutTag extends com.ibm.psw.wcl.tags.core.layout.WBoxLayoutTag {
  private String orientation = null;

  /**
   * Constructor
   */
  public WBoxLayoutTag() {
    super();
    // Apply default style
    setGap(UIConstants.CELL_GAP);
    // Apply default for the width
    setWidth("0");
  }

  /**
   * Sets the 'id' attribute.
   */
  public void setObjectScopeId(String id) {
    // The component id follows the scope id, so markup and stored object share one name.
    setId(id);
    super.setObjectScopeId(id);
  }

  /**
   * @return int to be returned in doStartTagCall
   */
  public int doStartTag() throws JspException {
    // Determine the locale based orientation
    HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
    // Orientation from the locale is applied only when the page gave none; an explicit
    // setComponentOrientation sets the field first and wins.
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
}
