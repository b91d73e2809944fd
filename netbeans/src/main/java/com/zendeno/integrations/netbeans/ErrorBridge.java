package com.zendeno.integrations.netbeans;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.netbeans.api.project.Project;
import org.openide.NotifyDescriptor;
import org.openide.loaders.DataObject;

/**
 * Bridge implementation that displays error messages. The error messages are
 * shown if the NetBeans module cannot find ZendeNo.
 */
public class ErrorBridge implements Bridge {
    /**
     * Every action getter returns a fresh UnavailableAction, so menu entries stay present and only
     * report that ZendeNo is missing.
     */
    public Action licenseAction() {
        return new UnavailableAction();
    }

    public Action supportMailAction() {
        return new UnavailableAction();
    }

    public Action salesMailAction() {
        return new UnavailableAction();
    }

    public Action webAction() {
        return new UnavailableAction();
    }

    public Action aboutAction() {
        return new UnavailableAction();
    }

    public Action generalSettingsAction() {
        return new UnavailableAction();
    }

    public Action compareSnapshotsAction() {
        return new UnavailableAction();
    }

    public Action openSnapshotAction() {
        return new UnavailableAction();
    }

    /**
     * Intentionally does nothing: with no ZendeNo installation there is nothing to launch, and
     * the user was already told when this bridge was installed.
     */
    public void startProfiling(DataObject obj, String projectName, Properties props, Project project, Properties envProps, String[] cmdLineAppend) {
    }

    public void openSnapshot(File snapshotFile) {

    }

    /**
     * There is no frontend to initialise; returning true lets runInitialized run its task, so the
     * menu actions show their notice.
     */
    public boolean initFrontendApplication() {
        return true;
    }
    
    /**
     * Has no name or icon of its own; the caller decides how it is presented.
     */
    private static class UnavailableAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            ZendeNoModule.message("The selected action is currently not available.", NotifyDescriptor.INFORMATION_MESSAGE);
        }
    }
}
