// Stand-in for the Chivox speech-scoring SDK's RecordFile (the recording of an evaluation): a type
// only, as nothing records here.
package com.chivox.cube.output;

public class RecordFile {
}
