/*
 * Stores an activity and an integer type and declares no other members.
 */
package com.oa.work.adapter

import com.briverel.base.base.activity.AbsActivity

class PersonExamineAdapter(val act: AbsActivity,val type: Int){

}
