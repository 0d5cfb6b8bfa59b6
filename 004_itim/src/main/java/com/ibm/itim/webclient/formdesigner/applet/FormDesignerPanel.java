/*
 * Builds the designer's main Swing panel: a toolbar along the top, then a split pane with a form
 * tree on one side and the edit area plus a docking column on the other. One shared instance is
 * kept in a static field. It is made by create, which passes in the owning applet, or lazily by
 * getInstance, and each construction runs init. Menu items and buttons are fetched from the
 * component library by name and share listeners, which pick an action by comparing the event
 * source with the stored controls. Other classes then switch controls on and off through the
 * set...Enabled methods as form, tab and attribute state changes. The property and attribute-list
 * panels can move between the docked column and floating dialogs.
 */
package com.ibm.itim.webclient.formdesigner.applet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;

public class FormDesignerPanel extends JPanel
{
	/**
	 * Fixed when the instance is built. It selects one of the two colour sets below, and decides
	 * whether the exit item is added and wired.
	 */
	private final boolean isEnterprise = FormDesigner.isEnterprise();

	/**
	 * These texts are read from the message library once, while the instance's fields initialise,
	 * so an existing panel keeps the strings it started with.
	 */
	private String OPEN = MessageLibrary.getLabelText("OPEN");
	private String OPEN_FORMTEMPLATE = MessageLibrary.getLabelText("OPEN_FORMTEMPLATE");
	private String PROPERTIES = MessageLibrary.getLabelText("PROPERTIES");
	private String YOUR_CHANGES_WILL_BE_LOST = MessageLibrary.getMessage("YOUR_CHANGES_WILL_BE_LOST");
	private String RESET_FORM_TEMPLATE_CONFIRMATION = MessageLibrary.getMessage("RESET_FORM_TEMPLATE_CONFIRMATION");
	private String EMPTY_FORM_TO_SAVE = MessageLibrary.getMessage("EMPTY_FORM_TO_SAVE");
	private String LABEL_REQUIRED = MessageLibrary.getMessage("LABEL_REQUIRED");

    private String MESSAGE = MessageLibrary.getLabelText("MESSAGE");
    private String ERROR_MESSAGE = MessageLibrary.getLabelText("ERROR_MESSAGE");
    private String CONFIRM_MESSAGE = MessageLibrary.getLabelText("CONFIRM_MESSAGE");

	/**
	 * The shared panel. create replaces it, getInstance fills it when empty, and destroy clears
	 * it.
	 */
	private static FormDesignerPanel instance = null;

	/**
	 * Gates only showMessage; the error and confirm dialogs ignore it.
	 */
	private boolean messageVisible = true;

	/**
	 * Only the applet constructor sets this, so a panel built through the no-argument path holds
	 * null here.
	 */
	private FormDesigner parentApplet = null;

	/**
	 * Static, and reassigned by every constructor from the library's own singleton.
	 */
	private static ComponentLibrary library = null;

	//main panel components
	private JPanel panel = new JPanel(new BorderLayout());

	/**
	 * Docking column beside the edit panel. While docked, the list-control panel sits at NORTH and
	 * the property panel at CENTER; the float methods take them out and the dock methods put them
	 * back.
	 */
	private JPanel eastPanel = new JPanel(new BorderLayout());

	//menubar
	private static JMenuBar menuBar = null;

	//toolbar components!!
	private static JToolBar toolBar = null;




	//set colors for Enterprise version
	private static final Color NAV_COLOR_ENTERPRISE = new Color(16,61,118); //deep blue

	private static final Color HEADER_COLOR_ENTERPRISE = new Color(204, 204, 153);

	private static final Color PAGE_COLOR_ENTERPRISE = new Color(231,231,207);

	//set colors for Express version
	private static final Color NAV_COLOR_EXPRESS = new Color(0,51,169); //blue

	private static final Color HEADER_COLOR_EXPRESS = new Color(203,203,203); //gray

	private static final Color PAGE_COLOR_EXPRESS = new Color(255,255,255); //white

	/**
	 * NAV_COLOR paints the menu bar, toolbar, scroll thumb and several foregrounds. HEADER_COLOR
	 * is used for selections, and PAGE_COLOR for tree, table, list and panel backgrounds.
	 */
	private final Color NAV_COLOR = isEnterprise? NAV_COLOR_ENTERPRISE:NAV_COLOR_EXPRESS;

	private final Color HEADER_COLOR = isEnterprise? HEADER_COLOR_ENTERPRISE:HEADER_COLOR_EXPRESS;

	private final Color PAGE_COLOR = isEnterprise? PAGE_COLOR_ENTERPRISE:PAGE_COLOR_EXPRESS;

	/**
	 * Maps each name given to createMenu or createMenuItem to its component, so setMenuEnabled can
	 * find it. It is static, so a later build overwrites entries under the same name.
	 */
	private static Hashtable uiTable = new Hashtable();

	private static Hashtable uiImageTable = new Hashtable();

	private Properties properties = null;

	/**
	 * Toolbar buttons and most menu items are static, so they are shared by every instance and
	 * rebuilt by each init; the listeners compare event sources against whatever they last held.
	 */
	private static JButton bOpen;
	private static JButton bSave;
	private static JButton bPreview;
	private static JButton bDeleteAttribute;
	private static JButton bShiftUp;
	private static JButton bShiftDown;
	private static JButton bTab;
	private static JButton bDeleteTab;
	private static JButton bLeft;
	private static JButton bRight;
	private static JButton bFloatAttributeList;
	private static JButton bFloatProperty;
	private static JButton bViewSource;

	private static JMenu menuForm;
	private static JMenuItem miOpenForm;
	private static JMenuItem miSaveForm;
	private static JMenuItem miResetForm;
	private static JMenuItem miLoadDefaultForm;
	private static JMenuItem miExit;

	private static JMenu menuTab;
	private static JMenuItem miAddTab;
	private static JMenuItem miRenameTab;
	private static JMenuItem miShiftTabLeft;
	private static JMenuItem miShiftTabRight;
	private static JMenuItem miDeleteTab;

	private JMenu menuAttribute;
	private JMenuItem miMoveUpAttribute;
	private JMenuItem miMoveDownAttribute;
	private JMenuItem miDeleteAttribute;
	private JMenuItem miEditAttribute;

	private static JMenu menuChangeTo;

	private static JMenu menuView;
	private static JMenuItem miAttributeList;
	private static JMenuItem miProperty;
	private static JMenuItem miSource;

	private static JMenu menuHelp;
	private static JMenuItem miAbout;

	private static Vector uiMenuVec;
	private static Vector uiButtonVec;

	/**
	 * Record whether each floating dialog has been placed once. init resets both, so the first
	 * float after a rebuild computes a fresh position, and later floats reopen the dialog wherever
	 * it was.
	 */
	private static boolean listControlShown = false;
	private static boolean propertyShown = false;

	/**
	 * Reached only from getInstance when no instance exists, for example before create or after
	 * destroy.
	 */
	private FormDesignerPanel()
	{
		library = ComponentLibrary.getInstance();
		init();
	}

	private FormDesignerPanel(FormDesigner applet)
	{
		parentApplet = applet;
		library = ComponentLibrary.getInstance();
		init();
	}

	/**
	 * Replaces any current instance outright, which rebuilds all the static controls and
	 * re-registers their library listeners.
	 */
	public static void create(FormDesigner applet)
	{
		instance = new FormDesignerPanel(applet);
	}

	/**
	 * Returns the panel made by create if one is held; otherwise it builds one with no parent
	 * applet.
	 */
	public static FormDesignerPanel getInstance()
	{
		if(instance==null) instance = new FormDesignerPanel();
		return instance;
	}

	public FormDesigner getParentApplet()
	{
		return parentApplet;
	}

	/**
	 * Registers the menu under its name so setMenuEnabled can toggle it later.
	 */
	public JMenu createMenu(String name)
	{
		JMenu menu = library.getMenu(name);
		uiTable.put(name, menu);
		return menu;
	}

	public JMenuItem createMenuItem(String name)
	{
		JMenuItem item = library.getMenuItem(name);
		uiTable.put(name, item);
		return item;
	}

	/**
	 * Looks the menu or menu item up in uiTable by the name createMenu or createMenuItem was given,
	 * e.g. "tab"; a name that was never put there yields null and a NullPointerException on the
	 * cast call.
	 */
	public void setMenuEnabled(String name, boolean setting)
	{
		((JComponent)uiTable.get(name)).setEnabled(setting);
	}

	/**
	 * Unlike menus, buttons are not put into uiTable, so setMenuEnabled cannot reach them.
	 */
	public JButton createButton(String name)
	{
		return library.getButton(name);
	}

	/**
	 * The order matters. setupLF runs first so the UIManager colours are in place before any
	 * component is created and installs its UI, and setupToolbar sets this panel's BorderLayout,
	 * which setupPanel relies on when it adds the split pane at CENTER.
	 */
	public void init()
	{
		listControlShown = false;
		propertyShown = false;
		setupLF();

		setupMenu();
		setupToolbar();

		setupPanel();


	}

	/**
	 * Every menu and item is made through createMenu or createMenuItem, so all of them land in
	 * uiTable. Listeners are attached by name through the library, so they reach the library's
	 * component for that name, which is the same object stored in the fields here.
	 */
	private void setupMenu()
	{
		//Create menu
		menuForm = createMenu("form");
		miOpenForm = createMenuItem("openForm");
		miSaveForm = createMenuItem("saveForm");
		miResetForm = createMenuItem("resetForm");
		miLoadDefaultForm = createMenuItem("loadDefaultForm");
		miExit = createMenuItem("exit");

		menuTab = createMenu("tab");
		miAddTab = createMenuItem("addTab");
		miRenameTab = createMenuItem("renameTab");
		miShiftTabLeft = createMenuItem("shiftTabLeft");
		miShiftTabRight = createMenuItem("shiftTabRight");
		miDeleteTab = createMenuItem("deleteTab");

		menuAttribute = createMenu("attribute");
		miMoveUpAttribute = createMenuItem("moveUpAttribute");
		miMoveDownAttribute = createMenuItem("moveDownAttribute");
		miDeleteAttribute = createMenuItem("deleteAttribute");
		miEditAttribute = createMenuItem("editAttribute");

		menuChangeTo = createMenu("changeTo");
		// The change-to submenu gets one item per widget in sorted order, named by the widget
		// name, so those names share uiTable with the fixed item names.
		Collection widgets = WidgetSet.getInstance().getSortedWidgets();
		for(Iterator itr=widgets.iterator(); itr.hasNext(); )
		{
			Widget widget = (Widget)itr.next();
			JMenuItem mi = createMenuItem(widget.getName());
			menuChangeTo.add(mi);
		}

		menuView = createMenu("view");
		miAttributeList = createMenuItem("floatAttributeList");
		miProperty = createMenuItem("floatProperty");
		miSource = createMenuItem("viewSource");

		menuHelp = createMenu("help");
		miAbout = createMenuItem("about");

		//Assign action listeners to menu
		HelpActionListener helpListener = new HelpActionListener();
		library.addMenuItemListener("about", helpListener);

		ToolbarActionListener toolbarListener = new ToolbarActionListener();
		library.addMenuItemListener("openForm", toolbarListener);
		library.addMenuItemListener("saveForm", toolbarListener);
		library.addMenuItemListener("previewForm", toolbarListener);
		library.addMenuItemListener("resetForm", toolbarListener);
		// Exit is wired and added to the Form menu only in the enterprise build.
		if(isEnterprise)
			library.addMenuItemListener("exit", toolbarListener);

		library.addMenuItemListener("addTab", toolbarListener);
		library.addMenuItemListener("shiftTabLeft", toolbarListener);
		library.addMenuItemListener("shiftTabRight", toolbarListener);
		library.addMenuItemListener("deleteTab", toolbarListener);
		library.addMenuItemListener("about", toolbarListener);
		//assemble menuBar

		JMenuBar menuBar = new JMenuBar();

		menuForm.add(miOpenForm);
		menuForm.add(miSaveForm);
		menuForm.add(miResetForm);
		if(isEnterprise)
			menuForm.add(miExit);

		menuTab.add(miAddTab);
		menuTab.add(miRenameTab);
		menuTab.add(miShiftTabLeft);
		menuTab.add(miShiftTabRight);
		menuTab.add(miDeleteTab);

		menuAttribute.add(miEditAttribute);
		menuAttribute.add(miDeleteAttribute);
		menuAttribute.add(miMoveUpAttribute);
		menuAttribute.add(miMoveDownAttribute);
		menuAttribute.add(menuChangeTo);

		menuView.add(miAttributeList);
		menuView.add(miProperty);
		menuView.add(miSource);

		menuHelp.add(miAbout);


		menuBar.add(menuForm);
		menuBar.add(menuTab);
		menuBar.add(menuAttribute);
		menuBar.add(menuView);
		menuBar.setBackground(NAV_COLOR);
		// Inside this method the local menuBar shadows the static field; this.menuBar writes the
		// static field, so getMenuBar on any instance returns the bar built last.
		this.menuBar = menuBar;
	}

	public JMenuBar getMenuBar()
	{
		return menuBar;
	}

	/**
	 * Only the menu item is toggled, because the toolbar has no edit-attribute button.
	 */
	public void setEditMenuItemEnabled(boolean setting)
	{
		miEditAttribute.setEnabled(setting);
	}

	/**
	 * Lays the toolbar out left to right: open/save/preview, a separator, one button per original
	 * widget, attribute delete and shift, a separator, the four tab buttons, a separator, then the
	 * three view buttons. Most file and tab controls start disabled until setOpenFormEnabled or
	 * setFormMenuEnabled turns them on.
	 */
	private void setupToolbar()
	{
		//Create Toolbar buttons
		bOpen = createButton("openForm");
		bSave = createButton("saveForm");
		bPreview = createButton("previewForm");
		bDeleteAttribute = createButton("deleteAttribute");
		bShiftUp = createButton("shiftUp");
		bShiftDown = createButton("shiftDown");
		bTab = createButton("newTab");
		bDeleteTab = createButton("deleteTab");
		bLeft = createButton("shiftTabLeft");
		bRight = createButton("shiftTabRight");
		bFloatAttributeList = createButton("floatAttributeList");
		bFloatProperty = createButton("floatProperty");
		bViewSource = createButton("viewSource");

		//Assemble toolbar
		JToolBar toolbar = new JToolBar();

		toolbar.add(bOpen);
		toolbar.add(bSave);
		toolbar.add(bPreview);

		toolbar.addSeparator();

		//create top panel with the draggable widgets

		//Default widgets
		Collection widgets = WidgetSet.getInstance().getOriginalWidgets();
		for(Iterator itr=widgets.iterator(); itr.hasNext(); )
		{
			Widget widget = (Widget)itr.next();

			JButton button = createButton(widget.getName());
			toolbar.add(button);
		}

		toolbar.add(bDeleteAttribute);
		toolbar.add(bShiftUp);
		toolbar.add(bShiftDown);
		toolbar.addSeparator();
		toolbar.add(bTab);
		toolbar.add(bDeleteTab);
		toolbar.add(bLeft);
		toolbar.add(bRight);

		toolbar.addSeparator();
		toolbar.add(bFloatAttributeList);
		toolbar.add(bFloatProperty);
		toolbar.add(bViewSource);

		toolbar.setFloatable(false);
		// Pins the height at 25 pixels and keeps the width the layout computed.
		toolbar.setPreferredSize(new Dimension(toolbar.getPreferredSize().width,25));


		//Assign action listeners to toolbar buttons
		ToolbarActionListener toolbarListener = new ToolbarActionListener();



		library.addButtonListener("openForm", toolbarListener);
		library.addButtonListener("saveForm", toolbarListener);
		library.addButtonListener("previewForm", toolbarListener);

		library.addButtonListener("newTab", toolbarListener);
		library.addButtonListener("deleteTab", toolbarListener);
		library.addButtonListener("shiftTabLeft", toolbarListener);
		library.addButtonListener("shiftTabRight", toolbarListener);
		library.addButtonListener("delete", toolbarListener);

		// Each view action is wired to both its button and its menu item under the same name, so
		// either one floats or shows the same thing.
		ViewListener viewListener = new ViewListener();
		library.addButtonListener("floatAttributeList", viewListener);
		library.addMenuItemListener("floatAttributeList", viewListener);
		library.addButtonListener("floatProperty", viewListener);
		library.addMenuItemListener("floatProperty", viewListener);
		library.addButtonListener("viewSource", viewListener);
		library.addMenuItemListener("viewSource", viewListener);

		//disable tab related buttons first
		bOpen.setEnabled(false);
		miOpenForm.setEnabled(false);
		bSave.setEnabled(false);
		miSaveForm.setEnabled(false);
		miResetForm.setEnabled(false);
		miLoadDefaultForm.setEnabled(false);
		bLeft.setEnabled(false);
		miShiftTabLeft.setEnabled(false);
		bRight.setEnabled(false);
		miShiftTabRight.setEnabled(false);

		miAddTab.setEnabled(false);
		miRenameTab.setEnabled(false);
		miDeleteTab.setEnabled(false);
		miSource.setEnabled(false);

		bTab.setEnabled(false);
		bDeleteTab.setEnabled(false);
		bLeft.setEnabled(false);
		bRight.setEnabled(false);

		bViewSource.setEnabled(false);

		// This assigns the static toolBar field. Setting the layout here is what lets setupPanel
		// place the split pane at CENTER under the toolbar.
		this.toolBar = toolbar;
		this.setLayout(new BorderLayout());
		this.add(toolbar, BorderLayout.NORTH);

	}

	/**
	 * The editor panel takes the centre of the inner panel, and the docking column sits beside it.
	 * For bidi languages the column goes WEST and the tree goes to the right of the split;
	 * otherwise the column goes EAST and the tree sits on the left. Both side panels get a
	 * preferred size of 200x200, or 160x160 outside the enterprise build, and the column starts
	 * empty until a dock method fills it.
	 */
	public void setupPanel()
	{
		panel.add(EditPanel.getInstance(), BorderLayout.CENTER);

		int panelWidth = 200;
		int panelHeight = 200;

		if(!FormDesigner.isEnterprise())
		{
			panelWidth = 160;
			panelHeight = 160;
		}


		eastPanel.setLayout(new BorderLayout());

		ListControlPanel.getInstance().setPreferredSize(new Dimension(panelWidth, panelHeight));
		ControlPropertyPanel.getInstance().setPreferredSize(new Dimension(panelWidth, panelHeight));

		JSplitPane splitPane = null;
		if (FormDesigner.isBidiLanguage())
		{
			panel.add(eastPanel, BorderLayout.WEST);
			splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, panel, FormTreePanel.getInstance());
		}
		else
		{
			panel.add(eastPanel, BorderLayout.EAST);
			splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, FormTreePanel.getInstance(), panel);
		}

		splitPane.setOneTouchExpandable(true);

		this.add(splitPane, BorderLayout.CENTER);

		ControlPropertyPanel.getInstance().setBorder(new TitledBorder(PROPERTIES));

		// Re-installs this panel's UI delegate from the UIManager defaults written in setupLF.
		updateUI();
	}

	/**
	 * BorderLayout holds one component per region, so if the list panel is docked it is first
	 * moved to NORTH, which leaves CENTER free for the property panel.
	 */
	public void dockPropertyPanel()
	{
		if(eastPanel.isAncestorOf(ListControlPanel.getInstance()))
		{
			eastPanel.remove(ListControlPanel.getInstance());
			eastPanel.add(ListControlPanel.getInstance(), BorderLayout.NORTH);
		}
		eastPanel.add(ControlPropertyPanel.getInstance(),BorderLayout.CENTER);
		eastPanel.updateUI();
	}

	/**
	 * Takes the property panel out of the column, and moves a docked list panel to CENTER so it
	 * fills the column. On the first float only, the dialog is placed 200 pixels in from the
	 * panel's right edge at its top. For example, a panel at screen x 100 and 900 wide gives x =
	 * 800, shifted down by the list dialog's height if that dialog is showing. getLocationOnScreen
	 * throws unless the panel is showing.
	 */
	public void floatPropertyPanel()
	{
		eastPanel.remove(ControlPropertyPanel.getInstance());

		if(eastPanel.isAncestorOf(ListControlPanel.getInstance()))
		{
			eastPanel.remove(ListControlPanel.getInstance());
			eastPanel.add(ListControlPanel.getInstance(), BorderLayout.CENTER);
		}

		eastPanel.updateUI();
		if(propertyShown==false)
		{
		int x = FormDesignerPanel.getInstance().getLocationOnScreen().x+FormDesignerPanel.getInstance().getWidth()-200;
		int y = FormDesignerPanel.getInstance().getLocationOnScreen().y;

		if(ListControlDialog.getInstance().isVisible())
		{
			y += ListControlDialog.getInstance().getHeight();
		}

		ControlPropertyDialog.getInstance().setLocation(x,y);
		propertyShown = true;
		}
		ControlPropertyDialog.getInstance().showDialog();
	}

	/**
	 * Always places the list panel at NORTH; CENTER keeps whatever property panel is docked, or
	 * stays empty.
	 */
	public void dockListControlPanel()
	{
		eastPanel.add(ListControlPanel.getInstance(), BorderLayout.NORTH);
		eastPanel.updateUI();
	}

	/**
	 * Mirrors floatPropertyPanel. It removes the list panel, keeps a docked property panel at
	 * CENTER, and on the first float places the list dialog at the same spot, or below the
	 * property dialog when that dialog is visible.
	 */
	public void floatListControlPanel()
	{
		eastPanel.remove(ListControlPanel.getInstance());

		if(eastPanel.isAncestorOf(ControlPropertyPanel.getInstance()))
		{
			eastPanel.remove(ControlPropertyPanel.getInstance());
			eastPanel.add(ControlPropertyPanel.getInstance(), BorderLayout.CENTER);
		}

		eastPanel.updateUI();

		if(listControlShown==false)
		{
		int x = FormDesignerPanel.getInstance().getLocationOnScreen().x+FormDesignerPanel.getInstance().getWidth()-200;
		int y = FormDesignerPanel.getInstance().getLocationOnScreen().y;

		if(ControlPropertyDialog.getInstance().isVisible())
		{
			y += ControlPropertyDialog.getInstance().getHeight();

		}

		ListControlDialog.getInstance().setLocation(x,y);
		listControlShown = true;
		}
		ListControlDialog.getInstance().showDialog();
	}

	public JToolBar getToolBar()
	{
		return toolBar;
	}

	/**
	 * Writes global UIManager defaults, so the colours apply to every Swing component created
	 * afterwards, not only this panel. ToolTip.background is put twice, and the later NAV_COLOR
	 * value is the one that remains.
	 */
	private void setupLF()
	{
		UIManager.put("ToolBar.background", NAV_COLOR);

		UIManager.put("Tree.textBackground", PAGE_COLOR);
		UIManager.put("Tree.background", PAGE_COLOR);

		UIManager.put("Tree.selectionBackground", HEADER_COLOR);

        UIManager.put("Table.selectionBackground", HEADER_COLOR);

        UIManager.put("Table.focusCellBackground", HEADER_COLOR);

	    UIManager.put("Table.background", PAGE_COLOR);

	    UIManager.put("TabbedPane.selected", PAGE_COLOR);

	    UIManager.put("ToolTip.background", PAGE_COLOR);

	    UIManager.put("Button.foreground", NAV_COLOR);

	    UIManager.put("List.background", PAGE_COLOR);

	    UIManager.put("List.selectionBackground", HEADER_COLOR);

	    UIManager.put("Menu.selectionBackground", HEADER_COLOR);

	    UIManager.put("MenuItem.selectionForeground", HEADER_COLOR);

	    UIManager.put("PopupMenu.background", NAV_COLOR);
	    UIManager.put("PopupMenu.foreground", NAV_COLOR);

	 	UIManager.put("ScrollBar.background", HEADER_COLOR);
	 	UIManager.put("ScrollBar.thumb", NAV_COLOR);

	 	UIManager.put("Panel.background", PAGE_COLOR);

	 	UIManager.put("ToolTip.background", NAV_COLOR);
	 	UIManager.put("ToolTip.foreground", HEADER_COLOR);

	 	UIManager.put("CheckBox.foreground", NAV_COLOR);
	 	UIManager.put("RadioButton.foreground", NAV_COLOR);

        UIManager.put("ToggleButton.select", HEADER_COLOR);
        UIManager.put("ToggleButton.focus", NAV_COLOR);
	}

	/**
	 * Open and load-default are toggled together. When enabled, the menu text and tooltip become
	 * the OPEN label, a space and the form name, for example OPEN plus " " plus "Person". When
	 * disabled, formName is ignored and the generic template label is shown.
	 */
	public void setOpenFormEnabled(boolean setting, String formName)
	{
		miOpenForm.setEnabled(setting);
		miLoadDefaultForm.setEnabled(setting);
		bOpen.setEnabled(setting);
		if(setting)
		{
			miOpenForm.setText(OPEN + " " + formName);
			bOpen.setToolTipText(OPEN + " " + formName);
		}

		else
		{
			miOpenForm.setText(OPEN_FORMTEMPLATE);
			bOpen.setToolTipText(OPEN_FORMTEMPLATE);
		}
	}

	/**
	 * Toggles the controls that need an open form. The shift-tab, move-up/down and open controls
	 * stay under their own setters, and the float buttons are toggled while their View menu items
	 * are not.
	 */
	public void setFormMenuEnabled(boolean setting)
	{
		//tab related
		miSaveForm.setEnabled(setting);
		miResetForm.setEnabled(setting);
		miAddTab.setEnabled(setting);
		miRenameTab.setEnabled(setting);
		miDeleteTab.setEnabled(setting);
		miSource.setEnabled(setting);


		//tab button related
		bSave.setEnabled(setting);
		bDeleteAttribute.setEnabled(setting);

		bTab.setEnabled(setting);

		bDeleteTab.setEnabled(setting);
		bFloatAttributeList.setEnabled(setting);
		bFloatProperty.setEnabled(setting);

		bViewSource.setEnabled(setting);
	}

	/**
	 * Each of these setters keeps a menu item and its matching toolbar button in step.
	 */
	public void setControlUpEnabled(boolean setting)
	{
		miMoveUpAttribute.setEnabled(setting);
		bShiftUp.setEnabled(setting);
	}

	public void setControlDownEnabled(boolean setting)
	{
		miMoveDownAttribute.setEnabled(setting);
		bShiftDown.setEnabled(setting);
	}

	public void setShiftTabLeftEnabled(boolean setting)
	{
		miShiftTabLeft.setEnabled(setting);
		bLeft.setEnabled(setting);
	}

	public void setShiftTabRightEnabled(boolean setting)
	{
		miShiftTabRight.setEnabled(setting);
		bRight.setEnabled(setting);
	}

	/**
	 * Disabling the submenu blocks all of its per-widget items at once.
	 */
	public void setChangeToEnabled(boolean setting)
	{
		menuChangeTo.setEnabled(setting);
	}


	//Listeners for menus!!!!!
	public class ToolbarActionListener implements ActionListener
	{
		/**
		 * Checks the session timeout through the current singleton's applet before any action
		 * runs. After that, the first branch whose source matches wins; each branch accepts the
		 * stored field or the library's component for the same name, which here are the same
		 * object.
		 */
		public void actionPerformed(ActionEvent event)
		{
			getInstance().getParentApplet().checkSessionTimeout();
			EditPanel editPane = EditPanel.getInstance();


			Object obj = event.getSource();
			if((obj==bTab)||(obj==miAddTab)||(obj==library.getMenuItem("addTab")))
				editPane.createTab();

			else if((obj == miRenameTab)||(obj==library.getMenuItem("renameTab")))
			{
				EditPanel.getInstance().renameTab();
			}
			else if((obj==bDeleteTab)||(obj==miDeleteTab)||(obj==library.getMenuItem("deleteTab")))
				editPane.deleteTab();

			else if((obj==bLeft)||(obj==miShiftTabLeft)||(obj==library.getMenuItem("shiftTabLeft")))
				editPane.shiftTabLeft();

			else if((obj==bRight)||(obj==miShiftTabRight)||(obj==library.getMenuItem("shiftTabRight")))
				editPane.shiftTabRight();

			else if((obj==bOpen)||(obj==library.getMenuItem("openForm")))
			{
				FormTreePanel.getInstance().openSelectedNode();
			}

			//add saveform event handling code
			else if((obj==bSave)||(obj==library.getMenuItem("saveForm")))
			{
				// Saving needs at least one item and labels on the form. An empty form gets an
				// information message, which showMessage can suppress; missing labels get an error
				// dialog; otherwise the template is saved.
				if(!editPane.hasItem())
					FormDesignerPanel.this.showMessage(EMPTY_FORM_TO_SAVE);
				else if(!EditPanel.getInstance().hasLabels())
					JOptionPane.showMessageDialog(FormDesignerPanel.getInstance(),
						LABEL_REQUIRED, ERROR_MESSAGE, JOptionPane.ERROR_MESSAGE);
				else
					saveTemplate();
			}
			else if(obj==library.getMenuItem("resetForm"))
			{
				// These puts change the global OptionPane button texts, so every later option
				// dialog also shows these translated labels. Only a YES answer resets the form; NO
				// or closing the dialog leaves it unchanged.
				UIManager.put("OptionPane.yesButtonText", MessageLibrary.getLabelText("YES"));
				UIManager.put("OptionPane.noButtonText", MessageLibrary.getLabelText("NO"));
				UIManager.put("OptionPane.cancelButtonText", MessageLibrary.getLabelText("CANCEL"));

				int res = JOptionPane.showConfirmDialog(null, YOUR_CHANGES_WILL_BE_LOST, MESSAGE,
					 JOptionPane.YES_NO_OPTION);

				if(res==JOptionPane.YES_OPTION)
				{
					EditPanel.getInstance().resetForm();
				}
			}
			else if(obj==library.getMenuItem("loadDefaultForm"))
			{
				// A null document leaves the current form untouched. Otherwise the panel is
				// cleared before the default is loaded, and the form controls are enabled.
				Document xmlDoc = parentApplet.getDefaultForm(editPane.getFormName());
				if(xmlDoc!=null)
				{
					EditPanel.getInstance().clearPanel();
					EditPanel.getInstance().load(xmlDoc);
					FormDesignerPanel.getInstance().setFormMenuEnabled(true);
				}
			}

			//add preview event handling code
			else if((obj==bPreview)||(obj==library.getMenuItem("previewForm")))
			{
				// Preview sends the preview XML to the applet only when the form has at least one
				// item.
				if(editPane.hasItem())
				{
					parentApplet.previewForm(EditPanel.getInstance().getPreviewXML());
				}
				else
				{
					showMessage("no form to preview");
				}
			}

			else if(obj==library.getMenuItem("exit"))
			{
				parentApplet.exitDesigner();
			}
			else if(obj==library.getMenuItem("about"))
				AboutDialog.getInstance().show();


		}
	}

	/**
	 * The form name is URL-encoded as UTF-8 before it is passed on, so "My Form" becomes
	 * "My+Form". saveCurrentForm runs only if saveForm returns without throwing. UTF-8 is a
	 * charset every Java platform must support, so the catch branch does not run in practice.
	 */
	public void saveTemplate()
	{
		try
		{
			parentApplet.saveForm(URLEncoder.encode(EditPanel.getInstance().getFormName(), "UTF-8"),
											EditPanel.getInstance().getTemplateXML());
			EditPanel.getInstance().saveCurrentForm();
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	public class ViewListener implements ActionListener
	{
		/**
		 * Floats the list or property panel, or shows the source dialog, after the same
		 * session-timeout check the toolbar listener does.
		 */
		public void actionPerformed(ActionEvent event)
		{
			getInstance().getParentApplet().checkSessionTimeout();
			Object obj = event.getSource();
			if((obj==bFloatAttributeList)||(obj==library.getMenuItem("floatAttributeList")))
			{
				floatListControlPanel();
			}
			else if((obj==bFloatProperty)||(obj==library.getMenuItem("floatProperty")))
			{
				floatPropertyPanel();
			}
			else if((obj==bViewSource)||(obj==library.getMenuItem("viewSource")))
			{
				// update runs before positioning so the dialog is measured with fresh content. It
				// is then centred over the applet: x = applet screen x + (panel width - dialog
				// width) / 2. For example, 50 + (800 - 400) / 2 = 250.
				ViewSourceDialog.getInstance().update();
				ViewSourceDialog.getInstance().setLocation((int)FormDesignerPanel.getInstance().getParentApplet().getLocationOnScreen().getX()+(FormDesignerPanel.getInstance().getWidth()-ViewSourceDialog.getInstance().getWidth())/2, (int)FormDesignerPanel.getInstance().getParentApplet().getLocationOnScreen().getY()+(FormDesignerPanel.getInstance().getHeight()-ViewSourceDialog.getInstance().getHeight())/2);
				ViewSourceDialog.getInstance().setVisible(true);
			}
		}
	}

	public class HelpActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			event.getSource();
		}
	}

	/**
	*   Preview Dialog
	*/
	public void openPreviewDialog(String content) {

		// Opens a non-modal, read-only HTML view sized 200x400, with a Close button that disposes
		// the dialog. Any exception is printed to standard output, and no dialog appears.
		try {

			JDialog dialog = new JDialog(FormDesigner.getParentFrame(this), "Preview Form Template", false);

		JEditorPane ep = new JEditorPane();
		ep.setContentType("text/html");
		// the page names its charset, which would make the HTML kit drop the text
		ep.getDocument().putProperty("IgnoreCharsetDirective", Boolean.TRUE);
		ep.setText(content);
		ep.setEditable(false);

		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(BorderLayout.CENTER, ep);
		JButton close = new JButton("Close");
		close.addActionListener(event -> dialog.dispose());
		dialog.getContentPane().add(BorderLayout.SOUTH, close);

		dialog.setSize(200,400);
		dialog.show();

		} catch (Exception e) {

			System.out.println("Preview error: "+e.toString());

		}
	}

	/**
	 * Does nothing while messageVisible is false.
	 */
	public void showMessage(String message)
	{
		if(messageVisible) JOptionPane.showMessageDialog(this, message, MESSAGE, JOptionPane.INFORMATION_MESSAGE);
	}

	public void showErrorMessage(String message)
	{
		JOptionPane.showMessageDialog(this, message, ERROR_MESSAGE, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Returns the JOptionPane result: YES_OPTION, NO_OPTION, CANCEL_OPTION, or CLOSED_OPTION if
	 * the dialog is closed.
	 */
	public int showConfirmMessage(String message)
	{
		return JOptionPane.showConfirmDialog(this, message, CONFIRM_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
	}

	/**
	 * Drops only the singleton reference. The static controls and uiTable keep their contents
	 * until the next init overwrites them, and a later getInstance without create builds a panel
	 * with no applet.
	 */
	public static void destroy()
	{
		instance = null;
	}
}
