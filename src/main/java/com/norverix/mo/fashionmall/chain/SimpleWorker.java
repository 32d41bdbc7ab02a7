/*
 * Holds a job's SplashJobEnum id and name for a chain to run; work() does nothing here, so
 * concrete workers override it.
 */
package com.norverix.mo.fashionmall.chain;

import com.norverix.mo.fashionmall.Enum.SplashJobEnum;

public class SimpleWorker {
    public SplashJobEnum jobId;
    public String jobName;

    public SimpleWorker(SplashJobEnum jobId, String jobName) {
        this.jobId = jobId;
        this.jobName = jobName;
    }

    // Overridden by concrete workers to perform their job.
    public void work() {

    }

    public String getJobName() {
        return jobName;
    }
}
