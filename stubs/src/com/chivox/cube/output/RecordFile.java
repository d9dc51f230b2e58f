// Stand-in for the Chivox speech-scoring SDK's RecordFile (the recording of an evaluation): the
// audio file the engine stand-in recorded.
package com.chivox.cube.output;

import java.io.File;

public class RecordFile {
    private final File recordFile;

    public RecordFile(File recordFile) {
        this.recordFile = recordFile;
    }

    public File getRecordFile() {
        return recordFile;
    }
}
