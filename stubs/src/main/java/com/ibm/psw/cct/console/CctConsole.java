// Stand-in for the console of the console toolkit (com.ibm.psw.cct): not the real library.
package com.ibm.psw.cct.console;

import com.ibm.psw.cct.config.CctConfig;
import com.ibm.psw.cct.config.CctConsoleConfigImpl;
import com.ibm.psw.cct.config.ICctConsoleConfig;
import com.ibm.psw.cct.config.ICctRoleValidator;
import com.ibm.psw.cct.config.ICctTaskInfo;
import com.ibm.psw.cct.context.CctTaskContext;
import com.ibm.psw.wcc.canvas.WccCanvas;
import com.ibm.psw.wcc.context.IWccContext;
import com.ibm.psw.wcc.mediator.WccMediator;
import com.ibm.psw.wcc.mediator.event.WccEvent;
import com.ibm.psw.wcc.portfolio.WccPortfolio;
import com.ibm.psw.wcc.taskbar.WccTaskbar;
import com.ibm.psw.wcc.taskbar.WccTaskbarButton;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;

import java.awt.ComponentOrientation;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.util.Locale;

/**
 * The console of one session: read from a console configuration file, which the session's
 * {@link CctConsoleConfigImpl} changes before it is added; the portfolio holds the tasks the
 * user's roles pass, the taskbar the open tasks, the canvas the task shown. Launching, activating
 * and closing a task are told to the mediator's handlers as TASK_LAUNCH_EVENT,
 * TASK_ACTIVATED_EVENT and TASK_CLOSE_EVENT with the task's context. The session keeps the
 * console as "console.page" and its mediator as "mediator".
 */
public class CctConsole extends AWPage {

    private final CctConsoleConfigImpl consoleConfig;
    private final Locale locale;
    private final WccPortfolio portfolio;
    private final WccTaskbar taskbar = new WccTaskbar();
    private final WccCanvas canvas = new WccCanvas();
    private final WccMediator mediator = new WccMediator(canvas);

    /**
     * Reads the configuration file and hands it to the session's configuration, then builds the
     * portfolio of the tasks the validator passes.
     */
    public CctConsole(InputStream configurationFile, CctConsoleConfigImpl consoleConfig, ICctRoleValidator validator,
            Locale locale) throws Exception {
        this.consoleConfig = consoleConfig;
        this.locale = locale == null ? Locale.getDefault() : locale;
        consoleConfig.handleAndAddConfig(CctConfig.read(configurationFile));
        setComponentOrientation(ComponentOrientation.getOrientation(this.locale));
        portfolio = new WccPortfolio(new CctPortfolioModel(consoleConfig.getNavigationRoot(), validator, this.locale));
        portfolio.addPropertyChangeListener(WccPortfolio.SELECTION_PROPERTY, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getNewValue() != null) {
                    launchTask((IWccContext) evt.getNewValue());
                }
            }
        });
        add(portfolio);
        add(taskbar);
        add(canvas);
    }

    public ICctConsoleConfig getConsoleConfig() {
        return consoleConfig;
    }

    public WccPortfolio getConsolePortfolio() {
        return portfolio;
    }

    public WccTaskbar getConsoleTaskbar() {
        return taskbar;
    }

    public WccCanvas getConsoleCanvas() {
        return canvas;
    }

    public WccMediator getMediator() {
        return mediator;
    }

    public Locale getLocale() {
        return locale;
    }

    /** Launches the first task of the portfolio marked as the welcome task; its context, or null. */
    public IWccContext launchWelcomeTask() {
        IWccContext[] contexts = ((CctPortfolioModel) portfolio.getModel()).getAllTaskContexts();
        for (IWccContext c : contexts) {
            ICctTaskInfo task = ((CctTaskContext) c).getTaskInfo();
            if (task.isWelcomeTask()) {
                launchTask(c);
                return c;
            }
        }
        return null;
    }

    /**
     * Shows the task of the context. A task not open gets a taskbar button (selected) and
     * TASK_LAUNCH_EVENT before the canvas shows it; an open one is selected, shown and told as
     * TASK_ACTIVATED_EVENT.
     */
    public void launchTask(final IWccContext context) {
        if (context == null) {
            return;
        }
        WccTaskbarButton button = taskbar.getTaskbarButton(context);
        if (button != null) {
            taskbar.setSelectedButton(button);
            canvas.setContext(context);
            mediator.fireEvent(new WccEvent(this, WccEvent.TASK_ACTIVATED_EVENT, context));
            return;
        }
        button = taskbar.addTaskbarButton(context, (String) context.get(CctTaskContext.CANVAS_TITLE));
        button.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if ("TRIGGER_PROPERTY".equals(evt.getPropertyName())) {
                    launchTask(context);
                }
            }
        });
        taskbar.setSelectedButton(button);
        mediator.fireEvent(new WccEvent(this, WccEvent.TASK_LAUNCH_EVENT, context));
        canvas.setContext(context);
    }

    /** A post naming a taskbar button (its trigger URL) shows that button's task. */
    public boolean handleTrigger(TriggerContext tc) {
        String trigger = tc.getParameter(TRIGGER_PARAMETER);
        WComponent source = trigger == null ? null : findChildComponent(trigger);
        if (source instanceof WccTaskbarButton) {
            return ((WccTaskbarButton) source).handleTrigger(tc);
        }
        return super.handleTrigger(tc);
    }

    /**
     * Closes the task of the context: its button leaves the taskbar and TASK_CLOSE_EVENT is told.
     * When it was shown, the last open task is shown instead (the canvas has no context when none
     * is open), and the canvas tells CLOSING_PROPERTY.
     */
    public void closeTask(IWccContext context) {
        WccTaskbarButton button = context == null ? null : taskbar.getTaskbarButton(context);
        if (button == null) {
            return;
        }
        taskbar.removeTaskbarButton(button);
        mediator.fireEvent(new WccEvent(this, WccEvent.TASK_CLOSE_EVENT, context));
        if (canvas.getContext() == context) {
            int open = taskbar.getTaskbarButtonCount();
            if (open > 0) {
                launchTask(taskbar.getTaskbarButton(open - 1).getContext());
            } else {
                taskbar.setSelectedButton(null);
                canvas.setContext(null);
            }
            canvas.firePropertyChange(WccCanvas.CLOSING_PROPERTY, context, canvas.getContext());
        }
    }
}
