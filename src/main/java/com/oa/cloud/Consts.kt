/*
 * Integer codes for the cloud kinds: personal, department and shared.
 */
package com.oa.cloud

/**
 *   1.我的云盘，2.部门云盘，3.共享云盘
 */
object Consts {
    const val CLOUD_MY = 1
    /**
     * FileSelectedAct is started with these codes to pick the source disk.
     */
    const val CLOUD_DEPART = 2
    const val CLOUD_SHARE = 3 //共享云盘
}
