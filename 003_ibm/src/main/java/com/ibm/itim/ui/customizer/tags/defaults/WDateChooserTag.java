package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.psw.wcl.core.form.WDateChooser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * Corresponds to the tag:
 *
 * <p>
 *
 * <pre>
 *         &lt;wpsc:WDateChooser/&gt;
 * </pre>
 *
 * WDateChooser extends the default date chooser tag in order to
 * provide default setting for the 'checkboxLabel', 'checkBoxChecked',
 * 'showCheckBox', 'checkBoxOnClick', and 'mustHaveYear'.
 */
public class WDateChooserTag extends com.ibm.psw.wcl.tags.core.form.WDateChooserTag {
	private String checkBoxLabel = null;
  private boolean checkBoxChecked = false;
  private boolean showCheckBox = false;
  private String checkBoxOnClick = null;

  private String orientation = null;

  private int mustHaveYear = -1;

	/**
	 * Builds the date chooser with the request locale; a non-null never label also turns on the
	 * never option.
	 */
	public WDateChooser getNewWDateChooser() throws JspException {

		//create the date chooser
		com.ibm.itim.ui.customizer.widgets.WDateChooser dateChooser = new com.ibm.itim.ui.customizer.widgets.WDateChooser(getRequest().getLocale());

		//set the value of the 'never' check box
		if (checkBoxLabel != null){
			dateChooser.setNeverLabel(checkBoxLabel);
			dateChooser.setNever(true);
		}

		// The default of -1 means the year setting is left to the widget.
		if (mustHaveYear > -1){
			dateChooser.setMustHaveYear(mustHaveYear);
		}

		//make sure date chooser to not use labels from widget
		if (label == null){
			dateChooser.setLabelVisible(false);
		}

		//Set value of the check box
		dateChooser.getNeverCheckBox().setChecked(checkBoxChecked);

		//Set to show check box
		dateChooser.setShowNever(showCheckBox);
		
    //Set up the on click action for the checkbox
		if (checkBoxOnClick != null){
			dateChooser.getNeverCheckBox().setOnClick(checkBoxOnClick);
		}
   	
   	// Use the browser time zone if known
		TimeZone timeZone = (TimeZone) getSession().getAttribute("browserTimeZone");
		if (timeZone != null)
			dateChooser.setTimeZone(timeZone);

    // mark as new component
    this.isCreationTime = true;
    setWDateChooserAttributes(dateChooser);

    return dateChooser;
	}


	public void setMustHaveYear(int year){
		mustHaveYear = year;
	}


	/**
	 * Method to internationalize the check box label value.
	 */
	public void setCheckBoxLabel(String tx){
		checkBoxLabel = JspUtils.getText((HttpServletRequest)pageContext.getRequest(),tx);
	}



	/**
	 * Sets whether the check box is checked.
	 */
	public void setCheckBoxChecked(boolean isChecked){
		checkBoxChecked = isChecked;
	}



	/**
	 * Sets whether the check box is shown.
	 */
	public void setShowCheckBox(boolean show){
		showCheckBox = show;
	}


		
  /**
   * JavaScript onclick action for the checkbox.
   */
  public void setCheckBoxOnClick(String onclick) {
    checkBoxOnClick = onclick;
  }

  
  /**
   * @return int to be returned in doStartTagCall
   */
  public int doStartTag() throws JspException {
    // Determine the locale based orientation
    HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
    if (orientation==null) {
      super.setComponentOrientation(NLSUtils.getOrientation(req));
    }

    // Use the locale's short date pattern with a four-digit year
    SimpleDateFormat sdf = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT, req.getLocale());
    String pattern = sdf.toPattern();
    // For example a short pattern "M/d/yy" becomes "M/d/yyyy"; only the first "yy" is widened.
    if (pattern.indexOf("yyyy") == -1) {
        pattern = pattern.replaceFirst("yy", "yyyy");
    }
    setDateFormatPattern(pattern);
    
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
   * Sets the 'id' attribute.
   */
  public void setObjectScopeId(String id) {
    // The component id tracks the scope id.
    setId(id);
    super.setObjectScopeId(id);
  }

  
  /**
   * Method to internationalize the label value.
   */
  public void setLabel(String tx){
    // The label is a message key that is replaced by its translation.
    tx = JspUtils.getText((HttpServletRequest)pageContext.getRequest(),tx);
    super.setLabel(tx);
  }

}
