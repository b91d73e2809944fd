/*
 * Opens a snapshot by converting the wrapped data object's primary file to a local File and
 * handing it to the module bridge, or reports an error when there is no local file.
 */
package com.zendeno.integrations.netbeans.actions;

import com.zendeno.integrations.netbeans.ZendeNoModule;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/**
 * Action that opens a snapshot in the GUI.
 */
public class OpenSnapshotAction extends AbstractAction {
    private final DataObject dataObject;

    public OpenSnapshotAction(DataObject dataObject) {
        this.dataObject = dataObject;
    }

    public void actionPerformed(ActionEvent e) {
        // FileUtil.toFile returns null when the primary file has no java.io.File form on the local
        // disk.
        File file = FileUtil.toFile(dataObject.getPrimaryFile());
        if (file != null)
            ZendeNoModule.getBridge().openSnapshot(file);
        else
            ZendeNoModule.error("Only a snapshot file on a local disk can be opened.");
    }
}
