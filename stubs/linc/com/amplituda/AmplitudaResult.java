// Stand-in for the waveform library linc.com.amplituda (com.github.lincollincol:amplituda, which no registry here serves): the amplitudes of one audio source.
package linc.com.amplituda;

import java.util.Collections;
import java.util.List;

public class AmplitudaResult<T> {
    private final T audioSource;
    private final List<Integer> amplitudes;

    AmplitudaResult(T audioSource, List<Integer> amplitudes) {
        this.audioSource = audioSource;
        this.amplitudes = Collections.unmodifiableList(amplitudes);
    }

    public T getAudioSource() {
        return audioSource;
    }

    public List<Integer> amplitudesAsList() {
        return amplitudes;
    }
}
