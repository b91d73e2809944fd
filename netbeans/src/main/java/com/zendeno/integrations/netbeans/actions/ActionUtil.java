/*
 * Loads a NetBeans project's nbproject properties files, giving null when a file is missing or
 * unreadable. It also shows the notice for a project that has neither project properties nor a
 * debug target.
 */
package com.zendeno.integrations.netbeans.actions;

import com.zendeno.integrations.netbeans.ZendeNoModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.netbeans.api.project.Project;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;

/**
 * Reads the properties of NetBeans projects for the actions.
 */
public class ActionUtil {
    public static Properties readProjectProperties(Project project) {
        return readProperties(project, "nbproject/project.properties");
    }

    public static Properties readPrivateProperties(Project project) {
        return readProperties(project, "nbproject/private/private.properties");
    }

    /**
     * Shown as an information notice through ZendeNoModule.message, and the text names
     * ProfileProjectAction's IDE targets file.
     */
    public static void debugErrorMessage() {
        ZendeNoModule.message("This project cannot be profiled: it has no nbproject/project.properties\n" +
                "and no debug target in " + ProfileProjectAction.IDE_TARGETS_FILE + ".\n" +
                "For a free-form project, create its debug target first with Debug Project.", NotifyDescriptor.INFORMATION_MESSAGE);
    }

    /**
     * Returns null when the file is absent or cannot be read.
     */
    private static Properties readProperties(Project project, String path) {
        FileObject file = project.getProjectDirectory().getFileObject(path);
        // getFileObject gives null for a path that does not exist under the project directory.
        if (file == null)
            return null;
        Properties properties = new Properties();
        // Properties.load on a byte stream decodes the file as ISO 8859-1.
        try (InputStream in = file.getInputStream()) {
            properties.load(in);
        }
        catch (IOException e) {
            // Callers get null for an unreadable file, just as for a missing one.
            return null;
        }
        return properties;
    }
}
