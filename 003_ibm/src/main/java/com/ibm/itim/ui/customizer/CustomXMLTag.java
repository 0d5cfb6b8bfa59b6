package com.ibm.itim.ui.customizer;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.customizer.tags.WFormTag;
import com.ibm.itim.ui.customizer.tags.WNotebookPageTag;
import com.ibm.itim.ui.customizer.tags.WWizardStepTag;
import com.ibm.itim.ui.customizer.xmlschema.beans.Form;
import com.ibm.itim.ui.customizer.xmlschema.beans.Page;
import com.ibm.itim.ui.customizer.xmlschema.beans.PageFactory;
import com.ibm.itim.ui.customizer.xmlschema.beans.Tab;
import com.ibm.itim.ui.customizer.xmlschema.beans.TabbedForm;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.form.IValidator;
import com.ibm.psw.wcl.tags.components.notebook.WNotebookTag;
import com.ibm.psw.wcl.tags.components.wizard.WWizardTag;
import com.ibm.psw.wcl.tags.core.AWCLTag;
import com.ibm.psw.wcl.tags.core.ICommandListenerComponentTag;
import com.ibm.psw.wcl.tags.core.IUserActionComponentTag;
import com.ibm.psw.wcl.tags.core.form.IValidatorComponentTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/** 
 * CustomXMLTag parses a customized page XML document and, depending on
 * its parent tag, builds notebook pages, wizard steps, a form or a notebook
 * from it, delegating the tag lifecycle to those generated tags.
 * <BR><BR>
 */
public class CustomXMLTag extends AWCLTag implements IUserActionComponentTag, ICommandListenerComponentTag, IValidatorComponentTag
{
//************************************************************************* 
//
//  Identification of source
//
//************************************************************************* 

    private static final String copyright =
          "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
          + "The source code for this program is not published or otherwise "
          + "divested of its trade secrets, irrespective of what has been "
          + "deposited with the U.S. Copyright Office."; //$NON-NLS-1$



//************************************************************************* 
//
//  Logging
//
//************************************************************************* 

    private static Logger log = Logger.getLogger( CustomXMLTag.class.getPackage().getName() );



//************************************************************************* 
//
//  Instance Variables
//
//************************************************************************* 
    
    private   String xml = null;
    private   String objectScopeId;
    private   Page page = null;
    private   List customTags = new ArrayList();
    private   String title = null;
    private   String description = null;
    private   String tabText = null;
    private boolean isReadOnly = false;
    

//************************************************************************* 
//
//  Instance Methods
//
//************************************************************************* 
    /**
     * Gets the readOnly attribute of the CustomXMLTag object.
     *
     * @return The ReadOnly value
     */
    public boolean isReadOnly() 
    {
        return isReadOnly;
    }
    

    /**
     * Sets the readOnly attribute of the CustomXMLTag object.
     *
     * @param value The new readOnly value
     */
    public void setIsReadOnly( boolean value ) 
    {
        isReadOnly = value;
    }
    

    /**
     * Gets the objectScopeId attribute of the CustomXMLTag object.
     *
     * @return The ObjectScopeId value
     */
    public String getObjectScopeId()
    {
        return objectScopeId;
    }
    

    /**
     * Sets the objectScopeId attribute of the CustomXMLTag object.
     *
     * @param objectScopeId The new objectScopeId value
     */
    public void setObjectScopeId( String objectScopeId )
    {
        this.objectScopeId = objectScopeId;
    }

    

    /**
     * Sets the description attribute of the CustomXMLTag object.
     *
     * @param description The new description value
     */
    public void setDescription( String description ) 
    {
        this.description = description;
    }



    /**
     * Gets the description attribute of the CustomXMLTag object.
     *
     * @return The Description value
     */
    public String getDescription() 
    {
        return description;
    }



    /**
     * Sets the title attribute of the CustomXMLTag object.
     *
     * @param title The new title value
     */
    public void setTitle( String title ) 
    {
        this.title = title;
    }



    /**
     * Gets the title attribute of the CustomXMLTag object.
     *
     * @return The Title value
     */
    public String getTitle() 
    {
        return title;
    }



    /**
     * Gets the xml attribute of the CustomXMLTag object.
     *
     * @return The Xml value
     */
    public String getXml() 
    {
        return xml;
    }



    /**
     * Sets the xml attribute of the CustomXMLTag object.
     *
     * @param xml The new xml value
     */
    public void setXml( String xml ) 
    {
        this.xml = xml;
    }



    /**
     * Gets the tabText attribute of the CustomXMLTag object.
     *
     * @return The TabText value
     */
    public String getTabText() 
    {
        return this.tabText;
    }



    /**
     * Sets the tabText attribute of the CustomXMLTag object.
     *
     * @param value The new tabText value
     */
    public void setTabText( String value ) 
    {
        this.tabText = value;
    }



    /**
     * Parses the XML document, creates the WCL components
     * used to create the proper page layout.
     *
     * @param xml The page XML document
     */
    public void processXML( String xml ) 
    {
        Locale locale = pageContext.getRequest().getLocale(); 
        
        // The parsed page drives everything below: the parent tag type picks the kind of generated
        // tags, and a form or tabbed form in the body picks single or multiple tags.
        this.page = new PageFactory().loadDocument( xml );

        Tag parent = getParent();

        if ( parent instanceof WNotebookTag ) 
        {
            log.fine( "Processing a NotebookPage" );
            WNotebookTag notebookTag = (WNotebookTag)parent;
            // A null form is taken to mean the body holds a tabbed form instead; if neither is
            // present the tabbed branch fails on a null tabbedForm.
            Form form = page.getBody().getForm();

            // There's a single form Notebook page (i.e. single tabbed)
            if ( form != null ) 
            {
                log.fine( "Single NotebookPage" );
                WNotebookPageTag tag = new WNotebookPageTag( notebookTag, form, pageContext );
                // Scope ids are suffixed so each generated tag gets its own id under this tag's
                // objectScopeId.
                tag.setObjectScopeId( objectScopeId + "CUSTOM_NOTEBOOK_PAGE_SINGLE" );
                tag.setReadOnly( isReadOnly );
                // The page title is the tag title joined with the tab text, then truncated for
                // display.
                tag.setTitle( NLSUtils.getTruncatedTitle( locale, NLSUtils.getArrowed( locale, title, tabText ) ) );
                tag.setTabText( tabText );
                tag.setDescription( getDescription() );
                customTags.add( tag );
            } 
            else 
            {
                log.fine( "Mutli-tab NotebookPage" );
                // There's a tabbed form Notebook page (i.e. multi-tabbed)
                TabbedForm tabbedForm = page.getBody().getTabbedForm();
                int count = tabbedForm.getTabCount();
                // j counts only tabs that hold form elements, so page indexes and scope ids stay
                // consecutive when empty tabs are skipped. With tabs 0 and 2 filled and tab 1
                // empty, the pages get 0 and 1.
                int j = 0;

                for ( int i = 0; i < count; i++ ) 
                {
                    Tab tab = tabbedForm.getTab( i );
                    log.fine( "Processing Tab:" + tab.getTitle().getElementValue() );
                    // Tabs without any formElement child produce no notebook page.
                    if ( tab.getChildrenList( "formElement" ).size() > 0 ) 
                    {
                        WNotebookPageTag tag = new WNotebookPageTag( notebookTag, tab, j, pageContext );
                        tag.setObjectScopeId( objectScopeId + "CUSTOM_NOTEBOOK_PAGE_MULTI" + j );
                        j = j+1;
                        tag.setReadOnly( isReadOnly );
                        tag.setTitle( NLSUtils.getTruncatedTitle( locale, NLSUtils.getArrowed( locale, title, tab.getTitle().getElementValue() ) ) );
                        tag.setTabText( tab.getTitle().getElementValue() );
                        tag.setDescription( getDescription() );
                        customTags.add( tag );
                    }
                }
            }
        } 
        else if ( parent instanceof WWizardTag ) 
        {
            log.fine( "Processing a WizardStep" );
            Form form = page.getBody().getForm();
            
            if ( form != null ) 
            {
                // There's a single form Wizard step
                log.fine( "Single WizardStep" );
                WWizardStepTag tag = new WWizardStepTag( parent, form, pageContext );
                tag.setObjectScopeId( objectScopeId + "CUSTOM_WIZARD_STEP_SINGLE" );
                tag.setReadOnly( isReadOnly );
                tag.setTitle( NLSUtils.getTruncatedTitle( locale, NLSUtils.getArrowed( locale, getTitle(), tabText ) ) );
                tag.setTabText( tabText );
                tag.setDescription( getDescription() );
                customTags.add( tag );
            } 
            else 
            {
                // There's a tabbed form Wizard Step
                log.fine( "Multi-tab WizardStep" );
                TabbedForm tabbedForm = page.getBody().getTabbedForm();
                int count = tabbedForm.getTabCount();
                // Same numbering as the notebook branch: skipped empty tabs leave no gap in step
                // indexes or scope ids.
                int j = 0;

                for ( int i = 0; i < count; i++ ) 
                {
                    Tab tab = tabbedForm.getTab( i );
                    // Tabs without any formElement child produce no wizard step.
                    if ( tab.getChildrenList( "formElement" ).size() > 0 ) 
                    {
                        log.fine( "Processing a Tab:" + tab.getTitle().getElementValue() );
                        WWizardStepTag tag = new WWizardStepTag( parent, tab, j, pageContext );
                        tag.setObjectScopeId( objectScopeId + "CUSTOM_WIZARD_STEP_MULTI" + j );
                        j = j + 1;
                        tag.setReadOnly( isReadOnly );
                        tag.setTitle( NLSUtils.getTruncatedTitle( locale, NLSUtils.getArrowed( locale, getTitle(), tab.getTitle().getElementValue() ) ) );
                        tag.setTabText( tab.getTitle().getElementValue() );
                        tag.setDescription( getDescription() );
                        customTags.add( tag );
                    }
                }
            }
        } 
        else 
        {
            log.fine( "Processing a Form" );
            // With no notebook or wizard parent, a plain form becomes one form tag and a tabbed
            // form becomes a single customizer notebook tag holding the whole page.
            if ( page.getBody().getForm() != null ) 
            {
                // There's a single form page
                log.fine( "Single Form" );
                WFormTag tag = new WFormTag( parent, page, pageContext );
                tag.setTitle( getTitle() );
                tag.setReadOnly( isReadOnly );
                tag.setDescription( getDescription() );
                tag.setObjectScopeId( objectScopeId + "CUSTOM_FORM" );
                customTags.add( tag );
            } 
            else 
            {
                // There's a tabbed form - convert it to a notebook
                log.fine( "Mutli-tab Form, converting to Notebook" );
                // Fully qualified because the imported WNotebookTag is the WCL tag class used for
                // the parent check above.
                com.ibm.itim.ui.customizer.tags.WNotebookTag tag =
                    new com.ibm.itim.ui.customizer.tags.WNotebookTag( parent, page, pageContext );
                tag.setTitle( title );
                tag.setReadOnly( isReadOnly );
                tag.setDescription( getDescription() );
                tag.setObjectScopeId( objectScopeId + "CUSTOM_NOTEBOOK" );
                customTags.add( tag );
            }
        }
    }



    /**
     * Processes the XML and starts all generated tags.
     *
     * @return 2, so that the body is evaluated
     * @exception JspException if a generated tag fails
     */
    public int doStartTag()
        throws JspException 
    {
        // Defaults the tab text to the title before processXML reads it for titles and tab labels.
        if ( tabText == null ) 
        {
            tabText = title;
        }

        // The generated tags must exist before they are started; the listener and validator
        // methods below only reach tags already in customTags. A pooled tag drops the tags of its
        // last use first.
        customTags.clear();
        processXML( xml );

        int count = customTags.size();

        for ( int i = 0; i < count; i++ ) 
        {
            Tag tag = (Tag)customTags.get( i );
            tag.doStartTag();
        }

        // The literal 2 is the body-evaluation return value for the generated tags' lifecycle.
        return 2;
    }



    /**
     * Initializes the body of all generated tags.
     *
     * @exception JspException if a generated tag fails
     */
    public void doInitBody()
        throws JspException 
    {
        int count = customTags.size();

        for ( int i = 0; i < count; i++ ) 
        {
            // Cast to AWCLTag, so every generated tag must extend AWCLTag or this and the later
            // lifecycle loops throw ClassCastException.
            AWCLTag tag = (AWCLTag)customTags.get( i );
            tag.doInitBody();
        }

        // Generated tags get their body initialized before this tag's own.
        super.doInitBody();
    }



    /**
     * Passes the after-body step on to all generated tags.
     *
     * @exception JspException if a generated tag fails
     * @return                 SKIP_BODY
     */
    public int doAfterBody()
        throws JspException 
    {
        int count = customTags.size();

        for ( int i = 0; i < count; i++ ) 
        {
            AWCLTag tag = (AWCLTag)customTags.get( i );
            tag.doAfterBody();
        }

        // The body is evaluated once; SKIP_BODY stops further iterations after the generated tags
        // finish theirs.
        return SKIP_BODY;
    }



    /**
     * Ends all generated tags.
     *
     * @return               EVAL_PAGE
     * @exception JspException if a generated tag fails
     */
    public int doEndTag()
        throws JspException 
    {
        int count = customTags.size();

        for ( int i = 0; i < count; i++ ) 
        {
            AWCLTag tag = (AWCLTag)customTags.get( i );
            tag.doEndTag();
        }

        return EVAL_PAGE;
    }



    /**
     * Releases all resources.
     *
     */
    public void release() 
    {
        int count = customTags.size();

        for ( int i = 0; i < count; i++ ) 
        {
            AWCLTag tag = (AWCLTag)customTags.get( i );
            tag.release();
        }
        
        // Clearing prevents a reused tag instance from driving the previous request's generated
        // tags again.
        customTags.clear();
        super.release();
    }


    /**
     * Add a listener to the Custom Tag.  It adds the listener to all the custom widgets.
     *
     * @param actionName
     * @param actionValue
     * @param listener
     * @param doValidation
     */
    public void addUserAction( String actionName, String actionValue, ICommandListener listener, boolean doValidation )
    {
        // Only generated tags that accept user actions receive it; a call before doStartTag
        // reaches no tags.
        log.fine( "Adding User Action to " + customTags.size() + " custom tags" );
        for( int i =0; i< customTags.size(); i++ )
        {
            Tag t = (Tag)customTags.get( i );
            if ( t instanceof IUserActionComponentTag )
            {
                log.fine( "Adding User Action to:" + t );
                ((IUserActionComponentTag)t).addUserAction( actionName, actionValue, listener, doValidation );
            }
        }
    }


    /**
     * Add a listener to the Custom Tag.  It adds the listener to all the custom widgets.
     *
     * @param actionName
     * @param actionValue
     * @param listener
     * @param listenerScope
     * @param listenerScopeId
     * @param doValidation
     */
    public void addUserAction( String actionName, String actionValue, ICommandListener listener,
                               String listenerScope, String listenerScopeId, boolean doValidation )
    {
        log.fine( "Adding User Action to " + customTags.size() + " custom tags" );
        for( int i =0; i< customTags.size(); i++ )
        {
            Tag t = (Tag)customTags.get( i );
            if ( t instanceof IUserActionComponentTag )
            {
                log.fine( "Adding User Action to:" + t );
                ((IUserActionComponentTag)t).addUserAction( actionName, actionValue, listener, listenerScope,listenerScopeId, doValidation );
            }
        }
    }


    /**
     * Adds a listener to the Custom Tag.  It adds the listener to all the custom widgets.
     *
     * @param listener
     * @param listenerScope
     * @param listenerScopeId
     */
    public void addCommandListener( ICommandListener listener, String listenerScope, String listenerScopeId )
    {
        // Only generated tags that accept command listeners receive it; a call before doStartTag
        // reaches no tags.
        log.fine( "Adding Command Listener to " + customTags.size() + " custom tags" );
        for( int i =0; i< customTags.size(); i++ )
        {
            Tag t = (Tag)customTags.get( i );
            if ( t instanceof ICommandListenerComponentTag )
            {
                log.fine( "Adding Command Listener to:" + t );
                ((ICommandListenerComponentTag)t).addCommandListener( listener,  listenerScope,listenerScopeId );
            }
        }
    }



    /**
     * Adds a listener to the Custom Tag.  It adds the listener to all the custom widgets.
     *
     * @param listener
     */
    public void addCommandListener( ICommandListener listener )
    {
        log.fine( "Adding Command Listener to " + customTags.size() + " custom tags" );
        for( int i =0; i< customTags.size(); i++ )
        {
            Tag t = (Tag)customTags.get( i );
            if ( t instanceof ICommandListenerComponentTag )
            {
                log.fine( "Adding Command Listener to:" + t );
                ((ICommandListenerComponentTag)t).addCommandListener( listener );
            }
        }
    }



    /**
     * Adds a Validator..
     * @see com.ibm.psw.wcl.tags.core.form.IValidatorComponentTag#addValidator(com.ibm.psw.wcl.core.form.IValidator, java.lang.String, java.lang.String)
     */
    public void addValidator( IValidator validator, String validatorScope, String validatorScopeId )
    {
        // Only generated tags that accept validators receive it; a call before doStartTag reaches
        // no tags.
        log.fine( "Adding Validator to " + customTags.size() + " custom tags" );
        for( int i =0; i< customTags.size(); i++ )
        {
            Tag t = (Tag)customTags.get( i );
            if ( t instanceof IValidatorComponentTag )
            {
                log.fine( "Adding Validator to:" + t );
                ((IValidatorComponentTag)t).addValidator( validator, validatorScope, validatorScopeId );
            }
        }
    }



    /**
     * Adds a Validator.
     * @see com.ibm.psw.wcl.tags.core.form.IValidatorComponentTag#addValidator(com.ibm.psw.wcl.core.form.IValidator)
     */
    public void addValidator(IValidator validator) 
    {
        log.fine( "Adding Validator to " + customTags.size() + " custom tags" );
        for( int i =0; i< customTags.size(); i++ )
        {
            Tag t = (Tag)customTags.get( i );
            if ( t instanceof IValidatorComponentTag )
            {
                log.fine( "Adding Validator to:" + t );
                ((IValidatorComponentTag)t).addValidator( validator );
            }
        }
    }



}
