/*
 * Message box bound to one owner; its ID is messagebox. followed by the owner ID. Custom messages
 * are shown only when their ID matches that owner, and each replaces any earlier message with the
 * same message ID. Other message types are added without that check. In both cases, any message
 * buttons get a click handler that submits the enclosing form.
 */
package com.ibm.itim.ui.customizer.widgets;

import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.core.form.WButton;

import javax.servlet.http.HttpSession;

public class CustomMessageBox extends WMessageBox
{
    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    public static final String BASE_ID = "messagebox.";
    private String ownerId;

    public CustomMessageBox(String ownerId, HttpSession session)
    {
        super(session);
        this.ownerId = ownerId;
        this.setID(BASE_ID + ownerId);
    }
    
    public String getOwnerId()
    {
        return ownerId;
    }
    
    public boolean isActive( CustomMessageInfo messageInfo)
    {
        // A null message or null ID is never active; otherwise the ID must equal ownerId exactly.
        if ( messageInfo!=null && messageInfo.getId()!=null )
            return messageInfo.getId().equals( ownerId );
        return false;
    }
    
    public void addMessage(MessageInfo messageInfo )
    {
        if ( messageInfo instanceof CustomMessageInfo )
        {
            if ( isActive( (CustomMessageInfo) messageInfo) )
            {
                // Removing first keeps a repeated message ID from appearing twice.
                super.removeMessage( messageInfo.getMsgID() );
                super.addMessage( messageInfo );
                if ( messageInfo.getButtons()!=null )
                    setOnClickForMessageButtons(messageInfo);
            }
        }
        else
        {
            super.addMessage( messageInfo );
            if ( messageInfo.getButtons()!=null )
                setOnClickForMessageButtons(messageInfo);
        }
    }
    
    private void setOnClickForMessageButtons( MessageInfo messageInfo )
    {
        String[] buttonNames = messageInfo.getButtonNames();
        // Each named button is looked up as a component and cast to WButton; its onclick calls
        // disableForm and prepForSubmit, then submits the form.
        for (int i = 0; i < buttonNames.length; i++)
        {
            ((WButton)getMessageBoxComponent(buttonNames[i])).setOnClick("className='b1';disableForm(this,form);prepForSubmit();form.submit();");
        }
    }
}
