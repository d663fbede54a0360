package com.oa.message.model

class EmoModel(val drawable: Int, val name: String) {

}
