// Stand-in for androidx.databinding (the data-binding runtime, which no registry here serves).
package androidx.databinding;

/** Holder of binding-adapter instances; the app's bindings use only static adapters. */
public interface DataBindingComponent {
}
