/*
 * Singleton metrics reporter that turns app calls, activity lifecycle changes and crashes into
 * typed events and delivers them to a metrics service. Public calls wrap data in Event objects and
 * queue tasks on a single-thread executor. Each task first emits a one-time INIT or new-session
 * marker, saves that init is done, sends its event, then tries once to send a stored referrer.
 * While the connector is not ready, events wait in pendingEvents until flushPendingEvents replays
 * them. Uncaught exceptions are reported on the crashing thread, either through the bound service
 * or by starting the service with an intent.
 */
package com.yandex.metrica;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ContextChecks;
import unnamed.PreferencesProvider;
import unnamed.ServiceIntents;
import unnamed.StackTraces;
import unnamed.StringChecks;

public final class Counter {

	private static final String TAG = Counter.class.getSimpleName();
	private static Counter instance = null;
	private static final String REFERRER_NONE = "NONE";

	/**
	 * Captured when the class loads, before the constructor installs exceptionHandler. It is the
	 * handler that crash reports chain to, and the one restored when crash reporting is turned
	 * off.
	 */
	private static final Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

	private f serviceConnector = null;

	/**
	 * initPending and newSessionPending are changed under lock because crash reports run on the
	 * crashing thread while other reports run on the executor. referrerPending stays true until a
	 * stored referrer is actually sent.
	 */
	private boolean initPending = false;
	private boolean referrerPending = true;
	private boolean newSessionPending = false;

	private Object lock = new Object();
	private CounterConfiguration configuration = new CounterConfiguration();
	private List<Event> pendingEvents = null;

	/**
	 * A single thread keeps submitted events in call order.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
		// Runs the report inline rather than on the executor, so it finishes before the default
		// handler is called. A forced crash report first calls configuration.d(true).
		public void uncaughtException(Thread t, Throwable e) {
			if (ContextChecks.isCrashReportForced(appContext)) {
				configuration.d(true);
				new ExceptionReportTask(e).run();
			} else if (configuration.e()) {
				new ExceptionReportTask(e).run();
			} else {
				// the default handler is not invoked in this case
				return;
			}
			defaultExceptionHandler.uncaughtException(t, e);
		}
	};

	private final Context appContext;

	private Counter(final Context context) {
		Log.println(Log.INFO, "[YANDEX_METRICA_LIB]", "> Initializing of Metrica, build type: RELEASE_v100");
		// Keeps the application context so the singleton does not hold the Activity it was given.
		appContext = context.getApplicationContext();
		pendingEvents = new Vector<Event>();
		// Installed here unconditionally; setReportCrashesEnabled swaps it later.
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		serviceConnector = new f(appContext);
		serviceConnector.a(this);
		loadApiKey();
		// initPending is true only when no init marker has been saved yet. Once a report writes
		// "DONE", a later construction skips INIT but still sets the new-session marker.
		if (ContextChecks.isInitRequired(context)) {
			String initFlag = PreferencesProvider.getPreferences(appContext, "_initpreferences").getString(
					"init_event_pref_key", null);
			initPending = initFlag == null;
			newSessionPending = true;

		}
	}

	/**
	 * Tasks call this before each report. So after setApiKey(""), the configuration holds "" only
	 * until the next report reloads any key saved earlier.
	 */
	private void loadApiKey() {
		final SharedPreferences preferences = PreferencesProvider.getPreferences(appContext, "_securepreferences");
		String uuid = preferences.getString("api_pref_key", null);
		if (!StringChecks.isEmpty(uuid)) {
			configuration.a(uuid);
		}
	}

	/**
	 * Creates the instance on first call; later calls ignore their context.
	 */
	private static synchronized Counter getInstance(Context context) {
		if (instance == null) {
			instance = new Counter(context);
		}
		return instance;
	}

	public static synchronized void initialize(Context context) {
		getInstance(context);
	}

	/**
	 * Not synchronized, and returns null until initialize has run.
	 */
	public static Counter sharedInstance() {
		return instance;
	}

	/**
	 * api
	 */

	public void reportEvent(final String key) {
		serviceConnector.e();
		// A null key is sent as an empty name, so reportEvent(null) queues Event("", 1).
		if (key == null) {
			submitEvent(new Event("", 1));
		} else {
			submitEvent(new Event(key, 1));
		}
	}

	public void reportError(final String reason, final Throwable error) {
		final String message = reason == null ? "" : reason;
		serviceConnector.e();
		final String stacktrace = StackTraces.format(null, error);
		// The stack trace goes into value and the reason into name. For example, reportError(null,
		// e) yields name "" with the formatted trace as value.
		submitEvent(new Event(stacktrace, message, 5));
	}

	public void reportUnhandledException(final Throwable exception) {
		// Unlike the crash handler, this queues the report on the executor, so it runs later, and
		// only when configuration.f() is true.
		if (configuration.f()) {
			submitException(exception);
		}
	}

	public void onResumeActivity(final Activity activity) {
		serviceConnector.e();
		final String key = activity.getClass().getSimpleName();
		submitEvent(new Event(key, 2));

		// The extra type-256 event is queued only when a.a(activity) returns true. It is submitted
		// after the resume event, so it follows it on the executor.
		if (com.yandex.metrica.a.a(activity)) {
			submitEvent(new Event("PURGE_AFTER_CAME_OUT_BACKGROUND", 256));
		}
	}

	public void onPauseActivity(final Activity activity) {
		serviceConnector.d();
		final String key = activity.getClass().getSimpleName();
		submitEvent(new Event(key, 3));
		com.yandex.metrica.a.b(activity);
	}

	public void setSessionTimeout(int seconds) {
		configuration.c(seconds);
	}

	/**
	 * Allows to start new session manually.
	 */
	public void startNewSessionManually() {
		submitEvent(new Event("START_SESSION_MANUALLY", 512));
	}

	/**
	 * Set max number of reports to confirm before dispatch.
	 *
	 * @param reportsBufferSize Size for output queue.
	 */
	public void setMaxReportsCount(int reportsBufferSize) {
		configuration.b(reportsBufferSize);
	}

	/**
	 * Set dispatch period for output queue.
	 *
	 * @param dispatchPeriod New dispatch period in seconds.
	 */
	public void setDispatchPeriod(int dispatchPeriod) {
		configuration.a(dispatchPeriod);
	}

	/**
	 * Enable or disable reports.
	 *
	 * @param isEnable Enable/disable setting flag
	 */
	public void setReportsEnabled(final boolean isEnable) {
		configuration.b(isEnable);
	}

	/**
	 * Enable or disable reporting of uncaught exceptions.
	 *
	 * @param enableCrashesReporting Enable/disable setting flag
	 */
	public void setReportCrashesEnabled(final boolean enableCrashesReporting) {
		final Thread.UncaughtExceptionHandler handler;
		if (enableCrashesReporting) {
			handler = exceptionHandler;
		} else {
			handler = defaultExceptionHandler;
		}
		// Turning reporting off restores the handler captured at class load, not any handler
		// installed in between.
		Thread.setDefaultUncaughtExceptionHandler(handler);
		configuration.a(enableCrashesReporting);
	}

	/**
	 * Forcibly sends all buffered events.
	 */
	public void sendEventsBuffer() {
		submitEvent(new Event("SEND_EVENTS_BUFFER_FORCIBLY", 256));
	}

	/**
	 * Set application's API key.
	 *
	 * You have to set this key for the Metrica work properly
	 *
	 * @param apiKey API key for your mobile application.
	 */
	public void setApiKey(String apiKey) {
		// The configuration takes any value, but only a non-empty key is saved for loadApiKey to
		// restore.
		configuration.a(apiKey);
		if (!StringChecks.isEmpty(apiKey)) {
			final SharedPreferences preferences = PreferencesProvider.getPreferences(appContext, "_securepreferences");
			preferences.edit()
					.putString("api_pref_key", apiKey)
					.commit();
		}
	}

	/**
	 * Set application's custom report URL.
	 *
	 * @param customReportUrl Custom Report URL
	 */
	public void setCustomReportUrl(String customReportUrl) {
		configuration.b(customReportUrl);
	}

	/**
	 * Set custom application version.
	 *
	 * @param customAppVersion Custom app version.
	 */
	public void setCustomAppVersion(String customAppVersion) {
		configuration.c(customAppVersion);
	}

	/**
	 * Set user location.
	 *
	 * @param degreeLatitude Location latitude in degrees.
	 * @param degreeLongitude Location longitude in degrees.
	 */
	public void setLocation(double degreeLatitude, double degreeLongitude) {
		configuration.a(degreeLatitude, degreeLongitude);
	}

	/**
	 * Allow Counter to track user location for statistics collection purposes.
	 *
	 * @param isEnable Enable/disable flag
	 */
	public void setTrackLocationEnabled(boolean isEnable) {
		configuration.c(isEnable);
	}

	/**
	 * Internal methods
	 */

	void submitEvent(Event event) {
		// Returns at once. The task later discards the event if configuration.f() is false when it
		// runs.
		executor.execute(new EventReportTask(event));
	}

	/**
	 * Queues a replay only when events are waiting. The replay itself returns early if the
	 * connector still has no service.
	 */
	void flushPendingEvents() {
		if (!pendingEvents.isEmpty()) {
			executor.execute(new PendingEventsTask());
		}
	}

	void submitException(final Throwable exception) {
		executor.execute(new ExceptionReportTask(exception));
	}

	static void noop() {
	}

	private static class Event {

		private final int type;
		private final String name;
		/**
		 * Not final, because the three-argument constructor overwrites the empty default.
		 */
		private String value;

		public Event(String name,
				int type) {
			this.name = name;
			this.type = type;
			value = "";
		}

		public Event(String value, String name, int type) {
			this(name, type);
			this.value = value;
		}
	}

	private final class EventReportTask implements Runnable {

		private final Event event;

		public EventReportTask(final Event event) {
			this.event = event;
		}

		public void run() {
			// When configuration.f() is false, the event is discarded rather than queued.
			if (configuration.f()) {
				try {
					if (serviceConnector.c()) {
						IMetricaService serviceInstance;
						serviceInstance = serviceConnector.g();
						if (serviceInstance != null) {
							loadApiKey();
							// INIT wins and clears both flags, so a first launch emits INIT alone.
							// Otherwise the session marker goes out once.
							if (initPending || newSessionPending) {
								synchronized (lock) {
									if (initPending) {
										serviceInstance.reportEvent("INIT", 0, "",
												configuration.m());
										initPending = false;
										newSessionPending = false;
									} else if (newSessionPending) {
										serviceInstance.reportEvent("START_NEW_SESSION_AFTER_INITIALIZING", 512, "",
												configuration.m());
										newSessionPending = false;
									}
								}
							}
							// Written after every report that reaches the service, so the next
							// Counter built on this device starts with initPending false.
							PreferencesProvider.getPreferences(appContext, "_initpreferences").edit()
									.clear()
									.putString("init_event_pref_key", "DONE")
									.commit();

							if (event != null) {
								serviceInstance.reportEvent(event.name, event.type,
										event.value, configuration.m());
							}

							// The stored referrer is sent once with type 6. clear() then removes
							// it whether or not it was sent, so later tasks read null and skip it
							// while referrerPending stays true.
							if (referrerPending) {
								SharedPreferences referrerPref = PreferencesProvider.getPreferences(appContext, "_referrerpreferences");
								String initFlag = referrerPref.getString("PREF_KEY_REFERRER", null);
								if (initFlag != null && !REFERRER_NONE.equals(initFlag)) {
									referrerPending = false;
									serviceInstance.reportEvent(initFlag, 6, "",
											configuration.m());
								}
								referrerPref.edit()
										.clear()
										.putString("init_event_pref_key", REFERRER_NONE)
										.commit();
							}
						}
					} else {
						// The event waits here for flushPendingEvents, and the connector's a() is
						// called each time the service is not ready.
						pendingEvents.add(event);
						serviceConnector.a();
					}
				} catch (Exception e) {
					// On any failure the current event is not requeued; only the connector's a()
					// is called.
					serviceConnector.a();
				}
			}
		}
	}

	private final class ExceptionReportTask implements Runnable {

		private final Throwable exception;

		public ExceptionReportTask(final Throwable exception) {
			this.exception = exception;
		}

		public void run() {
			final String stacktrace = StackTraces.format(null,
					exception);

			// When this path is taken, the crash travels in the start intent's extras. A pending
			// INIT goes along as a flag rather than as a separate event.
			boolean isServiceNotConfigured = configuration.l() || !serviceConnector.c();
			if (isServiceNotConfigured) {

				loadApiKey();
				Intent startIntent = ServiceIntents.createServiceIntent(appContext);
				startIntent.putExtra("EXTRA_KEY_KEY_START_EVENT", stacktrace);
				startIntent.putExtra("EXTRA_KEY_KEY_START_TYPE", 4);
				startIntent.putExtra("EXTRA_KEY_LIB_CFG", configuration.m());

				synchronized (lock) {
					if (initPending) {
						startIntent.putExtra("EXTRA_KEY_INIT_EVENT", initPending);
						PreferencesProvider.getPreferences(appContext, "_initpreferences").edit()
								.clear()
								.putString("init_event_pref_key", "DONE")
								.commit();
						initPending = false;
					}
				}
				appContext.startService(startIntent);

			} else {
				serviceConnector.d();
				IMetricaService serviceInstance;
				serviceInstance = serviceConnector.g();
				if (serviceInstance != null) {
					try {
						// Follows the same order as EventReportTask: marker, saved init flag, the
						// type-4 crash event, then the referrer.
						final Event event = new Event(stacktrace, 4);
						loadApiKey();
						if (initPending || newSessionPending) {
							synchronized (lock) {
								if (initPending) {
									serviceInstance.reportEvent("INIT", 0, "",
											configuration.m());
									initPending = false;
									newSessionPending = false;
								} else if (newSessionPending) {
									serviceInstance.reportEvent("START_NEW_SESSION_AFTER_INITIALIZING", 512, "",
											configuration.m());
									newSessionPending = false;
								}
							}
						}
						PreferencesProvider.getPreferences(appContext, "_initpreferences").edit()
								.clear()
								.putString("init_event_pref_key", "DONE")
								.commit();

						if (event != null) {
							serviceInstance.reportEvent(event.name, event.type,
									event.value, configuration.m());
						}

						if (referrerPending) {
							SharedPreferences referrerPref = PreferencesProvider.getPreferences(appContext, "_referrerpreferences");
							String initFlag = referrerPref.getString("PREF_KEY_REFERRER", null);
							if (initFlag != null && !REFERRER_NONE.equals(initFlag)) {
								referrerPending = false;
								serviceInstance.reportEvent(initFlag, 6, "",
										configuration.m());
							}
							referrerPref.edit()
									.clear()
									.putString("init_event_pref_key", REFERRER_NONE)
									.commit();
						}
					} catch (Exception e) {
						// just return
					}
				}
			}
		}
	}

	private final class PendingEventsTask implements Runnable {

		public void run() {
			IMetricaService serviceInstance;
			serviceInstance = serviceConnector.g();
			try {
				if (serviceInstance == null) {
					return;
				}
				// Copies the queue and then clears it, so the loop walks a snapshot while new
				// events can still be added.
				List<Event> eventsToSend = new ArrayList<Event>(pendingEvents);
				pendingEvents.clear();
				for (final Event event : eventsToSend) {
					if (serviceInstance != null) {
						loadApiKey();
						// Only the first event in the batch can trigger a marker, since that pass
						// clears the flags.
						if (initPending || newSessionPending) {
							synchronized (lock) {
								if (initPending) {
									serviceInstance.reportEvent("INIT", 0, "",
											configuration.m());
									initPending = false;
									newSessionPending = false;
								} else if (newSessionPending) {
									serviceInstance.reportEvent("START_NEW_SESSION_AFTER_INITIALIZING", 512, "",
											configuration.m());
									newSessionPending = false;
								}
							}
						}
						PreferencesProvider.getPreferences(appContext, "_initpreferences").edit()
								.clear()
								.putString("init_event_pref_key", "DONE")
								.commit();

						if (event != null) {
							serviceInstance.reportEvent(event.name, event.type,
									event.value, configuration.m());
						}

						if (referrerPending) {
							SharedPreferences referrerPref = PreferencesProvider.getPreferences(appContext, "_referrerpreferences");
							String initFlag = referrerPref.getString("PREF_KEY_REFERRER", null);
							if (initFlag != null && !REFERRER_NONE.equals(initFlag)) {
								referrerPending = false;
								serviceInstance.reportEvent(initFlag, 6, "",
										configuration.m());
							}
							referrerPref.edit()
									.clear()
									.putString("init_event_pref_key", REFERRER_NONE)
									.commit();
						}
					}
				}
			} catch (Exception e) {
				// just return
			}

		}
	}
}
