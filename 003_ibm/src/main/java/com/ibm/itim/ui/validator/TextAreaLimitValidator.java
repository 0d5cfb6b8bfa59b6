/*
 * Rejects a text area whose current value has more characters than a limit, 1000 unless the
 * constructor sets another, and reports that limit in its error message.
 */
package com.ibm.itim.ui.validator;

import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WTextArea;

import java.util.ArrayList;
import java.util.List;

public class TextAreaLimitValidator extends ITIMValidator
{

    public static final int DEFAULT_LENGTH = 1000;
    /**
     * Compared against String.length(), so a value of exactly the limit passes: with 1000, a value
     * of 1000 characters is valid and one of 1001 is not.
     */
    private int charLimit = DEFAULT_LENGTH;

    public TextAreaLimitValidator(int length)
    {
        this.charLimit = length;
    }
    
    public TextAreaLimitValidator(){
        
    }
    public boolean isValid(TriggerContext tc, WComponent comp, Object newValue)
    {
        boolean isValid = true;
        
        // Components that are not text areas, and a null value, are always accepted.
        if (comp instanceof WTextArea)
        {
           WTextArea textArea = (WTextArea)comp;

           String value = textArea.getCurrentValue();
           
           if (value != null)
           {
              int length = value.length();
               
              if (length > charLimit)
                 isValid = false;
           }
        }
            
        return isValid;
    }

    public List getMessageInfo(TriggerContext tc, WComponent comp,  Object newValue)
    {
        List messageInfos = new ArrayList();
        // The limit is passed as the message argument so the text can state the maximum allowed.
        CustomMessageInfo messageInfo = 
           new CustomMessageInfo(
                          tc.getLocale(),
                          "LENGTH_SHOULD_NOT_EXCEED", 
                          UIMessageResources.class.getName(), 
                          super.getTmsId("LENGTH_SHOULD_NOT_EXCEED"),
                          1, 
                          0, 
                          new Object[] {new Integer(charLimit)},
                          false);
        WMessageBox messageBox = getMessageBox(comp);
        messageInfo.setId(messageBox.getID());
        messageInfos.add(messageInfo);
        
        return messageInfos;
    }
 
}
