package com.ibm.psw.wcl.components;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.psw.wcl.components.tree.DefaultExtendedTreeModel;
import com.ibm.psw.wcl.components.tree.ExtendedTreeSelectionEvent;
import com.ibm.psw.wcl.components.tree.WTree;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WPage;
import com.ibm.psw.wcl.core.Browser;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.junit.Test;

/**
 * A tree on a page: its links expand a node and select and unselect a node in the model, whose
 * listeners get the request's context; a command listener of the tree is called on each click.
 */
public class TreeTest {

    @Test
    public void linksExpandAndToggleSelectionInTheModel() throws Exception {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Views");
        DefaultMutableTreeNode person = new DefaultMutableTreeNode("Person");
        person.add(new DefaultMutableTreeNode("cn"));
        root.add(person);
        root.add(new DefaultMutableTreeNode("Account"));
        DefaultExtendedTreeModel model = new DefaultExtendedTreeModel(root);
        model.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        List events = new ArrayList();
        model.addTreeSelectionListener((ExtendedTreeSelectionEvent e) -> events.add(
            e.isAddedPath() + ":" + e.getPaths()[0].getLastPathComponent() + ":" + (e.getContext() instanceof TriggerContext)));
        List clicks = new ArrayList();
        WTree tree = new WTree(model);
        tree.setName("views");
        tree.addCommandListener(ce -> clicks.add(ce.getSource()));
        WPage page = new WPage("Views");
        page.add(tree);
        Browser browser = new Browser(page);

        String html = browser.open();
        assertFalse(html, html.contains(">cn<"));

        TreePath personPath = new TreePath(new Object[] {root, person});
        html = browser.follow("[+]");
        assertTrue(model.isExpanded(personPath));
        assertTrue(html, html.contains(">cn</a>"));

        browser.follow("Person");
        assertArrayEquals(new TreePath[] {personPath}, model.getSelectionPaths());
        browser.follow("Person");
        assertEquals(0, model.getSelectionPaths().length);
        assertEquals(List.of("true:Person:true", "false:Person:true"), events);
        assertEquals(List.of(tree, tree, tree), clicks);
    }
}
