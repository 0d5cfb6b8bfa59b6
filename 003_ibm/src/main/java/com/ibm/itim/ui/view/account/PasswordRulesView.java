package com.ibm.itim.ui.view.account;

import com.ibm.itim.ui.api.PasswordPolicy;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.renderer.PasswordRulesTableCell;
import com.ibm.itim.ui.resources.UIInstructionResources;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps a password policy rules table model, a cell renderer and instruction text for a password
 * page. Each one is stored in the session wrapper under a fixed ID.
 */
public class PasswordRulesView {

    @SuppressWarnings("unused")
    private static final String COPYRIGHT =
        "Acme Confidential - OCO Source Materials (C) COPYRIGHT " //$NON-NLS-1$
        + "Acme Inc. 2005 " //$NON-NLS-1$
        + "The source code for this program is not published or otherwise " //$NON-NLS-1$
        + "divested of its trade secrets, irrespective of what has been " //$NON-NLS-1$
        + "deposited with the U.S. Copyright Office."; //$NON-NLS-1$

    /** The view ID key. */
    private static final String ID = "view.password_rules";

    /** The ID of the table cell renderer. */
    private static final String ID_TABLECELL_RULES = "tablecell.password.rules";

    /** The ID of the table model. */
    private static final String ID_TABLEMODEL_RULES = "tablemodel.password.rules";

    /** The NLS keys for the table column headings. */
    private static final String[] TABLE_COLUMN_KEYS = {"PASSWORD_RULE", "SETTING"};

    /** The session wrapper. */
    private SessionWrapper _wrapper;

    /** The user's locale. */
    private Locale _locale;

	/** The instruction key. */
	private String _instructionKey;

	/** The instruction args. */
	private String[] _instructionArgs;

    /** The password policy. */
    private PasswordPolicy _passwordPolicy;

    /**
     * Constructor.
     *
     * @param wrapper the session wrapper.
     * @param locale the user's locale.
     */
    public PasswordRulesView(SessionWrapper wrapper, Locale locale) {
        _wrapper = wrapper;
        _locale = locale;
        // The renderer is stored in the session when the view is built, so
        // getPasswordRulesTableCell returns it without any further setup.
        setPasswordRulesTableCell(new PasswordRulesTableCell(false));
    }

    // ===========================================
    // Table Model
    // ===========================================

    /**
     * Gets the ID of the table model.
     *
     * @return the ID of the table model.
     */
    public String getPasswordRulesTableModelId() {
        return ID_TABLEMODEL_RULES;
    }

    /**
     * Gets the table model.
     *
     * @return the table model.
     */
    public DefaultExtendedTableModel getPasswordRulesTableModel() {
        // The model is read from the session on each call. It returns whatever was last stored
        // under the ID, and it is unset until setPasswordPolicy has run.
        return (DefaultExtendedTableModel) _wrapper
            .getAttribute(getPasswordRulesTableModelId());
    }

    /**
     * Sets the table model.
     *
     * @param tableModel the table model.
     */
    public void setPasswordRulesTableModel(DefaultExtendedTableModel tableModel) {
        _wrapper.setAttribute(getPasswordRulesTableModelId(), tableModel);
    }

    /**
     * Creates the table model.
     *
	 * @param policy the password policy.
     * @return the table model.
     */
    private DefaultExtendedTableModel createPasswordRulesTableModel(PasswordPolicy policy) {
        String[] columnLabels = new String[TABLE_COLUMN_KEYS.length];
        for (int i = 0; i < columnLabels.length; i++)
            columnLabels[i] = NLSUtils.getText(_locale, TABLE_COLUMN_KEYS[i]);
        DefaultExtendedTableModel tableModel =
            new DefaultExtendedTableModel(columnLabels, 0);
        Map ruleMap = policy.getRuleMap();
        for (Iterator it = ruleMap.keySet().iterator(); it.hasNext(); ) {
            Object ruleTextKey = it.next();
            Object setting = ruleMap.get(ruleTextKey);
            if (!isEmptySetting(setting))
                tableModel.addRow(
                    new Object[] {
						NLSUtils.getText(_locale, (String) ruleTextKey),
						setting});
        }
        return tableModel;
    }

    /**
     * Indicates whether the setting is to be considered empty so that the
	 * rule will not appear in the table.
     *
     * @param setting the password rule setting.
     * @return true if the setting is to be considered empty; false
	 * otherwise.
     */
    private boolean isEmptySetting(Object setting) {
        boolean isEmpty = false;
        if (setting instanceof Integer) {
            if (((Integer) setting).intValue() < 0)
                isEmpty = true;
        } else if (setting instanceof String) {
            if (setting == null || setting.toString().length() == 0)
                isEmpty = true;
        } else if (setting instanceof Boolean) {
            if (!((Boolean) setting).booleanValue())
                isEmpty = true;
        }
        return isEmpty;
    }

    // ===========================================
    // Table Cell Renderer
    // ===========================================

    /**
     * Gets the ID of the table cell renderer.
     *
     * @return the ID of the table cell renderer.
     */
    public String getPasswordRulesTableCellId() {
        return ID_TABLECELL_RULES;
    }

    /**
     * Gets the table cell renderer.
     *
     * @return the table cell renderer.
     */
    public PasswordRulesTableCell getPasswordRulesTableCell() {
        return (PasswordRulesTableCell) _wrapper.getAttribute(
            getPasswordRulesTableCellId());
    }

    /**
     * Sets the table cell renderer.
     *
     * @param tableCell the table cell renderer.
     */
    public void setPasswordRulesTableCell(PasswordRulesTableCell tableCell) {
        _wrapper.setAttribute(ID_TABLECELL_RULES, tableCell);
    }

    // ===========================================
    // Password Policy
    // ===========================================

    /**
     * Gets the password policy.
     * 
     * @return the password policy.
     */
    public PasswordPolicy getPasswordPolicy() {
        return _passwordPolicy;
    }

    /**
     * Sets the password policy. The table model is
     * created and set by this method.
     * 
     * @param policy the password policy.
     */
    public void setPasswordPolicy(PasswordPolicy policy) {
        _passwordPolicy = policy;
        // Every call replaces the session model with a new one built from the policy. A null
        // policy fails inside createPasswordRulesTableModel after _passwordPolicy is already set.
        setPasswordRulesTableModel(createPasswordRulesTableModel(policy));
    }

    // ===========================================
    // Instructions
    // ===========================================

	/**
	 * Gets the instructions.
	 *
	 * @return the instructions.
	 */
	public String getInstructions() {
	    String instructions = null;
		// When arguments are set, they are filled into the key looked up in
		// UIInstructionResources. Otherwise the key is read as a plain instruction.
		if (_instructionArgs != null)
			instructions = NLSUtils.getLocalizedString(_locale,
					UIInstructionResources.class.getName(), _instructionKey,
                    _instructionArgs);
		else
			instructions = NLSUtils.getInstruction(_locale, _instructionKey);
		return instructions;
	}

	/**
	 * Gets the instruction key.
	 *
	 * @return the instruction key.
	 */
	public String getInstructionKey() {
		return _instructionKey;
	}

	/**
	 * Sets the instruction key.
	 *
	 * @param instructionKey the instruction key.
	 */
	public void setInstructionKey(String instructionKey) {
		_instructionKey = instructionKey;
	}

	/**
	 * Gets the instruction arguments.
	 *
	 * @return the instruction argument.
	 */
	public String[] getInstructionArgs() {
		return _instructionArgs;
	}

	/**
	 * Sets the instruction arguments.
	 *
	 * @param instructionArgs the instruction arguments.
	 */
	public void setInstructionArgs(String[] instructionArgs) {
		_instructionArgs = instructionArgs;
	}

    // ===========================================
    // Other
    // ===========================================

    /**
     * Sets the view in the session wrapper.
     */
    public void set() {
        // Stores this view under ID, which replaces any earlier view in the same session. get()
        // returns null until this has been called.
        _wrapper.setAttribute(ID, this);
    }

    /**
     * Gets this view from the session wrapper.
     *
     * @param wrapper the session wrapper.
     * @return the view.
     */
    public static PasswordRulesView get(SessionWrapper wrapper) {
        return (PasswordRulesView) wrapper.getAttribute(ID);
    }
}
