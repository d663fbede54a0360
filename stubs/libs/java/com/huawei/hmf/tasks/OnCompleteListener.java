// A stand-in for the Huawei task API (com.huawei.hmf.tasks), written for this project.
package com.huawei.hmf.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
