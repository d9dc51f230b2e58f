/*
 * Callback that receives a chunk of recorded bytes as an array with begin and end indexes.
 */
package com.mireto.student.utils;

public interface RecordStreamListener {

    public void recordOfByte(byte[] data, int begin, int end);

}
