/*
 * Test bridge that records each call as a string in the static calls list. Each action factory
 * returns an AbstractAction, labelled with its name, that appends that name when performed.
 * startProfiling and openSnapshot append their arguments, and initFrontendApplication always
 * reports success. The list is synchronized because actions run on the event thread while tests
 * read it from their own thread.
 */
package com.zendeno.integrations.netbeans.bridge;

import com.zendeno.integrations.netbeans.Bridge;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.netbeans.api.project.Project;
import org.openide.loaders.DataObject;

/**
 * The installation's bridge for the tests: records each call.
 */
public class BridgeImpl implements Bridge {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public Action licenseAction() {
        return action("license");
    }

    public Action supportMailAction() {
        return action("supportMail");
    }

    public Action salesMailAction() {
        return action("salesMail");
    }

    public Action webAction() {
        return action("web");
    }

    public Action aboutAction() {
        return action("about");
    }

    public Action generalSettingsAction() {
        return action("generalSettings");
    }

    public Action compareSnapshotsAction() {
        return action("compareSnapshots");
    }

    public Action openSnapshotAction() {
        return action("openSnapshot");
    }

    public void startProfiling(DataObject obj, String projectName, Properties props, Project project, Properties envProps, String[] cmdLineAppend) {
        // A null data object shows as null, and TreeMap sorts the properties by key so the string
        // is stable; for example, a tomcat call gives null tomcat {zendeno.serverType=tomcat,
        // zendeno.tomcatHome=/opt/tcbase} [run].
        calls.add((obj == null ? null : obj.getPrimaryFile().getNameExt()) + " " + projectName + " " + new TreeMap(props) + " " + Arrays.toString(cmdLineAppend));
    }

    public void openSnapshot(File snapshotFile) {
        // Only the file's name is recorded, so snapshots with the same name in different folders
        // look alike.
        calls.add("openSnapshot " + snapshotFile.getName());
    }

    public boolean initFrontendApplication() {
        return true;
    }

    /**
     * The name serves both as the action's label and as the string recorded when it is performed.
     */
    private static Action action(final String name) {
        return new AbstractAction(name) {
            public void actionPerformed(ActionEvent e) {
                calls.add(name);
            }
        };
    }
}
