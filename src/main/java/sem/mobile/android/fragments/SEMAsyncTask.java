/*
 * Runs one Task off the UI thread by reflection and hands its ResponseHttp to a TaskCallbacks,
 * keeping the owning FragmentTask's running flag in step. executeTask stores the parameter map and
 * then starts the AsyncTask. doInBackground loads the class named by the task, calls
 * execute(HashMap, Context) on a new instance and returns the result. Any failure on that path, or
 * a cancellation before the work starts, yields a connection-error response instead.
 */
package sem.mobile.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.lang.reflect.Method;
import java.util.HashMap;

import sem.mobile.android.R;
import sem.mobile.android.model.ErrorCode;
import sem.mobile.android.model.ResponseHttp;
import sem.mobile.android.tasks.Task;
import sem.mobile.android.tasks.TaskCallbacks;

public class SEMAsyncTask extends AsyncTask<Task, Integer, ResponseHttp> {

    private TaskCallbacks mCallbacks;
    private Context context;
    private FragmentTask mFragment;
    private HashMap<String, Object> mParametros;

    public SEMAsyncTask(TaskCallbacks task, FragmentTask mFragment) {
        this.setCallbacks(task);
        this.setFragment(mFragment);
        // The callbacks object doubles as the context, so it must be an Activity or this
        // constructor throws ClassCastException.
        this.setContext((Activity) task);
    }

    public SEMAsyncTask(TaskCallbacks task, FragmentTask mFragment, Context context) {
        this.setCallbacks(task);
        this.setFragment(mFragment);
        this.setContext(context);
    }

    public void executeTask(Task task, HashMap<String, Object> parametros){
        setParametros(parametros);
        // Parameters are stored first because doInBackground reads them through getParametros. An
        // AsyncTask runs only once, so each run needs a new SEMAsyncTask.
        this.execute(task);
    }

    @Override
    protected ResponseHttp doInBackground(Task... params) {
        if (!isCancelled()) {
            Class[] classParam = new Class[2];
            try {
                classParam[0] = HashMap.class;
                classParam[1] = android.content.Context.class;
                // Only the first Task given to execute is used. The named class needs a public
                // no-argument constructor and a public execute(HashMap, Context) that returns a
                // ResponseHttp.
                Class<?> clase = Class.forName(params[0].getClase());
                Method m = clase.getMethod("execute", classParam);

                Object[] parametros = {getParametros(), getContext()};
                return (ResponseHttp) m.invoke(clase.newInstance(), parametros);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return new ResponseHttp(ErrorCode.ERROR_CONEXION, context.getString(R.string.error_conexion));
    }

    @Override
    protected void onPreExecute() {
        mFragment.setRunning(true);
        mCallbacks.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... percent) {
        mCallbacks.onProgressUpdate(percent[0]);
    }

    @Override
    protected void onCancelled() {
        mCallbacks.onCancelled();
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so this is where the
        // flag is cleared on that path.
        mFragment.setRunning(false);
    }

    @Override
    protected void onPostExecute(ResponseHttp resp) {
        // The flag is cleared before the callback, so code that reacts to the result can start a
        // new task right away.
        mFragment.setRunning(false);
        mCallbacks.onPostExecute(resp);
    }

    public TaskCallbacks getCallbacks() {
        return mCallbacks;
    }

    public void setCallbacks(TaskCallbacks mCallbacks) {
        this.mCallbacks = mCallbacks;
    }

    public FragmentTask getFragment() {
        return mFragment;
    }

    public void setFragment(FragmentTask mFragment) {
        this.mFragment = mFragment;
    }

    public HashMap<String, Object> getParametros() {
        return mParametros;
    }

    public void setParametros(HashMap<String, Object> mParametros) {
        this.mParametros = mParametros;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
