/*
 * Stand-in for the bridge in a ZendeNo installation's integrations/ext/netbeans6-bridge.jar: it
 * starts no frontend and prints each call that the module makes.
 */
package com.zendeno.integrations.netbeans.bridge;

import com.zendeno.integrations.netbeans.Bridge;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.netbeans.api.project.Project;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

public class BridgeImpl implements Bridge {
    private boolean started;

    public Action licenseAction() {
        return action("License");
    }

    public Action supportMailAction() {
        return action("Support Mail");
    }

    public Action salesMailAction() {
        return action("Sales Mail");
    }

    public Action webAction() {
        return action("Web");
    }

    public Action aboutAction() {
        return action("About");
    }

    public Action generalSettingsAction() {
        return action("General Settings");
    }

    public Action compareSnapshotsAction() {
        return action("Compare Snapshots");
    }

    public Action openSnapshotAction() {
        return action("Open Snapshot");
    }

    public void startProfiling(DataObject obj, String projectName, Properties props, Project project, Properties envProps, String[] cmdLineAppend) {
        System.out.println("startProfiling " + projectName + " file=" + (obj == null ? null : FileUtil.toFile(obj.getPrimaryFile()))
                + " properties=" + props + " project=" + FileUtil.toFile(project.getProjectDirectory())
                + " append=" + Arrays.toString(cmdLineAppend));
    }

    public void openSnapshot(File snapshotFile) {
        System.out.println("openSnapshot " + snapshotFile);
    }

    public boolean initFrontendApplication() {
        if (!started)
            System.out.println("ZendeNo frontend started");
        started = true;
        return true;
    }

    private static Action action(final String name) {
        return new AbstractAction(name) {
            public void actionPerformed(ActionEvent e) {
                System.out.println(name);
            }
        };
    }
}
