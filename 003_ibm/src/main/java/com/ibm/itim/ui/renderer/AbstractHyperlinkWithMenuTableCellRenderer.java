package com.ibm.itim.ui.renderer;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.widgets.WTable;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.components.menu.WPopupMenu;
import com.ibm.psw.wcl.components.table.TableCellInfo;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.markup.WHyperlink;
import com.ibm.psw.wcl.core.markup.WTextComponent;
import com.ibm.psw.wcl.core.renderer.ICellRenderer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * This is an abstract implementation of table cell renderer which renders a
 * hyperlink and a popup menu.
 * 
 */
public abstract class AbstractHyperlinkWithMenuTableCellRenderer implements
		ICellRenderer {

	/** true if {@link #init(SessionWrapper, Locale)} has not been called */
	protected boolean _uninitialized = true;

	/**
	 * Class Constructor
	 */
	protected AbstractHyperlinkWithMenuTableCellRenderer() {
	}

	/**
	 * creates the menu information or other items needed by the table render
	 * 
	 * @param sw -
	 *          the session wrapper to use
	 * @param locale -
	 *          the locale to use to obtain any resource bundles
	 * @throws RendererException
	 */
	protected abstract void init(SessionWrapper sw, Locale locale)
			throws RendererException;

	/**
	 * Create the menu to be attached to the optional menu icon displayed with
	 * the link
	 * 
	 * @param o -
	 *          the object contained in the cell
	 * @return the menu to be attached to the menu icon
	 * @throws ITIMUIException
	 */
	protected abstract WPopupMenu createPopupMenu(Object o)
			throws ITIMUIException;

	/**
	 * Returns the listener to use for the HyperlinkTableCell.
	 * 
	 * @param cell
	 *          the cell holding the ICommandListener data
	 * @return the ICommandListener to handle the alternate listener
	 */
	protected ICommandListener getLinkListener(HyperlinkTableCell cell) {
		// The default uses the listener stored on the cell itself. Subclasses override this to
		// send link clicks somewhere else.
		return cell.getListener();
	}

	/**
	 * Marks whether or not the cell contains a HyperlinkTableCell with an
	 * ICommandListener or not
	 * 
	 * @return true if the HyperlinkTableCell contains an ICommandListener
	 */
	protected abstract boolean useDefaultLinkListener();

	/**
	 * Renders the output for the table cell
	 * 
	 * @param rc -
	 *          the application rendering context
	 * @param c -
	 *          the component that is painted
	 * @param cellInfo -
	 *          information about the cell, such as what its value is
	 */
	public IOutput renderCell(RenderingContext rc, AWCell c, CellInfo cellInfo)
			throws RendererException {
		// init runs lazily on the first render, because the session and locale only exist in the
		// RenderingContext. The subclass init must clear _uninitialized, or it runs on every cell.
		if ( _uninitialized ) {
			SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(rc);
			init(sw, rc.getLocale());
		}

		TableCellInfo tci = (TableCellInfo) cellInfo;
		HyperlinkTableCell cell = (HyperlinkTableCell) c;

		WTable table = (WTable) tci.getOwnerComponent();

		// Convert the view row to the model row so that sorting or paging does not make the link
		// and menu point at the wrong entity.
		int rowIdx = table.getModelRowIndex(tci.getRow());

		String rowIndexDescription = String.valueOf(rowIdx);
		String title = (cellInfo.getValue() == null) ? null : cellInfo.getValue()
				.toString();

		// remove the link and menu of this row, hide those of other rows
		Set children = PSUtils.getAllChildComponents(cell);
		for (Iterator iterator = children.iterator(); iterator.hasNext();) {
			WComponent comp = (WComponent) iterator.next();
			if ((comp instanceof WHyperlink) || (comp instanceof WPopupMenu)) {
				// The link and menu of each row are tagged with the model row index as their
				// description. Components of this row are removed so they can be rebuilt; those of
				// other rows stay but are hidden, since the cell object is shared.
				if (rowIndexDescription.equals(comp.getDescription()))
					cell.remove(comp);
				else
					comp.setVisible(false);
			}
		}

		IOutput output = null;
		if (title != null) {
			// get the listener for the hyperlink and associate
			WHyperlink hyperlink = new WHyperlink(
					(useDefaultLinkListener()) ? (cell.getListener())
							: (getLinkListener(cell)), title);

			// set the description of the WHyperlink, the row's model index, so that it can
			// be looked up to get the entity
			hyperlink.setDescription(rowIndexDescription);

			// add the hyperlink to the cell
			cell.add(hyperlink, 0);

			// get the appropriate object whose data is in the table cell
			ItimExtendedTableModel model = (ItimExtendedTableModel) table.getModel();
			// This looks the model index up again; it is the same value as rowIdx.
			Object o = model.get(table.getModelRowIndex(tci.getRow()));

			// create the appropriate popup menu and add it to the cell
			WPopupMenu menu = null;
			try {
				menu = createPopupMenu(o);
			} catch (ITIMUIException e) {
				// The checked UI exception is wrapped because renderCell may only throw
				// RendererException.
				throw new RendererException(e);
			}

			// the menu will be used to retrieve Entities outside of this
			// renderer, so pass the index used get to the entities
			menu.setDescription(rowIndexDescription);
			cell.add(menu, 1);

			// tell the rendering engine to display the markup contained in the cell once
			// customized
			output = cell.getOutput(rc);

		} else {
			// the cell has no value. Display a default string in the cell
			WTextComponent missingValue = new WTextComponent(NLSUtils.getText(rc
					.getLocale(), "NONE"));
			output = missingValue.getOutput(rc);
		}

		return output;
	}

}
