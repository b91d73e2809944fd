/*
 * Stand-in for the IDE's dialogs: prints each notice.
 */
package com.zendeno.stubs.netbeans;

import java.awt.Dialog;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

public class PrintingDialogDisplayer extends DialogDisplayer {
    /**
     * Prints the message and returns OK_OPTION without asking, unlike the IDE's displayer, which
     * shows a dialog and returns the option the user picks.
     */
    public Object notify(NotifyDescriptor descriptor) {
        System.out.println("Notice: " + descriptor.getMessage());
        return NotifyDescriptor.OK_OPTION;
    }

    public Dialog createDialog(DialogDescriptor descriptor) {
        throw new UnsupportedOperationException();
    }
}
