// Stands in for Google Play services' com.google.android.gms.tasks.OnSuccessListener (obfuscated
// task.ResultCallback); Play services are not on this host.
package task;

public interface ResultCallback<T> {
    void onSuccess(T result);
}
