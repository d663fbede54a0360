/*
 * Declares an empty class with no fields or behaviour.
 */
package com.oa.cloud.model

class NoticeModel
