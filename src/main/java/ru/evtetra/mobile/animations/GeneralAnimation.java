/*
 * Lets view animations and frame drawables share one listener setter.
 */
package ru.evtetra.mobile.animations;

public interface GeneralAnimation {

    public void setAnimationListener(AListener listener);

}//GeneralAnimation
