// Stand-in for the transport library's job service (outside code): a JobService whose work is
// finished by a TaskRunnable.
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import android.app.job.JobParameters
import android.app.job.JobService

class JobInfoSchedulerService : JobService() {

    /**
     * Returns true without starting work, while the library's service starts an upload and calls
     * jobFinished when it ends.
     */
    override fun onStartJob(params: JobParameters?): Boolean = true

    override fun onStopJob(params: JobParameters?): Boolean = false
}
