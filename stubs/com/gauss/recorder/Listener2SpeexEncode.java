// Part of the working replacement of the voice recorder (see GaussRecorderTool).
package com.gauss.recorder;

public interface Listener2SpeexEncode {
    void fileWriteOver();
}
