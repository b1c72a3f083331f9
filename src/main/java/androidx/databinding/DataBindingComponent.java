package androidx.databinding;

/**
 * Normally written by the data-binding compiler (a getter per class holding instance binding
 * adapters; the app has none). databinding-runtime refers to it but does not ship it.
 */
public interface DataBindingComponent {
}
