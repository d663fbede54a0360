/*
 * Mutable record whose fields all default to null, so it can be built empty and filled later.
 */
package com.oa.work.model

data class ProcessDetModel(
    var icon: String? =null,
    var id: String? =null,
    var orgName: String? =null,
    var name: String? =null,
    var reason: String? =null,
    var groupId: String? =null,
    var deptNo: String? =null,
    var fieldId: String? =null,
    var status: String? =null,
    var time: String? =null,
    var auditTime: String? =null,
    var type: Int? =null,
    var isAdd: Int? =null,
)
