// Stand-in for the Cicerone navigation library (ru.terrakok.cicerone), which no registry serves.
package ru.terrakok.cicerone;

/**
 * Pairs a router with the holder its commands are delivered through.
 */
public class Cicerone<T extends Router> {
    private final T router;

    private Cicerone(T router) {
        this.router = router;
    }

    public static <T extends Router> Cicerone<T> create(T router) {
        return new Cicerone<>(router);
    }

    public NavigatorHolder getNavigatorHolder() {
        return router.commandBuffer;
    }

    public T getRouter() {
        return router;
    }
}
