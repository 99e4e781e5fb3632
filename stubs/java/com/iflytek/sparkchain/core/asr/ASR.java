/*
 * Stand-in for ASR of the iFlytek SparkChain SDK (not served here; its speech service can't be reached). A session
 * (start .. stop) takes the PCM audio written to it; stop(false) ends it with one final result (status 2) whose text
 * is the setting for the run, the system property "sparkchain.asr.text" (nothing heard gives an empty text), or,
 * when the system property "sparkchain.asr.error" holds a code, with onError of that code. stop(true) reports nothing.
 * Callbacks come on the calling thread.
 */
package com.iflytek.sparkchain.core.asr;

public class ASR {

    /** Status of the last result of a session. */
    static final int STATUS_END = 2;

    public static class ASRResult {

        private final int status;
        private final String bestMatchText;

        ASRResult(int status, String bestMatchText) {
            this.status = status;
            this.bestMatchText = bestMatchText;
        }

        public int getStatus() {
            return status;
        }

        public String getBestMatchText() {
            return bestMatchText;
        }
    }

    public static class ASRError {

        private final int code;
        private final String errMsg;

        ASRError(int code, String errMsg) {
            this.code = code;
            this.errMsg = errMsg;
        }

        public int getCode() {
            return code;
        }

        public String getErrMsg() {
            return errMsg;
        }
    }

    private AsrCallbacks callbacks;
    private boolean running;
    private long written;
    private Object usrContext;

    public void registerCallbacks(AsrCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void language(String language) {
    }

    public void domain(String domain) {
    }

    public void accent(String accent) {
    }

    public void dwa(String dwa) {
    }

    public void vadEos(int ms) {
    }

    /** 0 when the session starts; -1 while a session runs. */
    public synchronized int start(Object usrContext) {
        if (running) {
            return -1;
        }
        this.usrContext = usrContext;
        running = true;
        written = 0;
        return 0;
    }

    /** Takes a block of audio; -1 when no session runs. */
    public int write(byte[] data) {
        boolean first;
        synchronized (this) {
            if (!running) {
                return -1;
            }
            first = written == 0 && data.length > 0;
            written += data.length;
        }
        if (first && callbacks != null) {
            callbacks.onBeginOfSpeech();
        }
        return 0;
    }

    public void stop(boolean cancel) {
        boolean heard;
        synchronized (this) {
            if (!running) {
                return;
            }
            running = false;
            heard = written > 0;
        }
        if (cancel || callbacks == null) {
            return;
        }
        callbacks.onEndOfSpeech();
        String error = System.getProperty("sparkchain.asr.error");
        if (error != null && !error.isEmpty()) {
            callbacks.onError(new ASRError(Integer.parseInt(error.trim()), "recognition failed"), usrContext);
            return;
        }
        String text = heard ? System.getProperty("sparkchain.asr.text", "") : "";
        callbacks.onResult(new ASRResult(STATUS_END, text), usrContext);
    }
}
