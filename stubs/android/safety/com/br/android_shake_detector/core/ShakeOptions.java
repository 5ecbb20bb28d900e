// Stand-in for android-shake-detector (safety.com.br.android_shake_detector), which no registry
// serves.
package safety.com.br.android_shake_detector.core;

/**
 * Settings for ShakeDetector.
 */
public class ShakeOptions {
    private boolean background;
    private int interval = 1000;
    private int shakeCount = 1;
    private float sensibility = 1.2f;

    /**
     * Whether detection should go on while the app is in the background. The stand-in detects
     * only between start and stopShakeDetector, so the value is only kept.
     */
    public ShakeOptions background(boolean background) {
        this.background = background;
        return this;
    }

    /**
     * Milliseconds within which shakeCount shakes must happen.
     */
    public ShakeOptions interval(int interval) {
        this.interval = interval;
        return this;
    }

    public ShakeOptions shakeCount(int shakeCount) {
        this.shakeCount = shakeCount;
        return this;
    }

    /**
     * Acceleration, in multiples of gravity, that counts as a shake.
     */
    public ShakeOptions sensibility(float sensibility) {
        this.sensibility = sensibility;
        return this;
    }

    int getInterval() {
        return interval;
    }

    int getShakeCount() {
        return shakeCount;
    }

    float getSensibility() {
        return sensibility;
    }
}
