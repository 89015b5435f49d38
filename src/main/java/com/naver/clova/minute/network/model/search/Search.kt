/*
 * Holds one page of search results: the matched notes plus the page number, page size and total
 * count.
 */
package com.naver.clova.minute.network.model.search

data class Search(
    val noteList: ArrayList<SearchNote>,
    val page: Int,
    val pageSize: Int,
    val totalCount: Int
)
