package com.ibm.itim.ui.customizer.test;

import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.customizer.WidgetFactory;
import com.ibm.itim.ui.customizer.widgets.WDateChooser;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.WComponent;

import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class CustomFormListener implements ICommandListener
{

    /**
     * The forward path is always set to the session's "WHERE_IM_AT" value, even when the event
     * source is not a WComponent.
     */
    public void commandPerformed(CommandEvent event) {
		//1) Examine the current task to make sure this listener works for that task.
		//2) Retrieve the page object
		//3) Then we can retrieve data from the widgets from form values we want.
		
		
		JspUtils.getCurrentTaskName(event.getTriggerContext().getSession());
		
		Object source = event.getSource();
		if (source instanceof WComponent)
		{
			AWPage page = WComponent.findAWPage((WComponent) source);
			
			// The cast fails with ClassCastException if the component with ID "mydate" is not a
			// WDateChooser.
			WDateChooser comp = (WDateChooser) page.findComponentById("mydate");
			
			Map fields = WidgetFactory.retrieveCustomFields((WComponent) source);
			LOGGER.finest("Fields PARSED:"+fields);
		}
		
		// Null when the request carries no "browserDate" parameter; it is only logged.
		String browsertime = ((HttpServletRequest)event.getTriggerContext().getRequest()).getParameter("browserDate");
		LOGGER.finest("BROWSERDATE:"+browsertime);
		
		// If the session has no "WHERE_IM_AT" attribute, a null forward path is set.
		String uri = (String) event.getTriggerContext().getSession().getAttribute("WHERE_IM_AT");
		LOGGER.finest("THE URI is:"+uri);
		event.setForwardPath(uri);
		
	}
    
    private static final Logger LOGGER = Logger.getLogger(CustomFormListener.class.getPackage().getName());

}
