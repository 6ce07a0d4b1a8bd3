/*
 * Runs background work on Oreo and later by scheduling JobScheduler jobs instead of starting
 * services directly. launchComponent fills a static table of JobSpecs on its first call, looks up
 * the spec for the requested service class and hands it to enqueueJob, which builds and schedules
 * a JobInfo. allGranted asks the scheduler whether any of the given job ids is pending. The table
 * is shared by all instances and must be filled before any lookup, which launchComponent does
 * itself.
 */
package com.callator.mobile.utils.services;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.callator.mobile.common.ConnectivityUtils;
import com.callator.mobile.common.PermissionHelper;
import com.callator.mobile.sdk.service.CdnCampaignJobService;
import com.callator.mobile.sdk.service.CdnCampaignService;
import com.callator.mobile.sdk.service.LSJobService;
import com.callator.mobile.sdk.service.LSService;
import com.callator.mobile.sdk.service.SurveySubmissionJobService;
import com.callator.mobile.sdk.service.SurveySubmissionService;
import com.callator.mobile.sdk.service.TrackingSubmissionJobService;
import com.callator.mobile.sdk.service.TrackingSubmissionService;
import com.callator.mobile.utils.log.AppLog;
import com.callator.sdk.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OreoServiceApis implements PermissionHelper {
    private static final String TAG = "OreoServiceApis";

    /**
     * Keys are the service classes callers pass in; each value names the JobService that actually
     * runs. Entries are only ever added, never removed.
     */
    private static final Map<Class<?>, JobSpec> jobSpecs = new HashMap<>();
    public OreoServiceApis() {
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void launchComponent(Context context, Class<?> intent2Launch) {
        registerJobSpecs(context);
        // intent2Launch must be one of the four service classes registered below; get returns null
        // for any other key.
        enqueueJob(context, jobSpecs.get(intent2Launch));
    }

    private void registerJobSpecs(Context context) {
        // Runs only while the map is empty, so specs are built once per process from the
        // connectivity setting and resource value read at that moment; later changes to either are
        // not picked up.
        if (jobSpecs.isEmpty()) {
            int connectivityFilter = ConnectivityUtils.isConnectivityChecksEnabled()
                    ? JobInfo.NETWORK_TYPE_ANY
                    : JobInfo.NETWORK_TYPE_NONE ;

            // Job ids are offsets 0, 10, 20 and 43 from this base, e.g. a base of 1000 gives ids
            // 1000, 1010, 1020 and 1043.
            int minJobId = context.getResources().getInteger(R.integer.callator_job_id_start);

            // Every spec here has deadline 0 and latency -1, so enqueueJob sets an override
            // deadline of 0 and no minimum latency; only this job is persisted and it never waits
            // for a network.
            JobSpec lsJob = new JobSpec(minJobId + 0, LSJobService.class, JobInfo.NETWORK_TYPE_NONE, true, 0, -1);
            jobSpecs.put(LSService.class, lsJob);

            JobSpec trackingSubmission = new JobSpec(minJobId + 10, TrackingSubmissionJobService.class, connectivityFilter, false, 0, -1);
            jobSpecs.put(TrackingSubmissionService.class, trackingSubmission);

            JobSpec surveySubmission = new JobSpec(minJobId + 20, SurveySubmissionJobService.class, connectivityFilter, false, 0, -1);
            jobSpecs.put(SurveySubmissionService.class, surveySubmission);

            JobSpec cdnCampaigns = new JobSpec(minJobId + 43, CdnCampaignJobService.class, connectivityFilter, false, 0, -1);
            jobSpecs.put(CdnCampaignService.class, cdnCampaigns);
        }
    }


    @Override
    public boolean allGranted(Context context, int[] jobIds) {
        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        boolean pendingExists = false;
        for (int jobId: jobIds) {
            if (null != jobScheduler.getPendingJob(jobId)) {
                AppLog.debug(TAG, String.format(Locale.US, "Pending job found with id=%d", jobId));
                pendingExists = true;
                break;
            }
        }
        return pendingExists;
    }


    @TargetApi(Build.VERSION_CODES.O)
    public void enqueueJob(Context ctx, JobSpec jobSpec) {
        ComponentName serviceComponent = new ComponentName(ctx, jobSpec.serviceClass);

        JobInfo.Builder builder = new JobInfo.Builder(jobSpec.jobId, serviceComponent);
        builder.setRequiredNetworkType(jobSpec.networkType);

        // A negative value means the constraint is left unset; zero is applied, so a deadline of 0
        // is set.
        if (jobSpec.deadlineMillis >= 0) {
            builder.setOverrideDeadline(jobSpec.deadlineMillis);
        }

        if (jobSpec.minLatencyMillis >= 0) {
            builder.setMinimumLatency(jobSpec.minLatencyMillis);
        }
        // Retries after failure start from 5000 ms and grow exponentially.
        builder.setBackoffCriteria(5000, JobInfo.BACKOFF_POLICY_EXPONENTIAL);
        // A persisted job requires the RECEIVE_BOOT_COMPLETED permission, and schedule throws
        // without it.
        builder.setPersisted(jobSpec.persisted);

        JobScheduler jobScheduler = ctx.getSystemService(JobScheduler.class);

        try {
            jobScheduler.schedule(builder.build());
        } catch (Exception e) {
            // scheduling failures are ignored
        }
    }


    /**
     * Immutable description of one job: its id, the JobService class to run, the required network
     * type, whether it persists, and the deadline and minimum latency in milliseconds.
     */
    public static class JobSpec {
        public final int jobId;
        public final Class<?> serviceClass;
        public final int networkType;
        public final boolean persisted;
        public final long deadlineMillis;
        public final long minLatencyMillis;


        public JobSpec(int jobId, Class<?> serviceClass, int networkType, boolean persisted, long deadlineMillis, long minLatencyMillis) {
            this.jobId = jobId;
            this.serviceClass = serviceClass;
            this.networkType = networkType;
            this.persisted = persisted;
            this.deadlineMillis = deadlineMillis;
            this.minLatencyMillis = minLatencyMillis;
        }
    }
}
