package com.sydavex.cast.data.model

// 教程页面UI状态数据类
data class TutorialsUiState(
    val titleRes: Int,
    val btnRes: Int,
    val step2PrefixRes: Int,
    val bgRes: Int,
    val supportAppIconRes: List<Int>
)
