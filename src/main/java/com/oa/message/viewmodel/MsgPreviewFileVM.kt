/*
 * Declares a view model with no members of its own, relying entirely on BaseViewModel.
 */
package com.oa.message.viewmodel

import com.briverel.common.ui.viewmodel.BaseViewModel

class MsgPreviewFileVM : BaseViewModel()
