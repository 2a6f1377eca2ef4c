// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechError): a speech error, passed to
// SynthesizerListener.onCompleted (null when speaking ended normally).
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
