/*
 * Declares an empty view model with no state or requests of its own.
 */
package com.oa.cloud.viewmodel

import com.briverel.base.base.viewmodel.BaseViewModel

class OpenFileViewModel : BaseViewModel() {
}
