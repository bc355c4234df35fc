package com.sydavex.cast.data.model

data class RecommendAM(
    @JvmField val icon: String?,// 图标
    @JvmField val name: String?,// 名称
    @JvmField val desc: String?,// 描述
    @JvmField val bgImg: String?,// 背景
)
