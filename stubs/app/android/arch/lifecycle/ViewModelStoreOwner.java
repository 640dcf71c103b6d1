package android.arch.lifecycle;

/** Stand-in for the lifecycle library's ViewModelStoreOwner (support 28 asks for a version no registry serves). */
public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
