// Stand-in for part of the on-device speech SDK com.naver.speech.nestondevicesdk (the app maker's own, served by no registry): turns the acoustic model's output into text.
package decoder;

public interface TextDecoder {
    /**
     * @param logits steps × vocabulary-size scores, step after step
     * @param steps  the number of steps in logits
     */
    String decode(float[] logits, int steps);
}
