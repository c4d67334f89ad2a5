/*
 * Declares one static int id constant, assigned in a static initializer; the private constructor
 * blocks instances.
 */
package androidx.lifecycle.runtime;

public final class R$id {
    public static final int view_tree_lifecycle_owner;

    static {
        view_tree_lifecycle_owner = 2131298643;
    }

    private R$id() {
    }
}
