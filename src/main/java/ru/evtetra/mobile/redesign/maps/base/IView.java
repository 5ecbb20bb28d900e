/*
 * Generic view marker type with no members for presenters to target.
 */
package ru.evtetra.mobile.redesign.maps.base;

public interface IView<T> {
}
