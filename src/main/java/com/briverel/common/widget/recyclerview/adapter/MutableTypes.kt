/*
 * Keeps the registered Type entries in registration order and finds one by class, or by view type
 * and name. Each lookup returns the first entry that matches.
 */
package com.briverel.common.widget.recyclerview.adapter

open class MutableTypes(val types: MutableList<Type<*>> = mutableListOf()){
    val size : Int get() =  types.size
    fun<T> register(type: Type<T>){
        types += type
    }
    fun unRegisterAll(){
        types.clear()
    }

    fun <T> getType(index: Int) : Type<T> = types[index] as Type<T>

    // 有smallTypeList时只按其匹配，否则按type或typeStr匹配
    fun <T> getTypeByViewType(index: Int?, typeName: String?= null) : Type<T>? {
        // An entry with smallTypeList [3, 5] matches index 5, and its own type number is never
        // checked.
        types.forEach {
            if(!it.smallTypeList.isNullOrEmpty()) {
                if(it.smallTypeList?.contains(index) == true) return it as Type<T>?
            } else if (it.type == index) return it as Type<T>?
            else if(!it.typeStr.isNullOrEmpty() && it.typeStr.equals(typeName)) return it as Type<T>?
        }
        return null
    }

    fun <T> findTypesByClazz(clazz: Class<T>) : Type<T>?{
        types.forEach {
            if (it.clazz == clazz) return it as Type<T>
        }
        return null
    }
}
