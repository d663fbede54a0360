/*
 * Callbacks that move an item between positions or dismiss one.
 */
package com.briverel.common.widget.recyclerview.itemtouch

interface IOperationData {
    fun onItemMove(fromPosition: Int, toPosition: Int) //交换数据
    fun onItemDissmiss(position: Int)   //删除数据
}
