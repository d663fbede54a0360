package com.oa.work.model

data class BannerModel(
        val id: String? = null,
        val img: String? = null,
        val title: String? = null,
        val mobUrl: String? = null
) {
    override fun equals(other: Any?): Boolean {
        return other is BannerModel && other.id == id && other.img == img
                && other.title == title && other.mobUrl == mobUrl
    }
}
