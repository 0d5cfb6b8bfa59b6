package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.customizer.widgets.WFileInput;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.tags.core.FoundationTag;
import com.ibm.psw.wcl.tags.core.form.AWInputComponentTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * JSP tag for a WFileInput. The widget is built only the first time its object scope id is not
 * found, and is then reused from object scope on later requests.
 */
public class WFileInputTag extends AWInputComponentTag
{	
	//holds value of property _onKeyPressed.
	private String _onKeyPressed = null;
	
	//holds value of property _size.
	private String _size;
	
	
	//the wfileinput component we are working with
	private WFileInput _fileInput;
	
	/**
	 * Sets the Javascript code to call when a key is pressed.
	 * @param onKeyPressed - sets the onKeyPressed.
	 */
	public void setOnKeyPressed(String onKeyPressed) 
	{
		// Applied only when a new widget is created. A null value leaves the widget's own default
		// in place.
		this._onKeyPressed = onKeyPressed;
	}
	
	
	/**
	 * Sets the width, in characters, of the input field.
	 * @param size - the size to set.
	 */
	public void setSize(String size)
	{
		// Kept as text and parsed only at creation time, so a value that is not a number fails
		// when the widget is built, not here.
		this._size = size;
	}
	
	/**
	 * Sets the id of the wfileinput being saved. 
	 * @param objectScopeId - the object scoped id to save this wfileinput under
	 * @see com.ibm.psw.wcl.tags.core.form.AWInputComponentTag#setObjectScopeId(java.lang.String)
	 */
	public void setObjectScopeId(String objectScopeId)
	{
		// to make sure it will be placed in session scopre,
		// based on the id attribute
		this.setId(objectScopeId);
		// The id must be set before the superclass stores the scope id, so both name the same
		// stored component.
		super.setObjectScopeId(objectScopeId);
	}

	/**
	 * returns the wfileinput which this tag represents (null if there isn't one yet)
	 */
	public WComponent getComponent(){
		return this._fileInput;
	}
	
	/**
	 * Fails unless the tag sits inside a FoundationTag. The body is evaluated only when a new
	 * widget was just created; a reused widget skips the body.
	 */
	public int doStartTag() throws JspException 
    {
            FoundationTag foundTag = (FoundationTag) findAncestorWithClass(this, FoundationTag.class);
            if (foundTag==null)
            {
                throw new JspTagException("Error. WFileInput tag must be nested inside of a WFoundation tag");
            }
        
            //look in the object scope
            _fileInput = (WFileInput) this.getComponentFromObjectScope();
            if (_fileInput == null)
            {	
                //it's not there. need to create one
				super.isCreationTime=true;  //flag that we are in the creation phase
                _fileInput = new WFileInput();

                this.setAWInputComponentAttributes(_fileInput); //set the AWInputComponent attrs
                if(_size != null)
                {
                    // Throws NumberFormatException when the size is not a plain integer, for
                    // example "20px".
                    _fileInput.setSize(Integer.parseInt(_size));	            
                }
                if(_onKeyPressed != null)
                {
                    _fileInput.setOnKeyPressed(_onKeyPressed);
                }
                // Stored before the body runs so nested tags can find the new widget in object
                // scope.
                putComponentInObjectScope(_fileInput);

                //in case anyone wants to add item validators or other beans after this has been created.
                return (EVAL_BODY_BUFFERED);
            }         

            return (SKIP_BODY);
    }
	
	public int doAfterBody(){
		return SKIP_BODY;
	}
	
	/**
	 * called when there is no more body content for the tag.
	 */
	public int doEndTag() throws JspException{
		// The reset runs before the check, so the tag is cleared even when this throws.
		boolean addedToCont = this.addComponentToContainer(_fileInput);
		
		this.reset();
        
        if(!addedToCont)
        {
            throw new JspTagException("Error: WFileInput tag must be nested inside a container tag.  The top-most container tag must be a Foundation tag.");
        }
		
		return EVAL_PAGE;
	}
    

	 /**
	  * allows the tag to be reused
	  */
	protected void reset() {
		super.reset();
		// Only the size is cleared here; the remaining state is cleared by the superclass.
		this._size = null;
	}

}
