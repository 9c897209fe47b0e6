// Stand-in for the printer maker's SDK (net.posprinter), not served: result callback of a binder task.
package net.posprinter.posprinterface;

public interface TaskCallback {
    void OnSucceed();

    void OnFailed();
}
