/*
 * Stand-in for a project that the IDE opened: a folder whose display name is the folder's name.
 */
package com.zendeno.stubs.netbeans;

import java.beans.PropertyChangeListener;

import javax.swing.Icon;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectInformation;
import org.openide.filesystems.FileObject;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

public class FolderProject implements Project, ProjectInformation {
    private final FileObject directory;

    public FolderProject(FileObject directory) {
        this.directory = directory;
    }

    public FileObject getProjectDirectory() {
        return directory;
    }

    public Lookup getLookup() {
        return Lookups.singleton(this);
    }

    public String getName() {
        return directory.getName();
    }

    public String getDisplayName() {
        return directory.getName();
    }

    public Icon getIcon() {
        return null;
    }

    public Project getProject() {
        return this;
    }

    /**
     * Listeners are dropped, where NetBeans projects report name and display-name changes to them.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
    }
}
