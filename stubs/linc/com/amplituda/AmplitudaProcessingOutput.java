// Stand-in for the waveform library linc.com.amplituda (com.github.lincollincol:amplituda, which no registry here serves): the outcome of processing one audio
// source, handed to a listener.
package linc.com.amplituda;

import android.util.Log;

import linc.com.amplituda.callback.AmplitudaSuccessListener;

public class AmplitudaProcessingOutput<T> {
    private final AmplitudaResult<T> result;
    private final Exception error;

    AmplitudaProcessingOutput(AmplitudaResult<T> result, Exception error) {
        this.result = result;
        this.error = error;
    }

    /** Calls the listener with the result; a source that could not be processed is only logged. */
    public void get(AmplitudaSuccessListener<T> listener) {
        if (result != null) {
            listener.onSuccess(result);
        } else {
            Log.w("Amplituda", "audio could not be processed", error);
        }
    }
}
