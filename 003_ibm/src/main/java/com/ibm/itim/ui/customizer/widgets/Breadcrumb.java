package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.psw.cct.console.CctConsole;
import com.ibm.psw.cct.context.CctTaskContext;
import com.ibm.psw.wcc.context.IWccContext;
import com.ibm.psw.wcc.portfolio.WccPortfolio;
import com.ibm.psw.wcc.portfolio.WccPortfolioNode;

import java.awt.ComponentOrientation;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Stack;

import javax.servlet.http.HttpSession;
import javax.swing.tree.TreeModel;

/**
 * A helper class for creating arrowed titles in pages.
 */
public class Breadcrumb
{

    public static final String KEY_BREADCRUMB = "BREADCRUMB";
    private Stack stack;
    private HttpSession session;
    private ComponentOrientation orientation;

    /**
     * Construct.
     *
     * @param session
     *            The http session
     */
    public Breadcrumb(HttpSession session)
    {
        this.session = session;
        CctConsole console = (CctConsole) session.getAttribute("console.page");
        orientation = console.getComponentOrientation();
        loadTaskStack(console);
    }

    /**
     * Set the title.
     *
     * @param title
     *            The title
     */
    public void addTitle(String title)
    {
        if (stack.contains(title))
        {
            String top;
            while (!stack.isEmpty() && !(top = (String) stack.pop()).equals(title))
                ;
        }
        stack.push(title);
    }

    /**
     * Load the task stack.
     *
     * @param console
     *            The console
     */
    protected void loadTaskStack(CctConsole console)
    {
        stack = new Stack();
        WccPortfolio portfolio = console.getConsolePortfolio();
        TreeModel tree = portfolio.getModel();
        WccPortfolioNode root = (WccPortfolioNode) tree.getRoot();

        // Get the current task URL
        CctTaskContext cctContext = (CctTaskContext) console.getConsoleCanvas().getContext().get(
            "IWccContextKeys.PORTFOLIO_TASK_CONTEXT");
        String taskUrl = (String) cctContext.get("IWccCanvasProperties.CANVAS_TASK_URL");

        WccPortfolioNode node = findPortfolioNodeByTaskUrl(root, taskUrl);
        while ((node != null) && (node != root))
        {
            String label = (String) node.getContext().get("IWccPortfolioProperties.PORTFOLIO_ITEM_LABEL");
            if (label != null)
            {
                stack.add(0, label);
            }
            node = node.getParent();
        }
    }

    /**
     * Finds the portfolio node that matches a particular task URL.
     *
     * @param node
     *            the node to start the search
     * @param taskUrl
     *            the task URL to search for
     * @return the portfolio node, <code>null</code> if not found
     */
    protected WccPortfolioNode findPortfolioNodeByTaskUrl(WccPortfolioNode node, String taskUrl)
    {
        WccPortfolioNode foundNode = null;

        for (Enumeration enuNested = node.children(); enuNested.hasMoreElements();)
        {
            WccPortfolioNode nestedNode = (WccPortfolioNode) enuNested.nextElement();
            IWccContext nodeContext = nestedNode.getContext();
            String nodeTaskUrl = (String) nodeContext.get("IWccCanvasProperties.CANVAS_TASK_URL");
            if ((nodeTaskUrl != null) && nodeTaskUrl.equals(taskUrl))
            {
                foundNode = nestedNode;
                break;
            }
            if (nestedNode.getChildCount() != 0)
            {
                foundNode = findPortfolioNodeByTaskUrl(nestedNode, taskUrl);
                if (foundNode != null)
                {
                    break;
                }
            }
        }
        return foundNode;
    }

    /**
     * Get the title including the arrows.
     *
     * @return The title that was set
     */
    public String getArrowedTitle()
    {
    	Locale locale = (Locale) session.getAttribute("browserLocale");
        String arrow = NLSUtils.getArrow(locale);
        StringBuffer buffer = new StringBuffer();
        //right-to-left locales list the titles in reverse order
        if (ComponentOrientation.getOrientation(locale).isLeftToRight())
        {
            for (int i = 0; i < stack.size(); i++)
            {
                buffer.append(stack.get(i));
                buffer.append(arrow);
            }

        }
        else
        {
            for (int i = stack.size() - 1; i >= 0; i--)
            {
                buffer.append(stack.get(i));
                buffer.append(arrow);
            }
        }

        return buffer.toString();
    }

}
