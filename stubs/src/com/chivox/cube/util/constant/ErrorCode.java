// Stand-in for the Chivox speech-scoring SDK's ErrorCode: holds the ErrorMsg type of onError,
// carrying the reason as text.
package com.chivox.cube.util.constant;

public class ErrorCode {
    public static class ErrorMsg {
        private final String reason;

        public ErrorMsg(String reason) {
            this.reason = reason;
        }

        public String getReason() {
            return reason;
        }
    }
}
