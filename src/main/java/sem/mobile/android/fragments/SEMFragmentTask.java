/*
 * Holds the activity's background task across configuration changes: setRetainInstance keeps this
 * instance, so its fields outlive the activity. onAttach takes the new activity as TaskCallbacks
 * and hands it to any existing SEMAsyncTask. start creates and runs one SEMAsyncTask and passes
 * this fragment through the FragmentTask interface, whose setRunning resets the flag. cancel stops
 * the task and clears it.
 */
package sem.mobile.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.HashMap;

import sem.mobile.android.tasks.Task;
import sem.mobile.android.tasks.TaskCallbacks;

/**
 * Fragment sin vista que se retiene entre cambios de configuración y ejecuta la tarea en segundo
 * plano de la actividad, que lo busca por tag. Progreso y resultados van a la actividad por
 * TaskCallbacks.
 */
public class SEMFragmentTask extends Fragment implements FragmentTask {

	/**
	 * Set by start and cleared by cancel or setRunning(false); while it is true, start does
	 * nothing.
	 */
	private boolean mRunning;
	private TaskCallbacks mCallbacks;
	private SEMAsyncTask mAsyncTask;
	/**
	 * Last task given to start, retained with the fragment.
	 */
	private Task mTask;

	public SEMFragmentTask() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (!(activity instanceof TaskCallbacks)) {
			// The fragment reports progress and results only through this interface, so any other
			// host is refused at once.
			throw new IllegalStateException("Activity must implement the TaskCallbacks interface.");
		}
		mCallbacks = (TaskCallbacks) activity;
		// Retenido: la tarea en curso informa a la nueva actividad
		if (mAsyncTask != null) {
			mAsyncTask.setCallbacks(mCallbacks);
		}
	}

	public void start(Task task, HashMap<String, Object> parametros) {
		// Solo una tarea a la vez; mientras corre se ignora
		if (!mRunning) {
			mTask = task;
			mAsyncTask = new SEMAsyncTask(mCallbacks, this);
			mAsyncTask.executeTask(task, parametros);
			mRunning = true;
		}
	}

	public void cancel() {
		if (mRunning) {
			mAsyncTask.cancel(true);
			mAsyncTask = null;
			mRunning = false;
		}
	}

	@Override
	public void setRunning(Boolean running) {
		mRunning = running;
	}

	public boolean isRunning() {
		return mRunning;
	}

	public Task getmTask() {
		return mTask;
	}

	public void setmTask(Task mTask) {
		this.mTask = mTask;
	}
}
