package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.customizer.widgets.WTimeChooser;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.tags.core.FoundationTag;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * Implements the TimeChooser widget
 *
 */
public class WTimeChooserTag extends com.ibm.psw.wcl.tags.core.form.WTimeChooserTag {
    private WTimeChooser timeChooser = null;
    private String checkBoxLabel = null;
    private boolean checkBoxChecked = false;
    private boolean showCheckBox = false;
    private String checkBoxOnClick = null;

    private String orientation;
    /**
     * Set to true if you want to have the check box (with attached label) displayed next to the time input fields.
     * If false, check box will not be visible.
     *
     * @param showCheckBox set to true if you want to have the check box displayed next to the time input fields 
     */
    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }
    
    /**
     * Sets the label of the check box next to the time input fields. If a label is given,
     * the never option of the TimeChooser is also enabled.
     *
     * @param checkBoxLabel the label of the check box, or null to leave it unset
     */
    public void setCheckBoxLabel(String checkBoxLabel) {
        this.checkBoxLabel = checkBoxLabel;
    }
    
    /**
     * Set to true if the check box is selected.
     * 
     * @param checkBoxChecked set to true if the check box is selected
     */
    public void setCheckBoxChecked(boolean checkBoxChecked) {
        this.checkBoxChecked = checkBoxChecked;
    }
    
    /**
     * The JavaScript that will be executed when you click the check box.
     *
     * @param checkBoxOnClick JavaScript to be executed when you click the check box
     */
    public void setCheckBoxOnClick(String checkBoxOnClick) {
        this.checkBoxOnClick = checkBoxOnClick;
    }

    private String currentTime = null;
    private String timeFormatPattern = null;
    private static final String copyright = "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor Inc. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
    
    public WTimeChooserTag() {
        super();
    }
    
    public WComponent getComponent() {
        return(timeChooser);
    }
    
    // the attribute is accepted but ignored
    public void setShowSeconds(String showSeconds) {
    }
    
    /**
     * A timeFormatPattern which will represent the pattern used in the TimeChooser.
     * 
     * @param timeFormatPattern for example timeFormatPattern="HH-mm"
     */ 
    public void setTimeFormatPattern(String timeFormatPattern) {
        this.timeFormatPattern = timeFormatPattern;
    }
   
    /**
     * The current time of the TimeChooser, parsed with the
     * component's date format for the rendering locale.
     */
    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }
    
    /**
     * Set <code>WTimeChooser.setXXX()</code> methods on WTimeChooser component.
     */    
    protected void setWTimeChooserAttributes(WTimeChooser component)  throws JspException {
        if(component != null){
            // verify that tag is nested inside of a WFoundation tag
            FoundationTag foundation = (FoundationTag) findAncestorWithClass(
                    this, FoundationTag.class);
            // This method can be called on its own, so it checks for the WFoundation ancestor
            // again, since it needs that tag's rendering locale.
            if(null == foundation){
                throw new javax.servlet.jsp.JspTagException(
                		"Error. WTimeChooser tag must be nested inside of a WFoundation tag");
            }
              
            if (timeFormatPattern != null)
                component.setTimeFormatPattern(timeFormatPattern);
            
            if (currentTime != null) {
                DateFormat df;
                // The rendering context locale is used when there is one, otherwise the JVM
                // default locale.
                Locale locale = foundation.getRenderingContext() != null
                        ? foundation.getRenderingContext().getLocale()
                        : Locale.getDefault();
                df = component.getDateFormat(locale);
                ParsePosition pp = new ParsePosition(0);
                Date date = df.parse(currentTime, pp);
                // A partial parse is rejected. For example, "10:30xyz" stops at index 5, which is
                // not the length 8, so the tag throws instead of accepting 10:30.
                if (date == null || pp.getIndex() != currentTime.length()) {
                    throw new JspTagException("Error parsing current time: " + currentTime);
                }
                component.setCurrentTime(date);
            }
            
            // The text entry attributes are applied before the common input attributes.
            this.setWTextEntryAttributes(component);
            setAWInputComponentAttributes(component);
        }
    }

    /**
     * This method is used to start the time chooser tag and create the
     * time chooser object.
     * 
     * @exception JspException
     */
    public int doStartTag() throws javax.servlet.jsp.JspException
    {
		// nls orientation
    	HttpServletRequest hsr = (HttpServletRequest)pageContext.getRequest();
    	if(orientation == null)
    	{
    		super.setComponentOrientation(NLSUtils.getOrientation(hsr));
    	}

    	// verify that tag is nested inside of a WFoundation tag
        FoundationTag foundation = (FoundationTag) findAncestorWithClass(
                this, FoundationTag.class);

        // get the object scope for this object
        String objectScope = new String();

        if (foundation != null) { // WFoundation tag is nested
            objectScope = foundation.getObjectScope();
            // creates the time chooser from the object scope
        	timeChooser = (WTimeChooser)getComponentFromObjectScope();
        	// A time chooser already in scope is reused, and the attributes are not applied to it
        	// again.
        	if (null == timeChooser) { // don't exist, create a new component &
	            timeChooser = getTimeChooser();
                // The attributes are applied before the widget goes into scope, so a parse error
                // in currentTime leaves nothing in scope.
                setWTimeChooserAttributes(timeChooser);
                putComponentInObjectScope(timeChooser);
                return EVAL_BODY_BUFFERED;            
	        }
	        else 
	            return SKIP_BODY;
        }
        else { // no parent foundation tag
            throw new javax.servlet.jsp.JspTagException(
            		"Error. WTimeChooser tag must be nested inside of a WFoundation tag");
        }
        
    }  
    
    /**
     * The body of the time chooser tag is not evaluated again.
     */
    public int doAfterBody() {
        return SKIP_BODY;
    }
    
    /**
     * This method is called at the end of the time chooser tag.
     * 
     * @exception JspException
     */
    public int doEndTag() throws JspException {
        // get the parent object if there is one and put this child in it.
        boolean nestedInContainer = addComponentToContainer(timeChooser);
        // Reset comes before the check, so a failed nesting check still clears the per-use state.
        reset();
        if (nestedInContainer) {
            return EVAL_PAGE;
        }
        else {
            throw new JspTagException(
            		"Error: WTimeChooser tag must be nested " +
                    "inside a container tag.  The top-most container tag must be a " +
                    "Foundation tag.");
        }
    }

    /**
     * This method is used to get the time chooser object created for this tag.
     * @return The time chooser Object
     */
    private WTimeChooser getTimeChooser()
    {
        // The widget is built only when timeChooser is null, but isCreationTime is set in both
        // cases.
        if(null == timeChooser) {
			// The widget locale comes from the request, while currentTime is parsed with the
			// rendering context locale.
			timeChooser = new WTimeChooser(this.getRequest().getLocale());
			if(checkBoxLabel != null) {
				timeChooser.setNeverLabel(checkBoxLabel);
				// Giving a label turns the never option on, even when showCheckBox is false.
				timeChooser.setNever(true);
			}
			
			timeChooser.getNeverCheckBox().setChecked(checkBoxChecked);
			timeChooser.setShowNever(showCheckBox);
			if(checkBoxOnClick != null)
				timeChooser.getNeverCheckBox().setOnClick(checkBoxOnClick);
			
			// Without a label, the label is hidden.
			if(label == null)
				timeChooser.setLabelVisible(false);
            
            // get the browser's time zone
            TimeZone browserTimeZone =
                (TimeZone) this.getSession().getAttribute("browserTimeZone");
            if(browserTimeZone != null)
                timeChooser.setTimeZone(browserTimeZone);
		}
    	
    	isCreationTime = true;
    	
        return timeChooser;
    }
    
    /**
     * This method is used to reset the tag object attributes so that they can be reused.
     */
    protected void reset()
    {
        super.reset();
        this.currentTime = null;
        this.timeFormatPattern = null;
        // The check box fields and orientation are not cleared, so they carry over while the tag
        // instance is reused; an orientation taken from the request is derived again on each use.
        this.timeChooser = null;
    }

    /**
    * Sets the orientation
    * @param componentOrientation the component orientation
    */
   public void setComponentOrientation(String componentOrientation)
   {
   	this.orientation = componentOrientation;
   	super.setComponentOrientation(componentOrientation);
   }
   
   public void setObjectScopeId(String objectScopeId) 
	{
     this.setId(objectScopeId);
     super.setObjectScopeId(objectScopeId);

	}
}
