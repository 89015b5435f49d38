package com.naver.clova.minute.network.model.auth

import com.naver.clova.minute.network.model.NoteLoginType
import app.prefs.EncryptedAppPrefs

import java.util.ArrayList

data class UserInfo(
        val agreement: Map<String, String>,
        val userId: String,
        val userName: String,
        val createdDate: String,
        val devices: ArrayList<MinuteDevice>,
        val inviteCode: String, // 친구 초대 코드
        val fieldOfInterest: String,
        val recognitionLanguage: String,
        val membership: Membership,
        val updatedDate: String,
        val email: String,
        val profile: String,
        val quota: Quota,
        ) {

    /**
     * Constant names are the keys of agreement, so renaming one breaks lookups.
     */
    enum class Terms {
        locationTerms, //	위치정보 제공 동의
        marketingPush, //	마케팅 푸시 동의
        serviceImprovement, //	서비스 개선 항목 동의
        termsAndCons, //	서비스 이용 약관 동의
        transcriptPush, //	인식 완료 푸시 동의
        servicePush, //	서비스 푸시 동의
        privateInfoTo3rd, //	개인정보 제 3자 동의
        friendInviteCode, // 친구 초대 코드
    }

    /**
     * Returns the e-mail for display, or the user id when the e-mail is empty.
     */
    fun getDisplayId(): String {
        return if (email.isEmpty()) userId else email
    }

    /**
     * Property form of getDisplayId(); the JVM name only keeps it apart from that function.
     */
    val displayId: String
        @JvmName("displayId") get() = getDisplayId()

    /**
     * Must pick the same key as isAgreedOptionalTerms: Whale logins use privateInfoTo3rd, others
     * serviceImprovement.
     */
    fun getOptionalTermsName(): String {
        return if (EncryptedAppPrefs.getLoginType() is NoteLoginType.Whale)
            Terms.privateInfoTo3rd.name
        else
            Terms.serviceImprovement.name
    }

    /** 인식 언어 */
    fun getRecognitionLanguageType() = RecognitionLanguage.parse(recognitionLanguage)

    /**
     * Reads the login type at call time, so the result follows AppPrefs, not this object.
     */
    fun isAgreedOptionalTerms(): Boolean {
        return if (EncryptedAppPrefs.getLoginType() is NoteLoginType.Whale)
            agreement[Terms.privateInfoTo3rd.name] == "Y"
        else
            agreement[Terms.serviceImprovement.name] == "Y"
    }

    /**
     * Only the exact value "Y" counts as agreed; a missing key or any other value gives false.
     */
    fun isAgreementAgreed(agreementName: String) = agreement[agreementName] == "Y"

    /** 마케팅 정보 수신 동의 여부 */
    fun isMarketingPushAgreed(): Boolean {
        return agreement[Terms.marketingPush.name] == "Y"
    }
}
