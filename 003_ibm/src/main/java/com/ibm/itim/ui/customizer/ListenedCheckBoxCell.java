package com.ibm.itim.ui.customizer;

import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.form.WCheckBox;

import java.util.logging.Logger;

/**
 * A CheckBoxCell whose check box has a command listener attached
 * that only logs method entry and exit.
 *  
 */
public class ListenedCheckBoxCell extends CheckBoxCell
{
    private static final String copyright =
         "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
       + "The source code for this program is not published or otherwise "
       + "divested of its trade secrets, irrespective of what has been "
       + "deposited with the U.S. Copyright Office."; //$NON-NLS-1$

    public static final String CLASSNAME = ListenedCheckBoxCell.class.getName();
    private final static Logger LOGGER = Logger.getLogger( CLASSNAME );

    //////////////////////////////////////////////////////////////////////////////
    //  Constructors
    //////////////////////////////////////////////////////////////////////////////

    /**
     * Creates the cell with a new check box.
     */
    public ListenedCheckBoxCell()
    {
        this( new WCheckBox() );
    }



    /**
     * Constructor that takes in the WCL component
     *
     * @param _oCheckBox
     */
    public ListenedCheckBoxCell( WCheckBox _oCheckBox )
    {
        super( _oCheckBox );        
        
        // The listener does nothing but log method entry and exit at the finest level.
        ICommandListener oCommandListener_ = new ICommandListener()
        {
            public void commandPerformed( CommandEvent _oCommandEvent )
            {
                String sMethodName_ = "commandPerformed";
                LOGGER.entering( CLASSNAME, sMethodName_ );
                // Do nothing.
                LOGGER.exiting( CLASSNAME, sMethodName_ );
            }
        };
        // Added after super(), so the cell already holds the check box when the listener is
        // attached.
        _oCheckBox.addCommandListener( oCommandListener_ );
    }

}
