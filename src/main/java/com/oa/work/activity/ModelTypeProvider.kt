/*
 * Returns the runtime Type of List<List<FormModel>> via a new FormModelListTypeToken.
 */
package com.oa.work.activity

import java.lang.reflect.Type

internal object ModelTypeProvider : () -> Type {

    override fun invoke(): Type {
        return FormModelListTypeToken().type
    }
}
