package com.zendeno.integrations.netbeans;

import com.zendeno.integrations.netbeans.delegates.DelegateSystemAction;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.SharedClassObject;
import org.openide.util.Utilities;

/**
 * The IDE's part for the tests: records the notices, restores the module and performs actions.
 */
public class TestIde extends DialogDisplayer {
    /**
     * Synchronised because notices arrive from the event thread, the executor thread and the test
     * thread.
     */
    public static final List<Object> notices = Collections.synchronizedList(new ArrayList<Object>());

    public Object notify(NotifyDescriptor descriptor) {
        notices.add(descriptor.getMessage());
        // Always answers OK, so no notice blocks a test.
        return NotifyDescriptor.OK_OPTION;
    }

    public Dialog createDialog(DialogDescriptor descriptor) {
        // Tests expect notices only, never full dialogs.
        throw new UnsupportedOperationException();
    }

    /**
     * Restores the module with the given user directory, as NetBeans does on start.
     */
    public static void install(File netbeansUser) {
        System.setProperty("netbeans.user", netbeansUser.getPath());
        // Creates the shared module instance if needed; restored then loads the bridge.
        SharedClassObject.findObject(ZendeNoModule.class, true).restored();
    }

    /**
     * Performs each delegate action of the ZendeNo menu in order.
     */
    public static void performMenu() throws Exception {
        for (Action action : Utilities.actionsForPath("Menu/ZendeNo")) {
            // Other menu entries, such as separators, are skipped.
            if (action instanceof DelegateSystemAction)
                perform(action);
        }
    }

    /**
     * Performs the action on the event thread and waits until the tasks it left for the
     * initialised frontend have run.
     */
    public static void perform(final Action action) throws Exception {
        // invokeAndWait ensures the action has queued its runInitialized task before the latch
        // task below is queued.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null));
            }
        });
        final CountDownLatch done = new CountDownLatch(1);
        // The single executor thread and invokeLater both run in submission order, so the latch
        // counts down only after the action's task has run.
        ZendeNoModule.runInitialized(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        // Returns after at most ten seconds even if the latch task never ran, for example when
        // initialisation returned false.
        done.await(10, TimeUnit.SECONDS);
    }
}
