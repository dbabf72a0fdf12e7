package net.aldemex.tsptracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tspserver.TspServer;

/**
 * The host's part for tests and runs: the data-server stand-in the app is pointed at, and the job
 * system, which keeps the work the app enqueues (Robolectric's job scheduler drops it) and runs it
 * in the job service each job names, as the system would.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class AppHost extends ShadowJobScheduler.ShadowJobSchedulerImpl {
  private static final List<JobInfo> jobs = new ArrayList<>();
  private static final List<JobWorkItem> work = new ArrayList<>();
  private static TspServer server;
  private static String baseUrl;

  /** The data-server stand-in, started once per run, with the app pointed at it. */
  public static TspServer dataServer() throws IOException {
    // The server is started once per JVM and shared by every test.
    if (server == null) {
      server = new TspServer();
      baseUrl = server.start(0);
    }
    // The property is set on every call, so each caller leaves the app pointed at this server.
    System.setProperty("tsp.baseUrl", baseUrl);
    return server;
  }

  @Implementation
  @Override
  public int enqueue(JobInfo job, JobWorkItem item) {
    // Jobs and work items are kept in step, and the same index in each list belongs to one
    // enqueue.
    jobs.add(job);
    work.add(item);
    return super.enqueue(job, item);
  }

  /**
   * Both lists are static, so they are emptied between tests.
   */
  public static void clear() {
    jobs.clear();
    work.clear();
  }

  /** Runs the queued work, and the work it queues, then delivers the results on the main thread. */
  public static void runQueuedWork() {
    // Idling first lets main-thread posts enqueue their work before the queue is read.
    shadowOf(Looper.getMainLooper()).idle();
    // The loop runs until the queue is empty, first in first out, because handled work may enqueue
    // more.
    while (!work.isEmpty()) {
      Intent intent = work.remove(0).getIntent();
      try {
        Class<? extends Service> type =
            Class.forName(jobs.remove(0).getService().getClassName()).asSubclass(Service.class);
        Service service = Robolectric.buildService(type).create().get();
        // getMethod finds only public methods, so onHandleWork must be public on the service class
        // or one it inherits from.
        type.getMethod("onHandleWork", Intent.class).invoke(service, intent);
      } catch (ReflectiveOperationException e) {
        // Wrapped unchecked so a missing service or method fails the run.
        throw new IllegalStateException(e);
      }
    }
    // Idling again delivers results the work posted to the main thread.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
