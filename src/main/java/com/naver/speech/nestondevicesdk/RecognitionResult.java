/*
 * Holds the status code, message and recognized text of one recognition call. Only text and code
 * have getters.
 */
package com.naver.speech.nestondevicesdk;

public class RecognitionResult
{
    private String text;
    private int code;
    private String message;


    RecognitionResult(int code, String message){
        // The status-only constructor sets text to an empty string, so getText is not null for
        // these results.
        this.text = "";
        this.code = code;
        this.message = message;
    }

    RecognitionResult(int code, String message, String text){
        this.code = code;
        this.message = message;
        this.text = text;
    }

    public String getText(){
        return this.text;
    }

    public int getCode(){
        return this.code;
    }
}
