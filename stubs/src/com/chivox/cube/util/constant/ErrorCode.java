// Stand-in for the Chivox speech-scoring SDK's ErrorCode: holds the ErrorMsg type of onError.
package com.chivox.cube.util.constant;

public class ErrorCode {
    public static class ErrorMsg {
    }
}
