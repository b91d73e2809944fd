/*
 * Declares the operations the NetBeans module calls on ZendeNo: action getters for menu entries,
 * starting a profiling run, opening a snapshot file and initialising the frontend. ZendeNoModule
 * loads an implementation from the installation's jars by reflection, or uses ErrorBridge instead.
 */
package com.zendeno.integrations.netbeans;

import java.io.File;
import java.util.Properties;

import javax.swing.Action;

import org.netbeans.api.project.Project;
import org.openide.loaders.DataObject;

/**
 * Interface between the ZendeNo module and the part linked against NetBeans.
 */
public interface Bridge {
    public Action licenseAction();

    public Action supportMailAction();

    public Action salesMailAction();

    public Action webAction();

    public Action aboutAction();

    public Action generalSettingsAction();

    public Action compareSnapshotsAction();

    public Action openSnapshotAction();

    public void startProfiling(DataObject obj, String projectName, Properties props, Project project, Properties envProps, String[] cmdLineAppend);

    public void openSnapshot(File snapshotFile);

    public boolean initFrontendApplication();
}
