/*
 * Places a file chooser widget inside a page built with a foundation tag. doStartTag first
 * requires an enclosing FoundationTag. It then reuses the chooser stored under the tag's object
 * scope id, or creates one, applies the input attributes and stores it. doEndTag adds the chooser
 * to the enclosing container and resets the tag.
 */
package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.customizer.widgets.WFileChooser;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.tags.core.form.AWInputComponentTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class WFileChooserTag extends AWInputComponentTag {
  public void setObjectScopeId(String objectScopeId) {
    setId(objectScopeId);
    super.setObjectScopeId(objectScopeId);
  }

  public WComponent getComponent() {
    return _fileChooser;
  }

  /**
   * @return int to be returned in doStartTagCall
   */
  public int doStartTag() throws JspException {
    // The FoundationTag class is loaded by name once and cached in the static field; if it cannot
    // be loaded, classForName throws NoClassDefFoundError.
    com.ibm.psw.wcl.tags.core.FoundationTag core =
        (com.ibm.psw.wcl.tags.core.FoundationTag) findAncestorWithClass(this, (foundationTagClass==null) ? (foundationTagClass = classForName("com.ibm.psw.wcl.tags.core.FoundationTag")) : foundationTagClass );
    if (core == null)
        throw new JspTagException("Error. WFileChooser tag must be nested inside of a WFoundation tag");
    // obtain an instance of WFileChooser, either new or from a scope
    _fileChooser = (WFileChooser) getComponentFromObjectScope();
    if ( _fileChooser == null ) {
        // Set before setAWInputComponentAttributes, and only on this path, where the chooser is
        // new.
        this.isCreationTime = true;
        _fileChooser = new com.ibm.itim.ui.customizer.widgets.WFileChooser();
        setAWInputComponentAttributes(_fileChooser);
        // put this component in the suitable scope
        putComponentInObjectScope(_fileChooser);
        return EVAL_BODY_BUFFERED;
    }
    // A chooser found in scope keeps its state, and its body is skipped.
    return SKIP_BODY;
  }

  public int doAfterBody() {
     return SKIP_BODY;
  }

  public int doEndTag() throws JspException {
    // reset runs before the nesting check, so state is cleared even when the nesting error is
    // thrown.
    boolean nestedInContainer = addComponentToContainer(_fileChooser);
    reset();
    if (!nestedInContainer)
		throw new JspTagException("Error: WFileChooser tag must be nested inside a container tag.  The top-most container tag must be a Foundation tag.");
	else
   		return EVAL_PAGE;
  }

  protected void reset() {
    super.reset();
  }

  static Class classForName(String className)
  {
    try
    {
       return Class.forName(className);
    }
    catch(ClassNotFoundException cnfe)
    {
       throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
  	
  private com.ibm.itim.ui.customizer.widgets.WFileChooser _fileChooser;

  static Class foundationTagClass;
}
