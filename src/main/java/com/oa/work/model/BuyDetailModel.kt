/*
 * Bundles several nested models and a list of MaterialTestModel, all nullable with null defaults.
 */
package com.oa.work.model

/**
 * Not a data class, so equality is by reference, and only inspect can be reassigned after
 * construction.
 */
class BuyDetailModel(val includeApplyIsCommit: Int? = null,
                     val applyOpen: ApplyOpenModel? = null,
                     val supplier: SupplierModel? = null,
                     var inspect: InspectModel? = null,
                     val developMonad: DevelopMonadModel? = null,
                     val supCertificate: SupCertificateModel? = null,
                     val materialTestList: List<MaterialTestModel>? = null)
