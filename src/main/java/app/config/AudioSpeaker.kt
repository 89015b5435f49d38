/*
 * Lists speaker-count options, each with a string id and a min and max count where -1 means no
 * bound; the default id equals NONE's id.
 */
package app.config

enum class AudioSpeaker(
    val audioSpeakerId: String,
    val speakerMin: Int,
    val speakerMax: Int
) {
    AUDIO_SPEAKER_NONE("audio_speaker_1", -1, -1),
    AUDIO_SPEAKER_1("audio_speaker_2", 1, 1),
    AUDIO_SPEAKER_2("audio_speaker_3", 2, 2),
    AUDIO_SPEAKER_3("audio_speaker_4", 3, 3),
    AUDIO_SPEAKER_4("audio_speaker_5", 4, 4),
    AUDIO_SPEAKER_5_MORE("audio_speaker_6", 5, -1);

    companion object {
        const val defaultAudioSpeakerId = "audio_speaker_1"
    }
}
