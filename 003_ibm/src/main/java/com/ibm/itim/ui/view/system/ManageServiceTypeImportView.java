/*
 * Prepares the page for importing a JAR file to create a service type. The constructor puts a
 * required-field validator, a JAR file validator and the OK and cancel listeners into the session
 * wrapper under suffixed keys. set() then stores the view under ID so that get() and the page can
 * read it back.
 */
package com.ibm.itim.ui.view.system;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.system.ManageServiceTypeImportButtonListener;
import com.ibm.itim.ui.validator.ITIMRequiredValidator;
import com.ibm.itim.ui.validator.JarFileValidator;
import com.ibm.itim.ui.view.AbstractPageView;

import java.util.Locale;

/**
 * View responsible for importing a JAR file with service definition templates
 * to create a service type.
 * 
 *  
 */
public class ManageServiceTypeImportView extends AbstractPageView
{
    public static final String ID = "manage.service.type.import.view.id";
    public static final String PAGE_NAME = "pagename.manage.service.type.import";
    public static final String URL = "/jsp/system/manage_service_type_import.jsp";
    /**
     * The suffix keeps keys such as "listener.ok" apart from the same base names used by other
     * views in the shared wrapper.
     */
    private static final String SUFFIX = "[" + ID + "]";

    // ids
    public static final String MESSAGE_BOX = "message.box" + SUFFIX;
    public static final String VALIDATOR_REQUIRED = "validator.required"
            + SUFFIX;
    public static final String VALIDATOR_JAR_FILE = "validator.jar.file"
            + SUFFIX;
    public static final String BUTTON_OK = "button.ok" + SUFFIX;
    public static final String BUTTON_CANCEL = "button.cancel" + SUFFIX;
    public static final String LISTENER_OK = "listener.ok" + SUFFIX;
    public static final String LISTENER_CANCEL = "listener.cancel" + SUFFIX;
    public static final String ID_IMPORT_FILEINPUT = "file.input.import.jar.file"
            + SUFFIX;

   
    public ManageServiceTypeImportView(SessionWrapper wrapper, Locale locale)
    {
        super(wrapper, locale);

        // The instruction key is the same "IMPORT_SERVICE_TYPE" key that getTitle uses for the
        // page title.
        super.setInstructionKey("IMPORT_SERVICE_TYPE");

        // set the validators and listener objects
        _wrapper.setAttribute(VALIDATOR_REQUIRED, new ITIMRequiredValidator());
        _wrapper.setAttribute(VALIDATOR_JAR_FILE, new JarFileValidator());
        // Both buttons use one listener class, told apart by the int argument: 1 for OK and 2 for
        // cancel.
        _wrapper.setAttribute(LISTENER_OK,
                new ManageServiceTypeImportButtonListener(1));
        _wrapper.setAttribute(LISTENER_CANCEL,
                new ManageServiceTypeImportButtonListener(2));
    }

    /**
     * @param wrapper
     *            the wrapper that contains this object
     * @return the set page view object
     */
    public static ManageServiceTypeImportView get(SessionWrapper wrapper)
    {
        // Returns a view only after set() has stored it; the constructor registers the validators
        // and listeners but not the view itself.
        return (ManageServiceTypeImportView) wrapper.getAttribute(ID);
    }

    /* (non-Javadoc)
     * @see com.ibm.itim.ui.view.AbstractPageView#getPageName()
     */
    public String getPageName()
    {
        return PAGE_NAME;
    }

    /* (non-Javadoc)
     * @see com.ibm.itim.ui.view.AbstractPageView#getUrl()
     */
    public String getUrl()
    {
        return URL;
    }

    /* (non-Javadoc)
     * @see com.ibm.itim.ui.view.AbstractPageView#getSubmitListenerId()
     */
    public String getSubmitListenerId()
    {
        return null;
    }

    /**
     * Registers this view in the session wrapper.
     */
    public void set()
    {
        _wrapper.setAttribute(ID, this);
    }

    /* (non-Javadoc)
     * @see com.ibm.itim.ui.view.AbstractPageView#getTitle()
     */
    public String getTitle()
    {
        // The title is a breadcrumb of the configure system and manage service types portfolio
        // labels, followed by the localized import title.
        return NLSUtils.getArrowed(this.getLocale(), NLSUtils.getPortfolio(this
                .getLocale(), "CONFIGURE_SYSTEM"), NLSUtils.getPortfolio(this
                .getLocale(), "MANAGE_SERVICE_TYPES"), NLSUtils.getTitle(this
                .getLocale(), "IMPORT_SERVICE_TYPE"));
    }

}
