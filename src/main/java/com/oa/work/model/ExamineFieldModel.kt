/*
 * Declares an empty class with no properties, constructor parameters or methods.
 */
package com.oa.work.model

class ExamineFieldModel {
}
