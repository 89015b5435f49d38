// Stand-in for part of the on-device speech SDK com.naver.speech.nestondevicesdk (the app maker's own, served by no registry): splits a transcript into sentences at
// sentence-ending punctuation (. ! ? and their full-width forms) followed by a space or the end. The punctuation is dropped,
// since joinSentences ends every sentence with ". ".
package nlp;

import java.util.ArrayList;

public class SentenceSplitter {
    public ArrayList<String> split(String text) {
        ArrayList<String> sentences = new ArrayList<>();
        if (text == null) {
            return sentences;
        }
        StringBuilder sentence = new StringBuilder();
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            if (!isTerminator(c)) {
                sentence.append(c);
                continue;
            }
            int end = i;
            boolean fullWidth = false;
            while (end < length && isTerminator(text.charAt(end))) {
                fullWidth |= isFullWidthTerminator(text.charAt(end));
                end++;
            }
            if (fullWidth || end == length || Character.isWhitespace(text.charAt(end))) {
                add(sentences, sentence);
            } else {
                sentence.append(text, i, end);
            }
            i = end - 1;
        }
        add(sentences, sentence);
        return sentences;
    }

    private static boolean isTerminator(char c) {
        return c == '.' || c == '!' || c == '?' || isFullWidthTerminator(c);
    }

    private static boolean isFullWidthTerminator(char c) {
        return c == '\u3002' || c == '\uff01' || c == '\uff1f';
    }

    private static void add(ArrayList<String> sentences, StringBuilder sentence) {
        String trimmed = sentence.toString().trim();
        if (!trimmed.isEmpty()) {
            sentences.add(trimmed);
        }
        sentence.setLength(0);
    }
}
