// Stand-in for the waveform library linc.com.amplituda (com.github.lincollincol:amplituda, which no registry here serves): receives the result of
// processing.
package linc.com.amplituda.callback;

import linc.com.amplituda.AmplitudaResult;

public interface AmplitudaSuccessListener<T> {
    void onSuccess(AmplitudaResult<T> result);
}
