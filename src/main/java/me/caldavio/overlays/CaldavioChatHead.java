/*
 * Declares an empty package-private class with no fields or methods.
 */
package me.caldavio.overlays;

class CaldavioChatHead {
}
