package com.ibm.itim.ui.customizer.widgets;

import com.ibm.psw.wcl.components.message.FDAInfo;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.core.CommandInfo;
import com.ibm.psw.wcl.core.markup.WContentMarkup;
import com.ibm.psw.wcl.core.renderer.RendererInfo;

import java.util.Locale;

/**
 * Message info whose text is passed through WContentMarkup before it is
 * returned, so that the markup in the message text is reformatted.
 *
 */
public class CustomMessageInfo extends MessageInfo {
	private static final String copyright = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Ltd. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$

	/**
	 * Holds the id set through setId; it is not passed to the superclass, and no constructor sets
	 * it, so it stays null until setId is called.
	 */
	private String id;

    /**
     * Creates a new un-initialized MessageInfo instance.
     */
    public CustomMessageInfo()
    {
        // The instance is left un-initialized; the message key and bundle must be supplied by the
        // superclass setters before the text is read.
        super();
    }


    /**
     * Constructs a MessageInfo instance using the message key, to consult the
     * resource bundle.
     */
    public CustomMessageInfo(Locale locale, String msgKey, String rbName,
                       int displayType, Object[] inserts, boolean preFormatted) {
      // Each constructor passes its arguments straight to the matching MessageInfo constructor;
      // only getMsgText and the id differ from the parent.
      super(locale, msgKey, rbName, displayType, inserts, preFormatted);
    }

    /**
     * Constructs a MessageInfo instance using the message key, to consult the
     * resource bundle, with FDA link information.
     */
    public CustomMessageInfo(Locale locale, String msgKey, String rbName,
                       int displayType, Object[] inserts, boolean preFormatted,
                       FDAInfo fdaLinkInfo) {
      super(locale, msgKey, rbName, displayType, inserts, preFormatted,fdaLinkInfo);
    }

    /**
     * Constructs a MessageInfo instance using the message key, to consult the
     * resource bundle, with command button information.
     */
    public CustomMessageInfo(Locale locale, String msgKey, String rbName,
                       int displayType, Object[] inserts, CommandInfo[] buttonInfo,
                       boolean preFormatted) {
      super(locale, msgKey, rbName, displayType, inserts, buttonInfo,
             preFormatted);
    }

    /**
     * Constructs a MessageInfo instance using the message key, to consult the
     * resource bundle, with command button and FDA information.
     */
    public CustomMessageInfo(Locale locale, String msgKey, String rbName,
                       int displayType, Object[] inserts, CommandInfo[] buttonInfo,
                       boolean preFormatted, FDAInfo fdaLinkInfo,
                       FDAInfo[] fdaButtonInfo) {
    	super(locale,msgKey,rbName,displayType,inserts,buttonInfo,preFormatted,fdaLinkInfo,
    	  fdaButtonInfo);
    }

    /**
     * Constructs a MessageInfo instance using the message key, to consult the
     * resource bundle, with a message ID and message type.
     */
    public CustomMessageInfo(Locale locale, String msgKey, String rbName,
                       String messageID, int messageType, int displayType,
                       Object[] inserts, boolean preFormatted) {
      super(locale, msgKey, rbName, messageID, messageType, displayType,
             inserts, preFormatted);
    }

    /**
     * Same as the message ID form above, with FDA link information added.
     */
    public CustomMessageInfo(Locale locale, String msgKey, String rbName,
                              String messageID, int messageType, int displayType,
                              Object[] inserts, boolean preFormatted, FDAInfo fdaLinkInfo) {
      super(locale, msgKey, rbName, messageID, messageType, displayType, inserts, preFormatted, fdaLinkInfo);
    }

    /**
     * Same as the message ID form above, with command button information added.
     */
    public CustomMessageInfo(Locale locale, String msgKey, String rbName,
                              String messageID, int messageType, int displayType,
                              Object[] inserts, CommandInfo[] buttonInfo, boolean preFormatted) {
      super(locale, msgKey,  rbName, messageID,messageType, displayType, inserts, buttonInfo, preFormatted);
    }

    /**
     * Same as the message ID form above, with both command button and FDA information added.
     */
    public CustomMessageInfo(Locale locale, String msgKey, String rbName, String messageID,
                              int messageType, int displayType, Object[] inserts,
                              CommandInfo[] buttonInfo, boolean preFormatted, FDAInfo fdaLinkInfo,
                              FDAInfo[] fdaButtonInfo) {
      super(locale, msgKey, rbName, messageID, messageType, displayType, inserts, buttonInfo,
             preFormatted, fdaLinkInfo, fdaButtonInfo);

    }

    /**
     * Returns the id associated with this message.
     *
     * @return The id associated with this message.
     */
    public String getId() {
		return id;
	}


    /**
     * Sets the id associated with this message.
     */
	public void setId(String id) {
		this.id = id;
	}


    /**
     * Returns the message text after passing it through WContentMarkup
     * with HTML_ALL.
     *
     * @return The message text.
     */
    public String getMsgText()
    {
      // The parent's text is fetched first so that any inserts are already applied before the
      // markup pass.
      String msg = super.getMsgText();
      WContentMarkup markup = new WContentMarkup();
      // The text is both set and read back as HTML_ALL, so the result is the same text reformatted
      // by WContentMarkup for that renderer type.
      markup.setMarkup(msg, RendererInfo.HTML_ALL);
      return markup.getMarkup(RendererInfo.HTML_ALL);

    }


}
