/*
 * Holds one speaker's display name, total speaking time and anonymous flag. It also defines the
 * ranking that the dialog sorts by, in descending order.
 */
package talreren

data class TalreRenInfo(val speakerName: String,
                    var speakingTime: Long,
                    val isAnonymousSpeaker: Boolean): Comparable<TalreRenInfo> {

    // Ranks by speaking time, then named speakers above anonymous ones, then speaker name in reverse order
    override fun compareTo(other: TalreRenInfo): Int {
        return when {
            this.speakingTime > other.speakingTime -> 1
            this.speakingTime < other.speakingTime -> -1
            else -> {
                when {
                    !this.isAnonymousSpeaker && other.isAnonymousSpeaker ->  1
                    this.isAnonymousSpeaker && !other.isAnonymousSpeaker -> -1
                    // Names compare in reverse, so after the descending sort, speakers with equal
                    // time list alphabetically: "Ann" against "Bob" returns 1, which puts Ann
                    // first.
                    this.speakerName > other.speakerName -> -1
                    this.speakerName < other.speakerName -> 1
                    else -> 0
                }
            }
        }
    }
}
