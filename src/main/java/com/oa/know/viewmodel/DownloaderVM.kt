/*
 * Declares a view model on BaseViewModel that adds no members.
 */
package com.oa.know.viewmodel

import com.briverel.common.ui.viewmodel.BaseViewModel

class DownloaderVM :BaseViewModel(){


}
