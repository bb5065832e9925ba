// Stand-in for iFlytek MSC (not served by the registry): a synthesizer with no speech service behind it; every request ends in onCompleted with an error and nothing is spoken.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {

    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    /** The synthesizer made by createSynthesizer, or null before that. */
    public static SpeechSynthesizer getSynthesizer() {
        return instance;
    }

    public void setParameter(String key, String value) {
    }

    /** Accepts the request; the listener then hears that no speech service answered. */
    public int startSpeaking(String text, final SynthesizerListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(new SpeechError("speech service not available"));
            }
        });
        return 0;
    }

    public boolean isSpeaking() {
        return false;
    }

    public void pauseSpeaking() {
    }

    public void resumeSpeaking() {
    }

    public void stopSpeaking() {
    }
}
