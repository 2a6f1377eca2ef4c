// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechSynthesizer): a plain speech service that
// plays no sound but calls the SynthesizerListener as speaking the text would, on the main thread:
// onBufferProgress(100), onSpeakBegin, one onSpeakProgress per character at a pace set by the text length
// and the "speed" parameter (0-100, default 50), then onCompleted(null). stopSpeaking and destroy cut the
// text off without further callbacks.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    /** Time to speak one character at speed 50. */
    private static final long CHAR_MILLIS = 220;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<>();

    private SpeechSynthesizer() {
    }

    /** The listener is told (code 0) on the main thread once the synthesizer is ready. */
    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        if (listener != null) {
            // Always reports code 0 here. The SDK reports a nonzero code when initialization
            // fails.
            new Handler(Looper.getMainLooper()).post(() -> listener.onInit(0));
        }
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        mParams.put(key, value);
        return true;
    }

    /** Speaks text; a text still being spoken is cut off without further callbacks. Returns 0 (success). */
    public int startSpeaking(String text, SynthesizerListener listener) {
        mHandler.removeCallbacksAndMessages(null);
        int speed = 50;
        try {
            speed = Math.max(1, Integer.parseInt(mParams.get("speed")));
        } catch (NumberFormatException e) {
            // no speed set: speed 50
        }
        long charMillis = CHAR_MILLIS * 50 / speed;
        int length = text.length();
        mHandler.post(() -> {
            listener.onBufferProgress(100, 0, length, null);
            listener.onSpeakBegin();
        });
        for (int i = 1; i <= length; i++) {
            final int end = i;
            mHandler.postDelayed(() -> listener.onSpeakProgress(end * 100 / length, end - 1, end), end * charMillis);
        }
        // The error is always null here. The SDK passes a SpeechError when synthesis fails.
        mHandler.postDelayed(() -> listener.onCompleted(null), length * charMillis);
        return 0;
    }

    public void stopSpeaking() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
