package com.oa.work.activity

/**
 *  集中采购
 */
class MonthlyBuyPlanCentralizedDetAct
