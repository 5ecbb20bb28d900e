/*
 * A serializable Game subtype that adds no fields or methods of its own.
 */
package ru.evtetra.mobile.cms;

import java.io.Serializable;

public class MonoGame extends Game implements Serializable {
}
