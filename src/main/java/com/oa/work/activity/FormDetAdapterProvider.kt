/*
 * Creates a new, empty MultiTypeAdapter of MultiType items on each invoke, so no instance is
 * shared.
 */
package com.oa.work.activity

import com.briverel.common.widget.recyclerview.adapter.MultiType
import com.briverel.common.widget.recyclerview.adapter.MultiTypeAdapter

internal object FormDetAdapterProvider : () -> MultiTypeAdapter<MultiType> {

    override fun invoke(): MultiTypeAdapter<MultiType> {
        return MultiTypeAdapter()
    }
}
