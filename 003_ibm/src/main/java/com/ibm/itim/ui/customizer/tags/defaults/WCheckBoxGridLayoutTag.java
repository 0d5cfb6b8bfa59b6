/*
 * Renders a grid of check boxes from a list kept in the HTTP session. The list's session key
 * passes through the session wrapper's manageAttribute, and the column count comes from the tag
 * attribute (default 4). doStartTag takes the layout already stored under the tag's object scope
 * id, or builds and stores a new one. doEndTag then adds the layout to the enclosing container and
 * resets the fields.
 */
package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.layout.WGridLayout;
import com.ibm.psw.wcl.tags.core.AWContainerTag;

import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class WCheckBoxGridLayoutTag extends AWContainerTag {

   private String  sTaskName              = null;

   private String  sCheckBoxListModelScopeId    = null;
   private WGridLayout oGridLayout        = null;
   private int iColumnCount               = 4; // default

   public WComponent getComponent() {
      return oGridLayout;
   }

   public void setObjectScopeId(String _sObjectScopeId) {
      setId(_sObjectScopeId);
      super.setObjectScopeId(_sObjectScopeId);
   }
    
   protected WGridLayout createGridLayout() {
       // The key is the managed id stored by setCheckBoxListModelScopeId, and the list is read
       // straight from the session rather than through the tag's object scope.
       List lCheckBoxListModel_ = (List) pageContext.getSession().getAttribute(sCheckBoxListModelScopeId);
     WGridLayout oGridLayout_ = new WGridLayout();
     oGridLayout_.setColumnCount(iColumnCount);
     PSUtils.populateCheckBoxGridLayout(oGridLayout_, lCheckBoxListModel_);
     return oGridLayout_;
   }
    
   /**
    * Sets the scope id of the CheckBoxListModel on the CheckBoxListView
    * @param _sCheckBoxListModelScopeId - the scope id of the CheckBoxListModel
    */
   public void setCheckBoxListModelScopeId(String _sCheckBoxListModelScopeId) {
     SessionWrapper sessionWrapper = SessionWrapperUtils.getSessionWrapper(getRequest());
     String scopeIdToUse = sessionWrapper.manageAttribute(_sCheckBoxListModelScopeId);
     
     this.sCheckBoxListModelScopeId = scopeIdToUse;
   }
    
   /**
    * Sets the columnCount on the WGridLayout
    * @param _sColumnCount - the column count of the widgetView
    */
   public void setColumnCount(String _sColumnCount){
       //intercept the column count
     iColumnCount = Integer.parseInt(_sColumnCount);
   }
    
   public int doStartTag() throws JspException {
    oGridLayout = (WGridLayout)getComponentFromObjectScope();
    // Only a newly built layout has its body evaluated; a layout already found in scope keeps its
    // existing check boxes, and its body is skipped.
    if (oGridLayout == null) {
		oGridLayout = createGridLayout();
        putComponentInObjectScope(oGridLayout);
     	return EVAL_BODY_BUFFERED;
    }
    return SKIP_BODY;
   }

   public int doAfterBody() {
    return SKIP_BODY;
   }

   public int doEndTag() throws JspException {
    // reset runs before the nesting check, so the fields are cleared even when the exception is
    // thrown.
    boolean nestedInContainer = addComponentToContainer(oGridLayout);
    reset();
    if (!nestedInContainer)
		throw new JspTagException("Error: WCheckBoxGridLayout tag must be nested inside a container tag.  The top-most container tag must be a Foundation tag.");
	else
   		return EVAL_PAGE;
   }

   protected void reset() {
    super.reset();
    oGridLayout = null;
    sCheckBoxListModelScopeId = null;
    sTaskName = null;
    // Restoring the default of 4 keeps a later use without a columnCount attribute from inheriting
    // the previous value.
    iColumnCount = 4;
   }

}
