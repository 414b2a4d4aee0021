/*
 * Schedules and runs a JobScheduler job that performs the same work as SyncService.syncAll. A
 * fixed job id means scheduling again replaces a pending job instead of queueing a second one.
 */
package com.pelveria.game.halloweeen.one.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

public class SyncServiceJbS extends JobService {
    public static final int JOB_SCHEDULE_ID = 8888;

    public static void scheduleSync(Context context) {
        ComponentName cn = new ComponentName(context, SyncServiceJbS.class);
        JobInfo.Builder b = new JobInfo.Builder(JOB_SCHEDULE_ID, cn);
        // The job may start after one second and must run within 60 seconds.
        b.setMinimumLatency(1000);
        b.setOverrideDeadline(60000);
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(b.build());
    }

    @Override // android.app.job.JobService
    public boolean onStartJob(JobParameters jobParameters) {
        SyncService.syncAll(this);
        // Returning false tells the scheduler the work finished inside this call.
        return false;
    }

    @Override // android.app.job.JobService
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false asks the scheduler not to retry a stopped job.
        return false;
    }
}
