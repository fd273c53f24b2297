// Stand-in for the transport library's job service (outside code): a JobService whose work is
// finished by a TaskRunnable, and the static field g that callers read.
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import android.app.job.JobParameters
import android.app.job.JobService

class JobInfoSchedulerService : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean = true

    override fun onStopJob(params: JobParameters?): Boolean = false

    companion object {
        @JvmField
        val g = Any()
    }
}
