/*
 * Wraps the action that the bridge's salesMailAction() returns in a DelegateSystemAction.
 */
package com.zendeno.integrations.netbeans.delegates;

import com.zendeno.integrations.netbeans.ZendeNoModule;

public class SalesMailAction extends DelegateSystemAction {
    public SalesMailAction() {
        super(ZendeNoModule.getBridge().salesMailAction());
    }
}
