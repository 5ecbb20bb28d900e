/*
 * Lets ABuilder attach an AListener to any animation it builds.
 */
package ru.evtetra.mobile.redesign.animations;

public interface GeneralAnimation {
    void setAnimationListener(AListener listener);
}
