/*
 * Checks that a form input holds an integer of zero or more, and supplies the message shown when
 * it does not. isValid trims the component's current value. Blank input passes, and so does any
 * disabled or hidden component. For enabled, visible input components, the text must parse as an
 * int that is not negative, while other enabled, visible components fail. getMessageInfo returns
 * one fixed message with no arguments, addressed to the message box found for the component. The
 * methods share no state, so either can be called first.
 */
package com.ibm.itim.ui.validator;

import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class NonNegIntValidator
    extends ITIMValidator
{
  private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

  private static final Logger logger = Logger
      .getLogger(NonNegIntValidator.class.getPackage().getName());

  public List getMessageInfo(TriggerContext tc, WComponent comp,
      Object newValue)
  {
    List messageInfos = new ArrayList();

    // first message not a non-negative integer
    CustomMessageInfo messageInfo = new CustomMessageInfo(tc.getLocale(),
        "NONNEG_INT_REQUIRED", UIMessageResources.class.getName(), super
            .getTmsId("NONNEG_INT_REQUIRED"), 1, 0,
        null, false);

    // The message goes to the box found for this component; its ID is copied onto the message
    // below.
    WMessageBox messageBox = getMessageBox(comp);

    messageInfo.setId(messageBox.getID());
    messageInfos.add(messageInfo);

    return messageInfos;
  }

  public boolean isValid(TriggerContext tc, WComponent component,
      Object newValue)
  {
    boolean isValid = false;

    // only validate this if the component is
    // enabled and visible
    if (component.isEnabled() && component.isVisible())
    {

      if (component instanceof AWInputComponent)
      {
        AWInputComponent inputComponent = (AWInputComponent) component;
        // Trimming lets " 5 " parse, since Integer.parseInt rejects spaces.
        String value = inputComponent.getCurrentValue().toString().trim();

        // not specified, valid
        if (value.equals(""))
        {
          isValid = true;
        }
        else
        {
          // Check that the value is an integer zero or more
          try
          {
            int intvalue = Integer.parseInt(value);
            // Zero is allowed: "0" and "-0" both parse to 0 and pass, while "-1" fails.
            if (intvalue >= 0)
            {
              isValid = true;
            }
            else
            {
              isValid = false;
            }
          }
          catch (NumberFormatException ne)
          {
            // Decimals, letters and values beyond int range, such as "3000000000", all end up here
            // as invalid.
            isValid = false;
          }
        }
      }
    }
    else
      isValid = true;

    // A disabled or hidden component reaches here as true without any check.
    return (isValid);
  }
}
