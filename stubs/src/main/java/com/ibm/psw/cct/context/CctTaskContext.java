// Stand-in for the context of a console task (com.ibm.psw.cct): not the real library.
package com.ibm.psw.cct.context;

import com.ibm.psw.cct.config.ICctTaskInfo;
import com.ibm.psw.wcc.context.WccContext;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The context of a task of the console configuration: its defaults are the task URL
 * ("IWccCanvasProperties.CANVAS_TASK_URL"), the title ("IWccCanvasProperties.CANVAS_TITLE" and
 * "IWccPortfolioProperties.PORTFOLIO_ITEM_LABEL", in the locale), the launcher class
 * ("TASK_CLASS"), and the context itself ("IWccContextKeys.PORTFOLIO_TASK_CONTEXT").
 */
public class CctTaskContext extends WccContext {

    public static final String CANVAS_TASK_URL = "IWccCanvasProperties.CANVAS_TASK_URL";
    public static final String CANVAS_TITLE = "IWccCanvasProperties.CANVAS_TITLE";
    public static final String PORTFOLIO_ITEM_LABEL = "IWccPortfolioProperties.PORTFOLIO_ITEM_LABEL";
    public static final String PORTFOLIO_TASK_CONTEXT = "IWccContextKeys.PORTFOLIO_TASK_CONTEXT";
    public static final String TASK_CLASS = "TASK_CLASS";

    private final transient ICctTaskInfo taskInfo;

    public CctTaskContext(ICctTaskInfo taskInfo, Locale locale) {
        super(defaults(taskInfo, locale));
        this.taskInfo = taskInfo;
    }

    private static Map<String, Object> defaults(ICctTaskInfo taskInfo, Locale locale) {
        Map<String, Object> d = new HashMap<String, Object>();
        d.put(CANVAS_TASK_URL, taskInfo.getTaskURL());
        String text = taskInfo.getText(locale);
        d.put(CANVAS_TITLE, text);
        d.put(PORTFOLIO_ITEM_LABEL, text);
        d.put(TASK_CLASS, taskInfo.getTaskClass());
        return d;
    }

    public Object get(String key) {
        Object value = super.get(key);
        return value == null && PORTFOLIO_TASK_CONTEXT.equals(key) ? this : value;
    }

    public ICctTaskInfo getTaskInfo() {
        return taskInfo;
    }
}
