package com.ibm.itim.ui.renderer;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.customizer.widgets.AccountDefaultWidget;
import com.ibm.itim.ui.customizer.widgets.CustomCheckBox;
import com.ibm.itim.ui.customizer.widgets.CustomTextArea;
import com.ibm.itim.ui.customizer.widgets.CustomTextEntry;
import com.ibm.itim.ui.customizer.widgets.CustomWidget;
import com.ibm.itim.ui.customizer.widgets.WTextComponent;
import com.ibm.itim.ui.view.service.AccountDefaultsManageView;
import com.ibm.itim.ui.view.service.AccountDefaultsTextDefaultView;
import com.ibm.psw.wcl.components.table.TableCellInfo;
import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.renderer.ICellRenderer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

import java.util.Locale;
import java.util.logging.Logger;

/**
 * This Class is an implementation of ICellRenderer. It is used for rendering
 * default values for user account attributes in the AccountDefaultsList. This
 * Class renders the table cell in a WTable by first determining the type of
 * widget and then creating a display string based on the manage view from
 * AccountDefaultsManageView.get().
 */

public class AccountDefaultValueTableCellRenderer implements ICellRenderer {

	private static final String copyright = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Ltd. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	/**
	 * Cached Class used only to name the static logger after its package.
	 */
	static Class accountDefaultValueTableCellRendererClass;

	private static final Logger logger = Logger
			.getLogger((accountDefaultValueTableCellRendererClass == null ? (accountDefaultValueTableCellRendererClass = loadClass("com.ibm.itim.ui.renderer.AccountDefaultValueTableCellRenderer"))
					: accountDefaultValueTableCellRendererClass).getPackage().getName());

	private boolean _initialized = false;

	private WTextComponent _textComponent;

	private AccountDefaultsManageView _manageView;

	private AccountDefaultsTextDefaultView _jsTextView;

	/**
	 * Display strings longer than 45 characters are cut to 45 characters and then get "..." added,
	 * giving 48 characters in total.
	 */
	private static final int TRUNCATED_LENGTH = 45;

	/**
	 * Internal implementation of the renderer. It is invoked by the Component
	 * Library framework when the table is rendered.
	 * 
	 * <p>
	 * This method does not throw any checked exceptions but the signature for
	 * {@link ICellRenderer#renderCell(RenderingContext,AWCell, CellInfo)} requires
	 * an exception to be defined.
	 * 
	 * @param rc
	 *          the RenderingContext of the request
	 * @param c
	 *          the table cell
	 * @param contentInfo
	 *          more about the table cell
	 * @return the output instructions for the WCL.
	 */
	public IOutput renderCell(RenderingContext rc, AWCell c,
			CellInfo contentInfo) throws RendererException {
		// init needs the session and locale from the first RenderingContext. Later renders reuse
		// that locale's text view, even if the locale of a later request is different.
		if (!_initialized) {
			init(rc);
		}
		TableCellInfo cellInfo = (TableCellInfo) contentInfo;
		WTable table = (WTable) cellInfo.getOwnerComponent();
		// Every branch below assigns retString, so this initial value is never the one used.
		String retString = "";
		//check for widget
		DisplayableValue valueObject = (DisplayableValue) table.getValueAt(
				cellInfo.getRow(), _manageView.getAttributeColumnIndex() + 1);
		CustomWidget widget = (CustomWidget) valueObject.getValue();

		String defaultValue = (String) cellInfo.getValue();
		if (widget instanceof CustomCheckBox) {
			retString = getCheckboxDisplayText(defaultValue, rc.getLocale());
		} else if (widget instanceof CustomTextEntry
				|| widget instanceof CustomTextArea
				|| widget instanceof AccountDefaultWidget) {
			retString = getTextFieldDisplayText(widget, rc.getLocale());
		} else {
			// For other widgets the raw default is shown, or an empty string if it is null.
			retString = defaultValue == null ? "" : defaultValue;
		}

		//truncate string if it is longer than 45 characters and append 3 dots
		if (retString.length() > TRUNCATED_LENGTH) {
			retString = retString.substring(0, TRUNCATED_LENGTH);
			retString += "...";
		}

		// One text component is shared by all cells. Its text is overwritten each time, so the
		// output has to be taken right away.
		_textComponent.setText(retString);
		return _textComponent.getOutput(rc);
	}

	private void init(RenderingContext rc) {
		SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(rc);
		_manageView = AccountDefaultsManageView.get(wrapper);
		_jsTextView = new AccountDefaultsTextDefaultView(rc.getLocale());
		_textComponent = new WTextComponent();
		_initialized = true;
	}

	private String getTextFieldDisplayText(CustomWidget widget, Locale locale) {
		StringBuffer valueBuf = new StringBuffer();
		_jsTextView.setWidget(widget);

		// protect any '<'
		String prepend = _jsTextView.getPrependText().replaceAll("<", "&lt;");
		String append = _jsTextView.getAppendText().replaceAll("<", "&lt;");

		//regardless if widget is disabled, check for case change (1 = lower, 2 = upper)
		if (_jsTextView.getTextCaseMode() == 1) {
			prepend = prepend.toLowerCase(locale);
			append = append.toLowerCase(locale);
		} else if (_jsTextView.getTextCaseMode() == 2) {
			prepend = prepend.toUpperCase(locale);
			append = append.toUpperCase(locale);
		}

		valueBuf.append(prepend);
		if (_jsTextView.getPersonAttributeName() != null) {
			// A linked person attribute shows as its label in bold braces, for example "<b>{Last
			// name}</b>".
			valueBuf.append("<b>{");
			valueBuf.append(_jsTextView.getPersonAttributeLabel());
			valueBuf.append("}</b>");
		}
		valueBuf.append(append);

		return valueBuf.toString();
	}

	private String getCheckboxDisplayText(String s, Locale locale) {
		String retStr = null;
		// Only "true", ignoring case, counts as checked; null and any other text show as
		// unchecked.
		boolean tmp = Boolean.valueOf(s).booleanValue();
		if (tmp) {
			retStr = NLSUtils.getText(locale, "CHECKED");
		} else {
			retStr = NLSUtils.getText(locale, "UNCHECKED");
		}
		return retStr;
	}


static Class loadClass(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
}
}
