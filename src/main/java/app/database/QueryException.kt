/*
 * Wraps a failed query, combining its text and the original message into errorMessage.
 */
package app.database

class QueryException(query: String, exception: Exception) : Exception(exception.cause) {
    val errorMessage: String =
        ("Error occurred when execute query \"" + query + "\" : "
                + exception.message)
}
