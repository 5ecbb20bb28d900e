// Stand-in for android-shake-detector (safety.com.br.android_shake_detector), which no registry
// serves.
package safety.com.br.android_shake_detector.core;

/**
 * Told when a shake is detected.
 */
public interface ShakeCallback {
    void getShake();
}
