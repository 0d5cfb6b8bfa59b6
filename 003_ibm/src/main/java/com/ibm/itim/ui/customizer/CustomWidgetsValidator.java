package com.ibm.itim.ui.customizer;

import com.ibm.itim.common.formModel.constraints.ConstraintType;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.constants.CustomizerConstants;
import com.ibm.itim.ui.customizer.widgets.CustomWidget;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.validator.ITIMValidator;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/** 
 * <p>An IValidator extension that validates the CustomWidget children
 * of a container using the ConstraintType constraints configured in XML.
 * <BR><BR>
 * @see ConstraintType
 * @see CustomWidget
 */
public class CustomWidgetsValidator extends ITIMValidator 
{


// ************************************************************************* 
//
//  Identification of source
//
// ************************************************************************* 

    private static final String copyright =
         "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
       + "The source code for this program is not published or otherwise "
       + "divested of its trade secrets, irrespective of what has been "
       + "deposited with the U.S. Copyright Office."; //$NON-NLS-1$



// ************************************************************************* 
//
//  Logging
//
// ************************************************************************* 

    private static final Logger logger = Logger.getLogger( CustomWidgetsValidator.class.getPackage().getName() );



// ************************************************************************* 
//
//  Static Class Variables
//
// ************************************************************************* 


    private static Map constraintCodesMap = new HashMap();

    /**
     * Builds the lookup from a constraint's message code to the UI message id once per class load.
     * Each CONSTRAINT_CODES row is read as [code, message id]; a repeated code keeps the last
     * row's id.
     */
    static
    {
        // Populate the map from the constraints const
        for( int i = 0; i < CustomizerConstants.CONSTRAINT_CODES.length; i++ )
        {
            String key = CustomizerConstants.CONSTRAINT_CODES[i][0];
            String value = CustomizerConstants.CONSTRAINT_CODES[i][1];
            constraintCodesMap.put( key, value );
        }
    }


    
// ************************************************************************* 
//
//  Instance Variables
//
// ************************************************************************* 

    private List _messageList;



// ************************************************************************* 
//
//  Instance Methods
//
// ************************************************************************* 

    /**
     * Check to see if the CustomWidget children of the component are valid by
     * evaluating all of their ConstraintType constraints. Only CustomWidget
     * components are validated; validation stops at the first invalid one.
     * @see ConstraintType
     * @param tc The current TriggerContext. 
     * @param comp The WContainer whose children are to be validated.
     * @param newVal Not used.
     * @return <i>true</i> if no errors occur. <i>false</i> if validation errors result.
     * @throws IllegalArgumentException if the component is not a WContainer.
     */    
    public boolean isValid
        ( 
        TriggerContext tc, 
        WComponent comp,
        Object      newVal
        )
    {   
        boolean isValid = true;
        Locale locale = tc.getLocale();
        // A fresh list on every call, so getMessageInfo returns only the messages from the latest
        // isValid call. The field is shared, so one validator instance should not serve concurrent
        // validations.
        _messageList = new ArrayList();
        
        // If the start component is a container, we'll get all of the WComponents it's
        // children, or "grand"-children
        if( comp instanceof WContainer )
        {
            // Walks every descendant, not only direct children, so CustomWidgets nested in inner
            // containers are checked too.
            Set childrenSet = PSUtils.getAllChildComponents
                ( (WContainer)comp );
            
            Iterator it = childrenSet.iterator();
            while( it.hasNext() )
            {
                WComponent component = (WComponent)it.next();
                
                if( component instanceof CustomWidget )
                {
                    // Stops at the first failing widget, so the message list holds errors for that
                    // widget only, not for later invalid widgets.
                    if( !isWidgetValid( (CustomWidget)component, locale ) )
                    {
                        isValid = false;
                        break;
                    }
                    
                }
            }
        }
        else
        {
            // Any non-container, including null, is rejected rather than treated as valid.
            throw new IllegalArgumentException();
        }

        return isValid;
    }



    /**
     * Validate an individual CustomWidget and collect messages (for display) if any of 
     * the ConstraintType constraints are violated.
     * @param widget The CustomWidget to be validated.
     * @param locale The user's Locale.
     * @return <i>true</i> if no constraint is violated.
     */
    private boolean isWidgetValid
        (
        CustomWidget widget,
        Locale       locale
        )
    {
        boolean isValid = true;
        List constraintList = widget.getConstraints();
        List messageList = null;
    
        // Grab all the constraints and see if they pass.
        // If a widget is multivalued, we have to check all of the values!
        if( widget.isMultiValued() )
        {
            // Each value of a multivalued widget is checked against every constraint, so two bad
            // values under one constraint give two messages. An empty values array yields no
            // messages and passes.
            String[] values = widget.getValues();
            messageList = new ArrayList();
            
            for( int i = 0; i < values.length; i++ )
            {
                messageList.addAll
                    (
                    evaluateConstraints( constraintList, values[i], locale )    
                    );
            }
        }
        else
        {
            // A single-valued widget is checked once with its one value, which may be null; the
            // constraint decides how null is judged.
            messageList = 
                evaluateConstraints( constraintList, widget.getValue(), locale );
        }
        
        if( !messageList.isEmpty() )
        {
            _messageList.addAll( messageList );
            isValid = false;
        }
        
        return isValid;
    }



    /** 
     * Validates data based on a list of ConstraintType objects.
     * @param constraintList A List of constraint objects
     * @param dataToValidate The data that wil be validated against
     * the ConstraintType set.
     * @param locale The user's locale.
     * @return a List, possible empty, of MessageInfo objects. 
     */
    public List evaluateConstraints
        (
        List   constraintList,
        String dataToValidate,
        Locale locale
        )
    {
        List messageList = new ArrayList();
        Iterator it = constraintList.iterator();
        
        while( it.hasNext() )
        {
            ConstraintType constraint = (ConstraintType)it.next();
            
            // The second argument is always the string "true"; its meaning belongs to
            // ConstraintType.
            boolean isDataValid = constraint.isValid
                ( dataToValidate, String.valueOf( true ) );
             
            if( !isDataValid )
            {
                // A message code with no entry in the map gives a null message id, which is still
                // passed on to MessageInfo and getTmsId.
                String msgId = (String)constraintCodesMap.get
                    ( constraint.getMessageCode() );
            
                // constraint.getValues() supplies the substitution arguments for the message text.
                MessageInfo messageInfo = new MessageInfo
                    (
                    locale,
                    msgId,
                    UIMessageResources.class.getName(),
                    super.getTmsId( msgId ),
                    1,
                    0,
                    constraint.getValues(),
                    false
                    );
                
                messageList.add( messageInfo );
            }
        }
        
        
        return messageList;
    }


    /**
     * <p>We'll return a List containing the error messages from validating the passed in
     * component.
     * @return a List of MessageInfo objects.
     */
    public List getMessageInfo
        (
        TriggerContext tc, 
        WComponent comp,
        Object      newVal
        )
    {
        // Ignores its arguments and returns the list built by the last isValid call; before any
        // call it is null.
        return _messageList;
    }
}
