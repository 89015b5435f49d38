/*
 * Callbacks for share-link changes; the share sheet calls only onElsaRexUpdated.
 */
package app.share

import com.naver.clova.minute.network.model.share.ElsaRex
import java.util.Date

interface ShareListener {
    fun onElsaRexUpdated(elsaRex: ElsaRex?)
    fun onExpiryChanged(expiry: Date)
    fun onFinished()
}
