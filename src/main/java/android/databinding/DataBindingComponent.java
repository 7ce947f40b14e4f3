package android.databinding;

/**
 * What the data binding compiler generates in an Android Gradle build: the app has no binding
 * adapters, so it has no members.
 */
public interface DataBindingComponent {
}
