/*
 * Builds a new FormProcessNumberAdapter with default construction each time it is invoked.
 */
package com.oa.work.activity

import com.oa.work.adapter.form.FormProcessNumberAdapter

internal object FormProcessNumberAdapterProvider : () -> FormProcessNumberAdapter {

    override fun invoke(): FormProcessNumberAdapter {
        return FormProcessNumberAdapter()
    }
}
