/*
 * Runs the added workers one at a time. Each workNext call advances currentStep and runs the
 * worker at that index, so the caller must call it again to move on. After stop(), add and
 * workNext do nothing.
 */
package com.norverix.mo.fashionmall.chain;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SimpleWorkerChain {
    public String TAG = SimpleWorkerChain.class.getSimpleName();
    /**
     * Starts at -1 so that the first workNext runs index 0.
     */
    public int currentStep = -1;
    public List<SimpleWorker> workerList;

    public SimpleWorkerChain() {
        workerList = new ArrayList<>();
    }

    public void add(SimpleWorker simpleWorker) {
        if (workerList != null) {
            this.workerList.add(simpleWorker);
        }
    }

    public void stop() {
        if (workerList != null)
            workerList.clear();
        workerList = null;
    }

    public void workNext() {
        currentStep++;
        if (workerList == null) {
            return;
        }

        if (workerList.size() > currentStep) {
            try {
                SimpleWorker simpleWorker = workerList.get(currentStep);
                simpleWorker.work();
                Log.d(TAG, "SimpleWorker jobName = " + simpleWorker.getJobName());
            } catch (Exception e) {
                Log.e(TAG, "SimpleWorker jobName Exception = " + e.toString());
                // Once the list is cleared, every later workNext finds size 0, so the run halts
                // after a failing worker.
                if (workerList != null)
                    workerList.clear();
            }
        }
    }
}
