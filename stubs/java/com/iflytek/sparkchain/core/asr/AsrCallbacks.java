/*
 * Stand-in for AsrCallbacks of the iFlytek SparkChain SDK (not served here): what a recognition session reports.
 */
package com.iflytek.sparkchain.core.asr;

public interface AsrCallbacks {

    void onResult(ASR.ASRResult result, Object usrContext);

    void onError(ASR.ASRError error, Object usrContext);

    void onBeginOfSpeech();

    void onEndOfSpeech();
}
