/*
 * Stand-in for the data binding library's ViewDataBinding (com.android.databinding:library is not
 * served here), with only what the app's hand-written bindings need: the base type.
 */
package android.databinding;

/**
 * Empty here, unlike the library class, which provides getRoot and executePendingBindings.
 */
public abstract class ViewDataBinding {
}
