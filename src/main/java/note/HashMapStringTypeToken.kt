/*
 * Subclass keeps the HashMap<String, String> type argument at runtime for Gson parsing.
 */
package note

import com.google.gson.reflect.TypeToken

import java.util.HashMap

class HashMapStringTypeToken : TypeToken<HashMap<String, String>>()
