package android.arch.lifecycle;

/** Stand-in for the lifecycle library's ViewModelStore (support 28 asks for a version no registry serves): holds no view models. */
public class ViewModelStore {

    /**
     * Empty, unlike the library, which clears held view models.
     */
    public final void clear() {
    }
}
