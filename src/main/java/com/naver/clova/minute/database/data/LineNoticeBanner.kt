package com.naver.clova.minute.database.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A LINE notice stored in table "noticeBanner" under the notice's own id. Colors are ARGB ints and
 * bannerImg is the image bytes; any field may be absent in the notice.
 */
@Entity(tableName = "noticeBanner")
data class LineNoticeBanner(
    @PrimaryKey val id: Long,
    val bannerBgColor: Int?,
    val bannerImg: ByteArray?,
    val bannerTitle: String?,
    val bannerTitleColor: Int?,
    val bannerDescription: String?,
    val bannerDescriptionColor: Int?,
    val linkUrl: String?,
    val bannerBtn1Text: String?,
    val bannerBtn1Color: Int?,
    val bannerBtn1Url: String?,
    val bannerBtn2Text: String?,
    val bannerBtn2Color: Int?,
    val bannerBtn2Url: String?,
    val bannerBtnType: Int?,
)
