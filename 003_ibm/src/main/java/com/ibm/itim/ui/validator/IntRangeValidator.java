/*
 * Checks that a form input holds a whole number between two inclusive bounds, and builds the error
 * message shown when it does not. isValid reads the component's current value and trims it. Blank
 * input passes, as does any value on a disabled or hidden component. Otherwise only text that
 * parses as an int inside the bounds passes, and an enabled, visible component that is not an
 * input component fails. getMessageInfo builds one message carrying both bounds as arguments. The
 * two methods share only the bounds set in the constructor, so either can be called first.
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

public class IntRangeValidator
    extends ITIMValidator
{
  private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

  private static final Logger logger = Logger.getLogger(IntRangeValidator.class
      .getPackage().getName());

  /**
   * Inclusive lower bound, compared with >= in isValid.
   */
  private int _rangeStart;
  private int _rangeEnd;

  /**
   * The bounds are not checked against each other; if rangeStart is greater than rangeEnd, no
   * non-blank value can pass.
   */
  public IntRangeValidator(int rangeStart, int rangeEnd)
  {
    _rangeStart = rangeStart;
    _rangeEnd = rangeEnd;
  }

  public List getMessageInfo(TriggerContext tc, WComponent comp,
      Object newValue)
  {
    List messageInfos = new ArrayList();

    // first message, not within integer range
    CustomMessageInfo messageInfo = new CustomMessageInfo(tc.getLocale(),
        "NOT_WITHIN_INTEGER_RANGE", UIMessageResources.class.getName(), super
            .getTmsId("NOT_WITHIN_INTEGER_RANGE"), 1,
        0, new String[]
        { String.valueOf(_rangeStart), String.valueOf(_rangeEnd) }, false);

    // The message box is looked up from the component so the message lands on that component's
    // page.
    WMessageBox messageBox = getMessageBox(comp);

    // Tagging the message with the box's ID routes the message to that box.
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
        // Trimming lets " 42 " parse, because Integer.parseInt rejects surrounding spaces.
        String value = inputComponent.getCurrentValue().toString().trim();

        if (value.equals(""))
        {
          // not specified, valid
          isValid = true;
        }
        else
        {
          try
          {
            // Check that the value is an integer within in the
            // valid range
            int val = Integer.parseInt(value);
            // Both ends are inclusive: with bounds 1 and 10, "1" and "10" pass, while "0" and "11"
            // fail.
            if (val >= _rangeStart && val <= _rangeEnd)
            {
              isValid = true;
            }
            else
            {
              isValid = false;
            }
          }
          catch (NumberFormatException e)
          {
            // Text such as "1.5", "abc" or "2147483648", which is beyond int range, throws here
            // and fails.
            isValid = false;
          }
        }
      }
    }
    else
    {
      // Disabled or hidden components are skipped and count as valid.
      isValid = true;
    }

    return (isValid);
  }
}
