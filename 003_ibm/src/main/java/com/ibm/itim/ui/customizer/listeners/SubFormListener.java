package com.ibm.itim.ui.customizer.listeners;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.widgets.CustomSubForm;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.subform.SubFormView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.lang.reflect.Constructor;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * This class implements behavior for a subform widget on a dynamic form when the widgets 
 *  "manage" button is pressed.  It uses the logic for the view class specified in the 
 *  widget's properties and transfers control to that view to render the intended subform.
 * 
 */
public class SubFormListener extends ITIMListener {
	
	private static Logger log = Logger.getLogger(SubFormListener.class.getPackage().getName());
	
	private SubFormView view;
	
	private CustomSubForm widget;
	
	private String url;
	
	/** 
	 * Constructs a listener for the specified subform widget (used to determine
	 * the target view and the cached value object).
	 * @param widget the widget that triggered this call
	 */
	public SubFormListener(CustomSubForm widget, String url) {
		this.widget = widget;
		this.url = url;
	}
	
	public void commandPerformed(CommandEvent ce) {
	    super.commandPerformed(ce);
	    try {
	        safeCommandPerformed(ce);
	    } catch (ITIMUIException ex) {
            log.log(Level.SEVERE, "SubFormListener internal error", ex);
            addMessageInfoForException(ex, locale);
        }
	}
	
	/**
	 * Builds the subform view named by the widget, wires a listener created from the view's
	 * listener class name, loads the widget's values and search request, and forwards to the
	 * view's URL.
	 */
	public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException {
		super.commandPerformed(ce);

		// The current URL is saved as the view's back URL so the subform returns to the page that
		// opened it.
		url = PSUtils.getCurrentUrl( (HttpServletRequest)ce.getTriggerContext().getRequest() );

		//get the view class from the widget properties and instantiate...
		String viewClassName = widget.getViewClass();
		try {
			// The view class must be a SubFormView with a public constructor taking a
			// SessionWrapper, and its listener class must have a public constructor taking a
			// CustomSubForm and a SubFormView.
			Class viewClass = Class.forName(viewClassName);
			Constructor ctor = viewClass.getConstructor(SessionWrapper.class);
			view = (SubFormView) ctor.newInstance(sessionWrapper);
			
			view.setReadOnly( widget.isReadOnly() );
			view.setBackURL(url);
			
			Class listenerClass = Class.forName(view.getListenerClassName());
			Constructor ctor2 = listenerClass.getConstructor(CustomSubForm.class,
					SubFormView.class);
			ITIMListener listener = (ITIMListener) ctor2.newInstance(widget, view);

			view.setListener(listener);
			
			String taskPageTitle  = PSUtils.getTaskTitle((HttpServletRequest)ce.getTriggerContext().getRequest());
			view.setTitle(null, taskPageTitle);
			
			view.setValueObject(widget.getValues());
			view.setSearchRequest(widget.getSearchRequest());
			
			// set is called after the read-only flag, back URL, listener, title, values and search
			// request are in place.
			view.set();

			setForward(ce, view.getUrl());

		} catch (Throwable t) {
			log.log(Level.SEVERE, "SUBFORM_VIEW_LOAD", new Object[]{viewClassName});
			throw new ITIMUIFatalException("ERROR_INTERNAL", t);
		}
	}
}
