/*
 * Numeric start, pause and resume codes, separate from the 1–4 download statuses.
 */
package com.briverel.common.helper.db.knowledge

object KConfig {

    const val status_start = 6

    const val status_pause = 7//暂停   使用对应状态码
    const val status_resume = 8//继续

}
