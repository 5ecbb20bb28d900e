/*
 * Numeric draw constants; KENO_NEW_DRAW takes one of two values depending on Api.isDevServer.
 */
package ru.evtetra.mobile.redesign.utils;

import ru.evtetra.mobile.redesign.network.Api;

public class Constants {
    public static final int DEFFERED_DRAW_RUSLOTTO = 1212;
    public static final int KENO_NEW_DRAW = Api.isDevServer ? 62618 : 125342;
}
