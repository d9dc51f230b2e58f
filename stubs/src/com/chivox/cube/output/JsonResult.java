// Stand-in for the Chivox speech-scoring SDK's JsonResult (the score of an evaluation): holds the
// JSON text the scoring service answered, unchanged. Nothing here makes up a score.
package com.chivox.cube.output;

public class JsonResult {
    private final String text;

    public JsonResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
