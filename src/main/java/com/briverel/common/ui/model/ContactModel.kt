/*
 * Holds a contact's profile as nullable, mutable fields and converts it to and from UserEntity.
 * getUserEntity copies the contact's name into three name fields and parses the string ids into
 * numbers. set copies a subset of fields back, turning numeric ids into strings, and returns the
 * same instance. Equality and hashing look only at name and icon.
 */
package com.briverel.common.ui.model

import zcim.lib.DB.entity.UserEntity

/**
 * Because equals and hashCode are overridden below, contacts with different ids but the same name
 * and icon are treated as duplicates in sets and maps.
 */
data class ContactModel(
    var admin: Int?=null,
    var allow: String?=null,
    var display: Int?=null,
    var dutyIds: String?=null,
    var dutyNames: String?=null,
    var email: String?=null,
    var icon: String?=null,
    var id: String?=null,
    var cloudAdmin:String?=null,
    var jobId: Int?=null,
    var jobName: String?=null,
    var managerId: Int?=null,
    var managerName: String?=null,
    var mobile: String?=null,
    var mode: Int?=null,
    var name: String?=null,
    var nickname: String?=null,
    var orgId: String?=null,
    var orgIds: String?=null,
    var orgName: String?=null,
    var orgNames: String?=null,
    var pinyin: String?=null,
    var remark: String?=null,
    var seq: String?=null,
    var sex: Int?=null,
    var sexStr: String?=null,
    var signature: String?=null,
    var status: Int?=null,
    var statusStr: String?=null,
    var telephone: String?=null,
    var myCloud:String?=null,
    var type: Int?=null,
    var subType:String?=null,
    var pName:String?=null,
    var deputyOrgNameList:List<String>?=null,
    var managerNames:String?=null,
    var companyId:String?=null,
    var companyName:String?=null,
    var noticeType:Int? = 1,
    var value:String?=null,
    var firstLoginTime:String?=null,

    var isSelected:Int=0,
) {

    /**
     * Compares id with the argument, not with the cloudAdmin property, so two nulls also give
     * true.
     */
    fun isDepartmentHead(cloudAdmin:String?):Boolean{
       return id == cloudAdmin
    }

    fun getUserEntity():UserEntity{
        return UserEntity().apply {
            // Goes through idInt, so id "42" gives 42 and a missing or non-numeric id gives -1.
            id = idInt.toLong()
            peerId = idInt
            remark = this@ContactModel.name
            mainName = this@ContactModel.name
            realName = this@ContactModel.name
            avatar = this@ContactModel.icon
            pinyinName = this@ContactModel.pinyin
            phone = this@ContactModel.mobile
            email = this@ContactModel.email
            // an id that is missing or not numeric maps to -1
            departmentId = orgId?.toIntOrNull()?:-1
            // A null status is stored as 1.
            status = this@ContactModel.status ?: 1
            created = 0
            updated = 0
        }
    }

    fun set(userEntity: UserEntity):ContactModel{
        // Fields that this block does not assign keep their current values.
        return apply {
            id = userEntity.peerId.toString()
            name = userEntity.name
            icon = userEntity.avatar
            pinyin = userEntity.pinyinName
            mobile = userEntity.phone
            email = userEntity.email
            orgId = userEntity.departmentId.toString()
        }
    }

    /**
     * For example, "7" gives 7, while "abc" or null gives -1.
     */
    val idInt: Int
        get() = id?.toIntOrNull()?:-1

    // two contacts count as equal when name and icon match
    override fun equals(other: Any?): Boolean {
        return if(other !is ContactModel){
            false
        }else{
            val isSameName = other.name == name
            val isSameIcon = other.icon == icon
            isSameName&&isSameIcon
        }
    }

    override fun hashCode(): Int {
        // Null name or icon counts as 0, so hashing stays consistent with equals.
        return 31 * (name?.hashCode() ?: 0) + (icon?.hashCode() ?: 0)
    }
}
