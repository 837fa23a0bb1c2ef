/*
 * Stand-in for the iFlytek speech SDK's recognition result (com.iflytek.cloud.RecognizerResult):
 * the words as JSON, {"ls":true,"ws":[{"cw":[{"w":"word"}]}, ...]} (ws: the words in order, cw:
 * the candidates of one word, best first).
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
