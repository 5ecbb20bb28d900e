package ru.evtetra.mobile;

public final class Manifest {
    public static final class permission {
        /**
         * The signature permission that the older screens' receivers ask of their senders.
         */
        public static final String APP_BROADCAST="ru.evtetra.mobile.permission.APP_BROADCAST";
        /**
         * Permission name string, which must match the C2D_MESSAGE permission declared for the
         * app.
         */
        public static final String C2D_MESSAGE="ru.evtetra.mobile.permission.C2D_MESSAGE";
    }
}
