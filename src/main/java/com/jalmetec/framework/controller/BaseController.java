package com.jalmetec.framework.controller;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.jalmetec.framework.exception.IException;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

/**
 * Base of the controllers: runs a task body on a worker thread and reports to the view callback,
 * which sees onPreExecute on the calling thread, then exactly one of onPostExecute, onException
 * or onCancelled on the main thread. Running tasks are kept per controller under an int key so
 * they can be cancelled.
 */
public abstract class BaseController {

	public interface UpdateViewAsyncCallback<Result> {

		void onPreExecute();

		void onPostExecute(Result result);

		void onCancelled();

		void onException(IException ie);
	}

	public interface DoAsyncTaskCallback<Params, Result> {

		@SuppressWarnings("unchecked")
		Result doAsyncTask(Params... params) throws IException;
	}

	private final Map<Integer, Task<?>> tasks = new HashMap<Integer, Task<?>>();

	/**
	 * A task under a key already in use replaces it in the table; the earlier task still reports.
	 */
	protected <Result> void doAsyncTask(int key, UpdateViewAsyncCallback<Result> viewCallback,
			DoAsyncTaskCallback<?, Result> taskCallback, Object... params) {
		viewCallback.onPreExecute();
		Task<Result> task = new Task<Result>(key, viewCallback, taskCallback, retype(taskCallback, params));
		synchronized (tasks) {
			tasks.put(key, task);
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(task.future);
	}

	/**
	 * Forgets the task and reports onCancelled; its result, if any, is dropped.
	 */
	protected void cancel(int key) {
		Task<?> task;
		synchronized (tasks) {
			task = tasks.remove(key);
		}
		if (task != null) {
			task.cancel();
		}
	}

	public void cancelAllTasks() {
		List<Task<?>> all;
		synchronized (tasks) {
			all = new ArrayList<Task<?>>(tasks.values());
			tasks.clear();
		}
		for (Task<?> task : all) {
			task.cancel();
		}
	}

	/**
	 * A single argument such as an int or a String arrives wrapped in an Object[]; the task body
	 * needs an array of its own Params type, so the elements are copied into one.
	 */
	private static Object[] retype(DoAsyncTaskCallback<?, ?> taskCallback, Object[] params) {
		Class<?> type = Object.class;
		for (Type t : taskCallback.getClass().getGenericInterfaces()) {
			if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == DoAsyncTaskCallback.class) {
				Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
				if (arg instanceof Class) {
					type = (Class<?>) arg;
				} else if (arg instanceof ParameterizedType) {
					type = (Class<?>) ((ParameterizedType) arg).getRawType();
				}
			}
		}
		if (params == null || type.isAssignableFrom(params.getClass().getComponentType())) {
			return params;
		}
		Object[] typed = (Object[]) Array.newInstance(type, params.length);
		System.arraycopy(params, 0, typed, 0, params.length);
		return typed;
	}

	private static void onMain(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	private class Task<Result> implements Runnable {

		private final int key;
		private final UpdateViewAsyncCallback<Result> viewCallback;
		private final DoAsyncTaskCallback<?, Result> taskCallback;
		private final Object[] params;
		final FutureTask<Void> future = new FutureTask<Void>(this, null);
		private volatile boolean cancelled;
		/** Main thread only: set once a final callback has been made. */
		private boolean finished;

		Task(int key, UpdateViewAsyncCallback<Result> viewCallback, DoAsyncTaskCallback<?, Result> taskCallback, Object[] params) {
			this.key = key;
			this.viewCallback = viewCallback;
			this.taskCallback = taskCallback;
			this.params = params;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			Result result = null;
			IException exception = null;
			RuntimeException failure = null;
			Error error = null;
			try {
				result = ((DoAsyncTaskCallback<Object, Result>) taskCallback).doAsyncTask(params);
			} catch (IException e) {
				exception = e;
			} catch (RuntimeException e) {
				failure = e;
			} catch (Error e) {
				error = e;
			}
			final Result r = result;
			final IException ie = exception;
			final RuntimeException re = failure;
			final Error er = error;
			onMain(new Runnable() {
				@Override
				public void run() {
					synchronized (tasks) {
						if (tasks.get(key) == Task.this) {
							tasks.remove(key);
						}
					}
					if (finished || cancelled) {
						return;
					}
					finished = true;
					if (re != null) {
						// as AsyncTask would: an unchecked failure in a task body ends the app
						throw re;
					} else if (er != null) {
						throw er;
					} else if (ie != null) {
						viewCallback.onException(ie);
					} else {
						viewCallback.onPostExecute(r);
					}
				}
			});
		}

		void cancel() {
			cancelled = true;
			future.cancel(true);
			onMain(new Runnable() {
				@Override
				public void run() {
					if (!finished) {
						finished = true;
						viewCallback.onCancelled();
					}
				}
			});
		}
	}
}
