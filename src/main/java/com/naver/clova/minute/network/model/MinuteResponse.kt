package com.naver.clova.minute.network.model

/**
 * 서버로 부터 응답받은 모델을 정의하는 클래스입니다.
 *
 * @property code 네트워크 응답 코드
 * @property contents 객체화된 결과 데이터
 * @property message 네트워크 응답 메시지
 */

data class MinuteResponse<out T>(
    val code: Int,
    val contents: T?,
    val message: String
)
