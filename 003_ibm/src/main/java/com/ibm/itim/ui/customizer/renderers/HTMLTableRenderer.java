package com.ibm.itim.ui.customizer.renderers;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.widgets.WColumnHeaderCheckBox;
import com.ibm.itim.ui.customizer.widgets.WColumnHeaderCheckBoxCommandListener;
import com.ibm.psw.uil.util.UilMessageFormat;
import com.ibm.psw.wcl.components.table.IExtendedTableModel;
import com.ibm.psw.wcl.components.table.ITableColumnModel;
import com.ibm.psw.wcl.components.table.ITableFilter;
import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.components.table.WTableColumn;
import com.ibm.psw.wcl.components.table.WTableComponent;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.Option;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTextEntry;
import com.ibm.psw.wcl.core.renderer.ICellRenderer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.core.renderer.output.html.IHTMLDocumentFragmentOutput;
import com.ibm.psw.wcl.core.skin.AStyleInfo;

import java.awt.ComponentOrientation;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLDivElement;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLImageElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLOptGroupElement;
import org.w3c.dom.html.HTMLOptionElement;
import org.w3c.dom.html.HTMLSelectElement;
import org.w3c.dom.html.HTMLStyleElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;
import org.w3c.dom.html.HTMLTableSectionElement;

/**
 * HTML rendering plugin for the table component.
 *
 */
public class HTMLTableRenderer extends com.ibm.psw.wcl.renderers.table.html.HTMLTableRenderer {

	private static final String copyright =
		"IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	public static final String COPYRIGHT =
		"Licensed Materials-Property of IBM\nPS for the Web\n(C)Copyright IBM Corp 2000,2005\nAll rights reserved\nUS Govt Users Restricted Rights-Use,duplication,or disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";



		/**
		 * Sections are appended to the bordered table in a fixed order: paging row, header,
		 * dialog, data rows, footer. Changing the call order changes the visual order.
		 */
		public IOutput render(RenderingContext context, Object renderObject) throws RendererException {
			
			HTMLDocumentFragmentWrapper doc = context.getDocumentFactory().createHTMLDocumentFragmentWrapper();
			IOutput output = null;
			if(renderObject instanceof WTable) {
				HTMLTableElement tableContainer = null;
				HTMLTableElement tableBorder = null;
				HTMLTableRowElement tr = null;
				HTMLTableCellElement td = null;
				IHTMLDocumentFragmentOutput toolbarOutput;

				WTable wtable = (WTable) renderObject;

				HTMLAnchorElement anchor = doc.createAElement();
				// This anchor is the default scroll target for table links that have no
				// row-specific anchor.
				anchor.setName(makeUnique(context, "tableTop", wtable));
				doc.appendToContentFragment(anchor);

				tableContainer = doc.createTABLEElement();
				tableContainer.setBorder("0");
				tableContainer.setWidth("100%");
				tableContainer.setCellPadding("0");
				tableContainer.setCellSpacing("0");
				tableContainer.setSummary(wtable.getDescription());
				renderDirection(context, wtable, tableContainer);

				tableBorder = doc.createTABLEElement();
				tableBorder.setBorder("1");
				tableBorder.setCellPadding("0");
				tableBorder.setCellSpacing("0");
				tableBorder.setWidth("100%");
				renderCssStyles(context, wtable, tableBorder, "tbl1");

				tr = doc.createTRElement();
				td = doc.createTDElement();
				tableContainer.appendChild(tr);
				tr.appendChild(td);

				toolbarOutput = (IHTMLDocumentFragmentOutput) wtable.getToolbarLayout().getOutput(context);
				toolbarOutput.appendContentFragment(td);
				toolbarOutput.appendHeadFragment(doc.getHeadFragment());
				td.appendChild(tableBorder);

				if (wtable.isPagingRowVisible()) {
					tableBorder.appendChild(createTablePagingRow(context, doc, wtable, false));
				}

				if (wtable.isHeaderVisible()) {
					tableBorder.appendChild(createTableHeaderRow(context, doc, wtable));
				}

				// The dialog row is shown only while a dialog is active and either the filter row
				// is visible or the selected column is -2. Any other selected-column value with
				// the filter row hidden leaves the dialog out.
				if (wtable.isTableDialogActive() && (wtable.isFilterRowVisible() || (wtable.getSelectedColumn() == -2))) {
					tableBorder.appendChild(createTableDialog(context, doc, wtable));
				}

				if (!wtable.isCollapsed()) {
					tableBorder.appendChild(createTableDataRows(context, doc, wtable));
				}

				if (wtable.isFooterVisible()) {
					tableBorder.appendChild(createTableFooter(context, doc, wtable));
				}

				((IHTMLDocumentFragmentOutput) wtable.getTableComponent("action").getOutput(context)).appendContentFragment(tableBorder);

				doc.appendToContentFragment(tableContainer);
				output = doc.createOutput(context);
			} else if(renderObject instanceof WTableComponent) {
				WTableComponent wtableComp = (WTableComponent) renderObject;
				WTable wtable = wtableComp.getTable();
				// Component type 1 renders the toolbar and type 2 the list. Any other type yields
				// an empty fragment rather than an error.
				switch (wtableComp.getType()) {
					case 1: // 1 = Toolbar
						doc.appendToContentFragment(this.createTableToolBar(context, doc, wtable));
						break;
					case 2: // 2 = List
						doc.appendToContentFragment(this.createTableList(context, doc, wtable));
						break;
					default:
						break;
				}
				output = doc.createOutput(context);
			} else {
				// Only tables and table components are accepted; any other object is rejected.
				throw new RendererException("Render object is not a WTable or a WTableComponent.");
			}
			return output;
		}
		
	   /**
		* Helper method to create the toolbar row.
		*
		* @param context the rendering context
		* @param doc document
		* @param wtable table component (use standard WTable for getID)
		* @return toolbar row
		*/
	   protected Node createTableToolBar(RenderingContext context, HTMLDocumentFragmentWrapper doc, WTable wtable) throws RendererException {
		HTMLTableSectionElement tb = null;
		HTMLTableElement table = null;
		HTMLTableRowElement tr = null;
		HTMLTableCellElement td = null;
		HTMLAnchorElement anchor = null;
		HTMLImageElement image = null;
		HTMLOptionElement option = null;
		HTMLOptGroupElement optGroup = null;
		ResourceBundle tableResources = getResourceBundle(context, wtable);
		int dividerPos = 0;

		tb = doc.createTBODYElement();

		tr = doc.createTRElement();
		td = doc.createTDElement();
		table = doc.createTABLEElement();
		table.setBorder("0");
		table.setWidth("100%");
		table.setCellPadding("0");
		table.setCellSpacing("0");
		td.appendChild(table);
		tr.appendChild(td);
		tb.appendChild(tr);

		// Create another row
		tr = doc.createTRElement();
		td = doc.createTDElement();

		HTMLSelectElement select = doc.createSELECTElement();
		select.setAttribute("class", "cb1");
		select.setName(makeUnique(context, "userActions", wtable));
		select.setAttribute("onFocus", getFDAOnFocus(context, wtable, "WTableActions"));
		select.setAttribute("onBlur", getFDAOnBlur(context, wtable));

		option = doc.createOPTIONElement();
		option.appendChild(doc.createTextNode(tableResources.getString("TEXT_TABLE_ACTIONS_SELECT_LABEL")));
		option.setValue("NOP");
		select.appendChild(option);

		// Add user actions.
		Vector userActions = wtable.getUserActions();

		// The separator group and dividerPos are set only when user actions exist. With no user
		// actions, dividerPos stays 0, and the length check below can never match, because the
		// select has at least one option.
		if (!userActions.isEmpty()) {
		   int i;
		   Option action;
		   for (i = 0; i < userActions.size(); i++) {
			 action = (Option)userActions.elementAt(i);
			 if (action.isVisible()) {

			   // Only entries whose value is "WTABLE_ACTION_ITEM" become selectable options,
			   // posting "user(i)". Any other visible entry becomes an optgroup heading. Here i is
			   // the index in the full vector, so hidden entries still use up an index. For
			   // example, if entry 1 is hidden, entry 2 posts "user(2)".
			   if (action.getValue().equals("WTABLE_ACTION_ITEM")) {
				 option = doc.createOPTIONElement();
				 option.appendChild(doc.createTextNode(action.getDisplayText()));
				 option.setValue("user(" + i + ")");
				 select.appendChild(option);
			   } else {
				 optGroup = doc.createOPTGROUPElement();
				 optGroup.setLabel(action.getDisplayText());
				 select.appendChild(optGroup);
			   }
			 }
		   }

		   // add separator between user actions and table actions
		   optGroup = doc.createOPTGROUPElement();
		   optGroup.setLabel(tableResources.getString("TEXT_TABLE_ACTIONS_LABEL"));
		   select.appendChild(optGroup);
		   dividerPos = select.getLength();
		}

		// Multiple selection mode
		if (wtable.getModel().getSelectionMode() == 2) {

		  option = doc.createOPTIONElement();
		  option.setValue("select(all)");
		  anchor = createAnchorTag(context, doc, wtable, option.getValue(), "WTableSelectAll");
		  image = createImageTag(context, doc, wtable, "IMG_TABLE_SELECT_ALL", "ALT_TAG_IMAGE_SELECT_ALL", "top", true);
		  anchor.appendChild(image);
		  td.appendChild(anchor);
		  option.appendChild(doc.createTextNode(image.getAlt()));
		  // Each toolbar action always gets an icon link in td. It is mirrored as a dropdown
		  // option only when feature 256 is enabled, so without that feature the select may stay
		  // at just "NOP".
		  if (wtable.isFeatureEnabled(256)) {
			select.appendChild(option);
		  }

		  option = doc.createOPTIONElement();
		  option.setValue("select(none)");
		  anchor = createAnchorTag(context, doc, wtable, option.getValue(), "WTableDeselectAll");
		  image = createImageTag(context, doc, wtable, "IMG_TABLE_DESELECT_ALL", "ALT_TAG_IMAGE_DESELECT_ALL", "top", true);
		  anchor.appendChild(image);
		  td.appendChild(anchor);
		  option.appendChild(doc.createTextNode(image.getAlt()));
		  if (wtable.isFeatureEnabled(256)) {
			select.appendChild(option);
		  }
		}

		// Filter related functionality...
		if (wtable.isFeatureEnabled(2) && wtable.isHeaderVisible()) {

		  // Show/Hide filter row options.
		  option = doc.createOPTIONElement();
		  option.setValue("toggleFilterRow");
		  if (wtable.isFilterRowVisible()) {
			anchor = createAnchorTag(context, doc, wtable, option.getValue(), "WTableHideFilterRow");
			image = createImageTag(context, doc, wtable, "IMG_TABLE_HIDE_FILTER_ROW", "ALT_TAG_IMAGE_HIDE_FILTER_ROW", "top", true);
		  } else {
			anchor = createAnchorTag(context, doc, wtable, option.getValue(), "WTableShowFilterRow");
			image = createImageTag(context, doc, wtable, "IMG_TABLE_SHOW_FILTER_ROW", "ALT_TAG_IMAGE_SHOW_FILTER_ROW", "top", true);
		  }
		  anchor.appendChild(image);
		  td.appendChild(anchor);
		  option.appendChild(doc.createTextNode(image.getAlt()));
		  if (wtable.isFeatureEnabled(256)) {
			select.appendChild(option);
		  }

		  // Clear all filters option.
		  option = doc.createOPTIONElement();
		  option.setValue("clearFilters");
		  anchor = createAnchorTag(context, doc, wtable, option.getValue(), "WTableClearFilters");
		  image = createImageTag(context, doc, wtable, "IMG_TABLE_CLEAR_FILTERS", "ALT_TAG_IMAGE_CLEAR_FILTERS", "top", true);
		  anchor.appendChild(image);
		  td.appendChild(anchor);
		  option.appendChild(doc.createTextNode(image.getAlt()));
		  if (wtable.isFeatureEnabled(256)) {
			select.appendChild(option);
		  }
		}

		// Sortable columns functionality...
		if (wtable.isFeatureEnabled(1)) {

		  // Edit Sort option.
		  if (wtable.getSortedColumnLimit() > 1) {
			option = doc.createOPTIONElement();
			option.setValue("editSort");
			anchor = createAnchorTag(context, doc, wtable, option.getValue(), "WTableEditSort");
			image = createImageTag(context, doc, wtable, "IMG_TABLE_EDIT_SORT", "ALT_TAG_IMAGE_EDIT_SORT", "top", true);
			anchor.appendChild(image);
			td.appendChild(anchor);
			option.appendChild(doc.createTextNode(image.getAlt()));
			if (wtable.isFeatureEnabled(256)) {
			  select.appendChild(option);
			}
		  }

		  // Clear All Sorts option.
		  option = doc.createOPTIONElement();
		  option.setValue("clearSorts");
		  anchor = createAnchorTag(context, doc, wtable, option.getValue(), "WTableClearSorts");
		  image = createImageTag(context, doc, wtable, "IMG_TABLE_CLEAR_SORTS", "ALT_TAG_IMAGE_CLEAR_SORTS", "top", true);
		  anchor.appendChild(image);
		  td.appendChild(anchor);
		  option.appendChild(doc.createTextNode(image.getAlt()));
		  if (wtable.isFeatureEnabled(256)) {
			select.appendChild(option);
		  }
		}

		// Data rows show/hide options.
		if (wtable.isFeatureEnabled(16)) {

		  // Collapse/Expand data rows option.
		  option = doc.createOPTIONElement();
		  option.setValue("toggleDataRows");
		  if (wtable.isCollapsed()) {
			anchor = createAnchorTag(context, doc, wtable, option.getValue(), "WTableExpandTable");
			image = createImageTag(context, doc, wtable, "IMG_TABLE_EXPAND", "ALT_TAG_IMAGE_EXPAND_TABLE", "top", true);
		  } else {
			anchor = createAnchorTag(context, doc, wtable, option.getValue(), "WTableCollapseTable");
			image = createImageTag(context, doc, wtable, "IMG_TABLE_COLLAPSE", "ALT_TAG_IMAGE_COLLAPSE_TABLE", "top", true);
		  }
		  anchor.appendChild(image);
		  td.appendChild(anchor);
		  option.appendChild(doc.createTextNode(image.getAlt()));
		  if (wtable.isFeatureEnabled(256)) {
			select.appendChild(option);
		  }
		}

		// Show/Hide actionbar action option.
		if (wtable.isFeatureEnabled(96) && (wtable.getModel().getSelectionMode() != -1)) {
		  option = doc.createOPTIONElement();
		  option.setValue("toggleActionbar");
		  if (wtable.isActionbarVisible()) {
			anchor = createAnchorTag(context, doc, wtable, option.getValue(), "WTableHideActionbar");
			image = createImageTag(context, doc, wtable, "IMG_TABLE_HIDE_ACTIONBAR", "ALT_TAG_IMAGE_HIDE_ACTIONBAR", "top", true);
		  } else {
			anchor = createAnchorTag(context, doc, wtable, option.getValue(), "WTableShowActionbar");
			image = createImageTag(context, doc, wtable, "IMG_TABLE_SHOW_ACTIONBAR", "ALT_TAG_IMAGE_SHOW_ACTIONBAR", "top", true);
		  }
		  anchor.appendChild(image);
		  td.appendChild(anchor);
		  option.appendChild(doc.createTextNode(image.getAlt()));
		  if (wtable.isFeatureEnabled(256)) {
			select.appendChild(option);
		  }
		}

		// Set-size functionality...
		if (wtable.isFeatureEnabled(128)) {
		  tr.appendChild(td);
		  // The select always holds the "NOP" prompt option. A length above 1 means at least one
		  // real action exists, so a divider is drawn. Otherwise a spacer keeps the layout. Its
		  // height is always the divider's height, so the row height stays the same either way.
		  image = createImageTag(context, doc, wtable, (select.getLength() > 1) ? "IMG_TABLE_DIVIDER" :  "IMG_TABLE_SPACER", "", "center", false);
		  image.setHeight(this.getImageHeight(context, wtable, "IMG_TABLE_DIVIDER"));
		  td = doc.createTDElement();
		  td.appendChild(image);
		  tr.appendChild(td);

		}

		td = doc.createTDElement();
		td.setWidth("100%");
		td.setNoWrap(true);

		// The dropdown and its button are rendered only when there is more than the "NOP" prompt.
		// Otherwise the cell stays empty but is still appended, so the row keeps its 100% width
		// cell.
		if (select.getLength() > 1) {

		  // remove separator between user actions and table actions if there are no table actions
		  if (select.getLength() == dividerPos) {
			select.removeChild(select.getLastChild());
		  }

		  td.appendChild(select);
		  td.appendChild(doc.createMarkupTextNode("&nbsp;"));
		  getTableComponentOutput(context, wtable, "userButton").appendContentFragment(td);
		}

		tr.appendChild(td);
		table.appendChild(tr);

		return tb;
	  }
	  
		/**
		  * Protected helper method to create the column header row.
		  *
		  * @param context the rendering context
		  * @param doc document
		  * @return column header row
		  * @exception throws RendererException if unable to render
		  */
		protected Node createTableHeaderRow(RenderingContext context, HTMLDocumentFragmentWrapper doc, WTable wtable)
			throws RendererException {
			ResourceBundle tableResources = getResourceBundle(context, wtable);

			HTMLTableSectionElement tb = null;
			HTMLTableRowElement tr = null;
			HTMLTableCellElement th = null;
			HTMLAnchorElement anchor = null;
			HTMLImageElement image = null;

			ITableColumnModel cm = wtable.getColumnModel();
			int selectedColumn = wtable.getSelectedColumn();

			tb = doc.createTBODYElement();

			tb.appendChild(createTableColumnHeaderRow(context, doc, wtable, false));

			// Create filter row if necessary
			if (wtable.isFeatureEnabled(2) && wtable.isFilterRowVisible()) {

				tr = doc.createTRElement();
				for (int c = 0; c < wtable.getColumnCount(); c++) {
					WTableColumn tc = cm.getColumn(c);
					ITableFilter filter = tc.getFilter();
					String text = tableResources.getString("TEXT_NO_FILTER");

					if (tc.isVisible()) {

						th = doc.createTHElement();
						th.setNoWrap(true);
						renderCssStyles(context, tc, th, (c == selectedColumn) ? "tcm2" : "tcm3");

						if (tc.isFilterable() && (c != selectedColumn)) {

						  if ((filter != null) && filter.isFilterSet()) {
							text = filter.getStringRepresentation();
							if (filter.isDirty()) {
							  anchor = createAnchorTag(context, doc, wtable, "toggleFilter(" + c + ")", "WTableRecycleFilter");
							  image = createImageTag(context, doc, wtable, "IMG_TABLE_RECYCLE_FILTER", "ALT_TAG_IMAGE_RECYCLE_FILTER", "absmiddle", false);
							} else if (filter.isActive()) {
							  anchor = createAnchorTag(context, doc, wtable, "toggleFilter(" + c + ")", "WTableUnapplyFilter");
							  image = createImageTag(context, doc, wtable, "IMG_TABLE_UNAPPLY_FILTER", "ALT_TAG_IMAGE_UNAPPLY_FILTER", "absmiddle", false);
							} else {
							  anchor = createAnchorTag(context, doc, wtable, "toggleFilter(" + c + ")", "WTableApplyFilter");
							  image = createImageTag(context, doc, wtable, "IMG_TABLE_APPLY_FILTER", "ALT_TAG_IMAGE_APPLY_FILTER", "absmiddle", false);
							}
							anchor.appendChild(image);
							th.appendChild(anchor);
						  } else {
							image = createImageTag(context, doc, wtable, "IMG_TABLE_SPACER", "", "absmiddle", false);
							image.setWidth(this.getImageWidth(context, wtable, "IMG_TABLE_RECYCLE_FILTER"));
							th.appendChild(image);
						  }
						  th.appendChild(doc.createMarkupTextNode("&nbsp;"));

						  anchor = createAnchorTag(context, doc, wtable, "editFilter(" + c + ")", "WTableEditFilter");
						  anchor.appendChild(doc.createTextNode(text));
						  anchor.appendChild(doc.createMarkupTextNode("&nbsp;"));
						  th.appendChild(anchor);
						} else {
						  th.appendChild(doc.createMarkupTextNode("&nbsp;"));
						}

						tr.appendChild(th);
					}
				}
				tb.appendChild(tr);
			}

		return tb;
	  }



   /**
	* Protected helper method to create a column header row.
	*
	* @param context the rendering context
	* @param doc document
	* @param inActionBar flag defining if we are rendering header inside the actionbar
	* @return column header row
	* @exception throws RendererException if unable to render
	*/
   protected Node createTableColumnHeaderRow(RenderingContext context, HTMLDocumentFragmentWrapper doc, WTable wtable, boolean inActionBar)
	   throws RendererException {
	HTMLTableRowElement tr = null;
	HTMLTableCellElement th = null;
	HTMLAnchorElement anchor = null;
	HTMLImageElement image = null;

	ITableColumnModel cm = wtable.getColumnModel();
	int selectedColumn = wtable.getSelectedColumn();

	tr = doc.createTRElement();

	for (int c = 0; c < wtable.getColumnCount(); c++) {
	  WTableColumn tc = cm.getColumn(c);

	  if (tc.isVisible()) {

		th = doc.createTHElement();

		//
		// If the table is multi-selectable and this is the selection column,
		// then add a "select all" check box
		//
		if( c==0 && wtable.selectionColumnExists() &&
			wtable.getModel().getSelectionMode() == 2 )
		{
			//  Get the select all check box and add it to the header row of the list
			HTMLCheckBoxElement cbe = new HTMLCheckBoxElement();
			WCheckBox ckbox = ((com.ibm.itim.ui.customizer.widgets.WTable)wtable).getSelectAllBox();
			
			// Add the checkbox http element to the first column header on the list.
			th.appendChild( cbe.generateCheckBoxElement( ckbox, context, doc ) );
		}

		//
		// Check if the column is a check box column.
		// If the column data type is boolean, do the following:
		//
		// 1) Loop through all the rows in the column and see if all the entries are true.
		//    The column's check box should only be true if all the check boxes are true.
		//
		// 2) Add the check box http element to the current column.
		//
		if(boolean.class.isAssignableFrom(wtable.getColumnClass(c))) {

			//
			// First, check the session to see if check box really needs to be added again.
			//
			SessionWrapper sessionWrapper = SessionWrapperUtils.getSessionWrapper((HttpServletRequest)context.getRequest());
			// The header checkbox is cached in the session under the table ID plus
			// "CHECKBOXCOLUMNHEADER" plus the column index, e.g. "t1CHECKBOXCOLUMNHEADER3". It is
			// created, added to the form and given its listener only once per session. Later
			// renders reuse it and just update its checked state.
			String checkBoxKey = wtable.getID() + "CHECKBOXCOLUMNHEADER" + c;
			WColumnHeaderCheckBox ckbox = (WColumnHeaderCheckBox)sessionWrapper.getAttribute( checkBoxKey );
			if( null == ckbox )
			{
				//
				// Add new check box to form.
				//
				ckbox = new WColumnHeaderCheckBox(wtable, c);
				ckbox.setID( checkBoxKey );
				wtable.getForm().add(ckbox);
				// The widget is registered in the form and marked invisible. It still takes part
				// in form commands, while its visible markup comes from HTMLCheckBoxElement below.
				ckbox.setInForm(true);
				ckbox.setVisible(false);
				ckbox.addCommandListener( new WColumnHeaderCheckBoxCommandListener() );

				//
				// Add check box to session.
				//
				sessionWrapper.setAttribute( checkBoxKey, ckbox );
			}

			//
			// Loop through the rows in the current column. Return false if any of the rows in the
			// column have a false Boolean value.
			//
			boolean allChecked = true;
			IExtendedTableModel tableModel = wtable.getModel();
			int rowCount = tableModel.getRowCount();
			Boolean checkedValue;
			// The loop stops at the first false value, so allChecked ends false if any row is
			// false. With zero rows the loop never runs, and the header box ends checked. Every
			// value in a boolean column must be a non-null Boolean, or the cast/unboxing fails.
			for(int rowIndex=0; true==allChecked && rowIndex < rowCount; ++rowIndex)
			{
				checkedValue = (Boolean)tableModel.getValueAt(rowIndex, c);
				allChecked = checkedValue.booleanValue();
			}

			//
			// Check the check box if all the values are true.
			//
			if(true == allChecked && ckbox.isChecked() != true)
			{
				ckbox.setChecked( true );
			}
			else if (false == allChecked && ckbox.isChecked() != false)
			{
				ckbox.setChecked( false );
			}

			//
			// Add the checkbox http element to the current column header on the list.
			//
			HTMLCheckBoxElement cbe = new HTMLCheckBoxElement();
			th.appendChild( cbe.generateCheckBoxElement( ckbox, context, doc ) );
		}

		// Header values are inserted as markup, not escaped text, so a header may contain HTML.
		th.appendChild(doc.createMarkupTextNode(String.valueOf(tc.getHeaderValue())));

		th.setNoWrap(true);
		th.setId(tc.getID());
		if (inActionBar) {
		  renderCssStyles(context, wtable, th, "tbl14");
		} else {
		  renderCssStyles(context, tc, th, ((c == selectedColumn) && (wtable.isFilterRowVisible())) ? "tcm2" : "tcm1");
		}

		// Sort indicator for sortable columns.
		if (wtable.isFeatureEnabled(1) && ((c != wtable.getSelectedColumn()) || !wtable.isFilterRowVisible()) && tc.isSortable()) {
		  if (wtable.isColumnSorted(c)) {

			int pos = wtable.getSortedColumnIndex(c);
			int size = wtable.getSortedColumnCount();

			// Use a 1-based position index when several columns are sorted.
			if ((pos > -1) && (size > 1)) {
			  pos++;
			}

			if (tc.isSortedAscending()) {
			  image = createImageTag(context, doc, wtable, "IMG_TABLE_SORT_ASCENDING_" + pos, "ALT_TAG_IMAGE_SORT_ASCENDING", "absmiddle", false);
			  anchor = createAnchorTag(context, doc, wtable, "toggleSort(" + c + ")", "WTableSortAscending");
			} else {
			  image = createImageTag(context, doc, wtable, "IMG_TABLE_SORT_DESCENDING_" + pos, "ALT_TAG_IMAGE_SORT_DESCENDING", "absmiddle", false);
			  anchor = createAnchorTag(context, doc, wtable, "toggleSort(" + c + ")", "WTableSortDescending");
			}
		  } else {
			image = createImageTag(context, doc, wtable, "IMG_TABLE_NOT_SORTED", "ALT_TAG_IMAGE_NOT_SORTED", "absmiddle", false);
			anchor = createAnchorTag(context, doc, wtable, "toggleSort(" + c + ")", "WTableSortNone");
		  }
		  th.appendChild(doc.createMarkupTextNode("&nbsp;"));
		  anchor.appendChild(image);
		  // A disabled table still shows the sort image's leading space but gets no clickable sort
		  // link; the image is attached only to the anchor.
		  if(wtable.isEnabled()) {
		  	th.appendChild(anchor);
		  }
		}

		tr.appendChild(th);
	  }
	}
	return tr;
  }



   /**
	* Helper method to create table data rows.
	*
	* @param context the rendering context
	* @param doc document
	* @param wtable table component (use standard WTable for getID)
	* @return data rows
	* @exception throws RendererException if unable to render
	*/
   protected Node createTableDataRows(RenderingContext context, HTMLDocumentFragmentWrapper doc, WTable wtable) throws RendererException {
	HTMLTableSectionElement tb = null;
	HTMLTableRowElement tr = null;
	HTMLTableCellElement td = null;
	HTMLInputElement input = null;
	HTMLAnchorElement anchor = null;
	HTMLImageElement image = null;
	HTMLDivElement div = null;

	AWCell cell;
	CellInfo info;
	ICellRenderer renderer;

	ITableColumnModel cm = wtable.getColumnModel();
	int lastModelSelection = wtable.getLastSelectedModelRow();
	// -1 means no last selection, and it is kept as -1 in view coordinates, so the row tests below
	// never match a real row.
	int lastViewSelection = (lastModelSelection != -1) ? wtable.getViewRowIndex(lastModelSelection) : -1;
	int pageStartIndex = wtable.getFirstVisibleRow();
	int pageEndIndex = wtable.getLastVisibleRow();

	int isSelectableColumn = ((com.ibm.itim.ui.customizer.widgets.WTable)wtable).getIsSelectableColumn();

	tb = doc.createTBODYElement();

	// Rows run from the first visible row up to, but not including, the last visible row. For
	// example, 10 and 20 render view rows 10 to 19.
	for (int r = pageStartIndex; r < pageEndIndex; r++) {

	  tr = doc.createTRElement();
	  
	  // A selectable-column index of -1 means every row is selectable. Otherwise that column must
	  // hold a non-null Boolean for each rendered row.
	  boolean isSelectable = ( isSelectableColumn != -1 ) ? ((Boolean)wtable.getValueAt(r, isSelectableColumn)).booleanValue() : true;

	  for (int c = 0; c < wtable.getColumnCount(); c++) {
		WTableColumn tc = cm.getColumn(c);

		if (tc.isVisible()) {
		  renderer = wtable.getCellRenderer(context.getRendererInfo(), r, c);
		  cell = wtable.getCell(r, c);
		  info = wtable.getCellInfo(r, c);
		  td = doc.createTDElement();

		  div = doc.createDIVElement();

		  // Set target for doTbl() after any dynamically
		  // created row is removed.
		  if (c == 0) {
		   // Two rows above the last selected row, a named "selectedRow" anchor is placed.
		   // Scrolling to it keeps the selection in view after the inserted actionbar is removed.
		   if (lastViewSelection - r == 2) {
			 anchor = doc.createAElement();
			 anchor.setName(makeUnique(context, "selectedRow", wtable));
			 td.appendChild(anchor);
		   } else if (wtable.isActionbarVisible() && (wtable.getSelectedRowCount() > 0) && (r - pageStartIndex > 1) && (r == lastViewSelection)) {
			 tb.appendChild(createTableActionBar(context, doc, wtable));
		   }
		  }

		  td.setHeaders(tc.getID());
		  td.appendChild(div);

		  if (c == 0 && wtable.selectionColumnExists() && isSelectable ) {

			boolean selected = ((Boolean)info.getValue()).booleanValue();
			boolean radio = (wtable.getModel().getSelectionMode() == 0);

			if (wtable.isEnabled() && wtable.isFeatureEnabled(32)) {

			 // Render images for the selection state.
			 if (radio) {
			   if (selected) {
				 image = createImageTag(context, doc, wtable, "IMG_TABLE_RADIO_ON", "ALT_TAG_IMAGE_RADIO_ON", "absmiddle", false);
			   } else {
				 image = createImageTag(context, doc, wtable, "IMG_TABLE_RADIO_OFF", "ALT_TAG_IMAGE_RADIO_OFF", "absmiddle", false);
			   }
			 } else {
			   if (selected) {
				 image = createImageTag(context, doc, wtable, "IMG_TABLE_SELECT_ON", "ALT_TAG_IMAGE_SELECT_ON", "absmiddle", false);
			   } else {
				 image = createImageTag(context, doc, wtable, "IMG_TABLE_SELECT_OFF", "ALT_TAG_IMAGE_SELECT_OFF", "absmiddle", false);
			   }
			 }

			  // A selected radio button is shown as a plain image, since clicking it again would
			  // change nothing. Every other state gets a "select(r)" link.
			  if (selected && radio) {
				div.appendChild(image);
			  } else {
				anchor = createAnchorTag(context, doc, wtable, "select(" + r + ")", radio ? "WTableSingleSelection" : "WTableMultiSelect",
					makeUnique( context, (((r - pageStartIndex) >= 2) && (!wtable.isRowSelected(r) || (wtable.getSelectedRowCount() != 1))) ? "selectedRow" : "tableTop", wtable));
				anchor.appendChild(image);
				div.appendChild(anchor);
			  }
			  cell.setHorizontalAlignment(1);
			} else {
			  // Without the image-link feature (32), or when the table is disabled, a real radio
			  // button or checkbox is rendered instead. Its value is the view row index, and it is
			  // disabled when the table is.
			  input = doc.createINPUTElement();
			  input.setChecked(selected);
			  input.setAttribute("type", radio ? "Radio" : "CheckBox");
			  input.setName(makeUnique(context, "client-select", wtable));
			  input.setValue(new StringBuffer().append(r).toString());
			  input.setAttribute("onClick", radio ? "return doRTgl(this);" : "return doTgl(this);");
 			  input.setAttribute("onFocus", getFDAOnFocus(context, wtable, radio ? "WTableSingleSelection" : "WTableMultiSelect"));
		      input.setAttribute("onBlur", getFDAOnBlur(context, wtable));
			  input.setDisabled(!wtable.isEnabled());
			  div.appendChild(input);
			  cell.setHorizontalAlignment(1);
			}
			
		  } else {
		  
		  		// Rows that cannot be selected get an empty selection cell.
		  		if( c == 0 && !isSelectable )
		  		{
		  			HTMLDocumentFragmentWrapper doc2 = context.getDocumentFactory().createHTMLDocumentFragmentWrapper();
					doc2.appendToContentFragment(doc2.createMarkupTextNode("&nbsp;"));
					IOutput o = doc2.createOutput(context);
					((IHTMLDocumentFragmentOutput) o).appendContentFragment(div);
					((IHTMLDocumentFragmentOutput) o).appendHeadFragment(doc.getHeadFragment());
		  		}
		  		else
		  		{
					 IOutput o = renderer.renderCell(context, cell, info);
					 ((IHTMLDocumentFragmentOutput) o).appendContentFragment(div);
					 ((IHTMLDocumentFragmentOutput) o).appendHeadFragment(doc.getHeadFragment());
				}
		  }

		  td.setNoWrap(cell.getNoWrap());

		  renderTableRowCssStyles(context, doc, wtable, td, info.getSelected());
		  renderCssStyles(context, cell, div, "cel1");
		  tr.appendChild(td);
		}
	  }
	  tb.appendChild(tr);
	}

	// Create blank rows.
	for (int r = pageEndIndex - pageStartIndex; r < wtable.getMinimumRowsDisplayed(); r++) {

	  tr = doc.createTRElement();
	  for (int c = 0; c < wtable.getColumnCount(); c++) {
		WTableColumn tc = cm.getColumn(c);

		if (tc.isVisible()) {
		  td = doc.createTDElement();
		  td.appendChild(doc.createMarkupTextNode("&nbsp;"));
		  renderCssStyles(context, wtable, td, wtable.isFeatureEnabled(8) ? "tbl2" : "tbl3");
		  tr.appendChild(td);
		}
	  }
	  tb.appendChild(tr);
	}

	return tb;
  }



	/**
	 * Protected helper method to create an actionbar.
	 *
	 * @param context the rendering context
	 * @param doc document
	 * @return actionbar
	 * @exception throws RendererException if unable to render
	 */
	protected Node createTableActionBar(RenderingContext context, HTMLDocumentFragmentWrapper doc, WTable wtable) throws RendererException {
		HTMLTableSectionElement tb = null;
		HTMLTableElement table = null;
		HTMLTableRowElement tr = null;
		HTMLTableCellElement td = null;
		HTMLImageElement image = null;
		HTMLSelectElement select = null;
		HTMLOptionElement option = null;
		HTMLOptGroupElement optGroup = null;
		ResourceBundle tableResources = getResourceBundle(context, wtable);

		Object[] parms = new Object[] { String.valueOf(wtable.getSelectedRowCount())};
		String status = UilMessageFormat.format(tableResources.getString("TEXT_STATUS_SELECTED"), parms);

		tb = doc.createTBODYElement();

		tr = doc.createTRElement();
		td = doc.createTDElement();
		td.setColSpan(wtable.getColumnCount());
		td.setAttribute("style", "border-width:0px;");
		tr.appendChild(td);
		tb.appendChild(tr);

		table = doc.createTABLEElement();
		table.setBorder("0");
		table.setWidth("100%");
		table.setCellPadding("0");
		table.setCellSpacing("0");
		td.appendChild(table);

		tr = doc.createTRElement();
		td = doc.createTDElement();
		td.setAlign("left");
		image = createImageTag(context, doc, wtable, "IMG_TABLE_ACTIONBAR_LEFT_TOP", "", "top", false);
		td.appendChild(image);
		renderCssStyles(context, wtable, td, "tbl11");
		tr.appendChild(td);
		table.appendChild(tr);

		tr = doc.createTRElement();
		td = doc.createTDElement();

		select = doc.createSELECTElement();
		select.setAttribute("class", "sb1");
		select.setName(makeUnique(context, "actionBarActions", wtable));
		select.setAttribute("onFocus", getFDAOnFocus(context, wtable, "WTableActions"));
		select.setAttribute("onBlur", getFDAOnBlur(context, wtable));

		option = doc.createOPTIONElement();
		option.appendChild(doc.createTextNode(tableResources.getString("TEXT_TABLE_ACTIONS_SELECT_LABEL")));
		option.setValue("NOP");
		select.appendChild(option);

		// Add user actions.
		Vector userActions = wtable.getUserActions();

		if (!userActions.isEmpty()) {
		  int i;
		  Option action;
		  for (i = 0; i < userActions.size(); i++) {
			action = (Option)userActions.elementAt(i);
			if (action.isVisible()) {

			  if (action.getValue().equals("WTABLE_ACTION_ITEM")) {
				option = doc.createOPTIONElement();
				option.appendChild(doc.createTextNode(action.getDisplayText()));
				option.setValue("user(" + i + ")");
				select.appendChild(option);
			  } else {
				optGroup = doc.createOPTGROUPElement();
				optGroup.setLabel(action.getDisplayText());
				select.appendChild(optGroup);
			  }
			}
		  }

		  // add separator between user actions and table actions
		  optGroup = doc.createOPTGROUPElement();
		  optGroup.setLabel(tableResources.getString("TEXT_TABLE_ACTIONS_LABEL"));
		  select.appendChild(optGroup);
		}

		option = doc.createOPTIONElement();
		option.setValue("toggleActionbar");
		option.appendChild(doc.createTextNode(tableResources.getString("ALT_TAG_IMAGE_HIDE_ACTIONBAR")));
		select.appendChild(option);

		td.appendChild(select);

		td.appendChild(doc.createMarkupTextNode("&nbsp;"));
		getTableComponentOutput(context, wtable, "actionBarButton").appendContentFragment(td);

		image = createImageTag(context, doc, wtable, "IMG_TABLE_DIVIDER", "", "top", false);
		image.setVspace("1");
		td.appendChild(image);

		td.appendChild(doc.createTextNode(status));
		tr.appendChild(td);
		renderCssStyles(context, wtable, tr, "tbl12"); // use the tr so color covers whole line
		table.appendChild(tr);

		tb.appendChild(createTableColumnHeaderRow(context, doc, wtable, true));

		tr = doc.createTRElement();
		td = doc.createTDElement();
		td.setColSpan(wtable.getColumnCount());
		td.setAttribute("style", "border-width:0px;");
		tr.appendChild(td);
		tb.appendChild(tr);

		table = doc.createTABLEElement();
		table.setBorder("0");
		table.setWidth("100%");
		table.setCellPadding("0");
		table.setCellSpacing("0");
		td.appendChild(table);

		tr = doc.createTRElement();
		td = doc.createTDElement();
		td.setAlign("left");
		image = createImageTag(context, doc, wtable, "IMG_TABLE_ACTIONBAR_LEFT_BTM", "", "top", false);
		td.appendChild(image);
		renderCssStyles(context, wtable, td, "tbl13");
		tr.appendChild(td);
		table.appendChild(tr);

		return tb;
	}



   /**
	* Protected helper method to create the Footer.
	*
	* @param rc the rendering context
	* @param doc document
	* @param wtable table component (use standard WTable for getID)
	* @return Footer
	* @exception throws RendererException if unable to render
	*/
   protected Node createTableFooter(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WTable wtable)
	   throws RendererException {
	  return createTablePagingRow(rc, doc, wtable, true);
   }



   /**
	* Protected helper method to create a paging row.
	*
	* @param context the rendering context
	* @param doc document
	* @param wtable table component (use standard WTable for getID)
	* @param bottom if true paging row is below column headers
	* @return paging row
	* @exception throws RendererException if unable to render
	*/
   protected Node createTablePagingRow(RenderingContext context, HTMLDocumentFragmentWrapper doc, WTable wtable, boolean bottom)
	   throws RendererException {
	ResourceBundle tableResources = getResourceBundle(context, wtable);

	HTMLTableSectionElement tb = null;
	HTMLTableRowElement tr = null;
	HTMLTableCellElement td = null;
	HTMLAnchorElement anchor = null;
	HTMLTableElement table = null;
	HTMLImageElement image = null;

	String prefix = bottom ? "bottom" : "top";
	boolean ltr = getComponentOrientation(context, wtable).equals(ComponentOrientation.LEFT_TO_RIGHT);

	int currentPage = wtable.getCurrentPage();
	int numPages = wtable.getPageCount();
	// The page text parameters are the one-based current page and the total, e.g. "3" and "7".
	Object[] parms = new Object[] { String.valueOf(currentPage + 1), String.valueOf(numPages)};

	tb = doc.createTBODYElement();

	tr = doc.createTRElement();
	td = doc.createTDElement();
	td.setColSpan(wtable.getColumnCount());

	renderCssStyles(context, wtable, td, bottom ? "tbl7" : "tbl15");

	table = doc.createTABLEElement();
	table.setBorder("0");
	table.setWidth("100%");
	table.setCellPadding("0");
	table.setCellSpacing("0");
	renderCssStyles(context, wtable, table, "tbl_footer_status_text");

	tb.appendChild(tr);
	tr.appendChild(td);
	td.appendChild(table);

	tr = doc.createTRElement();
	td = doc.createTDElement();

	table.appendChild(tr);
	td = doc.createTDElement();
	td.setWidth("10%");
	td.setAlign("center");
	td.setVAlign("middle");
	td.setNoWrap(true);

	// Don't reverse next and previous images or position if in RTL mode.
  	td.setDir("LTR");

	// Paging controls need feature 4 and at least one page. With zero pages only a blank cell is
	// written.
	if (wtable.isFeatureEnabled(4) && (numPages > 0)) {
	  if (currentPage != 0) {
		// currentPage is zero-based, while the page action is one-based, as the "currentPage + 1"
		// display shows. So "page(currentPage)" means the previous page and "page(currentPage +
		// 2)" means the next. For example, on the third page (index 2) these are page(2) and
		// page(4).
		anchor = createAnchorTag(context, doc, wtable, "page(" + currentPage + ")", "WTablePrevious");
		// In right-to-left layout the previous and next images are swapped. The alt text keeps its
		// meaning, so the arrow points the reading direction.
		image = createImageTag(context, doc, wtable, ltr ? "IMG_TABLE_PREVIOUS" : "IMG_TABLE_NEXT", "ALT_TAG_IMAGE_PREVIOUS", "absmiddle", true);
		anchor.appendChild(image);
		td.appendChild(anchor);
	  } else {
		// On the first page, a spacer the width of the previous image keeps the page text from
		// shifting.
		image = createImageTag(context, doc, wtable, "IMG_TABLE_SPACER", "", "absmiddle", false);
		image.setWidth(this.getImageWidth(context, wtable, "IMG_TABLE_PREVIOUS"));
		td.appendChild(image);
	  }

	  String pageString = UilMessageFormat.format(tableResources.getString("TEXT_PAGE_COUNT"), parms);

	  td.appendChild(doc.createTextNode(pageString));

	  // On the last page (index numPages - 1), the next link becomes a spacer of the same width.
	  if ((currentPage + 1) != numPages) {
		anchor = createAnchorTag(context, doc, wtable, "page(" + (currentPage + 2) + ")", "WTableNext");
		image = createImageTag(context, doc, wtable, ltr ? "IMG_TABLE_NEXT" : "IMG_TABLE_PREVIOUS", "ALT_TAG_IMAGE_NEXT", "absmiddle", true);
		anchor.appendChild(image);
		td.appendChild(anchor);
	  } else {
		image = createImageTag(context, doc, wtable, "IMG_TABLE_SPACER", "", "absmiddle", false);
		image.setWidth(this.getImageWidth(context, wtable, "IMG_TABLE_NEXT"));
		td.appendChild(image);
	  }
	} else {
	  td.appendChild(doc.createMarkupTextNode("&nbsp;"));
	}

	tr.appendChild(td);

	image = createImageTag(context, doc, wtable, "IMG_TABLE_DIVIDER", "", "center", false);
	td = doc.createTDElement();
	td.setWidth("1%");
	td.appendChild(image);
	tr.appendChild(td);

	td = doc.createTDElement();
	td.setWidth("10%");
	td.setAlign("center");
	td.setVAlign("middle");
	td.setNoWrap(true);

	// The page number entry and its button appear only with more than one page. prefix selects the
	// top or bottom instance, so both paging rows can coexist.
	if (wtable.isFeatureEnabled(4) && (numPages > 1)) {
		getTableComponentOutput(context, wtable, prefix + "PageTextEntry").appendContentFragment(td);
	  td.appendChild(doc.createMarkupTextNode("&nbsp;"));
		getTableComponentOutput(context, wtable, prefix + "PageButton").appendContentFragment(td);
	} else {
	  td.appendChild(doc.createMarkupTextNode("&nbsp;"));
	}

	tr.appendChild(td);

	image = createImageTag(context, doc, wtable, "IMG_TABLE_DIVIDER", "", "center", false);
	td = doc.createTDElement();
	td.setWidth("1%");
	td.appendChild(image);
	tr.appendChild(td);

	td = doc.createTDElement();
	td.setVAlign("middle");
	td.setNoWrap(true);

	td.appendChild(doc.createMarkupTextNode(this.getStatusText(context, wtable)));
	tr.appendChild(td);

	return tb;
  }



   /**
	* Protected helper method to build the table status text.
	*
	* @param rc the rendering context
	* @param wtable table component (use standard WTable for getID)
	* @return String representing table status
	*/
   protected String getStatusText(RenderingContext rc, WTable wtable) 
   {
	  ResourceBundle tableResources = getResourceBundle(rc, wtable);

	  StringBuffer status = new StringBuffer();
	  Object[] parm = new Object[1];

	  parm[0] = String.valueOf(wtable.getTotalRows());
	  // The parts are joined with two non-breaking spaces. The result is later inserted as markup,
	  // not text.
	  status.append(UilMessageFormat.format(tableResources.getString("TEXT_STATUS_TOTAL"), parm)).append("&nbsp;&nbsp;");

	  if (wtable.isFeatureEnabled(2)) {
		parm[0] = String.valueOf(wtable.getRowCount());
		status.append(UilMessageFormat.format(tableResources.getString("TEXT_STATUS_FILTERED"), parm)).append("&nbsp;&nbsp;");
	  }

	  if (wtable.isFeatureEnabled(4) && !wtable.isCollapsed()) {
		// The displayed count is last minus first visible row, e.g. 20 - 10 = 10. It is shown only
		// when paging is on and the table is expanded.
		parm[0] = String.valueOf(wtable.getLastVisibleRow() - wtable.getFirstVisibleRow());
		status.append(UilMessageFormat.format(tableResources.getString("TEXT_STATUS_DISPLAYED"), parm)).append("&nbsp;&nbsp;");
	  }

	  // The selected count is shown only with feature 32 and a selection mode other than -1.
	  if (wtable.isFeatureEnabled(32) && wtable.getModel().getSelectionMode() != -1) {
		parm[0] = String.valueOf(wtable.getSelectedRowCount());
		status.append(UilMessageFormat.format(tableResources.getString("TEXT_STATUS_SELECTED"), parm));
	  }

	  return status.toString();
   }




   /**
	* Helper method to create a filter dialog to modify a column's filter.
	*
	* @param context the rendering context
	* @param doc document
	* @param wtable table component (use standard WTable for getID)
	* @return filter dialog
	*/
   protected Node createTableDialog(RenderingContext context, HTMLDocumentFragmentWrapper doc, WTable wtable) throws RendererException {
	HTMLTableSectionElement tb = null;
	HTMLTableElement table = null;
	HTMLTableRowElement tr = null;
	HTMLTableCellElement td = null;

	IOutput io  = wtable.getTableDialog().getOutput(context);

	tb = doc.createTBODYElement();

	tr = doc.createTRElement();
	td = doc.createTDElement();

	// Style the dialog like the selected column, or like the table if no column is selected.
	if (wtable.getSelectedColumn() >= 0) {
	  renderCssStyles(context, wtable.getColumnModel().getColumn(wtable.getSelectedColumn()), tb, "tcm2");
	} else {
	  renderCssStyles(context, wtable, tb, "tcm2");
	}

	renderCssStyles(context, wtable, td, "tbl8");
	// The dialog content aligns to the start edge of the reading direction.
	td.setAlign(getComponentOrientation(context, wtable).isLeftToRight() ? "left" : "right");
	td.setColSpan(wtable.getColumnCount());

	table = doc.createTABLEElement();
	tb.appendChild(tr);
	tr.appendChild(td);
	td.appendChild(table);

	tr = doc.createTRElement();
	td = doc.createTDElement();
	((IHTMLDocumentFragmentOutput) io).appendContentFragment(td);
	((IHTMLDocumentFragmentOutput) io).appendHeadFragment(doc.getHeadFragment());
	tr.appendChild(td);

	table.appendChild(tr);

	tr = doc.createTRElement();
	td = doc.createTDElement();
	td.setColSpan(wtable.getColumnCount());

	getTableComponentOutput(context, wtable, "okayButton").appendContentFragment(td);

	td.appendChild(doc.createMarkupTextNode("&nbsp;"));
	getTableComponentOutput(context, wtable, "cancelButton").appendContentFragment(td);

	td.appendChild(doc.createMarkupTextNode("&nbsp;"));

	tr.appendChild(td);
	table.appendChild(tr);

	return tb;
  }


   /**
	* Helper method to return resource bundle.
	*
	* @param rc the rendering context
	* @param wtable table component (use standard WTable for getID)
	* @return component resource bundle matching session locale
	*/
   protected ResourceBundle getResourceBundle(RenderingContext rc, WTable wtable) {
	  return wtable.getResourceBundle(rc.getLocale());
   }


   /**
	* Helper method to render non-client table objects
	*
	* @param context the rendering context
	* @param doc Document
 	* @param wtable WTable
 	* @return div representing list
	*/
	protected Node createTableList(RenderingContext context, HTMLDocumentFragmentWrapper doc, WTable wtable) throws RendererException {

		HTMLDivElement div = doc.createDIVElement();
		HTMLTableElement tableListBorder = doc.createTABLEElement();
		StringBuffer styles = new StringBuffer();

		tableListBorder.setBorder("0");
		tableListBorder.setCellPadding("0");
		tableListBorder.setCellSpacing("0");

		// The list reuses the data row builder, so list rows follow the same selection and
		// blank-row rules as the table body.
		tableListBorder.appendChild(this.createTableDataRows(context, doc, wtable));

		styles.append("overflow-y:auto; overflow:-moz-scrollbars-vertical;border:1px solid black;background-color:#ffffff;");
		// Above 4 rows the list gets a fixed 108px height and scrolls vertically. With 4 or fewer
		// rows it sizes to its content.
		if(wtable.getRowCount() > 4) {
			styles.append("height:108px;");
		}

		div.setAttribute("style", styles.toString());
		div.appendChild(tableListBorder);

		return div;
  	}

   /**
	* Helper method to create an anchor tag with an onClick method which calls doTbl.
	* The anchor and value to querystring will both default to "tableTop".
	*
	* @param context the rendering context
	* @param doc document
	* @param wtable table component (use standard WTable for getID)
	* @param action action to be triggered
	* @param ID id for accessibility (WTable constant)
	* @return anchor
	*/
   protected HTMLAnchorElement createAnchorTag(
	   RenderingContext context,
	HTMLDocumentFragmentWrapper doc, WTable wtable,
	   String action,
	   String ID)
	   throws RendererException {
	  // Without an explicit anchor, links return to the table's top anchor that render() places
	  // before the table.
	  return createAnchorTag(context, doc, wtable, action, ID, makeUnique(context, "tableTop", wtable));
   }


   /**
	* Helper method to create an anchor tag with an onClick method which calls doTbl.
	*
	* @param context the rendering context
	* @param doc document
	* @param wtable table component (use standard WTable for getID)
	* @param action action to be triggered
	* @param ID id for accessibility (WTable constant)
	* @param anchorValue for anchoring
	* @return anchor
	*/
   protected HTMLAnchorElement createAnchorTag(
	   RenderingContext context,
	HTMLDocumentFragmentWrapper doc, WTable wtable,
	   String action,
	   String ID,
	   String anchorValue)
	   throws RendererException {
	HTMLAnchorElement anchor = doc.createAElement();
	Properties parms = new Properties();

	String actionName = wtable.getTableComponent("action").getName();
	WForm form = wtable.getForm();

	// The action is posted under the action component's name, and "wh" names which component sent
	// it.
	parms.put(actionName, action);
	parms.put("wh", actionName);

	// With anchoring on, the fallback href carries the anchor fragment, and the script call also
	// passes the encoded "wa" field name. Without anchoring, that argument is null.
	if (wtable.isAnchoring()) {
		anchor.setHref(context.encodeURL(getAnchoredURL(form.getFormActionURL(context.getTriggerFactory(), parms), anchorValue)));
		anchor.setAttribute("onClick",
		  "return doTbl('" + context.encodeName(form.getName()) + "', '" + actionName + "', '" + action +
		  "', '" + anchorValue + "', '" + context.encodeName(actionName) + "', '" +
		  context.encodeName("wh") + "', '" + context.encodeName("wa") + "');");
	} else {
		  anchor.setHref(context.encodeURL(form.getFormActionURL(context.getTriggerFactory(), parms)));
		  anchor.setAttribute("onClick",
			"return doTbl('" + context.encodeName(form.getName()) + "', '" + actionName + "', '" + action +
			"', '" + anchorValue + "', '" + context.encodeName(actionName) + "', '" +
			context.encodeName("wh") + "', null);");
	}

	anchor.setAttribute("onFocus", getFDAOnFocus(context, wtable, ID));
	anchor.setAttribute("onBlur", getFDAOnBlur(context, wtable));
	anchor.setAttribute("class", "lnk1");

	return anchor;
  }


   /**
	* Helper method to create an image.
	*
	* @param context the rendering context
	* @param doc document
	* @param wtable table component (use standard WTable for getID)
	* @param src location of image
	* @param altText alternate text
	* @param align alignment
	* @param mouseOver true if mouse over type section is enabled
	* @return image
	*/
   protected HTMLImageElement createImageTag(
	   RenderingContext context,
	HTMLDocumentFragmentWrapper doc, WTable wtable,
	   String src,
	   String altText,
	   String align,
	   boolean mouseOver)
	   throws RendererException {
	HTMLImageElement image = doc.createIMGElement();
	ResourceBundle tableResources = getResourceBundle(context, wtable);

	image.setSrc(getImageValue(context, wtable, src));
	image.setBorder("0");

	String sAltText = null;
	try {
	  sAltText = tableResources.getString(altText);
	} catch (MissingResourceException e) {
	  sAltText = null;
	}
	// A missing alt resource yields empty alt and title rather than null. Spacers and dividers
	// pass "" as the key for the same result.
	if (sAltText == null) {
	  sAltText = "";
	}
	image.setAlt(sAltText);
	image.setTitle(sAltText);

	image.setAlign(align);
	image.setHeight(this.getImageHeight(context, wtable, src));
	image.setWidth(this.getImageWidth(context, wtable, src));

	// Hover-enabled images switch between the tbl9 and tbl10 classes. tbl9 is also rendered as the
	// initial style.
	if (mouseOver) {
	  image.setAttribute("onMouseOver", "className='tbl10'");
	  image.setAttribute("onMouseOut", "className='tbl9'");
	  renderCssStyles(context, wtable, image, "tbl9");
	}

	return image;
  }




   /**
	* Helper method to retrieve an output for a table component (uses javascript to submit form).
	*
	* @param context the rendering context
	* @param wtable table component
	* @param name name of the table component
	* @return output object containing component
	*/
   protected IHTMLDocumentFragmentOutput getTableComponentOutput(RenderingContext context, WTable wtable, String name)
	   throws RendererException {
	AWInputComponent comp = wtable.getTableComponent(name);
	WButton button;

	// Page text entries are prefilled with the one-based current page, and autocomplete is turned
	// off. Pressing Enter submits through the bottom page button, whichever paging row the entry
	// is in.
	if (name.endsWith("PageTextEntry")) {
	  ((WTextEntry)comp).setText(String.valueOf(wtable.getCurrentPage() + 1));
	  ((WTextEntry)comp).setAttribute("autocomplete", "off");
	  button = (WButton)wtable.getTableComponent("bottomPageButton"); // named bottomPageButton for Enter key submit
	  ((WTextEntry)comp).setOnKeyPressed("submitEnter(this, event, '" + button.getID() + "');");
	} else {
		// All other components submit the form by script on click. The click sets class b1,
		// disables the form and prepares it for submission first.
		comp.setOnClick("className='b1';disableForm(this,form);prepForSubmit();form.submit();");
	}

	return (IHTMLDocumentFragmentOutput)comp.getOutput(context);
  }


   /**
	* Helper method to make component ids unique for this table.
	*
	* @param context rendering context
	* @param name identifying component in table
	* @param wtable table of which this component is a child
	* @return String representing unique name
	*/
  protected String makeUnique(RenderingContext context, String name, WTable wtable)
  {
	  // The table-scoped name is also encoded by the context, so the same logical name in two
	  // tables, or in two portlets, stays distinct.
	  return context.encodeName(wtable.makeUnique(name));
  }



	/**
	 * Render the row CSS styles of a data cell, depending on its selection state.
	 *
	 * @param context rendering context
	 * @param doc document
	 * @param wtable table component
	 * @param td cell element
	 * @param selected true if the row is selected
	 */
	private void renderTableRowCssStyles(RenderingContext context, HTMLDocumentFragmentWrapper doc, WTable wtable, HTMLElement td, boolean selected)
															throws RendererException {
		AStyleInfo si = this.getStyleInfo(context, wtable);

		// Feature 8 selects the tbl2/tbls2 class pair; otherwise tbl3/tbls3 is used. The "s"
		// variant is used for selected rows.
		String did = (wtable.isFeatureEnabled(8) ? "tbl2" : "tbl3");
		String sdid = (wtable.isFeatureEnabled(8) ? "tbls2" : "tbls3");
		String className = selected ?  sdid : did;

		// With style info, table-scoped classes are emitted into the head, and the style block is
		// marked reusable under one table-scoped key. This lets repeated calls per cell share a
		// single block. With only a skin, the plain class names are used. With neither, no class
		// is set.
		if(si != null) {
			HTMLStyleElement style = doc.createSTYLEElement();
			style.setType("text/css");
			style.appendChild(doc.createTextNode("." + wtable.makeUnique(did)+ " {" + si.getCssString(context, did) + "}"));
			style.appendChild(doc.createTextNode("." + wtable.makeUnique(sdid)+ " {" + si.getCssString(context, sdid) + "}"));
			doc.appendToHeadFragment(style);
		 	doc.makeElementReusable(style, wtable.makeUnique("wclTableCustomStyle"));
		 	td.setClassName(wtable.makeUnique(className));
		} else if(context.getSkin() != null) { 
			td.setClassName(className);
		}
	  }

}
