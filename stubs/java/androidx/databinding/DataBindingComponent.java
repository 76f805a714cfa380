// Stands in for the data binding compiler's DataBindingComponent (no adapter getters: the app binds none).
package androidx.databinding;

public interface DataBindingComponent {
}
