package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * Corresponds to the tag:
 *
 * <p>
 *
 * <pre>
 *         &lt;wpsc:WCheckBox/&gt;
 * </pre>
 *
 * WCheckBox extends the default check box tag in order to provide
 * default style.
 */
public class WCheckBoxTag extends com.ibm.psw.wcl.tags.core.form.WCheckBoxTag {
  private String orientation = null;

  /**
   * @return int to be returned in doStartTagCall
   */
  public int doStartTag() throws JspException {
    // Determine the locale based orientation
    HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
    // Locale orientation is only a fallback when no orientation was set.
    if (orientation==null) {
      super.setComponentOrientation(NLSUtils.getOrientation(req));
    }
    return super.doStartTag();
  }
  
  /**
   * Sets the 'id' attribute.
   */
  public void setObjectScopeId(String id) {
    // Using the scope id as component id keeps the rendered name and stored object aligned.
    setId(id);
    super.setObjectScopeId(id);
  }

  /**
   * Method to internationalize the text value.
   */
  public void setText(String tx) {
    // The text is looked up as a message key and replaced by its translation.
    tx = JspUtils.getText((HttpServletRequest)pageContext.getRequest(),tx);
    super.setText(tx);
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
