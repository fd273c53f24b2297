/*
 * Holds job bookkeeping for callers that hold the lock. In process, a null slot or handle makes
 * the safe-call chain yield null rather than true, so that job is removed, and a job not in
 * runningJobs is left as it is.
 */
package common

import jobs.Job

/** Pending and running jobs and the jobs by key; guarded by this object's lock. */
class Registry {

    val pendingJobs = HashSet<Job>()
    val runningJobs = HashSet<Job>()
    val jobsByKey = HashMap<Any?, Job>()

    /** A job whose slot's tracker is missing or inactive is done and leaves runningJobs. */
    fun process(job: Job) {
        if (job.slot?.handle?.target?.isActive() != true) {
            runningJobs.remove(job)
        }
    }
}
