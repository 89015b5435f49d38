/*
 * Holds the click and bottom-sheet events for the custom dictionary screen, all under one shared
 * category; callers pick a field to send.
 */
package app.analytics

class CustomDictionaryEvents {

    private val category = "my_customdictionary"
    val typeKeyword = ClickEvent(category, "type_keyword")
    val typeKeywordRegister = ClickEvent(category, "type_keyword_register")
    val suggestedKeywordMore = ClickEvent(category, "suggested_keyword_more")
    val suggestedKeyword = ClickEvent(category, "suggested_keyword")
    val deleteKeyword = ClickEvent(category, "delete_keyword")
    val sortingKeyword = ClickEvent(category, "sorting_keyword")
    /**
     * The two sort-order choices are bottom-sheet events rather than clicks, though they use the
     * same category.
     */
    val sortingKeywordLatestOrder = BottomSheetEvent(category, "sorting_keyword_latestorder")
    val sortingKeywordAlphabetOrder = BottomSheetEvent(category, "sorting_keyword_alphabetorder")

}
