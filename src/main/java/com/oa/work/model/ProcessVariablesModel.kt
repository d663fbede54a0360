/*
 * An empty class with no members, used as the type of processVariables.
 */
package com.oa.work.model

class ProcessVariablesModel
