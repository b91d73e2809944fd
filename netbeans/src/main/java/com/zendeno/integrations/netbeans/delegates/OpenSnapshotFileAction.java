/*
 * Wraps the action that the bridge's openSnapshotAction() returns in a DelegateSystemAction.
 */
package com.zendeno.integrations.netbeans.delegates;

import com.zendeno.integrations.netbeans.ZendeNoModule;

public class OpenSnapshotFileAction extends DelegateSystemAction {
    public OpenSnapshotFileAction() {
        super(ZendeNoModule.getBridge().openSnapshotAction());
    }
}
