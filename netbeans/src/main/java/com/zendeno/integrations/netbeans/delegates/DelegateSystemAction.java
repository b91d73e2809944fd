/*
 * Base for system actions that forward to a wrapped Swing action, taking their name and small icon
 * from it; each invocation gives ZendeNoModule.runInitialized a Runnable that calls the wrapped
 * action with the original event.
 */
package com.zendeno.integrations.netbeans.delegates;

import com.zendeno.integrations.netbeans.ZendeNoModule;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;

public abstract class DelegateSystemAction extends SystemAction {
    private Action action;

    public DelegateSystemAction(Action action) {
        this.action = action;
        // The icon is copied once at construction, whereas the name is read from the wrapped
        // action on every getName call.
        setIcon((Icon) action.getValue(Action.SMALL_ICON));
    }

    public void actionPerformed(final ActionEvent e) {
        ZendeNoModule.runInitialized(new Runnable() {
            public void run() {
                action.actionPerformed(e);
            }
        });
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    public String getName() {
        return (String) action.getValue(Action.NAME);
    }
}
