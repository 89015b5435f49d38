/*
 * Keeps the String element type, which erasure would lose, for decoding recent queries.
 */
package app.prefs

import com.google.gson.reflect.TypeToken

internal class RecentQueriesTypeToken : TypeToken<ArrayList<String>>()
