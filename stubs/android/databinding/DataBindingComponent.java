// Stand-in for the interface the data binding compiler generates into the app. The app's layouts use
// no binding adapters, so it declares no getters.
package android.databinding;

public interface DataBindingComponent {
}
