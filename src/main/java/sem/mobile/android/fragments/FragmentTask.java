/*
 * Exposes a single setter that other code uses to mark a fragment as running or idle.
 */
package sem.mobile.android.fragments;

public interface FragmentTask {
	void setRunning(Boolean running);
}
