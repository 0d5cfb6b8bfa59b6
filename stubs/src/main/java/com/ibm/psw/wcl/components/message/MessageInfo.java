// Stand-in for the message of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.message;

import com.ibm.psw.uil.util.UilMessageFormat;
import com.ibm.psw.wcl.core.CommandInfo;

import java.io.Serializable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A message for a message box: its text (the key's text in a bundle for the locale, or the key
 * itself when pre-formatted, with the inserts put in), an id, a type (error, warning,
 * information) and the buttons (commands) shown with it.
 */
public class MessageInfo implements Serializable {

    public static final int ERROR = 1;
    public static final int WARNING = 2;
    public static final int INFORMATION = 3;

    private Locale locale;
    private String msgKey;
    private String bundleName;
    private String msgID;
    private int msgType = INFORMATION;
    private int displayType;
    private Object[] inserts;
    private CommandInfo[] buttons;
    private boolean preFormatted;
    private FDAInfo fdaLinkInfo;
    private FDAInfo[] fdaButtonInfo;

    public MessageInfo() {
    }

    public MessageInfo(Locale locale, String msgKey, String bundleName, int displayType, Object[] inserts,
            boolean preFormatted) {
        this(locale, msgKey, bundleName, null, INFORMATION, displayType, inserts, null, preFormatted, null, null);
    }

    public MessageInfo(Locale locale, String msgKey, String bundleName, int displayType, Object[] inserts,
            boolean preFormatted, FDAInfo fdaLinkInfo) {
        this(locale, msgKey, bundleName, null, INFORMATION, displayType, inserts, null, preFormatted, fdaLinkInfo, null);
    }

    public MessageInfo(Locale locale, String msgKey, String bundleName, int displayType, Object[] inserts,
            CommandInfo[] buttons, boolean preFormatted) {
        this(locale, msgKey, bundleName, null, INFORMATION, displayType, inserts, buttons, preFormatted, null, null);
    }

    public MessageInfo(Locale locale, String msgKey, String bundleName, int displayType, Object[] inserts,
            CommandInfo[] buttons, boolean preFormatted, FDAInfo fdaLinkInfo, FDAInfo[] fdaButtonInfo) {
        this(locale, msgKey, bundleName, null, INFORMATION, displayType, inserts, buttons, preFormatted, fdaLinkInfo,
            fdaButtonInfo);
    }

    public MessageInfo(Locale locale, String msgKey, String bundleName, String msgID, int msgType, int displayType,
            Object[] inserts, boolean preFormatted) {
        this(locale, msgKey, bundleName, msgID, msgType, displayType, inserts, null, preFormatted, null, null);
    }

    public MessageInfo(Locale locale, String msgKey, String bundleName, String msgID, int msgType, int displayType,
            Object[] inserts, boolean preFormatted, FDAInfo fdaLinkInfo) {
        this(locale, msgKey, bundleName, msgID, msgType, displayType, inserts, null, preFormatted, fdaLinkInfo, null);
    }

    public MessageInfo(Locale locale, String msgKey, String bundleName, String msgID, int msgType, int displayType,
            Object[] inserts, CommandInfo[] buttons, boolean preFormatted) {
        this(locale, msgKey, bundleName, msgID, msgType, displayType, inserts, buttons, preFormatted, null, null);
    }

    public MessageInfo(Locale locale, String msgKey, String bundleName, String msgID, int msgType, int displayType,
            Object[] inserts, CommandInfo[] buttons, boolean preFormatted, FDAInfo fdaLinkInfo,
            FDAInfo[] fdaButtonInfo) {
        this.locale = locale == null ? Locale.getDefault() : locale;
        this.msgKey = msgKey;
        this.bundleName = bundleName;
        this.msgID = msgID;
        this.msgType = msgType;
        this.displayType = displayType;
        this.inserts = inserts;
        this.buttons = buttons;
        this.preFormatted = preFormatted;
        this.fdaLinkInfo = fdaLinkInfo;
        this.fdaButtonInfo = fdaButtonInfo;
    }

    /** The id; the key when none was given. */
    public String getMsgID() {
        return msgID != null ? msgID : msgKey;
    }

    public String getMsgKey() {
        return msgKey;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public Locale getLocale() {
        return locale;
    }

    public Object[] getInserts() {
        return inserts;
    }

    public FDAInfo getFdaLinkInfo() {
        return fdaLinkInfo;
    }

    public FDAInfo[] getFdaButtonInfo() {
        return fdaButtonInfo;
    }

    /** The text: the key's text in the bundle, or the key itself if pre-formatted, with the inserts. */
    public String getMsgText() {
        String pattern = preFormatted || bundleName == null ? msgKey : getText(msgKey);
        return UilMessageFormat.format(pattern, inserts);
    }

    /** A text of the message's bundle; the key when the bundle lacks it. */
    public String getText(String key) {
        if (bundleName == null || key == null) {
            return key;
        }
        try {
            return ResourceBundle.getBundle(bundleName, locale).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /** The commands shown as buttons, or null. */
    public CommandInfo[] getButtons() {
        return buttons;
    }

    /** The command names of the buttons. */
    public String[] getButtonNames() {
        String[] names = new String[buttons == null ? 0 : buttons.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = buttons[i].getCommandName();
        }
        return names;
    }
}
