package com.ibm.itimagent;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Exceptions that carry a message id and tokens to be formatted through ItimAgentMessageFormatter.
 */
public interface ItimAgentException {
  /**
   * Returns the message id associated with this exception.
   *
   * @return The message id associated with this exception.
   */
  public String getMessageId();

  /**
   * Returns the array of message tokens associated with this exception.
   *
   * @return The array of message tokens associated with this exception.
   */
  public Object[] getTokens();

  public String getMessage();

  /**
   * The formatter is supplied so that the message text can be resolved for the current locale.
   */
  public void printStackTrace(ItimAgentMessageFormatter pf, PrintWriter w);

  public void printStackTrace(ItimAgentMessageFormatter pf, PrintStream ps);
}
