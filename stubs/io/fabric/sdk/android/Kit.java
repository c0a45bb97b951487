// Stand-in for Fabric's Kit type (Fabric is not on Maven Central).
package io.fabric.sdk.android;

public abstract class Kit {
}
