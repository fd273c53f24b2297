package app.background

import android.os.StrictMode

/** A thread priority and an optional StrictMode policy for the runnable that kind 0 runs. */
class PriorityTask(val priority: Int, val policy: StrictMode.ThreadPolicy?)
