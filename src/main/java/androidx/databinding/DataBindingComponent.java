package androidx.databinding;

/** The app's binding component (the data binding compiler's output); the app has no instance binding adapters. */
public interface DataBindingComponent {
}
