package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.AccountDefaults;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.customizer.widgets.AccountDefaultWidget;
import com.ibm.itim.ui.customizer.widgets.CustomDateEntry;
import com.ibm.itim.ui.customizer.widgets.CustomTextArea;
import com.ibm.itim.ui.customizer.widgets.CustomTextEntry;
import com.ibm.itim.ui.customizer.widgets.CustomWidget;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.service.AccountDefaultsChangeView;
import com.ibm.itim.ui.view.service.AccountDefaultsManageView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WButton;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Listener for the OK and Cancel buttons of the page that edits one account default; it writes the
 * value into the AccountDefaults held in the session under "account_defaults".
 */
public class AccountDefaultsChangeSubmitListener extends ITIMListener {

    private static final String copyright = "IBM Confidential - OCO Source " + //$NON-NLS-1$
            "Materials " + //$NON-NLS-1$
            "(C) COPYRIGHT IBM Corp. 2005 " + //$NON-NLS-1$
            "The source code for this program is not published or " + //$NON-NLS-1$
            "otherwise divested of its trade secrets, " + //$NON-NLS-1$
            "irrespective of what has been deposited with the U.S. " + //$NON-NLS-1$
            "Copyright Office."; //$NON-NLS-1$

    static private final Logger logger = Logger.getLogger( AccountDefaultsChangeSubmitListener.class.getPackage().getName() );

    ///////////////////////////////////////////////////////////////////////////

    protected AccountDefaultsChangeView _view;

    ///////////////////////////////////////////////////////////////////////////

    public AccountDefaultsChangeSubmitListener( AccountDefaultsChangeView view ) {
        _view = view;
    }

    ///////////////////////////////////////////////////////////////////////////

    /**
     *  Handler for the "OK" and "Cancel" buttons on the AccountDefaultsChangeView.
     */
    public void commandPerformed( CommandEvent ce ) {
        super.commandPerformed( ce );

        WButton button = (WButton) ce.getSource();
        String buttonId = button.getID();

        logger.finest( "Command performed, button ID: " + buttonId ); //$NON-NLS-1$

        // Any button ID other than "button.ok" or "button.cancel" falls through without setting a
        // forward.
        if ( buttonId.equals( "button.ok" ) ) { //$NON-NLS-1$

            CustomWidget widget = _view.getWidget();
            boolean valueSaved = saveAttributeValue( widget );

            if ( valueSaved ) {
                // The widget is taken off the page only after a successful save, so on failure the
                // user stays on the same page with the widget still shown.
                _view.removeWidgetFromPage();

                // Update the attribute table to show the new value.
                AccountDefaultsManageView manageView = AccountDefaultsManageView.get( sessionWrapper );
                manageView.updateInAttributeTable( widget );

                // Forward to the Account Defaults Management page.
                String forwardUrl = "/jsp/service/account_defaults_manage.jsp"; //$NON-NLS-1$
                setForward( ce, forwardUrl );

            } else {
                ((AWInputComponent) widget).setStatus( 2, true );
                addMessageInfo( PSUtils.createTMSErrorMessage( "FIELD_REQUIRED", locale ) ); //$NON-NLS-1$
            }

        } else if ( buttonId.equals( "button.cancel" ) ) { //$NON-NLS-1$

            // Restoring the value before removing the widget discards the user's edits, so the
            // management table keeps the prior value.
            _view.restoreWidgetValue();

            _view.removeWidgetFromPage();

            // Forward to the Account Defaults Management page.
            String forwardUrl = "/jsp/service/account_defaults_manage.jsp"; //$NON-NLS-1$
            setForward( ce, forwardUrl );
        }
    }


    /**
     *  Lets subclasses run the ITIMListener handling without the handling
     *  of this class.
     */
    protected void superCommandPerformed( CommandEvent ce ) {
        super.commandPerformed( ce );
    }


    /**
     *  Retrieves a value from the widget and stores it in the account
     *  defaults held in the session.
     *  @return true if a value was saved; false otherwise.
     */
    protected boolean saveAttributeValue( CustomWidget widget ) {

        // Stays false when the widget yields no usable value, which the caller turns into a
        // required-field message.
        boolean saved = false;

        // The session bean is modified in place; the values persist only when the management page
        // commits them later.
        AccountDefaults defaults = (AccountDefaults) sessionWrapper.getAttribute( "account_defaults" ); //$NON-NLS-1$

        String name = widget.getName();

        if ( widget.isMultiValued() ) {

            List valueList = new ArrayList();

            String[] values = widget.getValues();

            // A null or empty array saves nothing; an array of blank entries still saves, as an
            // empty list.
            if ( (values != null) && (values.length > 0) ) {

                for ( int i = 0; i < values.length; i++ ) {
                    // Each entry is trimmed before the empty check, so an entry of only spaces is
                    // dropped; for example [" a ", " "] is stored as ["\"a\""].
                    String value = values[i].trim();

                    if ( value.length() > 0 ) {
                        // Embed each non-empty value in double quotes.
                        valueList.add( "\"" + value + "\"" ); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                }

                defaults.setAttributeValues( name, valueList );

                logger.finest( "Saving default value: " + widget.getName() + " = " + valueList ); //$NON-NLS-1$ //$NON-NLS-2$

                saved = true;
            }

        } else { // Single-valued default.
            String value = widget.getValue();

            /* Date entries are saved even without a value; other widgets
             * need a non-empty value.
             */
            if ( (value != null) && (value.length() > 0) || widget instanceof CustomDateEntry ) {

                /* Text entries, text areas and account default widgets are
                 * stored as they are; other values are wrapped in quotes.
                 */
                if ( (widget instanceof CustomDateEntry) && (value == null) ) {
                    // A date entry with no value is stored as a script body that returns null
                    // rather than as a quoted string.
                    value = "return null;"; //$NON-NLS-1$

                } else if ( widget instanceof CustomTextEntry
                            || widget instanceof CustomTextArea
                            || widget instanceof AccountDefaultWidget ) {
                    // Leave value alone.
                } else {
                    // Embed the value in double quotes.
                    value = "\"" + value + "\""; //$NON-NLS-1$ //$NON-NLS-2$
                }

                // Store the single value for the attribute.
                defaults.setAttributeValue( name, value );

                logger.finest( "Saving default value: " + widget.getName() //$NON-NLS-1$
                               + " = " //$NON-NLS-1$
                               + value );

                saved = true;
            }
        }

        return saved;
    }

}
