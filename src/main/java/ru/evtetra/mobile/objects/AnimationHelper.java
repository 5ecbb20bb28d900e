/*
 * Rotates an ImageView two full turns counterclockwise over 1.5 seconds, either once or repeating
 * until stopped. A Spinner builds one RotateAnimation when constructed and reconfigures it through
 * init before each start. It remembers whether the current spin was the one-shot kind, so stopping
 * lets a one-shot spin finish on its own.
 */
package ru.evtetra.mobile.objects;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * вспомогательный класс для анимации спиннера.
 * 
 */
public class AnimationHelper {
    public static class Spinner {

      private boolean isAnimationActive = false;
        ImageView spinner;
        private RotateAnimation animRotate;
        /**
         * Static, so one duration is shared by every Spinner instance.
         */
        private static int duration = 1500;
        private boolean spinStartedByAnimateSpinner;

        /**
         * Конструктор устанавливает элемент вращения,
         * центр вращения - центр самого элемента.
         * @param spinnerImageView - imageView, который нужно вращать.
         */
        public Spinner(ImageView spinnerImageView) {
            spinner = spinnerImageView;
            // Turns from 0 to -720 degrees about the view's own centre; negative angles turn
            // counterclockwise.
            animRotate = new RotateAnimation(0, -720, 
                    Animation.RELATIVE_TO_SELF, 0.5f, 
                    Animation.RELATIVE_TO_SELF, 0.5f);
            init();
        }
        
        /**
         * установить центр вращения 
         * @param x координата по оси x
         * @param y  координата по оси y
         */
        public void setPivotCoords (float x, float y) {
            animRotate = new RotateAnimation(0, -720, 
                    Animation.ABSOLUTE, x, 
                    Animation.ABSOLUTE, y);
            init();
        }
        
        private void init() {
            animRotate.setDuration(duration);
            animRotate.setInterpolator(new LinearInterpolator());
            // init resets the repeat count to zero, which is why startSpinnerRotation must set
            // INFINITE after calling it; fillAfter keeps the final angle once a run ends.
            animRotate.setRepeatCount(0);
            animRotate.setFillAfter(true);
        }

        /**
         * Запускает однократную анимацию спиннера.
         */
        public void animateSpinner() {
        	isAnimationActive = true;
            init();
            spinStartedByAnimateSpinner = true;
            spinner.startAnimation(animRotate);
        }

        public void startSpinnerRotation() {
          isAnimationActive = true;
            init();
            spinStartedByAnimateSpinner = false;
            animRotate.setRepeatCount(Animation.INFINITE);
            spinner.startAnimation(animRotate);
        }

        public void stopSpinnerRotation() {
            init();
            // A one-shot spin is left to run out and only the looping spin is cleared, but the
            // active flag drops to false either way.
            if (!spinStartedByAnimateSpinner) {
            	spinner.clearAnimation();
            }
            isAnimationActive = false;
        }

        public boolean isAnimationActive() {
            return isAnimationActive;
        }
    }
}
