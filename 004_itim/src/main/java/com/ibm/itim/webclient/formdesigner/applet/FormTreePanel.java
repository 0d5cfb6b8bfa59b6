/*
 * Shows a tree of object categories and their classes, fills it on demand, and opens a class's
 * form in the editor when a class node is activated. openRootNode fetches a categories document
 * from the parent applet and has FormTreeParser turn it into label-to-name maps. loadCategories
 * then shows those maps under a hidden root. A double-click or Enter goes to openSelectedNode. By
 * node kind, it either loads a category's classes through loadClasses or, after an optional save
 * prompt, opens a form through openForm. The panel and the parser are both singletons whose state
 * carries over between calls, and lastSelectedPath is static, so destroy does not clear it.
 */
package com.ibm.itim.webclient.formdesigner.applet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;

public class FormTreePanel extends JPanel {
    /**
     * The one shared panel. getInstance creates it on first use and destroy drops it.
     */
    private static FormTreePanel instance = null;
    
    private String DO_YOU_WANT_TO_SAVE_CURRENT_FORM = MessageLibrary.getMessage("DO_YOU_WANT_TO_SAVE_CURRENT_FORM");
    private String OPEN_FORM_TEMPLATE_CONFIRMATION = MessageLibrary.getMessage("OPEN_FORM_TEMPLATE_CONFIRMATION");
    private String EMPTY_FORM_NODE = MessageLibrary.getMessage("EMPTY_FORM_NODE");
    private String INVALID_FORM_NODE = MessageLibrary.getMessage("INVALID_FORM_NODE");
    private String NULL_FORM = MessageLibrary.getMessage("NULL_FORM");
    private String FORM_LOAD_SUCCESSFUL = MessageLibrary.getMessage("FORM_LOAD_SUCCESSFUL");
   
    /**
     * Preferred and minimum size of the scroll pane. Outside enterprise mode the width drops by
     * 60, from 180 to 120.
     */
    private int windowHeight = 460;
    private int windowWidth = 180;
    
    private String LOADING = MessageLibrary.getLabelText("loading");
    
    private String EMPTY = MessageLibrary.getMessage("EMPTY");
    
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("Home");
    /**
     * The true flag makes the model ask each node whether it allows children, rather than whether
     * it has any, when it decides if the node is a leaf.
     */
    DefaultTreeModel model = new DefaultTreeModel(root, true);
    JTree tree = new JTree(model);
    /**
     * Path of the class node whose form was opened last. Cancel in the save prompt puts the
     * selection back on this path.
     */
    private static TreePath lastSelectedPath = null;
    
    /**
     * Builds the panel on the first call and returns that same panel until destroy clears it.
     */
    public static FormTreePanel getInstance(){
        if(instance==null){
            instance = new FormTreePanel();
        }
        return instance;
    }
    
    private FormTreePanel(){
        // Express mode shows fewer categories, so the tree is given a narrower width.
        if (!FormDesigner.isEnterprise()) {
            windowWidth = windowWidth - 60;
        }
        tree.addKeyListener(new TreeKeyListener(this));
        tree.addMouseListener(new TreeMouseListener(this));
        // Any new lead selection counts as activity for the applet's session-timeout check.
        // Selecting a class node also enables the open-form action for its class name. A cleared
        // selection (null lead path) does nothing.
        tree.addTreeSelectionListener(new TreeSelectionListener(){
        	public void valueChanged(TreeSelectionEvent e){
        		TreePath p = e.getNewLeadSelectionPath();
        		if(p!=null){
        			FormDesignerPanel.getInstance().getParentApplet().checkSessionTimeout();
        			DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.getLastPathComponent();
        			if(node instanceof ClassTreeNode){
        				FormDesignerPanel.getInstance().setOpenFormEnabled(true, ((ClassTreeNode)node).getClassName());
        			}
        		}
        	}
        });
        // JTree shows cell tooltips only after it is registered with the shared ToolTipManager.
        javax.swing.ToolTipManager.sharedInstance().registerComponent(tree);
        
        // The "Home" root stays hidden, so category nodes appear as the top level.
        tree.setRootVisible(false);
        // Stores the icon table from makeIcons on the tree under the JTree.icons client property.
        tree.putClientProperty("JTree.icons", makeIcons());
        tree.setCellRenderer(new IconNodeRenderer());
        tree.putClientProperty("JTree.lineStyle", "Angled");
        
        JScrollPane treeView = new JScrollPane(tree);
        treeView.setPreferredSize(new Dimension(windowWidth, windowHeight));
        treeView.setMinimumSize(new Dimension(windowWidth, windowHeight));
        
        this.setLayout(new BorderLayout());
        this.add("Center", treeView);
    }
    
    /**
     * Four icons, keyed by node kind: a full and an empty variant each for category and class.
     */
    private Hashtable makeIcons() {
        Hashtable icons = new Hashtable();
        icons.put("category", new ImageIcon(ComponentLibrary.getInstance().getImage("categoryFull")));
        icons.put("categoryempty", new ImageIcon(ComponentLibrary.getInstance().getImage("categoryEmpty")));
        icons.put("class", new ImageIcon(ComponentLibrary.getInstance().getImage("classFull")));
        icons.put("classempty", new ImageIcon(ComponentLibrary.getInstance().getImage("classEmpty")));
        return icons;
    }
    
    /**
     * Rebuilds the top level from a map of display label to short category name, such as the one
     * from FormTreeParser.getShortCategoryNames. A null or empty map leaves a single EMPTY
     * placeholder. The keys are copied into a TreeSet so that categories appear in label order.
     */
    public void loadCategories(Map cats){
        setSingleChildNode(root, LOADING);
        if(cats==null || cats.size()<=0){
            setSingleChildNode(root, EMPTY);
            return;
        }
        root.removeAllChildren();
        Set keys = new TreeSet(cats.keySet());
        Iterator itr = keys.iterator();
        while(itr.hasNext()){
            String label = (String) itr.next();
            String name = (String) cats.get(label); 
            // if not in enterprise,display only account, service, and users
                if (FormDesigner.isEnterprise()
                        || (!FormDesigner.isEnterprise() && (name.equalsIgnoreCase(FormTreeParser.ACCOUNT)
                                || name.equalsIgnoreCase(FormTreeParser.SERVICE) || name.equalsIgnoreCase(FormTreeParser.USER)))) {
                    // Example: outside enterprise mode, an entry whose name is User becomes a node
                    // named Person, so opening it asks for the Person category's classes. An entry
                    // named Role fails the filter above and is dropped.
                    CategoryTreeNode catNode = null;
                    // for Users folder, label shouldn't be changed
                    if (!FormDesigner.isEnterprise() && name.equalsIgnoreCase(FormTreeParser.USER)) {
                        name = FormTreeParser.PERSON;
                    } else {
                        name = (String) cats.get(label);
                        if (name == null)
                            name = label;
                    }
                    catNode = new CategoryTreeNode(name, label);
                    // The LOADING child makes the category expandable before its classes are
                    // fetched. loadClasses replaces it on first open.
                    catNode.add(new DefaultMutableTreeNode(LOADING));
                    root.add(catNode);
                }
        }
        tree.updateUI();
    }
    
    /**
     * Replaces a category's children with class nodes built from a map of display label to profile
     * name, sorted by label. Null or empty input leaves an EMPTY placeholder.
     */
    public void loadClasses(Map classes,DefaultMutableTreeNode parentNode){
        if(classes==null || classes.size()<=0){
            setSingleChildNode(parentNode, EMPTY);
            return;
        }
        parentNode.removeAllChildren();
        Set keys = new TreeSet(classes.keySet());
        Iterator itr = keys.iterator();
        while(itr.hasNext()){
            String label = (String) itr.next();
            String name = (String) classes.get(label);
            // The lower-case "user" profile that parseClasses adds to the Person category matches
            // User here case-insensitively, and it is shown as a Person class.
            if(!FormDesigner.isEnterprise() && name.equalsIgnoreCase(FormTreeParser.USER)){
                ClassTreeNode classNode = new ClassTreeNode(FormTreeParser.PERSON,label);
                parentNode.add(classNode);
            }else if(name.equalsIgnoreCase("ITIMService") || name.equalsIgnoreCase("HostedService") )
                continue;
            else {
                // ITIMService and HostedService entries are skipped in both modes. Every other
                // profile becomes a class node built from its name and label.
                ClassTreeNode classNode = new ClassTreeNode(name,label);
                parentNode.add(classNode);
            }
        }
        tree.updateUI();    
    }
    
    
    /**
     * Finds a top-level category by name, or returns null. Each root child is cast to
     * CategoryTreeNode, so the root must hold loaded categories and not a placeholder.
     */
    private CategoryTreeNode getCategoryNode(String cat){
        Enumeration e = root.children();
        while(e.hasMoreElements()){
            CategoryTreeNode node = (CategoryTreeNode) e.nextElement();
            if(node.getName().equals(cat)){
                return node;
            }
        }
        return null;
    }
    
    
    /**
     * Opens the lead selection whenever a node is about to expand. Collapsing needs no action.
     */
    private class FormTreeWillExpandListener implements TreeWillExpandListener{
        public void treeWillCollapse(TreeExpansionEvent event){
        }
        public void treeWillExpand(TreeExpansionEvent event){
            openSelectedNode();
        }
    }

    /**
     * On a double-click, lets the applet check for session timeout, then opens the selected node.
     */
    public static class TreeMouseListener extends MouseAdapter {
        private final FormTreePanel panel;

        public TreeMouseListener(FormTreePanel panel) {
            this.panel = panel;
        }

        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                FormDesignerPanel.getInstance().getParentApplet().checkSessionTimeout();
                panel.openSelectedNode();
            }
        }
    }

    /**
     * The Enter key does the same as a double-click.
     */
    public static class TreeKeyListener extends KeyAdapter {
        private final FormTreePanel panel;

        public TreeKeyListener(FormTreePanel panel) {
            this.panel = panel;
        }

        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                FormDesignerPanel.getInstance().getParentApplet().checkSessionTimeout();
                panel.openSelectedNode();
            }
        }
    }
    
    /**
     * Shows LOADING until the categories document arrives. A null document leaves EMPTY in its
     * place.
     */
    public void openRootNode(){
        setSingleChildNode(root,LOADING);
        Document doc = FormDesignerPanel.getInstance().getParentApplet().getCategories();
        if(doc!=null){
            FormTreeParser.getInstance().parseCategories(doc);
            loadCategories(FormTreeParser.getInstance().getShortCategoryNames());
        }else{
            setSingleChildNode(root,EMPTY);
        }
    }
    
    /**
     * Swaps all children of node for one leaf with the given label. Used for the LOADING and EMPTY
     * placeholders.
     */
    private void setSingleChildNode(DefaultMutableTreeNode node,String label){
        node.removeAllChildren();
        node.add(new DefaultMutableTreeNode(label));
        tree.updateUI();
    }
    
    // opens the leadSelectionPath
    public void openSelectedNode(){
        // Acts on the lead selection by kind: the root reloads categories, a category loads its
        // classes, and a class opens its form. The wait cursor is reset on every exit, including
        // the Cancel return.
        this.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
        TreePath path = tree.getLeadSelectionPath();
        if(path!=null){
            TreeNode node = (TreeNode)path.getLastPathComponent();
            if(node.equals(root)){
                openRootNode();
            }else if(node instanceof CategoryTreeNode){
                String category = ((CategoryTreeNode)node).getName();
                // Every open of a category fetches and parses its classes again, replacing the
                // current children.
                Document doc = FormDesignerPanel.getInstance().getParentApplet().getClasses(category);
                if(doc!=null){
                    FormTreeParser.getInstance().parseClasses(doc);
                    loadClasses(FormTreeParser.getInstance().getClassNames(category),(DefaultMutableTreeNode)node);
                }else{
                    setSingleChildNode((DefaultMutableTreeNode)node,EMPTY);
                }
            }else if(node instanceof ClassTreeNode){
                String profile = ((ClassTreeNode)node).getClassName();
                // Prompts only when a form is being edited and the chosen form differs from it.
                if (EditPanel.getInstance().hasItem() && !EditPanel.getInstance().isSameFormLoaded()) {
                    // UIManager entries are global, so these localized button texts also apply to
                    // later option panes.
                    UIManager.put("OptionPane.yesButtonText", MessageLibrary.getLabelText("YES"));
                    UIManager.put("OptionPane.noButtonText", MessageLibrary.getLabelText("NO"));
                    UIManager.put("OptionPane.cancelButtonText", MessageLibrary.getLabelText("CANCEL"));

                    int option = JOptionPane.showConfirmDialog(null,
                            DO_YOU_WANT_TO_SAVE_CURRENT_FORM + ": " + EditPanel.getInstance().getFormName() + "?", "",
                            JOptionPane.YES_NO_CANCEL_OPTION);
                    // Yes saves and then opens. No, or closing the dialog, opens without saving,
                    // because neither matches a branch here and both fall through.
                    if (option == JOptionPane.YES_OPTION) {
                        FormDesignerPanel.getInstance().saveTemplate();
                    } else if (option == JOptionPane.CANCEL_OPTION) {
                        // Cancel restores the earlier selection, which notifies the selection
                        // listener, and leaves the current form open.
                        if (lastSelectedPath != null) {
                            tree.setSelectionPath(lastSelectedPath);
                        }
                        this.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
                        return;
                    }
                }
                // Recorded before opening so that a later Cancel can return here.
                lastSelectedPath = tree.getLeadSelectionPath();
                openForm(profile);
            }
        }
        this.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
    }
    
    // opens the form with the specified profile
    public void openForm(String profile){
        // Loads a profile's form. The attributes are parsed into FormTreeParser before the control
        // list is built, and the template is fetched after that. A null attributes document ends
        // the call with no message. A null template shows NULL_FORM.
        Document attributesDoc = FormDesignerPanel.getInstance().getParentApplet().getAttributes(profile);
        if(attributesDoc!=null){
            FormTreeParser.getInstance().parseAttributes(attributesDoc);
            ListControlPanel listControlPanel = ListControlPanel.getInstance();
            listControlPanel.createList(profile);
            Document form = FormDesignerPanel.getInstance().getParentApplet().getFormTemplate(profile);
            if(form!=null){
                // The form menu stays disabled while the property, constraint and edit panels are
                // cleared and the new template loads.
                FormDesignerPanel.getInstance().setFormMenuEnabled(false);
                ControlPropertyPanel.getInstance().emptyPanel();
                ConstraintEditingPanel.getInstance().emptyPanel();
                EditPanel.getInstance().clearPanel();
                // The name and label are read from the lead selection, so the caller must leave a
                // ClassTreeNode selected, as openSelectedNode does.
                DefaultMutableTreeNode selectedNode =(DefaultMutableTreeNode) tree.getLeadSelectionPath().getLastPathComponent();
                String profileName = ((ClassTreeNode)selectedNode).getClassName();
                String profileLabel = (String) ((ClassTreeNode)selectedNode).getUserObject();
                EditPanel.getInstance().setFormName(profileName, profileLabel);             
                EditPanel.getInstance().load(form);
                FormDesignerPanel.getInstance().setFormMenuEnabled(true);
                FormDesignerPanel.getInstance().updateUI();
            }else{
                FormDesignerPanel.getInstance().showErrorMessage(NULL_FORM);
            }
        }
        
    }
    
    /**
     * Drops the singleton so that the next getInstance builds a fresh panel.
     */
    public static void destroy() {
        instance = null;
    }
}
