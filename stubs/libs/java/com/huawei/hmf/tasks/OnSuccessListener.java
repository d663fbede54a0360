// A stand-in for the Huawei task API (com.huawei.hmf.tasks), written for this project.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
