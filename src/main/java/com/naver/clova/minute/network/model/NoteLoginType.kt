/*
 * Models each supported login domain as a subclass that fixes its name, its numeric domain code
 * and the way its credentials are sent. find turns a domain name into a new instance of the
 * matching subclass.
 */
package com.naver.clova.minute.network.model

/**
 * 로그인 방식에 대한 값을 관리하는 역할입니다.
 *
 * Spec.
 * {
 *       "domainCode": "1001",
 *       "domainName": "naver",
 *       "authType": "cookie"
 *     },
 *     {
 *       "domainCode": "2001",
 *       "domainName": "line",
 *       "authType": "Authorization"
 *     },
 *     {
 *       "domainCode": "1011",
 *       "domainName": "whale",
 *       "authType": "Authorization"
 *     },
 */
sealed class NoteLoginType(
    val domain: String,
    val domainCode: String,
    val authType: String
) {
    /**
     * Naver is the only type shown whose authType is "cookie"; the others use "Authorization".
     */
    class Naver : NoteLoginType(name, "1001", "cookie") {
        companion object {
            const val name = "naver"
        }
    }

    class Whale : NoteLoginType(name, "1011", "Authorization") {
        companion object {
            const val name = "whale"
        }
    }

    class Line : NoteLoginType(name, "2001", "Authorization") {
        companion object {
            const val name = "line"
        }
    }

    companion object {
        /**
         * The name must match exactly and is case-sensitive; an unknown name returns null. Each
         * call builds a new instance, and the subclasses do not override equals, so results from
         * two calls are not equal to each other. Compare them by type or by field instead.
         */
        fun find(domainName: String): NoteLoginType? {
            return when (domainName) {
                Naver.name -> Naver()
                Line.name -> Line()
                Whale.name -> Whale()
                else -> null
            }
        }
    }
}
