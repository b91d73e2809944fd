/*
 * Wraps the action that the bridge's compareSnapshotsAction() returns in a DelegateSystemAction.
 */
package com.zendeno.integrations.netbeans.delegates;

import com.zendeno.integrations.netbeans.ZendeNoModule;

public class CompareSnapshotsAction extends DelegateSystemAction {
    public CompareSnapshotsAction() {
        super(ZendeNoModule.getBridge().compareSnapshotsAction());
    }
}
