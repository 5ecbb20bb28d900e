package ru.evtetra.mobile;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name string, which must match the C2D_MESSAGE permission declared for the
         * app.
         */
        public static final String C2D_MESSAGE="ru.evtetra.mobile.permission.C2D_MESSAGE";
    }
}
