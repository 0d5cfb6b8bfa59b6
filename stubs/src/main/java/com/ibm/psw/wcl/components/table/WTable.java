// Stand-in for the table component of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.table;

import com.ibm.psw.wcl.components.toolbar.WToolbarLayout;

import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.AWEditableCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.cell.DefaultCell;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.IFormUpdateCallback;
import com.ibm.psw.wcl.core.form.Option;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTextEntry;
import com.ibm.psw.wcl.core.renderer.ICellRenderer;
import com.ibm.psw.wcl.core.renderer.IRendererInfo;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.core.renderer.output.html.IHTMLDocumentFragmentOutput;
import com.ibm.psw.wcl.core.scope.ScopeConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ListSelectionModel;

import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;

/**
 * A table of a table model, in a form of its own (its first child): a selection column (check
 * boxes, or radio buttons for a single selection) whose post moves the model's selection (its
 * listeners get the trigger context), pages of rows, sorting, cell renderers and cells by column
 * or value class (editable cells take their posted values), and user actions whose listener gets
 * the action's name with the table as source.
 *
 * Table columns: the selection column (if any) is column 0, then one per model column.
 */
public class WTable extends WContainer {

    public static final int WTABLE_TYPE = WTable.class.hashCode();

    public static final int FEATURE_SORT = 1;
    public static final int FEATURE_FILTER = 2;
    public static final int FEATURE_PAGING = 4;
    public static final int FEATURE_SERVER_SIDE_SELECTION = 32;
    public static final int FEATURE_ALL = 4095;

    /** Selection mode of a table without selection column. */
    public static final int NO_SELECTION = -1;

    private static final String SELECT = "client-select";

    private final WForm form = new WForm();
    private final SelectionInput selectionInput = new SelectionInput();
    private final WToolbarLayout toolbar = new WToolbarLayout(this);
    private final WTableComponent dialog = new WTableComponent(this, WTableComponent.DIALOG);
    private final Map tableComponents = new LinkedHashMap();
    private IExtendedTableModel model;
    private String modelScope;
    private String modelId;
    private ITableColumnModel columnModel;
    private String columnModelScope;
    private String columnModelId;
    private final int features;
    private boolean selectionColumn = true;
    private int rowsPerPage = 10;
    private int rowsPerViewport;
    private int currentPage = 0;
    private final List sortedColumns = new ArrayList();
    private int sortedColumnLimit = 1;
    private final Map comparators = new HashMap();
    private final Map classRenderers = new LinkedHashMap();
    private final Map columnRenderers = new HashMap();
    private final Map columnClassFilters = new HashMap();
    private final Map activeFilters = new HashMap();
    private final Vector userActions = new Vector();
    private final List actionNames = new ArrayList();
    private final Map actionListeners = new HashMap();
    private boolean headerVisible = true;
    private boolean footerVisible = true;
    private boolean toolbarVisible = true;
    private boolean filterRowVisible;
    private boolean pagingRowVisible = true;
    private boolean actionbarVisible = true;
    private boolean collapsed;
    private boolean anchoring;
    private int lastSelectedModelRow = -1;

    public WTable() {
        this(null, null, FEATURE_ALL);
    }

    public WTable(IExtendedTableModel model, ITableColumnModel columnModel, int features) {
        this(model, null, null, columnModel, null, null, features);
    }

    public WTable(IExtendedTableModel model, String modelScope, String modelId, ITableColumnModel columnModel,
            String columnModelScope, String columnModelId, int features) {
        this.features = features;
        add(form);
        form.add(selectionInput);
        form.add(toolbar);
        form.add(dialog);
        dialog.setVisible(false);
        addTableComponent("action", new WTextEntry());
        ((WTextEntry) getTableComponent("action")).setHidden(true);
        addTableComponent("previousPage", new WButton(makeUnique("previousPage"), "<"));
        addTableComponent("nextPage", new WButton(makeUnique("nextPage"), ">"));
        addTableComponent("topPageTextEntry", new WTextEntry());
        addTableComponent("topPageButton", new WButton(makeUnique("topPageButton"), "Go"));
        addTableComponent("bottomPageTextEntry", new WTextEntry());
        addTableComponent("bottomPageButton", new WButton(makeUnique("bottomPageButton"), "Go"));
        addTableComponent("actionBarButton", new WButton(makeUnique("actionBarButton"), "Go"));
        addTableComponent("userButton", new WButton(makeUnique("userButton"), "Go"));
        addTableComponent("okayButton", new WButton(makeUnique("okayButton"), "OK"));
        addTableComponent("cancelButton", new WButton(makeUnique("cancelButton"), "Cancel"));
        ((WButton) getTableComponent("previousPage")).addCommandListener(ce -> setCurrentPage(currentPage - 1));
        ((WButton) getTableComponent("nextPage")).addCommandListener(ce -> setCurrentPage(currentPage + 1));
        ((WButton) getTableComponent("actionBarButton")).addCommandListener(this::chosenAction);
        ((WButton) getTableComponent("userButton")).addCommandListener(this::chosenAction);
        getTableComponent("action").addCommandListener(this::tableAction);
        setModel(model, modelScope, modelId);
        setColumnModel(columnModel, columnModelScope, columnModelId);
        try {
            createDefaultCellRenderers();
        } catch (RendererException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Renders values of any class as text in a default cell. */
    protected void createDefaultCellRenderers() throws RendererException {
        setClassRenderer(Object.class, TextCellRenderer.class, new DefaultCell(), null);
    }

    private void addTableComponent(String name, AWInputComponent component) {
        component.setVisible(false);
        if (component.getName().equals(component.getID())) {
            component.setName(makeUnique(name));
        }
        tableComponents.put(name, component);
        form.add(component);
    }

    /** A part of the table's own inputs (paging, action buttons) by name, or null. */
    public AWInputComponent getTableComponent(String name) {
        return (AWInputComponent) tableComponents.get(name);
    }

    public WForm getForm() {
        return form;
    }

    public WToolbarLayout getToolbarLayout() {
        return toolbar;
    }

    public WComponent getTableDialog() {
        return dialog;
    }

    public boolean isTableDialogActive() {
        return dialog.isVisible();
    }

    /** A name unique to this table. */
    public String makeUnique(String name) {
        return getID() + "_" + name;
    }

    public void setID(String id) {
        super.setID(id);
        for (Iterator it = tableComponents.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            ((AWInputComponent) e.getValue()).setName(makeUnique((String) e.getKey()));
        }
    }

    public boolean isFeatureEnabled(int feature) {
        return (features & feature) == feature;
    }

    // ---- models

    public IExtendedTableModel getModel() {
        return model;
    }

    public void setModel(IExtendedTableModel model) {
        setModel(model, null, null);
    }

    /** The model; with a scope and id, the one kept there is used when a trigger comes. */
    public void setModel(IExtendedTableModel model, String scope, String id) {
        this.model = model == null ? new DefaultExtendedTableModel() : model;
        this.modelScope = scope;
        this.modelId = id;
        if (columnModel instanceof DefaultTableColumnModel) {
            columnModel = null;
        }
        currentPage = 0;
    }

    public ITableColumnModel getColumnModel() {
        if (columnModel == null) {
            columnModel = new DefaultTableColumnModel(model, selectionColumn);
        }
        return columnModel;
    }

    public void setColumnModel(ITableColumnModel columnModel, String scope, String id) {
        this.columnModel = columnModel;
        this.columnModelScope = scope;
        this.columnModelId = id;
    }

    private void refreshModels(TriggerContext tc) {
        Object m = ScopeConstants.lookup(tc, modelScope, modelId);
        if (m instanceof IExtendedTableModel && m != model) {
            model = (IExtendedTableModel) m;
            if (columnModel instanceof DefaultTableColumnModel) {
                columnModel = null; // the columns of the model now kept there
            }
        }
        Object cm = ScopeConstants.lookup(tc, columnModelScope, columnModelId);
        if (cm instanceof ITableColumnModel) {
            columnModel = (ITableColumnModel) cm;
        }
    }

    public boolean selectionColumnExists() {
        return getColumnModel().selectionColumnExists();
    }

    /** The selection mode of the model, or {@link #NO_SELECTION} for a table without selection column. */
    public void setSelectionMode(int mode) {
        selectionColumn = mode != NO_SELECTION;
        if (selectionColumn) {
            model.setSelectionMode(mode);
        }
        if (columnModel instanceof DefaultTableColumnModel) {
            columnModel = null;
        }
    }

    private int offset() {
        return selectionColumnExists() ? 1 : 0;
    }

    public int getColumnCount() {
        return getColumnModel().getColumnCount();
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public Object getValueAt(int viewRow, int column) {
        int modelRow = getModelRowIndex(viewRow);
        if (column < offset()) {
            return Boolean.valueOf(model.isSelectedIndex(modelRow));
        }
        return model.getValueAt(modelRow, column - offset());
    }

    public void setValueAt(Object value, int viewRow, int column) {
        if (column >= offset()) {
            model.setValueAt(value, getModelRowIndex(viewRow), column - offset());
        }
    }

    public Class getColumnClass(int column) {
        return column < offset() ? Boolean.class : model.getColumnClass(column - offset());
    }

    public int getModelRowIndex(int viewRow) {
        return model.getModelRowIndex(viewRow);
    }

    public int getViewRowIndex(int modelRow) {
        return model.getViewRowIndex(modelRow);
    }

    public boolean isRowSelected(int viewRow) {
        return model.isSelectedIndex(getModelRowIndex(viewRow));
    }

    public int getSelectedRowCount() {
        return model.getSelectedRowCount();
    }

    public int getLastSelectedModelRow() {
        return lastSelectedModelRow;
    }

    public void setRowSelectionInterval(int viewRow0, int viewRow1) {
        model.clearSelection(null);
        for (int r = Math.min(viewRow0, viewRow1); r <= Math.max(viewRow0, viewRow1); r++) {
            model.addSelectionInterval(getModelRowIndex(r), getModelRowIndex(r), null);
        }
    }

    /** The column whose filter is being edited (none: -1). */
    public int getSelectedColumn() {
        return -1;
    }

    public int getTotalRows() {
        return model.getTotalRows();
    }

    // ---- paging

    public double getRowsPerPage() {
        return rowsPerPage;
    }

    public void setRowsPerPage(Integer rows) {
        rowsPerPage = rows == null || rows.intValue() <= 0 ? Integer.MAX_VALUE : rows.intValue();
    }

    public void setRowsPerViewport(Integer rows) {
        rowsPerViewport = rows == null ? 0 : rows.intValue();
    }

    public int getMinimumRowsDisplayed() {
        return rowsPerViewport;
    }

    private boolean paged() {
        return isFeatureEnabled(FEATURE_PAGING) && rowsPerPage != Integer.MAX_VALUE;
    }

    public int getPageCount() {
        return paged() ? Math.max(1, (getRowCount() + rowsPerPage - 1) / rowsPerPage) : 1;
    }

    /** The page shown (0 is the first). */
    public int getCurrentPage() {
        return Math.min(currentPage, getPageCount() - 1);
    }

    public void setCurrentPage(int page) {
        currentPage = Math.max(0, Math.min(page, getPageCount() - 1));
    }

    public int getFirstVisibleRow() {
        return paged() ? getCurrentPage() * rowsPerPage : 0;
    }

    /** The view row after the last one shown. */
    public int getLastVisibleRow() {
        return paged() ? Math.min(getRowCount(), getFirstVisibleRow() + rowsPerPage) : getRowCount();
    }

    // ---- sorting and filters

    /** Sorts the rows by the table column; the latest sort counts most. */
    public void addSortedColumn(int column, boolean ascending) {
        sortedColumns.remove(Integer.valueOf(column));
        sortedColumns.add(0, Integer.valueOf(column));
        while (sortedColumns.size() > sortedColumnLimit) {
            sortedColumns.remove(sortedColumns.size() - 1);
        }
        getColumnModel().getColumn(column).setSortedAscending(ascending);
        Class c = getColumnClass(column);
        model.sortByColumn(column - offset(), ascending, (java.util.Comparator) comparators.get(c));
    }

    public boolean isColumnSorted(int column) {
        return sortedColumns.contains(Integer.valueOf(column));
    }

    public int getSortedColumnCount() {
        return sortedColumns.size();
    }

    /** The place (0 first) of the column among the sorted ones, or -1. */
    public int getSortedColumnIndex(int column) {
        return sortedColumns.indexOf(Integer.valueOf(column));
    }

    public int getSortedColumnLimit() {
        return sortedColumnLimit;
    }

    public void setDefaultColumnComparator(Class valueClass, java.util.Comparator comparator) {
        comparators.put(valueClass, comparator);
    }

    /** The filter class used for columns whose values are of the class. */
    public void setColumnClassFilter(Class valueClass, Class filterClass) {
        columnClassFilters.put(valueClass, filterClass);
    }

    public void setColumnFilterActive(int column, boolean active) {
        activeFilters.put(Integer.valueOf(column), Boolean.valueOf(active));
    }

    // ---- cells

    /** The renderer and cell for values of a class (instances of a renderer class are made). */
    public void setClassRenderer(Class valueClass, Class rendererClass, Object cell, Object info)
            throws RendererException {
        classRenderers.put(valueClass, new Object[] {newRenderer(rendererClass), cell});
        if (cell instanceof AWCell) {
            ((AWCell) cell).setOwner(this);
        }
    }

    public void setColumnRenderer(int column, Class rendererClass, AWCell cell, IRendererInfo info)
            throws RendererException {
        columnRenderers.put(Integer.valueOf(column), new Object[] {newRenderer(rendererClass), cell});
        if (cell != null) {
            cell.setOwner(this);
        }
    }

    private static ICellRenderer newRenderer(Class rendererClass) throws RendererException {
        try {
            return (ICellRenderer) rendererClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new RendererException("cannot create cell renderer " + rendererClass, e);
        }
    }

    private Object[] rendererEntry(int viewRow, int column) {
        Object[] entry = (Object[]) columnRenderers.get(Integer.valueOf(column - offset())); // customizers name model columns
        if (entry == null) {
            Object value = getValueAt(viewRow, column);
            for (Class c = value != null ? value.getClass() : getColumnClass(column); entry == null && c != null;
                    c = c.getSuperclass()) {
                entry = (Object[]) classRenderers.get(c);
            }
        }
        return entry != null ? entry : (Object[]) classRenderers.get(Object.class);
    }

    public ICellRenderer getCellRenderer(Object rendererInfo, int viewRow, int column) {
        Object[] e = rendererEntry(viewRow, column);
        return e == null ? null : (ICellRenderer) e[0];
    }

    public AWCell getCell(int viewRow, int column) throws RendererException {
        Object[] e = rendererEntry(viewRow, column);
        if (e == null || !(e[1] instanceof AWCell)) {
            throw new RendererException("no cell for column " + column);
        }
        return (AWCell) e[1];
    }

    public CellInfo getCellInfo(int viewRow, int column) {
        return new TableCellInfo(this, viewRow, column, getValueAt(viewRow, column), isRowSelected(viewRow));
    }

    private List editableCells() {
        List cells = new ArrayList();
        for (Iterator it = new ArrayList(classRenderers.values()).iterator(); it.hasNext();) {
            Object cell = ((Object[]) it.next())[1];
            if (cell instanceof AWEditableCell && !cells.contains(cell)) {
                cells.add(cell);
            }
        }
        for (Iterator it = columnRenderers.values().iterator(); it.hasNext();) {
            Object cell = ((Object[]) it.next())[1];
            if (cell instanceof AWEditableCell && !cells.contains(cell)) {
                cells.add(cell);
            }
        }
        return cells;
    }

    /** An input (a link, a menu) that a cell holds for the row it rendered last, by id or name; else null. */
    private AWInputComponent cellInput(String idOrName) {
        List cells = new ArrayList();
        for (Iterator it = new ArrayList(classRenderers.values()).iterator(); it.hasNext();) {
            cells.add(((Object[]) it.next())[1]);
        }
        for (Iterator it = columnRenderers.values().iterator(); it.hasNext();) {
            cells.add(((Object[]) it.next())[1]);
        }
        for (Iterator it = cells.iterator(); idOrName != null && it.hasNext();) {
            Object cell = it.next();
            WComponent c = cell instanceof WContainer ? ((WContainer) cell).findChildComponent(idOrName) : null;
            if (c instanceof AWInputComponent) {
                return (AWInputComponent) c;
            }
        }
        return null;
    }

    /** How the table's form updates the table: its selection and editable cells. */
    public IFormUpdateCallback getFDAContentCallback() {
        return selectionInput.getFormUpdateCallback();
    }

    // ---- user actions

    /** A user action: kind "WTABLE_ACTION_ITEM" (a command) or "WTABLE_ACTION_SEPARATOR". */
    public void addUserAction(String name, String text, String kind, ICommandListener listener) {
        addUserAction(name, text, kind, listener, null, null);
    }

    public void addUserAction(String name, String text, String kind, ICommandListener listener, String scope,
            String scopeId) {
        userActions.add(new Option(kind, text));
        actionNames.add(name);
        if (listener != null) {
            actionListeners.put(name, new Object[] {listener, scope, scopeId});
        }
        if (!"WTABLE_ACTION_SEPARATOR".equals(kind)) {
            WButton b = new WButton(makeUnique("user" + (actionNames.size() - 1)), text);
            b.addCommandListener(ce -> performAction(ce.getTriggerContext(), name));
            toolbar.add(b);
        }
    }

    /** The user actions as options: value the kind, text the action's text. */
    public Vector getUserActions() {
        return userActions;
    }

    private void chosenAction(CommandEvent ce) {
        TriggerContext tc = ce.getTriggerContext();
        String[] choices = {tc.getParameter(makeUnique("userActions")), tc.getParameter(makeUnique("actionBarActions"))};
        for (int i = 0; i < choices.length; i++) {
            if (choices[i] != null && choices[i].startsWith("user(") && choices[i].endsWith(")")) {
                int index = Integer.parseInt(choices[i].substring(5, choices[i].length() - 1));
                if (index >= 0 && index < actionNames.size()) {
                    performAction(tc, (String) actionNames.get(index));
                    return;
                }
            }
        }
    }

    /**
     * A table action posted in the action input (server-side selection): select(row) selects the
     * view row (a multiple selection toggles it), select(all) and select(none) all rows or none;
     * page(n) shows the page n (1 the first).
     */
    private void tableAction(CommandEvent ce) {
        TriggerContext tc = ce.getTriggerContext();
        String action = tc.getParameter(getTableComponent("action").getName());
        if (action != null && action.startsWith("page(") && action.endsWith(")")) {
            setCurrentPage(Integer.parseInt(action.substring(5, action.length() - 1)) - 1);
            return;
        }
        if (action == null || !action.startsWith("select(") || !action.endsWith(")")) {
            return;
        }
        String row = action.substring(7, action.length() - 1);
        if ("none".equals(row)) {
            model.clearSelection(tc);
        } else if ("all".equals(row)) {
            if (model.getRowCount() > 0) {
                model.setSelectionInterval(0, model.getRowCount() - 1, tc);
            }
        } else {
            int m = getModelRowIndex(Integer.parseInt(row));
            if (model.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
                model.setSelectionInterval(m, m, tc);
            } else if (model.isSelectedIndex(m)) {
                model.removeSelectionInterval(m, m, tc);
            } else {
                model.addSelectionInterval(m, m, tc);
            }
            lastSelectedModelRow = m;
        }
    }

    /** Calls the action's listener with the action's name, the table as source. */
    public void performAction(TriggerContext tc, String name) {
        Object[] e = (Object[]) actionListeners.get(name);
        if (e != null) {
            Object scoped = ScopeConstants.lookup(tc, (String) e[1], (String) e[2]);
            ((ICommandListener) (scoped instanceof ICommandListener ? scoped : e[0]))
                .commandPerformed(new CommandEvent(this, tc, name));
        }
    }

    // ---- visibility of parts

    public boolean isHeaderVisible() {
        return headerVisible;
    }

    public void setHeaderVisible(boolean visible) {
        headerVisible = visible;
    }

    public boolean isFooterVisible() {
        return footerVisible;
    }

    public void setFooterVisible(boolean visible) {
        footerVisible = visible;
    }

    public void setToolbarVisible(boolean visible) {
        toolbarVisible = visible;
        toolbar.setVisible(visible);
    }

    public boolean isFilterRowVisible() {
        return filterRowVisible;
    }

    public void setFilterRowVisible(boolean visible) {
        filterRowVisible = visible;
    }

    public boolean isPagingRowVisible() {
        return pagingRowVisible;
    }

    public void setPagingRowVisible(boolean visible) {
        pagingRowVisible = visible;
    }

    public boolean isActionbarVisible() {
        return actionbarVisible;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public boolean isAnchoring() {
        return anchoring;
    }

    public ResourceBundle getResourceBundle(Locale locale) {
        return ResourceBundle.getBundle("com.ibm.psw.wcl.nls.WclTableResources", locale == null ? Locale.getDefault() : locale);
    }

    // ---- HTML

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        refreshModels(null);
        HTMLElement div = doc.createDIVElement();
        div.setId(getID());
        IOutput formOutput = form.getOutput(rc);
        ((IHTMLDocumentFragmentOutput) formOutput).appendContentFragment(div);
        ((IHTMLDocumentFragmentOutput) formOutput).appendHeadFragment(doc.getHeadFragment());
        doc.appendToContentFragment(div);
    }

    /** The rows of the current page as an HTML table, with the selection inputs. */
    void renderRows(RenderingContext rc, HTMLDocumentFragmentWrapper doc, HTMLElement into) throws RendererException {
        HTMLTableElement table = doc.createTABLEElement();
        table.setBorder("1");
        ITableColumnModel cm = getColumnModel();
        boolean radio = model.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION;
        if (headerVisible) {
            HTMLTableRowElement tr = doc.createTRElement();
            for (int c = 0; c < cm.getColumnCount(); c++) {
                if (cm.getColumn(c).isVisible()) {
                    HTMLTableCellElement th = doc.createTHElement();
                    th.setId(cm.getColumn(c).getID());
                    th.appendChild(doc.createTextNode(String.valueOf(cm.getColumn(c).getHeaderValue())));
                    tr.appendChild(th);
                }
            }
            table.appendChild(tr);
        }
        for (int r = getFirstVisibleRow(); r < getLastVisibleRow(); r++) {
            HTMLTableRowElement tr = doc.createTRElement();
            for (int c = 0; c < cm.getColumnCount(); c++) {
                if (!cm.getColumn(c).isVisible()) {
                    continue;
                }
                HTMLTableCellElement td = doc.createTDElement();
                if (c < offset()) {
                    HTMLInputElement select = doc.createINPUTElement(radio ? "radio" : "checkbox");
                    select.setName(makeUnique(SELECT));
                    select.setValue(String.valueOf(r));
                    if (isRowSelected(r)) {
                        select.setAttribute("checked", "checked");
                    }
                    if (!isEnabled()) {
                        select.setAttribute("disabled", "disabled");
                    }
                    td.appendChild(select);
                } else {
                    ICellRenderer renderer = getCellRenderer(rc.getRendererInfo(), r, c);
                    if (renderer != null) {
                        IOutput out = renderer.renderCell(rc, getCell(r, c), getCellInfo(r, c));
                        if (out instanceof IHTMLDocumentFragmentOutput) {
                            ((IHTMLDocumentFragmentOutput) out).appendContentFragment(td);
                            ((IHTMLDocumentFragmentOutput) out).appendHeadFragment(doc.getHeadFragment());
                        }
                    } else {
                        td.appendChild(doc.createTextNode(String.valueOf(getValueAt(r, c))));
                    }
                }
                tr.appendChild(td);
            }
            table.appendChild(tr);
        }
        into.appendChild(table);
        HTMLInputElement marker = doc.createINPUTElement("hidden");
        marker.setName(makeUnique(SELECT) + "_xtra");
        marker.setValue(getFirstVisibleRow() + "-" + getLastVisibleRow());
        into.appendChild(marker);
        if (paged() && pagingRowVisible && getPageCount() > 1) {
            WButton previous = (WButton) getTableComponent("previousPage");
            WButton next = (WButton) getTableComponent("nextPage");
            previous.setVisible(true);
            next.setVisible(true);
            previous.setEnabled(getCurrentPage() > 0);
            next.setEnabled(getCurrentPage() < getPageCount() - 1);
            HTMLElement paging = doc.createDIVElement();
            appendOutput(rc, doc, paging, previous);
            paging.appendChild(doc.createTextNode(" " + (getCurrentPage() + 1) + " / " + getPageCount() + " "));
            appendOutput(rc, doc, paging, next);
            into.appendChild(paging);
            previous.setVisible(false);
            next.setVisible(false);
        }
    }

    /**
     * The input standing for the table in its form: it renders the rows and takes the posted
     * selection (the rows of the page shown) and the posted values of the editable cells; it also
     * stands for the inputs the cells rendered, so their commands reach them.
     */
    private class SelectionInput extends AWInputComponent {

        private int[] pending;

        public String getName() {
            return makeUnique(SELECT);
        }

        protected boolean matches(String idOrName) {
            if (super.matches(idOrName)) {
                return true;
            }
            for (Iterator it = editableCells().iterator(); it.hasNext();) {
                if (((AWEditableCell) it.next()).hasInput(idOrName)) {
                    return true;
                }
            }
            return cellInput(idOrName) != null;
        }

        protected Object getRequestValue(TriggerContext tc) {
            String marker = tc.getParameter(getName() + "_xtra");
            if (marker == null) {
                return null;
            }
            String[] posted = tc.getParameterValues(getName());
            List rows = new ArrayList();
            for (int i = 0; posted != null && i < posted.length; i++) {
                try {
                    rows.add(Integer.valueOf(posted[i]));
                } catch (NumberFormatException e) {
                    // not a rendered row: ignored
                }
            }
            int[] result = new int[rows.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = ((Integer) rows.get(i)).intValue();
            }
            return result;
        }

        protected void updateFromRequest(TriggerContext tc) {
            refreshModels(tc);
            pending = (int[]) getRequestValue(tc);
        }

        protected boolean validateRequestValue(TriggerContext tc, AWInputComponent submitComponent) {
            boolean valid = super.validateRequestValue(tc, submitComponent);
            for (Iterator it = editableCells().iterator(); it.hasNext();) {
                valid &= ((AWEditableCell) it.next()).handleValidate(tc);
            }
            return valid;
        }

        protected void commitRequestValue(TriggerContext tc) {
            for (Iterator it = editableCells().iterator(); it.hasNext();) {
                ((AWEditableCell) it.next()).handleExtractCurrentValues(tc);
            }
            if (pending == null || !selectionColumnExists()) {
                return;
            }
            int[] rows = pending;
            pending = null;
            if (model.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
                if (rows.length > 0) {
                    lastSelectedModelRow = getModelRowIndex(rows[0]);
                    model.setSelectionInterval(lastSelectedModelRow, lastSelectedModelRow, tc);
                }
                return;
            }
            List posted = new ArrayList();
            for (int i = 0; i < rows.length; i++) {
                posted.add(Integer.valueOf(rows[i]));
            }
            for (int r = getFirstVisibleRow(); r < getLastVisibleRow(); r++) {
                int m = getModelRowIndex(r);
                boolean selected = posted.contains(Integer.valueOf(r));
                if (selected && !model.isSelectedIndex(m)) {
                    lastSelectedModelRow = m;
                    model.addSelectionInterval(m, m, tc);
                } else if (!selected && model.isSelectedIndex(m)) {
                    model.removeSelectionInterval(m, m, tc);
                }
            }
        }

        /** A command of an input an editable cell rendered goes to that cell. */
        public boolean callCommandListeners(TriggerContext tc) {
            String trigger = tc.getParameter(com.ibm.psw.wcl.core.AWPage.TRIGGER_PARAMETER);
            for (Iterator it = editableCells().iterator(); it.hasNext();) {
                AWEditableCell cell = (AWEditableCell) it.next();
                if (cell.hasInput(trigger)) {
                    return cell.handleCommand(tc, trigger);
                }
            }
            AWInputComponent input = cellInput(trigger);
            if (input != null) {
                return input.callCommandListeners(tc);
            }
            return super.callCommandListeners(tc);
        }

        protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
            HTMLElement span = doc.createSPANElement();
            renderRows(rc, doc, span);
            doc.appendToContentFragment(span);
        }
    }

    /** Renders a value as its text. */
    public static class TextCellRenderer implements ICellRenderer {

        public IOutput renderCell(RenderingContext rc, AWCell cell, CellInfo info) throws RendererException {
            HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
            doc.appendToContentFragment(doc.createTextNode(info.getValue() == null ? "" : info.getValue().toString()));
            return doc.createOutput(rc);
        }
    }
}
