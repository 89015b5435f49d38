/*
 * Supplies the Config type to Gson when AppPrefs decodes the stored config.
 */
package app.prefs

import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.config.Config

internal class ConfigTypeToken : TypeToken<Config>()
