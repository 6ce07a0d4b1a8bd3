// Stand-in for the call-ads SDK's CallatorJobIntentService (SDK core, not in the tree): runs a service's work, as a job from
// Android 8, else by starting the service.
package com.callator.mobile.service;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import com.callator.mobile.sdk.CallatorService;

public class CallatorJobIntentService {
    public static void enqueueWork(int jobId, Intent intent, Class<?> serviceClass, Class<?> jobServiceClass) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JobScheduler js = CallatorService.getContext().getSystemService(JobScheduler.class);
            js.schedule(new JobInfo.Builder(jobId, new ComponentName(CallatorService.getContext(), jobServiceClass))
                    .setOverrideDeadline(0).build());
        } else {
            CallatorService.getContext().startService(intent);
        }
    }
}
