/*
 * Declares an empty model class with no properties, constructor parameters or behaviour.
 */
package com.oa.work.model

class MonthlyBuyPlanBaseModel
