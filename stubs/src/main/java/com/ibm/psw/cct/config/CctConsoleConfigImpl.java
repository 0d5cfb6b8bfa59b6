// Stand-in for the per-session console configuration of the console toolkit (com.ibm.psw.cct): not the real library.
package com.ibm.psw.cct.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration one session's console runs on. The console hands each configuration file it
 * reads to {@link #handleAndAddConfig}, where a subclass changes it for the session (welcome task,
 * texts, roles, navigation nodes) before it calls {@link #addConfig}.
 */
public abstract class CctConsoleConfigImpl implements ICctConsoleConfig, ICctNavigation, ICctNavigationBase {

    private final List<ICctConfig> configs = new ArrayList<ICctConfig>();

    public CctConsoleConfigImpl() {
    }

    /** Changes the configuration for the session and adds it (through {@link #addConfig}). */
    public abstract void handleAndAddConfig(ICctConfig config) throws Exception;

    public synchronized void addConfig(ICctConfig config) {
        configs.add(config);
    }

    public synchronized ICctConfig[] getConfigs() {
        return configs.toArray(new ICctConfig[0]);
    }

    public ICctTaskInfo[] getAllTasks() {
        List<ICctTaskInfo> out = new ArrayList<ICctTaskInfo>();
        for (ICctConfig config : getConfigs()) {
            for (ICctTaskInfo task : config.getAllTasks()) {
                out.add(task);
            }
        }
        return out.toArray(new ICctTaskInfo[0]);
    }

    /** The banner of the first configuration that names one, or null. */
    public String getBannerURL() {
        for (ICctConfig config : getConfigs()) {
            if (config.getBannerURL() != null) {
                return config.getBannerURL();
            }
        }
        return null;
    }

    /** The navigation of all added configurations, in the order they were added. */
    public ICctNavigation getPortfolioNavigation() {
        return this;
    }

    public ICctNavigationBase getNavigationRoot() {
        return this;
    }

    public ICctNavigationNode[] getChildNodes() {
        List<ICctNavigationNode> out = new ArrayList<ICctNavigationNode>();
        for (ICctConfig config : getConfigs()) {
            for (ICctNavigationNode node : config.getPortfolioNavigation().getNavigationRoot().getChildNodes()) {
                out.add(node);
            }
        }
        return out.toArray(new ICctNavigationNode[0]);
    }

    public boolean hasChildNodes() {
        return getChildNodes().length > 0;
    }

    /** Adds the node at the top of the last added configuration. */
    public void addChildNode(ICctNavigationNode node) {
        ICctConfig[] all = getConfigs();
        all[all.length - 1].getPortfolioNavigation().getNavigationRoot().addChildNode(node);
    }

    public void removeChildNode(ICctNavigationNode node) {
        for (ICctConfig config : getConfigs()) {
            config.getPortfolioNavigation().getNavigationRoot().removeChildNode(node);
        }
    }
}
