// Stand-in for part of the on-device speech SDK com.naver.speech.nestondevicesdk (the app maker's own, served by no registry): the text decoder's options.
package options;

public class DecoderOptions {
    private final int maxAlternatives;
    private final int blankIndex;

    public DecoderOptions(int maxAlternatives, int blankIndex) {
        this.maxAlternatives = maxAlternatives;
        this.blankIndex = blankIndex;
    }

    public int getMaxAlternatives() {
        return maxAlternatives;
    }

    /** The vocabulary index of the CTC blank. */
    public int getBlankIndex() {
        return blankIndex;
    }
}
