package com.oa.buy.model

/**
 * Every field defaults to null, so partial records construct without error.
 */
data class SupAddressModel (
   val address:String?=null,  /*联系地址*/
   val areaId:String?=null,  /*区域code*/
   val areaName:String?=null,  /*区域名称*/
   val cityId:String?=null,  /*市code*/
   val cityName:String?=null,  /*市名称*/
   val createBy:String?=null,  /*创建人*/
   val createTime:String?=null,  /*创建时间*/
   val deleteTag:String?=null,  /*是否删除*/
   val id:String?=null,  /*主键ID*/
   val idStr:String?=null,  /*主键ID字符串*/
   val idsList:String?=null,  /*主键ID列表*/
   val inspectId:String?=null,  /*协会业DI*/
   val provinceId:String?=null,  /*省code*/
   val provinceName:String?=null,  /*省名称*/
   val supId:String?=null,  /*供应商ID*/
   val type:Int?=null,  /*是否是默认地址*/
   val updateBy:String?=null,  /*更新人*/
   val updateTime:String?=null  /*更新时间*/

){

   /**
    * Joins province, city, area and street with no separator, and null parts add nothing: "A",
    * "B", null, "C" gives "ABC". An all-null address yields "".
    */
   val addrs:String get(){
      return "${provinceName?:""}"+"${cityName?:""}"+"${areaName?:""}"+"${address?:""}"

   }
}
