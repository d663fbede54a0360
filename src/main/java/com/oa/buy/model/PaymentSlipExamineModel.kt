/*
 * Declares a class with no properties, constructor parameters or methods.
 */
package com.oa.buy.model

class PaymentSlipExamineModel
