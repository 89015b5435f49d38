/*
 * Maps any integer state to true, ignoring its value.
 */
package com.naver.clova.minute.newnote

internal object TrueBooleanMapper : (Int) -> Boolean {
    override fun invoke(state: Int): Boolean {
        return true
    }
}
