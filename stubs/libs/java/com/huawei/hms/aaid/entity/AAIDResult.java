// A stand-in for the Huawei push SDK's AAIDResult (com.huawei.hms.aaid), written for this project:
// the app's anonymous id.
package com.huawei.hms.aaid.entity;

public class AAIDResult {
    private String id;

    /**
     * Nothing sets id, so this always gives null here.
     */
    public String getId() {
        return id;
    }
}
