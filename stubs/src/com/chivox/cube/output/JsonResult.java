// Stand-in for the Chivox speech-scoring SDK's JsonResult (the score of an evaluation): a type
// only, as no evaluation runs here.
package com.chivox.cube.output;

public class JsonResult {
}
