// Stand-in for Fabric (io.fabric.sdk.android), which no registry serves.
package io.fabric.sdk.android;

/**
 * A feature module started by Fabric.with.
 */
public abstract class Kit {
}
