// Stand-in for the Chivox speech-scoring SDK's CoreType (a cloud service that can't be had here):
// the kind of evaluation. The code only holds it as a field type, so it names none.
package com.chivox.core;

public enum CoreType {
}
